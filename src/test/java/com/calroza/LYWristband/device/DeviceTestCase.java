package com.calroza.LYWristband.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.calroza.LYWristband.AppTestCase;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.other.Constants;
import com.calroza.LYWristband.ui.activity.MainActivity;
import com.google.gson.JsonObject;
import com.hjq.http.EasyConfig;
import com.tencent.mmkv.MMKV;

import java.util.Map;

import org.robolectric.RuntimeEnvironment;

/** Persons and their wristbands as several people see them, and the taps a person makes. */
abstract class DeviceTestCase extends AppTestCase {

    private static int sImei;

    /** A device code (IMEI) no other test of this run has used. */
    static String newImei() {
        return String.format("86%013d", (System.nanoTime() / 1000 + ++sImei) % 10_000_000_000_000L);
    }

    static JsonObject ok(JsonObject envelope) {
        assertEquals(envelope.toString(), 0, envelope.get("code").getAsInt());
        return envelope;
    }

    /** The app now runs as this person, as after a login. */
    static void actAs(String token) {
        MMKV.defaultMMKV().encode(Constants.SP_AGREEMENT, true);
        MMKV.defaultMMKV().encode(Constants.SP_TOKEN, "Bearer " + token);
        MMKV.defaultMMKV().encode(Constants.SP_MEMBER_ID,
                call(token, "user/info", Map.of()).getAsJsonObject("data").get("member_id").getAsInt());
        EasyConfig.getInstance().addHeader("Authorization", "Bearer " + token);
    }

    /** The id of the family every new account has. */
    static int homeFamily(String token) {
        return ok(call(token, "family/list", Map.of())).getAsJsonArray("data").get(0).getAsJsonObject().get("family_id").getAsInt();
    }

    /** A person wearing a new wristband in the caller's first family; returns its did. */
    static int addPerson(String token, String nick, String imei) {
        int did = ok(call(token, "device/add", Map.of("family_id", homeFamily(token), "device_id", imei)))
                .getAsJsonObject("data").get("did").getAsInt();
        ok(call(token, "device/edit", Map.of("did", did, "nick_name", nick)));
        return did;
    }

    /** What device/data says of the person. */
    static JsonObject person(String token, int did) {
        return ok(call(token, "device/data", Map.of("did", did))).getAsJsonObject("data");
    }

    /** Brings {@code joiner} into the family with that member type through an invitation. */
    static void join(String owner, int familyId, int type, String joiner) {
        String code = ok(call(owner, "family/member/invite/code", Map.of("family_id", familyId, "type", type)))
                .getAsJsonObject("data").get("invite_code").getAsString();
        int ownerId = call(owner, "user/info", Map.of()).getAsJsonObject("data").get("member_id").getAsInt();
        ok(call(joiner, "family/member/invite/family", Map.of("family_id", familyId, "invite_code", code, "invite_member_id", ownerId)));
    }

    /** The screen the app starts once an answer has come. */
    static <A extends Activity> A awaitNext(Class<A> expected) {
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next(expected);
    }

    /** The main screen's "more" menu on the Home tab, then one of its items. */
    static MainActivity homeMenu(String item) {
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.btn_more).performClick();
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), item);
        return main;
    }
}
