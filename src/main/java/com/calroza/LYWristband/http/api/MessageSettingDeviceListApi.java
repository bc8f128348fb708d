/*
 * Request for setting/message/device/list that sends family_id; the response Bean lists one entry
 * per person, with the monitor notification switch of each.
 */
package com.calroza.LYWristband.http.api;

import com.google.gson.annotations.SerializedName;
import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * The persons of a family (0 = all the user's families) with their monitor notification switch.
 */
public final class MessageSettingDeviceListApi implements IRequestApi {

    @Override
    public String getApi() {
        return "setting/message/device/list";
    }

    /**
     * Holds 0 until setFamilyId is called, and 0 asks for all families, so a forgotten setter
     * returns more people rather than failing.
     */
    @HttpRename("family_id")
    private int familyId;

    public MessageSettingDeviceListApi setFamilyId(int familyId) {
        this.familyId = familyId;
        return this;
    }

    public static final class Bean {

        @SerializedName("list")
        private List<ListDTO> list;

        public List<ListDTO> getList() {
            return list;
        }

        public static final class ListDTO {
            /**
             * Here did arrives as a String, while the other person lists use an int did, so
             * compare it as text or parse it first.
             */
            @SerializedName("did")
            private String did;
            @SerializedName("nick_name")
            private String nickName;
            @SerializedName("icon_url")
            private String iconUrl;
            /**
             * 1 on, 2 off.
             */
            @SerializedName("monitor_notice_status")
            private int monitorNoticeStatus;

            public String getDid() {
                return did;
            }

            public String getNickName() {
                return nickName;
            }

            public String getIconUrl() {
                return iconUrl;
            }

            /**
             * The values are 1 and 2, not 0 and 1; a missing key gives 0, which means neither on
             * nor off.
             */
            public int getMonitorNoticeStatus() {
                return monitorNoticeStatus;
            }
        }
    }
}
