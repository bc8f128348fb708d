package com.calroza.LYWristband.ui.activity.blood;

import android.content.Context;
import android.content.Intent;

import com.calroza.LYWristband.R;
import com.calroza.LYWristband.entity.blood.BloodEntity;
import com.calroza.LYWristband.entity.blood.BloodMeasureSuccEvent;
import com.calroza.LYWristband.http.api.DeviceNowExecuteApi;
import com.calroza.LYWristband.http.model.HttpData;
import com.wristband.app.base.BaseActivity;
import com.wristband.app.db.DbManager;
import com.wristband.app.device.DeviceManager;
import com.wristband.app.ui.fragment.blood.BloodMeasureFailFragment;
import com.wristband.app.ui.fragment.blood.BloodMeasureResultFragment;
import com.wristband.app.ui.fragment.blood.BloodMeasuringFragment;

import d.e.a.c.l1;
import d.e.a.c.n1;
import d.r.c.h_2;
import d.r.c.r.e_2;

import java.util.concurrent.TimeUnit;

/**
 * desc   : 血压测量。
 */
public class BloodMeasureActivity extends BaseActivity {

    /**
     * The same key is written by start() and read back in O0() and by H(DID_KEY) in the start
     * request, so all three must stay in step.
     */
    private static final String DID_KEY = "did";

    private long did;
    private long startTime;
    private l1.e_2<?> pollTask;

    public static void start(Context context, long did) {
        Intent intent = new Intent(context, BloodMeasureActivity.class);
        intent.putExtra(DID_KEY, did);
        context.startActivity(intent);
    }

    @Override
    public int L0() {
        return R.layout.blood_measure_activity;
    }

    @Override
    public void O0() {
        // If the extra is missing, did falls back to 0, and every later database and status lookup
        // then uses 0.
        did = i(DID_KEY, 0);
        requestStart();
    }

    @Override
    public void R0() {

    }

    /**
     * The measuring page goes up before the request is sent. Any non-zero code is sent to the same
     * failure page as a network error.
     */
    public void requestStart() {
        // Skip the fragment swap once the activity is finishing, because the request can return
        // after the user has left.
        if (isFinishing()) {
            return;
        }
        getSupportFragmentManager()
                .r()
                .D(R.id.v_content, BloodMeasuringFragment.newInstance())
                .r();

        h_2.k(this)
                .e(new DeviceNowExecuteApi().setDid(H(DID_KEY)).setType("hrtstart"))
                .G(new e_2<HttpData<Void>>() {
                    @Override
                    public void w0(Exception e) {
                        showTimeoutPage();
                    }

                    @Override
                    public void C(HttpData<Void> data) {
                        if (data.getCode() == 0) {
                            pollMeasurement();
                            return;
                        }

                        // showTimeoutPage() ignores the exception, so passing null here is
                        // harmless.
                        w0(null);
                    }
                });
    }

    private void pollMeasurement() {
        // startTime is taken only after the device accepted the start command. It is the lower
        // bound for the result lookup and also the base for the 60 timeout.
        startTime = System.currentTimeMillis();

        // 每10秒查询一次测量结果，超过60秒视为超时
        pollTask = new l1.e_2<Object>() {

            @Override
            public Object f() throws Throwable {
                DeviceManager.getInstance().checkStatus(BloodMeasureActivity.this, did, online -> checkMeasurement(online));
                return null;
            }

            private void checkMeasurement(boolean measuring) {
                // Any record since startTime counts as this measurement's result. After that, no
                // further timeout check runs for this pass.
                BloodEntity entity = DbManager.getInstance().queryBloodSince(did, startTime);
                if (entity != null) {
                    l1.s0(() -> showEntity(entity));
                    d();
                    return;
                }

                long diff = n1.X(System.currentTimeMillis(), startTime, 1000);
                // The failure page appears once diff reaches 60. The threshold is in the units
                // that diff is measured in.
                if (diff >= 60) {
                    showTimeoutPage();
                    d();
                }
            }

            private void showEntity(BloodEntity entity) {
                showResult(entity);
            }

            @Override
            public void m(Object o) {

            }

        };

        l1.Y(pollTask, 10, TimeUnit.SECONDS);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // pollTask stays null unless the start request succeeded, so it must be null-checked
        // before it is cancelled.
        if (pollTask != null && !pollTask.h()) {
            pollTask.d();
        }
    }

    public void showTimeoutPage() {
        if (isFinishing()) {
            return;
        }
        getSupportFragmentManager()
                .r()
                .D(R.id.v_content, BloodMeasureFailFragment.newInstance())
                .r();
    }

    public void showResult(BloodEntity entity) {
        if (isFinishing()) {
            return;
        }

        // The event is posted only when the activity is not finishing, and it goes out before the
        // result page replaces the measuring page.
        k.d.a.c_2.f().q(new BloodMeasureSuccEvent());

        getSupportFragmentManager()
                .r()
                .D(R.id.v_content, BloodMeasureResultFragment.newInstance(entity.getSbp(), entity.getDbp(), entity.getLevel()))
                .r();
    }
}
