/*
 * Builds a dialog three quarters of the screen tall that hosts a web page and exposes native
 * functions to that page's scripts under the name "iot". When the dialog shows, it hands the URL
 * to the optional callback and then loads it, and the page's load events move the status layout
 * between loading, complete and a retry error view. Scripts can read the saved token and agent
 * data, show toasts, open another browser screen, log analytics events, log out, close the dialog
 * and start WeChat or Alipay payments. Each payment returns a JSON object with code and info
 * fields, and a WeChat payment blocks its caller on a shared lock until an EventBus result event
 * fills payResult.
 */
package com.calroza.LYWristband.ui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.annotations.SerializedName;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.app.AppApplication;
import com.calroza.LYWristband.entity.SwitchInfoEntity;
import com.calroza.LYWristband.entity.eventbus.WxPayResultEvent;
import com.calroza.LYWristband.entity.js.ApiInfoEntity;
import com.calroza.LYWristband.entity.js.NavigatorEntity;
import com.calroza.LYWristband.entity.js.ToastEntity;
import com.calroza.LYWristband.http.model.KbbAgent;
import com.calroza.LYWristband.ui.activity.BrowserCustomActivity;
import com.calroza.LYWristband.widget.BrowserView;
import com.calroza.LYWristband.widget.StatusLayout;
import com.ly.library_base.BaseDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mmkv.MMKV;

import com.calroza.LYWristband.action.StatusAction;
import com.calroza.LYWristband.utils.AppSUtils;
import com.calroza.LYWristband.util.EventUtils;
import com.calroza.LYWristband.utils.SignUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ThreadUtils;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Holds only a tag accessor, the URL callback type and the nested Builder.
 */
public final class FestivalBirthdayDialog {

    private static final String TAG = FestivalBirthdayDialog.class.getSimpleName();

    public static String getTag() {
        return TAG;
    }

    public interface ResultCallback {
        /**
         * 获取链接
         */
        void onResult(String url);
    }

    public static final class Builder
                extends BaseDialog.Builder<Builder>
                implements StatusAction, BaseDialog.OnShowListener {
        /**
         * Static, so it is shared by every Builder; it guards payResult and is the monitor that
         * wxPay waits on and onEventMainThread notifies.
         */
        private static Object lock = new Object();

        /**
         * Separate from the context given to super, set only through withContext, and used as the
         * context of the customer service dialog.
         */
        private Context context;
        private BrowserView browserView;

        /**
         * Null until a WeChat result event arrives; wxPay clears it before each request.
         */
        private ResultInfo payResult;

        private final StatusLayout statusLayout;
        private String url;
        private ResultCallback callback;

        public Builder(Context context) {
            super(context);

            setContentView(R.layout.festival_birthday_dialog);
            // The multiplication happens before the integer division, so a 2400 px screen gives
            // 2400 * 3 / 4 = 1800 px.
            setHeight((getResources().getDisplayMetrics().heightPixels * 3) / 4);

            browserView  = findViewById(R.id.browserView);
            statusLayout = findViewById(R.id.statuslayout);

            // Binding here, before any show, means the bridge and clients are in place when onShow
            // loads the page.
            bindBrowser(browserView);

            addOnShowListener(this);
        }

        public Builder withContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder withCallback(ResultCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Must be set before the dialog is shown, because onShow loads this value.
         */
        public Builder withUrl(String url) {
            this.url = url;
            return this;
        }

        public void showServiceDialog() {
            new MessageDialog.Builder(context)
                .setTitle(getString(R.string.customer_service_title))
                .setMessage(getString(R.string.customer_service_msg))
                .setCancel(getString(R.string.customer_service_confirm))
                .hideConfirm()
                .setListener(new MessageDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {

                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                    }
                })
                .show();
        }

        @JavascriptInterface
        public void logoutSuccess() {
            LogUtils.i(TAG, "logoutSuccess()");

            // Clears the saved token on the main thread and then restarts the app, so the
            // relaunched app has no token.
            ThreadUtils.runOnUiThread(() -> {

                // 清空token
                MMKV.defaultMMKV().putString("SP_TOKEN", "");

                AppUtils.relaunchApp();
            });
        }

        @JavascriptInterface
        public void customService() {
            LogUtils.i(TAG, "customService()");

            // 客服
            ThreadUtils.runOnUiThread(this::showCustomerService);
        }

        /**
         * Returns synchronously to the script a JSON string holding the saved token (the empty
         * default if none), the iCloud switch string and the agent JSON.
         */
        @JavascriptInterface
        public String apiInfo() {

            // 获取api信息数据
            LogUtils.d(TAG, "apiInfo()");

            // 读取保存在本地的token
            String token = MMKV.defaultMMKV().getString("SP_TOKEN", "");
            String kbbAgent = KbbAgent.getJsonStr();

            ApiInfoEntity infoEntity = new ApiInfoEntity();
            infoEntity.setToken(token);
            infoEntity.setIcloud_config(SwitchInfoEntity.getInstance().getIcloudStr());
            infoEntity.setKbbagent(kbbAgent);

            String result = GsonUtils.toJson(infoEntity);

            LogUtils.d(TAG, "result:" + result);

            return result;
        }

        @JavascriptInterface
        public void toast(String params) {
            LogUtils.i(TAG, "toast(" + params + ")");

            // Null or empty params are ignored silently, while params that parse to null show an
            // error toast.
            if (StringUtils.isEmpty(params)) {
                return;
            }

            ToastEntity toastEntity = GsonUtils.fromJson(params, ToastEntity.class);
            if (toastEntity == null) {
                ToastUtils.showShort("数据错误");
                return;
            }

            // A message that is missing still shows a toast, with empty text.
            ToastUtils.showShort(toastEntity.getMsg() == null ? "" : toastEntity.getMsg());
        }

        @JavascriptInterface
        public void navigator(String params){
            LogUtils.i(TAG, "navigator(" + params + ")");

            if (StringUtils.isEmpty(params)) {
                return;
            }

            NavigatorEntity bean = GsonUtils.fromJson(params, NavigatorEntity.class);
            // Input without a usable URL is rejected with a toast, and no screen is opened.
            if (bean == null || StringUtils.isEmpty(bean.getUrl())) {
                ToastUtils.showShort("数据错误");
                return;
            }

            BrowserCustomActivity.start(getContext(), bean.getUrl(), true);
        }

        @JavascriptInterface
        public void pageWillAppear(String params){
            // Only logs the call; the params are not used further.
            LogUtils.i(TAG, "pageWillAppear(" + params + ")");

            if (StringUtils.isEmpty(params)) {
                return;
            }
        }

        @JavascriptInterface
        public void pageFinished(){
            LogUtils.d(TAG, "pageFinished()");

            // The page tells the native side that it is done, and the dialog is dismissed on the
            // main thread.
            ThreadUtils.runOnUiThread(this::notifyPageFinished);
        }

        @JavascriptInterface
        public void onEvent(String event) {
            LogUtils.d(TAG, "onEvent(" + event + ")");

            EventUtils.onEvent(event);
        }

        @JavascriptInterface
        public void onEvent(String event, long duration) {
            LogUtils.d(TAG, "onEvent(" + event + "," + duration + ")");

            EventUtils.onEvent(event, duration);
        }

        @JavascriptInterface
        public void onEventObject(String event, String params) {
            LogUtils.d(TAG, "onEventObject(" + event + "," + params + ")");

            EventUtils.onEventObject(event, params);
        }

        /**
         * Returns code -1 when prepayId is missing and -3 when WeChat is absent or no result
         * arrives; otherwise it returns the event's code, with -1 already mapped to -3.
         */
        @JavascriptInterface
        public String wxPay(String params) {
            LogUtils.d(TAG, "wxPay(" + params + ")");

            WxPayParams payParams = GsonUtils.fromJson(params, WxPayParams.class);
            if (payParams == null || StringUtils.isEmpty(WxPayParams.getPrepayId(payParams))) {
                ResultInfo resultInfo = new ResultInfo(-1, "参数prepayId不能为空");

                LogUtils.i(TAG, "code:" + ResultInfo.getCode(resultInfo) + " info:" + ResultInfo.getInfo(resultInfo));

                return GsonUtils.toJson(resultInfo);
            }

            // 检测微信客户端
            if (!AppApplication.WXapi.isWXAppInstalled()) {
                ResultInfo resultInfo = new ResultInfo(-3, "请先安装微信客户端，再进行支付");

                LogUtils.i(TAG, "code:" + ResultInfo.getCode(resultInfo) + " info:" + ResultInfo.getInfo(resultInfo));

                return GsonUtils.toJson(resultInfo);
            }

            // 调起微信支付
            PayReq payReq = new PayReq();
            payReq.appId = "YOUR_WX_APP_ID";
            payReq.partnerId = "YOUR_WX_PARTNER_ID";
            payReq.prepayId = WxPayParams.getPrepayId(payParams);
            payReq.packageValue = "Sign=WXPay";
            // The nonce is the MD5 hex of the current milliseconds, and the timestamp is in
            // seconds, so 1234567890123 ms gives "1234567890".
            payReq.nonceStr = EncryptUtils.encryptMD5ToString("" + System.currentTimeMillis());
            payReq.timeStamp = ""+ (System.currentTimeMillis() / 1000);
            // Signing must come after appId, timeStamp, nonceStr and prepayId are set, since
            // signPayReq reads those fields.
            payReq.sign = signPayReq(payReq);
            // Cleared before registering so that a result left over from an earlier payment cannot
            // end this wait.
            synchronized (lock) {
                payResult = null;
            }
            // The pay answer reaches onEventMainThread only while this builder is registered.
            EventBus.getDefault().register(this);
            // When sendReq returns false the wait is skipped, payResult stays null, and the call
            // returns the -3 result.
            boolean sent = AppApplication.WXapi.sendReq(payReq);

            // 等待微信支付结果回调
            synchronized(lock) {
                try {
                    // The loop re-checks after each wakeup and has no timeout. The result event is
                    // delivered on the main thread, so the wait can only end when this method runs
                    // on another thread, such as the WebView bridge thread.
                    while (sent && payResult == null) {
                        lock.wait();
                    }
                } catch (InterruptedException e) {
                    // Restores the interrupt flag; payResult may still be null, which leads to the
                    // -3 result below.
                    Thread.currentThread().interrupt();
                    e.printStackTrace();
                }
            }
            // Unregisters on every path out of the wait, so later events no longer reach this
            // builder.
            EventBus.getDefault().unregister(this);

            if(payResult == null) {
                ResultInfo resultInfo = new ResultInfo(-3, "未知错误-3");

                LogUtils.i(TAG, "code:" + ResultInfo.getCode(resultInfo) + " info:" + ResultInfo.getInfo(resultInfo));

                return GsonUtils.toJson(resultInfo);
            }

            LogUtils.i(TAG, "code:" + ResultInfo.getCode(payResult) + " info:" + ResultInfo.getInfo(payResult));

            // 返回到H5
            return GsonUtils.toJson(payResult);
        }

        /**
         * Checks for the Alipay app before it parses params, which is the reverse of wxPay's
         * order; payV2 blocks until the payment flow ends and returns its outcome as a map.
         */
        @JavascriptInterface
        public String aliPay(String params) {
            LogUtils.i(TAG, "aliPay(" + params + ")");

            // 检测安装支付宝客户端
            if (!AppSUtils.checkAliPayInstalled(getActivity())) {
                ResultInfo resultInfo = new ResultInfo(-3, "请先安装支付宝客户端，再进行支付");

                LogUtils.i(TAG, "code:" + ResultInfo.getCode(resultInfo) + " info:" + ResultInfo.getInfo(resultInfo));

                return GsonUtils.toJson(resultInfo);
            }

            AliPayParams payParams = GsonUtils.fromJson(params, AliPayParams.class);
            if (payParams == null || StringUtils.isEmpty(AliPayParams.getOrderStr(payParams))) {
                ResultInfo resultInfo = new ResultInfo(-1, "参数orderStr不能为空");

                LogUtils.i(TAG, "code:" + ResultInfo.getCode(resultInfo) + " info:" + ResultInfo.getInfo(resultInfo));

                return GsonUtils.toJson(resultInfo);
            }

            PayTask alipay = new PayTask(getActivity());

            Map<String, String> result = alipay.payV2(AliPayParams.getOrderStr(payParams), true);
            LogUtils.d(TAG, result.toString());

            // 支付结果验证
            String resultStatus = result.get("resultStatus");
            ResultInfo resultInfo = new ResultInfo();
            // "9000" maps to 0 and "6001" maps to -2; any other status, for example "4000",
            // becomes -3, with the SDK's memo as the info.
            if ("9000".equals(resultStatus)) {
                // 支付成功
                ResultInfo.setCode(resultInfo, 0);
                ResultInfo.setInfo(resultInfo, "支付成功");
            } else if ("6001".equals(resultStatus)) {
                // 用户取消支付
                ResultInfo.setCode(resultInfo, -2);
                ResultInfo.setInfo(resultInfo, "用户取消支付");
            } else {
                // 支付失败
                ResultInfo.setCode(resultInfo, -3);
                ResultInfo.setInfo(resultInfo, result.get("memo"));
            }

            LogUtils.i(TAG, "code:" + ResultInfo.getCode(resultInfo) + " info:" + ResultInfo.getInfo(resultInfo));

            // 返回到H5
            return GsonUtils.toJson(resultInfo);
        }

        /**
         * Turns the WeChat result into payResult and wakes the waiting wxPay; -1 is changed to -3,
         * so a failed payment reports the same code as the other failures, while other codes such
         * as 0 pass through unchanged.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(WxPayResultEvent event) {
            LogUtils.i(TAG, "onEventMainThread(" + event.getErrCode() + ")");

            int code = event.getErrCode();
            if (code == -1) {
                code = -3;
            }

            synchronized (lock) {
                payResult = new ResultInfo(code, event.getErrStr());
                // notifyAll wakes every thread waiting on the shared static lock, and each one
                // then re-checks payResult.
                lock.notifyAll();
            }
        }

        /**
         * Joins appId, timeStamp, nonceStr and prepayId, each followed by a newline, for example
         * "A\nT\nN\nP\n", and signs the result through SignUtils with the given key.
         */
        private String signPayReq(PayReq payReq) {
            StringBuilder signStr = new StringBuilder()
                .append(payReq.appId).append("\n")
                .append(payReq.timeStamp).append("\n")
                .append(payReq.nonceStr).append("\n")
                .append(payReq.prepayId).append("\n");

            LogUtils.d("wxSign(" + signStr.toString() + ")");

            String sign = SignUtils.sign(signStr.toString(), "YOUR_WX_RSA_PRIVATE_KEY", true);
            LogUtils.d("wxSign(" + sign + ")");

            return sign;
        }

        private void showCustomerService() {

            // 在线客服
            showServiceDialog();
        }

        private void notifyPageFinished() {

            dismiss();
        }

        /**
         * Maps page load events onto the status layout and offers a reload from the error view.
         */
        public class RetryWebViewClient extends BrowserView.BrowserViewClient {
            private RetryWebViewClient() {
            }

            private void reloadOnRetry(StatusLayout layout) {

                reloadPage();
            }

            private void retryLoad() {

                // The retry listener reloads the current page in browserView.
                showError(this::reloadOnRetry);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                showLoading();
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
                LogUtils.d(TAG, "onPageCommitVisible()");

                // The loaded view is shown when the page first becomes visible, because
                // onPageFinished below does nothing.
                showComplete();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Shows the error view through post instead of calling retryLoad directly.
                post(this::retryLoad);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时中止加载
                handler.cancel();
            }
        }

        private void reloadPage() {

            // Guards the reload with a null check on browserView.
            if (browserView != null) {
                browserView.reload();
            }
        }


        @SuppressLint("JavascriptInterface")
        private void bindBrowser(BrowserView browserView) {
            // The name "iot" is the object name that page scripts call; every public
            // @JavascriptInterface method of this builder can be reached through it.
            browserView.addJavascriptInterface(this, "iot");
            browserView.setBrowserViewClient(new RetryWebViewClient());
            browserView.setBrowserChromeClient(new BrowserView.BrowserChromeClient(browserView));
        }

        @Override
        public void onShow(BaseDialog dialog) {
            // The callback gets the URL before loading starts, even when the URL is null.
            if (callback != null) {
                callback.onResult(url);
            }

            if (browserView != null) {
                browserView.loadUrl(url);
            }
        }

        @Override
        public StatusLayout getStatusLayout() {
            return statusLayout;
        }

        @Override
        public void showLoading() {
            StatusAction.super.showLoading();
        }

        @Override
        public void showComplete() {
            StatusAction.super.showComplete();
        }

        @Override
        public void showError(StatusLayout.OnRetryListener listener) {
            StatusAction.super.showError(listener);
        }

        /**
         * Serialized by Gson into the code/info JSON that every payment method returns to the
         * page; the static setters return the value they stored.
         */
        public class ResultInfo {
            private int code;
            private String info;

            public ResultInfo() {

            }

            public ResultInfo(int code, String info) {
                this.code = code;
                this.info = info;
            }

            public static int getCode(ResultInfo resultInfo) {
                return resultInfo.code;
            }
            public static int setCode(ResultInfo resultInfo, int code) {
                resultInfo.code = code;
                return code;
            }

            public static String getInfo(ResultInfo resultInfo) {
                return resultInfo.info;
            }
            public static String setInfo(ResultInfo resultInfo, String info) {
                resultInfo.info = info;
                return info;
            }
        }

        /**
         * Gson target for wxPay's params, which reads only the "prepayId" key.
         */
        public class WxPayParams {
            @SerializedName("prepayId")
            private String prepayId;

            public static String getPrepayId(WxPayParams params) {
                return params.prepayId;
            }
        }

        /**
         * Gson target for aliPay's params, which reads only the "orderStr" key.
         */
        public class AliPayParams {
            @SerializedName("orderStr")
            private String orderStr;

            public static String getOrderStr(AliPayParams params) {
                return params.orderStr;
            }
        }
    }
}
