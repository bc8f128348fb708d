/*
 * A request to family/add carrying one parameter, the new family's name, which is sent under the
 * key family_name.
 */
package com.calroza.LYWristband.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

public final class FamilyAddApi implements IRequestApi {

    @Override
    public String getApi() {
        return "family/add";
    }

    @HttpRename("family_name")
    private String familyName;

    public FamilyAddApi setFamilyName(String familyName) {
        this.familyName = familyName;
        return this;
    }
}
