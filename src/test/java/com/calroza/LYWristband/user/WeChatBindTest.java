/*
 * Checks linking and unlinking a WeChat account while a user is logged in, judged by the unionid
 * in the server's user info. weChatAnswers plays WeChat's login answer, lets WXEntryActivity pass
 * it on and returns the BindWeChatActivity it opens. Unlinking goes through the confirm dialog of
 * UnbindWeChatActivity.
 */
package com.calroza.LYWristband.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.calroza.LYWristband.R;
import com.calroza.LYWristband.ui.activity.user.BindWeChatActivity;
import com.calroza.LYWristband.ui.activity.user.UnbindWeChatActivity;
import com.calroza.LYWristband.wxapi.WXEntryActivity;
import com.tencent.mm.WeChatApp;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Link WeChat to the signed-in account (WeChat answers while logged in) and unlink it. */
public class WeChatBindTest extends UserTestCase {

    private BindWeChatActivity weChatAnswers(String code) {
        WeChatApp.answerLogin(RuntimeEnvironment.getApplication(), code);
        WXEntryActivity entry = next(WXEntryActivity.class);
        // Waits for the entry screen to start its next screen before taking it.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next(BindWeChatActivity.class);
    }

    @Test
    public void linkWeChat() {
        String token = loggedIn();
        // Building the answer from the token keeps it distinct from the answers in other tests.
        BindWeChatActivity bind = weChatAnswers("wx-link-" + token);
        assertTrue(bind.findViewById(R.id.btn_bind).isEnabled());
        bind.findViewById(R.id.btn_bind).performClick();
        waitUntil(bind::isFinishing);
        assertEquals("绑定成功", lastToast());
        assertEquals("wx-link-" + token, info(token).get("unionid").getAsString());
    }

    @Test
    public void weChatOfAnotherAccountCannotBeLinked() {
        String other = signUp(newPhone());
        call(other, "user/WxBing", Map.of("unionid", "wx-taken-" + other));
        String token = loggedIn();
        // The answer is a WeChat id already linked to another account: the bind screen says so,
        // disables its button and links nothing.
        BindWeChatActivity bind = weChatAnswers("wx-taken-" + other);
        assertEquals("此微信号已关联其他账号不可关联此账号", ((TextView) bind.findViewById(R.id.tv_msg)).getText().toString());
        assertFalse(bind.findViewById(R.id.btn_bind).isEnabled());
        assertEquals("", info(token).get("unionid").getAsString());
        // the server refuses it too
        assertEquals("此微信号已关联其他账号", call(token, "user/WxBing", Map.of("unionid", "wx-taken-" + other)).get("msg").getAsString());
    }

    @Test
    public void unlinkWeChat() {
        String token = loggedIn();
        call(token, "user/WxBing", Map.of("unionid", "wx-unlink-" + token));
        UnbindWeChatActivity unbind = launch(UnbindWeChatActivity.class);
        unbind.findViewById(R.id.btn_unbind).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_confirm).performClick();
        waitUntil(unbind::isFinishing);
        assertEquals("解除绑定成功", lastToast());
        // A successful unlink finishes the screen with result code 2.
        assertEquals(2, shadowOf(unbind).getResultCode());
        assertEquals("", info(token).get("unionid").getAsString());
    }

    @Test
    public void unlinkWithoutLinkedWeChatIsRefused() {
        loggedIn();
        UnbindWeChatActivity unbind = launch(UnbindWeChatActivity.class);
        unbind.findViewById(R.id.btn_unbind).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_confirm).performClick();
        // With no WeChat linked the server refuses, and the screen stays open.
        waitUntil(() -> "未绑定微信".equals(lastToast()));
        assertFalse(unbind.isFinishing());
    }
}
