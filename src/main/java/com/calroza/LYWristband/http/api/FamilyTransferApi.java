/*
 * Builds a request to device/familyEdit that moves a device, given by its did, from the family in
 * old_family to the family in family.
 */
package com.calroza.LYWristband.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

/**
 * 家庭圈转移
 */
public final class FamilyTransferApi implements IRequestApi {

    @HttpRename("did")
    private long did;
    /**
     * familyId is sent under the key family, not family_id as in the tupu requests. Both family
     * ids are primitive ints that default to 0.
     */
    @HttpRename("family")
    private int familyId;
    @HttpRename("old_family")
    private int oldFamilyId;

    public FamilyTransferApi setDid(long did) {
        this.did = did;
        return this;
    }

    public FamilyTransferApi setFamilyId(int familyId) {
        this.familyId = familyId;
        return this;
    }

    public FamilyTransferApi setOldFamilyId(int oldFamilyId) {
        this.oldFamilyId = oldFamilyId;
        return this;
    }

    @Override
    public String getApi() {
        return "device/familyEdit";
    }
}
