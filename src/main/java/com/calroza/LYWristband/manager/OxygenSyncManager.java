package com.calroza.LYWristband.manager;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.calroza.LYWristband.database.DBService;
import com.calroza.LYWristband.entity.oxygen.OxygenEntity;
import com.calroza.LYWristband.http.api.OxygenApi;
import com.calroza.LYWristband.http.model.HttpData;
import com.calroza.LYWristband.utils.TimeSUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.model.ResponseClass;
import com.ly.library_base.BaseActivity;
import com.tencent.mmkv.MMKV;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Pulls blood oxygen records of one device into the local database, like SyncHeart: new data
 * forward from the last synced end time up to now, history backward month by month down to the
 * person's record time. The cursors live in MMKV per device.
 */
public class OxygenSyncManager {
    private static final String TAG = "OxygenSyncManager";
    private static final String SP_SYNC_OXYGEN_END_TIME = "SP_SYNC_OXYGEN_END_TIME_";
    private static final String SP_SYNC_OXYGEN_START_TIME = "SP_SYNC_OXYGEN_START_TIME_";
    private static final String SP_OXYGEN_SYNC_FINISHED = "SP_OXYGEN_SYNC_FINISHED_";

    private static volatile OxygenSyncManager instance;

    private final SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private volatile boolean mSynchronizing;

    public interface Callback {
        void onResult(boolean success);
    }

    public static OxygenSyncManager getInstance() {
        if (instance == null) {
            synchronized (OxygenSyncManager.class) {
                if (instance == null) {
                    instance = new OxygenSyncManager();
                }
            }
        }
        return instance;
    }

    /**
     * Fetches the records since the last synced end time (start of today the first time).
     */
    public void syncOxygenData(BaseActivity activity, long did, Callback callback) {
        ThreadUtils.getCachedPool().execute(() -> {
            long startTime = MMKV.defaultMMKV().getLong(SP_SYNC_OXYGEN_END_TIME + did, 0L);
            if (startTime == 0L) {
                startTime = TimeSUtils.getThisDayStartTime(System.currentTimeMillis());
            }
            long endTime = System.currentTimeMillis();
            boolean success = request(activity, did, startTime, endTime);
            if (success) {
                MMKV.defaultMMKV().putLong(SP_SYNC_OXYGEN_END_TIME + did, endTime);
            }
            deliver(callback, success);
        });
    }

    /**
     * Fetches the months before today back to the record time; the finished flag is set once the
     * walk has reached it.
     */
    public void syncOxygenHistory(BaseActivity activity, long did, Callback callback) {
        if (mSynchronizing) {
            deliver(callback, false);
            return;
        }
        mSynchronizing = true;
        ThreadUtils.getCachedPool().execute(() -> {
            boolean success = true;
            long lowerBound = MMKV.defaultMMKV().getLong("SP_CURR_RECORD_TIME", 0L) * 1000;
            if (lowerBound == 0L) {
                // Same fallback as the home page: no record time means this month only.
                lowerBound = TimeSUtils.getThisMonthStartTime(System.currentTimeMillis());
            }
            long endTime = MMKV.defaultMMKV().getLong(SP_SYNC_OXYGEN_START_TIME + did, 0L);
            if (endTime == 0L) {
                endTime = TimeSUtils.getThisDayStartTime(System.currentTimeMillis());
            }
            while (activity != null && !activity.isFinishing()) {
                long startTime = TimeSUtils.getThisMonthStartTime(endTime - 1);
                if (endTime <= lowerBound || startTime >= endTime) {
                    MMKV.defaultMMKV().putBoolean(SP_OXYGEN_SYNC_FINISHED + did, true);
                    break;
                }
                if (!request(activity, did, Math.max(startTime, lowerBound), endTime)) {
                    success = false;
                    break;
                }
                MMKV.defaultMMKV().putLong(SP_SYNC_OXYGEN_START_TIME + did, startTime);
                endTime = startTime;
            }
            mSynchronizing = false;
            deliver(callback, success && MMKV.defaultMMKV().getBoolean(SP_OXYGEN_SYNC_FINISHED + did, false));
        });
    }

    /**
     * Results are delivered on the main thread.
     */
    private void deliver(Callback callback, boolean success) {
        if (callback != null) {
            ThreadUtils.runOnUiThread(() -> callback.onResult(success));
        }
    }

    /**
     * One blocking request for [startTime, endTime); its records are stored. False on a failure.
     */
    private boolean request(BaseActivity activity, long did, long startTime, long endTime) {
        LogUtils.i(TAG, "request() startTime:" + startTime + " endTime:" + endTime);
        try {
            String sTime;
            String eTime;
            synchronized (mSimpleDateFormat) {
                sTime = TimeUtils.millis2String(startTime, mSimpleDateFormat);
                eTime = TimeUtils.millis2String(endTime, mSimpleDateFormat);
            }
            HttpData<List<OxygenEntity>> httpData = EasyHttp.post(activity)
                    .api(new OxygenApi().setDid(did)
                            .setSTime(sTime)
                            .setETime(eTime))
                    .execute(new ResponseClass<HttpData<List<OxygenEntity>>>() {
                    });
            if (httpData != null && httpData.getData() != null && !httpData.getData().isEmpty()) {
                DBService.getInstance().insertOxygenList(httpData.getData());
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
