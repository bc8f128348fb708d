/*
 * Checks the heart-rate screen reached from Home's third card and the all-data screen's JavaScript
 * bridge. Readings are uploaded for today and last month. The day chart, the range chips and the
 * abnormal list are then compared with those values. The file also provides fragment(), which
 * other health tests use to find a fragment of a given class once its activity has added it.
 */
package com.calroza.LYWristband.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calroza.LYWristband.R;
import com.calroza.LYWristband.ui.activity.MainActivity;
import com.calroza.LYWristband.ui.activity.heart.HeartActivity;
import com.calroza.LYWristband.ui.activity.heart.HeartDataAllActivity;
import com.calroza.LYWristband.ui.fragment.heart.HeartDayFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.tencent.mmkv.MMKV;

import java.util.List;

import org.junit.Test;

/** Heart-rate charts from Home's card and the records behind them. */
public class HeartTest extends HealthTestCase {

    @Test
    public void heartCardShowsRangesAbnormalListAndDetail() {
        person();
        long high = ago(1);
        // Today's 72 is normal and today's 130 is high. The 45 on the 15th of last month is
        // reached only by the history sync.
        upload("heart", List.of(reading(ago(3), "heart_rate", 72), reading(high, "heart_rate", 130),
                reading(monthsAgo(1, 15), "heart_rate", 45)));
        MainActivity main = home();
        tapCard(main, 2);
        HeartActivity heart = next(HeartActivity.class);
        assertEquals("奶奶的心率", heart.getTitle().toString());
        // history down to last month, once
        waitUntil(() -> MMKV.defaultMMKV().getBoolean("SP_HEART_SYNC_FINISHED_" + did, false));

        HeartDayFragment day = fragment(heart, HeartDayFragment.class);
        WebView chart = loaded(day.getView());
        assertTrue(fed(chart), fed(chart).contains("130"));
        String chips = screenText(day.getView());
        // With one reading in each class, each chip's range collapses to a single value, as in
        // 72-72 and 130-130.
        assertTrue(chips, chips.contains("心率范围") && chips.contains("72-72次/分钟"));
        assertTrue(chips, chips.contains("心率过高") && chips.contains("130-130次/分钟"));

        // the "too high" chip lists today's abnormal record; tapping it opens its 10-minute detail
        RecyclerView chipList = day.getView().findViewById(R.id.recyclerView);
        // Chip position 1 is the too-high chip, and clicking it fills the activity's abnormal
        // list.
        chipList.findViewHolderForAdapterPosition(1).itemView.performClick();
        RecyclerView abnormal = heart.findViewById(R.id.rv_exception);
        waitUntil(() -> abnormal.findViewHolderForAdapterPosition(0) != null);
        assertTrue(screenText(abnormal), screenText(abnormal).contains("130-130次/分钟"));
        abnormal.findViewHolderForAdapterPosition(0).itemView.performClick();
        HeartDataAllActivity detail = next(HeartDataAllActivity.class);
        // The detail window ends at the high reading and starts ten minutes earlier: with high =
        // T, the URL ends startTime=T-600000&endTime=T.
        assertTrue(detail.getIntent().getStringExtra("url").endsWith("startTime=" + (high - 10 * MINUTE) + "&endTime=" + high));
        assertEquals("心率过高", detail.getTitle().toString());
    }

    @Test
    public void allDataGroupsByMonthAndAnswersTheBridge() {
        person();
        long morning = ago(4);
        // 70 and 80 two minutes apart, plus 40 one minute ago, all today.
        upload("heart", List.of(reading(morning, "heart_rate", 70), reading(morning + 2 * MINUTE, "heart_rate", 80),
                reading(ago(1), "heart_rate", 40)));
        home();
        waitUntil(() -> MMKV.defaultMMKV().getLong("SYNC_HEART_END_TIME_" + did, 0) > 0);
        HeartDataAllActivity all = launch(HeartDataAllActivity.class, new android.content.Intent(
                org.robolectric.RuntimeEnvironment.getApplication(), HeartDataAllActivity.class)
                .putExtra("url", "http://fn.wristband.example/#/heartRate/data/all").putExtra("type", 1));
        WebView web = loaded(all.getWindow().getDecorView());
        // one month group, one day child with the day's normal range
        JsonArray months = JsonParser.parseString(fed(web)).getAsJsonArray();
        // Every reading is from this month, so there is exactly one month group.
        assertEquals(1, months.size());
        assertTrue(months.toString(), months.toString().contains("70-80"));

        // Starting one millisecond before the first reading keeps it inside the window even if the
        // start bound is exclusive. The window ends at the 80 reading, so the 40 reading falls
        // outside it.
        JsonArray values = JsonParser.parseString(all.getHeartDetail(
                "{\"startTime\":" + (morning - 1) + ",\"endTime\":" + (morning + 2 * MINUTE) + "}")).getAsJsonArray();
        assertEquals(2, values.size());
        // The values come back in time order, so 80 is second.
        assertEquals("80", values.get(1).getAsJsonObject().get("value").getAsString());
        String day = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(morning));
        // The day query returns all three of the day's readings, including the 40.
        assertEquals(3, JsonParser.parseString(all.getHeartDay("{\"time\":\"" + day + "\"}")).getAsJsonArray().size());
        // An empty argument yields an empty string and the 数据错误 toast, not an exception.
        assertEquals("", all.getHeartDay(""));
        assertEquals("数据错误", lastToast());
    }

    @SuppressWarnings("unchecked")
    static <F extends Fragment> F fragment(androidx.fragment.app.FragmentActivity activity, Class<F> type) {
        waitUntil(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(type::isInstance));
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (F) f;
            }
        }
        throw new AssertionError();
    }

    /**
     * Returns the fragment's view, which is null before its view is created.
     */
    static View root(Fragment f) {
        return f.getView();
    }
}
