package com.calroza.LYWristband.http.api;

import com.blankj.utilcode.util.LogUtils;
import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

/**
 * Description : 图谱成员管理-删除
 */
public final class NodeDelApi implements IRequestApi {

    @HttpRename("td_id")
    private long tdId;


    /**
     * parseLong throws NumberFormatException for null or non-numeric text. The exception goes to
     * LogUtils.e, and tdId keeps its earlier value, which is 0 if it was never set.
     */
    public NodeDelApi setTdId(String tdId) {
        try {
            this.tdId = Long.parseLong(tdId) ;
        }catch (NumberFormatException e){
            LogUtils.e(e);
        }
        return this;
    }

    @Override
    public String getApi() {
        return "tupu/data/del";
    }
}
