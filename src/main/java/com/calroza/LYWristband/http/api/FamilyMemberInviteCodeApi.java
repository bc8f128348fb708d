/*
 * A request to family/member/invite/code that sends a family_id and a type code. It is paired with
 * a Bean that Gson maps from the invite_code, invite_time and invite_url keys. Bean's fields can
 * be null, including inviteTime, which is a boxed Integer.
 */
package com.calroza.LYWristband.http.api;

import com.google.gson.annotations.SerializedName;
import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

public final class FamilyMemberInviteCodeApi implements IRequestApi {

    @Override
    public String getApi() {
        return "family/member/invite/code";
    }

    @HttpRename("family_id")
    private int familyId;
    /**
     * Sent under the plain key type, unlike the member requests, which rename their type field to
     * type_val.
     */
    @HttpRename("type")
    private int type;

    public FamilyMemberInviteCodeApi setFamilyId(int familyId) {
        this.familyId = familyId;
        return this;
    }

    public FamilyMemberInviteCodeApi setType(int type) {
        this.type = type;
        return this;
    }

    public static final class Bean {
        /**
         * invite_code : string
         * invite_time : 0
         * invite_url : string
         */

        @SerializedName("invite_code")
        private String inviteCode;
        @SerializedName("invite_time")
        private Integer inviteTime;
        @SerializedName("invite_url")
        private String inviteUrl;

        public String getInviteCode() {
            return inviteCode;
        }

        public void setInviteCode(String inviteCode) {
            this.inviteCode = inviteCode;
        }

        /**
         * Returns the boxed value as is. Unboxing it into an int when the key was absent throws a
         * NullPointerException.
         */
        public Integer getInviteTime() {
            return inviteTime;
        }

        public void setInviteTime(Integer inviteTime) {
            this.inviteTime = inviteTime;
        }

        public String getInviteUrl() {
            return inviteUrl;
        }

        public void setInviteUrl(String inviteUrl) {
            this.inviteUrl = inviteUrl;
        }
    }
}
