/*
 * A request to family/list with two optional filters, type and auth_type, plus a Bean shaped for
 * one family entry of the response. The filters are boxed Integers, so they stay null until set.
 * Because their setters take int, a filter cannot be reset to null once set. Bean maps response
 * keys with @SerializedName only and carries no @HttpRename names.
 */
package com.calroza.LYWristband.http.api;

import com.google.gson.annotations.SerializedName;
import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

public final class FamilyListApi implements IRequestApi {

    @Override
    public String getApi() {
        return "family/list";
    }

    /** 1 = only families the caller can add devices to (creator/admin) */
    private Integer type;

    public FamilyListApi setType(int type) {
        this.type = type;
        return this;
    }

    /** 2 = families whose trees the caller may manage (family tree picker) */
    @HttpRename("auth_type")
    private Integer authType;

    public FamilyListApi setAuthType(int authType) {
        this.authType = authType;
        return this;
    }

    /**
     * The counts and id are primitives, so a key missing from the response reads as 0. The
     * creation time is kept as raw text and not parsed.
     */
    public static final class Bean {
        /**
         * family_create_time : string
         * family_device_num : 0
         * family_id : 0
         * family_member_num : 0
         * family_name : string
         */

        @SerializedName("family_create_time")
        private String familyCreateTime;
        @SerializedName("family_device_num")
        private int familyDeviceNum;
        @SerializedName("family_id")
        private int familyId;
        @SerializedName("family_member_num")
        private int familyMemberNum;
        @SerializedName("family_name")
        private String familyName;

        public String getFamilyCreateTime() {
            return familyCreateTime;
        }

        public void setFamilyCreateTime(String familyCreateTime) {
            this.familyCreateTime = familyCreateTime;
        }

        public int getFamilyDeviceNum() {
            return familyDeviceNum;
        }

        public void setFamilyDeviceNum(int familyDeviceNum) {
            this.familyDeviceNum = familyDeviceNum;
        }

        public int getFamilyId() {
            return familyId;
        }

        public void setFamilyId(int familyId) {
            this.familyId = familyId;
        }

        public int getFamilyMemberNum() {
            return familyMemberNum;
        }

        public void setFamilyMemberNum(int familyMemberNum) {
            this.familyMemberNum = familyMemberNum;
        }

        public String getFamilyName() {
            return familyName;
        }

        public void setFamilyName(String familyName) {
            this.familyName = familyName;
        }
    }
}
