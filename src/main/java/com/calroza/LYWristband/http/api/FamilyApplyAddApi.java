/*
 * A request to family/member/apply/family carrying one family_id. The setter returns this, so the
 * id can be set inline while the request is built.
 */
package com.calroza.LYWristband.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

public final class FamilyApplyAddApi implements IRequestApi {

    @Override
    public String getApi() {
        return "family/member/apply/family";
    }

    @HttpRename("family_id")
    private int familyId;

    public FamilyApplyAddApi setFamilyId(int familyId) {
        this.familyId = familyId;
        return this;
    }
}
