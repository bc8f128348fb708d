/*
 * Shows a heart-rate screen with day, week and month tabs in a ViewPager, a MagicIndicator tab
 * strip, horizontal article and "more" rows, and a vertical list of abnormal readings. initView
 * binds the views and tab strip. initData then reads the nickname and current device id, fills the
 * pager, requests content for the two rows, and starts a one-time history sync that refreshes only
 * the tab on screen. The device id in mDid is shared by the sync, the exception query and the
 * menu, and showExceptionList reloads the abnormal list whose footer and items open detail pages.
 */
package com.calroza.LYWristband.ui.activity.heart;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hjq.bar.TitleBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.aop.Log;
import com.calroza.LYWristband.aop.SingleClick;
import com.calroza.LYWristband.app.AppActivity;
import com.calroza.LYWristband.app.AppFragment;
import com.calroza.LYWristband.data.SyncHeart;
import com.calroza.LYWristband.database.DBService;
import com.calroza.LYWristband.entity.heart.HeartEntity;
import com.calroza.LYWristband.http.api.ContentConfigApi;
import com.calroza.LYWristband.http.model.HttpData;
import com.calroza.LYWristband.ui.activity.BrowserActivity;
import com.calroza.LYWristband.ui.adapter.ArticleAdapter;
import com.calroza.LYWristband.ui.adapter.blood.BloodMoreAdapter;
import com.calroza.LYWristband.ui.adapter.heart.HeartExceptionAdapter;
import com.calroza.LYWristband.ui.fragment.heart.HeartDayFragment;
import com.calroza.LYWristband.ui.fragment.heart.HeartMonthFragment;
import com.calroza.LYWristband.ui.fragment.heart.HeartWeekFragment;
import com.calroza.LYWristband.ui.popup.ListPopup;
import com.calroza.LYWristband.widget.RecycleViewDivider;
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

public class HeartActivity extends AppActivity{

    private static final String INTENT_KEY_IN_NICKNAME = "nickname";

    @Log
    public static void start(Context context, String nickname) {
        // The nickname goes in as an extra under INTENT_KEY_IN_NICKNAME and is read back with the
        // same key in initData to build the title.
        Intent intent = new Intent(context, HeartActivity.class);
        intent.putExtra(INTENT_KEY_IN_NICKNAME, nickname);
        context.startActivity(intent);
    }

    private String nickname;
    private MagicIndicator mMagicIndicator;
    private ViewPager mViewPager;
    private RecyclerView mArticleRecyclerView;
    private RecyclerView mMoreRecyclerView;
    private RecyclerView mExceptionRecyclerView;

    private HeartDayFragment mHeartDayFragment;
    private HeartWeekFragment mHeartWeekFragment;
    private HeartMonthFragment mHeartMonthFragment;

    private FragmentPagerAdapter<AppFragment<?>> mPagerAdapter;

    /**
     * Created lazily by the first showExceptionList call whose type is not 1, then reused; later
     * calls only swap its data, footer and click listener.
     */
    private HeartExceptionAdapter mHeartExceptionAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.heart_activity;
    }

    /**
     * Runs before initData can use the pager, because initData sets an adapter on mViewPager and
     * the sync callback reads its current item.
     */
    @Override
    protected void initView() {
        mMagicIndicator = findViewById(R.id.magicindicator);
        mViewPager = findViewById(R.id.viewpager);
        initMagicIndicator();
        // Binding forwards the pager's scroll and selection events to the tab strip, so swiping
        // moves the indicator line and tapping a title moves the pager.
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);

        mArticleRecyclerView = findViewById(R.id.rv_article);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mArticleRecyclerView.setLayoutManager(linearLayoutManager);

        mMoreRecyclerView = findViewById(R.id.rv_more);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this);
        linearLayoutManager1.setOrientation(RecyclerView.HORIZONTAL);
        mMoreRecyclerView.setLayoutManager(linearLayoutManager1);

        mExceptionRecyclerView = findViewById(R.id.rv_exception);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(getContext());
        linearLayoutManager2.setOrientation(RecyclerView.VERTICAL);
        mExceptionRecyclerView.setLayoutManager(linearLayoutManager2);
        // The exception list is vertical, with a thin divider of 0.69dp between rows; the article
        // and more rows above scroll horizontally.
        mExceptionRecyclerView.addItemDecoration(new RecycleViewDivider(getContext(),
                LinearLayoutManager.HORIZONTAL,
                ConvertUtils.dp2px(0.69f),
                getResources().getColor(R.color.F1F1F1)));
    }

    @Override
    public void onRightClick(TitleBar titleBar) {
        super.onRightClick(titleBar);
        // The three menu entries are all data, result description and measurement plan, and the
        // listener branches on the clicked position, not on the text.
        new ListPopup.Builder(getActivity())
                .setList("所有数据", "结果说明", "测量计划")
                .setListener((ListPopup.OnListener<String>) (popupWindow, position, data) -> {
                    switch (position) {
                        case 0:
                            // The all-data page is opened with type 1, the same value that
                            // showExceptionList treats as having no abnormal list.
                            HeartDataAllActivity.start(this,
                                    "http://fn.wristband.example/#/heartRate/data/all",
                                    1);
                            break;
                        case 1:
                            BrowserActivity.start(HeartActivity.this, "https://h5.wristband.example/#/description/heartRate");
                            break;
                        case 2:
                            // Uses mDid, which is set in initData, so the plan screen gets the
                            // device id read from MMKV, or 0 if none was stored.
                            HeartMonitorActivity.start(HeartActivity.this, mDid, 0, null);
                            break;
                        default:
                            break;
                    }
                }).showAsDropDown(titleBar.getRightView());
    }

    private void initMagicIndicator() {
        // The three titles are day, week and month, in the same order as the fragments added in
        // initData, so title index i selects pager page i.
        final List<String> titleList = new ArrayList<>();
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
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setLeft(ConvertUtils.dp2px(34f));
                colorTransitionPagerTitleView.setRight(ConvertUtils.dp2px(34f));
                colorTransitionPagerTitleView.setTextSize(12);
                colorTransitionPagerTitleView.setNormalColor(Color.BLACK);
                colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#FF3636"));
                colorTransitionPagerTitleView.setText(titleList.get(index));
                // Tapping a title jumps the pager straight to that index; the indicator then
                // follows through the ViewPagerHelper binding.
                colorTransitionPagerTitleView.setOnClickListener(view -> mViewPager.setCurrentItem(index));
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setLineWidth(ConvertUtils.dp2px(15));
                linePagerIndicator.setLineHeight(ConvertUtils.dp2px(2));
                linePagerIndicator.setColors(Color.parseColor("#FF3636"));
                // MODE_EXACTLY keeps the line at the fixed 15dp width set above instead of
                // stretching it to the title width.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                return linePagerIndicator;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);

        // must after setNavigator
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // A ColorDrawable with no color set acts as a transparent spacer; its intrinsic width of
        // 34dp becomes the gap drawn between each pair of titles.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return UIUtil.dip2px(HeartActivity.this, 34);
            }
        });

        // The helper animates the indicator with a 300 ms overshoot whenever onPageSelected fires,
        // on top of the scroll tracking set up by ViewPagerHelper.
        final FragmentContainerHelper fragmentContainerHelper = new FragmentContainerHelper(mMagicIndicator);
        fragmentContainerHelper.setInterpolator(new OvershootInterpolator(2f));
        fragmentContainerHelper.setDuration(300);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                fragmentContainerHelper.handlePageSelected(position);
            }
        });
    }

    /**
     * Current device id, read from MMKV under SP_CURR_DID with 0 as the default; it keys the sync
     * flag, filters the exception query and is passed to the plan screen.
     */
    private int mDid;

    @Override
    protected void initData() {
        nickname = getString(INTENT_KEY_IN_NICKNAME);
        // Title is the nickname followed by the heart-rate suffix; a missing extra would show the
        // text null before the suffix.
        setTitle(nickname + "的心率");
        mDid = MMKV.defaultMMKV().getInt("SP_CURR_DID", 0);
        mHeartDayFragment = HeartDayFragment.newInstance();
        mHeartWeekFragment = HeartWeekFragment.newInstance();
        mHeartMonthFragment = HeartMonthFragment.newInstance();

        // Pages are added in day, week, month order, which must match the title list in
        // initMagicIndicator.
        mPagerAdapter = new FragmentPagerAdapter<>(this);
        mPagerAdapter.addFragment(mHeartDayFragment);
        mPagerAdapter.addFragment(mHeartWeekFragment);
        mPagerAdapter.addFragment(mHeartMonthFragment);

        mViewPager.setAdapter(mPagerAdapter);

        // Requests content for position 1 with this activity as the lifecycle owner; the banner
        // and "more" rows stay empty if the request fails or returns nothing.
        EasyHttp.post(this)
                .api(new ContentConfigApi().setPosition(1))
                .request(new HttpCallback<HttpData<ContentConfigApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<ContentConfigApi.Bean> result) {
                        // Any missing piece of the response (null data, or an empty list where
                        // get(0) throws) lands in a catch. The banner and the "more" row are
                        // handled independently.
                        try {
                            setBanner(result.getData().getArticleList().get(0).getType().getList());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            setMore(result.getData().getMoreList().get(0).getConfig());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


        // The flag key is per device, for example device 7 reads SP_HEART_SYNC_FINISHED_7, so each
        // device is synced until its flag is true.
        if (!MMKV.defaultMMKV().getBoolean("SP_HEART_SYNC_FINISHED_" + mDid, false)) {
            SyncHeart.getInstance().syncHistory(this, mDid, () -> {
                // Only the fragment on screen is told the sync succeeded; it is found by asking
                // the adapter for the current item and matching its class.
                int position = mViewPager.getCurrentItem();
                AppFragment<?> appFragment = mPagerAdapter.getItem(position);
                if (appFragment instanceof HeartDayFragment) {
                    ((HeartDayFragment) appFragment).syncSucc();
                } else if (appFragment instanceof HeartWeekFragment) {
                    ((HeartWeekFragment) appFragment).syncSucc();
                } else if (appFragment instanceof HeartMonthFragment) {
                    ((HeartMonthFragment) appFragment).syncSucc();
                }
            });
        }
    }

    private void setMore(List<ContentConfigApi.Bean.MoreListDTO.ConfigDTO> getList) {
        // Null or empty input leaves the row as it was; otherwise a new adapter replaces any
        // earlier one.
        if (getList == null || getList.size() == 0) {
            return;
        }
        BloodMoreAdapter mBillBoardAdapter = new BloodMoreAdapter(getList);
        mMoreRecyclerView.setAdapter(mBillBoardAdapter);
    }

    public void setBanner(List<ContentConfigApi.Bean.ArticleListDTO.TypeDTO.ListDTO> data) {
        if (data == null || data.size() == 0) {
            return;
        }
        ArticleAdapter mBillBoardAdapter = new ArticleAdapter(data);
        mArticleRecyclerView.setAdapter(mBillBoardAdapter);
    }

    /**
     * Clearing the adapter after the base teardown drops the pager's hold on the adapter and its
     * three fragments.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mViewPager.setAdapter(null);
    }


    public void showExceptionList(long startTime, long endTime, int type) {
        // Type 1 has no abnormal list: an existing list is emptied and its footer removed, and if
        // no adapter exists yet nothing happens.
        if (type == 1) {
            if (mHeartExceptionAdapter != null) {
                mHeartExceptionAdapter.setList(new ArrayList<>());
                mHeartExceptionAdapter.removeAllFooterView();
            }
            return;
        }
        // Queries abnormal records for the current device between startTime and endTime with the
        // given type; a null result is treated as an empty list.
        List<HeartEntity> heartEntityList = DBService.getInstance().queryHeartExceptionList(mDid, startTime, endTime, type);
        if (heartEntityList == null) {
            heartEntityList = new ArrayList<>();
        }
        if (mHeartExceptionAdapter == null) {
            mHeartExceptionAdapter = new HeartExceptionAdapter(heartEntityList);
            mExceptionRecyclerView.setAdapter(mHeartExceptionAdapter);
        } else {
            mHeartExceptionAdapter.setList(heartEntityList);
        }
        // Footers are removed before one is added, so repeated calls keep exactly one footer
        // instead of stacking them.
        mHeartExceptionAdapter.removeAllFooterView();
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.heart_exceptiion_footer, mExceptionRecyclerView, false);
        final int keepType = type;
        footerView.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                clickExceptionItem(keepType);
            }
        });
        TextView moreView = footerView.findViewById(R.id.tv_more);
        moreView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // With no records the footer link reads "historical data", otherwise "view more"; both
        // open the same page for the type.
        if (heartEntityList.size() == 0) {
            moreView.setText("历史数据");
        } else {
            moreView.setText("查看更多");
        }
        mHeartExceptionAdapter.addFooterView(footerView);
        // The listener is set again on each call so that item clicks pass the type of the latest
        // list.
        mHeartExceptionAdapter.setOnItemClickListener(new OnItemClickListener() {
            @SingleClick
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                HeartEntity heartEntity = mHeartExceptionAdapter.getData().get(position);
                // getTime is in milliseconds: a record at 1,000,000 gives startTime 400,000 and
                // endTime 1,000,000, since 60 × 10 × 1000 is 600,000.
                String url = "http://fn.wristband.example/#/heartRate/data/abnormalDetail?startTime=%s&endTime=%s";
                // window of ten minutes ending at the abnormal record
                url = String.format(url, heartEntity.getTime() - (60 * 10 * 1000), heartEntity.getTime());
                HeartDataAllActivity.start(HeartActivity.this, url, keepType);
            }
        });
    }

    /**
     * Types 2 and 0 each open the all-data page at their own path and pass the type on; type 1 and
     * any other value do nothing.
     */
    private void clickExceptionItem(int type) {
        switch (type) {
            case 1:
                break;
            case 2:
                HeartDataAllActivity.start(HeartActivity.this, "http://fn.wristband.example/#/heartRate/data/tooHigh", 2);
                break;
            case 0:
                HeartDataAllActivity.start(HeartActivity.this, "http://fn.wristband.example/#/heartRate/data/tooLow", 0);
                break;
        }
    }
}
