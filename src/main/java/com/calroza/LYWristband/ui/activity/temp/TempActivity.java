/*
 * Body-temperature screen for one user, with day, week and month pages under a tab strip, two
 * horizontal lists filled from a content-config request, and a menu that opens related screens. A
 * call to start goes through LogAspect before start_aroundBody0 builds the Intent. initView wires
 * the views and tabs. initData then reads the nickname and the current device id, fills the pager,
 * loads content, and starts a history sync for that device unless its finished flag is stored.
 * When the sync calls back, the page on screen is told.
 */
package com.calroza.LYWristband.ui.activity.temp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ConvertUtils;
import com.hjq.bar.TitleBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.aop.Log;
import com.calroza.LYWristband.aop.LogAspect;
import com.calroza.LYWristband.app.AppActivity;
import com.calroza.LYWristband.app.AppFragment;
import com.calroza.LYWristband.data.SyncTemp;
import com.calroza.LYWristband.http.api.ContentConfigApi;
import com.calroza.LYWristband.http.model.HttpData;
import com.calroza.LYWristband.ui.activity.BrowserActivity;
import com.calroza.LYWristband.ui.adapter.ArticleAdapter;
import com.calroza.LYWristband.ui.adapter.blood.BloodMoreAdapter;
import com.calroza.LYWristband.ui.fragment.temp.TempDayFragment;
import com.calroza.LYWristband.ui.fragment.temp.TempMonthFragment;
import com.calroza.LYWristband.ui.fragment.temp.TempWeekFragment;
import com.calroza.LYWristband.ui.popup.ListPopup;
import com.ly.library_base.FragmentPagerAdapter;
import com.tencent.mmkv.MMKV;

import java.lang.annotation.Annotation;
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

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * description:体温
 */
public class TempActivity extends AppActivity {

    private static final String INTENT_KEY_IN_NICKNAME = "nickname";

    /**
     * Caches the Log annotation of start after the first reflective lookup, so later calls skip
     * reflection.
     */
    private static Annotation ajc$anno$0;
    /**
     * Static description of start, built in the static initializer; start needs it set before it
     * can create a join point.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    private MagicIndicator mMagicIndicator;
    private ViewPager mViewPager;
    private FragmentPagerAdapter<AppFragment<?>> mPagerAdapter;

    private TempDayFragment mDayFragment;
    private TempWeekFragment mWeekFragment;
    private TempMonthFragment mMonthFragment;
    private  RecyclerView mArticleRecyclerView;
    private RecyclerView mMoreRecyclerView;

    private String nickname;
    /**
     * Current device id, read from stored preferences in initData and used for the monitor screen
     * and the sync flag key.
     */
    private int mDid;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("TempActivity.java", TempActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "start", "com.calroza.LYWristband.ui.activity.temp.TempActivity",
                        "android.content.Context:java.lang.String", "context:nickname", "", "void"), 70);
    }

    // Routed through LogAspect, which then runs start_aroundBody0
    @Log
    public static void start(Context context, String nickname) {
        // Any failure, checked or not, is rethrown unchanged through rethrow$.
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, null, null, context, nickname);
            LogAspect aspect = LogAspect.aspectOf();
            Object[] state = {context, nickname, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new TempActivity$AjcClosure1(state).linkClosureAndJoinPoint(65536);
            Annotation annotation = ajc$anno$0;
            // Only the first call does the reflective lookup; later calls reuse the static field.
            if (annotation == null) {
                annotation = TempActivity.class.getDeclaredMethod("start", Context.class, String.class)
                        .getAnnotation(Log.class);
                ajc$anno$0 = annotation;
            }
            aspect.aroundJoinPoint(proceedingJoinPoint, (Log) annotation);
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    /**
     * Puts the nickname in as an extra and launches this screen from the given context.
     */
    static final void start_aroundBody0(Context context, String nickname, JoinPoint joinPoint) {
        Intent intent = new Intent(context, TempActivity.class);
        intent.putExtra(INTENT_KEY_IN_NICKNAME, nickname);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.temp_activity;
    }

    @Override
    protected void initView() {
        mMagicIndicator=findViewById(R.id.magicindicator);
        mViewPager=findViewById(R.id.viewpager);
        // mViewPager must already be assigned, because initMagicIndicator adds a page listener to
        // it and title clicks use it.
        initMagicIndicator();
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
        mArticleRecyclerView = findViewById(R.id.rv_article);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mArticleRecyclerView.setLayoutManager(linearLayoutManager);

        mMoreRecyclerView=findViewById(R.id.rv_more);
        // Each RecyclerView needs its own LayoutManager; one instance cannot be attached to two
        // lists.
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this);
        linearLayoutManager1.setOrientation(RecyclerView.HORIZONTAL);
        mMoreRecyclerView.setLayoutManager(linearLayoutManager1);

    }

    @Override
    public void onRightClick(TitleBar titleBar) {
        super.onRightClick(titleBar);

        // Menu positions 0, 1 and 2 open the monitor settings for mDid, the all-data page and the
        // description page in the browser.
        new ListPopup.Builder(getActivity())
                .setList("体温监测", "所有数据", "说明")
                .setListener((ListPopup.OnListener<String>) (window, position, data) -> {
                    switch (position) {
                        case 0:
                            TempMonitorActivity.start(this, mDid, 0, null);
                            break;
                        case 1:
                            TempDataAllActivity.start(this, "http://fn.wristband.example/#/bodyTemperature/data/all");
                            break;
                        case 2:
                            BrowserActivity.start(this, "https://h5.wristband.example/#/description/bodyTemperature");
                            break;
                    }
                }).showAsDropDown(titleBar.getRightView());
    }


    private void initMagicIndicator() {

        List<String> titleList = new ArrayList<>();
        titleList.add("日");
        titleList.add("周");
        titleList.add("月");

        CommonNavigator commonNavigator = new CommonNavigator(this);
        CommonNavigatorAdapter adapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The three titles must stay in the order the fragments are added in initData (0
                // day, 1 week, 2 month), because a title click selects the pager item at the same
                // index.
                return titleList == null ? 0 : titleList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                //设置与左右间距
                simplePagerTitleView.setLeft(ConvertUtils.dp2px(34));
                simplePagerTitleView.setRight(ConvertUtils.dp2px(34));
                simplePagerTitleView.setTextSize(12);
                simplePagerTitleView.setNormalColor(Color.BLACK);
                simplePagerTitleView.setSelectedColor(Color.parseColor("#FF3636"));
                simplePagerTitleView.setText(titleList.get(index));
                simplePagerTitleView.setOnClickListener(view -> {
                    mViewPager.setCurrentItem(index);
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY keeps the underline at the fixed 15dp width instead of the title
                // width.
                indicator.setLineWidth(ConvertUtils.dp2px(15));
                indicator.setLineHeight(ConvertUtils.dp2px(2));
                indicator.setColors(Color.parseColor("#FF3636"));
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                return indicator;
            }
        };
        commonNavigator.setAdapter(adapter);
        mMagicIndicator.setNavigator(commonNavigator);

        //设置Tab分割线
        LinearLayout titleContainer = commonNavigator.getTitleContainer(); // must after setNavigator
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // A ColorDrawable with no color set is transparent, so the divider only adds 34dp of space
        // between neighbouring titles.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return UIUtil.dip2px(TempActivity.this, 34);
            }

        });

        // Animates indicator changes with a 300ms overshoot; the listener below forwards each page
        // selection to it.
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
        // If the nickname extra is missing, string concatenation makes the title start with the
        // text null.
        setTitle(nickname + "的体温");

        // The device id comes from stored preferences, not from the Intent, and is 0 when none is
        // stored.
        mDid = MMKV.defaultMMKV().getInt("SP_CURR_DID", 0);
        mDayFragment = TempDayFragment.newInstance();
        mWeekFragment = TempWeekFragment.newInstance();
        mMonthFragment = TempMonthFragment.newInstance();

        // The order of addFragment calls sets the page indices used by the tabs and by the sync
        // callback's lookup.
        mPagerAdapter = new FragmentPagerAdapter<>(this);
        mPagerAdapter.addFragment(mDayFragment);
        mPagerAdapter.addFragment(mWeekFragment);
        mPagerAdapter.addFragment(mMonthFragment);
        mViewPager.setAdapter(mPagerAdapter);
        EasyHttp.post(this)
                .api(new ContentConfigApi().setPosition(4))
                .request(new HttpCallback<HttpData<ContentConfigApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<ContentConfigApi.Bean> data) {
                        // Null data or an empty article or more list ends here. The banner and the
                        // more list are handled independently.
                        try {
                            setBanner(data.getData().getArticleList().get(0).getType().getList());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            setMore(data.getData().getMoreList().get(0).getConfig());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        // For example, with mDid 12 the key is SP_TEMP_SYNC_FINISHED_12. When that flag is false
        // or absent, a history sync starts, and its callback notifies only the page currently
        // shown, found by its index through the adapter.
        if (!MMKV.defaultMMKV().getBoolean("SP_TEMP_SYNC_FINISHED_" + mDid, false)) {
            SyncTemp.getInstance().syncHistory(this, mDid, () -> {
                final AppFragment appFragment = mPagerAdapter.getItem(mViewPager.getCurrentItem());
                // Pages that are not on screen get no syncSucc call here.
                if (appFragment instanceof TempDayFragment) {
                    ((TempDayFragment) appFragment).syncSucc();
                } else if (appFragment instanceof TempWeekFragment) {
                    ((TempWeekFragment) appFragment).syncSucc();
                } else if (appFragment instanceof TempMonthFragment) {
                    ((TempMonthFragment) appFragment).syncSucc();
                }
            });
        }
    }

    private void setMore(List<ContentConfigApi.Bean.MoreListDTO.ConfigDTO> list) {
        // With null or empty data the list keeps its current adapter; otherwise a new adapter
        // replaces any earlier one.
        if (list==null||list.size()==0){
            return;
        }
        BloodMoreAdapter bloodMoreAdapter = new BloodMoreAdapter(list);
        mMoreRecyclerView.setAdapter(bloodMoreAdapter);
    }

    public void setBanner(List<ContentConfigApi.Bean.ArticleListDTO.TypeDTO.ListDTO> list) {
        // Same rule as setMore, applied to the article list.
        if (list==null||list.size()==0){
            return;
        }
        ArticleAdapter articleAdapter = new ArticleAdapter(list);
        mArticleRecyclerView.setAdapter(articleAdapter);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mViewPager.setAdapter(null);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as is,
        // checked ones included. The RuntimeException return type only lets callers write throw
        // rethrow$(...) to end the method.
        throw (T) thrown;
    }
}
