/*
 * A request to family/data that sends a single family_id. The field is a primitive, so it holds 0
 * unless setFamilyId is called.
 */
package com.calroza.LYWristband.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

public final class FamilyApi implements IRequestApi {

    @Override
    public String getApi() {
        return "family/data";
    }

    @HttpRename("family_id")
    private int familyId;

    public FamilyApi setFamilyId(int familyId) {
        this.familyId = familyId;
        return this;
    }
}
