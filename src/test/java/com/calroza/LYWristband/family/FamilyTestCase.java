package com.calroza.LYWristband.family;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.calroza.LYWristband.AppTestCase;
import com.calroza.LYWristband.other.Constants;
import com.calroza.LYWristband.ui.activity.family.FamilyActivity;
import com.calroza.LYWristband.ui.activity.family.FamilyListActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hjq.http.EasyConfig;
import com.tencent.mmkv.MMKV;

import java.util.Map;


/** Families seen by several people: their accounts, roles and the taps a person makes. */
abstract class FamilyTestCase extends AppTestCase {

    static JsonObject ok(JsonObject envelope) {
        assertEquals(envelope.toString(), 0, envelope.get("code").getAsInt());
        return envelope;
    }

    static int memberId(String token) {
        return call(token, "user/info", Map.of()).getAsJsonObject("data").get("member_id").getAsInt();
    }

    static String nick(String token) {
        return call(token, "user/info", Map.of()).getAsJsonObject("data").get("nick_name").getAsString();
    }

    /** The app now runs as this person, as after a login. */
    static void actAs(String token) {
        MMKV.defaultMMKV().encode(Constants.SP_AGREEMENT, true);
        MMKV.defaultMMKV().encode(Constants.SP_TOKEN, "Bearer " + token);
        MMKV.defaultMMKV().encode(Constants.SP_MEMBER_ID, memberId(token));
        EasyConfig.getInstance().addHeader("Authorization", "Bearer " + token);
    }

    static int addFamily(String token, String name) {
        return ok(call(token, "family/add", Map.of("family_name", name))).get("data").getAsInt();
    }

    /** The person's family of this name (0 if none). */
    static int family(String token, String name) {
        for (JsonElement f : ok(call(token, "family/list", Map.of())).getAsJsonArray("data")) {
            if (name.equals(f.getAsJsonObject().get("family_name").getAsString())) {
                return f.getAsJsonObject().get("family_id").getAsInt();
            }
        }
        return 0;
    }

    /** Brings {@code joiner} into the family through an invitation of {@code inviter}, with that role. */
    static void join(String inviter, int familyId, int type, String joiner) {
        String code = ok(call(inviter, "family/member/invite/code", Map.of("family_id", familyId, "type", type)))
                .getAsJsonObject("data").get("invite_code").getAsString();
        ok(call(joiner, "family/member/invite/family",
                Map.of("family_id", familyId, "invite_code", code, "invite_member_id", memberId(inviter))));
    }

    /** The member's type in the family as the owner's family/data says (0 = not in it). */
    static int typeIn(String owner, int familyId, String member) {
        int id = memberId(member);
        for (JsonElement m : ok(call(owner, "family/data", Map.of("family_id", familyId))).getAsJsonObject("data")
                .getAsJsonArray("family_member")) {
            if (m.getAsJsonObject().get("member_id").getAsInt() == id) {
                return m.getAsJsonObject().get("member_type").getAsInt();
            }
        }
        return 0;
    }

    /** The list row holding the view that shows this text. */
    static View row(View root, String text) {
        waitUntil(() -> find(root, text) != null);
        View view = find(root, text);
        while (!(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Family management as a person reaches it, then one family's screen. */
    static FamilyActivity openFamily(String name) {
        FamilyListActivity list = launch(FamilyListActivity.class);
        tap(root(list), name);
        FamilyActivity family = next(FamilyActivity.class);
        waitUntil(() -> text(family).contains("关注人员"));
        return family;
    }
}
