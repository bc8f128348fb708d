package com.calroza.LYWristband.http.api;

import com.google.gson.annotations.SerializedName;
import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * One page of messages of one kind (type 1 a person's alerts, 4 holidays and birthdays,
 * 5 dynamics); page 1 holds the newest.
 */
public final class MessageDataApi implements IRequestApi {

    @Override
    public String getApi() {
        return "message/data";
    }

    @HttpRename("did")
    private long did;
    @HttpRename("type")
    private int type;
    @HttpRename("page")
    private int page;
    /**
     * Not sent when not set, so the server uses its default.
     */
    @HttpRename("page_size")
    private Integer pageSize;

    public MessageDataApi setDid(long did) {
        this.did = did;
        return this;
    }

    public MessageDataApi setType(int type) {
        this.type = type;
        return this;
    }

    public MessageDataApi setPage(int page) {
        this.page = page;
        return this;
    }

    public MessageDataApi setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public static final class Bean {

        @SerializedName("list")
        private List<MsgListDTO> list;
        /**
         * The same messages under the key the holiday page reads.
         */
        @SerializedName("msg_list")
        private List<MsgListDTO> msgList;
        /**
         * The person the messages belong to.
         */
        @SerializedName("device")
        private MoreIndexApi.Bean.DeviceListDTO device;

        public List<MsgListDTO> getList() {
            return list;
        }

        public List<MsgListDTO> getMsgList() {
            return msgList;
        }

        public MoreIndexApi.Bean.DeviceListDTO getDevice() {
            return device;
        }

        public static final class MsgListDTO {
            @SerializedName("id")
            private String id;
            @SerializedName("msg")
            private String msg;
            /**
             * Seconds.
             */
            @SerializedName("create_time")
            private long createTime;
            @SerializedName("is_read")
            private int isRead;
            @SerializedName("sort")
            private int sort;
            /**
             * Not 0 for a birthday greeting.
             */
            @SerializedName("birthday_id")
            private int birthdayId;
            /**
             * Kind of a dynamic (type 5) message, in the order of the person's five switches:
             * 1 battery, 2 VIP expiry, 3 SIM balance, 4 device info edited, 5 watch settings edited.
             */
            @SerializedName("dynamic_type")
            private int dynamicType;

            public String getId() {
                return id;
            }

            public String getMsg() {
                return msg;
            }

            public long getCreateTime() {
                return createTime;
            }

            public int getIsRead() {
                return isRead;
            }

            public void setRead(int isRead) {
                this.isRead = isRead;
            }

            public int getSort() {
                return sort;
            }

            public int getBirthdayId() {
                return birthdayId;
            }

            public int getDynamicType() {
                return dynamicType;
            }
        }
    }
}
