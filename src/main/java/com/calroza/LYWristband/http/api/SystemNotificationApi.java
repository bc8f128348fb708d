/*
 * Request for message/system with no fields; each Bean is one join request, naming the family and
 * the member who asked, with its current state.
 */
package com.calroza.LYWristband.http.api;

import com.google.gson.annotations.SerializedName;
import com.hjq.http.config.IRequestApi;

/**
 * Requests to join the families the user manages. Takes no parameters; data is a list of Bean.
 */
public final class SystemNotificationApi implements IRequestApi {

    @Override
    public String getApi() {
        return "message/system";
    }

    public static final class Bean {

        /**
         * The Bean has no request id of its own; familyId and memberId are its only numeric keys.
         */
        @SerializedName("family_id")
        private int familyId;
        @SerializedName("family_name")
        private String familyName;
        @SerializedName("member_id")
        private int memberId;
        @SerializedName("member_name")
        private String memberName;
        /**
         * 0 pending, 1 agreed, 2 rejected.
         */
        @SerializedName("is_agree")
        private int isAgree;

        public int getFamilyId() {
            return familyId;
        }

        public String getFamilyName() {
            return familyName;
        }

        public int getMemberId() {
            return memberId;
        }

        public String getMemberName() {
            return memberName;
        }

        /**
         * A missing key also gives 0, which reads the same as pending.
         */
        public int getIsAgree() {
            return isAgree;
        }
    }
}
