/*
 * Drives the family management screens under Robolectric as one or several accounts and checks
 * each result with direct server calls. Accounts join families through invitation codes, and their
 * roles are read back with typeIn, where 2 shows as "管理员" and 0 means not in the family. Families
 * are looked up by name with family, which gives 0 when none matches. A test taps through the
 * family list, a family and a member, then compares the screen's text and toasts with the server's
 * answers. Each test builds its own accounts and families.
 */
package com.calroza.LYWristband.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calroza.LYWristband.R;
import com.calroza.LYWristband.ui.activity.MainActivity;
import com.calroza.LYWristband.ui.activity.device.DeviceAddActivity;
import com.calroza.LYWristband.ui.activity.family.FamilyActivity;
import com.calroza.LYWristband.ui.activity.family.FamilyAddActivity;
import com.calroza.LYWristband.ui.activity.family.FamilyListActivity;
import com.calroza.LYWristband.ui.activity.family.MemberActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Families listed, created, renamed, deleted or left; members managed. */
public class FamilyTest extends FamilyTestCase {

    @Test
    public void familiesListedFromHomeMenu() {
        String me = loggedIn();
        addFamily(me, "外婆家");
        // A freshly signed-up account joins the home family with role 3, making its follower count
        // 2.
        join(me, family(me, "我的家庭"), 3, signUp(newPhone()));
        ok(call(me, "device/edit", Map.of("nick_name", "王奶奶")));

        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.btn_more).performClick();
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "家庭管理");
        FamilyListActivity list = next(FamilyListActivity.class);
        waitUntil(() -> text(list).contains("外婆家"));
        // The list shows each family's name, then its person count and follower count on the next
        // line; "外婆家" has only its creator as follower.
        assertTrue(text(list), text(list).contains("我的家庭\n关爱人员1人/关注人员2人\n"));
        assertTrue(text(list).contains("外婆家\n关爱人员0人/关注人员1人\n"));
    }

    @Test
    public void createFamilyThenSetItUp() {
        String me = loggedIn();
        FamilyListActivity list = launch(FamilyListActivity.class);
        list.findViewById(R.id.btn_add).performClick();
        FamilyAddActivity add = next(FamilyAddActivity.class);

        // Committing with no name shows a toast; family(me, "") returning 0 confirms no family was
        // created.
        add.findViewById(R.id.btn_commit).performClick();
        assertEquals("请设置昵称", lastToast());
        assertEquals(0, family(me, ""));

        ((EditText) add.findViewById(R.id.et_nickname)).setText("新家");
        add.findViewById(R.id.btn_commit).performClick();
        // The choice dialog appears after the server has answered.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(screenText(dialog()).contains("已创建成功\n是否现在立刻去设置新家庭？"));
        tap(dialog(), "立即设置");
        // "立即设置" closes the create screen and opens the new family.
        assertTrue(add.isFinishing());

        FamilyActivity family = next(FamilyActivity.class);
        waitUntil(() -> text(family).contains(nick(me) + "(我)"));
        assertEquals("新家", ((TextView) family.findViewById(R.id.et_family_name)).getText().toString());
        // A new family starts with no persons and its creator as its one follower.
        assertTrue(text(family).contains("关爱人员（0）\n添加\n关注人员（1）\n"));
        assertTrue(text(family).contains("删除家庭"));
        assertTrue(family(me, "新家") > 0);
    }

    @Test
    public void renameThenDeleteFamily() throws InterruptedException {
        String me = loggedIn();
        int id = addFamily(me, "旧名");
        FamilyActivity family = openFamily("旧名");

        EditText name = family.findViewById(R.id.et_family_name);
        name.setText("新");
        idleFor(500);
        name.setText("新名");
        idleFor(500);
        // Thread.sleep adds 300 ms of real time on top of the 500 ms of idled time since the last
        // edit.
        Thread.sleep(300);
        waitUntil(() -> true);
        // typing still goes on within the second: nothing is sent yet
        assertEquals(id, family(me, "旧名"));
        // A further 500 ms makes a full second since "新名" was typed, so the rename is sent; the
        // old name no longer matches.
        idleFor(500);
        waitUntil(() -> family(me, "新名") == id);

        tap(root(family), "删除家庭");
        assertTrue(screenText(dialog()).contains("删除该家庭？"));
        tap(dialog(), "确定");
        waitUntil(family::isFinishing);
        // The deleted family is gone from family/list, while the home family is still listed.
        assertEquals(0, family(me, "新名"));
        assertTrue(family(me, "我的家庭") > 0);
    }

    @Test
    public void adminLeavesFamily() {
        String owner = signUp(newPhone());
        int id = addFamily(owner, "大家庭");
        String admin = loggedIn();
        // Role 2 makes the logged-in account an admin of the owner's family.
        join(owner, id, 2, admin);

        FamilyActivity family = openFamily("大家庭");
        tap(root(family), "退出家庭");
        assertTrue(screenText(dialog()).contains("退出该家庭？"));
        tap(dialog(), "退出");
        waitUntil(family::isFinishing);
        // After leaving, the owner's family/data no longer lists the admin, so typeIn gives 0.
        assertEquals(0, typeIn(owner, id, admin));
    }

    @Test
    public void memberAndOnlyFamilyShowNoDeleteButton() {
        String member = loggedIn();
        FamilyActivity own = openFamily("我的家庭");
        // The account's only family shows no delete button.
        assertEquals(View.GONE, own.findViewById(R.id.btn_del_family).getVisibility());
        // the persons header's add button leads to adding a person to this family
        row(root(own), "关爱人员（0）").findViewById(R.id.btn_add).performClick();
        Intent add = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DeviceAddActivity.class.getName(), add.getComponent().getClassName());
        // The add screen gets this family's id as family_id.
        assertEquals(family(member, "我的家庭"), add.getIntExtra("family_id", -1));

        String owner = signUp(newPhone());
        int id = addFamily(owner, "大家庭");
        join(owner, id, 3, member);
        // The wristband code is "86" followed by a fresh phone number, so it is not reused by
        // other tests.
        int did = ok(call(owner, "device/add", Map.of("family_id", id, "device_id", "86" + newPhone())))
                .getAsJsonObject("data").get("did").getAsInt();
        ok(call(owner, "device/edit", Map.of("did", did, "nick_name", "王奶奶")));
        FamilyActivity big = openFamily("大家庭");
        // As a role 3 member, the account sees the owner's person and two followers: the owner and
        // itself.
        assertTrue(text(big), text(big).contains("关爱人员（1）\n添加\n王奶奶\n关注人员（2）\n"));
        assertEquals(View.GONE, big.findViewById(R.id.btn_del_family).getVisibility());
    }

    @Test
    public void creatorChangesRoleDialsAndRemoves() {
        String owner = loggedIn();
        int id = family(owner, "我的家庭");
        String phone = newPhone();
        String other = signUp(phone);
        join(owner, id, 3, other);

        FamilyActivity family = openFamily("我的家庭");
        tap(root(family), nick(other));
        MemberActivity member = next(MemberActivity.class);
        String shown = text(member);
        assertTrue(shown, shown.contains(nick(other) + "\n由" + nick(owner) + "邀请\n"));
        // The phone shows masked: first three digits, four stars, then digits from index 7, e.g.
        // 13912345678 shows as 139****5678.
        assertTrue(shown.contains(phone.substring(0, 3) + "****" + phone.substring(7)));
        assertTrue(shown.contains("成员"));

        member.findViewById(R.id.v_member_mobile).performClick();
        // Tapping the phone row starts a dial intent with the full number.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + phone, dial.getDataString());

        member.findViewById(R.id.v_member_type).performClick();
        tap(dialog(), "管理员");
        dialog().findViewById(R.id.tv_ui_confirm).performClick();
        waitUntil(() -> "修改成功".equals(lastToast()));
        assertEquals("管理员", ((TextView) member.findViewById(R.id.tv_member_type)).getText().toString());
        // Choosing "管理员" stores role 2 on the server.
        assertEquals(2, typeIn(owner, id, other));

        member.findViewById(R.id.btn_del).performClick();
        assertTrue(screenText(dialog()).contains("移除成员"));
        tap(dialog(), "确定");
        waitUntil(member::isFinishing);
        assertEquals("移除成功", lastToast());
        // After removal the member is no longer listed, so typeIn gives 0.
        assertEquals(0, typeIn(owner, id, other));
    }

    @Test
    public void adminRemovesOnlyMembersAndChangesNoRoles() {
        String owner = signUp(newPhone());
        int id = addFamily(owner, "大家庭");
        String admin = loggedIn();
        String admin2 = signUp(newPhone());
        String member = signUp(newPhone());
        join(owner, id, 2, admin);
        join(owner, id, 2, admin2);
        // The plain member is invited by an admin, not by the owner.
        join(admin, id, 3, member);

        FamilyActivity family = openFamily("大家庭");
        tap(root(family), nick(admin) + "(我)");
        // An admin's own row has no remove button, and neither has the owner's below.
        assertEquals(View.GONE, next(MemberActivity.class).findViewById(R.id.btn_del).getVisibility());

        tap(root(family), nick(owner));
        assertEquals(View.GONE, next(MemberActivity.class).findViewById(R.id.btn_del).getVisibility());

        tap(root(family), nick(admin2));
        MemberActivity other = next(MemberActivity.class);
        assertEquals(View.GONE, other.findViewById(R.id.btn_del).getVisibility());
        other.findViewById(R.id.v_member_type).performClick();
        // For another admin the role row opens no dialog, so no role change can be picked.
        assertEquals(null, ShadowDialog.getLatestDialog());

        tap(root(family), nick(member));
        MemberActivity plain = next(MemberActivity.class);
        // Only a plain member's screen offers removal to an admin.
        assertEquals(View.VISIBLE, plain.findViewById(R.id.btn_del).getVisibility());
        // meanwhile the creator makes that member an admin: the server refuses, the screen stays
        ok(call(owner, "family/member/edit/member", Map.of("family_id", id, "member_id", memberId(member), "type_val", 2)));
        plain.findViewById(R.id.btn_del).performClick();
        tap(dialog(), "确定");
        // The server refuses since the target is now an admin; the toast is awaited because the
        // answer is asynchronous.
        waitUntil(() -> "管理员只能移除普通成员".equals(lastToast()));
        assertFalse(plain.isFinishing());
        // The refused removal leaves the member in the family with role 2.
        assertEquals(2, typeIn(owner, id, member));
    }
}
