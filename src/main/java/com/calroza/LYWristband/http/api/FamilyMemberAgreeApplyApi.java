/*
 * A request to family/member/agree/apply naming a family and a member plus an integer code. The
 * code is held in a field named type but sent as type_val through @HttpRename. Any of the three
 * ints that is left unset holds 0.
 */
package com.calroza.LYWristband.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

public final class FamilyMemberAgreeApplyApi implements IRequestApi {

    @Override
    public String getApi() {
        return "family/member/agree/apply";
    }

    @HttpRename("family_id")
    private int familyId;
    @HttpRename("member_id")
    private int memberId;
    @HttpRename("type_val")
    private int type;

    public FamilyMemberAgreeApplyApi setFamilyId(int familyId) {
        this.familyId = familyId;
        return this;
    }

    public FamilyMemberAgreeApplyApi setType(int type) {
        this.type = type;
        return this;
    }

    public FamilyMemberAgreeApplyApi setMemberId(int memberId) {
        this.memberId = memberId;
        return this;
    }
}
