package com.calroza.LYWristband.http.api;

import d.e.a.c.l0;
import d.r.c.l.c_2;
import d.r.c.o.d_2;

/**
 * Description : 图谱成员管理-删除
 */
public final class NodeDelApi implements d_2 {

    @c_2("td_id")
    private long tdId;


    /**
     * parseLong throws NumberFormatException for null or non-numeric text. The exception goes to
     * l0.o, and tdId keeps its earlier value, which is 0 if it was never set.
     */
    public NodeDelApi setTdId(String tdId) {
        try {
            this.tdId = Long.parseLong(tdId) ;
        }catch (NumberFormatException e){
            l0.o(e);
        }
        return this;
    }

    @Override
    public String getApi() {
        return "tupu/data/del";
    }
}
