/*
 * Walks the app from first launch as a new user under Robolectric. It declines and then accepts
 * the agreement dialog, goes from one-tap login to SMS login, and signs in with the code the test
 * server recorded. It then skips the device guide, adds a person with readings through direct
 * server calls, and visits the home, message and mine tabs. Each step prints the visible texts and
 * saves a PNG under target/screens/. The checks are that each expected screen starts, each awaited
 * text appears before waitUntil times out, and each saved view has a size.
 */
package com.calroza.LYWristband;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.calroza.LYWristband.ui.activity.BindDeviceGuideActivity;
import com.calroza.LYWristband.ui.activity.MainActivity;
import com.calroza.LYWristband.ui.activity.SplashActivity;
import com.calroza.LYWristband.ui.activity.user.LoginActivity;
import com.calroza.LYWristband.ui.activity.user.OneKeyLoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start (README): the backend stand-in on 127.0.0.1, then the launcher activity, walked as a new user would.
 * Prints what each screen shows and saves screenshots under target/screens/.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {

    /**
     * Runs as one sequence: each step depends on the screen and stored session left by the step
     * before it.
     */
    @Test
    public void walk() throws IOException {
        SplashActivity splash = launch(SplashActivity.class);
        Dialog agreement = ShadowDialog.getLatestDialog();
        show("1-agreement", agreement.getWindow().getDecorView());
        // Declining only prints whether the splash screen is finishing; the result is not
        // asserted.
        agreement.findViewById(R.id.tv_ui_cancel).performClick();
        System.out.println("declined -> the app closes: " + splash.isFinishing());

        launch(SplashActivity.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_confirm).performClick();
        // peek does not consume the recorded start, so next can still read it. The wait allows the
        // next screen to start after work queued on the main looper.
        waitUntil(() -> org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        next(OneKeyLoginActivity.class);   // no carrier number here: it falls back to the login screen
        System.out.println("one-tap login -> " + lastToast());
        waitUntil(() -> org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        LoginActivity login = next(LoginActivity.class);
        show("2-login", login);

        EditText phone = login.findViewById(R.id.et_login_phone);
        // Submitting with no phone number only prints the refusal toast.
        login.findViewById(R.id.btn_login_commit).performClick();
        System.out.println("empty phone -> " + lastToast());
        // Ten digits, one short of the eleven that newPhone produces.
        phone.setText("1380013800");
        login.findViewById(R.id.btn_login_commit).performClick();
        System.out.println("10 digits -> " + lastToast());

        String number = newPhone();
        phone.setText(number);
        login.findViewById(R.id.cv_login_countdown).performClick();
        // The countdown tap sends the SMS request; the code only exists once the server has
        // answered it.
        waitUntil(() -> server.lastSmsCode(number) != null);
        ((EditText) login.findViewById(R.id.et_login_code)).setText(server.lastSmsCode(number));
        login.findViewById(R.id.btn_login_commit).performClick();
        // The login screen finishes only after the server accepts the code.
        waitUntil(login::isFinishing);
        BindDeviceGuideActivity guide = next(BindDeviceGuideActivity.class);
        show("3-new-user-guide", guide);
        guide.findViewById(R.id.tv_guide_skip).performClick();
        MainActivity main = next(MainActivity.class);
        waitUntil(() -> screenText(main.getWindow().getDecorView()).contains("未绑定人员"));
        show("4-home-new-user", main);

        // a person of this user's family, with today's readings sent by the wristband
        String token = com.tencent.mmkv.MMKV.defaultMMKV().decodeString(com.calroza.LYWristband.other.Constants.SP_TOKEN, "").substring(7);
        // device/edit without a did creates a person in this user's family. Its data field is the
        // new id, which the uploads below attach readings to.
        int did = call(token, "device/edit", Map.of("nick_name", "王奶奶", "sex", 2, "birthday", "1950-03-05"))
                .get("data").getAsInt();
        long now = System.currentTimeMillis();
        // Readings are stamped one minute ago, so they count as recent for the home screen.
        server.upload(did, "heart", List.of(Map.of("time", now - 60_000, "heart_rate", 72)));
        server.upload(did, "blood", List.of(Map.of("time", now - 60_000, "sbp", 128, "dbp", 82)));
        server.upload(did, "temperature", List.of(Map.of("time", now - 60_000, "body_temperature", 36.6)));
        // A fresh launch makes the home screen load again and show the uploaded blood pressure.
        MainActivity again = launch(MainActivity.class);
        waitUntil(() -> screenText(again.getWindow().getDecorView()).contains("128/82"));
        show("5-home", again);
        again.findViewById(R.id.tv_home_tab_message).performClick();
        waitUntil(() -> screenText(again.getWindow().getDecorView()).contains("王奶奶"));
        show("6-messages", again);
        again.findViewById(R.id.tv_home_tab_mine).performClick();
        // The mine tab has no awaited text, so delayed looper work runs for 500 ms before the
        // screenshot.
        idleFor(500);
        show("7-mine", again);
    }

    private static void show(String name, Activity activity) throws IOException {
        show(name, activity.getWindow().getDecorView());
    }

    /** Prints the screen's texts and saves what it draws. */
    private static void show(String name, View view) throws IOException {
        System.out.println("=== " + name + "\n" + screenText(view));
        // A view that was never laid out would give an empty bitmap, so a zero size fails the walk
        // here.
        assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Real drawing into the bitmap relies on the NATIVE graphics mode set on the class.
        view.draw(new Canvas(bitmap));
        File png = new File("target/screens/" + name + ".png");
        // Creates target/screens on the first run.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
