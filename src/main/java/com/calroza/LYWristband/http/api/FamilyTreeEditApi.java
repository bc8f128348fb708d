/*
 * Builds a request to tupu/edit that saves a family tree's name and family id, with the entry
 * picked by t_id as in FamilyTreeDelApi.
 */
package com.calroza.LYWristband.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

/**
 * 编辑亲情族谱保存
 */
public final class FamilyTreeEditApi implements IRequestApi {

    @HttpRename("family_id")
    private Integer familyId;
    /**
     * This boxed Long matches the primitive long t_id that FamilyTreeListApi.Bean returns, so a
     * listed id autoboxes straight into setFamilyTreeId.
     */
    @HttpRename("t_id")
    private Long familyTreeId;
    @HttpRename("name")
    private String familyTreeName;

    public FamilyTreeEditApi setFamilyId(Integer familyId) {
        this.familyId = familyId;
        return this;
    }

    public FamilyTreeEditApi setFamilyTreeId(Long familyTreeId) {
        this.familyTreeId = familyTreeId;
        return this;
    }

    public FamilyTreeEditApi setFamilyTreeName(String familyTreeName) {
        this.familyTreeName = familyTreeName;
        return this;
    }

    @Override
    public String getApi() {
        return "tupu/edit";
    }
}
