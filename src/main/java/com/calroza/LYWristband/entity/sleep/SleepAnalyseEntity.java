/*
 * Turns one night's sleep segments into a summary rated on a four-step level, and averages several
 * summaries into one. analyse first joins neighbouring same-state segments through
 * SleepChartDayEntity.mergeSameType, then sums time per state and counts wake spells. setLevel
 * turns the sums into rounded percentages and scores them with SleepAnalyzeEntity's per-metric
 * thresholds. analyseList averages stored summaries field by field and reruns setLevel on the
 * result, while getDay, getLevelTextColor and getLevelStr derive display values from time and
 * level.
 */
package com.calroza.LYWristband.entity.sleep;

import com.calroza.LYWristband.R;

import com.blankj.utilcode.util.TimeUtils;
import com.calroza.LYWristband.utils.NumberSUtils;

import java.util.List;

public class SleepAnalyseEntity {
    private Long id;
    private long did;
    /**
     * getDay treats this as seconds and multiplies it by 1000; analyse copies it from the first
     * segment's getDayTimeMillis.
     */
    private long time;
    private long startTime;//最早的startTime
    private long endTime;//最晚的endTime
    private long soberDuration;
    /**
     * Counts wake spells after merging, not raw segments; setLevel rates this count, not
     * soberDuration.
     */
    private long soberCount;
    private long shallowSleepDuration;
    private double shallowSleepRatio;
    private long deepSleepDuration;
    private double deepSleepRatio;
    private long totalDuration;
    private int level;
    private String day;
    /**
     * Lower values mean better sleep: EXCELLENT 1, GOOD 2, MEDIUM 3, POOR 4;
     * SleepChartMarkEntity.getScore turns levels 1 to 4 into 100, 75, 50 and 25.
     */
    public static final int LEVEL_EXCELLENT = 1;

    /**
     * Returns null for a null or empty list. did, time and startTime come from the first merged
     * segment and endTime from the last, so they are the earliest and latest only if the list is
     * in time order.
     */
    public static SleepAnalyseEntity analyse(List<SleepEntity> sleepList) {
        if (sleepList == null || sleepList.size() == 0)
            return null;
        SleepAnalyseEntity sleepAnalyseEntity = new SleepAnalyseEntity();
        // Merging first makes back-to-back wake segments one spell: wake 10-20 and wake 20-30 add
        // 20 to soberDuration but only 1 to soberCount.
        sleepList = SleepChartDayEntity.mergeSameType(sleepList);
        long startTime = 0;
        long endTime = 0;
        long did = 0;
        long time = 0;
        for (int i = 0; i < sleepList.size(); i++) {
            SleepEntity sleepEntity = sleepList.get(i);
            if (i == 0) {//获取startTime
                startTime = sleepEntity.getStartTime();
                did = sleepEntity.getDid();
                time = sleepEntity.getDayTimeMillis();
            }
            if (i == sleepList.size() - 1) {//获取endTime
                endTime = sleepEntity.getEndTime();
            }
            // Segments in any other state, such as the -1 gap entries from addNullToList, add no
            // duration, though they can still be the first or last entry and supply startTime or
            // endTime.
            if (sleepEntity.getState() == SleepAnalyzeEntity.TYPE_SOBER) {
                sleepAnalyseEntity.soberDuration += (sleepEntity.getEndTime() - sleepEntity.getStartTime());
                sleepAnalyseEntity.soberCount++;
            } else if (sleepEntity.getState() == SleepAnalyzeEntity.TYPE_SHALLOW_SLEEP) {
                sleepAnalyseEntity.shallowSleepDuration += (sleepEntity.getEndTime() - sleepEntity.getStartTime());
            } else if (sleepEntity.getState() == SleepAnalyzeEntity.TYPE_DEEP_SLEEP) {
                sleepAnalyseEntity.deepSleepDuration += (sleepEntity.getEndTime() - sleepEntity.getStartTime());
            }

        }
        sleepAnalyseEntity.did = did;
        sleepAnalyseEntity.startTime = startTime;
        sleepAnalyseEntity.endTime = endTime;
        sleepAnalyseEntity.time = time;
        // The total is only the three states summed, so gaps and unknown states are left out and
        // endTime - startTime can be larger.
        sleepAnalyseEntity.totalDuration = sleepAnalyseEntity.soberDuration
                + sleepAnalyseEntity.shallowSleepDuration
                + sleepAnalyseEntity.deepSleepDuration;
        setLevel(sleepAnalyseEntity);
        return sleepAnalyseEntity;
    }


    /**
     * Returns null for a null or empty list; elements must be non-null. Durations and counts are
     * summed, then divided with integer division, so wake counts 3 and 2 over two days average to
     * 2. The averaged ratios are replaced by setLevel, which recomputes them from the averaged
     * durations whenever the averaged total is non-zero. id, did, time, startTime and endTime keep
     * their defaults.
     */
    public static SleepAnalyseEntity analyseList(List<SleepAnalyseEntity> sleepAnalyseEntityList) {
        if (sleepAnalyseEntityList == null || sleepAnalyseEntityList.size() == 0)
            return null;

        long soberDuration = 0;
        long soberCount = 0;
        long shallowSleepDuration = 0;
        double shallowSleepRatio = 0;
        long deepSleepDuration = 0;
        double deepSleepRatio = 0;
        long totalDuration = 0;
        int savedCount = 0;

        for (int i = 0; i < sleepAnalyseEntityList.size(); i++) {
            SleepAnalyseEntity sleepAnalyseEntity = sleepAnalyseEntityList.get(i);
            savedCount++;
            soberDuration += sleepAnalyseEntity.getSoberDuration();
            soberCount += sleepAnalyseEntity.getSoberCount();
            shallowSleepDuration += sleepAnalyseEntity.getShallowSleepDuration();
            shallowSleepRatio += sleepAnalyseEntity.getShallowSleepRatio();
            deepSleepDuration += sleepAnalyseEntity.getDeepSleepDuration();
            deepSleepRatio += sleepAnalyseEntity.getDeepSleepRatio();
            totalDuration += sleepAnalyseEntity.getTotalDuration();
        }

        soberDuration = savedCount == 0 ? 0 : soberDuration / savedCount;
        soberCount = savedCount == 0 ? 0 : soberCount / savedCount;
        shallowSleepDuration = savedCount == 0 ? 0 : shallowSleepDuration / savedCount;
        shallowSleepRatio = savedCount == 0 ? 0 : shallowSleepRatio / savedCount;
        deepSleepDuration = savedCount == 0 ? 0 : deepSleepDuration / savedCount;
        deepSleepRatio = savedCount == 0 ? 0 : deepSleepRatio / savedCount;
        totalDuration = savedCount == 0 ? 0 : totalDuration / savedCount;

        if (savedCount == 0)
            return null;

        SleepAnalyseEntity sleepAnalyseEntity = new SleepAnalyseEntity();
        sleepAnalyseEntity.soberDuration = soberDuration;
        sleepAnalyseEntity.soberCount = soberCount;
        sleepAnalyseEntity.shallowSleepDuration = shallowSleepDuration;
        sleepAnalyseEntity.shallowSleepRatio = shallowSleepRatio;
        sleepAnalyseEntity.deepSleepDuration = deepSleepDuration;
        sleepAnalyseEntity.deepSleepRatio =deepSleepRatio;
        sleepAnalyseEntity.totalDuration = totalDuration;

        setLevel(sleepAnalyseEntity);
        return sleepAnalyseEntity;
    }

    /**
     * Returns before any division when totalDuration is 0, so level and the ratios keep their
     * prior values; a new object's level stays 0.
     */
    private static void setLevel(SleepAnalyseEntity sleepAnalyseEntity) {
        if (sleepAnalyseEntity.totalDuration == 0) {
            return;
        }

        // Ratios are percentages of totalDuration, rounded to 0 places by NumberSUtils.round and
        // truncated to int for the status checks below.
        sleepAnalyseEntity.shallowSleepRatio = sleepAnalyseEntity.shallowSleepDuration * 100.0 / sleepAnalyseEntity.totalDuration;
        sleepAnalyseEntity.shallowSleepRatio = NumberSUtils.round(sleepAnalyseEntity.shallowSleepRatio, 0);
        sleepAnalyseEntity.deepSleepRatio = sleepAnalyseEntity.deepSleepDuration * 100.0 / sleepAnalyseEntity.totalDuration;
        sleepAnalyseEntity.deepSleepRatio = NumberSUtils.round(sleepAnalyseEntity.deepSleepRatio, 0);

        // goodCount counts the metrics whose status is not STATUS_NORMAL: deep ratio, shallow
        // ratio and wake count. Example: shallow 240, deep 120 and sober 40 with 3 wake spells
        // give a total of 400, shallow 60% (HIGH), deep 30% (normal) and count 3 (HIGH). That
        // makes goodCount 2, and the ladder below yields LEVEL_MEDIUM.
        int goodCount = 0;
        if (new SleepAnalyzeEntity(SleepAnalyzeEntity.TYPE_DEEP_SLEEP, (int) sleepAnalyseEntity.deepSleepRatio).getStatus() != SleepAnalyzeEntity.STATUS_NORMAL) {
            goodCount ++;
        }

        if (new SleepAnalyzeEntity(SleepAnalyzeEntity.TYPE_SHALLOW_SLEEP, (int) sleepAnalyseEntity.shallowSleepRatio).getStatus() != SleepAnalyzeEntity.STATUS_NORMAL) {
            goodCount ++;
        }

        if (new SleepAnalyzeEntity(SleepAnalyzeEntity.TYPE_SOBER, (int) sleepAnalyseEntity.soberCount).getStatus() != SleepAnalyzeEntity.STATUS_NORMAL) {
            goodCount ++;
        }

        // Branches are tried in order, so each later one sees only the cases the earlier ones let
        // through. By the goodCount >= 1 branch, its range checks already hold, and goodCount 0
        // always ends at EXCELLENT, so every non-zero total gets a level.
        if (goodCount >= 3) {
            //三项指标均不正常， 睡眠差
            sleepAnalyseEntity.level = LEVEL_POOR;
        } else if ((sleepAnalyseEntity.deepSleepRatio <= 10 || sleepAnalyseEntity.deepSleepRatio >= 70)
                && sleepAnalyseEntity.shallowSleepRatio >= 80) {
            //深睡和浅睡不在合理范围
            sleepAnalyseEntity.level = LEVEL_POOR;
        } else if (goodCount >= 2) {
            sleepAnalyseEntity.level = LEVEL_MEDIUM;
        } else if ((sleepAnalyseEntity.deepSleepRatio <= 10 || sleepAnalyseEntity.deepSleepRatio >= 70)
                || sleepAnalyseEntity.shallowSleepRatio >= 80) {
            //深睡或浅睡不在合理范围
            sleepAnalyseEntity.level = LEVEL_MEDIUM;
        } else if (goodCount >= 1
                && sleepAnalyseEntity.deepSleepRatio > 10
                && sleepAnalyseEntity.deepSleepRatio < 70
                && sleepAnalyseEntity.shallowSleepRatio < 80) {
            sleepAnalyseEntity.level = LEVEL_GOOD;
        } else if (goodCount == 0) {
            //三项指标均为优质， 睡眠优
            sleepAnalyseEntity.level = LEVEL_EXCELLENT;
        }
    }

    public SleepAnalyseEntity() {
    }

    /**
     * from and to fill startTime and endTime; nothing is recomputed, so the given level and ratios
     * are kept as they are.
     */
    public SleepAnalyseEntity(Long id, long did, long time, long from, long to, long soberDuration, long soberCount, long shallowSleepDuration, double shallowSleepRatio, long deepSleepDuration, double deepSleepRatio, long totalDuration, int level, String day) {
        this.id = id;
        this.did = did;
        this.time = time;
        this.startTime = from;
        this.endTime = to;
        this.soberDuration = soberDuration;
        this.soberCount = soberCount;
        this.shallowSleepDuration = shallowSleepDuration;
        this.shallowSleepRatio = shallowSleepRatio;
        this.deepSleepDuration = deepSleepDuration;
        this.deepSleepRatio = deepSleepRatio;
        this.totalDuration = totalDuration;
        this.level = level;
        this.day = day;
    }

    public static final int LEVEL_MEDIUM = 3;
    public static final int LEVEL_GOOD = 2;
    public static final int LEVEL_POOR = 4;

    public String getDay() {
        // Derived from time read as seconds; the day field set by setDay or the constructor is not
        // read here.
        return TimeUtils.millis2String(time * 1000, "yyyy-MM-dd");
    }

    public long getDeepSleepDuration() {
        return deepSleepDuration;
    }

    public double getDeepSleepRatio() {
        return deepSleepRatio;
    }

    public long getDid() {
        return did;
    }

    public long getEndTime() {
        return endTime;
    }

    public Long getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public int getLevelTextColor() {
        // Returns 0, not a colour resource, for any level outside 1 to 4, including the 0 left
        // after a zero-total analysis.
        int colorId = 0;
        switch (level) {
            case LEVEL_EXCELLENT:
                colorId = R.color._78C7FF;
                break;
            case LEVEL_GOOD:
                colorId = R.color.A1EF52;
                break;
            case LEVEL_MEDIUM:
                colorId = R.color.FCB66F;
                break;
            case LEVEL_POOR:
                colorId = R.color.FF3636;
                break;
        }
        return colorId;
    }

    /**
     * Static and keyed by the argument, not this object's level; unknown values give an empty
     * string.
     */
    public static String getLevelStr(int mLevel) {
        String level = "";
        switch (mLevel) {
            case LEVEL_EXCELLENT:
                level = "优秀";
                break;
            case LEVEL_GOOD:
                level = "良好";
                break;
            case LEVEL_MEDIUM:
                level = "中等";
                break;
            case LEVEL_POOR:
                level = "差";
                break;
        }
        return level;
    }

    public long getShallowSleepDuration() {
        return shallowSleepDuration;
    }

    public double getShallowSleepRatio() {
        return shallowSleepRatio;
    }

    public long getSoberCount() {
        return soberCount;
    }

    public long getSoberDuration() {
        return soberDuration;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getTime() {
        return time;
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setDeepSleepDuration(long deepSleepDuration) {
        this.deepSleepDuration = deepSleepDuration;
    }

    public void setDeepSleepRatio(double deepSleepRatio) {
        this.deepSleepRatio = deepSleepRatio;
    }

    public void setDid(long did) {
        this.did = did;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setShallowSleepDuration(long shallowSleepDuration) {
        this.shallowSleepDuration = shallowSleepDuration;
    }

    public void setShallowSleepRatio(double shallowSleepRatio) {
        this.shallowSleepRatio = shallowSleepRatio;
    }

    public void setSoberCount(long soberCount) {
        this.soberCount = soberCount;
    }

    public void setSoberDuration(long soberDuration) {
        this.soberDuration = soberDuration;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTotalDuration(long totalDuration) {
        this.totalDuration = totalDuration;
    }
}
