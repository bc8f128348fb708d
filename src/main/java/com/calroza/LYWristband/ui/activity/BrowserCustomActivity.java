/*
 * Hosts a web page in a BrowserView and hands the activity itself to page scripts under the name
 * "iot". Through that object the page can read login data, open further pages, show toasts, set
 * title-bar buttons, pay with WeChat or Alipay, log analytics events and open native pickers.
 * start launches the activity with a url extra; initView binds views and registers with EventBus,
 * and initData installs the clients and loads the url. The pay and picker methods park the
 * script's calling thread on a lock until the UI thread, or an EventBus payment event, supplies an
 * answer, and then return it as JSON.
 */
package com.calroza.LYWristband.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.annotations.SerializedName;
import com.hjq.bar.TitleBar;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.action.StatusAction;
import com.calroza.LYWristband.aop.CheckNet;
import com.calroza.LYWristband.aop.Log;
import com.calroza.LYWristband.app.AppActivity;
import com.calroza.LYWristband.app.AppApplication;
import com.calroza.LYWristband.entity.eventbus.WxPayResultEvent;
import com.calroza.LYWristband.entity.js.AlarmClockDialogRequest;
import com.calroza.LYWristband.entity.js.AlarmClockDialogResponse;
import com.calroza.LYWristband.entity.js.ApiInfoEntity;
import com.calroza.LYWristband.entity.js.DateDialogRequest;
import com.calroza.LYWristband.entity.js.MultiDateDialogRequest;
import com.calroza.LYWristband.entity.js.MultiWheelDialogRequest;
import com.calroza.LYWristband.entity.js.MultiWheelDialogResponse;
import com.calroza.LYWristband.entity.js.NavigatorEntity;
import com.calroza.LYWristband.entity.js.PageWillAppearEntity;
import com.calroza.LYWristband.entity.js.SingleWheelDialogRequest;
import com.calroza.LYWristband.entity.js.SingleWheelDialogResponse;
import com.calroza.LYWristband.entity.js.ToastEntity;
import com.calroza.LYWristband.http.model.KbbAgent;
import com.calroza.LYWristband.other.AndroidBug5497Workaround;
import com.calroza.LYWristband.ui.adapter.RightTitleAdapter;
import com.calroza.LYWristband.ui.dialog.AlarmClockDialog;
import com.calroza.LYWristband.ui.dialog.DateDialog;
import com.calroza.LYWristband.ui.dialog.MultiDateDialog;
import com.calroza.LYWristband.ui.dialog.MultiWheelDialog;
import com.calroza.LYWristband.ui.dialog.WheelSingleDialog;
import com.calroza.LYWristband.ui.popup.ListPopup;
import com.calroza.LYWristband.util.EventUtils;
import com.calroza.LYWristband.utils.AppSUtils;
import com.calroza.LYWristband.utils.SignUtils;
import com.calroza.LYWristband.utils.StringSUtils;
import com.calroza.LYWristband.utils.TimeSUtils;
import com.calroza.LYWristband.widget.BrowserView;
import com.calroza.LYWristband.widget.StatusLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.ly.library_base.BaseDialog;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 定制版本Apps内置浏览器
 * 包含js交互方法
 */
public final class BrowserCustomActivity extends AppActivity implements StatusAction, OnRefreshListener {

    /** 外联网址 */
    private static final String INTENT_KEY_IN_URL = "url";
    private static final String TAG = BrowserCustomActivity.class.getSimpleName();
    /**
     * Shared by wxPay, which waits on it on the script's bridge thread, and onEventMainThread,
     * which notifies it when the payment result event arrives on the main thread.
     */
    private final Object lockObject = new Object();

    @CheckNet
    @Log
    public static void start(Context context, String url) {
        // A null or empty url starts nothing and gives the caller no signal.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        LogUtils.i(TAG, "url:" + url);
        Intent intent = new Intent(context, BrowserCustomActivity.class);
        intent.putExtra(INTENT_KEY_IN_URL, url);
        // Android rejects startActivity from a non-Activity context, such as the application,
        // unless FLAG_ACTIVITY_NEW_TASK is set.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Other app versions' forms: the page gets all it needs from the url; the extra values have no reader here. */
    public static void start(Context context, String url, boolean flag) {
        start(context, url);
    }

    public static void start(Context context, String url, long did, boolean flag) {
        start(context, url);
    }

    private StatusLayout mStatusLayout;
    private ProgressBar mProgressBar;
    private BrowserView mBrowserView;
    private RecyclerView mRightTitleRecyclerView;
    private RightTitleAdapter mRightTitleAdapter;
    /**
     * Holds the last configuration sent by pageWillAppear. It is written on the bridge thread and
     * read on the UI thread by the posted lambda and by onRightClick.
     */
    private PageWillAppearEntity mPageWillAppearEntity;

    @Override
    protected int getLayoutId() {
        return R.layout.browser_custom_activity;
    }

    @Override
    protected void initView() {
        // Paired with the unregister in onDestroy. Without it, WxPayResultEvent never reaches
        // onEventMainThread, and a waiting wxPay call is never woken.
        EventBus.getDefault().register(this);
        mRightTitleRecyclerView = findViewById(R.id.rv_right_title);
        mStatusLayout = findViewById(R.id.hl_browser_hint);
        mProgressBar = findViewById(R.id.pb_browser_progress);
        mBrowserView = findViewById(R.id.wv_browser_view);
        mBrowserView.setLifecycleOwner(this);
        AndroidBug5497Workaround.assistActivity(this);
    }

    @Override
    protected void initData() {
        // The loading state stays up until onPageFinished calls showComplete, or until
        // onReceivedError replaces it with the error view.
        showLoading();
        // The page reaches these methods as window.iot, for example iot.apiInfo(). Only methods
        // marked @JavascriptInterface are visible to it, so renaming the object or dropping the
        // annotation breaks the page's calls.
        mBrowserView.addJavascriptInterface(this, "iot");
        mBrowserView.setBrowserViewClient(new AppBrowserViewClient());
        mBrowserView.setBrowserChromeClient(new AppBrowserChromeClient(mBrowserView));
        // The key is the same one start writes the url under.
        mBrowserView.loadUrl(getString(INTENT_KEY_IN_URL));
    }

    private class AppBrowserViewClient extends BrowserView.BrowserViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // 延迟显示错误页面
            post(() -> showError(listener -> reload()));
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error aborts the load, because cancel is the only answer given.
            handler.cancel(); // 证书无效时不继续加载
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs for every finished page, including later in-page navigations, so each one hides
            // the bar and shows the content view again.
            mProgressBar.setVisibility(View.GONE);
            showComplete();
        }
    }

    private class AppBrowserChromeClient extends BrowserView.BrowserChromeClient {

        private AppBrowserChromeClient(BrowserView browserView) {
            super(browserView);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // 标题与网址（去掉 http 前缀后）相同时，不设置为标题
            if (title != null) {
                String titleUrl = StringSUtils.getRemoveHttpUrl(title);
                String viewUrl = StringSUtils.getRemoveHttpUrl(view.getUrl());
                if (!titleUrl.equals(viewUrl)) {
                    setTitle(title);
                }
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // newProgress runs from 0 to 100, matching the bar's range.
            mProgressBar.setProgress(newProgress);
        }
    }

    @JavascriptInterface
    public String apiInfo() {
        // 返回apiInfo的json字符串
        LogUtils.i(TAG, "apiInfo()");
        // The token is read from default MMKV storage, and it comes back as "" when nothing is
        // stored under that key.
        String token = MMKV.defaultMMKV().getString("SP_TOKEN", "");
        String jsonStr = KbbAgent.getJsonStr();
        ApiInfoEntity entity = new ApiInfoEntity();
        entity.setToken(token);
        entity.setKey("");
        entity.setKbbagent(jsonStr);
        // Returned synchronously: the script receives this JSON string as the call's return value.
        String result = GsonUtils.toJson(entity);
        return result;
    }

    @JavascriptInterface
    public void logoutSuccess() {
        LogUtils.i(TAG, "logoutSuccess()");
        // Bridge calls arrive on a WebView background thread, so anything that touches the
        // activity or its views is moved onto the UI thread.
        runOnUiThread(() -> exit());
    }

    @JavascriptInterface
    public void pageFinished() {
        LogUtils.i(TAG, "pageFinished()");
        runOnUiThread(() -> finish());
    }

    @JavascriptInterface
    public void customService() {
        LogUtils.i(TAG, "customService()");
        runOnUiThread(() -> customServiceDialog());
    }

    @JavascriptInterface
    public void navigator(String jsonStr) {
        // 1、NavigatorEntity实体类json字符串 2、url 3、无 4、无
        LogUtils.i(TAG, "navigator(" + jsonStr + ")");
        // An empty argument is ignored silently. Unparseable JSON, or a missing url, shows a toast
        // instead.
        if (StringUtils.isEmpty(jsonStr)) {
            return;
        }
        NavigatorEntity navigatorEntity = GsonUtils.fromJson(jsonStr, NavigatorEntity.class);
        if (navigatorEntity == null || StringUtils.isEmpty(navigatorEntity.getUrl())) {
            ToastUtils.showShort("数据错误");
            return;
        }
        // Opens another instance of this activity on top, rather than navigating inside the
        // current WebView, so each call stacks a new screen.
        start(getContext(), navigatorEntity.getUrl());
    }

    @JavascriptInterface
    public void toast(String jsonStr) {
        // 1、ToastEntity实体类json字符串 2、msg 3、无 4、无
        LogUtils.i(TAG, "toast(" + jsonStr + ")");
        if (StringUtils.isEmpty(jsonStr)) {
            return;
        }
        ToastEntity toastEntity = GsonUtils.fromJson(jsonStr, ToastEntity.class);
        if (toastEntity == null) {
            ToastUtils.showShort("数据错误");
            return;
        }
        // A null msg still shows a toast, just an empty one.
        ToastUtils.showShort(toastEntity.getMsg() == null ? "" : toastEntity.getMsg());
    }

    @JavascriptInterface
    public void pageWillAppear(String jsonStr) {
        // 1、PageWillAppearEntity实体类json字符串 2、无 3、无 4、无
        LogUtils.i(TAG, "pageWillAppear(" + jsonStr + ")");
        if (StringUtils.isEmpty(jsonStr)) {
            return;
        }
        mPageWillAppearEntity = GsonUtils.fromJson(jsonStr, PageWillAppearEntity.class);
        if (mPageWillAppearEntity == null) {
            ToastUtils.showShort("数据错误");
            return;
        }
        // The lambda reads the field when it runs on the UI thread, not at posting time.
        runOnUiThread(() -> {
            // 根据不同的MoreItem来设置不同的右上角菜单
            if (mPageWillAppearEntity.getMoreItems() != null && mPageWillAppearEntity.getMoreItems().size() > 0) { // 设置点击出现弹窗菜单
                // A non-empty moreItems list shows the more icon. Tapping it calls onRightClick,
                // which builds the popup from the same list.
                setRightIcon(R.drawable.home_member_more_ic);
            } else {
                setRightIcon(null); // 无数据时，右上角不显示任何菜单
            }
            // 顶部导航栏设置右边文字图标
            setRightTitle(mPageWillAppearEntity.getItems());
        });
    }

    private void setRightTitle(List<PageWillAppearEntity.PageWillAppearItem> rightTitleList) {
        // Null becomes an empty list, so a page that sends no items clears any buttons from an
        // earlier call.
        if (rightTitleList == null) {
            rightTitleList = new ArrayList<>();
        }
        // The horizontal layout manager and the adapter are created only on the first call. Later
        // calls just swap the list in.
        if (mRightTitleAdapter == null) {
            LinearLayoutManager linearlayoutmanager = new LinearLayoutManager(this);
            linearlayoutmanager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRightTitleRecyclerView.setLayoutManager(linearlayoutmanager);
            mRightTitleAdapter = new RightTitleAdapter(rightTitleList);
            mRightTitleRecyclerView.setAdapter(mRightTitleAdapter);
        } else {
            mRightTitleAdapter.setList(rightTitleList);
        }
        // An effectively final copy is needed for the lambda. The listener is reset on each call,
        // so a tapped position always indexes the most recent list.
        List<PageWillAppearEntity.PageWillAppearItem> finalRightTitleList = rightTitleList;
        mRightTitleAdapter.setOnItemClickListener((adapter, view, position) -> {
            PageWillAppearEntity.PageWillAppearItem item = finalRightTitleList.get(position);
            // An item without a url only does something when its action is "customService". Any
            // other action does nothing.
            if (StringUtils.isEmpty(item.getUrl())) {
                if ("customService".equals(item.getAction())) {
                    customService();
                }
            } else {
                start(this, item.getUrl());
            }
        });
    }

    /**
     * Gson maps the page's {"prepayId": "..."} onto the private field by reflection.
     */
    class WxPayH5Entity {
        @SerializedName("prepayId")
        private String prepayId;
    }

    /**
     * h5微信支付
     */
    @JavascriptInterface
    public String wxPay(String jsonStr) {
        // 1、WxPayEntity实体类json字符串 2、PayEntity实体类json字符串 3、无 4、无
        LogUtils.i(TAG, "wxPay(" + jsonStr + ")");
        // Result codes sent to the page: -1 for a missing prepayId, -3 when WeChat is not
        // installed or no result was recorded, and otherwise the code from the payment event.
        WxPayH5Entity payEntity = GsonUtils.fromJson(jsonStr, WxPayH5Entity.class);
        if (payEntity == null || StringUtils.isEmpty(payEntity.prepayId)) {
            PayResultH5Entity payResultH5Entity = new PayResultH5Entity(-1, "参数prepayId不能为空");
            LogUtils.i(TAG, "code:" + payResultH5Entity.code + " info:" + payResultH5Entity.info);
            return GsonUtils.toJson(payResultH5Entity);
        }
        if (!AppApplication.WXapi.isWXAppInstalled()) {
            // 微信未安装
            PayResultH5Entity payResultH5Entity = new PayResultH5Entity(-3, "请先安装微信客户端，再进行支付");
            LogUtils.i(TAG, "code:" + payResultH5Entity.code + " info:" + payResultH5Entity.info);
            return GsonUtils.toJson(payResultH5Entity);
        }
        PayReq request = new PayReq();
        request.appId = "YOUR_WX_APP_ID"; // 微信开放平台审核通过的应用APPID
        request.partnerId = "YOUR_WX_PARTNER_ID";     // 微信支付分配的商户号
        request.prepayId = payEntity.prepayId;// 预支付订单
        request.packageValue = "Sign=WXPay"; // 固定值Sign=WXPay
        // The MD5 of the current milliseconds is 32 hex characters, which meets the 32-character
        // limit noted here.
        request.nonceStr = EncryptUtils.encryptMD5ToString(System.currentTimeMillis() + "");  // 随机字符串，不长于32位
        // Milliseconds divided by 1000 gives seconds, as a string: 1234567890123 becomes
        // "1234567890".
        request.timeStamp = System.currentTimeMillis() / 1000 + ""; // 时间戳，单位是秒
        // Must come after appId, timeStamp, nonceStr and prepayId are all set, because wxSign
        // reads those four.
        request.sign = wxSign(request); // 签名
        AppApplication.WXapi.sendReq(request);
        // 等待支付结果回调
        synchronized (lockObject) {
            // The wait runs on the bridge thread, which leaves the main thread free to deliver the
            // event that calls notify.
            try {
                // 挂起当前线程
                lockObject.wait();
            } catch (InterruptedException e) {
                // On interrupt, execution falls through and returns whatever result the field
                // holds.
                e.printStackTrace();
            }
        }
        // Null here means the thread woke up without any result event having been stored.
        if (wxPayResultH5Entity == null) {
            PayResultH5Entity payResultH5Entity = new PayResultH5Entity(-3, "未知错误-3");
            LogUtils.i(TAG, "code:" + payResultH5Entity.code + " info:" + payResultH5Entity.info);
            return GsonUtils.toJson(payResultH5Entity);
        }
        LogUtils.i(TAG, "code:" + wxPayResultH5Entity.code + " info:" + wxPayResultH5Entity.info);
        return GsonUtils.toJson(wxPayResultH5Entity);
    }

    /**
     * Written by onEventMainThread before it notifies the lock, and read by wxPay after it wakes.
     */
    private PayResultH5Entity wxPayResultH5Entity;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WxPayResultEvent event) {
        LogUtils.i(TAG, "onEventMainThread(" + event.getErrCode() + ")");
        // 错误码 -1 统一按 -3 返回给h5
        int code = event.getErrCode();
        // An errCode of -1 reaches the page as -3. Other codes, such as 0 or -2, pass through
        // unchanged.
        if (code == -1) code = -3;
        String info = event.getErrStr();
        wxPayResultH5Entity = new PayResultH5Entity(code, info);
        synchronized (lockObject) {
            // Wakes one thread waiting on lockObject, which is the parked wxPay call.
            lockObject.notify();
        }
    }

    /**
     * 微信接口签名
     */
    private String wxSign(PayReq req) {
        // Each of the four fields is followed by a newline, in this order: for example
        // "A\nT\nN\nP\n". Changing the order or dropping the trailing newline changes the
        // signature.
        String source = req.appId + "\n" + req.timeStamp + "\n" + req.nonceStr + "\n" + req.prepayId + "\n";
        LogUtils.d("wxSign(" + source + ")");
        String rsaPrivateKeyString = "YOUR_RSA_PRIVATE_KEY";
        String sign = SignUtils.sign(source, rsaPrivateKeyString, true);
        LogUtils.d("wxSign(" + sign + ")");
        return sign;
    }

    /**
     * Gson fills orderStr from the page's {"orderStr": "..."}.
     */
    class AliPayH5Entity {
        @SerializedName("orderStr")
        private String orderStr;
    }

    /**
     * Serialized as {"code":..,"info":..} for both pay methods. The codes used are 0 for success,
     * -1 for a bad parameter, -2 for a cancelled Alipay payment, and -3 for everything else.
     */
    class PayResultH5Entity {

        private int code;
        private String info;

        /**
         * Used by aliPay, which fills code and info after the status is known.
         */
        public PayResultH5Entity() {
        }

        public PayResultH5Entity(int code, String info) {
            this.code = code;
            this.info = info;
        }
    }

    /**
     * h5支付宝支付
     */
    @JavascriptInterface
    public String aliPay(String jsonStr) {
        // 1、AliPayEntity实体类json字符串 2、PayEntity实体类json字符串 3、无 4、无
        LogUtils.i(TAG, "aliPay(" + jsonStr + ")");
        // The install check runs before parsing, so a missing Alipay app is reported even when the
        // JSON is invalid.
        if (!AppSUtils.checkAliPayInstalled(this)) {
            PayResultH5Entity payResultH5Entity = new PayResultH5Entity(-3, "请先安装支付宝客户端，再进行支付");
            LogUtils.i(TAG, "code:" + payResultH5Entity.code + " info:" + payResultH5Entity.info);
            return GsonUtils.toJson(payResultH5Entity);
        }
        AliPayH5Entity aliPayH5Entity = GsonUtils.fromJson(jsonStr, AliPayH5Entity.class);
        if (aliPayH5Entity == null || StringUtils.isEmpty(aliPayH5Entity.orderStr)) {
            PayResultH5Entity payResultH5Entity = new PayResultH5Entity(-1, "参数orderStr不能为空");
            LogUtils.i(TAG, "code:" + payResultH5Entity.code + " info:" + payResultH5Entity.info);
            return GsonUtils.toJson(payResultH5Entity);
        }
        PayTask alipay = new PayTask(this);
        // payV2 blocks until the Alipay flow ends. This is workable here only because bridge calls
        // run off the main thread.
        Map<String, String> result = alipay.payV2(aliPayH5Entity.orderStr, true);
        LogUtils.d(TAG, result.toString());
        String resultStatus = result.get("resultStatus");
        PayResultH5Entity resultH5Entity = new PayResultH5Entity();
        // Only status "9000" maps to 0 and "6001" to -2. Every other status maps to -3, with info
        // taken from "memo", which may be null.
        if ("9000".equals(resultStatus)) {
            // 支付成功
            resultH5Entity.code = 0;
            resultH5Entity.info = "支付成功";
        } else if ("6001".equals(resultStatus)) {
            // 用户取消支付
            resultH5Entity.code = -2;
            resultH5Entity.info = "用户取消支付";
        } else {
            // 其他错误
            resultH5Entity.code = -3;
            resultH5Entity.info = result.get("memo");
        }
        LogUtils.i(TAG, "code:" + resultH5Entity.code + " info:" + resultH5Entity.info);
        return GsonUtils.toJson(resultH5Entity);
    }

    @JavascriptInterface
    public void onEvent(String event) {
        // Analytics names are forwarded as given. The overload with a duration lets the page add a
        // time value.
        EventUtils.onEvent(event);
    }

    @JavascriptInterface
    public void onEvent(String event, long duration) {
        EventUtils.onEvent(event, duration);
    }

    @JavascriptInterface
    public void onEventObject(String event, String params) {
        EventUtils.onEventObject(event, params);
    }

    /**
     * h5原生选择器：如 wxPay 一样挂起 js 线程直到选择完成，返回所选值的json字符串，取消或关闭返回 ""
     */
    @JavascriptInterface
    public String singleWheelDialog(String jsonStr) {
        SingleWheelDialogRequest request = GsonUtils.fromJson(jsonStr, SingleWheelDialogRequest.class);
        // Null or empty data shows a toast and returns "", which the page sees the same way as a
        // cancel.
        if (request == null || request.getData() == null || request.getData().isEmpty()) {
            return dataError();
        }
        // The Supplier only runs inside waitDialog's runOnUiThread, so the dialog is always built
        // on the UI thread.
        return waitDialog(() -> new WheelSingleDialog.Builder(this)
                .setTitle(request.getTitle())
                .setList(request.getData())
                .setSelect(request.getSelect())
                .setCyclic(request.isCycle())
                .setListener(new WheelSingleDialog.OnListener() {
                    @Override
                    public void onSelected(BaseDialog dialog, int position) {
                        // Returns the index together with its text: for data ["a","b"], position 1
                        // gives (1, "b").
                        answerDialog(new SingleWheelDialogResponse(position, request.getData().get(position)));
                    }
                })
                .show());
    }

    @JavascriptInterface
    public String multiWheelDialog(String jsonStr) {
        MultiWheelDialogRequest request = GsonUtils.fromJson(jsonStr, MultiWheelDialogRequest.class);
        // Data with fewer than two entries is rejected before any dialog is built.
        if (request == null || request.getData() == null || request.getData().size() < 2) {
            return dataError();
        }
        return waitDialog(() -> new MultiWheelDialog.Builder(this)
                .setTitle(request.getTitle())
                .setData(request.getData())
                .setDefaultPositions(request.getSelect())
                .setCycleEnabled(request.isCycle())
                .setOnSelectedListener(new MultiWheelDialog.OnWheelSelectedListener() {
                    @Override
                    public void onSelected(BaseDialog dialog, List<SingleWheelDialogResponse> data) {
                        answerDialog(new MultiWheelDialogResponse(data));
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        // A cancel answers null, which reaches the page as "".
                        answerDialog(null);
                    }
                })
                .show());
    }

    @JavascriptInterface
    public String alarmClockDialog(String jsonStr) {
        AlarmClockDialogRequest request = GsonUtils.fromJson(jsonStr, AlarmClockDialogRequest.class);
        if (request == null || request.getData() == null || request.getData().size() < 2) {
            return dataError();
        }
        return waitDialog(() -> new AlarmClockDialog.Builder(this)
                .setTitle(request.getTitle())
                .setData(request.getData())
                .setDefaultPositions(request.getSelect())
                .setCyclicEnabled(request.isCycle())
                .setOnSelectedListener(new AlarmClockDialog.WheelSelectListener() {
                    @Override
                    public void onSelected(BaseDialog dialog, List<SingleWheelDialogResponse> list, int checked) {
                        answerDialog(new AlarmClockDialogResponse(list, checked));
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        answerDialog(null);
                    }
                })
                .show());
    }

    @JavascriptInterface
    public String dateDialog(String jsonStr) {
        DateDialogRequest request = GsonUtils.fromJson(jsonStr, DateDialogRequest.class);
        if (request == null) {
            return dataError();
        }
        // The answer is {"select": date}, with the date formatted by TimeSUtils.formatDate from
        // the chosen year, month and day.
        return waitDialog(() -> new DateDialog.Builder(this)
                .setTitle(request.getTitle())
                .setDateRange(request.getStartTime(), request.getEndTime())
                .setDate(request.getSelect(), TimeSUtils.getYMDDateFormat())
                .setListener((dialog, year, month, day) ->
                        answerDialog(Collections.singletonMap("select", TimeSUtils.formatDate(year, month, day))))
                .show());
    }

    @JavascriptInterface
    public String multiDateDialog(String jsonStr) {
        MultiDateDialogRequest request = GsonUtils.fromJson(jsonStr, MultiDateDialogRequest.class);
        // Both the start time and the end time must be present; otherwise no dialog opens.
        if (request == null || request.getData() == null || request.getData().getStartTime() == null
                || request.getData().getEndTime() == null) {
            return dataError();
        }
        return waitDialog(() -> new MultiDateDialog.Builder(this)
                .setTitle(request.getTitle())
                .setTimeData(request)
                .setOnSelectedListener((dialog, startDate, endDate) -> {
                    // A HashMap is used, so the order of startTime and endTime in the JSON output
                    // is not fixed.
                    Map<String, String> result = new HashMap<>();
                    result.put("startTime", startDate);
                    result.put("endTime", endDate);
                    answerDialog(result);
                })
                .show());
    }

    private final Object dialogLock = new Object();
    /**
     * Null means an answer is still pending. "" means the dialog closed without a choice. Any
     * other value is the JSON answer that waitDialog returns.
     */
    private String dialogResult;

    private String dataError() {
        ToastUtils.showShort("数据错误");
        // Bad input returns "", the same value a cancelled picker gives.
        return "";
    }

    /** 在主线程弹出选择器，当前（js）线程等待 answerDialog；对话框关闭而未选择时返回 "" */
    private String waitDialog(java.util.function.Supplier<BaseDialog> show) {
        synchronized (dialogLock) {
            // Reset before showing the dialog, so an answer left over from the previous picker
            // cannot end this wait at once.
            dialogResult = null;
            // The dismiss listener queues a null answer on the UI thread. A choice the dialog
            // reported first still wins, because answerDialog keeps only the first answer.
            runOnUiThread(() -> show.get().setOnDismissListener(d -> post(() -> answerDialog(null))));
            try {
                while (dialogResult == null) {
                    // wait releases dialogLock, which lets answerDialog on the UI thread get in.
                    // The loop re-waits if woken while nothing is stored.
                    dialogLock.wait();
                }
            } catch (InterruptedException e) {
                // An interrupted wait returns "", the same as a cancel.
                return "";
            }
            return dialogResult;
        }
    }

    private void answerDialog(Object response) {
        synchronized (dialogLock) {
            // Only the first answer counts. If the user selects and the dialog then dismisses, the
            // later null is ignored and the selection is returned.
            if (dialogResult == null) {
                // Null is stored as "". Being non-null, it ends the waiting loop, and the page
                // receives an empty string.
                dialogResult = response == null ? "" : GsonUtils.toJson(response);
                dialogLock.notifyAll();
            }
        }
    }

    @Override
    public StatusLayout getStatusLayout() {
        return mStatusLayout;
    }

    @Override
    public void onRightClick(TitleBar titleBar) {
        super.onRightClick(titleBar);
        // Does nothing until pageWillAppear has provided a configuration with moreItems.
        if (mPageWillAppearEntity == null || mPageWillAppearEntity.getMoreItems() == null) {
            return;
        }
        List<PageWillAppearEntity.PageWillAppearMoreItem> items = mPageWillAppearEntity.getMoreItems();
        List<String> data = new ArrayList<>();
        for (PageWillAppearEntity.PageWillAppearMoreItem item : items) {
            data.add(item.getTitle());
        }
        new ListPopup.Builder(this)
                .setList(data)
                .setListener((ListPopup.OnListener<String>) (popupWindow, position, s) -> {
                    // Popup positions line up with items because data was filled from items in the
                    // same order.
                    start(this, items.get(position).getUrl());
                })
                .showAsDropDown(titleBar.getRightView());
    }

    @Override
    public void onLeftClick(TitleBar titleBar) {
        // Back steps through the WebView's history first, and the screen closes only when there is
        // no history left.
        if (!onBack()) {
            finish();
        }
    }

    private boolean onBack() {
        // 是否回退到上一步
        if (mBrowserView != null && mBrowserView.canGoBack()) {
            mBrowserView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same rule as the title bar's left button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (onBack()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops delivery of payment events to this activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 刷新网页
     */
    @CheckNet
    private void reload() {
        mBrowserView.reload();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh reloads the current page.
        reload();
    }
}
