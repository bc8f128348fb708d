/*
 * Opens the settings screen through UserTestCase and checks that each row starts its own screen
 * with the data that screen needs. Rows that open screens whose content isn't checked are checked
 * through the intent that started takes from Robolectric's started-activity queue. Screens whose
 * content is checked are taken with next. The message settings are driven by a value first set on
 * the server, and the permission row by granting the camera permission to the Robolectric
 * application.
 */
package com.calroza.LYWristband.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.calroza.LYWristband.R;
import com.calroza.LYWristband.ui.activity.BrowserActivity;
import com.calroza.LYWristband.ui.activity.family.FamilyListActivity;
import com.calroza.LYWristband.ui.activity.user.AboutActivity;
import com.calroza.LYWristband.ui.activity.user.FestivalBirthdaySettingActivity;
import com.calroza.LYWristband.ui.activity.user.MessageDynamicManageActivity;
import com.calroza.LYWristband.ui.activity.user.MessageSettingActivity;
import com.calroza.LYWristband.ui.activity.user.MonitorNotificationManageActivity;
import com.calroza.LYWristband.ui.activity.user.PermissionManageActivity;
import com.calroza.LYWristband.ui.activity.user.SettingActivity;
import com.calroza.LYWristband.ui.activity.user.SystemNotificationSettingActivity;
import com.calroza.LYWristband.other.Constants;
import com.ly.library_widget.view.SwitchButton;
import com.tencent.mmkv.MMKV;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The settings hub and the screens its rows open. */
public class SettingTest extends UserTestCase {

    private static Intent started() {
        // getNextStartedActivity removes the intent from the queue, so calls made one after
        // another return the starts in order.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void rowsOpenTheirScreens() {
        SettingActivity settings = settings();
        settings.findViewById(R.id.v_family_list).performClick();
        assertEquals(FamilyListActivity.class.getName(), started().getComponent().getClassName());
        settings.findViewById(R.id.v_user_agreement).performClick();
        Intent agreement = started();
        assertEquals(BrowserActivity.class.getName(), agreement.getComponent().getClassName());
        // The agreement row opens a browser screen whose extras carry an address with this
        // fragment.
        assertTrue(agreement.getExtras().toString().contains("#/userAgreementPrivacyPolicy"));
        settings.findViewById(R.id.v_about).performClick();
        AboutActivity about = next(AboutActivity.class);
        // The about screen shows the version with "V " in front of it.
        assertEquals("V 1.0.0", ((TextView) about.findViewById(R.id.tv_about_version)).getText().toString());
    }

    @Test
    public void messageSettingsPassTheUserSwitches() {
        SettingActivity settings = settings();
        // Sets receive_content_note to 2 on the server before the message screen opens, so the
        // screen can only learn it by fetching.
        call(mToken, "setting/message", Map.of("receive_content_note", 2));
        settings.findViewById(R.id.v_message_setting).performClick();
        MessageSettingActivity messages = next(MessageSettingActivity.class);
        // The message screen stores the fetched user info as JSON in MMKV, and the wait ends once
        // that JSON holds the new value.
        waitUntil(() -> MMKV.defaultMMKV().decodeString(Constants.SP_USER_INFO, "").contains("\"receive_content_note\":2"));

        messages.findViewById(R.id.v_system_notification).performClick();
        SystemNotificationSettingActivity system = next(SystemNotificationSettingActivity.class);
        // With receive_content_note at 2, the test expects the system switch on and the
        // family-apply switch off.
        assertTrue(((SwitchButton) system.findViewById(R.id.sb_system_notification)).isChecked());
        assertFalse(((SwitchButton) system.findViewById(R.id.sb_family_apply)).isChecked());

        messages.findViewById(R.id.v_monitor_notification).performClick();
        Intent monitor = started();
        assertEquals(MonitorNotificationManageActivity.class.getName(), monitor.getComponent().getClassName());
        // The monitor screen gets monitor_message_note from the server's user info as an int
        // extra; 0 is only getIntExtra's fallback.
        assertEquals(info(mToken).get("monitor_message_note").getAsInt(), monitor.getIntExtra("monitor_message_note", 0));
        messages.findViewById(R.id.v_festival_birthday).performClick();
        assertEquals(FestivalBirthdaySettingActivity.class.getName(), started().getComponent().getClassName());
        messages.findViewById(R.id.v_message_dynamic).performClick();
        assertEquals(MessageDynamicManageActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void permissionsShowTheirStateAndOpenSystemSettings() {
        SettingActivity settings = settings();
        settings.findViewById(R.id.v_permission_manage).performClick();
        PermissionManageActivity permissions = next(PermissionManageActivity.class);
        // While the camera isn't granted the row offers a way to the settings, and clicking it
        // opens the app's details page in the system settings.
        assertEquals("去设置", ((TextView) permissions.findViewById(R.id.tv_permission_camera)).getText().toString());
        permissions.findViewById(R.id.v_permission_camera).performClick();
        Intent system = started();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, system.getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        // After the grant, a freshly launched screen shows the camera as on.
        PermissionManageActivity again = launch(PermissionManageActivity.class);
        assertEquals("已开启", ((TextView) again.findViewById(R.id.tv_permission_camera)).getText().toString());
    }
}
