/*
 * A request to family/member/edit/member with the same three parameters as the agree-apply
 * request: family_id, member_id, and a code stored in type but sent as type_val. Any id left unset
 * holds 0.
 */
package com.calroza.LYWristband.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

public final class FamilyMemberEditApi implements IRequestApi {

    @Override
    public String getApi() {
        return "family/member/edit/member";
    }

    @HttpRename("family_id")
    private int familyId;
    @HttpRename("member_id")
    private int memberId;
    @HttpRename("type_val")
    private int type;

    public FamilyMemberEditApi setFamilyId(int familyId) {
        this.familyId = familyId;
        return this;
    }

    public FamilyMemberEditApi setType(int type) {
        this.type = type;
        return this;
    }

    public FamilyMemberEditApi setMemberId(int memberId) {
        this.memberId = memberId;
        return this;
    }
}
