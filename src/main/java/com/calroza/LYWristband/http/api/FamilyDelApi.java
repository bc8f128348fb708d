/*
 * A request to family/del that identifies the family by family_id. As an int field, the id
 * defaults to 0 if setFamilyId is skipped.
 */
package com.calroza.LYWristband.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

public final class FamilyDelApi implements IRequestApi {

    @Override
    public String getApi() {
        return "family/del";
    }

    @HttpRename("family_id")
    private int familyId;

    public FamilyDelApi setFamilyId(int familyId) {
        this.familyId = familyId;
        return this;
    }
}
