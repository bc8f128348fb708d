/*
 * Keeps a device's heart-rate history in the local database in step with the server, using
 * per-device time cursors stored in MMKV. A recent-data worker requests everything from the saved
 * end cursor, the newest stored reading or today's start up to the current time, and then saves
 * the current time as the new end cursor. A history worker, guarded by mSynchronizing, requests
 * the current month below the saved start cursor and then earlier calendar months one at a time,
 * down to a stored lower bound or until the activity finishes. Each request call performs one
 * blocking HTTP window, stores the rows and then updates the matching cursor.
 */
package com.calroza.LYWristband.data;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.model.ResponseClass;
import com.calroza.LYWristband.aop.Log;
import com.calroza.LYWristband.database.DBService;
import com.calroza.LYWristband.entity.heart.HeartEntity;
import com.calroza.LYWristband.http.api.HeartApi;
import com.calroza.LYWristband.http.model.HttpData;
import com.calroza.LYWristband.utils.TimeSUtils;
import com.ly.library_base.BaseActivity;
import com.tencent.mmkv.MMKV;

import java.text.SimpleDateFormat;
import java.util.List;

public class SyncHeart {
    /**
     * Tag for the LogUtils calls that trace windows and history progress.
     */
    private final String TAG = SyncHeart.class.getSimpleName();
    private static SyncHeart mSyncHeart;

    /**
     * True while the history worker is queued or runs; a second syncHistory call returns at once.
     */
    private volatile boolean mSynchronizing;

    /**
     * This formatter is used only as a pattern source; request builds its own copy, so workers on
     * different threads never share a formatter instance.
     */
    private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    //标记同步结束的最后存储时间
    private final String SP_SYNC_HEART_END_TIME = "SYNC_HEART_END_TIME";
    //标记同步开始的存储时间的记录
    public final String SP_SYNC_HEART_START_TIME = "SYNC_HEART_START_TIME";

    /**
     * One lazily made instance holds the shared flag, so history calls from different screens see
     * the same state.
     */
    public static SyncHeart getInstance() {
        if (mSyncHeart == null) {
            mSyncHeart = new SyncHeart();
        }
        return mSyncHeart;
    }

    /**
     * Requests readings between startTime and endTime for did and updates one cursor. start
     * selects the history cursor, which is set to the window's lower edge; otherwise the
     * recent-data cursor is set to the upper edge. The HTTP call waits for the response on the
     * calling thread.
     */
    private void request(BaseActivity activity, long did, long startTime, long endTime, boolean start) {
        LogUtils.i(TAG,"request() startTime:"+startTime+" endTime:"+endTime);
        // A fresh SimpleDateFormat per call avoids locking, because SimpleDateFormat holds mutable
        // state during formatting.
        SimpleDateFormat format = new SimpleDateFormat(mSimpleDateFormat.toPattern());
        try {
            // The anonymous ResponseClass subclass carries the generic type, so the response is
            // read as a list of HeartEntity.
            HttpData<List<HeartEntity>> httpData = EasyHttp.post(activity)
                    .api(new HeartApi().setDid(did)
                            .setSTime(TimeUtils.millis2String(startTime, format))
                            .setETime(TimeUtils.millis2String(endTime, format))).execute(new ResponseClass<HttpData<List<HeartEntity>>>() {
                    });

            // When nothing comes back, the cursor still moves, so an empty window is not asked for
            // again.
            if (httpData == null || httpData.getData() == null) {
                if (start) {
                    MMKV.defaultMMKV().putLong(SP_SYNC_HEART_START_TIME + "_" + did, startTime);
                } else {
                    MMKV.defaultMMKV().putLong(SP_SYNC_HEART_END_TIME + "_" + did, endTime);
                }
                return;
            }


            // Rows are inserted before the cursor is saved; an insert that throws skips the cursor
            // update and the window is retried.
            DBService.getInstance().insertHeartList(httpData.getData());
            if (start) {
                MMKV.defaultMMKV().putLong(SP_SYNC_HEART_START_TIME + "_" + did, startTime);
            } else {
                MMKV.defaultMMKV().putLong(SP_SYNC_HEART_END_TIME + "_" + did, endTime);
            }
        } catch (Exception e) {
            // On an exception no cursor is stored, so the window is retried next time. A failed
            // history month ends the walk, so the months before it do not move the cursor past it.
            e.printStackTrace();
            // Rethrowing for history windows lets SyncHistoryRunnable.run catch the failure and
            // clear mSynchronizing.
            if (start) {
                throw new IllegalStateException(e);
            }

        }
    }

    /**
     * Queues the recent-data worker and returns without waiting; this path has no guard against
     * overlapping runs.
     */
    public void sync(BaseActivity activity, long did, OnListener onListener) {
        ThreadUtils.getCachedPool().execute(new SyncRunnable(activity, did, onListener));
    }

    /**
     * The method lock makes the flag test and set atomic, so at most one of several simultaneous
     * callers queues a worker.
     */
    public synchronized void syncHistory(BaseActivity activity, long did, OnListener onListener) {

        LogUtils.i(TAG,"syncHistory()"+mSynchronizing);
        if (mSynchronizing) {
            return;
        }
        mSynchronizing = true;
        ThreadUtils.getCachedPool().execute(new SyncHistoryRunnable(activity, did, onListener));
    }

    /**
     * 同步最新的数据
     */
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
         * With no end cursor stored, the newest saved reading supplies the lower edge; with none
         * saved, the start of today does. Example: newest reading 07:15 and current time 09:00
         * give the window 07:15–09:00, and 09:00 becomes the end cursor.
         */
        private void syncNewData(long did) {
            long startTime = 0L;
            long endTime = 0L;

            //读取上次同步的最后时间
             endTime = MMKV.defaultMMKV().getLong(SP_SYNC_HEART_END_TIME + "_" + did, 0L);

            //同步的所用时间读取不到存储的记录时 默认从现在开始往前同步
            if (endTime == 0L) {
                HeartEntity lastEntity = DBService.getInstance().queryLastHeart(did, 0L);
                if (lastEntity != null) {
                    //若查询到设备最后一条记录，该记录时间作为同步的开始时间（日期降序）
                    endTime = lastEntity.getTime();
                } else {
                    //从现在开始往前同步
                    endTime = TimeSUtils.getThisDayStartTime(System.currentTimeMillis());
                }

            }
            startTime = TimeUtils.getNowMills();
            // The local names are swapped relative to the parameters: endTime is passed as the
            // window's start and startTime, the current time, as its end.
            request(activity, did, endTime, startTime, false);
            // The listener fires whether or not the request succeeded, since failures of the
            // recent-data window are not rethrown.
            if (onListener != null) {
                onListener.onSucceed();
            }
        }


    }

    /**
     * 同步历史数据
     */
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
         * Catching IllegalStateException, the type request throws for a failed month, clears the
         * flag so a later syncHistory call is not blocked.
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
         * lastIndex is the stored record time in seconds times 1000, shared by all devices because
         * its key has no device suffix. The walk always starts from the current month, so the
         * stored start cursor only limits the first, current-month request.
         */
        @Log
        private void syncHistory(long did) {
            LogUtils.i(TAG,"syncHistory()2");
            //读取存储的同步的开始时间
            long thisMonthTime = MMKV.defaultMMKV().getLong(SP_SYNC_HEART_START_TIME + "_" + did, 0L);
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
            // Example: on the 20th with no cursor stored, the request covers the 1st to the 20th
            // and then stores the 1st as the cursor, so later runs skip it. If the bound lies
            // inside this month, the step is skipped and the loop stops immediately.
            if (monthStart>=lastIndex&&thisMonthTime>monthStart){
                request(activity, did, monthStart, thisMonthTime, true);
            }
            LogUtils.i(TAG,"syncHistory()3");
            while (activity != null && !activity.isFinishing()) { //界面离开时停止同步
                //循环缓存从本月往前一个月去同步lastIndex的月份
                // monthStart  月初第一天的时间戳
                //读取标志：如果有同步记录从记录开始往前逐月读
                //获取存储的最后时间monthStart的月份的前一个月月初位置
                long lastMonthStart = TimeSUtils.getLastMonthStartTime(monthStart);
                // Example: with the month start at June 1 and the bound at April 5, May 1 passes
                // and May is fetched; April 1 fails, so April, which holds the bound, is never
                // requested.
                if (lastMonthStart >= lastIndex) {
                    // This call comes before each month's request, so the listener hears once per
                    // month and once more at the end.
                    if (onListener != null) {
                        onListener.onSucceed();
                    }
                    request(activity, did, lastMonthStart, monthStart, true);
                } else {
                    //同步结束，存储同步结束标记
                    MMKV.defaultMMKV().putBoolean("SP_HEART_SYNC_FINISHED_" + did, true);
                    if (onListener != null) {
                        // Clearing the flag before onSucceed lets a syncHistory call made inside
                        // the callback start a new walk.
                        mSynchronizing = false;
                        onListener.onSucceed();
                    }
                    break;
                }
                monthStart = lastMonthStart;
            }
            // Also reached when the activity is null or finishing; in that case no finished marker
            // is stored and the listener gets no final call.
            mSynchronizing = false;
        }

    }


    public interface OnListener {
        void onSucceed();
    }

}
