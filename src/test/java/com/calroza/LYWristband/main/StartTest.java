/*
 * Covers the splash flow and SMS login under Robolectric. The splash test runs three launches in
 * sequence, each depending on the state the previous one left. The first is a refusal that stores
 * no agreement. The second is an acceptance that falls through one-tap login to the login screen.
 * The third is a logged-in start that shows no dialog. The login tests type into the real fields,
 * read toasts for validation, and ask the test server for the code it sent. Success is judged by
 * the token and member id stored in MMKV and by the activity started next.
 */
package com.calroza.LYWristband.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.calroza.LYWristband.AppTestCase;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.other.Constants;
import com.calroza.LYWristband.ui.activity.BindDeviceGuideActivity;
import com.calroza.LYWristband.ui.activity.MainActivity;
import com.calroza.LYWristband.ui.activity.SplashActivity;
import com.calroza.LYWristband.ui.activity.message.MessageActivity;
import com.calroza.LYWristband.ui.activity.user.LoginActivity;
import com.calroza.LYWristband.ui.activity.user.OneKeyLoginActivity;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Start (agreement gate, startup/config, login or main) and login with an SMS code. */
public class StartTest extends AppTestCase {

    @Test
    public void agreementGateThenLoginOrMain() {
        SplashActivity declined = launch(SplashActivity.class);
        // Cancelling the agreement dialog must close the splash and leave the agreement flag
        // unset, read back with a false default.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_cancel).performClick();
        assertTrue(declined.isFinishing());
        assertFalse(MMKV.defaultMMKV().decodeBool(Constants.SP_AGREEMENT, false));

        SplashActivity splash = launch(SplashActivity.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_confirm).performClick();
        waitUntil(splash::isFinishing);
        // no carrier number can be had here: the one-tap login falls back to the login screen
        next(OneKeyLoginActivity.class);
        // The one-tap screen starts the login screen asynchronously, so the test waits until it is
        // queued before taking it.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        next(LoginActivity.class);

        // agreed once and logged in: no gate, straight to the main screen
        loggedIn();
        // Counting the dialogs shown so far lets the check after the launch prove that this start
        // showed none.
        int dialogs = ShadowDialog.getShownDialogs().size();
        SplashActivity again = launch(SplashActivity.class);
        waitUntil(again::isFinishing);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        next(MainActivity.class);
    }

    @Test
    public void deeplinkPersonOpensItsMessagesAfterTheMainScreen() {
        loggedIn();
        // Person id 7 is handed to the splash and must arrive at the messages screen as its "did"
        // extra.
        SplashActivity.start(RuntimeEnvironment.getApplication(), "", 7);
        SplashActivity splash = next(SplashActivity.class);
        waitUntil(splash::isFinishing);
        // the person's messages open over the main screen
        Intent messages = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), messages.getComponent().getClassName());
        assertEquals(7, messages.getIntExtra("did", 0));
        next(MainActivity.class);
    }

    @Test
    public void loginWithSmsCode() {
        LoginActivity login = launch(LoginActivity.class);
        EditText phone = login.findViewById(R.id.et_login_phone);
        // With an empty phone field, commit is refused with the phone error.
        login.findViewById(R.id.btn_login_commit).performClick();
        assertEquals(login.getString(R.string.common_phone_input_error), lastToast());
        // A ten-digit number is rejected by the same check before any code is requested.
        phone.setText("1380013800");
        login.findViewById(R.id.cv_login_countdown).performClick();
        assertEquals(login.getString(R.string.common_phone_input_error), lastToast());

        String number = newPhone();
        phone.setText(number);
        login.findViewById(R.id.cv_login_countdown).performClick();
        // Polls because sending goes through the server; the send hint toast confirms the request
        // was accepted.
        waitUntil(() -> login.getString(R.string.common_code_send_hint).equals(lastToast()));
        EditText code = login.findViewById(R.id.et_login_code);
        // A five-digit code is refused at once, without a server round trip, since the toast is
        // asserted immediately.
        code.setText("12345");
        login.findViewById(R.id.btn_login_commit).performClick();
        assertEquals(login.getString(R.string.common_code_error_hint), lastToast());

        // Uses the code the test server recorded for this number.
        code.setText(server.lastSmsCode(number));
        login.findViewById(R.id.btn_login_commit).performClick();
        waitUntil(login::isFinishing);
        // A stored token carrying the "Bearer " prefix and a positive member id together show the
        // login completed.
        assertTrue(MMKV.defaultMMKV().decodeString(Constants.SP_TOKEN, "").startsWith("Bearer "));
        assertTrue(MMKV.defaultMMKV().getInt(Constants.SP_MEMBER_ID, 0) > 0);
        next(BindDeviceGuideActivity.class);   // a new user is led to add a person
    }

    @Test
    public void wrongCodeIsRefusedByTheServer() {
        String number = newPhone();
        LoginActivity login = launch(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(number);
        login.findViewById(R.id.cv_login_countdown).performClick();
        waitUntil(() -> login.getString(R.string.common_code_send_hint).equals(lastToast()));
        // Picks a six-digit code that is certain to differ from the one the server sent.
        String wrong = server.lastSmsCode(number).equals("000000") ? "111111" : "000000";
        ((EditText) login.findViewById(R.id.et_login_code)).setText(wrong);
        login.findViewById(R.id.btn_login_commit).performClick();
        // Waits for any toast other than the send hint, which is the server's refusal.
        waitUntil(() -> lastToast() != null && !lastToast().equals(login.getString(R.string.common_code_send_hint)));
        assertFalse(login.isFinishing());
        // A refused code must start no screen at all.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
