/*
 * Drives the reminder and notification setting screens and checks the result in the server's copy
 * of the caller's settings, read through info(), setting() and the festival and message lists.
 * Each test seeds state through person() or a direct call, launches a screen, taps a switch or
 * dialog, and then polls with waitUntil, because the screens write to the server asynchronously.
 * Some tests then upload readings or dynamics to show that a switched-off reminder produces no
 * message. The helpers rowSwitch, festival and messagesOfType are shared by several tests and read
 * only through the UI tree or server calls.
 */
package com.calroza.LYWristband.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calroza.LYWristband.R;
import com.calroza.LYWristband.ui.activity.device.DeviceInfoActivity;
import com.calroza.LYWristband.ui.activity.user.BirthdaySettingActivity;
import com.calroza.LYWristband.ui.activity.user.FestivalBirthdaySettingActivity;
import com.calroza.LYWristband.ui.activity.user.FestivalSettingActivity;
import com.calroza.LYWristband.ui.activity.user.MessageDynamicManageActivity;
import com.calroza.LYWristband.ui.activity.user.MessageDynamicSettingActivity;
import com.calroza.LYWristband.ui.activity.user.MonitorNotificationManageActivity;
import com.calroza.LYWristband.ui.activity.user.SystemNotificationSettingActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ly.library_widget.view.SwitchButton;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** System switches, monitor notifications, birthdays, festivals, overview, dynamics switches. */
public class ReminderSettingsTest extends MessageTestCase {

    /**
     * Builds an explicit intent with no extras; callers chain putExtra for the keys a screen
     * reads.
     */
    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /**
     * Finds the row whose text matches through row() and returns the sb_switch inside it, so the
     * switch of one named person or festival is toggled rather than the page-level sb_switch that
     * the tests reach through screen.findViewById.
     */
    private static SwitchButton rowSwitch(View root, String text) {
        return row(root, text).findViewById(R.id.sb_switch);
    }

    /** The caller's festival of this title as setting/festival/list has it (null if none). */
    private JsonObject festival(String title) {
        // Scans the festival list in order and returns the first entry whose title matches; every
        // entry must carry a title, or getAsString fails.
        for (JsonElement e : ok(call(token, "setting/festival/list", Map.of())).getAsJsonObject("data").getAsJsonArray("list")) {
            if (title.equals(e.getAsJsonObject().get("title").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        // A null result is what the deletion test asserts, so it must stay distinct from an empty
        // object.
        return null;
    }

    /**
     * Counts only page 1 of message/data for this person and type, so it can show that no message
     * arrived but not how many arrived in total.
     */
    private long messagesOfType(int type) {
        JsonObject data = ok(call(token, "message/data", Map.of("did", did, "type", type, "page", 1))).getAsJsonObject("data");
        return data.getAsJsonArray("list").size();
    }

    @Test
    public void systemSwitchSendsOnlyItsKey() {
        person("");
        // The extras only seed the switches the screen shows; the server still keeps its own
        // values, which the assertions below rely on.
        SystemNotificationSettingActivity screen = launch(SystemNotificationSettingActivity.class, intent(SystemNotificationSettingActivity.class)
                .putExtra("system_note", 1).putExtra("receive_content_note", 2).putExtra("system_message_note", 1));
        // Launched with these three extras, the family-apply switch shows unchecked.
        assertFalse(((SwitchButton) screen.findViewById(R.id.sb_family_apply)).isChecked());
        screen.findViewById(R.id.sb_official_news).performClick();
        // The switch posts asynchronously, so the server copy is polled until system_message_note
        // reads 2.
        waitUntil(() -> info().get("system_message_note").getAsInt() == 2);
        // The screen was given receive_content_note 2, yet the server still holds 1, which shows
        // that the tap sent only the tapped key and not the screen's other values.
        assertEquals(1, info().get("system_note").getAsInt());
        assertEquals(1, info().get("receive_content_note").getAsInt());
    }

    @Test
    public void monitorSwitchesStopTheAlerts() {
        person("");
        MonitorNotificationManageActivity screen = launch(MonitorNotificationManageActivity.class,
                intent(MonitorNotificationManageActivity.class).putExtra("monitor_message_note", 1));
        // Waits for the person's row to load before looking up its switch, since rowSwitch needs
        // the text to be present.
        waitUntil(() -> shown(screen).contains("奶奶"));
        rowSwitch(screen.getWindow().getDecorView(), "奶奶").performClick();
        waitUntil(() -> setting().get("monitor_notice_status").getAsInt() == 2);
        // A 39.0 reading from a minute ago would normally raise an alert, but with this person's
        // monitor notice off, no type-1 message may appear.
        server.upload(did, "temperature", List.of(Map.of("time", System.currentTimeMillis() - 60_000, "body_temperature", 39.0)));
        assertEquals(0, messagesOfType(1));

        // Turns the person back on but then switches off the global switch, so the second reading
        // checks that the global switch alone suppresses the alert.
        rowSwitch(screen.getWindow().getDecorView(), "奶奶").performClick();
        screen.findViewById(R.id.sb_all).performClick();
        // Both changes are awaited in one predicate, because either request can finish first.
        waitUntil(() -> info().get("monitor_message_note").getAsInt() == 2 && setting().get("monitor_notice_status").getAsInt() == 1);
        server.upload(did, "temperature", List.of(Map.of("time", System.currentTimeMillis() - 30_000, "body_temperature", 39.2)));
        assertEquals(0, messagesOfType(1));

        screen.findViewById(R.id.v_family_select).performClick();
        Dialog families = ShadowDialog.getLatestDialog();
        // The first family from family/list is the one the picker is expected to preselect, since
        // the confirm below taps no item.
        String first = ok(call(token, "family/list", Map.of())).getAsJsonArray("data").get(0).getAsJsonObject().get("family_name").getAsString();
        waitUntil(() -> screenText(families.getWindow().getDecorView()).contains(first));
        families.findViewById(R.id.tv_ui_confirm).performClick();
        waitUntil(() -> first.equals(((TextView) screen.findViewById(R.id.tv_family_name)).getText().toString()));
    }

    /**
     * Covers per-person and page-wide birthday switches and the jump to set a missing birthday.
     */
    @Test
    public void birthdayRemindersPerPersonAndForAll() {
        person("1950-03-05");
        // device/edit without a did creates a second person and returns the new did in data; that
        // did is later matched against the intent extra.
        int grandpa = ok(call(token, "device/edit", Map.of("nick_name", "爷爷"))).get("data").getAsInt();
        BirthdaySettingActivity screen = launch(BirthdaySettingActivity.class);
        View root = screen.getWindow().getDecorView();
        // The two rows are told apart by their text: the person with a birthday shows it as "公历
        // 1950-03-05", and the new one shows the prompt to set one.
        waitUntil(() -> shown(screen).contains("公历 1950-03-05") && shown(screen).contains("未设置生日，点击设置"));
        // A person without a birthday gets a disabled switch.
        assertFalse(rowSwitch(root, "爷爷").isEnabled());

        rowSwitch(root, "奶奶").performClick();
        waitUntil(() -> setting().get("birth_day_status").getAsInt() == 2);
        // The page-level sb_switch, outside any row, drives birthday_status in info rather than
        // the per-person birth_day_status.
        screen.findViewById(R.id.sb_switch).performClick();
        waitUntil(() -> info().get("birthday_status").getAsInt() == 2);

        tapRow(root, "未设置生日");
        Intent edit = started();
        assertEquals(DeviceInfoActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(grandpa, edit.getIntExtra("did", 0));
        // The default of true makes this fail if the screen omits the "first" extra as well as if
        // it sends true.
        assertFalse(edit.getBooleanExtra("first", true));
    }

    @Test
    public void noReminderForAPersonWithoutBirthday() {
        person("");
        // Called directly instead of through ok(), because a refusal with code 1 is the expected
        // answer.
        JsonObject refused = call(token, "setting/birthMonitor", Map.of("did", did, "birth_day_status", 1));
        assertEquals(1, refused.get("code").getAsInt());
        // The refused request leaves the stored status at the value it had, 3.
        assertEquals(3, setting().get("birth_day_status").getAsInt());
    }

    @Test
    public void festivalAddNeedsNameAndDateAndMemberItemsCanGo() {
        person("");
        FestivalSettingActivity screen = launch(FestivalSettingActivity.class);
        androidx.recyclerview.widget.RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The adapter is attached only after the list loads, and the add button lives in its
        // footer, so it cannot be reached earlier.
        waitUntil(() -> list.getAdapter() != null);
        ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getFooterLayout().findViewById(R.id.tv_add).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        // Validation order is name first, then date: an empty dialog reports the missing name, and
        // only after the name is set does it report the missing date.
        add.findViewById(R.id.tv_ui_confirm).performClick();
        assertEquals("备注名称不能为空", lastToast());
        ((EditText) add.findViewById(R.id.et_nickname)).setText("结婚纪念日");
        add.findViewById(R.id.tv_ui_confirm).performClick();
        assertEquals("请选择日期", lastToast());
        add.findViewById(R.id.v_date).performClick();
        // After the date picker is opened, this confirm fills the default date "1月1日" into
        // tv_date; the next confirm saves the festival.
        add.findViewById(R.id.tv_ui_confirm).performClick();
        assertEquals("1月1日", ((TextView) add.findViewById(R.id.tv_date)).getText().toString());
        add.findViewById(R.id.tv_ui_confirm).performClick();
        waitUntil(() -> shown(screen).contains("结婚纪念日"));
        // The server stores the chosen 1月1日 as month-day "1-1".
        assertEquals("1-1", festival("结婚纪念日").get("date").getAsString());

        rowSwitch(screen.getWindow().getDecorView(), "结婚纪念日").performClick();
        waitUntil(() -> festival("结婚纪念日").get("status").getAsInt() == 2);
        row(screen.getWindow().getDecorView(), "结婚纪念日").findViewById(R.id.iv_del).performClick();
        waitUntil(() -> !shown(screen).contains("结婚纪念日"));
        // Deleting the row removes the entry from the server list, not just from the screen.
        assertEquals(null, festival("结婚纪念日"));
        screen.findViewById(R.id.sb_switch).performClick();
        waitUntil(() -> info().get("festival_status").getAsInt() == 2);
    }

    @Test
    public void overviewShowsBothStatesAndOpensThem() {
        person("");
        // Festivals are switched off through the API before launch, so the overview must read them
        // from the server: "已关闭" for festivals, while birthdays, left alone, show "已开启".
        ok(call(token, "setting/festival/all", Map.of("festival_remind", 2)));
        FestivalBirthdaySettingActivity screen = launch(FestivalBirthdaySettingActivity.class);
        waitUntil(() -> "已关闭".equals(((TextView) screen.findViewById(R.id.tv_festival_status)).getText().toString()));
        assertEquals("已开启", ((TextView) screen.findViewById(R.id.tv_birthday_status)).getText().toString());
        // Each tap is checked right after it, so every started() call pairs with the tap just
        // before it.
        screen.findViewById(R.id.v_birthday).performClick();
        assertEquals(BirthdaySettingActivity.class.getName(), started().getComponent().getClassName());
        screen.findViewById(R.id.v_festival).performClick();
        assertEquals(FestivalSettingActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void dynamicSwitchesOfAPerson() {
        person("");
        MessageDynamicManageActivity manage = launch(MessageDynamicManageActivity.class);
        waitUntil(() -> shown(manage).contains("奶奶"));
        tapRow(manage.getWindow().getDecorView(), "奶奶");
        // Tapping the person's row starts the per-person settings screen, which next() picks up as
        // a live activity.
        MessageDynamicSettingActivity screen = next(MessageDynamicSettingActivity.class);
        assertTrue(((SwitchButton) screen.findViewById(R.id.sb_sim)).isChecked());
        screen.findViewById(R.id.sb_electricity).performClick();
        waitUntil(() -> setting().get("cell_status").getAsInt() == 2);
        JsonObject s = setting();
        // The four other statuses must add up to 4 (for example, all four still at 1), showing
        // that the battery tap changed no other switch.
        assertEquals(1, s.get("vip_expire_status").getAsInt() + s.get("sim_thail_status").getAsInt()
                + s.get("care_edit_status").getAsInt() + s.get("watch_edit_status").getAsInt() - 3);

        // Dynamic type 1 is the battery message, now switched off; type 3 is the balance message,
        // still on.
        server.dynamic(did, 1, "奶奶的手表电量低");
        server.dynamic(did, 3, "奶奶的手表话费余额不足");
        List<Integer> kinds = new java.util.ArrayList<>();
        for (JsonElement e : ok(call(token, "message/data", Map.of("did", did, "type", 5, "page", 1))).getAsJsonObject("data").getAsJsonArray("list")) {
            kinds.add(e.getAsJsonObject().get("dynamic_type").getAsInt());
        }
        // Only the balance dynamic may appear among the type-5 messages; the list is printed if
        // the check fails.
        assertTrue(kinds.toString(), kinds.contains(3) && !kinds.contains(1));
    }
}
