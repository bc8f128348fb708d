/*
 * Home screen with one banner page per monitored person and a two-column grid of today's blood
 * pressure, temperature and heart rate cards. Each resume fetches the device list over HTTP,
 * rebuilds the banner, and selects the page whose device id matches the stored current id.
 * Selecting a page saves that id and its record time in MMKV and starts three device syncs. Each
 * sync callback reloads that page's daily average and rebuilds one card from the local database.
 * The did field is shared by all these steps, and a did of 0 stops the device detail and chart
 * screens from opening.
 */
package com.calroza.LYWristband.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.app.TitleBarFragment;
import com.calroza.LYWristband.data.SyncBlood;
import com.calroza.LYWristband.data.SyncHeart;
import com.calroza.LYWristband.data.SyncTemp;
import com.calroza.LYWristband.database.DBService;
import com.calroza.LYWristband.entity.blood.BloodAvgEntity;
import com.calroza.LYWristband.entity.blood.BloodEntity;
import com.calroza.LYWristband.entity.blood.BloodHomeChartEntity;
import com.calroza.LYWristband.entity.heart.HeartAvgEntity;
import com.calroza.LYWristband.entity.heart.HeartChartEntity;
import com.calroza.LYWristband.entity.heart.HeartEntity;
import com.calroza.LYWristband.entity.home.HomeChartEntity;
import com.calroza.LYWristband.entity.home.HomeDeviceEntity;
import com.calroza.LYWristband.entity.temp.TempAvgEntity;
import com.calroza.LYWristband.entity.temp.TempEntity;
import com.calroza.LYWristband.entity.temp.TempHomeChartEntity;
import com.calroza.LYWristband.http.api.HomeIndexApi;
import com.calroza.LYWristband.http.model.HttpData;
import com.calroza.LYWristband.ui.activity.DeviceDetailsActivity;
import com.calroza.LYWristband.ui.activity.MainActivity;
import com.calroza.LYWristband.ui.activity.ScanActivity;
import com.calroza.LYWristband.ui.activity.blood.BloodActivity;
import com.calroza.LYWristband.ui.activity.device.DeviceAddActivity;
import com.calroza.LYWristband.ui.activity.family.FamilyListActivity;
import com.calroza.LYWristband.ui.activity.heart.HeartActivity;
import com.calroza.LYWristband.ui.activity.temp.TempActivity;
import com.calroza.LYWristband.ui.activity.user.SettingActivity;
import com.calroza.LYWristband.ui.adapter.home.HomeChartAdapter;
import com.calroza.LYWristband.ui.adapter.home.HomeDeviceAdapter;
import com.calroza.LYWristband.ui.popup.ListPopup;
import com.calroza.LYWristband.utils.TimeSUtils;
import com.ly.library_base.BaseActivity;
import com.tencent.mmkv.MMKV;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnPageChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 *    desc   : 首页界面
 */
public final class HomeFragment extends TitleBarFragment<MainActivity> {

    private final static String TAG = "HomeFragment";

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    /**
     * Despite its name, this field holds the Banner of person pages; prescriptionView is the grid
     * of health cards.
     */
    private Banner recyclerView;
    private View btnSmallBell,btnMore;
    private RecyclerView prescriptionView;
    /**
     * Current device id, read from SP_CURR_DID in initData and overwritten by every banner
     * selection; both click handlers return early while it is 0.
     */
    private int did;
    /**
     * Name of the selected person, kept by selectBanner and passed to the blood, temperature and
     * heart rate screens.
     */
    private String nickname;
    private HomeDeviceAdapter mHomeDeviceAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.home_fragment;
    }

    @Override
    protected void initView() {
        recyclerView = (Banner) findViewById(R.id.banner);
        prescriptionView = (RecyclerView) findViewById(R.id.recyclerview);
        btnSmallBell = findViewById(R.id.btn_small_bell);
        btnSmallBell.setOnClickListener(this);
        btnMore = findViewById(R.id.btn_more);
        btnMore.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The device list is requested on every resume, not only the first, so the banner and
        // cards are rebuilt each time the screen returns.
        homeIndex();
    }

    @Override
    protected void initData() {

        // Restores the last selected device so getBannerSelectPosition can reopen its page; when
        // the stored id matches no page, the first page is used.
        did = MMKV.defaultMMKV().getInt("SP_CURR_DID", 0);
    }

    /**
     * Cards in fixed order: index 0 is blood pressure (type 1), index 1 is temperature (type 2),
     * index 2 is heart rate (type 3). syncData writes cards back by these indexes.
     */
    private List<HomeChartEntity> homeDataList;

    private void initHomeDataList() {
        // The list is built only once per fragment instance; later resumes keep it, and only the
        // sync callbacks replace single cards.
        if (homeDataList != null) {
            return;
        }
        homeDataList = new ArrayList<>();
        HomeChartEntity bloodPressure = new HomeChartEntity(1, "血压", "mmHg");
        homeDataList.add(getBloodHomeChart(bloodPressure));
        HomeChartEntity temp = new HomeChartEntity(2, "体温", "°C");
        homeDataList.add(getTempHomeChart(temp));
        HomeChartEntity heart = new HomeChartEntity(3, "心率", "次/分");
        homeDataList.add(getHeartHomeChart(heart));
    }

    /**
     * Created after the first successful device request; its item positions follow homeDataList.
     */
    private HomeChartAdapter mHomeAdapter;

    /**
     * Fills the heart rate card from today's readings for the current device. With no reading
     * today a fresh empty card is returned, so no earlier person's or day's value is kept.
     */
    private HomeChartEntity getHeartHomeChart(HomeChartEntity item) {
        HeartEntity entity = DBService.getInstance().queryLastHeart(did, TimeSUtils.getThisDayStartTime(System.currentTimeMillis()));
        if (entity != null) {
            item.setValue(entity.getHeartRate() + "");

            // The chart uses every heart reading for today's date string, while the card value
            // comes only from the latest reading since the start of the day.
            List<HeartEntity> heartChartData = DBService.getInstance().queryHeartChart(did, TimeUtils.getNowString(TimeSUtils.getYMDDateFormat()));
            HeartChartEntity chartEntity = new HeartChartEntity<>();
            chartEntity.convertHeartList(heartChartData, 10);
            chartEntity.setStartTime(TimeSUtils.getThisDayStartTime(System.currentTimeMillis()));
            chartEntity.setNormal(chartEntity.heart2ChartDataList(heartChartData));
            item.setJson(GsonUtils.toJson(chartEntity));

        } else {
            item = new HomeChartEntity(3, "心率", "次/分");
        }
        return item;
    }

    /**
     * Fills the blood pressure card from the latest reading since the start of today: systolic 120
     * and diastolic 80 give the value "120/80", plus the level text and a chart JSON of both
     * numbers. With no reading, a fresh empty card of type 1 replaces the one passed in.
     */
    private HomeChartEntity getBloodHomeChart(HomeChartEntity item) {
        BloodEntity entity = DBService.getInstance().queryLastBlood(did, TimeSUtils.getThisDayStartTime(System.currentTimeMillis()));
        if (entity != null) {
            item.setLevel(entity.getLevelStr());
            item.setValue(entity.getSbp() + "/" + entity.getDbp());
            item.setJson(GsonUtils.toJson(new BloodHomeChartEntity(Integer.valueOf(entity.getSbp()), Integer.valueOf(entity.getDbp()))));
        } else {
            item = new HomeChartEntity(1, "血压", "mmHg");
        }
        return item;
    }

    /**
     * Same pattern as the other cards: no reading today gives a fresh empty card.
     */
    private HomeChartEntity getTempHomeChart(HomeChartEntity item) {
        TempEntity entity = DBService.getInstance().queryLastTemp(did, TimeSUtils.getThisDayStartTime(System.currentTimeMillis()));
        if (entity != null) {
            // The card value and the chart JSON both come from the same single latest temperature.
            item.setValue(entity.getBodyTemperature() + "");
            item.setJson(GsonUtils.toJson(new TempHomeChartEntity(entity.getBodyTemperature())));
        } else {
            item = new HomeChartEntity(2, "体温", "°C");
        }
        return item;
    }

    /**
     * The first call creates the adapter with a two-column grid; later calls only swap in the
     * list. The item click listener is set again on every call, replacing the previous one.
     */
    private void setHomeAdapter() {
        if (mHomeAdapter == null) {
            mHomeAdapter = new HomeChartAdapter(homeDataList,did);
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
            prescriptionView.setLayoutManager(layoutManager);
            prescriptionView.setAdapter(mHomeAdapter);
        } else {
            mHomeAdapter.setList(homeDataList);
        }
        mHomeAdapter.setOnItemClickListener((adapter, view, position) -> {
            HomeChartEntity entity = homeDataList.get(position);
            // Without a selected device no chart screen is opened.
            if (entity == null || did == 0) {
                return;
            }
            // Dispatch is by card type, not by position, so each card opens its own screen
            // wherever it sits in the grid.
            switch (entity.getType()) {
                case 1:
                    BloodActivity.start(getActivity(), nickname);
                    break;
                case 2:
                    TempActivity.start(getActivity(), nickname);
                    break;
                case 3:
                    HeartActivity.start(getActivity(), nickname);
                    break;
            }
        });
    }

    private void homeIndex() {


        EasyHttp.get(this)
                .api(new HomeIndexApi())
                .request(new HttpCallback<HttpData<HomeIndexApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<HomeIndexApi.Bean> result) {
                        // Each returned device becomes one banner page; a null response or a
                        // missing device list leaves this list empty.
                        List<HomeDeviceEntity> list = new ArrayList<>();
                        if (result != null && result.getData() != null && result.getData().getDeviceList() != null) {
                            for (HomeIndexApi.Bean.DeviceListDTO listDTO : result.getData().getDeviceList()) {
                                HomeDeviceEntity entity = new HomeDeviceEntity();
                                entity.setDeviceListDTO(listDTO);
                                list.add(entity);
                            }
                        }
                        // With no devices, a single placeholder page named 未绑定人员 is added, so the
                        // banner always gets at least one page and setBanner still selects it.
                        if (list.size() == 0) {
                            HomeDeviceEntity entity = new HomeDeviceEntity();
                            HomeIndexApi.Bean.DeviceListDTO dto = new HomeIndexApi.Bean.DeviceListDTO();
                            dto.setNickName("未绑定人员");
                            entity.setDeviceListDTO(dto);
                            list.add(entity);
                        }

                        // setBanner runs first because selecting a page sets did; initHomeDataList
                        // and setHomeAdapter then build the cards for that device.
                        setBanner(list);

                        initHomeDataList();
                        setHomeAdapter();
                    }
                });
    }

    /**
     * On every call the banner is configured with no auto-loop, start page 0, 12/12 gallery
     * spacing, and a page listener that selects the device of each newly shown page. A new device
     * adapter is then installed, the banner jumps without animation to the stored device's page,
     * and that page is selected directly.
     */
    public void setBanner(List<HomeDeviceEntity> list) {
        if (list != null && list.size() != 0) {
            recyclerView.isAutoLoop(false)
                    .addBannerLifecycleObserver(this)//添加生命周期观察者
                    .setStartPosition(0)
                    .setBannerGalleryEffect(12, 12)
                    .addOnPageChangeListener(new OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int pos) {
                            // The listener captures this call's list, so pos indexes the pages set
                            // with it.
                            selectBanner(pos, list.get(pos));
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
            mHomeDeviceAdapter = new HomeDeviceAdapter(list);
            // Banner clicks go to clickBanner with the clicked page's entity.
            mHomeDeviceAdapter.setOnListener(this::clickBanner);
            recyclerView.setAdapter(mHomeDeviceAdapter);
            int currPosition = getBannerSelectPosition(list);
            recyclerView.setCurrentItem(currPosition, false);
            selectBanner(currPosition, list.get(currPosition));
        }
    }

    /**
     * Returns the index of the first page whose device id equals did, otherwise 0. For example,
     * did 7 with page ids 3 and 7 gives 1, and did 5 gives 0. Pages without a device DTO are
     * skipped.
     */
    public int getBannerSelectPosition(List<HomeDeviceEntity> list) {
        int currDID = did;
        for (int i = 0; i < list.size(); i++) {
            HomeDeviceEntity entity = list.get(i);
            if (entity.getDeviceListDTO() != null) {
                if (currDID == entity.getDeviceListDTO().getDid()) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * The device id comes from the did field, which selectBanner keeps equal to the selected
     * page's device; the name and record time come from the clicked page.
     */
    private void clickBanner(HomeDeviceEntity bean) {
        if (bean == null || did == 0) {
            return;
        }
        DeviceDetailsActivity.start(getActivity(), did,bean.getDeviceListDTO().getNickName(),bean.getDeviceListDTO().getRecordTime());
    }

    /**
     * Makes the page's device current: stores its id and record time in MMKV, keeps its nickname,
     * and syncs its data. Entities without a DTO are ignored, so did stays as it was.
     */
    private void selectBanner(int position, HomeDeviceEntity entity) {
        if (entity != null && entity.getDeviceListDTO() != null) {
            did = entity.getDeviceListDTO().getDid();
            MMKV.defaultMMKV().putInt("SP_CURR_DID", did);
            long recordTime = entity.getDeviceListDTO().getRecordTime();
            // A record time of 0 falls back to the start of the current month divided by 1000. For
            // example, a month start of 1700000000000 is stored as 1700000000.
            if (recordTime == 0) {
                recordTime = TimeSUtils.getThisMonthStartTime(System.currentTimeMillis())/1000;
            }
            MMKV.defaultMMKV().putLong("SP_CURR_RECORD_TIME", recordTime);
            nickname = entity.getDeviceListDTO().getNickName();
            syncData(position);
        }
    }

    /**
     * Starts heart, blood and temperature syncs for did. Each completion runs on the UI thread,
     * loads today's average for that device into the banner page at position, and rebuilds one
     * card: heart at index 2, blood at 0, temperature at 1.
     */
    private void syncData(int position) {
        // Copied so that a completion arriving after a swipe to another page still reads averages
        // for the device that was synced, not for the new did.
        final int syncDid = did;
        SyncHeart.getInstance().sync((BaseActivity) getActivity(), did, () -> {
            ThreadUtils.runOnUiThread(() -> {
                HeartAvgEntity avgEntity = DBService.getInstance().queryHeartAvg(syncDid,
                        TimeSUtils.getThisDayStartTime(System.currentTimeMillis()),
                        System.currentTimeMillis());
                // position is the banner page this sync was started for; the same index is written
                // back to the device adapter.
                HomeDeviceEntity deviceEntity = mHomeDeviceAdapter.getData(position);
                deviceEntity.setHeartAvgEntity(avgEntity);
                mHomeDeviceAdapter.updateData(position, deviceEntity);
                mHomeAdapter.setData(2,getHeartHomeChart(mHomeAdapter.getItem(2)));
            });
        });

        SyncBlood.getInstance().sync((BaseActivity) getActivity(), did, () -> {
            ThreadUtils.runOnUiThread(() -> {
                BloodAvgEntity avgEntity = DBService.getInstance().queryBloodAvg(syncDid,
                        TimeSUtils.getThisDayStartTime(System.currentTimeMillis()),
                        System.currentTimeMillis());
                HomeDeviceEntity deviceEntity = mHomeDeviceAdapter.getData(position);
                deviceEntity.setBloodAvgEntity(avgEntity);
                mHomeDeviceAdapter.updateData(position, deviceEntity);
                mHomeAdapter.setData(0,getBloodHomeChart(mHomeAdapter.getItem(0)));
            });
        });

        SyncTemp.getInstance().sync((BaseActivity) getActivity(), did, () -> {
            ThreadUtils.runOnUiThread(() -> {
                TempAvgEntity avgEntity = DBService.getInstance().queryTempAvg(syncDid,
                        TimeSUtils.getThisDayStartTime(System.currentTimeMillis()),
                        System.currentTimeMillis());
                HomeDeviceEntity deviceEntity = mHomeDeviceAdapter.getData(position);
                deviceEntity.setTempAvgEntity(avgEntity);
                mHomeDeviceAdapter.updateData(position, deviceEntity);
                mHomeAdapter.setData(1,getTempHomeChart(mHomeAdapter.getItem(1)));
            });
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The bell only shows a toast. The more button opens a popup whose positions 0 to 3 open
        // the add-person, scan, family and settings screens; the first two are started with 0, 0.
        if (view == btnSmallBell) {
            ToastUtils.show("btnSmallBell");
        } else if (view == btnMore) {
            new ListPopup.Builder(getActivity())
                    .setList("添加监测人员", "扫一扫", "家庭管理", "设置")
                    .setListener((ListPopup.OnListener<String>) (popupWindow, position, s) -> {
                        switch (position) {
                            case 0:
                                DeviceAddActivity.start(getActivity(),0,0);
                                break;
                            case 1:
                                ScanActivity.start(getActivity(),0,0);
                                break;
                            case 2:
                                FamilyListActivity.start(getActivity());
                                break;
                            case 3:
                                SettingActivity.start(getActivity());
                                break;
                        }
                    })
                    .showAsDropDown(btnMore);
        }
    }

    @Override
    public boolean isStatusBarEnabled() {
        // 使用沉浸式状态栏
        return !super.isStatusBarEnabled();
    }
}
