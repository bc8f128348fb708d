/*
 * Builds a request to tupu/del that deletes one family tree entry, identified by a boxed Long sent
 * under the key t_id.
 */
package com.calroza.LYWristband.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

/**
 * 删除亲情族谱
 */
public final class FamilyTreeDelApi implements IRequestApi {

    @HttpRename("t_id")
    private Long familyTreeId;

    public FamilyTreeDelApi setFamilyTreeId(Long familyTreeId) {
        this.familyTreeId = familyTreeId;
        return this;
    }


    @Override
    public String getApi() {
        return "tupu/del";
    }
}
