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

import app.common.adapter.FragmentPagerAdapter;
import app.wristband.core.action.TitleBarHelper;
import app.wristband.core.aop.Log;
import app.wristband.core.base.BaseActivity;
import app.wristband.core.base.BaseFragment;
import app.wristband.core.stats.Analytics;
import app.wristband.core.sync.SyncManager;
import app.wristband.core.ui.fragment.oxygen.OxygenDayFragment;
import app.wristband.core.ui.fragment.oxygen.OxygenMonthFragment;
import app.wristband.core.ui.fragment.oxygen.OxygenWeekFragment;
import d.e.a.c.v;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * @ClassName : OxygenActivity
 * @Description : 血氧
 */
public class OxygenActivity extends BaseActivity {

    private static final String TAG = OxygenActivity.class.getSimpleName();

    private static final String EXTRA_NICKNAME = "nickname";
    private static final String EXTRA_DID = "did";
    private static final String EXTRA_TIME = "time";
    private static final String EXTRA_FROM = "from";

    private String nickname;
    private long did;

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private FragmentPagerAdapter<BaseFragment<?>> fragmentAdapter;

    private OxygenDayFragment dayFragment;
    private OxygenWeekFragment weekFragment;
    private OxygenMonthFragment monthFragment;

    private void onPopupItemSelected(BasePopupWindow menu, int position, String s) {
        switch (position) {
            case 0:
                DeviceMonitorActivity.start(this, did, 0, "oxygen", 3, null);
                break;
            case 1:
                OxygenDataAllActivity.start(this, did, "http://fn.iot.example/#/bloodOxygen/data/all", OxygenDataAllActivity.TYPE_ALL);
                break;
            case 2:
                Analytics.onEvent("aidadadain181");
                BrowserActivity.start(this, "https://h5.iot.example/#/description/oxygen");
                break;
        }
    }

    @Log
    public static void start(Context context, long did, String nickname, long time, String from) {
        Intent intent = new Intent(context, OxygenActivity.class);
        intent.putExtra(EXTRA_NICKNAME, nickname);
        intent.putExtra(EXTRA_DID, did);
        intent.putExtra(EXTRA_TIME, time);
        intent.putExtra(EXTRA_FROM, from);
        context.startActivity(intent);
    }

    private void initIndicator() {
        String[] titles = {"日", "周", "月"};

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new i.a.a.a.g.c.a.a_2() {

            @Override
            public int a() {
                return titles == null ? 0 : titles.length;
            }

            @Override
            public i.a.a.a.g.c.a.c_2 b(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setLineWidth(v.w(15));
                indicator.setLineHeight(v.w(2));
                indicator.setColors(Color.parseColor("#FF3636"));
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                return indicator;
            }

            @Override
            public i.a.a.a.g.c.a.d_2 c(Context context, int index) {
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setLeft(v.w(34));
                titleView.setRight(v.w(34));
                titleView.setTextSize(14);
                titleView.setNormalColor(Color.BLACK);
                titleView.setSelectedColor(Color.parseColor("#FF3636"));
                titleView.setText(titles[index]);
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
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerDrawable(new ColorDrawable() {

            @Override
            public int getIntrinsicWidth() {
                return i.a.a.a.g.b_2.a(OxygenActivity.this, 70.0f);
            }
        });

        i.a.a.a.b_2 helper = new i.a.a.a.b_2(magicIndicator);
        helper.l(new OvershootInterpolator(2.0f));
        helper.k(300);

        viewPager.addOnPageChangeListener(new ViewPager.n() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        Analytics.onEvent("aidadadain30");
                        break;
                    case 1:
                        Analytics.onEvent("aidadadain171");
                        break;
                    case 2:
                        Analytics.onEvent("aidadadain176");
                        break;
                }
                helper.i(position);
            }
        });
    }

    private static ViewPager getViewPager(OxygenActivity activity) {
        return activity.viewPager;
    }

    private void refreshCurrentFragment(boolean animated) {
        if (!animated) {
            return;
        }
        int currentItem = viewPager.getCurrentItem();
        BaseFragment item = fragmentAdapter.getFragment(currentItem);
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
        nickname = getStringExtra(EXTRA_NICKNAME);
        setTitle(nickname + "的血氧");
        did = getLongExtra(EXTRA_DID);
        long time = getLongExtra(EXTRA_TIME);
        String from = getStringExtra(EXTRA_FROM);

        dayFragment = OxygenDayFragment.newInstance(did, time, from);
        weekFragment = OxygenWeekFragment.newInstance(did, time);
        monthFragment = OxygenMonthFragment.newInstance(did, time);

        fragmentAdapter = new FragmentPagerAdapter(this);
        fragmentAdapter.addFragment(dayFragment);
        fragmentAdapter.addFragment(weekFragment);
        fragmentAdapter.addFragment(monthFragment);

        viewPager.setAdapter(fragmentAdapter);

        boolean finished = MMKV.defaultMMKV().getBoolean("SP_OXYGEN_SYNC_FINISHED_" + did, false);
        if (!finished) {
            SyncManager.getInstance().syncOxygenData(this, did, animated -> refreshCurrentFragment(animated));
        }
    }

    @Override
    public void initView() {
        magicIndicator = findViewById(R.id.magicindicator);
        viewPager = findViewById(R.id.viewpager);

        initIndicator();
        i.a.a.a.e_2.a(magicIndicator, viewPager);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        viewPager.setAdapter(null);
    }

    @Override
    public void onRightClick(TitleBar titleBar) {
        TitleBarHelper.onRightClick(this, titleBar);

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
