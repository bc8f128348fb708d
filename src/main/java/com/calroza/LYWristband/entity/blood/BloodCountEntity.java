package com.calroza.LYWristband.entity.blood;

/**
 * Number of blood pressure readings of one level (BloodEntity.LEVEL_*, LEVEL_ALL for all).
 */
public class BloodCountEntity {
    private int level;
    private long count;

    public BloodCountEntity(int level, long count) {
        this.level = level;
        this.count = count;
    }

    public int getLevel() {
        return level;
    }

    public long getCount() {
        return count;
    }
}
