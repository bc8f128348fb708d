/*
 * Request for device/addressList that sends the person's did; the response Bean's list holds one
 * name and phone pair per contact.
 */
package com.calroza.LYWristband.http.api;

import com.google.gson.annotations.SerializedName;
import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * The address book of one person's watch.
 */
public final class DeviceAddressListApi implements IRequestApi {

    @Override
    public String getApi() {
        return "device/addressList";
    }

    /**
     * Holds 0 until setDid is called.
     */
    @HttpRename("did")
    private int did;

    public DeviceAddressListApi setDid(int did) {
        this.did = did;
        return this;
    }

    public static final class Bean {

        /**
         * Null when the response has no list key, so check it before iterating.
         */
        @SerializedName("list")
        private List<ListDTO> list;

        public List<ListDTO> getList() {
            return list;
        }

        public static final class ListDTO {
            @SerializedName("name")
            private String name;
            @SerializedName("phone")
            private String phone;

            public String getName() {
                return name;
            }

            public String getPhone() {
                return phone;
            }
        }
    }
}
