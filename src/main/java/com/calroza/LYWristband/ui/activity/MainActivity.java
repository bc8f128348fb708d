/*
 * Main screen with three tabs (home, messages, mine) in a ViewPager whose tab TextViews mirror the
 * selected page. start chooses the initial tab by fragment class and can carry a push payload.
 * initData builds the pager, selects that tab, forwards the payload to PushMessageHandler, and
 * fetches the startup config when no user info is stored. onNewIntent reuses switchFragment to
 * change tabs, and each onResume asks the server whether the message tab should show its red dot.
 */
package com.calroza.LYWristband.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.calroza.LYWristband.R;
import com.calroza.LYWristband.app.AppActivity;
import com.calroza.LYWristband.app.AppFragment;
import com.blankj.utilcode.util.StringUtils;
import com.calroza.LYWristband.http.api.MessageRedApi;
import com.calroza.LYWristband.http.api.StartUpApi;
import com.calroza.LYWristband.http.model.HttpData;
import com.calroza.LYWristband.other.Constants;
import com.calroza.LYWristband.other.PushMessageHandler;
import com.calroza.LYWristband.ui.fragment.HomeFragment;
import com.calroza.LYWristband.ui.fragment.MessageFragment;
import com.calroza.LYWristband.ui.fragment.MineFragment;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.ly.library_base.FragmentPagerAdapter;
import com.tencent.mmkv.MMKV;

/**
 *    desc   : 首页界面：首页、消息、我的
 */
public final class MainActivity extends AppActivity implements ViewPager.OnPageChangeListener {

    private static final String INTENT_KEY_IN_FRAGMENT_CLASS = "fragmentClass";
    private static final String INTENT_KEY_IN_PUSH = "push";

    /**
     * Opens the home tab with an empty push, which initData skips.
     */
    public static void start(Context context) {
        start(context, HomeFragment.class, "");
    }

    public static void start(Context context, Class<? extends Fragment> fragmentClass, String push) {
        Intent intent = new Intent(context, MainActivity.class);
        // A Class is Serializable, so switchFragment can read it back with getSerializableExtra.
        intent.putExtra(INTENT_KEY_IN_FRAGMENT_CLASS, fragmentClass);
        intent.putExtra(INTENT_KEY_IN_PUSH, push);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private ViewPager mViewPager;
    private TextView[] mTabViews;
    private View mMessageRedView;
    private FragmentPagerAdapter<AppFragment<?>> mPagerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.main_activity;
    }

    @Override
    protected void initView() {
        mViewPager = findViewById(R.id.vp_home_pager);
        mMessageRedView = findViewById(R.id.v_message_red);
        mTabViews = new TextView[]{findViewById(R.id.tv_home_tab_home), findViewById(R.id.tv_home_tab_message), findViewById(R.id.tv_home_tab_mine)};
        setOnClickListener(mTabViews);
        mViewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void initData() {
        mPagerAdapter = new FragmentPagerAdapter<>(this);
        mPagerAdapter.addFragment(HomeFragment.newInstance());
        mPagerAdapter.addFragment(MessageFragment.newInstance());
        mPagerAdapter.addFragment(MineFragment.newInstance());
        mViewPager.setAdapter(mPagerAdapter);
        // A limit equal to the page count, here 3, keeps every fragment alive, so switching tabs
        // never rebuilds one.
        mViewPager.setOffscreenPageLimit(mPagerAdapter.getCount());
        // switchFragment must run after the adapter is set, because it looks up the fragments
        // through mPagerAdapter.
        switchFragment(getIntent());
        // 从推送打开：交给推送处理跳到对应页面
        String push = getString(INTENT_KEY_IN_PUSH);
        if (!StringUtils.isEmpty(push)) {
            PushMessageHandler.handle(push, true);
        }
        // 刚登录（未经启动页）时还没有用户信息：向启动配置要一次
        if (StringUtils.isEmpty(MMKV.defaultMMKV().decodeString(Constants.SP_USER_INFO, ""))) {
            // Covers a login that bypassed SplashActivity, so saveStartUp, shared with that
            // screen, fills in the user info, token and member id.
            EasyHttp.post(this)
                    .api(new StartUpApi().setDeviceToken(""))
                    .request(new HttpCallback<HttpData<StartUpApi.Bean>>(this) {

                        @Override
                        public void onSucceed(HttpData<StartUpApi.Bean> data) {
                            if (data.getData() != null) {
                                // Once user info is saved, later launches of this screen skip this
                                // request.
                                SplashActivity.saveStartUp(data.getData());
                            }
                        }
                    });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        switchFragment(intent);
    }

    private void switchFragment(Intent intent) {
        Class<?> fragmentClass = (Class<?>) intent.getSerializableExtra(INTENT_KEY_IN_FRAGMENT_CLASS);
        // Matching is by exact class. Example: MessageFragment.class selects index 1, while a null
        // or unknown class leaves the current page.
        for (int i = 0; i < mPagerAdapter.getCount(); i++) {
            if (mPagerAdapter.getItem(i).getClass() == fragmentClass) {
                mViewPager.setCurrentItem(i);
                // Called by hand because ViewPager does not fire onPageSelected when
                // setCurrentItem targets the page already shown, such as index 0 at startup.
                onPageSelected(i);
                return;
            }
        }
        // Even with no match, the tab highlight is brought in line with the current page.
        onPageSelected(mViewPager.getCurrentItem());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 消息页签的红点：有未读消息时显示
        EasyHttp.get(this)
                .api(new MessageRedApi())
                .request(new HttpCallback<HttpData<Integer>>(this) {

                    // Empty onStart and onEnd replace the callback's default start and end
                    // handling for this background check.
                    @Override
                    public void onStart(okhttp3.Call call) {}

                    @Override
                    public void onEnd(okhttp3.Call call) {}

                    @Override
                    public void onSucceed(HttpData<Integer> data) {
                        // Only a payload of exactly 1 shows the dot; null, 0 or any other value
                        // hides it.
                        boolean red = data.getData() != null && data.getData() == 1;
                        mMessageRedView.setVisibility(red ? View.VISIBLE : View.GONE);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Tapping tab i only moves the pager to page i; the highlight follows through
        // onPageSelected.
        for (int i = 0; i < mTabViews.length; i++) {
            if (view == mTabViews[i]) {
                mViewPager.setCurrentItem(i);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        // Exactly one tab is marked selected: the one at position.
        for (int i = 0; i < mTabViews.length; i++) {
            mTabViews[i].setSelected(i == position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {}
}
