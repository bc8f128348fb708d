package com.calroza.LYWristband.health;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.calroza.LYWristband.AppTestCase;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.ui.activity.MainActivity;
import com.calroza.LYWristband.utils.TimeSUtils;
import com.google.gson.JsonObject;
import com.tencent.mmkv.MMKV;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


/** A signed-in person who follows one monitored person ("奶奶") whose wristband uploads readings. */
abstract class HealthTestCase extends AppTestCase {

    static final long MINUTE = 60_000L;

    String token;
    int did;

    /** Signs in and creates the monitored person, as the add-person screens would. */
    void person() {
        // readings a few minutes old must be today: right after midnight, wait until they can be
        while (System.currentTimeMillis() - TimeSUtils.getThisDayStartTime(System.currentTimeMillis()) < 10 * MINUTE) {
            try {
                Thread.sleep(10_000);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        token = loggedIn();
        JsonObject family = call(token, "family/add", Map.of("family_name", "我家"));
        assertEquals(family.toString(), 0, family.get("code").getAsInt());
        JsonObject person = call(token, "device/edit", Map.of("nick_name", "奶奶"));
        assertEquals(person.toString(), 0, person.get("code").getAsInt());
        did = person.get("data").getAsInt();
    }

    /** A moment this many minutes ago (whole seconds); kept small so that it is today. */
    static long ago(int minutes) {
        return (System.currentTimeMillis() - minutes * MINUTE) / 1000 * 1000;
    }

    /** Day d of the month {@code months} before this one, 10:00. */
    static long monthsAgo(int months, int day) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, -months);
        c.set(Calendar.DAY_OF_MONTH, day);
        c.set(Calendar.HOUR_OF_DAY, 10);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** One reading as the wristband sends it: time then field/value pairs. */
    static Map<String, Object> reading(long time, Object... fields) {
        Map<String, Object> r = new HashMap<>();
        r.put("time", time);
        for (int i = 0; i < fields.length; i += 2) {
            r.put((String) fields[i], fields[i + 1]);
        }
        return r;
    }

    void upload(String kind, List<Map<String, Object>> records) {
        assertEquals(records.size(), server.upload(did, kind, records));
    }

    /** Opens the app's main screen and waits until Home shows the person (its did is selected). */
    MainActivity home() {
        MainActivity main = launch(MainActivity.class);
        waitUntil(() -> MMKV.defaultMMKV().getInt("SP_CURR_DID", 0) == did);
        return main;
    }

    /** Taps Home's card at this position (0 血压, 1 体温, 2 心率). */
    static void tapCard(Activity main, int position) {
        RecyclerView cards = main.findViewById(R.id.recyclerview);
        cards.scrollToPosition(position);
        waitUntil(() -> cards.findViewHolderForAdapterPosition(position) != null);
        cards.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The chart page of a screen part has loaded: its client hears it, and the delayed feed runs. */
    static WebView loaded(View root) {
        WebView web = root.findViewById(R.id.browserView) != null ? root.findViewById(R.id.browserView)
                : root.findViewById(R.id.wv_browser_view);
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        idleFor(1000);
        return web;
    }

    /** The JSON the app last handed to the page through javascript:setData(...). */
    static String fed(WebView web) {
        String url = shadowOf(web).getLastLoadedUrl();
        String arg = url.substring(url.indexOf("setData(") + 8, url.lastIndexOf(')'));
        return com.google.gson.JsonParser.parseString(arg.startsWith("'")
                ? "\"" + arg.substring(1, arg.length() - 1).replace("\\'", "'").replace("\"", "\\\"") + "\"" : arg).getAsString();
    }
}
