/*
 * Turns blood-pressure lists from DBService into nested JSON: month groups, each holding day
 * groups, each holding readings as "sbp/dbp" text with level and time. toJson walks the readings
 * once, finding or creating the month group and then the day group for each. Groups therefore
 * appear in the order of their first reading, and readings keep input order within a day. The
 * three public methods differ only in which query feeds toJson.
 */
package com.calroza.LYWristband.entity.blood;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.annotations.SerializedName;
import com.calroza.LYWristband.database.DBService;
import com.calroza.LYWristband.utils.TimeSUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BloodDataAllEntity {

    @SerializedName("time")
    private String time;
    @SerializedName("children")
    private List<ChildrenDTO> children;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<ChildrenDTO> getChildren() {
        return children;
    }

    public void setChildren(List<ChildrenDTO> children) {
        this.children = children;
    }


    /**
     * One day group; its time is the day key, and toJson creates its children list lazily.
     */
    public static class ChildrenDTO {

        @SerializedName("time")
        private String time;
        @SerializedName("children")
        private List<Children2DTO> children;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public List<Children2DTO> getChildren() {
            return children;
        }

        public void setChildren(List<Children2DTO> children) {
            this.children = children;
        }

        /**
         * One reading; for example sbp 120, dbp 80 and level 1 become value "120/80" and status 1.
         */
        public static class Children2DTO {

            @SerializedName("time")
            private Long time;
            @SerializedName("value")
            private String value;
            @SerializedName("status")
            private Integer status;

            public Long getTime() {
                return time;
            }

            public void setTime(Long time) {
                this.time = time;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public Integer getStatus() {
                return status;
            }

            public void setStatus(Integer status) {
                this.status = status;
            }
        }
    }


    /**
     * level is passed straight to the query, which decides how it filters.
     */
    public static String getDataExceptionJson(long did, int level) {
        return toJson(DBService.getInstance().queryBloodExceptionListOrderDesc(did, level));
    }

    public static String getDataNormalJson(long did) {
        return toJson(DBService.getInstance().queryBloodNormalListOrderDesc(did));
    }

    public static String getDataAllJson(long did) {
        return toJson(DBService.getInstance().queryBloodListOrderDesc(did));
    }

    private static String toJson(List<BloodEntity> bloodEntityList) {
        List<BloodDataAllEntity> dataAllEntityList = new ArrayList<>();
        // One Date is reused and re-pointed at each reading's time before both keys are formatted.
        Date date = new Date();
        for (BloodEntity bloodEntity : bloodEntityList) {
            date.setTime(bloodEntity.getTime());
            // The month key uses TimeSUtils' year-month format and the day key its year-month-day
            // format; both lookups are linear scans.
            BloodDataAllEntity levelEntity = getBloodDataAllEntity(dataAllEntityList, TimeSUtils.getYMChineseDateFormat().format(date));
            ChildrenDTO childrenDTO = getChildren(levelEntity, TimeSUtils.getYMDDateFormat().format(date));
            // A day group newly created by getChildren starts with a null list.
            if (childrenDTO.getChildren() == null) {
                childrenDTO.setChildren(new ArrayList<>());
            }
            BloodDataAllEntity.ChildrenDTO.Children2DTO children2DTO = new BloodDataAllEntity.ChildrenDTO.Children2DTO();
            children2DTO.setValue(bloodEntity.getSbp() + "/" + bloodEntity.getDbp());
            children2DTO.setStatus(bloodEntity.getLevel());
            children2DTO.setTime(bloodEntity.getTime());
            childrenDTO.getChildren().add(children2DTO);
        }
        // An empty input list produces an empty JSON array.
        return GsonUtils.toJson(dataAllEntityList);
    }

    /**
     * Finds or creates a day group in the month by exact key match, first creating the list if it
     * is null.
     */
    private static ChildrenDTO getChildren(BloodDataAllEntity levelEntity, String day) {
        if (levelEntity.getChildren() == null) {
            levelEntity.setChildren(new ArrayList<>());
        }
        for (ChildrenDTO heartDataAllEntity : levelEntity.getChildren()) {
            if (day.equals(heartDataAllEntity.getTime())) {
                return heartDataAllEntity;
            }
        }
        ChildrenDTO entity = new ChildrenDTO();
        entity.setTime(day);
        levelEntity.getChildren().add(entity);
        return entity;
    }

    /**
     * Finds or creates a month group the same way, appending a new one to the shared result list.
     */
    private static BloodDataAllEntity getBloodDataAllEntity(List<BloodDataAllEntity> dataAllEntityList, String month) {
        for (BloodDataAllEntity heartDataAllEntity : dataAllEntityList) {
            if (month.equals(heartDataAllEntity.getTime())) {
                return heartDataAllEntity;
            }
        }
        BloodDataAllEntity entity = new BloodDataAllEntity();
        entity.setTime(month);
        dataAllEntityList.add(entity);
        return entity;
    }

}
