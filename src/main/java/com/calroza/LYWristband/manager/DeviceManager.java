/*
 * A lazily created singleton that starts a blood-pressure sync for one device and reports back
 * through OnStatusListener.
 */
package com.calroza.LYWristband.manager;

import com.calroza.LYWristband.data.SyncBlood;
import com.ly.library_base.BaseActivity;

/**
 *    desc   : 设备状态：向服务器拉取设备新上传的数据后回调
 */
public final class DeviceManager {

    private static DeviceManager sInstance;

    public static DeviceManager getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceManager();
        }
        return sInstance;
    }

    /**
     * 同步该监测人员新上传的血压数据，完成后回调（此时本地库已有设备的最新数据）
     */
    public void checkStatus(BaseActivity activity, long did, OnStatusListener listener) {
        // The listener always receives true once SyncBlood calls back; the value is not computed
        // from the sync result.
        SyncBlood.getInstance().sync(activity, did, () -> listener.onStatus(true));
    }

    public interface OnStatusListener {
        void onStatus(boolean online);
    }
}
