/*
 * Exercises a person's SMS and phone-call alert screens as the owner (auth 1) and as an ordinary
 * member (auth 3), checking each change in the server data returned by device/warn/getData. The
 * warn helper reads that data, and sms launches the SMS screen and waits until its start time is
 * filled, which shows the settings have loaded. The call test also walks the alert-number screen
 * through a wrong code, a real SMS code and a removal, and then makes the call screen reload by
 * resuming it.
 */
package com.calroza.LYWristband.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.calroza.LYWristband.R;
import com.calroza.LYWristband.ui.activity.BrowserCustomActivity;
import com.calroza.LYWristband.ui.activity.device.NotificationPhoneNumberActivity;
import com.calroza.LYWristband.ui.activity.device.SmsNotificationSettingActivity;
import com.calroza.LYWristband.ui.activity.device.TelNotificationSettingActivity;
import com.google.gson.JsonObject;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** SMS and phone-call alerts of a person, with their alert numbers. */
public class AlertTest extends MonitorTestCase {

    /**
     * Returns the data object, whose nested "info" holds the switches, times and phone numbers,
     * and whose top level holds sms_num.
     */
    static JsonObject warn(String token, int did) {
        return ok(call(token, "device/warn/getData", Map.of("did", did))).getAsJsonObject("data");
    }

    static SmsNotificationSettingActivity sms(int did, int auth) {
        SmsNotificationSettingActivity sms = launch(SmsNotificationSettingActivity.class,
                intent(SmsNotificationSettingActivity.class, "did", (long) did, "now_member_auth", auth, "from", "mine"));
        // A non-empty start time marks the end of the first load, so the clicks that follow act on
        // loaded state.
        waitUntil(() -> ((TextView) sms.findViewById(R.id.tv_start_time)).getText().length() > 0);
        return sms;
    }

    @Test
    public void smsAlertSwitchPeriodAndBuyPage() {
        String me = loggedIn();
        int did = person(me, "860000000000321");
        SmsNotificationSettingActivity sms = sms(did, 1);
        assertEquals("0", ((TextView) sms.findViewById(R.id.tv_remaining_time)).getText().toString());

        // The switch starts off (2, as the member test shows) and one tap turns sms_status to 1.
        sms.findViewById(R.id.v_switch).performClick();
        waitUntil(() -> warn(me, did).getAsJsonObject("info").get("sms_status").getAsInt() == 1);
        sms.findViewById(R.id.v_time_period_type).performClick();
        // Choosing "指定时间" stores sms_type 2, reveals the period row, and shows the default end
        // time "22:00".
        choose("指定时间");
        waitUntil(() -> warn(me, did).getAsJsonObject("info").get("sms_type").getAsInt() == 2);
        assertEquals(View.VISIBLE, sms.findViewById(R.id.v_time_period).getVisibility());
        assertEquals("22:00", ((TextView) sms.findViewById(R.id.tv_end_time)).getText().toString());

        sms.findViewById(R.id.tv_buy).performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BrowserCustomActivity.class.getName(), page.getComponent().getClassName());
        // The buy page opens in the in-app browser on a route carrying this person's did, for
        // example ending in "?did=42" when did is 42.
        assertTrue(page.getStringExtra("url").endsWith("#/more/messageNotificationRights?did=" + did));
        // Opening the page buys nothing; the SMS count stays 0.
        assertEquals(0, warn(me, did).get("sms_num").getAsInt());
    }

    @Test
    public void smsEndBeforeStartIsNextDay() {
        String me = loggedIn();
        int did = person(me, "860000000000322");
        // The end time 06:30 is earlier than the start time 22:00, so the screen must show the end
        // as the next day.
        ok(call(me, "device/warn/setting", Map.of("did", did, "sms_type", 2, "sms_start", "22:00", "sms_end", "06:30")));
        SmsNotificationSettingActivity sms = sms(did, 1);
        waitUntil(() -> ((TextView) sms.findViewById(R.id.tv_end_time)).getText().toString().equals("次日06:30"));
    }

    @Test
    public void ordinaryMemberOnlyViewsAlerts() {
        String me = loggedIn();
        int did = person(me, "860000000000323");
        String member = memberOfType(me, 3);
        // Switches the app's stored token and HTTP header to the member, so both the screen and
        // its requests act as that member.
        actAs(member);
        SmsNotificationSettingActivity sms = sms(did, 3);
        sms.findViewById(R.id.v_switch).performClick();
        assertEquals("你没有修改权限", lastToast());
        // Lets any pending work run before the server is read, so an unwanted write would already
        // be visible.
        waitUntil(() -> true);
        assertEquals(2, warn(me, did).getAsJsonObject("info").get("sms_status").getAsInt());
        // The server must refuse the member's direct write as well, not only the screen; ok() is
        // not used, because a non-zero code is expected.
        JsonObject refused = call(member, "device/warn/setting", Map.of("did", did, "sms_status", 1));
        assertTrue(refused.get("code").getAsInt() != 0);
    }

    @Test
    public void callAlertsAndAlertNumbers() {
        String me = loggedIn();
        int did = person(me, "860000000000324");
        TelNotificationSettingActivity tel = launch(TelNotificationSettingActivity.class,
                intent(TelNotificationSettingActivity.class, "did", (long) did, "now_member_auth", 1, "from", "mine"));
        waitUntil(() -> ((TextView) tel.findViewById(R.id.tv_start_time)).getText().length() > 0);
        tel.findViewById(R.id.v_heart_too_high).performClick();
        // Heart-rate alerts use a wheel dialog; choosing "110次/分钟" stores max_heart 110.
        wheel("110次/分钟");
        waitUntil(() -> warn(me, did).getAsJsonObject("info").get("max_heart").getAsInt() == 110);

        tel.findViewById(R.id.v_mobile1).performClick();
        NotificationPhoneNumberActivity number = next(NotificationPhoneNumberActivity.class);
        String phone = newPhone();
        ((EditText) number.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) number.findViewById(R.id.et_code)).setText("12");
        number.findViewById(R.id.btn_commit).performClick();
        assertEquals("请输入正确的验证码", ((TextView) number.findViewById(R.id.tv_error_2)).getText().toString());

        number.findViewById(R.id.cv_countdown).performClick();
        // The countdown button asks the server to send a code; the test reads it back from the
        // server's record.
        waitUntil(() -> server.lastSmsCode(phone) != null);
        ((EditText) number.findViewById(R.id.et_code)).setText(server.lastSmsCode(phone));
        number.findViewById(R.id.btn_commit).performClick();
        waitUntil(number::isFinishing);
        assertEquals(phone, warn(me, did).getAsJsonObject("info").get("call_phone").getAsString());
        String second = newPhone();
        // The code for the second number is requested without a token, then used directly in
        // editPhone with an empty old number, which adds it as the second alert number.
        call(null, "user/sms/" + second, Map.of());
        ok(call(me, "device/warn/editPhone", Map.of("did", did, "type", "call", "phone", Map.of("old", "", "new", second),
                "code", server.lastSmsCode(second))));
        // Masks the middle of the number, keeping characters 0–2 and 7 onward, so "abcdefghijk"
        // becomes "abc****hijk".
        String masked = second.substring(0, 3) + "****" + second.substring(7);
        // The call screen was not resumed when the number was changed through the API, so onResume
        // is called by hand to make it reload.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(tel);
        waitUntil(() -> masked.equals(((TextView) tel.findViewById(R.id.tv_mobile2)).getText().toString()));

        NotificationPhoneNumberActivity remove = launch(NotificationPhoneNumberActivity.class,
                intent(NotificationPhoneNumberActivity.class, "did", (long) did, "mobile", phone, "type", "call"));
        ((EditText) remove.findViewById(R.id.et_phone)).setText("");
        remove.findViewById(R.id.btn_commit).performClick();
        waitUntil(remove::isFinishing);
        assertEquals(second, warn(me, did).getAsJsonObject("info").get("call_phone").getAsString());
        // the screen shows the remaining number in the first slot and empties the second
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(tel);
        waitUntil(() -> masked.equals(((TextView) tel.findViewById(R.id.tv_mobile1)).getText().toString()));
        assertEquals("", ((TextView) tel.findViewById(R.id.tv_mobile2)).getText().toString());
    }
}
