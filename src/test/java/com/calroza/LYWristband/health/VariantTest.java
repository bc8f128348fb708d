/*
 * Runs the blood-oxygen and sleep screens directly from Intents carrying the person's did and
 * nickname, rather than from Home's cards. It then checks what their day charts and all-data
 * bridges return after sync.
 */
package com.calroza.LYWristband.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;

import com.calroza.LYWristband.ui.activity.oxygen.OxygenActivity;
import com.calroza.LYWristband.ui.activity.oxygen.OxygenDataAllActivity;
import com.calroza.LYWristband.ui.activity.sleep.SleepActivity;
import com.calroza.LYWristband.ui.fragment.oxygen.OxygenDayFragment;
import com.calroza.LYWristband.ui.fragment.sleep.SleepDayFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mmkv.MMKV;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Blood oxygen and sleep: variant screens run from their own Intent. */
public class VariantTest extends HealthTestCase {

    @Test
    public void oxygenScreenSyncsChartsAndLowRecords() {
        person();
        // 97 and 87 fall in the same recent hour today. The 96 on the first day of last month is
        // reached only by the history sync.
        upload("oxygen", List.of(reading(ago(3), "oxygen", 97), reading(ago(1), "oxygen", 87), reading(monthsAgo(1, 1), "oxygen", 96)));
        home();
        // The nickname extra becomes part of the title. The did extra must be a long.
        OxygenActivity oxygen = launch(OxygenActivity.class, new Intent(RuntimeEnvironment.getApplication(), OxygenActivity.class)
                .putExtra("nickname", "奶奶").putExtra("did", (long) did));
        assertEquals("奶奶的血氧", oxygen.getTitle().toString());
        // the history down to last month, then today's
        waitUntil(() -> MMKV.defaultMMKV().getBoolean("SP_OXYGEN_SYNC_FINISHED_" + did, false)
                && MMKV.defaultMMKV().getLong("SP_SYNC_OXYGEN_END_TIME_" + did, 0) > 0);
        OxygenDayFragment day = HeartTest.fragment(oxygen, OxygenDayFragment.class);
        WebView chart = loaded(day.getView());
        // this hour's bucket averages 97 and 87 to 92, marked abnormal (state 3, low)
        assertTrue(fed(chart), fed(chart).contains("\"value\":92.0") && fed(chart).contains("\"status\":3"));

        OxygenDataAllActivity all = launch(OxygenDataAllActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                OxygenDataAllActivity.class).putExtra("did", (long) did).putExtra("url", "http://fn.iot.example/#/bloodOxygen/data/all")
                .putExtra("type", OxygenDataAllActivity.TYPE_ALL));
        // The all-data view gives each day its min-max: 87-97% today and 96-96% last month.
        assertTrue(all.getData(), all.getData().contains("87-97%") && all.getData().contains("96-96%"));
        OxygenDataAllActivity low = launch(OxygenDataAllActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                OxygenDataAllActivity.class).putExtra("did", (long) did).putExtra("url", "http://fn.iot.example/#/bloodOxygen/data/low")
                .putExtra("type", OxygenDataAllActivity.TYPE_EXCEPTION));
        // The exception view's first group has one child, holding only the low 87 reading.
        JsonArray children = JsonParser.parseString(low.getData()).getAsJsonArray().get(0).getAsJsonObject().getAsJsonArray("children");
        assertEquals(1, children.size());
        assertEquals("87%", children.get(0).getAsJsonObject().get("value").getAsString());
    }

    @Test
    public void sleepScreenSyncsNightIntoDayChart() {
        person();
        // The sleep Intent carries only the nickname, so the person is selected beforehand through
        // SP_CURR_DID.
        MMKV.defaultMMKV().putInt("SP_CURR_DID", did);
        long start = ago(5);
        // Sleep records use time 0 and carry their own start, end and state: two back-to-back
        // state-1 pieces, then a state-2 piece.
        upload("sleep", List.of(reading(0, "start_time", start, "end_time", start + MINUTE, "state", 1),
                reading(0, "start_time", start + MINUTE, "end_time", start + 2 * MINUTE, "state", 1),
                reading(0, "start_time", start + 2 * MINUTE, "end_time", start + 4 * MINUTE, "state", 2)));
        SleepActivity sleep = launch(SleepActivity.class, new Intent(RuntimeEnvironment.getApplication(), SleepActivity.class)
                .putExtra("nickname", "奶奶"));
        assertEquals("奶奶的睡眠", sleep.getTitle().toString());
        waitUntil(() -> MMKV.defaultMMKV().getBoolean("SP_SLEEP_SYNC_FINISHED_" + did, false));
        SleepDayFragment day = HeartTest.fragment(sleep, SleepDayFragment.class);
        JsonObject night = JsonParser.parseString(fed(loaded(day.getView()))).getAsJsonObject();
        // the two light pieces in a row are one; then the deep one
        JsonArray pieces = night.getAsJsonArray("data");
        assertEquals(2, pieces.size());
        // The merged light piece runs from start to start + 2 minutes, where the deep piece
        // begins.
        assertEquals(start + 2 * MINUTE, pieces.get(0).getAsJsonObject().get("endTime").getAsLong());
        assertEquals(2, pieces.get(1).getAsJsonObject().get("type").getAsInt());
    }
}
