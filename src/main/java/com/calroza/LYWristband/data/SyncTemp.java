/*
 * Pulls a device's temperature records from the server into the local database along two paths
 * that share request and per-device MMKV checkpoints. syncHistory walks backward one calendar
 * month at a time on a pooled thread, from the stored start point toward the recording start time,
 * while sync fetches everything from the stored end point up to now. Each request saves its window
 * edge as the new checkpoint, so the next run resumes there. A volatile flag makes syncHistory
 * ignore calls while a walk is queued or running.
 */
package com.calroza.LYWristband.data;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.model.ResponseClass;
import com.calroza.LYWristband.aop.Log;
import com.calroza.LYWristband.database.DBService;
import com.calroza.LYWristband.entity.temp.TempEntity;
import com.calroza.LYWristband.http.api.TempApi;
import com.calroza.LYWristband.http.model.HttpData;
import com.calroza.LYWristband.utils.TimeSUtils;
import com.ly.library_base.BaseActivity;
import com.tencent.mmkv.MMKV;

import java.text.SimpleDateFormat;
import java.util.List;

public class SyncTemp {

    /**
     * Key prefix for the oldest month start the history walk has reached; the device id is
     * appended after an underscore, so each device keeps its own checkpoint.
     */
    public final String SP_SYNC_TEMP_START_TIME = "SP_SYNC_TEMP_START_TIME";
    /**
     * Key prefix for the end of the last incremental window, stored per device the same way.
     */
    private final String SP_SYNC_TEMP_END_TIME = "SP_SYNC_TEMP_END_TIME";

    private static SyncTemp mSyncTemp;

    /**
     * Created lazily on the first call and reused afterwards.
     */
    public static SyncTemp getInstance() {
        if (mSyncTemp == null) {
            mSyncTemp = new SyncTemp();
        }
        return mSyncTemp;
    }

    public interface OnListener {

        void onSucceed();

    }

    /**
     * Shared by both runnables on pool threads; request locks on it because SimpleDateFormat keeps
     * mutable state while formatting.
     */
    private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


    /**
     * Set when a history runnable is queued, and cleared when its backward walk ends.
     */
    private volatile boolean mSynchronizing;

    //同步所有历史数据
    public void syncHistory(BaseActivity activity, long did, OnListener onListener) {
        //正在同步
        synchronized (this) {
            // A repeat call while a walk is queued or running returns without queueing another
            // runnable or calling the listener.
            if (mSynchronizing) {
                return;
            }
            mSynchronizing = true;
        }
        ThreadUtils.getCachedPool().execute(new SyncHistoryRunnable(activity, did, onListener));
    }

    //实时同步最新同步点后的数据
    public void sync(BaseActivity activity, long did, OnListener onListener) {
        ThreadUtils.getCachedPool().execute(new SyncRunnable(activity, did, onListener));
    }

    public class SyncHistoryRunnable implements Runnable {

        private BaseActivity activity;
        private OnListener onListener;
        private long did;

        public SyncHistoryRunnable(BaseActivity activity, long did, OnListener onListener) {
            this.activity = activity;
            this.did = did;
            this.onListener = onListener;
        }

        @Override
        public void run() {
            mSynchronizing = true;
            try {
                syncHistory(did);
            } catch (IllegalStateException e) {
                // request rethrows history failures as IllegalStateException; catching it here
                // clears the flag so a later syncHistory call can start again, and the listener is
                // not called.
                mSynchronizing = false;
            }
        }

        @Log
        private void syncHistory(long did) {
            long isGetBLCStartTimeStamp = MMKV.defaultMMKV().getLong(SP_SYNC_TEMP_START_TIME + "_" + did, 0);
            long nowMounthStartTimestamp = 0;
            // Zero means no history has been fetched for this device yet, so the walk starts from
            // the beginning of today.
            if (isGetBLCStartTimeStamp == 0) {
                //首次上传
                nowMounthStartTimestamp = TimeSUtils.getThisDayStartTime(System.currentTimeMillis());
            } else {
                nowMounthStartTimestamp = isGetBLCStartTimeStamp;
            }
            // The stored value is multiplied by 1000 to compare against the millisecond timestamps
            // below.
            long recordTime = MMKV.defaultMMKV().getLong("SP_CURR_RECORD_TIME", 0) * 1000;
            //获取本月开始时间戳
            long mounthStartTime = TimeSUtils.getThisMonthStartTime(nowMounthStartTimestamp);
            // The first window covers only the part of the current month before the checkpoint; it
            // is skipped when the month began before recordTime or the checkpoint sits exactly on
            // a month start.
            if (mounthStartTime >= recordTime && nowMounthStartTimestamp > mounthStartTime) {
                request(activity, did, mounthStartTime, nowMounthStartTimestamp, true);
            }
            // Example: checkpoint mid-month M and recordTime at the start of M-2 give windows
            // [start M, checkpoint], [start M-1, start M], [start M-2, start M-1]; then the start
            // of M-3 falls below recordTime and the walk ends. Leaving the activity breaks out
            // early without marking completion.
            while (true) {
                nowMounthStartTimestamp = mounthStartTime;
                if (activity == null || activity.isFinishing()) {
                    break;
                }
                mounthStartTime = TimeSUtils.getLastMonthStartTime(mounthStartTime);
                if (mounthStartTime >= recordTime) {
                    // The listener fires before each full month's request, so callers hear
                    // progress once per month and once more at the end.
                    if (onListener != null) {
                        onListener.onSucceed();
                    }
                    request(activity, did, mounthStartTime, nowMounthStartTimestamp, true);
                } else {
                    //同步结束
                    MMKV.defaultMMKV().putBoolean("SP_TEMP_SYNC_FINISHED_" + did, true);
                    if (onListener != null) {
                        mSynchronizing = false;
                        onListener.onSucceed();
                    }
                    break;
                }
            }
            mSynchronizing = false;
        }
    }

    public class SyncRunnable implements Runnable {

        private BaseActivity activity;
        private OnListener onListener;
        private long did;

        public SyncRunnable(BaseActivity activity, long did, OnListener onListener) {
            this.activity = activity;
            this.did = did;
            this.onListener = onListener;
        }

        @Override
        public void run() {
            syncNewData(did);
        }

        private void syncNewData(long did) {
            // Resume point from the previous sync; when absent, fall back to the newest stored
            // record, then to the start of today.
            long startTime = MMKV.defaultMMKV().getLong(SP_SYNC_TEMP_END_TIME + "_" + did, 0);
            if (startTime == 0) {
                TempEntity lastTemp = DBService.getInstance().getLastTemp(did);
                if (lastTemp != null) {
                    startTime = lastTemp.getTime();
                } else {
                    startTime = TimeSUtils.getThisDayStartTime(System.currentTimeMillis());
                }
            }
            long endTimestamp = TimeUtils.getNowMills();
            request(activity, did, startTime, endTimestamp, false);
            // request swallows non-history failures, so the listener fires whether or not the
            // download worked.
            if (onListener != null) {
                onListener.onSucceed();
            }
        }

    }

    private void request(BaseActivity activity, long did, long startTimestamp, long endTimestamp, boolean isHistory) {
        try {
            TempApi api;
            synchronized (mSimpleDateFormat) {
                // Both ends are sent as yyyy-MM-dd HH:mm:ss strings.
                api = new TempApi()
                        .setDid(did)
                        .setSTime(TimeUtils.millis2String(startTimestamp, mSimpleDateFormat))
                        .setETime(TimeUtils.millis2String(endTimestamp, mSimpleDateFormat));
            }
            // execute blocks the calling thread until the response is parsed, so request must run
            // off the main thread, as both runnables do.
            HttpData<List<TempEntity>> body = EasyHttp.post(activity)
                    .api(api)
                    .execute(new ResponseClass<HttpData<List<TempEntity>>>() {
                    });
            // An empty reply still advances the checkpoint, so this window counts as done and is
            // not asked for again.
            if (body == null || body.getData() == null) {
                if (isHistory) {
                    MMKV.defaultMMKV().putLong(SP_SYNC_TEMP_START_TIME + "_" + did, startTimestamp);
                } else {
                    MMKV.defaultMMKV().putLong(SP_SYNC_TEMP_END_TIME + "_" + did, endTimestamp);
                }
                return;
            }
            // Records are stored before the checkpoint moves, so a crash in between re-fetches the
            // window rather than skipping it.
            DBService.getInstance().insertTempList(body.getData());
            if (isHistory) {
                MMKV.defaultMMKV().putLong(SP_SYNC_TEMP_START_TIME + "_" + did, startTimestamp);
            } else {
                MMKV.defaultMMKV().putLong(SP_SYNC_TEMP_END_TIME + "_" + did, endTimestamp);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failed history month ends the walk, so the months before it do not move the
            // checkpoint past it.
            if (isHistory) {
                throw new IllegalStateException(e);
            }
        }
    }

}
