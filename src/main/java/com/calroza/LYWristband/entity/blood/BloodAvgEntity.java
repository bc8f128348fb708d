/*
 * Grades one systolic/diastolic pair into a status code and a score. Both getters recompute from
 * sbp and dbp on every call, and a 0/0 pair means no reading.
 */
package com.calroza.LYWristband.entity.blood;

public class BloodAvgEntity {

    private int sbp;
    private int dbp;
    private int type;

    /**
     * 0:未知，1:正常，2:异常
     */
    public int getType() {
        if (sbp == 0 && dbp == 0) {
            return 0;
        }
        // These limits reduce to 90 ≤ sbp < 120 and 60 < dbp < 80. For example, 110/70 gives 1,
        // while 125/70 or 110/60 gives 2.
        if (sbp < 180 && dbp < 110        //重度-高血压
                && sbp < 160 && dbp < 100  //中度-高血压
                && sbp < 140 && dbp < 90    //轻度-高血压
                && sbp < 120 && dbp < 80      //正常-高值
                && sbp >= 90 && (sbp >= 120 || dbp > 60)//正常
        ) {
            return 1;
        }
        return 2;
    }

    /**
     * Only getScore writes this, and it overwrites it on each call; the 0/0 case returns without
     * touching it.
     */
    private int score;

    public int getSbp() {
        return sbp;
    }

    public void setSbp(int sbp) {
        this.sbp = sbp;
    }

    public int getDbp() {
        return dbp;
    }

    public void setDbp(int dbp) {
        this.dbp = dbp;
    }

    public int getScore() {
        if (sbp == 0 && dbp == 0) {
            return 0;
        } else if (sbp >= 180 || dbp >= 110) {//重度-高血压
            score = 0;
        } else if (sbp >= 160 || dbp >= 100) {//中度-高血压
            score = 25;
        } else if (sbp >= 140 || dbp >= 90) {//轻度-高血压
            score = 50;
        } else if (sbp >= 120 || dbp >= 80) {//正常-高值
            score = 75;
        } else if (sbp < 90 || (sbp < 120 && dbp <= 60)) {//正常
            score = 75;
        } else {
            score = 100;
        }
        return score;
    }


}
