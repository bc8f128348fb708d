/*
 * Shows a person's blood-pressure screen as three swipeable pages (day, week, month) under a tab
 * strip, with a title-bar menu that opens all records, a result explanation page or the
 * measurement plan. initData relies on initView having already found the pager and built the tab
 * strip, and it fills the pager with fragments in the same order as the tab titles. The current
 * device id, read from MMKV, is shared by the menu and the history sync. When that device has no
 * finished-sync flag, a history sync starts, and when it completes only the fragment on screen is
 * told to refresh.
 */
package com.calroza.LYWristband.ui.activity.blood;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ConvertUtils;
import com.hjq.bar.TitleBar;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.aop.Log;
import com.calroza.LYWristband.app.AppActivity;
import com.calroza.LYWristband.app.AppFragment;
import com.calroza.LYWristband.data.SyncBlood;
import com.calroza.LYWristband.ui.activity.BrowserActivity;
import com.calroza.LYWristband.ui.fragment.blood.BloodDayFragment;
import com.calroza.LYWristband.ui.fragment.blood.BloodMonthFragment;
import com.calroza.LYWristband.ui.fragment.blood.BloodWeekFragment;
import com.calroza.LYWristband.ui.popup.ListPopup;
import com.ly.library_base.FragmentPagerAdapter;
import com.tencent.mmkv.MMKV;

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

public class BloodActivity extends AppActivity {

    /**
     * Extra key under which start stores the nickname and initData reads it back to build the
     * title.
     */
    private static final String INTENT_KEY_IN_NICKNAME = "nickname";

    private MagicIndicator mMagicIndicator;
    private ViewPager mViewPager;
    private FragmentPagerAdapter<AppFragment<?>> mPagerAdapter;

    private String nickname;

    /**
     * Current device id from MMKV, 0 when none is stored; it keys the sync flag, drives the
     * history sync and is passed to the measurement plan screen.
     */
    private int mDid;

    /**
     * Kept as fields so the pager adapter can be filled in day, week, month order, which matches
     * the tab titles by index.
     */
    private BloodDayFragment mDayFragment;
    private BloodWeekFragment mWeekFragment;
    private BloodMonthFragment mMonthFragment;

    @Log
    public static void start(Context context, String nickname) {
        Intent intent = new Intent(context, BloodActivity.class);
        intent.putExtra(INTENT_KEY_IN_NICKNAME, nickname);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.blood_activity;
    }

    @Override
    protected void initView() {
        mMagicIndicator = findViewById(R.id.magicindicator);
        mViewPager = findViewById(R.id.viewpager);
        initMagicIndicator();
        // Runs after initMagicIndicator has set the navigator, so that swipes on the pager move
        // the tab indicator and change the title colors.
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
    }

    @Override
    public void onRightClick(TitleBar titleBar) {
        super.onRightClick(titleBar);
        // Menu positions map by index: 0 opens the all-records web page with type 0 (all records),
        // 1 opens the result explanation page, and 2 opens the measurement plan for the current
        // device.
        new ListPopup.Builder(getActivity())
                .setList("所有数据",
                        "结果说明",
                        "测量计划")
                .setListener((ListPopup.OnListener<String>) (popupWindow, position, title) -> {
                    switch (position) {
                        case 0:
                            BloodDataAllActivity.start(BloodActivity.this, "http://charts.vendor.example/#/bloodPressure/data/all", 0);
                            break;
                        case 1:
                            BrowserActivity.start(BloodActivity.this, "https://pages.vendor.example/#/description/bloodPressure");
                            break;
                        case 2:
                            // mDid is set only in initData, so the plan screen gets the device id
                            // that was read when the activity was created.
                            BloodMonitorActivity.start(BloodActivity.this, mDid, 0, null);
                            break;
                    }
                })
                .showAsDropDown(titleBar.getRightView());
    }

    /**
     * Builds a three-tab strip whose titles are indexed 0, 1 and 2; they must stay in the same
     * order as the fragments added in initData, because a title click calls setCurrentItem with
     * its own index.
     */
    private void initMagicIndicator() {
        List<String> titleList = new ArrayList<>();

        titleList.add("日");
        titleList.add("周");
        titleList.add("月");

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return titleList == null ? 0 : titleList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView pagerTitleView = new ColorTransitionPagerTitleView(context);
                pagerTitleView.setLeft(ConvertUtils.dp2px(34f));//左边距
                pagerTitleView.setRight(ConvertUtils.dp2px(34f));//右边距
                pagerTitleView.setTextSize(12);
                pagerTitleView.setNormalColor(Color.BLACK);
                pagerTitleView.setSelectedColor(Color.parseColor("#FF3636"));
                pagerTitleView.setText(titleList.get(index));
                // Tapping a title switches the pager to the same index, and the bound indicator
                // then follows the page change.
                pagerTitleView.setOnClickListener(v -> mViewPager.setCurrentItem(index));
                return pagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setLineWidth(ConvertUtils.dp2px(15f));
                indicator.setLineHeight(ConvertUtils.dp2px(2f));
                indicator.setColors(Color.parseColor("#FF3636"));
                // MODE_EXACTLY draws the line at the fixed 15dp width set above instead of
                // following the width of the title text.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer(); // must after setNavigator
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // 标题之间的间隔
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return UIUtil.dip2px(BloodActivity.this, 34);
            }
        });

        // On each page selection this helper animates the indicator to the new position over 300
        // ms, overshooting with tension 2.0.
        final FragmentContainerHelper fragmentContainerHelper = new FragmentContainerHelper(mMagicIndicator);
        fragmentContainerHelper.setInterpolator(new OvershootInterpolator(2.0f));
        fragmentContainerHelper.setDuration(300);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                fragmentContainerHelper.handlePageSelected(position);
            }
        });
    }

    @Override
    protected void initData() {
        nickname = getString(INTENT_KEY_IN_NICKNAME);
        setTitle(nickname + "的血压");
        // Defaults to 0 when no device id has been stored.
        mDid = MMKV.defaultMMKV().getInt("SP_CURR_DID", 0);

        mDayFragment = BloodDayFragment.newInstance();
        mWeekFragment = BloodWeekFragment.newInstance();
        mMonthFragment = BloodMonthFragment.newInstance();

        // Add order fixes each page's index: day is 0, week is 1 and month is 2, which matches the
        // title list.
        mPagerAdapter = new FragmentPagerAdapter<>(this);
        mPagerAdapter.addFragment(mDayFragment);
        mPagerAdapter.addFragment(mWeekFragment);
        mPagerAdapter.addFragment(mMonthFragment);

        mViewPager.setAdapter(mPagerAdapter);

        // The finished-sync flag is stored per device; for example, device 7 checks
        // SP_BLOOD_SYNC_FINISHED_7. When that flag is false or absent, a history sync starts for
        // the device.
        if (!MMKV.defaultMMKV().getBoolean("SP_BLOOD_SYNC_FINISHED_" + mDid, false)) {
            SyncBlood.getInstance().syncHistory(BloodActivity.this,
                    mDid,
                    () -> {
                        // After the sync, only the fragment currently on screen is refreshed, and
                        // the instanceof checks route the call to the right type. For example,
                        // with the week tab showing, currItem is 1 and BloodWeekFragment.syncSucc
                        // runs.
                        int currItem = mViewPager.getCurrentItem();
                        AppFragment<?> fragment = mPagerAdapter.getItem(currItem);
                        if (fragment instanceof BloodDayFragment) {
                            ((BloodDayFragment) fragment).syncSucc();
                        } else if (fragment instanceof BloodWeekFragment) {
                            ((BloodWeekFragment) fragment).syncSucc();
                        } else if (fragment instanceof BloodMonthFragment) {
                            ((BloodMonthFragment) fragment).syncSucc();
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the adapter after super.onDestroy detaches the pager from the fragment adapter
        // that was created in initData.
        mViewPager.setAdapter(null);
    }
}
