/*
 * Request parameters for device/add, plus the Bean its response is parsed into. The request fields
 * are renamed with HttpRename for the outgoing call, while the Bean uses Gson SerializedName for
 * the incoming JSON. Every field is a reference type, so an unset value stays null.
 */
package com.calroza.LYWristband.http.api;

import com.google.gson.annotations.SerializedName;
import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

public final class DeviceAddApi implements IRequestApi {
    /**
     * device_id and device_type_id go out as strings, while did and family_id go out as Integers.
     */
    @HttpRename("device_id")
    private String deviceId;
    @HttpRename("device_type_id")
    private String deviceTypeId;
    @HttpRename("did")
    private Integer did;
    @HttpRename("family_id")
    private Integer familyId;

    public DeviceAddApi setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public DeviceAddApi setDeviceTypeId(String deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
        return this;
    }

    /**
     * Takes a boxed Integer, so a caller may pass null to leave did unset.
     */
    public DeviceAddApi setDid(Integer did) {
        this.did = did;
        return this;
    }

    public DeviceAddApi setFamilyId(Integer familyId) {
        this.familyId = familyId;
        return this;
    }

    @Override
    public String getApi() {
        return "device/add";
    }


    /**
     * In the sample response shown below, is_add is 2, the nick and family names are empty and
     * both ids are 0.
     */
    public static final class Bean {

        /**
         * is_add : 2
         * nick_name :
         * family_name :
         * family_id : 0
         * did : 0
         */

        @SerializedName("did")
        private Integer did;
        @SerializedName("family_id")
        private Integer familyId;
        @SerializedName("family_name")
        private String familyName;
        /**
         * Kept as a boxed Integer, so a response without is_add leaves it null rather than 0.
         */
        @SerializedName("is_add")
        private Integer isAdd;
        @SerializedName("nick_name")
        private String nickName;

        public Integer getDid() {
            return did;
        }

        public void setDid(Integer did) {
            this.did = did;
        }

        public Integer getFamilyId() {
            return familyId;
        }

        public void setFamilyId(Integer familyId) {
            this.familyId = familyId;
        }

        public String getFamilyName() {
            return familyName;
        }

        public void setFamilyName(String familyName) {
            this.familyName = familyName;
        }

        public Integer getIsAdd() {
            return isAdd;
        }

        public void setIsAdd(Integer isAdd) {
            this.isAdd = isAdd;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }
    }
}
