/*
 * Rates one sleep metric against fixed reference ranges and supplies its display title, value text
 * and reference text. ratio holds a percentage for the shallow and deep types and a count for the
 * wake type. getStatus compares it with the same limits getDesc prints, and
 * SleepAnalyseEntity.setLevel builds throwaway instances only to read getStatus. An unknown type
 * yields STATUS_NORMAL and empty strings.
 */
package com.calroza.LYWristband.entity.sleep;

public class SleepAnalyzeEntity {
    public static final int TYPE_SHALLOW_SLEEP = 1;
    public static final int TYPE_DEEP_SLEEP = 2;
    public static final int TYPE_SOBER = 0;

    private int type;
    private int ratio;//清醒--->次数，浅睡/深睡--->比例
    private String title;
    private String desc;
    private boolean isAvg;
    private int status;

    /**
     * isAvg starts false, so titles lack the average wording until setAvg(true) is chained on.
     */
    public SleepAnalyzeEntity(int type, int ratio) {
        this.type = type;
        this.ratio = ratio;
    }

    public String getDesc() {
        String desc = "";
        switch (type) {
            case TYPE_SHALLOW_SLEEP:
                desc = "参考值：<55%";
                break;
            case TYPE_DEEP_SLEEP:
                desc = "参考值：20-60%";
                break;
            case TYPE_SOBER:
                desc = "参考值：0-2次";
                break;
        }
        return desc;
    }

    public int getRatio() {
        return ratio;
    }

    public String getRatioStr() {
        String ratioStr = "";
        switch (type) {
            case TYPE_SHALLOW_SLEEP:
            case TYPE_DEEP_SLEEP:
                ratioStr = ratio + "%";
                break;
            case TYPE_SOBER:
                ratioStr = ratio + "次";
                break;
        }
        return ratioStr;
    }

    /**
     * Shallow below 55 is normal and 55 or more is high. Deep 20 to 60 inclusive is normal, 19 is
     * low and 61 is high. Wake 0 to 2 is normal and 3 or more is high, and shallow and wake never
     * report low.
     */
    public int getStatus() {
        int status = STATUS_NORMAL;
        switch (type) {
            case TYPE_SHALLOW_SLEEP:
                if (ratio < 55)
                    status = STATUS_NORMAL;
                else
                    status = STATUS_HIGH;
                break;
            case TYPE_DEEP_SLEEP:
                if (ratio < 20)
                    status = STATUS_LOW;
                else if (ratio > 60)
                    status = STATUS_HIGH;
                else
                    status = STATUS_NORMAL;
                break;
            case TYPE_SOBER:
                if (ratio > 2)
                    status = STATUS_HIGH;
                else
                    status = STATUS_NORMAL;
                break;
        }
        return status;
    }

    public String getTitle() {
        String title = "";
        switch (type) {
            case TYPE_SHALLOW_SLEEP:
                title = isAvg ? "平均浅睡比例" : "浅睡比例";
                break;
            case TYPE_DEEP_SLEEP:
                title = isAvg ? "平均深睡比例" : "深睡比例";
                break;
            case TYPE_SOBER:
                title = isAvg ? "平均清醒次数" : "清醒次数";
                break;
        }
        return title;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns this so it can be chained onto the constructor.
     */
    public SleepAnalyzeEntity setAvg(boolean avg) {
        isAvg = avg;
        return this;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Codes start at 1; getStatus never returns 0.
     */
    public static final int STATUS_NORMAL = 1;
    public static final int STATUS_HIGH = 2;
    public static final int STATUS_LOW = 3;
}
