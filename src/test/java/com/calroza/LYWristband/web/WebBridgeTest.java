/*
 * Tests drive the page-facing methods of BrowserCustomActivity the way a web page would, and also
 * cover the WeChat pay answer and a download that fails. Bridge calls that wait for an answer run
 * on their own thread through fromPage, so the test thread stays free to click the dialog buttons
 * they open. answer then collects the reply string, and json parses it for the assertions.
 * Subscribers on the default EventBus are registered around each scenario and unregistered in
 * finally, so that later tests don't get their events.
 */
package com.calroza.LYWristband.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebView;

import com.calroza.LYWristband.AppTestCase;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.entity.eventbus.WxPayResultEvent;
import com.calroza.LYWristband.other.Constants;
import com.calroza.LYWristband.other.DownloadService;
import com.calroza.LYWristband.test.TestDialogActivity;
import com.calroza.LYWristband.ui.activity.BrowserCustomActivity;
import com.calroza.LYWristband.ui.activity.user.LoginActivity;
import com.calroza.LYWristband.wxapi.WXPayEntryActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.mm.WeChatApp;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The bridge object "iot" of BrowserCustomActivity, called as a page calls it (off the main thread). */
public class WebBridgeTest extends AppTestCase {

    /**
     * Starts the browser through the activity's own start method with the application context. It
     * returns the instance that next(...) yields, so tests can call bridge methods on it directly.
     */
    private static BrowserCustomActivity open(String url) {
        BrowserCustomActivity.start(RuntimeEnvironment.getApplication(), url);
        return next(BrowserCustomActivity.class);
    }

    /** Runs a bridge call on a page thread; the main looper keeps running meanwhile. */
    private static FutureTask<String> fromPage(Callable<String> call) {
        // Each call gets a plain new thread. get() later rethrows anything the bridge method
        // threw, wrapped in an ExecutionException, so a failing bridge call fails the test.
        FutureTask<String> task = new FutureTask<>(call);
        new Thread(task).start();
        return task;
    }

    private static String answer(FutureTask<String> task) throws Exception {
        // Waiting on isDone first means get() returns at once instead of blocking the test thread.
        waitUntil(task::isDone);
        return task.get();
    }

    /**
     * Gson gives null for an empty string, so the empty answers of a cancelled or rejected picker
     * are compared as strings and never passed here.
     */
    private static JsonObject json(String text) {
        return new Gson().fromJson(text, JsonObject.class);
    }

    private static Dialog shownDialog() {
        // Both checks are needed: getLatestDialog is null until some dialog exists, and the call
        // made on the page thread may not have shown its dialog yet.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void toastNavigatorAndTitleButtons() {
        loggedIn();
        BrowserCustomActivity page = open("https://h5.app.example/#/member/renewal?did=1");
        page.toast("{\"msg\":\"已续费\"}");
        waitUntil(() -> "已续费".equals(lastToast()));
        // An object without url is refused with the toast 数据错误, and no page is opened.
        page.navigator("{}");
        waitUntil(() -> "数据错误".equals(lastToast()));
        // A valid url opens a second BrowserCustomActivity, whose web view must have loaded that
        // exact url.
        page.navigator("{\"url\":\"https://h5.app.example/#/member/privilegesDescription?index=1\"}");
        BrowserCustomActivity second = next(BrowserCustomActivity.class);
        WebView web = second.findViewById(R.id.wv_browser_view);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("privilegesDescription?index=1"));

        // Each item becomes a title-bar button. The item with action customService opens the
        // customer-service dialog, and the item with url opens that url in a further browser page.
        second.pageWillAppear("{\"items\":[{\"title\":\"客服\",\"action\":\"customService\"},{\"title\":\"说明\",\"url\":\"https://h5.app.example/#/help\"}],\"moreItems\":[]}");
        androidx.recyclerview.widget.RecyclerView titles = second.findViewById(R.id.rv_right_title);
        // Two children are expected, one per entry in items.
        waitUntil(() -> titles.getChildCount() == 2);
        assertTrue(screenText(titles).contains("客服"));
        titles.getChildAt(0).performClick();
        assertTrue(screenText(shownDialog().getWindow().getDecorView()).contains(second.getString(R.string.customer_service_title)));
        titles.getChildAt(1).performClick();
        BrowserCustomActivity help = next(BrowserCustomActivity.class);
        assertTrue(shadowOf((WebView) help.findViewById(R.id.wv_browser_view)).getLastLoadedUrl().endsWith("#/help"));

        // pageFinished must close the page that called it.
        help.pageFinished();
        waitUntil(help::isFinishing);
    }

    @Test
    public void logoutFromThePageClearsTheSession() {
        loggedIn();
        BrowserCustomActivity page = open("https://h5.app.example/#/more/cancelAccount?mobile=1");
        // logoutSuccess must both empty the token stored in MMKV and start LoginActivity.
        page.logoutSuccess();
        waitUntil(() -> MMKV.defaultMMKV().getString(Constants.SP_TOKEN, "").isEmpty());
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(login);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void paymentsAreNeverPaid() throws Exception {
        loggedIn();
        BrowserCustomActivity page = open("https://h5.app.example/#/more/messageNotificationRights?did=1");
        // A request without prepayId gives -1 even though WeChat is missing, so the request is
        // checked before the app.
        JsonObject bad = json(answer(fromPage(() -> page.wxPay("{}"))));
        assertEquals(-1, bad.get("code").getAsInt());
        // no WeChat on this phone
        JsonObject wx = json(answer(fromPage(() -> page.wxPay("{\"prepayId\":\"wx201\"}"))));
        // -3 with this info shows that the request passed its check and only the missing WeChat
        // app stopped it.
        assertEquals(-3, wx.get("code").getAsInt());
        assertEquals("请先安装微信客户端，再进行支付", wx.get("info").getAsString());
        // no Alipay either
        assertEquals(-3, json(answer(fromPage(() -> page.aliPay("{\"orderStr\":\"a=1\"}")))).get("code").getAsInt());
        // with Alipay: its stand-in leaves the payment unpaid
        Application app = RuntimeEnvironment.getApplication();
        // Alipay counts as installed once an activity resolves a VIEW intent with the alipays
        // scheme. After these lines aliPay no longer answers -3.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("alipays");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName alipay = new ComponentName("com.eg.android.AlipayGphone", "com.alipay.PayActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(alipay);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(alipay, filter);
        assertEquals(-1, json(answer(fromPage(() -> page.aliPay("{}")))).get("code").getAsInt());
        JsonObject ali = json(answer(fromPage(() -> page.aliPay("{\"orderStr\":\"a=1\"}"))));
        // PayTask.payV2 answers resultStatus 6001, and the bridge reports that as code -2 with
        // info 用户取消支付.
        assertEquals(-2, ali.get("code").getAsInt());
        assertEquals("用户取消支付", ali.get("info").getAsString());
    }

    public static final class PayResults {
        final List<WxPayResultEvent> events = new ArrayList<>();

        @Subscribe
        public void onEvent(WxPayResultEvent event) {
            events.add(event);
        }
    }

    @Test
    public void weChatPayAnswerReachesTheWaitingPage() {
        PayResults results = new PayResults();
        EventBus.getDefault().register(results);
        try {
            // The answer carries prepay id wx201 and ERR_USER_CANCEL, which is -2.
            // WXPayEntryActivity must forward that code in a WxPayResultEvent and then finish.
            WeChatApp.answerPay(RuntimeEnvironment.getApplication(), "wx201", BaseResp.ErrCode.ERR_USER_CANCEL);
            WXPayEntryActivity entry = next(WXPayEntryActivity.class);
            waitUntil(() -> !results.events.isEmpty());
            assertEquals(-2, results.events.get(0).getErrCode());
            assertTrue(entry.isFinishing());
        } finally {
            // Unregistered in finally so that a failed assertion doesn't leave the subscriber on
            // the shared default bus.
            EventBus.getDefault().unregister(results);
        }
    }

    @Test
    public void pickersAnswerWithTheChosenValues() throws Exception {
        loggedIn();
        BrowserCustomActivity page = open("https://h5.app.example/#/more/sim/profile");
        // select 1 preselects the middle item. Confirming without moving the wheel answers index 1
        // with its text, 中.
        FutureTask<String> wheel = fromPage(() -> page.singleWheelDialog("{\"title\":\"档位\",\"data\":[\"低\",\"中\",\"高\"],\"select\":1}"));
        shownDialog().findViewById(R.id.tv_ui_confirm).performClick();
        JsonObject one = json(answer(wheel));
        assertEquals(1, one.get("select").getAsInt());
        assertEquals("中", one.get("text").getAsString());

        // With two columns and select [1,1], the answer lists one object per column: 08 from the
        // first and 30 from the second, plus type 1.
        FutureTask<String> alarm = fromPage(() -> page.alarmClockDialog("{\"title\":\"闹钟\",\"data\":[[\"07\",\"08\"],[\"00\",\"30\"]],\"select\":[1,1]}"));
        shownDialog().findViewById(R.id.tv_ui_confirm).performClick();
        JsonObject clock = json(answer(alarm));
        assertEquals("08", clock.getAsJsonArray("select").get(0).getAsJsonObject().get("text").getAsString());
        assertEquals("30", clock.getAsJsonArray("select").get(1).getAsJsonObject().get("text").getAsString());
        assertEquals(1, clock.get("type").getAsInt());

        // Confirming unchanged answers the preselected date, which lies between startTime and
        // endTime.
        FutureTask<String> date = fromPage(() -> page.dateDialog("{\"title\":\"日期\",\"startTime\":\"2024-01-01\",\"endTime\":\"2024-12-31\",\"select\":\"2024-05-06\"}"));
        shownDialog().findViewById(R.id.tv_ui_confirm).performClick();
        assertEquals("2024-05-06", json(answer(date)).get("select").getAsString());

        // Each half of data has its own selection and bounds. The answer flattens them to
        // startTime 2024-02-11 and endTime 2024-02-20.
        FutureTask<String> range = fromPage(() -> page.multiDateDialog("{\"title\":\"血氧过低提醒\",\"data\":{\"startTime\":{\"select\":\"2024-02-11\",\"startTime\":\"2024-02-01\",\"endTime\":\"2024-02-28\"},\"endTime\":{\"select\":\"2024-02-20\",\"startTime\":\"2024-02-01\",\"endTime\":\"2024-02-28\"}}}"));
        shownDialog().findViewById(R.id.tv_ui_confirm).performClick();
        JsonObject dates = json(answer(range));
        assertEquals("2024-02-11", dates.get("startTime").getAsString());
        assertEquals("2024-02-20", dates.get("endTime").getAsString());

        // cancelling answers nothing chosen
        FutureTask<String> cancelled = fromPage(() -> page.multiWheelDialog("{\"data\":[[\"07\",\"08\"],[\"00\",\"30\"]],\"select\":[0,0]}"));
        shownDialog().findViewById(R.id.tv_ui_cancel).performClick();
        assertEquals("", answer(cancelled));
        // a request without choices opens nothing
        assertEquals("", answer(fromPage(() -> page.singleWheelDialog("{\"title\":\"档位\"}"))));
        waitUntil(() -> "数据错误".equals(lastToast()));
    }

    @Test
    public void pageEventsGoToTheAnalytics() {
        loggedIn();
        BrowserCustomActivity page = open("https://h5.app.example/#/member/renewal?did=1");
        // onEvent logs the bare id under tag MobclickAgent. onEventObject logs the id, a space and
        // the JSON turned into a map, so {"did":"7"} appears as {did=7}.
        page.onEvent("aidadadain01");
        page.onEventObject("aidadadain02", "{\"did\":\"7\"}");
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
            logged.add(item.msg);
        }
        // The whole log list is the failure message, so a mismatch shows what was logged.
        assertTrue(logged.toString(), logged.contains("aidadadain01"));
        assertTrue(logged.toString(), logged.contains("aidadadain02 {did=7}"));
    }

    @Test
    public void testScreenOpensTheDateRangePicker() {
        TestDialogActivity screen = launch(TestDialogActivity.class);
        // btn1 must open the date-range picker titled 血氧过低提醒, and confirming it must dismiss it.
        screen.findViewById(R.id.btn1).performClick();
        Dialog dialog = shownDialog();
        assertTrue(screenText(dialog.getWindow().getDecorView()).contains("血氧过低提醒"));
        dialog.findViewById(R.id.tv_ui_confirm).performClick();
        waitUntil(() -> !dialog.isShowing());
    }

    @Test
    public void failedDownloadIsReported() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadService.class);
        // The test expects this download path to fail. EXTRA_PATH is a folder, hence the trailing
        // slash.
        intent.putExtra(DownloadService.EXTRA_URL, server.baseUrl() + "download/app-none.apk");
        intent.putExtra(DownloadService.EXTRA_PATH, RuntimeEnvironment.getApplication().getCacheDir() + "/");
        intent.putExtra(DownloadService.EXTRA_TYPE, DownloadService.TYPE_DOWNLOAD);
        WebJobsTest.Progress progress = new WebJobsTest.Progress();
        EventBus.getDefault().register(progress);
        try {
            // A flags value of 0 and startId 1 deliver the intent as a first start command.
            Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
            // Code 2 also ends a successful download, so the error toast and the lack of any
            // completion broadcast are what show the failure.
            waitUntil(() -> progress.codes.contains(2));
            assertEquals("下载失败，请检查网络", lastToast());
            assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
        } finally {
            EventBus.getDefault().unregister(progress);
        }
    }
}
