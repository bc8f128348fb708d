/*
 * Tests run against the test server from AppTestCase: creating a person, opening the address-book
 * page, the update download at start-up, and the health share card. The card is built from rows
 * put into DBService and from the current did stored in MMKV. Progress collects NewVersionEvent
 * codes on the default bus and is also used by WebBridgeTest. The newer version set on the server
 * is reset in finally so other tests don't start an update.
 */
package com.calroza.LYWristband.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calroza.LYWristband.AppTestCase;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.database.DBService;
import com.calroza.LYWristband.entity.blood.BloodEntity;
import com.calroza.LYWristband.entity.eventbus.NewVersionEvent;
import com.calroza.LYWristband.entity.heart.HeartEntity;
import com.calroza.LYWristband.entity.home.HomeDeviceEntity;
import com.calroza.LYWristband.http.api.HomeIndexApi;
import com.calroza.LYWristband.other.Constants;
import com.calroza.LYWristband.other.DownloadService;
import com.calroza.LYWristband.ui.activity.BrowserCustomActivity;
import com.calroza.LYWristband.ui.activity.HomeShareActivity;
import com.calroza.LYWristband.ui.activity.MainActivity;
import com.calroza.LYWristband.ui.activity.SplashActivity;
import com.calroza.LYWristband.utils.TimeSUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** H5 pages in BrowserCustomActivity, app update download, health card sharing. */
public class WebJobsTest extends AppTestCase {

    private static int person(String token, String nickname) {
        // Creates a person through device/edit and returns data as an int. That value is the did
        // used in page urls and database rows.
        return call(token, "device/edit", Map.of("nick_name", nickname, "sex", 2, "birthday", "1950-03-05")).get("data").getAsInt();
    }

    @Test
    public void addressBookPageGetsTheSession() {
        String token = loggedIn();
        int did = person(token, "王奶奶");
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.tv_home_tab_mine).performClick();
        // The view is looked up again on each poll, since it may be missing until the mine tab has
        // been shown.
        waitUntil(() -> main.findViewById(R.id.v_address_book) != null && main.findViewById(R.id.v_address_book).isShown());
        main.findViewById(R.id.v_address_book).performClick();
        BrowserCustomActivity page = next(BrowserCustomActivity.class);
        WebView web = page.findViewById(R.id.wv_browser_view);
        // The url must carry the did just created and an auth parameter. The url itself is the
        // failure message.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("#/more/addressBook?did=" + did + "&auth="));
        // the page reads the session to call the backend itself
        JsonObject info = new Gson().fromJson(page.apiInfo(), JsonObject.class);
        // apiInfo gives the page the session token with the "Bearer " prefix.
        assertEquals("Bearer " + token, info.get("token").getAsString());
    }

    /**
     * Codes arrive in posting order. A start code of 0 comes first, 1 follows during the transfer,
     * and 2 ends the download whether it worked or failed.
     */
    public static final class Progress {
        final List<Integer> codes = new ArrayList<>();

        @Subscribe
        public void onEvent(NewVersionEvent event) {
            codes.add(event.getCode());
        }
    }

    @Test
    public void newerVersionIsDownloadedAtStart() throws Exception {
        loggedIn();
        server.setNewVersion("2.1.0");
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array lets the anonymous receiver hand the path back, since a captured
        // local must be effectively final.
        String[] done = new String[1];
        // The receiver is registered before the splash starts, so the completion broadcast can't
        // be missed.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                done[0] = intent.getStringExtra(DownloadService.EXTRA_PATH);
            }
        }, new IntentFilter(DownloadService.ACTION_DOWNLOAD_COMPLETE));
        Progress progress = new Progress();
        EventBus.getDefault().register(progress);
        try {
            launch(SplashActivity.class);
            // Robolectric only records started services, so the intent is taken from the shadow
            // and the service is built and started by hand.
            waitUntil(() -> shadowOf(app).peekNextStartedService() != null);
            Intent intent = shadowOf(app).getNextStartedService();
            assertEquals(DownloadService.class.getName(), intent.getComponent().getClassName());
            Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
            waitUntil(() -> done[0] != null);
            assertEquals("开始下载", lastToast());
            assertEquals(Integer.valueOf(0), progress.codes.get(0));
            assertTrue(progress.codes.contains(1));
            // Code 2 is awaited on its own, since the broadcast that ended the earlier wait need
            // not follow it.
            waitUntil(() -> progress.codes.contains(2));
            File apk = new File(done[0]);
            assertTrue(apk.getName().endsWith(".apk"));
            try (ZipFile zip = new ZipFile(apk)) {
                // The served apk is a zip whose version.txt holds the version set on the server.
                assertEquals("2.1.0", new String(zip.getInputStream(zip.getEntry("version.txt")).readAllBytes(), "UTF-8"));
            }
        } finally {
            EventBus.getDefault().unregister(progress);
            server.setNewVersion(null);
        }
    }

    /**
     * The tall qualifiers give the whole card room to lay out, and native graphics make the QR and
     * saved image real bitmaps.
     */
    @Test
    @Config(qualifiers = "w411dp-h1200dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void healthCardShowsTodaysAveragesAndIsSaved() throws Exception {
        String token = loggedIn();
        int did = person(token, "李奶奶");
        JsonObject row = call(token, "home/index", Map.of()).getAsJsonObject("data").getAsJsonArray("device_list").get(0).getAsJsonObject();
        HomeDeviceEntity entity = new HomeDeviceEntity();
        entity.setDeviceListDTO(new Gson().fromJson(row, HomeIndexApi.Bean.DeviceListDTO.class));
        // The card reads the rows of the did stored here.
        MMKV.defaultMMKV().putInt(Constants.SP_CURR_DID, did);
        // The rows lie a minute in the past, and day comes from the same instant, so the day
        // column matches the timestamps.
        long now = System.currentTimeMillis() - 60_000;
        String day = TimeSUtils.getYMDDateFormat().format(new Date(now));
        // Two blood rows average (130+126)/2 = 128 over (84+80)/2 = 82, giving 128/82. The single
        // heart row gives 72.
        DBService.getInstance().insertBloodList(List.of(new BloodEntity(null, did, now, 130, 84, 0, 0, 0, day),
                new BloodEntity(null, did, now - 1000, 126, 80, 0, 0, 0, day)));
        DBService.getInstance().insertHeartList(List.of(new HeartEntity(null, did, now, 72, 1, 0, 0, day)));

        Application app = RuntimeEnvironment.getApplication();
        HomeShareActivity.start(app, entity, "home");
        HomeShareActivity card = next(HomeShareActivity.class);
        assertEquals("李奶奶", ((TextView) card.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("128/82", ((TextView) card.findViewById(R.id.tv_blood_avg)).getText().toString());
        assertEquals("72次/分", ((TextView) card.findViewById(R.id.tv_heart_avg)).getText().toString());
        // No oxygen rows were inserted, so that field shows no_data.
        assertEquals(card.getString(R.string.no_data), ((TextView) card.findViewById(R.id.tv_oxygen_avg)).getText().toString());
        // blood 75 and heart 100 points: (75 + 100) / 2 = 87
        assertEquals("健康指数：优秀", ((TextView) card.findViewById(R.id.tv_health_index)).getText().toString());
        // the QR of the download page
        ImageView qr = card.findViewById(R.id.iv_code);
        // The QR is set later, so the wait is for a BitmapDrawable.
        waitUntil(() -> qr.getDrawable() instanceof BitmapDrawable);
        assertNotNull(((BitmapDrawable) qr.getDrawable()).getBitmap());

        // Storage permissions are granted first, so the save click saves the image.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        card.findViewById(R.id.v_save_img).performClick();
        // Any toast ends the wait, and the exact text is then asserted, so a wrong message shows
        // in the failure.
        waitUntil(() -> lastToast() != null);
        assertEquals("已保存到相册", lastToast());

        // WeChat is not on this phone: the share stand-in says so
        card.findViewById(R.id.v_wechat).performClick();
        waitUntil(() -> "未安装微信客户端".equals(lastToast()));
    }
}
