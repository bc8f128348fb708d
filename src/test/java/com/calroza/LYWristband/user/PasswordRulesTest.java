/*
 * Checks the input rules of PasswordForgetActivity, opened from login's forgot-password link, and
 * the refusals the server sends back as toasts. Local checks show their messages on up to four
 * error lines, read with error, or as a toast for the code button. The server refusals need a real
 * sent code, so those tests go through sendCodeBy and read the code from server. Each test starts
 * on the screen openFromLogin leaves in mScreen.
 */
package com.calroza.LYWristband.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calroza.LYWristband.R;
import com.calroza.LYWristband.ui.activity.user.LoginActivity;
import com.calroza.LYWristband.ui.activity.user.PasswordForgetActivity;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/** The checks of the password screen (reached from login's "forgot password") and the server's refusals. */
public class PasswordRulesTest extends UserTestCase {

    /**
     * Set before each test by openFromLogin.
     */
    private PasswordForgetActivity mScreen;

    @Before
    public void openFromLogin() {
        LoginActivity login = launch(LoginActivity.class);
        login.findViewById(R.id.tv_login_forget).performClick();
        mScreen = next(PasswordForgetActivity.class);
        // From login the number field is editable, whereas from the account screen it is filled in
        // and locked.
        assertTrue(mScreen.findViewById(R.id.et_password_forget_phone).isEnabled());
    }

    /**
     * Sets all four fields every time, so each commit sees exactly the values given.
     */
    private void fill(String phone, String code, String first, String second) {
        ((EditText) mScreen.findViewById(R.id.et_password_forget_phone)).setText(phone);
        ((EditText) mScreen.findViewById(R.id.et_password_forget_code)).setText(code);
        ((EditText) mScreen.findViewById(R.id.et_password_reset_password1)).setText(first);
        ((EditText) mScreen.findViewById(R.id.et_password_reset_password2)).setText(second);
    }

    private void commit() {
        mScreen.findViewById(R.id.btn_password_forget_commit).performClick();
    }

    /** The error line shown (id), or null: at most one is shown. */
    private String error(int id) {
        TextView view = mScreen.findViewById(id);
        // A hidden line counts as no error, whatever text it still holds.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    private void sendCode() {
        mScreen.findViewById(R.id.cv_password_forget_countdown).performClick();
    }

    @Test
    public void codeNeedsAnElevenDigitPhone() {
        // Ten digits, one short of a valid number: the send is refused by a toast and the
        // countdown stays usable.
        fill("1380013800", "", "", "");
        sendCode();
        assertEquals(mScreen.getString(R.string.common_phone_input_error), lastToast());
        assertTrue(mScreen.findViewById(R.id.cv_password_forget_countdown).isEnabled());
    }

    @Test
    public void codeCountdownLastsSixtySeconds() {
        fill(newPhone(), "", "", "");
        sendCode();
        waitUntil(() -> mScreen.getString(R.string.common_code_send_hint).equals(lastToast()));
        View countdown = mScreen.findViewById(R.id.cv_password_forget_countdown);
        // The button is still disabled at 59 s and usable again by 61 s, so the countdown is about
        // sixty seconds.
        idleFor(59_000);
        assertFalse(countdown.isEnabled());
        idleFor(2_000);
        assertTrue(countdown.isEnabled());
    }

    @Test
    public void wrongPhoneShowsItsLineOnlyWhenTyped() {
        // An empty number shows no number error, but a typed short one such as 138 shows it on the
        // first line.
        fill("", "123456", "secret1", "secret1");
        commit();
        assertEquals(null, error(R.id.tv_error_1));
        fill("138", "123456", "secret1", "secret1");
        commit();
        assertEquals(mScreen.getString(R.string.common_phone_input_error), error(R.id.tv_error_1));
    }

    @Test
    public void codeMustHaveTheCodeLength() {
        // A five-digit code is refused, while the six-digit 123456 used in the other tests passes
        // this check.
        fill(newPhone(), "12345", "secret1", "secret1");
        commit();
        assertEquals(mScreen.getString(R.string.common_code_error_hint), error(R.id.tv_error_2));
    }

    @Test
    public void passwordNeedsSixCharacters() {
        // Both an empty password and a five-character one get the same at-least-six-characters
        // message on the third line.
        fill(newPhone(), "123456", "", "");
        commit();
        assertEquals("至少6个字符", error(R.id.tv_error_3));
        fill(newPhone(), "123456", "12345", "12345");
        commit();
        assertEquals("至少6个字符", error(R.id.tv_error_3));
    }

    @Test
    public void passwordsMustBeEqualAndAnEditClearsTheError() {
        fill(newPhone(), "123456", "secret1", "secret2");
        commit();
        assertEquals(mScreen.getString(R.string.common_password_input_unlike), error(R.id.tv_error_4));
        ((EditText) mScreen.findViewById(R.id.et_password_reset_password2)).setText("secret1");
        assertEquals(null, error(R.id.tv_error_4));
    }

    @Test
    public void serverRefusesAWrongCode() {
        String phone = registered();
        fill(phone, "", "", "");
        sendCode();
        waitUntil(() -> server.lastSmsCode(phone) != null && mScreen.getString(R.string.common_code_send_hint).equals(lastToast()));
        // Picks a code that is sure to differ from the one sent: if the sent code is 000000, the
        // wrong one is 111111.
        String wrong = server.lastSmsCode(phone).equals("000000") ? "111111" : "000000";
        fill(phone, wrong, "secret1", "secret1");
        commit();
        waitUntil(() -> "验证码错误".equals(lastToast()));
        assertFalse(mScreen.isFinishing());
    }

    @Test
    public void serverRefusesAnExpiredCode() {
        String phone = registered();
        sendCodeBy(phone);
        String code = server.lastSmsCode(phone);
        // The code is read before it is expired, so it is the right code, only too old.
        server.expireSmsCode(phone);
        fill(phone, code, "secret1", "secret1");
        commit();
        waitUntil(() -> "验证码已过期，请重新获取".equals(lastToast()));
        assertFalse(mScreen.isFinishing());
    }

    @Test
    public void serverRefusesAnUnknownNumber() {
        // Sending a code works for a number that has no account; only the reset commit is refused.
        String phone = newPhone();
        sendCodeBy(phone);
        fill(phone, server.lastSmsCode(phone), "secret1", "secret1");
        commit();
        waitUntil(() -> "该手机号未注册".equals(lastToast()));
    }

    @Test
    public void serverRefusesASecondCodeWithinAMinute() {
        String phone = newPhone();
        sendCodeBy(phone);
        // Asks the server directly for a second code right after the first, and any non-zero code
        // counts as a refusal.
        assertNotEquals(0, call(null, "user/sms/" + phone, Map.of()).get("code").getAsInt());
    }

    @Test
    public void serverRefusesAWrongPassword() {
        String phone = registered();
        // An account made by sign-up has no password yet. Once the reset has set one, a different
        // password gets the wrong-password message.
        assertEquals("尚未设置密码，请使用验证码登录", call(null, "user/login",
                Map.of("login_type", "password", "mobile", phone, "password", "secret1")).get("msg").getAsString());
        sendCodeBy(phone);
        fill(phone, server.lastSmsCode(phone), "secret1", "secret1");
        commit();
        waitUntil(mScreen::isFinishing);
        assertEquals("密码错误", call(null, "user/login",
                Map.of("login_type", "password", "mobile", phone, "password", "secret2")).get("msg").getAsString());
    }

    /** A signed-up number whose sign-up code is spent, so a new code may be sent. */
    private static String registered() {
        String phone = newPhone();
        signUp(phone);
        // Without expiring the sign-up code, the screen's send would be refused as a second code
        // within a minute.
        server.expireSmsCode(phone);
        return phone;
    }

    private void sendCodeBy(String phone) {
        ((EditText) mScreen.findViewById(R.id.et_password_forget_phone)).setText(phone);
        sendCode();
        // Returns only after the send-hint toast shows, so the server has issued the code that
        // server.lastSmsCode returns.
        waitUntil(() -> mScreen.getString(R.string.common_code_send_hint).equals(lastToast()));
    }
}
