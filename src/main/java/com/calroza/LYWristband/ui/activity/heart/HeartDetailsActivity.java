/*
 * Heart-rate detail screen for one device and day. It shows HeartDetailsFragment with the chart
 * and lists of articles, extra links and abnormal readings. On start it loads content config from
 * the server and starts a background heart-data sync. When the sync stream completes it refreshes
 * the fragment. The fragment drives the abnormal list through showExceptionList2 and
 * setHintVisibility. FooterClickListener and ItemClickListener handle taps on that list and reach
 * this activity's private state through its static helpers.
 */
package com.calroza.LYWristband.ui.activity.heart;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calroza.LYWristband.R;
import com.calroza.LYWristband.entity.SwitchInfoEntity;
import com.calroza.LYWristband.entity.heart.HeartEntity;
import com.calroza.LYWristband.http.api.ContentConfigApi;
import com.calroza.LYWristband.http.model.HttpData;
import com.tencent.mmkv.MMKV;

import com.calroza.LYWristband.aop.Log;
import com.calroza.LYWristband.app.AppActivity;
import com.calroza.LYWristband.database.DBService;
import com.calroza.LYWristband.data.SyncHeart;
import com.calroza.LYWristband.manager.DeviceSyncManager;
import com.calroza.LYWristband.ui.adapter.ArticleAdapter;
import com.calroza.LYWristband.ui.adapter.heart.HeartExceptionAdapter;
import com.calroza.LYWristband.ui.adapter.blood.BloodMoreAdapter;
import com.calroza.LYWristband.ui.fragment.heart.HeartDetailsFragment;
import com.calroza.LYWristband.widget.RecycleViewDivider;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.hjq.http.EasyHttp;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 心率详情
 */

public class HeartDetailsActivity extends AppActivity {

    private static final String EXTRA_NICKNAME = "nickname";
    private static final String EXTRA_DID = "did";
    private static final String EXTRA_TIME_START = "time";
    private static final String TAG = HeartDetailsActivity.class.getSimpleName();
    private static final String EXTRA_PHONE = "phone";
    private static final String EXTRA_FROM = "from";
    private static final String EXTRA_TYPE = "type";


    /**
     * Hint view whose visibility the fragment sets through setHintVisibility.
     */
    private TextView mHintView;

    /**
     * Kept so onDestroy can dispose the sync stream and stop a late fragment refresh.
     */
    private Disposable mSyncSubscription;
    /**
     * Number of sync steps reported so far; the stream completes once it reaches 2. It is never
     * reset, so the scheme only works for the single subscription made in initData.
     */
    private int mSyncCount;

    private long mDid;

    private long mTime;

    private String mNickname;
    private String mFrom;

    private RecyclerView mMoreList;
    private RecyclerView mArticleList;
    private RecyclerView mExceptionList;

    /**
     * Created lazily by the first showExceptionList2 call for a type other than 1, then reused so
     * later calls only swap its data.
     */
    private HeartExceptionAdapter mExceptionAdapter;

    private HeartDetailsFragment mHeartDataFragment;

    /**
     * Packs every argument into extras under the keys above; initData reads them back, so keys and
     * types must stay in step.
     */
    @Log
    public static void start(Context context, long did, String nickname, long timeStart, String phone, String from, int type) {
        Intent intent = new Intent(context, HeartDetailsActivity.class);
        intent.putExtra(EXTRA_DID, did);
        intent.putExtra(EXTRA_NICKNAME, nickname);
        intent.putExtra(EXTRA_TIME_START, timeStart);
        intent.putExtra(EXTRA_PHONE, phone);
        intent.putExtra(EXTRA_FROM, from);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.heart_details_activity;
    }

    @Override
    public void initData() {
        mNickname = getString(EXTRA_NICKNAME);
        setTitle(mNickname + "的心率");
        mDid = getLong(EXTRA_DID);
        mFrom = getString(EXTRA_FROM);
        mTime = getLong(EXTRA_TIME_START);
        String phone = getString(EXTRA_PHONE);
        int type = getInt(EXTRA_TYPE);
        // The fragment gets the same device, start time, phone, source and type, with a fixed true
        // flag.
        mHeartDataFragment = HeartDetailsFragment.newInstance(mDid, true, mTime, phone, mFrom, type);
        getSupportFragmentManager().beginTransaction().replace(R.id.v_content, mHeartDataFragment).commit();
        //获取配置接口
        EasyHttp.post(this).api(new ContentConfigApi().setPosition(1))
                .request(new com.hjq.http.listener.HttpCallback<HttpData<ContentConfigApi.Bean>>(this) {

                    @Override
                    public void onSucceed(HttpData<ContentConfigApi.Bean> result) {
                        // Any failure while walking the response, such as a null data object, is
                        // caught and printed, so the article and more lists simply stay empty.
                        try {
                            // Only the first article group and the first more-list entry are used;
                            // any further entries are ignored.
                            if (result.getData().getArticleList() != null && result.getData().getArticleList().size() > 0) {
                                if (result.getData().getArticleList().get(0).getType() != null) {
                                    showArticleList(result.getData().getArticleList().get(0).getType().getList());
                                }
                            }
                            if (result.getData().getMoreList() != null && result.getData().getMoreList().size() > 0) {
                                updateMoreList(result.getData().getMoreList().get(0).getConfig());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
        subscribeSync();
        // Device sync events are registered only when viewing today's data; onDestroy always
        // unregisters.
        if (TimeUtils.isToday(mTime)) {
            DeviceSyncManager.getInstance().register(this, 62, mDid);
        }
    }

    @Override
    public void initView() {
        mArticleList = findViewById(R.id.rv_article);
        LinearLayoutManager articleListManager = new LinearLayoutManager(this);
        articleListManager.setOrientation(RecyclerView.HORIZONTAL);
        mArticleList.setLayoutManager(articleListManager);

        mMoreList = findViewById(R.id.rv_more);
        LinearLayoutManager moreListManager = new LinearLayoutManager(this);
        moreListManager.setOrientation(RecyclerView.HORIZONTAL);
        mMoreList.setLayoutManager(moreListManager);

        mExceptionList = findViewById(R.id.rv_exception);
        LinearLayoutManager exceptionListManager = new LinearLayoutManager(getContext());
        exceptionListManager.setOrientation(RecyclerView.VERTICAL);
        mExceptionList.setLayoutManager(exceptionListManager);
        mExceptionList.addItemDecoration(new RecycleViewDivider(getContext(), 0, ConvertUtils.dp2px(0.69f), getResources().getColor(R.color.F1F1F1)));

        mHintView = findViewById(R.id.tv_hint);

    }

    private void subscribeSync() {
        // Flag is stored per device id and is only read here, so it decides whether a full history
        // sync runs first.
        boolean syncFinished = MMKV.defaultMMKV().getBoolean("SP_HEART_SYNC_FINISHED_" + mDid, false);
        // Sync work runs on the IO scheduler. Emitted counts are ignored and errors are only
        // logged. Completion, which happens at count 2, triggers refreshFragment on the main
        // thread.
        mSyncSubscription = Observable.<Integer>create(emitter -> syncHeartData(syncFinished, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(count -> {
                }, LogUtils::e, this::refreshFragment);
    }

    /**
     * Both branches reach two progress steps. Without a finished first sync, the history callback
     * gives count 1 and the regular sync callback gives 2. Otherwise count 1 is emitted at once
     * and the sync callback gives 2. If a callback never fires, the fragment is never refreshed.
     */
    private void syncHeartData(boolean syncFinished, ObservableEmitter<Integer> emitter) throws Exception {
        if (!syncFinished) {//尚未完成首次同步
            SyncHeart.getInstance().syncHistory(this, mDid, () -> emitIfEnabled(emitter, true));
        } else {
            emitSyncProgress(emitter);
        }
        SyncHeart.getInstance().sync(this, mDid, () -> emitSyncStep(emitter, true));
    }

    /**
     * Called only with true, so in practice it always emits.
     */
    private void emitIfEnabled(ObservableEmitter<Integer> emitter, boolean syncFinished) {
        if (syncFinished) {
            emitSyncProgress(emitter);
        }
    }

    /**
     * The synced flag is ignored; every call counts as one step.
     */
    private void emitSyncStep(ObservableEmitter<Integer> emitter, boolean synced) {
        emitSyncProgress(emitter);
    }

    /**
     * Emits the running count and completes on the second step; RxJava's create emitter drops
     * anything emitted after completion.
     */
    private void emitSyncProgress(ObservableEmitter<Integer> emitter) {
        mSyncCount++;
        emitter.onNext(mSyncCount);
        if (mSyncCount == 2) {
            emitter.onComplete();
        }
    }

    /**
     * Null check covers a completion that arrives before the fragment field is set.
     */
    private void refreshFragment() throws Exception {
        if (mHeartDataFragment != null) {
            mHeartDataFragment.refreshData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DeviceSyncManager.getInstance().unregister(this);
        // Disposing stops a completion still pending after destroy from touching the fragment.
        if (mSyncSubscription != null && !mSyncSubscription.isDisposed()) {
            mSyncSubscription.dispose();
        }
    }

    public void showArticleList(List<ContentConfigApi.Bean.ArticleListDTO.TypeDTO.ListDTO> datas) {
        if (datas == null || datas.size() == 0) {
            return;
        }
        ArticleAdapter articleAdapter = new ArticleAdapter(datas);
        mArticleList.setAdapter(articleAdapter);
    }

    private void updateMoreList(final List<ContentConfigApi.Bean.MoreListDTO.ConfigDTO> datas) {
        if (datas == null || datas.size() == 0) {
            return;
        }
        // When this switch is on, the more list is hidden instead of filled.
        if (SwitchInfoEntity.getInstance().isChannelDataMore()) {
            mMoreList.setVisibility(View.GONE);
            return;
        }
        BloodMoreAdapter moreAdapter = new BloodMoreAdapter(datas);
        mMoreList.setAdapter(moreAdapter);
    }

    /**
     * Finishes this screen after starting HeartActivity, so going back skips this one.
     */
    public void openHeartActivity() {
        HeartActivity.start(this, mNickname);
        finish();
    }

    public void setHintVisibility(int visibility) {
        mHintView.setVisibility(visibility);
    }


    /**
     * Type 0 and type 2 each open their own H5 data page; any other type does nothing.
     */
    private void openDataAll(int type) {
        switch (type) {
            case 0:
                HeartDataAllActivity.start(this, "http://h5.wristband.example/#/heartRate/data/tooLow", type);
                break;
            case 2:
                HeartDataAllActivity.start(this, "http://h5.wristband.example/#/heartRate/data/tooHigh", type);
                break;
        }
    }

    //显示异常记录
    public void showExceptionList2(long timeStart, long timeEnd, final int type) {
        LogUtils.i(TAG, "showExceptionList(" + timeStart + "," + timeEnd + "," + type + ")");
        // Type 1 has no abnormal list: existing rows and footer are cleared and the database is
        // not queried.
        if (type == 1) {
            if (mExceptionAdapter != null) {
                mExceptionAdapter.setList(new ArrayList<HeartEntity>());
                mExceptionAdapter.removeAllFooterView();
            }
            return;
        }

        // A null result is treated as an empty list so the size checks below stay safe.
        List<HeartEntity> abnormalDatas = DBService.getInstance().queryHeartExceptionList(mDid, timeStart, timeEnd, type);
        if (abnormalDatas == null) {
            abnormalDatas = new ArrayList<>();
        }


        if (mExceptionAdapter == null) {
            mExceptionAdapter = new HeartExceptionAdapter(abnormalDatas);
            mExceptionList.setAdapter(mExceptionAdapter);
        } else {
            mExceptionAdapter.setList(abnormalDatas);
        }
        // Footers are removed before one is added so repeated calls never stack them.
        mExceptionAdapter.removeAllFooterView();


        View two_types_footer = LayoutInflater.from(getActivity()).inflate(R.layout.heart_exceptiion_footer, mExceptionList, false);
        TextView tv_history = two_types_footer.findViewById(R.id.tv_more);

        tv_history.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);  //下滑线

        // With no abnormal records, a history footer is shown only if the device has any heart
        // record up to now.
        if (abnormalDatas.size() == 0) {
            long history = DBService.getInstance().queryHeartList(mDid, 0L, System.currentTimeMillis()).size();
            // Returns without a footer; item and footer listeners from an earlier call stay in
            // place.
            if (history == 0) {
                return;
            }
            tv_history.setText("历史数据");
        } else {
            tv_history.setText("查看更多");
        }

        mExceptionAdapter.addFooterView(two_types_footer);


        // Both listeners are rebuilt each call so they carry the current type.
        two_types_footer.setOnClickListener(new FooterClickListener(this, type, tv_history));

        mExceptionAdapter.setOnItemClickListener(new ItemClickListener(this, type));

    }

    /**
     * Lets FooterClickListener reach the private openDataAll.
     */
    public static void onExceptionItemAction(HeartDetailsActivity activity, int type) {
        activity.openDataAll(type);
    }

    /**
     * ItemClickListener reads the tapped row's data through this.
     */
    public static HeartExceptionAdapter getExceptionAdapter(HeartDetailsActivity activity) {
        return activity.mExceptionAdapter;
    }

    public static long getDid(HeartDetailsActivity activity) {
        return activity.mDid;
    }
}
