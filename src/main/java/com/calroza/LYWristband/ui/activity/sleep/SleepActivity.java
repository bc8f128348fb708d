/*
 * Shows one device's sleep data in three swipeable pages (day, week and month) under a tab strip,
 * plus a title-bar menu for sleep settings and an explanation page. initData uses mViewPager,
 * which initView looks up, so initView must run first. The device id comes from MMKV storage,
 * while the nickname and start time come from the launching intent, and all three fragments
 * receive the same id and time. If the stored per-device flag says sleep sync has not finished, a
 * sync is started, and on success only the visible page is asked to reload.
 */
package com.calroza.LYWristband.ui.activity.sleep;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.hjq.bar.TitleBar;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.ui.activity.BrowserActivity;
import com.calroza.LYWristband.ui.popup.ListPopup;
import com.ly.library_base.BasePopupWindow;
import com.tencent.mmkv.MMKV;

import com.ly.library_base.FragmentPagerAdapter;
import com.calroza.LYWristband.aop.Log;
import com.calroza.LYWristband.app.AppActivity;
import com.calroza.LYWristband.app.AppFragment;
import com.calroza.LYWristband.manager.DeviceSyncManager;
import com.calroza.LYWristband.util.EventUtils;
import com.calroza.LYWristband.manager.SleepSyncManager;
import com.calroza.LYWristband.ui.fragment.sleep.SleepDayFragment;
import com.calroza.LYWristband.ui.fragment.sleep.SleepMonthFragment;
import com.calroza.LYWristband.ui.fragment.sleep.SleepWeekFragment;
import com.blankj.utilcode.util.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * 睡眠信息主页
 */
public class SleepActivity extends AppActivity {

    /**
     * Intent extra keys written by start() and read back in initData(); both sides must use the
     * same key.
     */
    private static final String KEY_NICKNAME = "nickname";
    private static final String KEY_TIME = "time";

    /**
     * Device id read from MMKV key "SP_CURR_DID", 0 when nothing is stored; it is passed to the
     * fragments, the sync managers and the monitor screen.
     */
    private long did;
    private String mNickName;

    private MagicIndicator magicIndicator;
    private ViewPager mViewPager;
    /**
     * Holds the fragments in tab order day, week, month, so a tab index equals the adapter
     * position.
     */
    private FragmentPagerAdapter<AppFragment<?>> mPagerAdapter;

    private SleepDayFragment mDailySleepFragment;
    private SleepWeekFragment mWeeklySleepFragment;
    private SleepMonthFragment mMonthlySleepFragment;

    @Override
    public int getLayoutId() {
        return R.layout.sleep_activity;
    }

    @Override
    public void initView() {
        magicIndicator = findViewById(R.id.magicindicator);
        mViewPager = findViewById(R.id.viewpager);
        initTabs();
        // Binding forwards the pager's scroll and selection events to the indicator so the
        // underline follows swipes; tab clicks go the other way through onItemClick.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    /**
     * 初始化导航栏
     */
    private void initTabs() {
        // Titles must stay in the same order as the fragments added in initData, since title n
        // selects page n.
        final List<String> titles = new ArrayList<>();
        titles.add("日");
        titles.add("周");
        titles.add("月");
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setLeft(ConvertUtils.dp2px(34.0F));
                colorTransitionPagerTitleView.setRight(ConvertUtils.dp2px(34.0F));
                colorTransitionPagerTitleView.setTextSize(14);
                colorTransitionPagerTitleView.setNormalColor(Color.BLACK);
                colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#FF3636"));
                colorTransitionPagerTitleView.setText(titles.get(index));
                // Each title view captures its own index, so a click selects the page at that same
                // position.
                colorTransitionPagerTitleView.setOnClickListener(view -> onItemClick(index, view));
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setLineWidth(ConvertUtils.dp2px(15.0F));
                indicator.setLineHeight(ConvertUtils.dp2px(2.0F));
                indicator.setColors(Color.parseColor("#FF3636"));
                // MODE_EXACTLY makes the underline use the fixed 15dp line width instead of the
                // title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                return indicator;
            }

            /**
             * item点击事件
             */
            private void onItemClick(int index, View view) {
                // Changing the page fires onPageSelected below, which logs the event and moves the
                // indicator, so clicks and swipes share one path.
                getViewPager(SleepActivity.this).setCurrentItem(index);
            }
        });
        magicIndicator.setNavigator(commonNavigator);

        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        // Middle dividers with a 70dp intrinsic width act as fixed spacing between the titles; a
        // ColorDrawable with no color set draws nothing.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return UIUtil.dip2px(SleepActivity.this, 70);
            }
        });
        // The helper animates the indicator's selection change over 300 ms with an overshoot; it
        // is fed only from onPageSelected.
        final FragmentContainerHelper helper = new FragmentContainerHelper(magicIndicator);
        helper.setInterpolator(new OvershootInterpolator(2.0f));
        helper.setDuration(300);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                // Each selected page reports one analytics event keyed by position; a position
                // outside 0-2 reports nothing but still updates the indicator.
                switch(position) {
                    case 0:
                        EventUtils.onEvent("aidadadain53");
                        break;
                    case 1:
                        EventUtils.onEvent("aidadadain215");
                        break;
                    case 2:
                        EventUtils.onEvent("aidadadain224");
                        break;
                }
                helper.handlePageSelected(position);
            }
        });
    }

    public static ViewPager getViewPager(SleepActivity activity) {
        return activity.mViewPager;
    }


    /**
     * 同步完成后，刷新当前的fragment
     * @param syncSuccess 是否同步成功
     */
    private void refreshCurrentFragment(boolean syncSuccess) {
        // On a failed sync nothing is refreshed and the page keeps what it already showed.
        if (!syncSuccess) return;
        int currentItem = mViewPager.getCurrentItem();
        // Only the page currently visible is refreshed; the other two pages are not told about the
        // sync.
        AppFragment<?> item = mPagerAdapter.getItem(currentItem);
        if (item instanceof SleepDayFragment) {
            ((SleepDayFragment)item).refreshData();
        } else if (item instanceof SleepWeekFragment) {
            ((SleepWeekFragment)item).refreshData();
        } else if (item instanceof SleepMonthFragment) {
            ((SleepMonthFragment)item).refreshData();
        }
    }


    @Override
    public void initData() {
        mNickName = getString(KEY_NICKNAME);
        setTitle(mNickName + "的睡眠");
        mPagerAdapter = new FragmentPagerAdapter<>(this);
        MMKV sp = MMKV.defaultMMKV();
        did = sp.getLong("SP_CURR_DID", 0L);
        // Time defaults to 0 when the launcher gave none; each fragment receives it unchanged.
        long time = getLong(KEY_TIME, 0);
        mDailySleepFragment = SleepDayFragment.newInstance(did, time);
        mWeeklySleepFragment = SleepWeekFragment.newInstance(did, time);
        mMonthlySleepFragment = SleepMonthFragment.newInstance(did, time);

        // The add order fixes the page order and must match the titles in initTabs.
        mPagerAdapter.addFragment(mDailySleepFragment);
        mPagerAdapter.addFragment(mWeeklySleepFragment);
        mPagerAdapter.addFragment(mMonthlySleepFragment);
        mViewPager.setAdapter(mPagerAdapter);

        // The flag is stored per device, with the device id as key suffix, e.g. did 123 reads
        // "SP_SLEEP_SYNC_FINISHED_123"; the default false means a device with no flag yet triggers
        // a sync.
        boolean sleepSyncFinished = sp.getBoolean("SP_SLEEP_SYNC_FINISHED_" + did, false);
        if (!sleepSyncFinished) {
            // 若睡眠数据没有同步完, 同步一下
            SleepSyncManager.getInstance().syncSleepData(this, did, this::refreshCurrentFragment);
        }

        // Registration here is paired with unregister in onDestroy.
        DeviceSyncManager.getInstance().register(this, 64, did);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching the adapter and unregistering undo the setup done in initData.
        mViewPager.setAdapter(null);
        DeviceSyncManager.getInstance().unregister(this);
    }

    /**
     * Packs the nickname and time extras that initData reads back.
     */
    @Log
    public static void start(Context context, String nickname, long time) {
        Intent intent = new Intent(context, SleepActivity.class);
        intent.putExtra(KEY_NICKNAME, nickname);
        intent.putExtra(KEY_TIME, time);
        context.startActivity(intent);
    }

    @Override
    public void onRightClick(TitleBar titleBar) {
        super.onRightClick(titleBar);
        // The menu's two entries map to positions 0 and 1 in onSettingsItemSelected, so reordering
        // them changes which action runs.
        new ListPopup.Builder(getContext())
                .setList("睡眠设置", "说明")
                .setListener((basePopupWindow, position, text) -> onSettingsItemSelected(basePopupWindow, position, text))
                .showAsDropDown(titleBar.getRightView());
    }

    private void onSettingsItemSelected(BasePopupWindow basePopupWindow, int position, String text) {
        switch (position) {
            case 0:
                // Opens the sleep monitor screen for the current device, with did narrowed to int.
                SleepMonitorActivity.start(this, (int) did, false, 0, null);
                break;
            case 1:
                EventUtils.onEvent("aidadadain233");
                // The explanation entry logs an analytics event, then opens the sleep description
                // page in the in-app browser.
                BrowserActivity.start(SleepActivity.this, "https://h5.iot.wristband.example/#/description/sleep");
                break;
        }
    }
}
