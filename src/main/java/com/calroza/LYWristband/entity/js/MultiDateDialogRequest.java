/*
 * Gson-mapped request for a picker with two date settings. The top level carries a title and data,
 * and data holds a startTime and an endTime. Each of those is a TimeDTO with the same cycle,
 * startTime, endTime and select fields as DateDialogRequest, plus newStartTime. Reading a value
 * means walking getData(), then getStartTime() or getEndTime(), then the TimeDTO getter; each step
 * returns null when its JSON key is absent.
 */
package com.calroza.LYWristband.entity.js;

import com.google.gson.annotations.SerializedName;

public class MultiDateDialogRequest {

    @SerializedName("data")
    private DataDTO data;
    @SerializedName("title")
    private String title;

    public DataDTO getData() {
        return data;
    }

    public String getTitle() {
        return title;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Groups the two TimeDTO settings; either one is null if its key is missing.
     */
    public static class DataDTO {

        @SerializedName("endTime")
        private TimeDTO endTime;
        @SerializedName("startTime")
        private TimeDTO startTime;

        public TimeDTO getEndTime() {
            return endTime;
        }

        public TimeDTO getStartTime() {
            return startTime;
        }

        public void setEndTime(TimeDTO endTime) {
            this.endTime = endTime;
        }

        public void setStartTime(TimeDTO startTime) {
            this.startTime = startTime;
        }

        /**
         * Settings for one side, with string times that are neither parsed nor compared here.
         */
        public static class TimeDTO {

            @SerializedName("cycle")
            private boolean cycle;
            @SerializedName("endTime")
            private String endTime;
            @SerializedName("select")
            private String select;
            @SerializedName("startTime")
            private String startTime;
            /**
             * An extra string beside startTime, read from the newStartTime key; it is stored
             * separately and never derived from startTime here.
             */
            @SerializedName("newStartTime")
            private String newStartTime;

            public String getEndTime() {
                return endTime;
            }

            public String getNewStartTime() {
                return newStartTime;
            }

            public String getSelect() {
                return select;
            }

            public String getStartTime() {
                return startTime;
            }

            public boolean isCycle() {
                return cycle;
            }

            public void setCycle(boolean cycle) {
                this.cycle = cycle;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }

            public void setNewStartTime(String newStartTime) {
                this.newStartTime = newStartTime;
            }

            public void setSelect(String select) {
                this.select = select;
            }

            public void setStartTime(String startTime) {
                this.startTime = startTime;
            }
        }
    }
}
