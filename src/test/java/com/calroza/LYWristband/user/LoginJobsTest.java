/*
 * Checks the two login paths that don't start from the login form. One is one-tap login, which
 * takes the number from the gatewayauth.token system property; the other is WeChat login, answered
 * through WeChatApp. Each test ends by reading the token stored in MMKV, the server's user info
 * for it and the screen that opens next. A WeChat account not yet linked goes from WXEntryActivity
 * to BindWeChatActivity and then to a code login, and returnTo hands each finished screen's result
 * back to the entry screen.
 */
package com.calroza.LYWristband.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.calroza.LYWristband.R;
import com.calroza.LYWristband.other.Constants;
import com.calroza.LYWristband.ui.activity.BindDeviceGuideActivity;
import com.calroza.LYWristband.ui.activity.MainActivity;
import com.calroza.LYWristband.ui.activity.user.BindWeChatActivity;
import com.calroza.LYWristband.ui.activity.user.LoginActivity;
import com.calroza.LYWristband.ui.activity.user.OneKeyLoginActivity;
import com.calroza.LYWristband.wxapi.WXEntryActivity;
import com.tencent.mm.WeChatApp;
import com.tencent.mmkv.MMKV;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** One-tap login with the SIM's number, WeChat login (linked and not yet linked WeChat). */
public class LoginJobsTest extends UserTestCase {

    /**
     * Clears the carrier number after every test, a failing one too, so no later test logs in by
     * it.
     */
    @After
    public void noCarrierNumber() {
        System.clearProperty("gatewayauth.token");
    }

    private static String token() {
        // Empty when no login has stored a token.
        return MMKV.defaultMMKV().decodeString(Constants.SP_TOKEN, "");
    }

    @Test
    public void oneTapLoginSignsANewUserUp() {
        String phone = newPhone();
        System.setProperty("gatewayauth.token", "carrier-" + phone);
        OneKeyLoginActivity oneKey = launch(OneKeyLoginActivity.class);
        waitUntil(oneKey::isFinishing);
        // The token is stored as "Bearer " plus the server's token, so substring(7) strips those
        // seven characters before the server is asked.
        assertTrue(token().startsWith("Bearer "));
        assertEquals(phone, info(token().substring(7)).get("mobile").getAsString());
        // A number with no account gets one and goes to the device-binding guide, while a known
        // number goes to MainActivity.
        next(BindDeviceGuideActivity.class);
    }

    @Test
    public void oneTapLoginOfAKnownNumberOpensMain() {
        String phone = newPhone();
        signUp(phone);
        System.setProperty("gatewayauth.token", "carrier-" + phone);
        OneKeyLoginActivity oneKey = launch(OneKeyLoginActivity.class);
        waitUntil(oneKey::isFinishing);
        next(MainActivity.class);
    }

    @Test
    public void withoutCarrierNumberFallsBackToLogin() {
        OneKeyLoginActivity oneKey = launch(OneKeyLoginActivity.class);
        waitUntil(oneKey::isFinishing);
        // With no carrier number set, the screen gives up with a toast, stores no token and falls
        // back to LoginActivity.
        assertEquals("一键登录失败切换到其他登录方式", lastToast());
        assertEquals("", token());
        next(LoginActivity.class);
    }

    @Test
    public void weChatLoginOfALinkedAccount() {
        String phone = newPhone();
        String own = signUp(phone);
        int memberId = info(own).get("member_id").getAsInt();
        // Links the WeChat id to the account first, and WeChat then answers with that same string.
        call(own, "user/WxBing", Map.of("unionid", "wx-" + phone));

        WeChatApp.answerLogin(RuntimeEnvironment.getApplication(), "wx-" + phone);
        WXEntryActivity entry = next(WXEntryActivity.class);
        waitUntil(entry::isFinishing);
        assertTrue(token().startsWith("Bearer "));
        assertEquals(memberId, MMKV.defaultMMKV().getInt(Constants.SP_MEMBER_ID, 0));
        next(MainActivity.class);
    }

    @Test
    public void unlinkedWeChatLogsInByPhoneThenLinks() {
        String phone = newPhone();
        WeChatApp.answerLogin(RuntimeEnvironment.getApplication(), "wx-" + phone);
        WXEntryActivity entry = next(WXEntryActivity.class);
        // The entry screen stays open while it hands over to the bind screen, because it later
        // takes back the results of the screens it starts.
        waitUntil(() -> !entry.isFinishing() && shadowHasNext());
        BindWeChatActivity bind = next(BindWeChatActivity.class);
        assertEquals("微信用户", ((TextView) bind.findViewById(R.id.tv_nickname)).getText().toString());
        bind.findViewById(R.id.btn_bind).performClick();
        // The bind button finishes its screen at once, without waiting for the server. returnTo
        // then passes its result to the entry screen, which opens the code login.
        assertTrue(bind.isFinishing());
        returnTo(entry, bind);

        LoginActivity login = next(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(phone);
        login.findViewById(R.id.cv_login_countdown).performClick();
        waitUntil(() -> server.lastSmsCode(phone) != null);
        ((EditText) login.findViewById(R.id.et_login_code)).setText(server.lastSmsCode(phone));
        login.findViewById(R.id.btn_login_commit).performClick();
        waitUntil(login::isFinishing);
        // Only after the login result reaches it does the entry screen link the WeChat id to the
        // account just logged in and finish with the success toast.
        returnTo(entry, login);
        waitUntil(entry::isFinishing);
        assertEquals("绑定成功", lastToast());
        assertEquals("wx-" + phone, info(token().substring(7)).get("unionid").getAsString());
    }

    @Test
    public void refusedWeChatSignInEndsQuietly() {
        WeChatApp.refuseLogin(RuntimeEnvironment.getApplication());
        WXEntryActivity entry = next(WXEntryActivity.class);
        // A refusal closes the entry screen at once, opens nothing else and stores no token.
        assertTrue(entry.isFinishing());
        assertFalse(shadowHasNext());
        assertEquals("", token());
    }

    private static boolean shadowHasNext() {
        // peekNextStartedActivity leaves the intent queued, so next can still take it.
        return org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
    }
}
