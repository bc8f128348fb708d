/*
 * Checks the day/night measure-mode screens for blood oxygen and the oxygen frequency screen by
 * driving their switches, headers and dialogs and then reading device/data through waitServer. The
 * mode screen saves its choices only when back is pressed, so each test presses back and then
 * waits for the server copy to change. The custom-mode test also relaunches the screen to show
 * that the saved mode and its day and night rows are restored, even after the mode is switched off
 * through the API.
 */
package com.calroza.LYWristband.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.calroza.LYWristband.R;
import com.calroza.LYWristband.ui.activity.device.DeviceMonitorActivity;
import com.calroza.LYWristband.ui.activity.device.DeviceMonitorListActivity;
import com.calroza.LYWristband.ui.activity.oxygen.OxygenMonitorActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

/** Day/night measure modes shared by heart rate, blood oxygen and blood pressure. */
public class ModeTest extends MonitorTestCase {

    @Test
    public void guardianModeWithOxygenAlert() {
        String me = loggedIn();
        int did = person(me, "860000000000341");
        DeviceMonitorListActivity list = launch(DeviceMonitorListActivity.class,
                intent(DeviceMonitorListActivity.class, "did", (long) did, "now_member_auth", 1, "from", "mine"));
        // screenText puts a row's label and state on separate lines, hence the "\n" between them.
        waitUntil(() -> text(list).contains("血氧测量\n已关闭"));
        tap(root(list), "血氧测量");
        DeviceMonitorActivity mode = next(DeviceMonitorActivity.class);
        // Waits for both the page title and the adapter, since the mode rows cannot be used before
        // the adapter is attached.
        waitUntil(() -> text(mode).contains("全天血氧监测")
                && ((RecyclerView) mode.findViewById(R.id.recyclerview)).getAdapter() != null);

        mode.findViewById(R.id.v_switch).performClick();
        // Selecting the second mode first shows a warning about standby time, which must be
        // confirmed before continuing.
        mode.findViewById(R.id.v_header2).performClick();
        assertTrue(screenText(dialog()).contains("会极大影响设备待机时长"));
        dialog().findViewById(R.id.tv_ui_confirm).performClick();
        mode.findViewById(R.id.v_oxygen).performClick();
        wheel("≤89%");
        // The choices are saved on back press, not on each tap, so the server is polled only after
        // this.
        mode.onBackPressed();
        waitServer(me, did, d -> d.has("measure_mode_status") && d.get("measure_mode_status").getAsInt() == 1);
        JsonObject d = data(me, did);
        // The second header stored as mode type 2, with the oxygen alert choice stored as
        // device_oxygen 1.
        assertEquals(2, d.get("measure_mode_type").getAsInt());
        assertEquals(1, d.get("device_oxygen").getAsInt());
        assertTrue(d.has("guardianship_measure_mode"));
        waitUntil(mode::isFinishing);
    }

    @Test
    public void customModeSavesItsDayAndNightRowsAndReopensOnIt() {
        String me = loggedIn();
        int did = person(me, "860000000000343");
        DeviceMonitorActivity mode = launch(DeviceMonitorActivity.class,
                intent(DeviceMonitorActivity.class, "did", (long) did, "now_member_auth", 1, "from", "mine"));
        RecyclerView custom = mode.findViewById(R.id.recyclerview3);
        waitUntil(() -> custom.getAdapter() != null);
        mode.findViewById(R.id.v_switch).performClick();
        mode.findViewById(R.id.v_header3).performClick();
        tap(custom, "白天模式测量频率");
        choose("每5分钟一次");
        tap(custom, "夜间模式测量频率");
        choose("每60分钟一次");
        mode.onBackPressed();
        waitServer(me, did, d -> d.has("member_measure_mode"));
        JsonObject saved = data(me, did).getAsJsonObject("member_measure_mode");
        // Each chosen frequency is stored as a number: "每5分钟一次" as 5 and "每60分钟一次" as 1.
        assertEquals(0x5, saved.get("day_frequency").getAsInt());
        assertEquals(0x1, saved.get("night_frequency").getAsInt());

        DeviceMonitorActivity reopened = launch(DeviceMonitorActivity.class,
                intent(DeviceMonitorActivity.class, "did", (long) did, "now_member_auth", 1, "from", "mine"));
        CheckBox customChecked = reopened.findViewById(R.id.v_header3).findViewById(R.id.tv_select_checkbox);
        // A fresh screen must check the custom header from the saved mode, which is loaded
        // asynchronously.
        waitUntil(customChecked::isChecked);
        String rows = screenText(reopened.findViewById(R.id.recyclerview3));
        assertTrue(rows.startsWith("白天模式测量频率\n每5分钟一次"));
        assertTrue(rows, rows.contains("夜间模式测量频率\n每60分钟一次"));

        // measure_mode_status is set to -1 through the API, while member_measure_mode is left in
        // place.
        ok(call(me, "device/edit", java.util.Map.of("did", did, "measure_mode_status", -1)));
        DeviceMonitorActivity off = launch(DeviceMonitorActivity.class,
                intent(DeviceMonitorActivity.class, "did", (long) did, "now_member_auth", 1, "from", "mine"));
        waitUntil(() -> ((RecyclerView) off.findViewById(R.id.recyclerview3)).getAdapter() != null);
        off.findViewById(R.id.v_switch).performClick();
        // Switching modes back on reselects custom, because the saved custom mode remains on the
        // server.
        assertTrue(((CheckBox) off.findViewById(R.id.v_header3).findViewById(R.id.tv_select_checkbox)).isChecked());
    }

    @Test
    public void oxygenFrequencyOffAlsoTurnsHeartOff() {
        String me = loggedIn();
        int did = person(me, "860000000000342");
        OxygenMonitorActivity oxygen = launch(OxygenMonitorActivity.class,
                intent(OxygenMonitorActivity.class, "did", (long) did, "now_member_auth", 1, "from", "mine"));
        // The default frequency text marks the point where the screen has loaded.
        waitUntil(() -> text(oxygen).contains("每30分钟一次"));
        oxygen.findViewById(R.id.v_all_day).performClick();
        choose("关闭");
        waitServer(me, did, d -> d.get("yun_mi_set").getAsInt() == -1);
        // Switching oxygen off (yun_mi_set -1) also sets the heart-rate type to -1.
        assertEquals(-1, data(me, did).getAsJsonObject("device_id_heart").get("type").getAsInt());
    }
}
