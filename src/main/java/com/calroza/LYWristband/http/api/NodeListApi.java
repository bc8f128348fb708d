package com.calroza.LYWristband.http.api;

import d.r.c.l.c_2;
import d.r.c.o.d_2;

/**
 * Description : 图谱成员管理-列表
 */
public final class NodeListApi implements d_2 {
    /**
     * familyTreeId is carried under t_id and nodeId under td_id. Both stay null if never set.
     */
    @c_2("t_id")
    private Long familyTreeId;

    @c_2("td_id")
    private Long nodeId;

    public NodeListApi setFamilyTreeId(Long familyTreeId){
        this.familyTreeId = familyTreeId;
        return this;
    }
    public NodeListApi setNodeId(Long nodeId){
        this.nodeId = nodeId;
        return this;
    }
    @Override
    public String getApi() {
        return "tupu/data/list";
    }
}
