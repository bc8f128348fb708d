package com.calroza.LYWristband;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.ViewGroup;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;



import com.calroza.LYWristband.other.Constants;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.hjq.http.EasyConfig;
import com.tencent.mmkv.MMKV;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Tests run the app's own screens under Robolectric against the backend stand-in on 127.0.0.1.
 * The main looper is paused: HTTP answers arrive from OkHttp's threads, so {@link #waitUntil} idles it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static StubServer server;
    private static int sPhones;

    @BeforeClass
    public static void startServer() throws IOException {
        server = StubServer.start();
        // read by AppConfig.getHostUrl() when AppApplication sets EasyHttp up
        System.setProperty("app.host", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * The app keeps its database session in a static for the life of the process, and the stand-in numbers persons
     * from 1 again in every test class: empty the tables so that each test starts like a new install.
     */
    @Before
    public void emptyDatabase() throws Exception {
        java.lang.reflect.Field session = com.calroza.LYWristband.database.DBService.class.getDeclaredField("daoSession");
        session.setAccessible(true);
        if (session.get(null) != null) {
            for (org.greenrobot.greendao.AbstractDao<?, ?> dao
                    : ((com.calroza.LYWristband.database.greenDao.DaoSession) session.get(null)).getAllDaos()) {
                dao.deleteAll();
            }
        }
    }

    /** A phone number no other test of this run has used. */
    protected static String newPhone() {
        return String.format("138%08d", (System.nanoTime() / 1000 + ++sPhones) % 100_000_000L);
    }

    /** Runs the main looper until {@code done} holds (30 s at most: a first screen of a JVM is slow). */
    protected static void waitUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 30_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets delayed main-looper work run (debounces, countdowns, animations). */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Calls the stand-in directly, as another device or person would; returns the envelope. */
    protected static JsonObject call(String token, String path, Map<String, ?> params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            if (token != null) {
                connection.setRequestProperty("Authorization", "Bearer " + token);
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(new Gson().toJson(params).getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Signs a new user up through the stand-in (SMS code login); returns the bare token. */
    protected static String signUp(String phone) {
        call(null, "user/sms/" + phone, Map.of());
        JsonObject login = call(null, "user/login", Map.of("login_type", "sms", "mobile", phone, "password", server.lastSmsCode(phone)));
        assertEquals(login.toString(), 0, login.get("code").getAsInt());
        return login.getAsJsonObject("data").get("token").getAsString();
    }

    /** Signs a new user up and stores the session as the login screen does; returns the bare token. */
    protected static String loggedIn() {
        String token = signUp(newPhone());
        JsonObject info = call(token, "user/info", Map.of()).getAsJsonObject("data");
        MMKV.defaultMMKV().encode(Constants.SP_AGREEMENT, true);
        MMKV.defaultMMKV().encode(Constants.SP_TOKEN, "Bearer " + token);
        MMKV.defaultMMKV().encode(Constants.SP_MEMBER_ID, info.get("member_id").getAsInt());
        EasyConfig.getInstance().addHeader("Authorization", "Bearer " + token);
        return token;
    }

    protected static <A extends Activity> A launch(Class<A> activityClass) {
        return launch(activityClass, new Intent(RuntimeEnvironment.getApplication(), activityClass));
    }

    /** Starts a screen; the stand-in answers once its first frame is drawn, as over a real network. */
    protected static <A extends Activity> A launch(Class<A> activityClass, Intent intent) {
        server.hold();
        try {
            A activity = Robolectric.buildActivity(activityClass, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } finally {
            server.release();
        }
    }

    /** The screen the app started last, started the way the app started it. */
    @SuppressWarnings("unchecked")
    protected static <A extends Activity> A next(Class<A> expected) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return launch(expected, intent);
    }

    /** Every shown text of a view tree, one per line: what a person reads on the screen. */
    protected static String screenText(View root) {
        StringBuilder text = new StringBuilder();
        collectText(root, text);
        return text.toString();
    }

    private static void collectText(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), text);
            }
        }
    }

    protected static String text(Activity activity) {
        return screenText(activity.getWindow().getDecorView());
    }

    protected static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The dialog shown last. */
    protected static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return dialog.getWindow().getDecorView();
    }

    /** The shown view whose text is exactly this. */
    protected static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps what shows this text: the text itself or the row holding it. */
    protected static void tap(View root, String text) {
        waitUntil(() -> find(root, text) != null);
        View view = find(root, text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        waitUntil(() -> true);
    }

    /** The text of the last toast (utilcode shows a custom view, hjq Toast a plain one). */
    @SuppressWarnings("deprecation")
    protected static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View view = toast.getView();
        if (view != null && view.findViewById(android.R.id.message) instanceof TextView) {
            return ((TextView) view.findViewById(android.R.id.message)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }
}
