/*
 * Copies a device's blood readings from the server into the local database and tracks progress
 * with per-device time cursors in MMKV, whose keys end in "_" plus the device id. sync queues a
 * worker that fetches from the stored end cursor (or the newest local reading, or the start of
 * today) up to now, and then moves that cursor forward. syncHistory queues a history worker unless
 * mSynchronizing shows one is active; the worker fetches the current month and then walks back one
 * calendar month per request until it passes a stored lower bound or the activity finishes. Both
 * workers run on a cached thread pool and share request, which saves each window and then stores
 * the cursor.
 */
package com.calroza.LYWristband.data;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.model.ResponseClass;
import com.calroza.LYWristband.aop.Log;
import com.calroza.LYWristband.database.DBService;
import com.calroza.LYWristband.entity.blood.BloodEntity;
import com.calroza.LYWristband.http.api.BloodApi;
import com.calroza.LYWristband.http.model.HttpData;
import com.calroza.LYWristband.utils.TimeSUtils;
import com.ly.library_base.BaseActivity;
import com.tencent.mmkv.MMKV;

import java.text.SimpleDateFormat;
import java.util.List;

public class SyncBlood {
    private static SyncBlood mSyncBlood;

    /**
     * Set from when a history worker is queued until it finishes; syncHistory does not start a
     * second one while it is true.
     */
    private volatile boolean mSynchronizing;
    /**
     * SimpleDateFormat keeps mutable state while it formats, and several pool threads may call
     * request at once, so request formats under a lock on this object.
     */
    private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    //标记同步结束的最后存储时间
    private final String SP_SYNC_BLOOD_END_TIME = "SYNC_BLOOD_END_TIME";
    //标记同步开始的存储时间的记录
    public final String SP_SYNC_BLOOD_START_TIME = "SYNC_BLOOD_START_TIME";

    /**
     * Lazily creates one shared instance, so every caller of getInstance shares the flag and the
     * formatter.
     */
    public static SyncBlood getInstance() {
        if (mSyncBlood == null) {
            mSyncBlood = new SyncBlood();
        }
        return mSyncBlood;
    }

    /**
     * Returns at once and is not deduplicated: two calls made close together may both read the
     * same end cursor and request the same window.
     */
    public void sync(BaseActivity activity, long did, OnListener onListener) {
        ThreadUtils.getCachedPool().execute(new SyncRunnable(activity, did, onListener));
    }

    /**
     * Because the method is synchronized, checking and setting the flag is one step, so two
     * callers cannot both pass the check.
     */
    public synchronized void syncHistory(BaseActivity activity, long did, OnListener onListener) {
        if (mSynchronizing) {
            return;
        }
        mSynchronizing = true;
        ThreadUtils.getCachedPool().execute(new SyncHistoryRunnable(activity, did, onListener));
    }
    /**
     * Fetches the window from startTime to endTime for did, saves the rows and records a cursor.
     * With start true, the window's lower edge becomes the history cursor; otherwise its upper
     * edge becomes the recent-data cursor. The HTTP call waits for its response on the calling
     * thread, which is why only the pool workers call this.
     */
    private void request(BaseActivity activity, long did, long startTime, long endTime, boolean start) {
        try {
            String sTime;
            String eTime;
            // Both strings come from the shared formatter, so one lock covers the two calls
            // together.
            synchronized (mSimpleDateFormat) {
                sTime = TimeUtils.millis2String(startTime, mSimpleDateFormat);
                eTime = TimeUtils.millis2String(endTime, mSimpleDateFormat);
            }
            // The anonymous ResponseClass subclass keeps the full generic type, so the body can be
            // parsed as a list of BloodEntity.
            HttpData<List<BloodEntity>> httpData = EasyHttp.post(activity)
                    .api(new BloodApi().setDid(did)
                            .setSTime(sTime)
                            .setETime(eTime)).execute(new ResponseClass<HttpData<List<BloodEntity>>>() {
                    });
            // A missing payload still advances the cursor, so that window counts as done and is
            // not asked for again.
            if (httpData == null || httpData.getData() == null) {
                if (start) {
                    MMKV.defaultMMKV().putLong(SP_SYNC_BLOOD_START_TIME + "_" + did, startTime);
                } else {
                    MMKV.defaultMMKV().putLong(SP_SYNC_BLOOD_END_TIME + "_" + did, endTime);
                }
                return;
            }

            // Rows are saved before the cursor moves, so a failed insert goes to the catch and
            // leaves the window to be requested again.
            DBService.getInstance().insertBloodList(httpData.getData());
            if (start) {
                MMKV.defaultMMKV().putLong(SP_SYNC_BLOOD_START_TIME + "_" + did, startTime);
            } else {
                MMKV.defaultMMKV().putLong(SP_SYNC_BLOOD_END_TIME + "_" + did, endTime);
            }
        } catch (Exception e) {
            // An exception leaves the cursor unchanged, so the same window is requested on the
            // next run; the caller is not told. A failed history month ends the walk, so the
            // months before it do not move the cursor past it.
            e.printStackTrace();
            if (start) {
                // The history worker's run method catches this and clears mSynchronizing.
                throw new IllegalStateException(e);
            }

        }
    }

    public class SyncRunnable implements Runnable {
        private BaseActivity activity;
        private long did;
        private OnListener onListener;

        public SyncRunnable(BaseActivity activity, long did, OnListener onListener) {
            this.activity = activity;
            this.did = did;
            this.onListener = onListener;
        }

        @Override
        public void run() {
            syncNewData(did);
        }

        /**
         * startTime stays 0 until it is reassigned, so only the stored end cursor decides the
         * fallback. Example: with a cursor of 08:00 and a current time of 10:30, the window is
         * 08:00–10:30 and 10:30 becomes the new end cursor.
         */
        private void syncNewData(long did) {
            long startTime = 0L;
            long endTime = 0L;

            //读取上次同步的最后时间
            endTime = MMKV.defaultMMKV().getLong(SP_SYNC_BLOOD_END_TIME + "_" + did, 0L);

            //同步的所用时间读取不到存储的记录时 默认从现在开始往前同步
            if (startTime == 0L && endTime == 0L) {
                BloodEntity lastEntity = DBService.getInstance().queryLastBlood(did, 0L);
                if (lastEntity != null) {
                    //若查询到设备最后一条记录，该记录时间作为同步的开始时间（日期降序）
                    endTime = lastEntity.getTime();
                } else {
                    //从现在开始往前同步
                    endTime = TimeSUtils.getThisDayStartTime(System.currentTimeMillis());
                }
            }

            startTime = TimeUtils.getNowMills();
            // The arguments are in (lower, upper) order: endTime is the window's start, and
            // startTime, now holding the current time, is its end.
            request(activity, did, endTime, startTime, false);
            // onSucceed is reached even when the request failed, because request does not rethrow
            // for a recent-data window.
            if (onListener != null) {
                onListener.onSucceed();
            }
        }
    }


    public class SyncHistoryRunnable implements Runnable {
        private BaseActivity activity;
        private long did;
        private OnListener onListener;

        public SyncHistoryRunnable(BaseActivity activity, long did, OnListener onListener) {
            this.activity = activity;
            this.did = did;
            this.onListener = onListener;
        }

        /**
         * Only an IllegalStateException, which request throws for a failed month, is caught here;
         * it clears the flag so a later syncHistory call can start again.
         */
        @Override
        public void run() {
            mSynchronizing = true;
            try {
                syncHistory(did);
            } catch (IllegalStateException e) {
                mSynchronizing = false;
            }
        }

        /**
         * lastIndex is a stored time in seconds multiplied by 1000, so it is compared in
         * milliseconds. Its key is not suffixed with the device id. Each run walks back from the
         * current month whatever the stored cursor is, so that cursor only limits the
         * current-month request.
         */
        @com.calroza.LYWristband.aop.Log
        private void syncHistory(long did) {
            //读取存储的同步的开始时间
            long thisMonthTime = MMKV.defaultMMKV().getLong(SP_SYNC_BLOOD_START_TIME + "_" + did, 0L);
            //如果同步的开始时间没有读取到，默认从今天开始再往前历史数据
            if (thisMonthTime == 0L) {
                thisMonthTime = TimeSUtils.getThisDayStartTime(System.currentTimeMillis());
            }
            //如果存有本地最后同步记录，从同步记录的时间再同步到不包含上次同步记录的时间处
            long lastIndex = MMKV.defaultMMKV().getLong("SP_CURR_RECORD_TIME", 0L) * 1000;

            //1.请求本月到thisMonthTime时间的（如果前面已同步到Str时间,从那里再往前同步）
            //2.再循环缓存从本月往前一个月去同步lastIndex的月份
            //获取本月月初第一天的时间戳
            long monthStart = TimeSUtils.getThisMonthStartTime(System.currentTimeMillis());
            // Example: on the 15th with no cursor stored, this asks for the 1st to the 15th and
            // stores the 1st as the cursor, so later runs skip this step. If the bound falls
            // inside this month, the step is skipped and the loop ends on its first check.
            if (monthStart>=lastIndex&&thisMonthTime>monthStart){
                request(activity, did, monthStart, thisMonthTime, true);
            }
            while (activity != null && !activity.isFinishing()) { //界面离开时停止同步
                //循环缓存从本月往前一个月去同步lastIndex的月份
                // monthStart  月初第一天的时间戳
                //读取标志：如果有同步记录从记录开始往前逐月读
                //获取存储的最后时间monthStart的月份的前一个月月初位置
                long lastMonthStart = TimeSUtils.getLastMonthStartTime(monthStart);
                // Example: with the month start at March 1 and the bound at January 10, February 1
                // passes and February is fetched. January 1 is below the bound, so the walk stops
                // and the month holding the bound is never requested.
                if (lastMonthStart >= lastIndex) {
                    // The listener is told before each month is fetched, so it receives one call
                    // per month and a final call when the walk completes.
                    if (onListener != null) {
                        onListener.onSucceed();
                    }
                    request(activity, did, lastMonthStart, monthStart, true);
                } else {
                    //同步结束，存储同步结束标记
                    MMKV.defaultMMKV().putBoolean("SP_BLOOD_SYNC_FINISHED_" + did, true);
                    if (onListener != null) {
                        // The flag is cleared before the callback so that a syncHistory call made
                        // from onSucceed is not turned away.
                        mSynchronizing = false;
                        onListener.onSucceed();
                    }
                    break;
                }
                monthStart = lastMonthStart;
            }
            // This is also reached when the activity is null or finishing; that exit stores no
            // finished marker and does not call the listener.
            mSynchronizing = false;
        }
    }

    public interface OnListener {
        void onSucceed();
    }

}
