/*
 * Shows a device's blood-oxygen details by placing OxygenDetailsFragment in the layout, then syncs
 * that device's oxygen records through OxygenSyncManager in the background. The sync runs on an IO
 * thread and reports each finished step as a running count, delivered on the main thread. When the
 * count reaches 2, the fragment reloads its data. The subscription is held in syncDisposable so
 * onDestroy can stop it.
 */
package com.calroza.LYWristband.ui.activity.oxygen;

import android.content.Context;
import android.content.Intent;

import com.calroza.LYWristband.R;
import com.calroza.LYWristband.aop.Log;
import com.calroza.LYWristband.app.AppActivity;
import com.calroza.LYWristband.manager.OxygenSyncManager;
import com.calroza.LYWristband.ui.fragment.oxygen.OxygenDetailsFragment;
import com.tencent.mmkv.MMKV;

import com.blankj.utilcode.util.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class OxygenDetailsActivity extends AppActivity {

    private static final String KEY_NICKNAME = "nickname";
    private static final String KEY_TIME = "time";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_DID = "did";
    private static final String KEY_FROM = "from";

    private static final String TAG = OxygenDetailsActivity.class.getSimpleName();

    private OxygenDetailsFragment detailFragment;

    private Disposable syncDisposable;

    /**
     * Counts sync steps reported so far; only the value 2 completes the stream and triggers a
     * refresh.
     */
    private int syncCount;

    private long did;
    private String nickname;

    @Override
    public int getLayoutId() {
        return R.layout.oxygen_details_activity;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        nickname = getString(KEY_NICKNAME);
        // The title is the nickname followed by "的血氧", e.g. a nickname of 小明 gives "小明的血氧".
        setTitle(nickname + "的血氧");
        did = getLong(KEY_DID);
        long time = getLong(KEY_TIME);
        String phone = getString(KEY_PHONE);
        String from = getString(KEY_FROM);
        detailFragment = OxygenDetailsFragment.newInstance(did, true, time, phone, from);
        getSupportFragmentManager().beginTransaction().replace(R.id.v_content, detailFragment).commit();

        // Runs after detailFragment is assigned, so onSyncStep has a fragment to refresh once both
        // steps report.
        startSync();
    }

    @Override
    public void onDestroy() {
        if (syncDisposable != null) {
            syncDisposable.dispose();
        }
        super.onDestroy();
    }

    private void startSync() {
        // Reads a per-device flag, stored under "SP_OXYGEN_SYNC_FINISHED_" plus did, that defaults
        // to false.
        boolean isFirstSync = MMKV.defaultMMKV().getBoolean("SP_OXYGEN_SYNC_FINISHED_" + did, false);
        syncDisposable = Observable.<Integer>create(emitter -> this.runSync(isFirstSync, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onSyncStep, LogUtils::e);
    }

    private void runSync(boolean isFirstSync, ObservableEmitter<Integer> emitter) throws Exception {
        // While the flag is false, the history sync counts as a step only if it succeeds. Once the
        // flag is set, that step is counted at once.
        if (!isFirstSync) {
            OxygenSyncManager.getInstance().syncOxygenHistory(this, did, success -> this.onHistorySyncResult(emitter, success));
        } else {
            emitSyncStep(emitter);
        }
        // The data sync always counts as a step, whatever its outcome.
        OxygenSyncManager.getInstance().syncOxygenData(this, did, success -> this.onDataSyncResult(emitter, success));
    }

    private void onHistorySyncResult(ObservableEmitter emitter, boolean success) {
        if (success) {
            emitSyncStep(emitter);
        }
    }

    private void onDataSyncResult(ObservableEmitter emitter, boolean success) {
        emitSyncStep(emitter);
    }

    // The emitter completes once both sync steps have reported
    private void emitSyncStep(ObservableEmitter<Integer> emitter) {
        // Pre-increment makes the first report emit 1 and the second emit 2.
        emitter.onNext(++syncCount);
        if (syncCount == 2) {
            emitter.onComplete();
        }
    }

    private void onSyncStep(Integer step) throws Exception {
        if (detailFragment != null && step == 2) {
            detailFragment.refreshData();
        }
    }

    @Log
    public static void start(Context context, long did, String nickname, long time, String phone, String from) {
        Intent intent = new Intent(context, OxygenDetailsActivity.class);
        intent.putExtra(KEY_NICKNAME, nickname);
        intent.putExtra(KEY_TIME, time);
        intent.putExtra(KEY_PHONE, phone);
        intent.putExtra(KEY_DID, did);
        intent.putExtra(KEY_FROM, from);
        context.startActivity(intent);
    }

    public void backToOxygen() {
        // Reopens the oxygen overview with the same did, nickname, time and source, then closes
        // this screen.
        OxygenActivity.start(this, did, this.nickname, getLong(KEY_TIME), getString(KEY_FROM));
        finish();
    }
}
