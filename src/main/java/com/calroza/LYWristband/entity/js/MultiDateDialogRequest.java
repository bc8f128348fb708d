package com.calroza.LYWristband.entity.js;

import d.m.b.w.c_2;

/**
 * Two-part date request. data wraps a start and an end TimeDTO, each carrying the same fields as
 * DateDialogRequest plus newStartTime.
 */
public class MultiDateDialogRequest {

    @c_2("data")
    private DataDTO data;
    @c_2("title")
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
     * startTime and endTime here are whole TimeDTO objects, not strings, and either stays null
     * unless it is set.
     */
    public static class DataDTO {

        @c_2("endTime")
        private TimeDTO endTime;
        @c_2("startTime")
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
         * As in DateDialogRequest, all times are unparsed strings, and nothing here makes
         * startTime come before endTime.
         */
        public static class TimeDTO {

            @c_2("cycle")
            private boolean cycle;
            @c_2("endTime")
            private String endTime;
            @c_2("select")
            private String select;
            @c_2("startTime")
            private String startTime;
            @c_2("newStartTime")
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
