/*
 * Builds the tupu/data/list request from two optional Long ids, sent as t_id and td_id. Each
 * setter returns this, and an id left unset stays null.
 */
package com.calroza.LYWristband.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

/**
 * Description : 图谱成员管理-列表
 */
public final class NodeListApi implements IRequestApi {
    @HttpRename("t_id")
    private Long familyTreeId;

    @HttpRename("td_id")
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
