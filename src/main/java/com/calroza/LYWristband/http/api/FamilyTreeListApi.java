/*
 * Requests tupu/list, which sends no parameters, and declares Bean to hold one family tree record
 * from the JSON reply.
 */
package com.calroza.LYWristband.http.api;

import com.google.gson.annotations.SerializedName;
import com.hjq.http.config.IRequestApi;

/**
 * 亲情族谱列表
 */
public final class FamilyTreeListApi implements IRequestApi {

    @Override
    public String getApi() {
        return "tupu/list";
    }

    /**
     * Gson fills these fields by their annotated keys. All of them are primitives or Strings, so a
     * missing numeric key reads as 0 and a missing string key reads as null.
     */
    public static final class Bean {
        @SerializedName("family_auth")
        private int familyAuth;
        @SerializedName("family_id")
        private int familyId;
        /**
         * The key f_name lands in familyName here, while FamilyTreeAddApi sends its fatherName
         * under the same key f_name.
         */
        @SerializedName("f_name")
        private String familyName;
        /**
         * Read as a long, this is the value FamilyTreeDelApi and FamilyTreeEditApi take as t_id.
         */
        @SerializedName("t_id")
        private long familyTreeId;
        @SerializedName("name")
        private String familyTreeName;

        public int getFamilyAuth() {
            return familyAuth;
        }

        public int getFamilyId() {
            return familyId;
        }

        public String getFamilyName() {
            return familyName;
        }

        public long getFamilyTreeId() {
            return familyTreeId;
        }

        public String getFamilyTreeName() {
            return familyTreeName;
        }

        public void setFamilyAuth(int familyAuth) {
            this.familyAuth = familyAuth;
        }

        public void setFamilyId(int familyId) {
            this.familyId = familyId;
        }

        public void setFamilyName(String familyName) {
            this.familyName = familyName;
        }

        public void setFamilyTreeId(long familyTreeId) {
            this.familyTreeId = familyTreeId;
        }

        public void setFamilyTreeName(String familyTreeName) {
            this.familyTreeName = familyTreeName;
        }
    }
}
