/*
 * Drives the device measuring-plan screens for heart rate, temperature, blood pressure, sleep and
 * fall detection as a logged-in person would, then checks the device record held for that did.
 * Most tests reach a plan screen through plans() and then tap the row for one measurement. Saved
 * values are read back from the device_id_* objects through data and waitServer. Some tests write
 * values with a direct device/edit call, relaunch the screen and check what it shows. The alert
 * rows depend on the measuring interval, and editing depends on the auth level passed as
 * now_member_auth.
 */
package com.calroza.LYWristband.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calroza.LYWristband.R;
import com.calroza.LYWristband.ui.activity.blood.BloodMonitorActivity;
import com.calroza.LYWristband.ui.activity.device.DeviceMonitorSettingActivity;
import com.calroza.LYWristband.ui.activity.device.FallMonitorActivity;
import com.calroza.LYWristband.ui.activity.heart.HeartMonitorActivity;
import com.calroza.LYWristband.ui.activity.sleep.SleepMonitorActivity;
import com.calroza.LYWristband.ui.activity.temp.TempMonitorActivity;
import com.google.gson.JsonObject;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Measuring plans reached from the measurement plan screen, and their rules. */
public class PlanTest extends MonitorTestCase {

    /**
     * Opens the measurement plan screen for device did with the given now_member_auth. Waiting for
     * the 睡眠设置 text makes sure the rows are drawn before a caller taps one of them.
     */
    static DeviceMonitorSettingActivity plans(int did, int auth) {
        DeviceMonitorSettingActivity plans = launch(DeviceMonitorSettingActivity.class,
                intent(DeviceMonitorSettingActivity.class, "did", did, "now_member_auth", auth));
        waitUntil(() -> text(plans).contains("睡眠设置"));
        return plans;
    }

    /**
     * Reads the text of the TextView with this id. The cast throws ClassCastException if the view
     * is another type, and getText throws NullPointerException if the id is not on the screen.
     */
    static String shown(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void heartPlanAndAlerts() {
        String me = loggedIn();
        int did = person(me, null);
        tap(root(plans(did, 1)), "心率测量");
        HeartMonitorActivity heart = next(HeartMonitorActivity.class);
        // Waiting for the default 每5分钟一次 makes sure the screen has its device data before any row
        // is clicked.
        waitUntil(() -> shown(heart, R.id.sb_all_day).equals("每5分钟一次"));

        heart.findViewById(R.id.v_all_day).performClick();
        choose("每分钟一次");
        heart.findViewById(R.id.v_too_high).performClick();
        wheel("120次/分钟");
        heart.findViewById(R.id.v_too_low).performClick();
        wheel("45次/分钟");
        // Only the last change, the low alert of 45, is waited for. The assertions that follow
        // then read the interval and high alert set before it from the same record.
        waitServer(me, did, d -> d.getAsJsonObject("device_id_heart").get("min_heart").getAsInt() == 45);
        JsonObject h = data(me, did).getAsJsonObject("device_id_heart");
        // The choice 每分钟一次 is stored as type 4 in device_id_heart.
        assertEquals(4, h.get("type").getAsInt());
        assertEquals(120, h.get("max_heart").getAsInt());

        // A fresh screen, launched directly rather than through the plan list, shows that all
        // three values are read back from the server.
        HeartMonitorActivity again = launch(HeartMonitorActivity.class, intent(HeartMonitorActivity.class, "did", did, "now_member_auth", 1));
        waitUntil(() -> shown(again, R.id.sb_too_high).equals("120次/分钟"));
        assertEquals("每分钟一次", shown(again, R.id.sb_all_day));
        assertEquals("45次/分钟", shown(again, R.id.sb_too_low));
    }

    @Test
    public void heartSlowerFrequencyResetsAlertsAndLocksThem() {
        String me = loggedIn();
        int did = person(me, null);
        // The record is seeded with interval type 4 and alerts of 130 and 50, so moving to a
        // slower interval has alerts to reset. Auth 2 still allows editing here, unlike the auth 3
        // used in the member test.
        ok(call(me, "device/edit", Map.of("did", did, "device_id_heart", Map.of("type", 4, "max_heart", 130, "min_heart", 50))));
        HeartMonitorActivity heart = launch(HeartMonitorActivity.class, intent(HeartMonitorActivity.class, "did", did, "now_member_auth", 2));
        waitUntil(() -> shown(heart, R.id.sb_too_high).equals("130次/分钟"));

        heart.findViewById(R.id.v_all_day).performClick();
        // Choosing a 10-minute interval clears both alerts. A toast says alerts need an interval
        // under ten minutes, the high row shows 不提醒, and the server stores type 2 with -1 for max
        // and min.
        choose("每10分钟一次");
        assertEquals("开启需要测量间隔小于10分钟才可开启", lastToast());
        assertEquals("不提醒", shown(heart, R.id.sb_too_high));
        waitServer(me, did, d -> d.getAsJsonObject("device_id_heart").get("type").getAsInt() == 2);
        JsonObject h = data(me, did).getAsJsonObject("device_id_heart");
        assertEquals(-1, h.get("max_heart").getAsInt());
        assertEquals(-1, h.get("min_heart").getAsInt());

        // Resetting the shadow dialog record lets the next check prove that the low-alert click
        // opens no picker at all, only the same toast.
        ShadowDialog.reset();
        heart.findViewById(R.id.v_too_low).performClick();
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals("开启需要测量间隔小于10分钟才可开启", lastToast());
    }

    @Test
    public void ordinaryMemberIsRefusedOnScreenAndByServer() {
        String me = loggedIn();
        int did = person(me, null);
        // The app switches to a second account of member type 3 and passes auth 3 to the plan
        // screen. The interval row then refuses with a toast and opens no dialog.
        String member = memberOfType(me, 3);
        actAs(member);
        tap(root(plans(did, 3)), "心率测量");
        HeartMonitorActivity heart = next(HeartMonitorActivity.class);
        waitUntil(() -> shown(heart, R.id.sb_all_day).equals("每5分钟一次"));
        ShadowDialog.reset();
        heart.findViewById(R.id.v_all_day).performClick();
        assertEquals("你没有修改权限", lastToast());
        assertEquals(null, ShadowDialog.getLatestDialog());

        // The server is checked on its own: a direct device/edit from the member returns a nonzero
        // code. device_id_sleep, as read by the owner, stays at 1.
        JsonObject refused = call(member, "device/edit", Map.of("did", did, "device_id_sleep", -1));
        assertTrue(refused.toString(), refused.get("code").getAsInt() != 0);
        assertEquals(1, data(me, did).get("device_id_sleep").getAsInt());
    }

    @Test
    public void temperaturePlanAndAlerts() {
        String me = loggedIn();
        int did = person(me, null);
        tap(root(plans(did, 1)), "体温测量");
        TempMonitorActivity temp = next(TempMonitorActivity.class);
        // Temperature starts at 60分钟一次, so the first click on the high-alert row is refused with
        // the under-ten-minutes toast. The interval is shortened only after that.
        waitUntil(() -> shown(temp, R.id.sb_all_day).equals("60分钟一次"));

        temp.findViewById(R.id.v_too_high).performClick();
        assertEquals("开启需要测量间隔小于10分钟才可开启", lastToast());
        temp.findViewById(R.id.v_all_day).performClick();
        choose("每5分钟一次");
        temp.findViewById(R.id.v_too_high).performClick();
        wheel("37.5℃");
        temp.findViewById(R.id.v_too_low).performClick();
        wheel("35.0℃");
        // Waits for the last-set minimum of 35.0 before reading the record. 每5分钟一次 is stored as
        // type 5 and the high alert as 37.5.
        waitServer(me, did, d -> d.getAsJsonObject("device_id_temperature").get("min_temperature").getAsDouble() == 35.0);
        JsonObject t = data(me, did).getAsJsonObject("device_id_temperature");
        assertEquals(5, t.get("type").getAsInt());
        assertEquals(37.5, t.get("max_temperature").getAsDouble(), 1e-9);

        // Values written directly to the server, 36.0 and 38.5, must appear on a freshly launched
        // screen with one decimal and a ℃ suffix.
        ok(call(me, "device/edit", Map.of("did", did, "device_id_temperature", Map.of("type", 5, "min_temperature", 36.0, "max_temperature", 38.5))));
        TempMonitorActivity again = launch(TempMonitorActivity.class, intent(TempMonitorActivity.class, "did", did, "now_member_auth", 1));
        waitUntil(() -> shown(again, R.id.sb_too_low).equals("36.0℃"));
        assertEquals("38.5℃", shown(again, R.id.sb_too_high));
    }

    @Test
    public void bloodPlanNeedsSwitchThenSaves() {
        String me = loggedIn();
        int did = person(me, null);
        tap(root(plans(did, 1)), "血压测量");
        BloodMonitorActivity blood = next(BloodMonitorActivity.class);
        // Waiting for both the 正常人群 text and the recyclerview's adapter makes sure the time list
        // exists before it is used.
        waitUntil(() -> text(blood).contains("正常人群")
                && ((RecyclerView) blood.findViewById(R.id.recyclerview)).getAdapter() != null);

        // While the measuring switch is off, header 3 is refused with a toast. Turning the switch
        // on is then awaited as status 1 on the server.
        blood.findViewById(R.id.v_header3).performClick();
        assertEquals("请先打开血压测量开关，再进行操作", lastToast());

        blood.findViewById(R.id.v_switch).performClick();
        waitServer(me, did, d -> d.getAsJsonObject("device_id_blood").get("status").getAsInt() == 1);

        // The default time 08:00 appears once the switch is on. The hour wheel is scrolled to
        // position 9 and confirmed, and the saved measure_time is awaited as the single entry
        // 09:00.
        waitUntil(() -> text(blood).contains("08:00"));
        tap(blood.findViewById(R.id.recyclerview), "08:00");
        android.view.View time = dialog();
        ((com.github.gzuliyujiang.wheelpicker.widget.OptionWheelLayout) time.findViewById(R.id.wl_time_hour)).getWheelView().scrollTo(9);
        time.findViewById(R.id.tv_ui_confirm).performClick();
        waitServer(me, did, d -> d.getAsJsonObject("device_id_blood").get("measure_time").toString().equals("[\"09:00\"]"));
        JsonObject b = data(me, did).getAsJsonObject("device_id_blood");
        // Under the first header mode the record keeps type 1 and repeat_mode [1]. Clicking
        // v_header3 then moves type to 3.
        assertEquals(1, b.get("type").getAsInt());
        assertEquals("[1]", b.get("repeat_mode").toString());
        blood.findViewById(R.id.v_header3).performClick();
        waitServer(me, did, d -> d.getAsJsonObject("device_id_blood").get("type").getAsInt() == 3);

        // A second click on the switch turns it off, which is stored as status 2.
        blood.findViewById(R.id.v_switch).performClick();
        waitServer(me, did, d -> d.getAsJsonObject("device_id_blood").get("status").getAsInt() == 2);

        // A type-2 record with two times and repeat days 2 and 4 makes the relaunched screen show
        // recyclerview2 instead of recyclerview. That screen lists 07:30 and the days as 每周二，每周四.
        ok(call(me, "device/edit", Map.of("did", did, "device_id_blood", Map.of("status", 1, "type", 2,
                "measure_time", java.util.List.of("07:30", "21:00"), "repeat_mode", java.util.List.of(2, 4)))));
        BloodMonitorActivity again = launch(BloodMonitorActivity.class, intent(BloodMonitorActivity.class, "did", did, "now_member_auth", 1));
        waitUntil(() -> again.findViewById(R.id.recyclerview2).getVisibility() == android.view.View.VISIBLE
                && again.findViewById(R.id.recyclerview).getVisibility() == android.view.View.GONE);
        waitUntil(() -> text(again).contains("07:30"));
        assertTrue(text(again).contains("每周二，每周四"));
    }

    @Test
    public void sleepSwitch() {
        String me = loggedIn();
        int did = person(me, null);
        tap(root(plans(did, 1)), "睡眠设置");
        SleepMonitorActivity sleep = next(SleepMonitorActivity.class);
        // Clicking the sleep switch stores device_id_sleep as -1. A newly opened plan screen then
        // labels sleep 已关闭.
        sleep.findViewById(R.id.v_switch).performClick();
        waitServer(me, did, d -> d.get("device_id_sleep").getAsInt() == -1);
        DeviceMonitorSettingActivity plans = plans(did, 1);
        waitUntil(() -> text(plans).contains("已关闭"));
    }

    @Test
    public void fallDetectionSwitch() {
        String me = loggedIn();
        int did = person(me, null);
        // Launched directly with only did and no now_member_auth.
        FallMonitorActivity fall = launch(FallMonitorActivity.class, intent(FallMonitorActivity.class, "did", did));
        assertTrue(text(fall).contains("编辑紧急信息"));
        com.ly.library_widget.view.SwitchButton sw = fall.findViewById(R.id.sb_switch);
        // The switch is flipped from whatever state it starts in, so the expected value is 1 for
        // on and -1 for off either way. The screen must stay open after the save.
        sw.setChecked(!sw.isChecked());
        int expected = sw.isChecked() ? 1 : -1;
        waitServer(me, did, d -> d.get("device_id_fall").getAsInt() == expected);
        assertFalse(fall.isFinishing());
    }
}
