/*
 * Stores and summarises wristband health records (blood pressure, heart rate, body temperature,
 * blood oxygen and sleep) in one greenDAO database, and answers the app's list, chart and calendar
 * queries over them. getInstance builds one shared object on first use: it opens the database
 * through the static getDaoMaster and getDaoSession helpers and caches three DAOs. Every other
 * method is an instance method, so the session always exists before any query runs. Simple lookups
 * use greenDAO query builders, while grouped statistics run raw SQL on the static daoSession and
 * read the Cursor by column index. Every query filters by the device id did, and many also by an
 * inclusive time range.
 */
package com.calroza.LYWristband.database;

import android.content.Context;
import android.database.Cursor;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.haibin.calendarview.Calendar;
import com.calroza.LYWristband.database.greenDao.BloodEntityDao;
import com.calroza.LYWristband.database.greenDao.DaoMaster;
import com.calroza.LYWristband.database.greenDao.DaoSession;
import com.calroza.LYWristband.database.greenDao.HeartEntityDao;
import com.calroza.LYWristband.database.greenDao.OxygenEntityDao;
import com.calroza.LYWristband.database.greenDao.SleepEntityDao;
import com.calroza.LYWristband.database.greenDao.TempEntityDao;
import com.calroza.LYWristband.entity.HighOrLowChartDataEntity;
import com.calroza.LYWristband.entity.blood.BloodAvgEntity;
import com.calroza.LYWristband.entity.blood.BloodChartMarkEntity;
import com.calroza.LYWristband.entity.blood.BloodCountEntity;
import com.calroza.LYWristband.entity.blood.BloodDiffEntity;
import com.calroza.LYWristband.entity.blood.BloodEntity;
import com.calroza.LYWristband.entity.blood.BloodLevelEntity;
import com.calroza.LYWristband.entity.heart.HeartAvgEntity;
import com.calroza.LYWristband.entity.heart.HeartChartMarkEntity;
import com.calroza.LYWristband.entity.heart.HeartEntity;
import com.calroza.LYWristband.entity.heart.HeartTypeDataEntity;
import com.calroza.LYWristband.entity.oxygen.OxygenEntity;
import com.calroza.LYWristband.entity.sleep.SleepEntity;
import com.calroza.LYWristband.entity.temp.TempAvgEntity;
import com.calroza.LYWristband.entity.temp.TempChartMarkEntity;
import com.calroza.LYWristband.entity.temp.TempEntity;
import com.calroza.LYWristband.entity.temp.TempHighOrLowChartDataEntity;
import com.calroza.LYWristband.utils.TimeSUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBService {
    private static final String TAG = "DBService";

    /**
     * Process-wide handles created once, on demand. The raw SQL methods read daoSession directly
     * instead of the session field; after getInstance has run, both refer to the same object.
     */
    private static DaoSession daoSession;
    private static DaoMaster daoMaster;
    /**
     * volatile, so a thread that sees a non-null instance in the first, unlocked check also sees
     * the DAO fields that were set before it was published.
     */
    private static volatile DBService instance;

    /**
     * Same object as the static daoSession. The oxygen and sleep DAOs are fetched from it on each
     * call, while the blood, heart and temperature DAOs are cached in the fields below.
     */
    private DaoSession session;
    private BloodEntityDao bloodEntityDao;
    private HeartEntityDao heartEntityDao;
    private TempEntityDao tempEntityDao;

    /**
     * On the first call, opens the database file named iot.db through GreenDaoHelper and keeps a
     * DaoMaster over the writable handle. Later calls return that master and ignore the context.
     * The method has no lock of its own; in this class it is only reached from getInstance, inside
     * the synchronized block.
     */
    private static DaoMaster getDaoMaster(Context context) {
        if (daoMaster == null) {
            GreenDaoHelper helper = new GreenDaoHelper(context, "iot.db", null);
            daoMaster = new DaoMaster(helper.getWritableDb());


        }
        return daoMaster;
    }


    /**
     * Creates one session from the master on the first call and returns that same session
     * afterwards, so all DAOs and raw queries share a single session and its identity scope.
     */
    private static DaoSession getDaoSession(Context context) {
        if (daoSession == null) {
            daoSession = getDaoMaster(context).newSession();
        }
        return daoSession;
    }


    /**
     * Builds the singleton, and with it the database connection, right away instead of at the
     * first query. Calling it again does nothing more.
     */
    public static void init() {
        getInstance();
    }

    /**
     * Double-checked locking: the outer check skips the lock once an instance exists, and the
     * inner check stops two threads that both passed the outer check from building two services.
     * The context comes from Utils.getApp(), so no caller needs to pass one.
     */
    public static DBService getInstance() {
        if (instance == null) {
            synchronized (DBService.class) {
                if (instance == null) {
                    // The session and DAO fields are filled on a local object that is assigned to
                    // instance only at the end, so no thread can receive a DBService whose DAOs
                    // are still null.
                    DBService service = new DBService();
                    service.session = getDaoSession(Utils.getApp());
                    service.bloodEntityDao = service.session.getBloodEntityDao();
                    service.heartEntityDao = service.session.getHeartEntityDao();
                    service.tempEntityDao = service.session.getTempEntityDao();
                    instance = service;
                }
            }
        }
        return instance;
    }

    //region 血压
    public void insertBloodList(List<BloodEntity> list) {
        // A null list is ignored. Otherwise all records are inserted in one greenDAO transaction,
        // so an exception part way through leaves none of them stored.
        if (list == null) {
            return;
        }
        bloodEntityDao.insertInTx(list);
    }

    //查询异常数据
    public List<BloodEntity> queryBloodException(long did, String day) {
        // Returns at most four records of the given day whose level is not 0. day must equal the
        // stored Day text exactly. There is no ordering clause, so when more than four match,
        // which four come back depends on the database's row order.
        List<BloodEntity> list =
                bloodEntityDao.queryBuilder()
                        .where(BloodEntityDao.Properties.Day.eq(day))
                        .where(BloodEntityDao.Properties.Level.notEq(0))
                        .where(BloodEntityDao.Properties.Did.eq(did))
                        .limit(4)
                        .list();
        return list;

    }

    /**
     * Runs six separate count queries over the inclusive range startTime to endTime (greenDAO
     * between) and returns them in a fixed order: levels 4, 3, 2, 1 and 5, then a total tagged 10.
     * For example, records with levels 0, 2, 2 and 5 give 0, 0, 2, 0 and 1, with a total of 4.
     * Level 0 gets no entry of its own and appears only inside the total.
     */
    public List<BloodCountEntity> queryBloodCount(long did, long startTime, long endTime) {
        List<BloodCountEntity> list = new ArrayList<>();
        long count4 = bloodEntityDao.queryBuilder()
                .where(BloodEntityDao.Properties.Time.between(startTime, endTime))
                .where(BloodEntityDao.Properties.Level.eq(4))
                .where(BloodEntityDao.Properties.Did.eq(did))
                .count();
        long count3 = bloodEntityDao.queryBuilder()
                .where(BloodEntityDao.Properties.Time.between(startTime, endTime))
                .where(BloodEntityDao.Properties.Level.eq(3))
                .where(BloodEntityDao.Properties.Did.eq(did))
                .count();
        long count2 = bloodEntityDao.queryBuilder()
                .where(BloodEntityDao.Properties.Time.between(startTime, endTime))
                .where(BloodEntityDao.Properties.Level.eq(2))
                .where(BloodEntityDao.Properties.Did.eq(did))
                .count();
        long count1 = bloodEntityDao.queryBuilder()
                .where(BloodEntityDao.Properties.Time.between(startTime, endTime))
                .where(BloodEntityDao.Properties.Level.eq(1))
                .where(BloodEntityDao.Properties.Did.eq(did))
                .count();

        long count5 = bloodEntityDao.queryBuilder()
                .where(BloodEntityDao.Properties.Time.between(startTime, endTime))
                .where(BloodEntityDao.Properties.Level.eq(5))
                .where(BloodEntityDao.Properties.Did.eq(did))
                .count();

        // This query has no level condition, so it counts every record in the range, level 0
        // included.
        long count0 = bloodEntityDao.queryBuilder()
                .where(BloodEntityDao.Properties.Time.between(startTime, endTime))
                .where(BloodEntityDao.Properties.Did.eq(did))
                .count();

        BloodCountEntity bloodCount4 = new BloodCountEntity(4, count4);
        BloodCountEntity bloodCount3 = new BloodCountEntity(3, count3);
        BloodCountEntity bloodCount2 = new BloodCountEntity(2, count2);
        BloodCountEntity bloodCount1 = new BloodCountEntity(1, count1);
        BloodCountEntity bloodCount5 = new BloodCountEntity(5, count5);
        // The total is given the label 10, so it does not clash with the level codes 1 to 5 that
        // the other entries carry.
        BloodCountEntity bloodCount0 = new BloodCountEntity(10, count0);
        list.add(bloodCount4);
        list.add(bloodCount3);
        list.add(bloodCount2);
        list.add(bloodCount1);
        list.add(bloodCount5);
        list.add(bloodCount0);
        return list;
    }

    /**
     * Produces one chart point per stored day: the average systolic and diastolic pressure of that
     * day's records within the inclusive range. The time column is not aggregated, so SQLite fills
     * it from one of the day's rows; it identifies the day, not a particular reading. There is no
     * order by, so days arrive in the order SQLite's grouping produces.
     */
    public List<BloodEntity> queryBloodChart(long did, long startTime, long endTime) {
        List<BloodEntity> list = new ArrayList<>();
        String sql = "select avg(" + BloodEntityDao.Properties.Sbp.columnName + ") as " + BloodEntityDao.Properties.Sbp.columnName + ",avg(" + BloodEntityDao.Properties.Dbp.columnName + ") as " + BloodEntityDao.Properties.Dbp.columnName + ","
                + BloodEntityDao.Properties.Time.columnName
                + " FROM BLOOD_ENTITY where "
                + BloodEntityDao.Properties.Time.columnName + ">= ? and " + BloodEntityDao.Properties.Time.columnName + "<=? and "
                + BloodEntityDao.Properties.Did.columnName + "=? group by "
                + BloodEntityDao.Properties.Day.columnName;
        LogUtils.i(TAG, "sql:" + sql);
        Cursor cursor = null;
        try {
            // Bind values are passed as strings, in the same order as the placeholders: start,
            // end, then did.
            cursor = daoSession.getDatabase().rawQuery(sql, new String[]{startTime + "", endTime + "", did + ""});
            while (cursor.moveToNext()) {
                BloodEntity bloodEntity = new BloodEntity();
                // Reading an averaged column with getInt drops the fraction, so an average of
                // 120.6 is stored as 120.
                bloodEntity.setSbp(cursor.getInt(0));
                bloodEntity.setDbp(cursor.getInt(1));
                bloodEntity.setTime(cursor.getLong(2));
                list.add(bloodEntity);
            }
            cursor.close();
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    //查询异常数据列表
    public List<BloodEntity> queryBloodExceptionListOrderDesc(long did, int level) {
        // -1 selects every record whose level is not 0. Any other value selects exactly that
        // level, so passing 0 returns the same normal records as queryBloodNormalListOrderDesc.
        // Results are newest first in both cases.
        if (level == -1) {
            return bloodEntityDao.queryBuilder()
                    .where(BloodEntityDao.Properties.Level.notEq(0))
                    .where(BloodEntityDao.Properties.Did.eq(did))
                    .orderDesc(BloodEntityDao.Properties.Time)
                    .list();
        }
        return bloodEntityDao.queryBuilder()
                .where(BloodEntityDao.Properties.Level.eq(level))
                .where(BloodEntityDao.Properties.Did.eq(did))
                .orderDesc(BloodEntityDao.Properties.Time)
                .list();
    }

    //查询正常数据列表
    public List<BloodEntity> queryBloodNormalListOrderDesc(long did) {
        return bloodEntityDao.queryBuilder()
                .where(BloodEntityDao.Properties.Level.eq(0))
                .where(BloodEntityDao.Properties.Did.eq(did))
                .orderDesc(BloodEntityDao.Properties.Time)
                .list();
    }

    //查询全部数据列表
    public List<BloodEntity> queryBloodListOrderDesc(long did) {
        // Returns every record stored for the device, newest first, with no time bound and no
        // limit, so its size grows with the device's whole history.
        return bloodEntityDao.queryBuilder()
                .where(BloodEntityDao.Properties.Did.eq(did))
                .orderDesc(BloodEntityDao.Properties.Time)
                .list();
    }

    //查询血压日图表数据
    public List<BloodEntity> queryBloodChart(long did, String day) {
        // Returns the records of one Day value in no set order; unlike queryHeartChart with a day,
        // it does not sort by time.
        return bloodEntityDao.queryBuilder()
                .where(BloodEntityDao.Properties.Day.eq(day))
                .where(BloodEntityDao.Properties.Did.eq(did))
                .list();
    }

    //查询最后一次血压数据
    public BloodEntity queryLastBlood(long did, long startTime) {
        // Returns the newest record at or after startTime, or null when there is none. limit(1)
        // ensures unique() sees at most one row, since greenDAO's unique() rejects a result with
        // several rows.
        return bloodEntityDao.queryBuilder()
                .where(BloodEntityDao.Properties.Time.ge(startTime))
                .where(BloodEntityDao.Properties.Did.eq(did))
                .orderDesc(BloodEntityDao.Properties.Time).limit(1)
                .unique();

    }

    //查询血压收缩压最大值
    public BloodEntity queryBloodMaxSbp(long did, long startTime, long endTime) {
        // Returns the record with the highest systolic value in the inclusive range, or null if
        // the range has none. When values tie, which of the equal rows is returned is not fixed.
        // The three methods below work the same way for the lowest systolic, highest diastolic and
        // lowest diastolic value.
        return bloodEntityDao.queryBuilder()
                .where(BloodEntityDao.Properties.Time.between(startTime, endTime))
                .where(BloodEntityDao.Properties.Did.eq(did))
                .orderDesc(BloodEntityDao.Properties.Sbp).limit(1)
                .unique();
    }

    //查询血压收缩压最小值
    public BloodEntity queryBloodMinSbp(long did, long startTime, long endTime) {
        return bloodEntityDao.queryBuilder()
                .where(BloodEntityDao.Properties.Time.between(startTime, endTime))
                .where(BloodEntityDao.Properties.Did.eq(did))
                .orderAsc(BloodEntityDao.Properties.Sbp).limit(1)
                .unique();
    }

    //查询血压舒张压最大值
    public BloodEntity queryBloodMaxDbp(long did, long startTime, long endTime) {
        return bloodEntityDao.queryBuilder()
                .where(BloodEntityDao.Properties.Time.between(startTime, endTime))
                .where(BloodEntityDao.Properties.Did.eq(did))
                .orderDesc(BloodEntityDao.Properties.Dbp).limit(1)
                .unique();
    }

    //查询血压舒张压最小值
    public BloodEntity queryBloodMinDbp(long did, long startTime, long endTime) {
        return bloodEntityDao.queryBuilder()
                .where(BloodEntityDao.Properties.Time.between(startTime, endTime))
                .where(BloodEntityDao.Properties.Did.eq(did))
                .orderAsc(BloodEntityDao.Properties.Dbp).limit(1)
                .unique();
    }

    //查询血压 收缩压与舒张压 最大差值
    public BloodDiffEntity queryBloodMaxDiff(long did, long startTime, long endTime) {
        BloodDiffEntity bloodEntity = new BloodDiffEntity();
        // In a query with max(), SQLite fills the bare SBP and DBP columns from the row that holds
        // the maximum, so the pair belongs to the reading with the widest gap. For readings 130/80
        // and 150/90 the gaps are 50 and 60, so the entity gets 150 and 90. The gap itself, column
        // m, is not stored. Column names are case-insensitive in SQLite, so sbp and SBP refer to
        // the same column.
        String sql = "select max(sbp-dbp) as m,SBP,DBP FROM "
                + "BLOOD_ENTITY where time"
                + ">= ? and time<=? and "
                + BloodEntityDao.Properties.Did.columnName + "=? order by m desc limit 1";
        LogUtils.i(TAG, "sql:" + sql);
        Cursor cursor = null;
        try {
            cursor = daoSession.getDatabase().rawQuery(sql, new String[]{startTime + "", endTime + "", did + ""});
            while (cursor.moveToNext()) {
                bloodEntity.setSbp(cursor.getInt(1));
                bloodEntity.setDbp(cursor.getInt(2));
            }
            cursor.close();
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bloodEntity;
    }


    //查询血压 收缩压与舒张压 最小差值
    public BloodDiffEntity queryBloodMinDiff(long did, long startTime, long endTime) {
        BloodDiffEntity bloodDiffEntity = new BloodDiffEntity();
        // Uses the same SQLite rule as queryBloodMaxDiff, but with min(): the pair comes from the
        // reading with the narrowest gap. With readings 130/80 and 150/90 the gaps are 50 and 60,
        // so the entity gets 130 and 80.
        String sql = "select min(sbp-dbp) as m,SBP,DBP FROM "
                + "BLOOD_ENTITY where time"
                + ">= ? and time<=? and "
                + BloodEntityDao.Properties.Did.columnName + "=? order by m limit 1";
        LogUtils.i(TAG, "sql:" + sql);
        Cursor cursor = null;
        try {
            cursor = daoSession.getDatabase().rawQuery(sql, new String[]{startTime + "", endTime + "", did + ""});
            while (cursor.moveToNext()) {
                bloodDiffEntity.setSbp(cursor.getInt(1));
                bloodDiffEntity.setDbp(cursor.getInt(2));
            }
            cursor.close();
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bloodDiffEntity;
    }

    //查询血压收缩压和舒张压的平均差
    public int queryBloodAvgDiff(long did, long startTime, long endTime) {
        // An aggregate without group by always yields exactly one row, so the loop body runs once
        // and returns the average gap with its fraction dropped. For example, gaps of 50 and 55
        // average 52.5 and return 52. The final return 0 is reached after an exception.
        String sql = "select avg(" + BloodEntityDao.Properties.Sbp.columnName + "-"
                + BloodEntityDao.Properties.Dbp.columnName
                + ") FROM BLOOD_ENTITY where time>= ? and time<=? and "
                + BloodEntityDao.Properties.Did.columnName + "=?";
        LogUtils.i(TAG, "sql:" + sql);
        Cursor cursor = null;
        try {
            cursor = daoSession.getDatabase().rawQuery(sql, new String[]{startTime + "", endTime + "", did + ""});
            while (cursor.moveToNext()) {
                int value = cursor.getInt(0);
                cursor.close();
                return value;
            }
            cursor.close();
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    //查询血压过低次数
    public int queryBloodLow(long did, long startTime, long endTime) {
        // count(level=5 or null) counts only level-5 rows. The comparison gives 1 or 0; "1 or
        // null" is 1, while "0 or null" is null, and count skips nulls. Levels 0, 5, 5 and 2
        // therefore give 2. The aggregate returns a single row, so the loop returns on its first
        // pass.
        String sql = "select count(" + BloodEntityDao.Properties.Level.columnName + "=5 or null"
                + ") FROM BLOOD_ENTITY where time>= ? and time<=? and "
                + BloodEntityDao.Properties.Did.columnName + "=?";
        LogUtils.i(TAG, "sql:" + sql);
        Cursor cursor = null;
        try {
            cursor = daoSession.getDatabase().rawQuery(sql, new String[]{startTime + "", endTime + "", did + ""});
            while (cursor.moveToNext()) {
                int value = cursor.getInt(0);
                cursor.close();
                return value;
            }
            cursor.close();
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    //查询血压平均值
    public BloodAvgEntity queryBloodAvg(long did, long startTime, long endTime) {
        BloodAvgEntity bloodAvgEntity = new BloodAvgEntity();
        // Both averages are read as whole numbers with the fraction dropped. The aggregate always
        // returns one row, and its values overwrite whatever the new entity held.
        String sql = "select avg(" + BloodEntityDao.Properties.Sbp.columnName + ")"
                + ",avg(" + BloodEntityDao.Properties.Dbp.columnName
                + ") FROM BLOOD_ENTITY where time>= ? and time<=? and "
                + BloodEntityDao.Properties.Did.columnName + "=?";
        LogUtils.i(TAG, "sql:" + sql);
        Cursor cursor = null;
        try {
            cursor = daoSession.getDatabase().rawQuery(sql, new String[]{startTime + "", endTime + "", did + ""});
            while (cursor.moveToNext()) {
                bloodAvgEntity.setSbp(cursor.getInt(0));
                bloodAvgEntity.setDbp(cursor.getInt(1));
            }
            cursor.close();
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bloodAvgEntity;
    }

    //查询血压各等级数量
    public BloodLevelEntity queryBloodLevel(long did, long startTime, long endTime) {
        BloodLevelEntity bloodLevelEntity = new BloodLevelEntity();
        // Counts all six levels, 0 to 5, in a single pass using the "= n or null" counting idiom.
        // For example, levels 0, 0, 3 and 5 in range give level0 2, level3 1, level5 1 and 0 for
        // the others.
        String sql = "select count(" + BloodEntityDao.Properties.Level.columnName + "=0 or null"
                + "),count(" + BloodEntityDao.Properties.Level.columnName + "=1 or null"
                + "),count(" + BloodEntityDao.Properties.Level.columnName + "=2 or null"
                + "),count(" + BloodEntityDao.Properties.Level.columnName + "=3 or null"
                + "),count(" + BloodEntityDao.Properties.Level.columnName + "=4 or null"
                + "),count(" + BloodEntityDao.Properties.Level.columnName + "=5 or null"
                + ") FROM BLOOD_ENTITY where time>= ? and time<=? and "
                + BloodEntityDao.Properties.Did.columnName + "=?";
        LogUtils.i(TAG, "sql:" + sql);
        LogUtils.i(TAG, "startTime:" + startTime + " endTime:" + endTime + " Did:" + did);
        Cursor cursor = null;
        try {
            cursor = daoSession.getDatabase().rawQuery(sql, new String[]{startTime + "", endTime + "", did + ""});
            while (cursor.moveToNext()) {
                bloodLevelEntity.setLevel0(cursor.getInt(0));
                bloodLevelEntity.setLevel1(cursor.getInt(1));
                bloodLevelEntity.setLevel2(cursor.getInt(2));
                bloodLevelEntity.setLevel3(cursor.getInt(3));
                bloodLevelEntity.setLevel4(cursor.getInt(4));
                bloodLevelEntity.setLevel5(cursor.getInt(5));
            }
            cursor.close();
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bloodLevelEntity;
    }

    //查询某段时间的日历标记列表
    public List<BloodChartMarkEntity> queryBloodMarkList(long did, long startTime, long endTime) {
        List<BloodChartMarkEntity> list = new ArrayList<>();
        // Produces one calendar entry per day in the inclusive range, ordered by time. Each row
        // carries the day's record count, the number of records whose level is not 0, average
        // systolic and diastolic values, and the Day text.
        String sql = "select count(" + BloodEntityDao.Properties.Time.columnName
                + "),count(" + BloodEntityDao.Properties.Level.columnName + "!=0 or null"
                + "),avg(" + BloodEntityDao.Properties.Sbp.columnName
                + "),avg(" + BloodEntityDao.Properties.Dbp.columnName
                + "),day FROM BLOOD_ENTITY where "
                + BloodEntityDao.Properties.Time.columnName + " >= ? and "
                + BloodEntityDao.Properties.Time.columnName + "<=? and "
                + BloodEntityDao.Properties.Did.columnName + "=? group by "
                + BloodEntityDao.Properties.Day.columnName + " order by "
                + BloodEntityDao.Properties.Time.columnName;
        LogUtils.i(TAG, "sql:" + sql);
        Cursor cursor = null;
        try {
            cursor = daoSession.getDatabase().rawQuery(sql, new String[]{startTime + "", endTime + "", did + ""});
            LogUtils.i(TAG, "count:" + cursor.getCount());
            while (cursor.moveToNext()) {
                BloodChartMarkEntity bloodChartMarkEntity = new BloodChartMarkEntity();
                // A group exists only if the day has at least one record in range, so hasRecord is
                // true on every row and type ends up 1 or 2. An exception overrides it: a day with
                // three records, one of them at level 2, gets type 2.
                boolean hasRecord = cursor.getInt(0) > 0;
                boolean hasException = cursor.getInt(1) > 0;
                int type = 0;
                if (hasRecord) {
                    type = 1;
                }
                if (hasException) {
                    type = 2;
                }
                bloodChartMarkEntity.setType(type);
                bloodChartMarkEntity.setSbpAvg(cursor.getInt(2));
                bloodChartMarkEntity.setDbpAvg(cursor.getInt(3));
                bloodChartMarkEntity.setDay(cursor.getString(4));
                list.add(bloodChartMarkEntity);
            }
            cursor.close();
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    //查询某段时间起至当前的日历标记列表
    public Map<String, Calendar> queryBloodMarkList(long did, long startTime) {
        // Uses a strictly greater-than start and no upper bound, so it covers everything after
        // startTime up to the newest record. Days with any non-zero level get the scheme text
        // "error"; days with records get the fixed scheme color, otherwise 0.
        Map<String, Calendar> map = new HashMap<>();
        String sql = "select count(" + BloodEntityDao.Properties.Time.columnName
                + "),count(" + BloodEntityDao.Properties.Level.columnName + "!=0 or null"
                + ")," + BloodEntityDao.Properties.Day.columnName + " FROM "
                + "BLOOD_ENTITY where "
                + BloodEntityDao.Properties.Time.columnName + " > ? and "
                + BloodEntityDao.Properties.Did.columnName + "=? group by "
                + BloodEntityDao.Properties.Day.columnName;
        LogUtils.i(TAG, "sql:" + sql);
        // The Day text is parsed as year-month-day with the default locale. A value that fails to
        // parse throws, which ends the loop and returns the days collected so far.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date;
        java.util.Calendar cal = java.util.Calendar.getInstance();
        Cursor cursor = null;
        try {
            cursor = daoSession.getDatabase().rawQuery(sql, new String[]{startTime + "", did + ""});
            LogUtils.i(TAG, "count:" + cursor.getCount());
            while (cursor.moveToNext()) {
                boolean hasRecord = cursor.getInt(0) > 0;
                boolean hasException = cursor.getInt(1) > 0;
                date = sdf.parse(cursor.getString(2));
                cal.setTime(date);
                // java.util.Calendar numbers months from 0, so 1 is added to give 1 to 12 for the
                // calendar view's Calendar.
                Calendar calendar = getSchemeCalendar(cal.get(java.util.Calendar.YEAR), cal.get(java.util.Calendar.MONTH) + 1,
                        cal.get(java.util.Calendar.DAY_OF_MONTH), hasRecord ? 0x3DFFABAB : 0, hasException ? "error" : "");
                // The key is the view Calendar's own toString, and grouping by day gives one row
                // per date, so each day maps to one marker.
                map.put(calendar.toString(), calendar);
            }
            cursor.close();
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        }
        return map;
    }

    //endregion


    //region 心率

    //查询某段时间的心率日历标记列表
    public List<HeartChartMarkEntity> queryHeartMarkList(long did, long startTime, long endTime) {
        // Builds the heart-rate version of the calendar entries. Here a record counts as an
        // exception when its State is not 1; states 1, 1 and 2 on one day give type 2. The day's
        // average rate is read as a whole number, with the fraction dropped.
        List<HeartChartMarkEntity> list = new ArrayList<>();
        String sql = "select count(" + HeartEntityDao.Properties.Time.columnName
                + "),count(" + HeartEntityDao.Properties.State.columnName + "!=1 or null"
                + "),avg(" + HeartEntityDao.Properties.HeartRate.columnName
                + ")," + HeartEntityDao.Properties.Day.columnName
                + " FROM HEART_ENTITY where "
                + HeartEntityDao.Properties.Time.columnName + " >= ? and "
                + HeartEntityDao.Properties.Time.columnName + " <= ? and "
                + HeartEntityDao.Properties.Did.columnName + " = ? group by "
                + HeartEntityDao.Properties.Day.columnName + " order by "
                + HeartEntityDao.Properties.Time.columnName;
        LogUtils.i(TAG, "sql:" + sql);
        Cursor cursor = null;
        try {
            cursor = daoSession.getDatabase().rawQuery(sql, new String[]{startTime + "", endTime + "", did + ""});
            LogUtils.i(TAG, "count:" + cursor.getCount());
            while (cursor.moveToNext()) {
                HeartChartMarkEntity heartChartMarkEntity = new HeartChartMarkEntity();
                boolean hasRecord = cursor.getInt(0) > 0;
                boolean hasException = cursor.getInt(1) > 0;
                int type = 0;
                if (hasRecord) {
                    type = 1;
                }
                if (hasException) {
                    type = 2;
                }
                heartChartMarkEntity.setType(type);
                heartChartMarkEntity.setAvg(cursor.getInt(2));
                heartChartMarkEntity.setDay(cursor.getString(3));
                list.add(heartChartMarkEntity);
            }
            cursor.close();
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    //查询某段时间起至当前的心率日历标记列表
    public Map<String, Calendar> queryHeartMarkList(long did, long startTime) {
        Map<String, Calendar> map = new HashMap<>();
        // Heart-rate version of the open-ended calendar map. It counts records after startTime and
        // marks a day "error" when any State is not 1; the parsing and keying match
        // queryBloodMarkList with a single time argument.
        String sql = "select count(" + HeartEntityDao.Properties.Time.columnName
                + "),count(" + HeartEntityDao.Properties.State.columnName + "!=1 or null"
                + ")," + HeartEntityDao.Properties.Day.columnName + " FROM "
                + "HEART_ENTITY where "
                + HeartEntityDao.Properties.Time.columnName + " > ? and "
                + HeartEntityDao.Properties.Did.columnName + "=? group by "
                + BloodEntityDao.Properties.Day.columnName;
        LogUtils.i(TAG, "sql:" + sql);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date;
        java.util.Calendar cal = java.util.Calendar.getInstance();
        Cursor cursor = null;
        try {
            cursor = daoSession.getDatabase().rawQuery(sql, new String[]{startTime + "", did + ""});
            LogUtils.i(TAG, "count:" + cursor.getCount());
            while (cursor.moveToNext()) {
                boolean hasRecord = cursor.getInt(0) > 0;
                boolean hasException = cursor.getInt(1) > 0;
                date = sdf.parse(cursor.getString(2));
                cal.setTime(date);
                Calendar calendar = getSchemeCalendar(cal.get(java.util.Calendar.YEAR), cal.get(java.util.Calendar.MONTH) + 1,
                        cal.get(java.util.Calendar.DAY_OF_MONTH), hasRecord ? 0x3DFFABAB : 0, hasException ? "error" : "");
                map.put(calendar.toString(), calendar);
            }
            cursor.close();
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        }
        return map;
    }

    /**
     * Unlike the other insert methods, this one uses insertOrReplace, so a record whose key
     * already exists overwrites the stored row instead of being added again. A null list is
     * ignored, and the whole batch runs in one transaction.
     */
    public void insertHeartList(List<HeartEntity> list) throws Exception {
        if (list == null) {
            return;
        }
        heartEntityDao.insertOrReplaceInTx(list);
    }

    //查询最后一次心率
    public HeartEntity queryLastHeart(long did, long startTime) {
        // Returns the newest heart record at or after startTime, or null if there is none;
        // limit(1) keeps unique() to a single row.
        return heartEntityDao.queryBuilder()
                .where(HeartEntityDao.Properties.Time.ge(startTime))
                .where(HeartEntityDao.Properties.Did.eq(did))
                .orderDesc(HeartEntityDao.Properties.Time).limit(1)
                .unique();
    }

    //查询心率 日图表
    public List<HeartEntity> queryHeartChart(long did, String day) {
        // Returns one day's heart records, oldest first, ready to plot along a time axis.
        return heartEntityDao.queryBuilder()
                .where(HeartEntityDao.Properties.Day.eq(day))
                .where(HeartEntityDao.Properties.Did.eq(did))
                .orderAsc(HeartEntityDao.Properties.Time)
                .list();
    }

    //查询某段时间的心率列表
    public List<HeartEntity> queryHeartList(long did, long startTime, long endTime) {
        // Same filter and order as queryHeartChart with did, startTime and endTime: inclusive
        // range, oldest first.
        return heartEntityDao.queryBuilder()
                .where(HeartEntityDao.Properties.Time.between(startTime, endTime))
                .where(HeartEntityDao.Properties.Did.eq(did))
                .orderAsc(HeartEntityDao.Properties.Time)
                .list();
    }

    //查询心率 日图表（指定状态）
    public List<HeartEntity> queryHeartChart(long did, String day, int level) {
        // The level argument is compared with the State column, so only readings in that state for
        // the given day are returned, oldest first.
        return heartEntityDao.queryBuilder()
                .where(HeartEntityDao.Properties.Day.eq(day))
                .where(HeartEntityDao.Properties.State.eq(level))
                .where(HeartEntityDao.Properties.Did.eq(did))
                .orderAsc(HeartEntityDao.Properties.Time)
                .list();
    }

    //查询某段时间的心率图表数据
    public List<HeartEntity> queryHeartChart(long did, long startTime, long endTime) {
        return heartEntityDao.queryBuilder()
                .where(HeartEntityDao.Properties.Time.between(startTime, endTime))
                .where(HeartEntityDao.Properties.Did.eq(did))
                .orderAsc(HeartEntityDao.Properties.Time)
                .list();
    }

    //查询心率 最后四次指定状态心率
    public List<HeartEntity> queryHeartExceptionList(long did, long startTime, long endTime, int level) {
        // Returns up to four of the newest records in the inclusive range whose State equals
        // level, newest first.
        return heartEntityDao.queryBuilder()
                .where(HeartEntityDao.Properties.Time.between(startTime, endTime))
                .where(HeartEntityDao.Properties.Did.eq(did))
                .where(HeartEntityDao.Properties.State.eq(level))
                .orderDesc(HeartEntityDao.Properties.Time)
                .limit(4)
                .list();
    }


    //查询某指标心率 全部记录
    public List<HeartEntity> queryHeartListOrderDesc(long did, int level) {
        // Passing two conditions in one where call joins them with AND, the same as chaining two
        // where calls. There is no time bound.
        return heartEntityDao.queryBuilder()
                .where(HeartEntityDao.Properties.State.eq(level),
                        HeartEntityDao.Properties.Did.eq(did))
                .orderDesc(HeartEntityDao.Properties.Time)
                .list();
    }

    //查询心率类型数据
    public HeartTypeDataEntity queryHeartTypeData(long did, long startTime, long endTime) {
        // Each of the six scalar subqueries takes the minimum or maximum heart rate for one state
        // (0, 1 or 2) in the range and for the device. The start, end and did values are written
        // straight into the SQL text instead of being bound, so rawQuery receives no arguments.
        HeartTypeDataEntity entity = new HeartTypeDataEntity();
        String minTooLowHeart = "(select min(heart_Rate) from HEART_ENTITY where "
                + "State=0 and time>=" + startTime + " and "
                + "time<=" + endTime + " and "
                + "did=" + did + ")";

        String maxTooLowHeart = "(select max(heart_Rate) from HEART_ENTITY where "
                + "State=0 and time>=" + startTime + " and "
                + "time<=" + endTime + " and "
                + "did=" + did + ")";

        String minNormalHeart = "(select min(heart_Rate) from HEART_ENTITY where "
                + "State=1 and time>=" + startTime + " and "
                + "time<=" + endTime + " and "
                + "did=" + did + ")";

        String maxNormalHeart = "(select max(heart_Rate) from HEART_ENTITY where "
                + "State=1 and time>=" + startTime + " and "
                + "time<=" + endTime + " and "
                + "did=" + did + ")";

        String minTooHighHeart = "(select min(heart_Rate) from HEART_ENTITY where "
                + "State=2 and time>=" + startTime + " and "
                + "time<=" + endTime + " and "
                + "did=" + did + ")";

        String maxTooHighHeart = "(select max(heart_Rate) from HEART_ENTITY where "
                + "State=2 and time>=" + startTime + " and "
                + "time<=" + endTime + " and "
                + "did=" + did + ")";

        // The outer select over HEART_ENTITY with limit 1 only supplies a single row that carries
        // the six subquery values. If the table holds no rows for any device, no row comes back
        // and the entity keeps its initial values.
        String sql = "select " + minTooLowHeart + "," + maxTooLowHeart
                + "," + minNormalHeart + "," + maxNormalHeart
                + "," + minTooHighHeart + "," + maxTooHighHeart +
                " from HEART_ENTITY limit 1";

        LogUtils.i(TAG, "sql:" + sql);
        Cursor cursor = null;
        try {
            cursor = daoSession.getDatabase().rawQuery(sql, null);
            while (cursor.moveToNext()) {
                int minTooLow = cursor.getInt(0);
                int maxTooLow = cursor.getInt(1);
                String strTooLow = "--";
                // The code treats a minimum and maximum that are both 0 as no readings for that
                // state and shows "--". Otherwise it shows the range, so a minimum of 48 and a
                // maximum of 55 become "48-55". The normal and too-high states below are handled
                // the same way.
                if (minTooLow != 0 || maxTooLow != 0) {
                    strTooLow = minTooLow + "-" + maxTooLow;
                }
                entity.setTooLowValue(strTooLow);

                int minNormal = cursor.getInt(2);
                int maxNormal = cursor.getInt(3);
                String strNormal = "--";
                if (minNormal != 0 || maxNormal != 0) {
                    strNormal = minNormal + "-" + maxNormal;
                }
                entity.setNormalValue(strNormal);

                int minTooHigh = cursor.getInt(4);
                int maxTooHigh = cursor.getInt(5);
                String strTooHigh = "--";
                if (minTooHigh != 0 || maxTooHigh != 0) {
                    strTooHigh = minTooHigh + "-" + maxTooHigh;
                }
                entity.setTooHighValue(strTooHigh);
            }
            cursor.close();
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        }

        return entity;
    }

    //查询心率表格数据
    public List<HighOrLowChartDataEntity> queryHeartChartOrderDesc(long did, long startTime, long endTime, int level) {
        List<HighOrLowChartDataEntity> list = new ArrayList<>();
        // For one state, produces each day's highest and lowest rate in the inclusive range,
        // newest day first. The bare time column comes from one of the day's rows, so it marks the
        // day, and ordering by it sorts whole days.
        String sql = "select max(" + HeartEntityDao.Properties.HeartRate.columnName + ")" +
                ",min(" + HeartEntityDao.Properties.HeartRate.columnName + ")," + HeartEntityDao.Properties.Time.columnName
                + " FROM HEART_ENTITY where "
                + HeartEntityDao.Properties.Time.columnName + ">= ? and "
                + HeartEntityDao.Properties.Time.columnName + "<=? and "
                + HeartEntityDao.Properties.State.columnName + "=? and "
                + HeartEntityDao.Properties.Did.columnName + "=? group by "
                + HeartEntityDao.Properties.Day.columnName + " order by "
                + HeartEntityDao.Properties.Time.columnName + " desc";
        LogUtils.i(TAG, "sql:" + sql);
        Cursor cursor = null;
        try {
            // There are four placeholders here, bound in order: start, end, state level, did.
            cursor = daoSession.getDatabase().rawQuery(sql, new String[]{startTime + "", endTime + "", level + "", did + ""});
            while (cursor.moveToNext()) {
                HighOrLowChartDataEntity entity = new HighOrLowChartDataEntity();
                entity.setHigh(cursor.getInt(0));
                entity.setLow(cursor.getInt(1));
                entity.setTime(cursor.getLong(2));
                list.add(entity);
            }
            cursor.close();
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    //查询心率平均值
    public HeartAvgEntity queryHeartAvg(long did, long startTime, long endTime) {
        HeartAvgEntity heartAvgEntity = new HeartAvgEntity();
        // Returns the average heart rate in the inclusive range, read as a whole number. The
        // aggregate always returns one row.
        String sql = "select avg(" + HeartEntityDao.Properties.HeartRate.columnName + ")"
                + " FROM HEART_ENTITY where "
                + HeartEntityDao.Properties.Time.columnName + ">= ? and "
                + HeartEntityDao.Properties.Time.columnName + "<=? and "
                + HeartEntityDao.Properties.Did.columnName + "=?";
        LogUtils.i(TAG, "sql:" + sql);
        Cursor cursor = null;
        try {
            cursor = daoSession.getDatabase().rawQuery(sql, new String[]{startTime + "", endTime + "", did + ""});
            while (cursor.moveToNext()) {
                heartAvgEntity.setHeartRate(cursor.getInt(0));
            }
            cursor.close();
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        }
        return heartAvgEntity;
    }

    //查询心率表格数据
    public List<HighOrLowChartDataEntity> queryHeartChart(long did, long startTime, long endTime, int level) {
        List<HighOrLowChartDataEntity> list = new ArrayList<>();
        // Same per-day maximum and minimum for one state as queryHeartChartOrderDesc, but without
        // an order by, so the days arrive in SQLite's grouping order.
        String sql = "select max(" + HeartEntityDao.Properties.HeartRate.columnName + ")"
                + ",min(" + HeartEntityDao.Properties.HeartRate.columnName + ")"
                + "," + HeartEntityDao.Properties.Time.columnName
                + " FROM HEART_ENTITY where "
                + HeartEntityDao.Properties.Time.columnName + ">= ? and "
                + HeartEntityDao.Properties.Time.columnName + "<=? and "
                + HeartEntityDao.Properties.State.columnName + "=? and "
                + HeartEntityDao.Properties.Did.columnName + "=? group by "
                + HeartEntityDao.Properties.Day.columnName;
        LogUtils.i(TAG, "sql:" + sql);
        Cursor cursor = null;
        try {
            cursor = daoSession.getDatabase().rawQuery(sql, new String[]{startTime + "", endTime + "", level + "", did + ""});
            while (cursor.moveToNext()) {
                HighOrLowChartDataEntity entity = new HighOrLowChartDataEntity();
                entity.setHigh(cursor.getInt(0));
                entity.setLow(cursor.getInt(1));
                entity.setTime(cursor.getLong(2));
                list.add(entity);
            }
            cursor.close();
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
    //endregion

    //region 体温

    public void insertTempList(List<TempEntity> list) {
        // A null list is ignored. Otherwise all temperature records are inserted in one
        // transaction.
        if (list == null) {
            return;
        }
        tempEntityDao.insertInTx(list);
    }

    //查询某段时间的体温表格数据
    public List<TempChartMarkEntity> queryTempMark(long did, long startTime, long endTime) {
        List<TempChartMarkEntity> list = new ArrayList<>();
        // Produces one calendar entry per day in the inclusive range, ordered by time. The average
        // temperature is read as a double, so its fraction is kept. Every returned day has at
        // least one record, so type is always 1 here.
        String sql = "select count(" + TempEntityDao.Properties.Time.columnName + ")"
                + ",avg(" + TempEntityDao.Properties.BodyTemperature.columnName + ")"
                + "," + TempEntityDao.Properties.Day.columnName
                + " FROM TEMP_ENTITY where "
                + TempEntityDao.Properties.Time.columnName + " >= ? and "
                + TempEntityDao.Properties.Time.columnName + " <=? and "
                + TempEntityDao.Properties.Did.columnName + " =? group by "
                + TempEntityDao.Properties.Day.columnName + " order by "
                + TempEntityDao.Properties.Time.columnName;
        LogUtils.i(TAG, "sql:" + sql);
        Cursor cursor = null;
        try {
            cursor = daoSession.getDatabase().rawQuery(sql, new String[]{startTime + "", endTime + "", did + ""});
            LogUtils.i(TAG, "count:" + cursor.getCount());
            while (cursor.moveToNext()) {
                TempChartMarkEntity tempChartMarkEntity = new TempChartMarkEntity();
                boolean hasRecord = cursor.getInt(0) > 0;
                tempChartMarkEntity.setType(hasRecord ? 1 : 0);
                tempChartMarkEntity.setAvg(cursor.getDouble(1));
                tempChartMarkEntity.setDay(cursor.getString(2));
                list.add(tempChartMarkEntity);
            }
            cursor.close();
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }


    //查询体温平均值
    public TempAvgEntity queryTempAvg(long did, long startTime, long endTime) {
        TempAvgEntity tempAvgEntity = new TempAvgEntity();
        // Returns the average temperature in the inclusive range as a double. The aggregate always
        // returns one row, which the loop reads once.
        String sql = "select avg(" + TempEntityDao.Properties.BodyTemperature.columnName + ")"
                + " FROM TEMP_ENTITY where "
                + TempEntityDao.Properties.Time.columnName + " >= ? and "
                + TempEntityDao.Properties.Time.columnName + " <=? and "
                + TempEntityDao.Properties.Did.columnName + " =?";
        LogUtils.i(TAG, "sql:" + sql);
        Cursor cursor = null;
        try {
            cursor = daoSession.getDatabase().rawQuery(sql, new String[]{startTime + "", endTime + "", did + ""});
            LogUtils.i(TAG, "count:" + cursor.getCount());
            while (cursor.moveToNext()) {
                tempAvgEntity.setTemperature(cursor.getDouble(0));
            }
            cursor.close();
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        }
        return tempAvgEntity;
    }

    //查询某段时间起至当前的日历标记列表
    public Map<String, Calendar> queryTempMark(long did, long startTime) {
        Map<String, Calendar> map = new HashMap<>();
        // Temperature version of the open-ended calendar map, counting records after startTime. It
        // has no exception rule, so the scheme text is always empty, and the Day text is parsed
        // with the format from TimeSUtils.getYMDDateFormat().
        String sql = "select count(" + TempEntityDao.Properties.Time.columnName
                + ")," + TempEntityDao.Properties.Day.columnName
                + " FROM TEMP_ENTITY where "
                + TempEntityDao.Properties.Time.columnName + " > ? and "
                + TempEntityDao.Properties.Did.columnName + "=? group by "
                + TempEntityDao.Properties.Day.columnName;
        LogUtils.i(TAG, "sql:" + sql);
        java.util.Calendar cal = java.util.Calendar.getInstance();
        Cursor cursor = null;
        try {
            cursor = daoSession.getDatabase().rawQuery(sql, new String[]{startTime + "", did + ""});
            LogUtils.i(TAG, "count:" + cursor.getCount());
            while (cursor.moveToNext()) {
                boolean hasRecord = cursor.getInt(0) > 0;
                String dayDate = cursor.getString(1);
                LogUtils.i(TAG, "dayDate:" + dayDate);
                Date date = TimeSUtils.getYMDDateFormat().parse(dayDate);
                cal.setTime(date);
                Calendar calendar = getSchemeCalendar(cal.get(java.util.Calendar.YEAR), cal.get(java.util.Calendar.MONTH) + 1,
                        cal.get(java.util.Calendar.DAY_OF_MONTH), hasRecord ? 0x3DFFABAB : 0, "");
                map.put(calendar.toString(), calendar);
            }
            cursor.close();
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        }
        return map;
    }

    /**
     * 查询日体温图表数据
     */
    public List<TempEntity> queryTempChart(long did, String day) {
        // Returns one day's temperature records for the device, with no ordering clause.
        return tempEntityDao.queryBuilder()
                .where(TempEntityDao.Properties.Day.eq(day))
                .where(TempEntityDao.Properties.Did.eq(did))
                .list();
    }

    public List<TempHighOrLowChartDataEntity> queryTempChartOrderDesc(long did, long startTime, long endTime) {
        // Builds the query for each day's highest and lowest temperature in the inclusive range,
        // newest day first. Reading the result is left to the shared queryTempChart that takes an
        // SQL string.
        String sql = "select max(" + TempEntityDao.Properties.BodyTemperature.columnName + ")" +
                ",min(" + TempEntityDao.Properties.BodyTemperature.columnName + ")," + TempEntityDao.Properties.Time.columnName
                + " FROM TEMP_ENTITY where "
                + TempEntityDao.Properties.Time.columnName + ">= ? and "
                + TempEntityDao.Properties.Time.columnName + "<=? and "
                + TempEntityDao.Properties.Did.columnName + "=? group by "
                + TempEntityDao.Properties.Day.columnName + " order by "
                + TempEntityDao.Properties.Time.columnName + " desc";
        return queryTempChart(sql, did, startTime, endTime);
    }

    public List<TempHighOrLowChartDataEntity> queryTempChart(long did, long startTime, long endTime) {
        // Same per-day highest and lowest temperature as queryTempChartOrderDesc, without an order
        // by.
        String sql = "select max(" + TempEntityDao.Properties.BodyTemperature.columnName + ")"
                + ",min(" + TempEntityDao.Properties.BodyTemperature.columnName + ")"
                + "," + TempEntityDao.Properties.Time.columnName
                + " FROM TEMP_ENTITY where "
                + TempEntityDao.Properties.Time.columnName + ">= ? and "
                + TempEntityDao.Properties.Time.columnName + "<=? and "
                + TempEntityDao.Properties.Did.columnName + "=? group by "
                + TempEntityDao.Properties.Day.columnName;
        return queryTempChart(sql, did, startTime, endTime);
    }

    //查询体温表格数据
    public List<TempHighOrLowChartDataEntity> queryTempChart(String sql, long did, long startTime, long endTime) {
        List<TempHighOrLowChartDataEntity> list = new ArrayList<>();
        LogUtils.i(TAG, "sql:" + sql);
        Cursor cursor = null;
        try {
            cursor = daoSession.getDatabase().rawQuery(sql, new String[]{startTime + "", endTime + "", did + ""});
            while (cursor.moveToNext()) {
                TempHighOrLowChartDataEntity entity = new TempHighOrLowChartDataEntity();
                entity.setHigh(cursor.getDouble(0));
                entity.setLow(cursor.getDouble(1));
                entity.setTime(cursor.getLong(2));
                list.add(entity);
            }
            cursor.close();
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    //查询最近上传体温实体
    public TempEntity getLastTemp(long did) {
        // Returns the newest temperature record of the device with no time bound, or null when the
        // device has none.
        return tempEntityDao.queryBuilder()
                .where(TempEntityDao.Properties.Did.eq(did))
                .orderDesc(TempEntityDao.Properties.Time).limit(1).unique();
    }


    //查询最后一次体温数据
    public TempEntity queryLastTemp(long did, long startTime) {
        // Returns the newest temperature record at or after startTime, or null if there is none.
        return tempEntityDao.queryBuilder()
                .where(TempEntityDao.Properties.Time.ge(startTime))
                .where(TempEntityDao.Properties.Did.eq(did))
                .orderDesc(TempEntityDao.Properties.Time).limit(1)
                .unique();
    }

    //endregion

    //region 血氧

    public void insertOxygenList(List<OxygenEntity> list) {
        // A null list is ignored. The oxygen DAO is fetched from the session on each call rather
        // than cached, and the batch is inserted in one transaction.
        if (list == null) {
            return;
        }
        session.getOxygenEntityDao().insertInTx(list);
    }

    //查询某段时间的血氧记录（按时间升序）
    public List<OxygenEntity> queryOxygenList(long did, long startTime, long endTime) {
        return session.getOxygenEntityDao().queryBuilder()
                .where(OxygenEntityDao.Properties.Time.between(startTime, endTime))
                .where(OxygenEntityDao.Properties.Did.eq(did))
                .orderAsc(OxygenEntityDao.Properties.Time)
                .list();
    }

    //查询某段时间每天的血氧最高、最低值；desc 为 true 时新的一天在前
    public List<HighOrLowChartDataEntity> queryHighOrLowList(long did, long startTime, long endTime, boolean desc) {
        List<HighOrLowChartDataEntity> list = new ArrayList<>();
        // Groups by Day and returns each day's highest and lowest oxygen value together with the
        // day's latest time. "order by 3" refers to that third column, max(time), so days are
        // sorted by their last reading. For example, a day with 97 and later 93 gives high 97, low
        // 93 and the time of the 93 reading.
        String sql = "select max(" + OxygenEntityDao.Properties.Oxygen.columnName + "),min("
                + OxygenEntityDao.Properties.Oxygen.columnName + "),max(" + OxygenEntityDao.Properties.Time.columnName
                + ") FROM OXYGEN_ENTITY where "
                + OxygenEntityDao.Properties.Time.columnName + ">= ? and "
                + OxygenEntityDao.Properties.Time.columnName + "<=? and "
                + OxygenEntityDao.Properties.Did.columnName + "=? group by "
                + OxygenEntityDao.Properties.Day.columnName + " order by 3" + (desc ? " desc" : "");
        Cursor cursor = null;
        try {
            cursor = daoSession.getDatabase().rawQuery(sql, new String[]{startTime + "", endTime + "", did + ""});
            while (cursor.moveToNext()) {
                HighOrLowChartDataEntity entity = new HighOrLowChartDataEntity();
                entity.setHigh(cursor.getInt(0));
                entity.setLow(cursor.getInt(1));
                entity.setTime(cursor.getLong(2));
                list.add(entity);
            }
            cursor.close();
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    //查询某段时间的异常血氧记录（新的在前）；level 为 0 时取所有非正常的记录
    public List<OxygenEntity> queryExceptionList(long did, long startTime, long endTime, int level) {
        // level 0 selects every state other than OxygenEntity.LEVEL_NORMAL; any other value
        // selects that exact state. Results cover the inclusive range, newest first.
        return session.getOxygenEntityDao().queryBuilder()
                .where(OxygenEntityDao.Properties.Time.between(startTime, endTime))
                .where(OxygenEntityDao.Properties.Did.eq(did))
                .where(level == 0 ? OxygenEntityDao.Properties.State.notEq(OxygenEntity.LEVEL_NORMAL)
                        : OxygenEntityDao.Properties.State.eq(level))
                .orderDesc(OxygenEntityDao.Properties.Time)
                .list();
    }

    //查询某段时间的血氧记录；desc 为 true 时新的在前，limit 为 0 时不限条数
    public List<OxygenEntity> queryDayList(long did, long startTime, long endTime, boolean desc, int limit) {
        // Builds the query step by step because both the sort direction and the limit are
        // optional. A limit of 0 or less applies no limit, so every record in the range is
        // returned.
        org.greenrobot.greendao.query.QueryBuilder<OxygenEntity> builder = session.getOxygenEntityDao().queryBuilder()
                .where(OxygenEntityDao.Properties.Time.between(startTime, endTime))
                .where(OxygenEntityDao.Properties.Did.eq(did));
        if (desc) {
            builder.orderDesc(OxygenEntityDao.Properties.Time);
        } else {
            builder.orderAsc(OxygenEntityDao.Properties.Time);
        }
        if (limit > 0) {
            builder.limit(limit);
        }
        return builder.list();
    }

    //endregion

    //region 睡眠

    public void insertSleepList(List<SleepEntity> list) {
        // A null list is ignored. Otherwise the sleep records are inserted in one transaction
        // through a DAO fetched from the session.
        if (list == null) {
            return;
        }
        session.getSleepEntityDao().insertInTx(list);
    }

    //查询某一晚（days 为该晚日期 0 点的秒数）的睡眠片段
    public List<SleepEntity> querySleepDay(long did, long dayTimeSeconds) {
        // dayTimeSeconds must equal the stored DayTimeMillis value exactly. The matching segments
        // are returned in order of their start time.
        return session.getSleepEntityDao().queryBuilder()
                .where(SleepEntityDao.Properties.DayTimeMillis.eq(dayTimeSeconds))
                .where(SleepEntityDao.Properties.Did.eq(did))
                .orderAsc(SleepEntityDao.Properties.StartTime)
                .list();
    }

    //endregion

    /**
     * 获取日历标记对象
     */
    private Calendar getSchemeCalendar(int year, int month, int day, int color, String scheme) {
        // Fills a calendar-view marker with the given date, scheme color and scheme text. The
        // mark-list queries pass color 0 for days without records and the text "error" or "" for
        // exceptions.
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);//如果单独标记颜色、则会使用这个颜色
        calendar.setScheme(scheme);
        return calendar;
    }
}
