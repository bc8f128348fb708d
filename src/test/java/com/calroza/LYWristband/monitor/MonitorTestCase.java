package com.calroza.LYWristband.monitor;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.calroza.LYWristband.AppTestCase;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.other.Constants;
import com.github.gzuliyujiang.wheelpicker.widget.OptionWheelLayout;
import com.google.gson.JsonObject;
import com.hjq.http.EasyConfig;
import com.tencent.mmkv.MMKV;

import java.util.Map;

import org.robolectric.RuntimeEnvironment;

/** A person under care with settings, seen through the monitoring screens. */
abstract class MonitorTestCase extends AppTestCase {

    static JsonObject ok(JsonObject envelope) {
        assertEquals(envelope.toString(), 0, envelope.get("code").getAsInt());
        return envelope;
    }

    /** A new person in the caller's first family, with a wristband bound when imei is given. */
    static int person(String token, String imei) {
        int did = ok(call(token, "device/edit", Map.of("nick_name", "王奶奶"))).get("data").getAsInt();
        if (imei != null) {
            ok(call(token, "device/add", Map.of("did", did, "device_id", imei)));
        }
        return did;
    }

    /** The person's settings as the server keeps them. */
    static JsonObject data(String token, int did) {
        return ok(call(token, "device/data", Map.of("did", did))).getAsJsonObject("data");
    }

    /** Brings a new person into the owner's first family with that member type; returns the token. */
    static String memberOfType(String owner, int type) {
        int familyId = ok(call(owner, "family/list", Map.of())).getAsJsonArray("data").get(0).getAsJsonObject().get("family_id").getAsInt();
        int ownerId = ok(call(owner, "user/info", Map.of())).getAsJsonObject("data").get("member_id").getAsInt();
        String joiner = signUp(newPhone());
        String code = ok(call(owner, "family/member/invite/code", Map.of("family_id", familyId, "type", type)))
                .getAsJsonObject("data").get("invite_code").getAsString();
        ok(call(joiner, "family/member/invite/family", Map.of("family_id", familyId, "invite_code", code, "invite_member_id", ownerId)));
        return joiner;
    }

    static void actAs(String token) {
        MMKV.defaultMMKV().encode(Constants.SP_TOKEN, "Bearer " + token);
        EasyConfig.getInstance().addHeader("Authorization", "Bearer " + token);
    }

    static Intent intent(Class<?> screen, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            Object value = extras[i + 1];
            if (value instanceof Integer) intent.putExtra((String) extras[i], (int) value);
            else if (value instanceof Long) intent.putExtra((String) extras[i], (long) value);
            else if (value instanceof Boolean) intent.putExtra((String) extras[i], (boolean) value);
            else intent.putExtra((String) extras[i], (String) value);
        }
        return intent;
    }

    /** In the shown list dialog: taps the item, then confirms. */
    static void choose(String item) {
        View dialog = dialog();
        tap(dialog, item);
        dialog.findViewById(R.id.tv_ui_confirm).performClick();
        waitUntil(() -> true);
    }

    /** In the shown wheel dialog: turns the wheel to the item, then confirms. */
    static void wheel(String item) {
        View dialog = dialog();
        OptionWheelLayout wheel = dialog.findViewById(R.id.wheellayout);
        wheel.getWheelView().scrollTo(wheel.getWheelView().getData().indexOf(item));
        dialog.findViewById(R.id.tv_ui_confirm).performClick();
        waitUntil(() -> true);
    }

    /** Waits until the server's copy of the person's settings satisfies the check. */
    static void waitServer(String token, int did, java.util.function.Predicate<JsonObject> check) {
        waitUntil(() -> check.test(data(token, did)));
    }
}
