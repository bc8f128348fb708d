/*
 * Describes a request to setting/festival/list that sends no parameters, and the JSON reply it
 * expects. The @SerializedName keys map the reply onto Bean: two int reminder fields and a list of
 * ListDTO entries. Each ListDTO holds one entry's id, title, date, sort order and status. It
 * implements MultiItemEntity, so a multi-type list adapter can ask getItemType for each row's
 * layout, which is chosen from the entry's type string.
 */
package com.calroza.LYWristband.http.api;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import com.hjq.http.config.IRequestApi;

import java.util.List;

public final class FestivalListApi implements IRequestApi {
    @Override
    public String getApi() {
        return "setting/festival/list";
    }

    /**
     * Reply body. When Gson parses the reply, a missing key leaves an int field at 0 and leaves
     * list null, so getList can return null as well as an empty list.
     */
    public static final class Bean {

        @SerializedName("festival_date_remind")
        private int festivalDateRemind;
        @SerializedName("festival_remind")
        private int festivalRemind;
        @SerializedName("list")
        private List<ListDTO> list;

        public int getFestivalDateRemind() {
            return festivalDateRemind;
        }

        public int getFestivalRemind() {
            return festivalRemind;
        }

        public List<ListDTO> getList() {
            return list;
        }

        public void setFestivalDateRemind(int festivalDateRemind) {
            this.festivalDateRemind = festivalDateRemind;
        }

        public void setFestivalRemind(int festivalRemind) {
            this.festivalRemind = festivalRemind;
        }

        public void setList(List<ListDTO> list) {
            this.list = list;
        }

        /**
         * One entry of the list. Times and ids arrive as ints, except _id, which is a String. The
         * type string alone decides the row layout in getItemType.
         */
        public static class ListDTO implements MultiItemEntity {
            @SerializedName("_id")
            private String id;
            @SerializedName("create_time")
            private int createTime;
            @SerializedName("date")
            private String date;
            @SerializedName("is_deleted")
            private int isDeleted;
            @SerializedName("member_id")
            private int memberId;
            @SerializedName("sort")
            private int sort;
            @SerializedName("status")
            private int status;
            @SerializedName("title")
            private String title;
            @SerializedName("type")
            private String type;
            @SerializedName("update_time")
            private int updateTime;

            public int getCreateTime() {
                return createTime;
            }

            public String getDate() {
                return date;
            }

            public String getId() {
                return id;
            }

            public int getIsDeleted() {
                return isDeleted;
            }

            public int getMemberId() {
                return memberId;
            }

            public int getSort() {
                return sort;
            }

            // entries of type "member" use the TYPE_DEL item layout
            @Override
            public int getItemType() {
                // Calling equals on the literal means a null type falls back to TYPE_DEFAULT
                // instead of throwing. For example, "member" gives 2, while null or any other
                // value gives 1.
                return "member".equals(type) ? TYPE_DEL : TYPE_DEFAULT;
            }

            public int getStatus() {
                return status;
            }

            public String getTitle() {
                return title;
            }

            public String getType() {
                return type;
            }

            public int getUpdateTime() {
                return updateTime;
            }

            public void setCreateTime(int createTime) {
                this.createTime = createTime;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setIsDeleted(int isDeleted) {
                this.isDeleted = isDeleted;
            }

            public void setMemberId(int memberId) {
                this.memberId = memberId;
            }

            public void setSort(int sort) {
                this.sort = sort;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setUpdateTime(int updateTime) {
                this.updateTime = updateTime;
            }

            /**
             * The two view types getItemType can return. An adapter must register a layout for
             * both 1 and 2, since every entry maps to one of them.
             */
            public static final int TYPE_DEFAULT = 1;
            public static final int TYPE_DEL = 2;
        }
    }
}
