/*
 * A request to family/edit sending a family_id and a new family_name together. Both setters return
 * this, and familyName stays null if only the id is set.
 */
package com.calroza.LYWristband.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

public final class FamilyEditApi implements IRequestApi {

    @Override
    public String getApi() {
        return "family/edit";
    }

    @HttpRename("family_id")
    private int familyId;
    @HttpRename("family_name")
    private String familyName;

    public FamilyEditApi setFamilyId(int familyId) {
        this.familyId = familyId;
        return this;
    }

    public FamilyEditApi setFamilyName(String familyName) {
        this.familyName = familyName;
        return this;
    }
}
