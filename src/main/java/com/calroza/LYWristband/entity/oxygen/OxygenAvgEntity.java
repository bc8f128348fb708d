/*
 * Holds an average blood-oxygen value and a count of below-90 events, and works out a score and a
 * category from them each time a getter is called. Both derived values treat an average of 0 as no
 * data.
 */
package com.calroza.LYWristband.entity.oxygen;

public class OxygenAvgEntity {
    //平均血氧
    private int oxygen;
    //平均血氧过低总次数
    private int oxygenLt90Count;
    private int score;
    //0:没数据,1:高,2:低
    private int type;

    public int getOxygen() {
        return oxygen;
    }

    /**
     * Maps the below-90 count to a score tier: 8 or more gives 0, 5–7 gives 25, 2–4 gives 50, 1
     * gives 75, and 0 or less gives 100. For example, 3 events gives 50. With no data it returns
     * -1 and leaves score unchanged.
     */
    public int getScore() {

        if (oxygen == 0) {
            return -1;
        } else {
            if (oxygenLt90Count >= 8) {
                score = 0;
            } else if (oxygenLt90Count <= 7 && oxygenLt90Count >= 5) {
                score = 25;
            } else   if (oxygenLt90Count <= 4 && oxygenLt90Count >= 2) {
                score = 50;
            } else  if (oxygenLt90Count == 1) {
                score = 75;
            } else  {
                score = 100;

            }

        }


        return score;
    }

    /**
     * Compares the average with 90: for example, 90 gives 1 and 89 gives 2.
     */
    public int getType() {
        if (oxygen == 0) {
            return 0;
        } else if (oxygen>=90) {
            return 1;
        } else {
            return 2;
        }
    }

    public void setOxygen(int oxygen) {
        this.oxygen = oxygen;
    }

    public void setOxygenLt90Count(int oxygenLt90Count) {
        this.oxygenLt90Count = oxygenLt90Count;
    }
}
