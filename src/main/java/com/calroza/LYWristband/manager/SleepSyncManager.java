/*
 * Work runs on the shared cached thread pool as blocking EasyHttp calls, and each returned page is
 * written through DBService. Three MMKV keys per device hold the state: the forward cursor, the
 * backward cursor and the finished flag. A second call made while a sync runs gets false at once.
 * Callbacks arrive on the UI thread.
 */
package com.calroza.LYWristband.manager;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.calroza.LYWristband.database.DBService;
import com.calroza.LYWristband.entity.sleep.SleepEntity;
import com.calroza.LYWristband.http.api.SleepApi;
import com.calroza.LYWristband.http.model.HttpData;
import com.calroza.LYWristband.utils.TimeSUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.model.ResponseClass;
import com.ly.library_base.BaseActivity;
import com.tencent.mmkv.MMKV;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Pulls the sleep pieces of one device into the local database, like OxygenSyncManager: first the
 * new data since the last synced end time, then the history month by month back to the person's
 * record time; the finished flag is set once the history has been walked. Cursors live in MMKV.
 */
public class SleepSyncManager {
    private static final String TAG = "SleepSyncManager";
    private static final String SP_SYNC_SLEEP_END_TIME = "SP_SYNC_SLEEP_END_TIME_";
    private static final String SP_SYNC_SLEEP_START_TIME = "SP_SYNC_SLEEP_START_TIME_";
    private static final String SP_SLEEP_SYNC_FINISHED = "SP_SLEEP_SYNC_FINISHED_";

    private static volatile SleepSyncManager instance;

    private final SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private volatile boolean mSynchronizing;

    public interface Callback {
        void onResult(boolean success);
    }

    public static SleepSyncManager getInstance() {
        if (instance == null) {
            synchronized (SleepSyncManager.class) {
                if (instance == null) {
                    instance = new SleepSyncManager();
                }
            }
        }
        return instance;
    }

    /**
     * New data forward to now, then the history backward; the callback gets true when both went
     * through.
     */
    public void syncSleepData(BaseActivity activity, long did, Callback callback) {
        if (mSynchronizing) {
            if (callback != null) {
                ThreadUtils.runOnUiThread(() -> callback.onResult(false));
            }
            return;
        }
        // The flag is set before the task is queued, so a call that arrives before the worker
        // starts is also turned away.
        mSynchronizing = true;
        ThreadUtils.getCachedPool().execute(() -> {
            MMKV mmkv = MMKV.defaultMMKV();
            long today = TimeSUtils.getThisDayStartTime(System.currentTimeMillis());
            long startTime = mmkv.getLong(SP_SYNC_SLEEP_END_TIME + did, 0L);
            long now = System.currentTimeMillis();
            // A first run has no forward cursor, so it starts at the start of today. The cursor
            // moves only on success, so a failed range is fetched again on the next call.
            boolean success = request(activity, did, startTime == 0L ? today : startTime, now);
            if (success) {
                mmkv.putLong(SP_SYNC_SLEEP_END_TIME + did, now);
            }
            // The record time is multiplied by 1000 to compare with the millisecond cursors. When
            // it is absent, the history reaches back only to the start of this month.
            long lowerBound = mmkv.getLong("SP_CURR_RECORD_TIME", 0L) * 1000;
            if (lowerBound == 0L) {
                lowerBound = TimeSUtils.getThisMonthStartTime(now);
            }
            long endTime = mmkv.getLong(SP_SYNC_SLEEP_START_TIME + did, 0L);
            if (endTime == 0L) {
                // On a first run the backward walk starts at today's start, where the forward
                // request began, so the two ranges meet.
                endTime = today;
            }
            // The loop stops on a failed request or when the screen is finishing. The saved cursor
            // lets the next call resume at the last completed month.
            while (success && activity != null && !activity.isFinishing()) {
                // endTime - 1 keeps a month boundary in the earlier month. For example, an endTime
                // at the 1st at 00:00 yields the previous month's start, so each request spans one
                // calendar month.
                long monthStart = TimeSUtils.getThisMonthStartTime(endTime - 1);
                // The cursor is saved clipped to lowerBound, so once the walk gets there, later
                // calls leave the loop at this first check.
                if (endTime <= lowerBound) {
                    mmkv.putBoolean(SP_SLEEP_SYNC_FINISHED + did, true);
                    break;
                }
                success = request(activity, did, Math.max(monthStart, lowerBound), endTime);
                if (success) {
                    mmkv.putLong(SP_SYNC_SLEEP_START_TIME + did, Math.max(monthStart, lowerBound));
                    endTime = Math.max(monthStart, lowerBound);
                }
            }
            mSynchronizing = false;
            // True only if every request in this run succeeded and the history was finished, in
            // this run or an earlier one.
            final boolean result = success && mmkv.getBoolean(SP_SLEEP_SYNC_FINISHED + did, false);
            if (callback != null) {
                ThreadUtils.runOnUiThread(() -> callback.onResult(result));
            }
        });
    }

    /**
     * One blocking request for [startTime, endTime); its pieces are stored. False on a failure.
     */
    private boolean request(BaseActivity activity, long did, long startTime, long endTime) {
        LogUtils.i(TAG, "request() startTime:" + startTime + " endTime:" + endTime);
        try {
            // execute blocks the worker thread until the reply is parsed, and any error thrown by
            // RequestHandler lands in the catch.
            HttpData<List<SleepEntity>> httpData = EasyHttp.post(activity)
                    .api(new SleepApi().setDid(did)
                            .setSTime(TimeUtils.millis2String(startTime, mSimpleDateFormat))
                            .setETime(TimeUtils.millis2String(endTime, mSimpleDateFormat)))
                    .execute(new ResponseClass<HttpData<List<SleepEntity>>>() {
                    });
            // Empty or missing data is not an error, so the range still counts as synced.
            if (httpData != null && httpData.getData() != null && !httpData.getData().isEmpty()) {
                DBService.getInstance().insertSleepList(httpData.getData());
            }
            return true;
        } catch (Exception e) {
            LogUtils.e(TAG, e);
            return false;
        }
    }
}
