package com.calroza.LYWristband.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calroza.LYWristband.AppTestCase;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.other.Constants;
import com.calroza.LYWristband.ui.activity.familytree.FamilyTreeActivity;
import com.calroza.LYWristband.ui.activity.familytree.FamilyTreeListActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hjq.http.EasyConfig;
import com.tencent.mmkv.MMKV;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.shadows.ShadowActivity;

/** Family trees built through the stand-in, and the taps a person makes on the tree screens. */
abstract class TreeTestCase extends AppTestCase {

    static JsonObject ok(JsonObject envelope) {
        assertEquals(envelope.toString(), 0, envelope.get("code").getAsInt());
        return envelope;
    }

    static int memberId(String token) {
        return call(token, "user/info", Map.of()).getAsJsonObject("data").get("member_id").getAsInt();
    }

    /** The app now runs as this person. */
    static void actAs(String token) {
        MMKV.defaultMMKV().encode(Constants.SP_AGREEMENT, true);
        MMKV.defaultMMKV().encode(Constants.SP_TOKEN, "Bearer " + token);
        MMKV.defaultMMKV().encode(Constants.SP_MEMBER_ID, memberId(token));
        EasyConfig.getInstance().addHeader("Authorization", "Bearer " + token);
    }

    /** The id of the person's family of this name; "我的家庭" is every new person's own. */
    static int family(String token, String name) {
        for (JsonElement f : ok(call(token, "family/list", Map.of())).getAsJsonArray("data")) {
            if (name.equals(f.getAsJsonObject().get("family_name").getAsString())) {
                return f.getAsJsonObject().get("family_id").getAsInt();
            }
        }
        return 0;
    }

    static void join(String inviter, int familyId, int type, String joiner) {
        String code = ok(call(inviter, "family/member/invite/code", Map.of("family_id", familyId, "type", type)))
                .getAsJsonObject("data").get("invite_code").getAsString();
        ok(call(joiner, "family/member/invite/family",
                Map.of("family_id", familyId, "invite_code", code, "invite_member_id", memberId(inviter))));
    }

    /** Creates a tree with self, father and mother; returns its t_id. */
    static long tree(String token, String name, String self, String father, String mother) {
        ok(call(token, "tupu/add", Map.of("name", name, "family_id", family(token, "我的家庭"), "i_name", self,
                "i_sex", 1, "f_name", father, "m_name", mother)));
        for (JsonElement t : ok(call(token, "tupu/list", Map.of())).getAsJsonArray("data")) {
            if (name.equals(t.getAsJsonObject().get("name").getAsString())) {
                return t.getAsJsonObject().get("t_id").getAsLong();
            }
        }
        throw new AssertionError("no tree " + name);
    }

    /** Adds a relative of the node called {@code anchor}: type 1 spouse .. 7 daughter. */
    static void add(String token, long treeId, String anchor, int type, String name) {
        ok(call(token, "tupu/data/add", Map.of("td_id", node(token, treeId, null, anchor).get("td_id").getAsLong(),
                "type", type, "name", name)));
    }

    /** Every node tupu/data/list answers around the focus (null: the root view), by name. */
    static Map<String, JsonObject> nodes(String token, long treeId, Long focus) {
        Map<String, Object> params = new HashMap<>();
        params.put("t_id", treeId);
        if (focus != null) {
            params.put("td_id", focus);
        }
        Map<String, JsonObject> out = new HashMap<>();
        collect(ok(call(token, "tupu/data/list", params)).getAsJsonArray("data").get(0).getAsJsonObject(), out);
        return out;
    }

    private static void collect(JsonObject response, Map<String, JsonObject> out) {
        JsonObject host = response.getAsJsonObject("host");
        out.put(host.get("name").getAsString(), host);
        if (response.get("spouse").isJsonObject()) {
            JsonObject spouse = response.getAsJsonObject("spouse");
            out.put(spouse.get("name").getAsString(), spouse);
        }
        for (JsonElement child : response.getAsJsonArray("children")) {
            collect(child.getAsJsonObject(), out);
        }
    }

    static JsonObject node(String token, long treeId, Long focus, String name) {
        JsonObject node = nodes(token, treeId, focus).get(name);
        assertNotNull(name + " not in the tree", node);
        return node;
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
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps what shows this text: the text itself or the nearest clickable view holding it. */
    protected static void tap(View root, String text) {
        waitUntil(() -> find(root, text) != null);
        View view = find(root, text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        waitUntil(() -> true);
    }

    /** The tree screen after layout: the names it draws. */
    static String shown(FamilyTreeActivity tree) {
        idleFor(600);
        return text(tree);
    }

    /** Hands a finished screen's result to the screen that started it. */
    static void back(Activity parent, Activity child) {
        assertTrue("the screen did not close", child.isFinishing());
        ShadowActivity result = shadowOf(child);
        shadowOf(parent).receiveResult(child.getIntent(), result.getResultCode(), result.getResultIntent());
        waitUntil(() -> true);
    }

    /** The tree list as the person opens it, then the tree of this name. */
    static FamilyTreeActivity openTree(String name) {
        FamilyTreeListActivity list = launch(FamilyTreeListActivity.class);
        tap(root(list), name);
        FamilyTreeActivity tree = next(FamilyTreeActivity.class);
        waitUntil(() -> ((ViewGroup) tree.findViewById(R.id.familyTreeView)).getChildCount() > 0);
        return tree;
    }
}
