/*
 * Base for the message tests. person() signs up a fresh account, makes it the app's logged-in user
 * through actAs, creates a family and one monitored person, and leaves phone, token and did for
 * the test. It must run before setting() or info(), which use the token. Server calls go through
 * ok(), which fails with the whole reply unless code is 0. The view helpers search the rendered
 * tree by text: find walks depth first to the first shown TextView containing the text, and row
 * climbs from it to the child of the enclosing RecyclerView.
 */
package com.calroza.LYWristband.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calroza.LYWristband.AppTestCase;
import com.calroza.LYWristband.other.Constants;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hjq.http.EasyConfig;
import com.tencent.mmkv.MMKV;

import java.util.Map;

import org.robolectric.RuntimeEnvironment;

/** A signed-in person ("张三", phone {@link #phone}) who follows one monitored person ("奶奶", {@link #did}). */
abstract class MessageTestCase extends AppTestCase {

    String phone;
    String token;
    int did;

    static JsonObject ok(JsonObject envelope) {
        // The whole reply becomes the failure message, so a refused call shows the server's own
        // text.
        assertEquals(envelope.toString(), 0, envelope.get("code").getAsInt());
        return envelope;
    }

    /** Signs in and creates the monitored person with this birthday ("" = none). */
    void person(String birthday) {
        phone = newPhone();
        token = signUp(phone);
        actAs(token);
        // A family is created first; the person added next is kept as did.
        ok(call(token, "family/add", Map.of("family_name", "我家")));
        // The birthday key is sent only when one is given, so an empty argument means no birthday.
        did = ok(call(token, "device/edit", birthday.isEmpty() ? Map.of("nick_name", "奶奶")
                : Map.of("nick_name", "奶奶", "birthday", birthday))).get("data").getAsInt();
    }

    /** The app now runs as this person, as after a login. */
    static void actAs(String token) {
        JsonObject info = ok(call(token, "user/info", Map.of())).getAsJsonObject("data");
        // Stores the agreement, the Bearer token and the member id, and sets the HTTP header, so
        // later requests run as this user without a login screen.
        MMKV.defaultMMKV().encode(Constants.SP_AGREEMENT, true);
        MMKV.defaultMMKV().encode(Constants.SP_TOKEN, "Bearer " + token);
        MMKV.defaultMMKV().encode(Constants.SP_MEMBER_ID, info.get("member_id").getAsInt());
        EasyConfig.getInstance().addHeader("Authorization", "Bearer " + token);
    }

    /** The person's row of setting/device/list as the server keeps it. */
    JsonObject setting() {
        // Lists with family_id 0 and returns the row whose did matches, failing the test if there
        // is none.
        for (JsonElement e : ok(call(token, "setting/device/list", Map.of("family_id", 0))).getAsJsonObject("data").getAsJsonArray("list")) {
            if (e.getAsJsonObject().get("did").getAsInt() == did) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no setting row");
    }

    JsonObject info() {
        return ok(call(token, "user/info", Map.of())).getAsJsonObject("data");
    }

    static String shown(Activity activity) {
        return screenText(activity.getWindow().getDecorView());
    }

    /** Taps the list row that shows this text. */
    static void tapRow(View root, String text) {
        row(root, text).performClick();
    }

    /** The list row that shows this text. */
    static View row(View root, String text) {
        View view = find(root, text);
        // Climbs from the matched text to the view whose parent is a RecyclerView, which is the
        // row itself. It ends at null if the text was not found or no list lies above it.
        while (view != null && !(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        if (view == null) {
            throw new AssertionError("no row shows " + text);
        }
        return view;
    }

    protected static View find(View view, String text) {
        // Only shown views count, so hidden copies of the text in other tabs are skipped. Children
        // are searched in index order and the first match wins.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text) && view.isShown()) {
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

    static Intent started() {
        // Pops the next queued activity intent, or returns null when none is queued, so each call
        // consumes one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
