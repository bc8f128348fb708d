/*
 * Uploads blood-pressure and temperature readings for the monitored person, lets Home sync them,
 * and checks what each chart screen shows. The day fragments are found through HeartTest.fragment,
 * and each chart's data is read back with loaded() and fed(). The JavaScript bridge methods of the
 * all-records screens are called directly with JSON arguments.
 */
package com.calroza.LYWristband.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calroza.LYWristband.R;
import com.calroza.LYWristband.ui.activity.MainActivity;
import com.calroza.LYWristband.ui.activity.blood.BloodActivity;
import com.calroza.LYWristband.ui.activity.blood.BloodDataAllActivity;
import com.calroza.LYWristband.ui.activity.temp.TempActivity;
import com.calroza.LYWristband.ui.activity.temp.TempDataAllActivity;
import com.calroza.LYWristband.ui.fragment.blood.BloodDayFragment;
import com.calroza.LYWristband.ui.fragment.temp.TempDayFragment;
import com.calroza.LYWristband.ui.fragment.temp.TempMonthFragment;
import com.calroza.LYWristband.utils.TimeSUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mmkv.MMKV;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Blood pressure and temperature, from Home's cards. */
public class BloodTempTest extends HealthTestCase {

    @Test
    public void bloodCardShowsAverageAndAbnormalRecords() {
        person();
        // One 110/70 reading and four 150/100 readings give an average of (110 + 4×150)/5 = 142
        // over (70 + 4×100)/5 = 94, which is the 142/94mmHg shown below.
        upload("blood", List.of(reading(ago(6), "sbp", 110, "dbp", 70), reading(ago(5), "sbp", 150, "dbp", 100),
                reading(ago(4), "sbp", 150, "dbp", 100), reading(ago(3), "sbp", 150, "dbp", 100), reading(ago(2), "sbp", 150, "dbp", 100)));
        MainActivity main = home();
        // A nonzero blood end cursor means the first blood sync has been stored locally.
        waitUntil(() -> MMKV.defaultMMKV().getLong("SYNC_BLOOD_END_TIME_" + did, 0) > 0);
        tapCard(main, 0);
        BloodActivity blood = next(BloodActivity.class);
        assertEquals("奶奶的血压", blood.getTitle().toString());
        BloodDayFragment day = HeartTest.fragment(blood, BloodDayFragment.class);
        loaded(day.getView());
        String shown = screenText(day.getView());
        assertTrue(shown, shown.contains("当日血压平均值") && shown.contains("142/94mmHg"));

        // the four 150/100 readings (中度, level 3) are abnormal; from four on, a tap opens all abnormal records
        RecyclerView abnormal = day.getView().findViewById(R.id.rv_exception);
        waitUntil(() -> abnormal.findViewHolderForAdapterPosition(0) != null);
        assertTrue(screenText(abnormal), screenText(abnormal).contains("150/100"));
        abnormal.findViewHolderForAdapterPosition(0).itemView.performClick();
        BloodDataAllActivity records = next(BloodDataAllActivity.class);
        WebView web = loaded(records.getWindow().getDecorView());
        // The all-records page receives only abnormal readings, so the normal 110/70 reading is
        // absent.
        assertTrue(fed(web), fed(web).contains("150/100") && !fed(web).contains("110/70"));
        // getExceptionData filters by the type in its JSON argument: type 3 returns the 150/100
        // readings, type 5 returns an empty array, and type -1 returns them as well.
        assertTrue(records.getExceptionData("{\"type\":3}").contains("150"));
        assertEquals("[]", records.getExceptionData("{\"type\":5}"));
        assertTrue(records.getExceptionData("{\"type\":-1}").contains("150"));
    }

    @Test
    public void tempCardShowsRangeAndDayRecords() {
        person();
        long first = ago(3);
        // Two readings today and one on the first day of last month. Only today's two count in the
        // day range, 36.4-37.1.
        upload("temperature", List.of(reading(first, "body_temperature", 36.4), reading(ago(1), "body_temperature", 37.1),
                reading(monthsAgo(1, 1), "body_temperature", 36.5)));
        MainActivity main = home();
        waitUntil(() -> MMKV.defaultMMKV().getLong("SP_SYNC_TEMP_END_TIME_" + did, 0) > 0);
        tapCard(main, 1);
        TempActivity temp = next(TempActivity.class);
        assertEquals("奶奶的体温", temp.getTitle().toString());
        TempDayFragment day = HeartTest.fragment(temp, TempDayFragment.class);
        WebView chart = loaded(day.getView());
        assertTrue(fed(chart), fed(chart).contains("\"value\":3"));
        assertTrue(screenText(day.getView()), screenText(day.getView()).contains("36.4-37.1℃"));

        // the month tab, one month back, charts the whole of last month
        waitUntil(() -> MMKV.defaultMMKV().getBoolean("SP_TEMP_SYNC_FINISHED_" + did, false));
        ((ViewPager) temp.findViewById(R.id.viewpager)).setCurrentItem(2);
        TempMonthFragment month = HeartTest.fragment(temp, TempMonthFragment.class);
        WebView monthChart = loaded(month.getView());
        // Stepping back one month reloads the chart. idleFor lets the delayed feed run before
        // fed() reads it.
        month.getView().findViewById(R.id.iv_pre).performClick();
        idleFor(1000);
        JsonObject shownMonth = JsonParser.parseString(fed(monthChart)).getAsJsonObject();
        // The feed's time bounds are the start and end of last month as computed by TimeSUtils.
        assertEquals(TimeSUtils.getThisMonthStartTime(monthsAgo(1, 1)), shownMonth.get("startTime").getAsLong());
        assertEquals(TimeSUtils.getThisMonthEndTime(monthsAgo(1, 1)), shownMonth.get("endTime").getAsLong());
        assertTrue(shownMonth.toString(), shownMonth.toString().contains("36.5"));

        TempDataAllActivity all = launch(TempDataAllActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                TempDataAllActivity.class).putExtra("url", "http://fn.wristband.example/#/bodyTemperature/data/all"));
        WebView web = loaded(all.getWindow().getDecorView());
        assertTrue(fed(web), fed(web).contains("36.4"));
        String dayText = new SimpleDateFormat("yyyy-MM-dd").format(new Date(first));
        // getTempDay for the date of the first reading returns both of today's readings. person()
        // keeps both readings on the same day.
        assertEquals(2, JsonParser.parseString(all.getTempDay("{\"time\":\"" + dayText + "\"}")).getAsJsonArray().size());
    }
}
