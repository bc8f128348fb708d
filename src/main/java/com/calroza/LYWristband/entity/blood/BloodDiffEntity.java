package com.calroza.LYWristband.entity.blood;

/**
 * Reading with the largest or smallest pulse pressure (sbp - dbp).
 */
public class BloodDiffEntity {
    private int sbp;
    private int dbp;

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
}
