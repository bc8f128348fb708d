/*
 * Starts a blood pressure measurement on one device and shows how it ends. requestStart swaps in
 * the measuring fragment and sends the "hrtstart" command. A reply with code 0 starts a repeating
 * task that asks for device status and then looks in the local database for a blood record tied to
 * this session's startTime. Finding one posts BloodMeasureSuccEvent and shows the result fragment.
 * A failed request, a nonzero code or 60 seconds without a record shows the fail fragment instead.
 * onDestroy stops the repeating task if it is still running.
 */
package com.calroza.LYWristband.ui.activity.blood;

import android.content.Context;
import android.content.Intent;

import com.calroza.LYWristband.R;
import com.calroza.LYWristband.entity.blood.BloodEntity;
import com.calroza.LYWristband.entity.blood.BloodMeasureSuccEvent;
import com.calroza.LYWristband.http.api.DeviceNowExecuteApi;
import com.calroza.LYWristband.http.model.HttpData;
import com.calroza.LYWristband.app.AppActivity;
import com.calroza.LYWristband.database.DBService;
import com.calroza.LYWristband.manager.DeviceManager;
import com.calroza.LYWristband.ui.fragment.blood.BloodMeasureFailFragment;
import com.calroza.LYWristband.ui.fragment.blood.BloodMeasureResultFragment;
import com.calroza.LYWristband.ui.fragment.blood.BloodMeasuringFragment;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;

import java.util.concurrent.TimeUnit;

/**
 * desc   : 血压测量。
 */
public class BloodMeasureActivity extends AppActivity {

    /**
     * The same key is written by start() and read back in initData() and by getLong(DID_KEY) in the start
     * request, so all three must stay in step.
     */
    private static final String DID_KEY = "did";

    /**
     * Device id taken from the intent, 0 when the extra is missing; each poll uses it for the
     * status check and the database lookup.
     */
    private long did;
    /**
     * Set when polling begins; it is passed to queryLastBlood and is also the reference point for
     * the 60-second timeout.
     */
    private long startTime;
    /**
     * Kept so that onDestroy can cancel the task while it is still repeating.
     */
    private ThreadUtils.SimpleTask<?> pollTask;

    public static void start(Context context, long did) {
        Intent intent = new Intent(context, BloodMeasureActivity.class);
        intent.putExtra(DID_KEY, did);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.blood_measure_activity;
    }

    @Override
    public void initData() {
        did = getLong(DID_KEY, 0);
        requestStart();
    }

    @Override
    public void initView() {

    }

    public void requestStart() {
        // Once the activity is finishing, no fragment is swapped and no start command is sent.
        if (isFinishing()) {
            return;
        }
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.v_content, BloodMeasuringFragment.newInstance())
                .commit();

        // The id is read from the extras again rather than from the field, but both come from the
        // same key.
        EasyHttp.post(this)
                .api(new DeviceNowExecuteApi().setDid(getLong(DID_KEY)).setType("hrtstart"))
                .request(new OnHttpListener<HttpData<Void>>() {
                    @Override
                    public void onFail(Exception e) {
                        showTimeoutPage();
                    }

                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        if (data.getCode() == 0) {
                            pollMeasurement();
                            return;
                        }

                        // A reply with a nonzero code is handled like a network failure. onFail
                        // ignores its argument, so passing null still leads to the fail page.
                        onFail(null);
                    }
                });
    }

    private void pollMeasurement() {
        startTime = System.currentTimeMillis();

        // 每10秒查询一次测量结果，超过60秒视为超时
        pollTask = new ThreadUtils.SimpleTask<Object>() {

            @Override
            public Object doInBackground() throws Throwable {
                // Each tick asks DeviceManager for the device status, and the database is checked
                // only inside that callback, so a result check runs whenever the callback fires.
                DeviceManager.getInstance().checkStatus(BloodMeasureActivity.this, did, online -> checkMeasurement(online));
                return null;
            }

            private void checkMeasurement(boolean measuring) {
                BloodEntity entity = DBService.getInstance().queryLastBlood(did, startTime);
                if (entity != null) {
                    ThreadUtils.runOnUiThread(() -> showEntity(entity));
                    // Cancelling stops the fixed-rate repeats, so a reading that has been found is
                    // shown only once.
                    cancel();
                    return;
                }

                // A unit of 1000 turns the millisecond gap into seconds. For example, 65000 ms
                // after startTime gives 65, which reaches 60, so the fail page is shown and the
                // task is cancelled.
                long diff = TimeUtils.getTimeSpan(System.currentTimeMillis(), startTime, 1000);
                if (diff >= 60) {
                    showTimeoutPage();
                    cancel();
                }
            }

            private void showEntity(BloodEntity entity) {
                showResult(entity);
            }

            @Override
            public void onSuccess(Object o) {

            }

        };

        ThreadUtils.executeByCachedAtFixRate(pollTask, 10, TimeUnit.SECONDS);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops the status and database checks after the screen is gone.
        if (pollTask != null && !pollTask.isCanceled()) {
            pollTask.cancel();
        }
    }

    public void showTimeoutPage() {
        if (isFinishing()) {
            return;
        }
        // commitAllowingStateLoss lets the swap go through even after the activity state has been
        // saved, because this page is shown from asynchronous replies.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.v_content, BloodMeasureFailFragment.newInstance())
                .commitAllowingStateLoss();
    }

    public void showResult(BloodEntity entity) {
        if (isFinishing()) {
            return;
        }

        // Subscribers to BloodMeasureSuccEvent are told before the result fragment replaces the
        // measuring one.
        org.greenrobot.eventbus.EventBus.getDefault().post(new BloodMeasureSuccEvent());

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.v_content, BloodMeasureResultFragment.newInstance(entity.getSbp(), entity.getDbp(), entity.getLevel()))
                .commitAllowingStateLoss();
    }
}
