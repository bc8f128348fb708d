/*
 * Daily oxygen summary read and written through Gson: it holds an average, a day string under the
 * JSON key time, and a below-90 count, from which a score and a type are derived on demand.
 */
package com.calroza.LYWristband.entity.oxygen;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.annotations.SerializedName;

public class OxygenChartMarkEntity {
    private final static String TAG = "OxygenChartMarkEntity";
    private int avg;
    @SerializedName("time")
    private String day;
    //0:没数据，1:一般，2:差
    private int type;
    private int score;
    private int oxygenLt90Count;




    public int getAvg() {
        return avg;
    }

    public String getDay() {
        return day;
    }

    /**
     * Uses the same tier table as the average entity: 8 or more gives 0, 5–7 gives 25, 2–4 gives
     * 50, 1 gives 75, otherwise 100. It logs the count first and returns -1 when avg is 0.
     */
    public int getScore() {
        LogUtils.d(TAG, "getScore() oxygenLt90Count:" + oxygenLt90Count);
        if (avg == 0) {
            return -1;
        } else {
            if (oxygenLt90Count >= 8) {
                score = 0;
            } else if (oxygenLt90Count <= 7 && oxygenLt90Count >= 5) {
                score = 25;
            } else if (oxygenLt90Count <= 4 && oxygenLt90Count >= 2) {
                score = 50;
            } else if (oxygenLt90Count == 1) {
                score = 75;
            } else {
                score = 100;

            }

        }


        return score;
    }

    /**
     * Only a full score of 100, that is no below-90 events, gives type 1; any event gives 2.
     */
    public int getType() {
        if (avg == 0) {
            return 0;
        } else {
            if (getScore() == 100) {
                return 1;
            } else {
                return 2;
            }
        }
    }

    public void setAvg(int avg) {
        this.avg = avg;
    }

    public void setDay(String day) {
        this.day = day;
    }

    /**
     * Stores type as a side effect, so avg must be set before this call, or type is computed as 0.
     */
    public void setOxygenLt90Count(int oxygenLt90Count) {
        this.oxygenLt90Count = oxygenLt90Count;
        type = getType();
    }
}
