/*
 * Counts readings per blood-pressure level 0–5 and reports each count as a percentage of their
 * total. The total is summed on the first getSum call and cached, so all counts should be set
 * before any ratio or sum is read.
 */
package com.calroza.LYWristband.entity.blood;

public class BloodLevelEntity {

    private int level0;
    private int level1;
    private int level2;
    private int level3;
    private int level4;
    private int level5;
    /**
     * -1 marks the total as not yet computed; later setters do not reset it.
     */
    private double sum = -1;


    public int getLevel0() {
        return level0;
    }

    public double getLevel0Ratio() {
        // A zero total returns 0 rather than dividing by zero.
        if (getSum() == 0) {
            return 0;
        }
        // For example, counts 3, 1, 0, 0, 0, 1 give a sum of 5 and a level-0 ratio of 60.0.
        return (double) level0 / getSum() * 100;
    }

    public void setLevel0(int level0) {
        this.level0 = level0;
    }

    public int getLevel1() {
        return level1;
    }

    public double getLevel1Ratio() {
        if (getSum() == 0) {
            return 0;
        }
        return (double) level1 / getSum() * 100;
    }

    public void setLevel1(int level1) {
        this.level1 = level1;
    }

    public int getLevel2() {
        return level2;
    }

    public double getLevel2Ratio() {
        if (getSum() == 0) {
            return 0;
        }
        return (double) level2 / getSum() * 100;
    }

    public void setLevel2(int level2) {
        this.level2 = level2;
    }

    public int getLevel3() {
        return level3;
    }

    public double getLevel3Ratio() {
        if (getSum() == 0) {
            return 0;
        }
        return (double) level3 / getSum() * 100;
    }

    public void setLevel3(int level3) {
        this.level3 = level3;
    }

    public int getLevel4() {
        return level4;
    }

    public double getLevel4Ratio() {
        if (getSum() == 0) {
            return 0;
        }
        return (double) level4 / getSum() * 100;
    }

    public void setLevel4(int level4) {
        this.level4 = level4;
    }

    public int getLevel5() {
        return level5;
    }

    public double getLevel5Ratio() {
        if (getSum() == 0) {
            return 0;
        }
        return (double) level5 / getSum() * 100;
    }

    public void setLevel5(int level5) {
        this.level5 = level5;
    }

    public double getSum() {
        if (sum == -1) {
            sum = level0;
            sum += level1;
            sum += level2;
            sum += level3;
            sum += level4;
            sum += level5;
        }
        return sum;
    }

}
