/*
 * Shows one device's blood-oxygen history in three tabs (day, week and month), each a fragment in
 * a ViewPager driven by a MagicIndicator title strip. initView finds the views, builds the strip
 * and binds it to the pager. initData reads the launch extras, creates the fragments with the
 * device id and time, and attaches them through the adapter. If the per-device sync flag is not
 * set, history sync runs first and data sync after it, and the data-sync callback can refresh the
 * tab on screen. The title-bar menu opens monitoring, the all-data page or a description page.
 */
package com.calroza.LYWristband.ui.activity.oxygen;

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
import com.calroza.LYWristband.ui.activity.device.DeviceMonitorActivity;
import com.calroza.LYWristband.ui.popup.ListPopup;
import com.ly.library_base.BasePopupWindow;
import com.tencent.mmkv.MMKV;

import com.ly.library_base.FragmentPagerAdapter;
import com.calroza.LYWristband.aop.Log;
import com.calroza.LYWristband.app.AppActivity;
import com.calroza.LYWristband.app.AppFragment;
import com.calroza.LYWristband.util.EventUtils;
import com.calroza.LYWristband.manager.OxygenSyncManager;
import com.calroza.LYWristband.ui.fragment.oxygen.OxygenDayFragment;
import com.calroza.LYWristband.ui.fragment.oxygen.OxygenMonthFragment;
import com.calroza.LYWristband.ui.fragment.oxygen.OxygenWeekFragment;
import com.blankj.utilcode.util.ConvertUtils;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * @ClassName : OxygenActivity
 * @Description : 血氧
 */
public class OxygenActivity extends AppActivity {

    private static final String TAG = OxygenActivity.class.getSimpleName();

    /**
     * These keys are shared by start and initData, so a renamed key must change in both places.
     */
    private static final String EXTRA_NICKNAME = "nickname";
    private static final String EXTRA_DID = "did";
    private static final String EXTRA_TIME = "time";
    private static final String EXTRA_FROM = "from";

    /**
     * did identifies the device for the fragments, the sync calls and the menu targets; it is set
     * in initData.
     */
    private String nickname;
    private long did;

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private FragmentPagerAdapter<AppFragment<?>> fragmentAdapter;

    private OxygenDayFragment dayFragment;
    private OxygenWeekFragment weekFragment;
    private OxygenMonthFragment monthFragment;

    /**
     * Positions follow the order of the three labels set in onRightClick: 0 opens monitoring for
     * this device, 1 opens the all-data page in TYPE_ALL mode, and 2 records an analytics event
     * and opens the description page.
     */
    private void onPopupItemSelected(BasePopupWindow menu, int position, String s) {
        switch (position) {
            case 0:
                DeviceMonitorActivity.start(this, did, 0, "oxygen", 3, null);
                break;
            case 1:
                OxygenDataAllActivity.start(this, did, "http://fn.iot.example/#/bloodOxygen/data/all", OxygenDataAllActivity.TYPE_ALL);
                break;
            case 2:
                EventUtils.onEvent("aidadadain181");
                BrowserActivity.start(this, "https://h5.iot.example/#/description/oxygen");
                break;
        }
    }

    @Log
    public static void start(Context context, long did, String nickname, long time, String from) {
        // Packs the device id, nickname, time and origin tag into the intent that initData reads
        // back.
        Intent intent = new Intent(context, OxygenActivity.class);
        intent.putExtra(EXTRA_NICKNAME, nickname);
        intent.putExtra(EXTRA_DID, did);
        intent.putExtra(EXTRA_TIME, time);
        intent.putExtra(EXTRA_FROM, from);
        context.startActivity(intent);
    }

    private void initIndicator() {
        // Title order must match the order in which initData adds the fragments, since a title's
        // index is the pager page it selects.
        String[] titles = {"日", "周", "月"};

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return titles == null ? 0 : titles.length;
            }

            @Override
            public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setLineWidth(ConvertUtils.dp2px(15));
                indicator.setLineHeight(ConvertUtils.dp2px(2));
                indicator.setColors(Color.parseColor("#FF3636"));
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                return indicator;
            }

            @Override
            public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView getTitleView(Context context, int index) {
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setLeft(ConvertUtils.dp2px(34));
                titleView.setRight(ConvertUtils.dp2px(34));
                titleView.setTextSize(14);
                titleView.setNormalColor(Color.BLACK);
                titleView.setSelectedColor(Color.parseColor("#FF3636"));
                titleView.setText(titles[index]);
                // Tapping a title moves the pager to that index; the strip follows through the
                // ViewPagerHelper binding made in initView.
                titleView.setOnClickListener(v -> {
                    selectItem(index, v);
                });
                return titleView;
            }

            private void selectItem(int index, View v) {
                getViewPager(OxygenActivity.this).setCurrentItem(index);
            }
        });

        magicIndicator.setNavigator(commonNavigator);

        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        // Dividers show only between titles, so the three titles get two gaps, each 70dp wide from
        // the divider's intrinsic width.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerDrawable(new ColorDrawable() {

            @Override
            public int getIntrinsicWidth() {
                return net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(OxygenActivity.this, 70.0f);
            }
        });

        // The helper animates the indicator with a 300 ms overshoot whenever the listener below
        // tells it a page was selected.
        net.lucode.hackware.magicindicator.FragmentContainerHelper helper = new net.lucode.hackware.magicindicator.FragmentContainerHelper(magicIndicator);
        helper.setInterpolator(new OvershootInterpolator(2.0f));
        helper.setDuration(300);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Each tab reports its own analytics event before the helper is told, whether the
                // page came from a swipe or a title tap.
                switch (position) {
                    case 0:
                        EventUtils.onEvent("aidadadain30");
                        break;
                    case 1:
                        EventUtils.onEvent("aidadadain171");
                        break;
                    case 2:
                        EventUtils.onEvent("aidadadain176");
                        break;
                }
                helper.handlePageSelected(position);
            }
        });
    }

    private static ViewPager getViewPager(OxygenActivity activity) {
        return activity.viewPager;
    }

    private void refreshCurrentFragment(boolean animated) {
        // The sync callback passes a flag; the visible tab is reloaded only when it is true, and
        // false leaves every tab as it is.
        if (!animated) {
            return;
        }
        int currentItem = viewPager.getCurrentItem();
        // Only the fragment at the pager's current position is refreshed; the other two are not
        // touched here.
        AppFragment item = fragmentAdapter.getItem(currentItem);
        if(item instanceof OxygenDayFragment) {
            OxygenDayFragment dayFragment = (OxygenDayFragment) item;
            dayFragment.refreshData();
        } else if (item instanceof OxygenWeekFragment) {
            OxygenWeekFragment weekFragrgment = (OxygenWeekFragment) item;
            weekFragrgment.refreshData();
        } else if (item instanceof OxygenMonthFragment) {
            OxygenMonthFragment monthFragment = (OxygenMonthFragment) item;
            monthFragment.refreshData();
        }
    }

    @Override
    public void initData() {
        nickname = getString(EXTRA_NICKNAME);
        setTitle(nickname + "的血氧");
        did = getLong(EXTRA_DID);
        long time = getLong(EXTRA_TIME);
        String from = getString(EXTRA_FROM);

        // All three fragments get the same device id and time; only the day fragment also receives
        // the origin tag.
        dayFragment = OxygenDayFragment.newInstance(did, time, from);
        weekFragment = OxygenWeekFragment.newInstance(did, time);
        monthFragment = OxygenMonthFragment.newInstance(did, time);

        // Adding the fragments before setAdapter gives pages 0 to 2 in day, week, month order.
        // viewPager must already have been found by initView, or this call fails.
        fragmentAdapter = new FragmentPagerAdapter(this);
        fragmentAdapter.addFragment(dayFragment);
        fragmentAdapter.addFragment(weekFragment);
        fragmentAdapter.addFragment(monthFragment);

        viewPager.setAdapter(fragmentAdapter);

        // The flag is kept per device: for example, did 42 reads SP_OXYGEN_SYNC_FINISHED_42 with
        // false as the default. So a device never recorded as finished syncs each time this screen
        // opens. This class only reads the flag.
        boolean finished = MMKV.defaultMMKV().getBoolean("SP_OXYGEN_SYNC_FINISHED_" + did, false);
        if (!finished) {
            // Data sync starts only inside the history-sync callback, so the two run in sequence;
            // the history result itself is not used here.
            OxygenSyncManager.getInstance().syncOxygenHistory(this, did, history ->
                    OxygenSyncManager.getInstance().syncOxygenData(this, did, animated -> refreshCurrentFragment(animated)));
        }
    }

    @Override
    public void initView() {
        magicIndicator = findViewById(R.id.magicindicator);
        viewPager = findViewById(R.id.viewpager);

        // The strip is built before binding so the navigator exists when ViewPagerHelper attaches
        // it to the pager's scroll events.
        initIndicator();
        net.lucode.hackware.magicindicator.ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the fragment adapter so the pager no longer references it once the screen is
        // destroyed.
        viewPager.setAdapter(null);
    }

    @Override
    public void onRightClick(TitleBar titleBar) {
        super.onRightClick(titleBar);

        // The menu drops down under the right title-bar view; its label order fixes the positions
        // handled in onPopupItemSelected.
        new ListPopup.Builder(getActivity())
                .setList("血氧监测", "所有数据", "说明")
                .setListener((menu, position, name) -> onPopupItemSelected(menu, position, name))
                .showAsDropDown(titleBar.getRightView());
    }

    @Override
    public int getLayoutId() {
        return R.layout.oxygen_activity;
    }
}
