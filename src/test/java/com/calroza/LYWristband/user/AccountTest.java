/*
 * Drives the account screens through the settings path that UserTestCase opens, and checks each
 * action against the server's own answer, read back with call and info. The password change uses
 * the same PasswordForgetActivity as the forgot-password flow, but with the signed-in number
 * filled in and locked. The nickname tests let time pass with idleFor, because the screen saves
 * only after the text has stopped changing. Sign-out and its cancel are judged by the stored token
 * and by whether the old token still works on the server.
 */
package com.calroza.LYWristband.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calroza.LYWristband.R;
import com.calroza.LYWristband.other.Constants;
import com.calroza.LYWristband.ui.activity.BrowserCustomActivity;
import com.calroza.LYWristband.ui.activity.MainActivity;
import com.calroza.LYWristband.ui.activity.user.LoginActivity;
import com.calroza.LYWristband.ui.activity.user.OneKeyLoginActivity;
import com.calroza.LYWristband.ui.activity.user.PasswordForgetActivity;
import com.calroza.LYWristband.ui.activity.user.UserInfoActivity;
import com.google.gson.JsonObject;
import com.tencent.mmkv.MMKV;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Change password, account info and nickname, bind mobile / cancel account pages, sign out. */
public class AccountTest extends UserTestCase {

    /**
     * Reads any TextView's text, so it also works for the EditText nickname field.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void changePasswordWithSmsCode() {
        UserInfoActivity info = userInfo();
        String phone = text(info, R.id.tv_mobile);
        info.findViewById(R.id.v_password_edit).performClick();
        // When reached from the account screen, the reset page acts as a change page: it has its
        // own title, and the number is copied from the account row and can't be edited.
        // PasswordRulesTest checks that the field is editable when the page is reached from login.
        PasswordForgetActivity reset = next(PasswordForgetActivity.class);
        assertEquals("修改密码", reset.getTitle().toString());
        EditText phoneView = reset.findViewById(R.id.et_password_forget_phone);
        assertEquals(phone, phoneView.getText().toString());
        assertFalse(phoneView.isEnabled());

        // Without this the send would be refused, just as a second code for the same number within
        // a minute is refused in PasswordRulesTest.
        server.expireSmsCode(phone);   // the sign-up code is a minute old
        reset.findViewById(R.id.cv_password_forget_countdown).performClick();
        // The send-hint toast shows the server accepted the request, and after it the countdown is
        // disabled.
        waitUntil(() -> reset.getString(R.string.common_code_send_hint).equals(lastToast()));
        assertFalse(reset.findViewById(R.id.cv_password_forget_countdown).isEnabled());
        ((EditText) reset.findViewById(R.id.et_password_forget_code)).setText(server.lastSmsCode(phone));
        ((EditText) reset.findViewById(R.id.et_password_reset_password1)).setText("newpass1");
        ((EditText) reset.findViewById(R.id.et_password_reset_password2)).setText("newpass1");
        reset.findViewById(R.id.btn_password_forget_commit).performClick();
        waitUntil(reset::isFinishing);
        assertEquals(reset.getString(R.string.password_reset_success), lastToast());

        // Logging in with the new password proves the change reached the server; code 0 means
        // success.
        JsonObject login = call(null, "user/login", Map.of("login_type", "password", "mobile", phone, "password", "newpass1"));
        assertEquals(0, login.get("code").getAsInt());
    }

    @Test
    public void accountInfoAndNicknameAutosave() {
        UserInfoActivity info = userInfo();
        JsonObject me = info(mToken);
        assertEquals(me.get("member_id").getAsString(), text(info, R.id.tv_user_id));
        assertEquals(me.get("nick_name").getAsString(), text(info, R.id.et_nickname));

        EditText nickname = info.findViewById(R.id.et_nickname);
        // Two edits in a row, of which only the last text should end up saved once the edits stop.
        nickname.setText("小");
        nickname.setText("小明");
        // 500 ms after the last edit the server still has the old name, and after 1100 ms in all
        // it has the new one. So the save fires somewhere in that range after the last edit.
        idleFor(500);
        assertEquals(me.get("nick_name").getAsString(), info(mToken).get("nick_name").getAsString());
        idleFor(600);
        waitUntil(() -> "小明".equals(info(mToken).get("nick_name").getAsString()));
    }

    @Test
    public void unchangedNicknameIsNotSent() {
        UserInfoActivity info = userInfo();
        String loaded = text(info, R.id.et_nickname);
        // Changes the name on the server behind the screen's back, then retypes the very name the
        // screen loaded.
        call(mToken, "user/editNickname", Map.of("nick_name", "别处改的"));
        ((EditText) info.findViewById(R.id.et_nickname)).setText(loaded);
        idleFor(1500);
        waitUntil(() -> true);
        // The server keeps the other name, so putting back the loaded text sends nothing.
        assertEquals("别处改的", info(mToken).get("nick_name").getAsString());
    }

    @Test
    public void emptyNicknameIsRefusedByTheServer() {
        UserInfoActivity info = userInfo();
        ((EditText) info.findViewById(R.id.et_nickname)).setText("");
        idleFor(1100);
        waitUntil(() -> "昵称不能为空".equals(lastToast()));
    }

    @Test
    public void changeMobileAndCancelAccountOpenTheirPages() {
        UserInfoActivity info = userInfo();
        String phone = text(info, R.id.tv_mobile);
        info.findViewById(R.id.v_mobile).performClick();
        // getNextStartedActivity removes the intent it returns, so the later call sees the cancel
        // page rather than this one.
        Intent bind = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BrowserCustomActivity.class.getName(), bind.getComponent().getClassName());
        // The address is a fixed page plus "?mobile=" and the account's number; for example,
        // number 13800138000 gives "...bindMobile?mobile=13800138000".
        assertEquals("https://h5.app.example/#/more/bindMobile?mobile=" + phone, bind.getStringExtra("url"));
        idleFor(1000);
        info.findViewById(R.id.v_logout).performClick();
        Intent cancel = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://h5.app.example/#/more/cancelAccount?mobile=" + phone, cancel.getStringExtra("url"));
    }

    @Test
    public void signOutEndsTheSession() {
        UserInfoActivity info = userInfo();
        info.findViewById(R.id.btn_exit).performClick();
        // The sign-out click only opens a confirm dialog, and the session ends on that dialog's
        // confirm button.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(screenText(dialog).contains("确定要退出该账号吗"));
        dialog.findViewById(R.id.tv_ui_confirm).performClick();
        waitUntil(info::isFinishing);
        // After confirming, the stored token is emptied and the login screen opens; the old token
        // then gets 401 from the server.
        assertEquals("", MMKV.defaultMMKV().decodeString(Constants.SP_TOKEN, ""));
        next(LoginActivity.class);
        assertEquals(401, call(mToken, "user/info", Map.of()).get("code").getAsInt());

        // another account's one-tap login then starts a session of its own
        String other = newPhone();
        int otherMember = info(signUp(other)).get("member_id").getAsInt();
        // One-tap login reads the carrier number from this property, and it is cleared as soon as
        // the screen finishes so later code doesn't log in by it.
        System.setProperty("gatewayauth.token", "carrier-" + other);
        OneKeyLoginActivity oneKey = launch(OneKeyLoginActivity.class);
        waitUntil(oneKey::isFinishing);
        System.clearProperty("gatewayauth.token");
        next(MainActivity.class);
        // The stored member id switching to the second account shows that the new session replaced
        // the old one.
        waitUntil(() -> MMKV.defaultMMKV().getInt(Constants.SP_MEMBER_ID, 0) == otherMember);
    }

    @Test
    public void cancelKeepsTheSession() {
        UserInfoActivity info = userInfo();
        info.findViewById(R.id.btn_exit).performClick();
        // Cancel in the same dialog leaves the screen open, and the token still gets code 0 from
        // the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_cancel).performClick();
        idleFor(100);
        assertFalse(info.isFinishing());
        assertEquals(0, call(mToken, "user/info", Map.of()).get("code").getAsInt());
    }
}
