/*
 * A request to family/member/invite/family sending a family_id, an invite_code string and an
 * invite_member_id. The setters return this and can be chained in any order. The code stays null
 * and the ids stay 0 when their setters are not called.
 */
package com.calroza.LYWristband.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

public final class FamilyMemberInviteApi implements IRequestApi {

    @Override
    public String getApi() {
        return "family/member/invite/family";
    }

    @HttpRename("family_id")
    private int familyId;
    @HttpRename("invite_code")
    private String inviteCode;
    @HttpRename("invite_member_id")
    private int inviteMemberId;

    public FamilyMemberInviteApi setFamilyId(int familyId) {
        this.familyId = familyId;
        return this;
    }

    public FamilyMemberInviteApi setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
        return this;
    }

    public FamilyMemberInviteApi setInviteMemberId(int inviteMemberId) {
        this.inviteMemberId = inviteMemberId;
        return this;
    }
}
