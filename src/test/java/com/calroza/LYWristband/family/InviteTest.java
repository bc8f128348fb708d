/*
 * Tests family invitations and roles against the test server. invite() walks the family screen's
 * add-member dialogs to the share card, scan() decodes that card's QR bitmap with ZXing, and
 * scanned() hands the decoded text to the scan screen as if the camera had read it. Tests switch
 * the acting user with actAs before scanning, so one test can play owner, joiner and latecomer in
 * turn. Join requests are approved through the system-notification screen. The server's role rules
 * are checked by calling family endpoints under different tokens and reading the response code.
 */
package com.calroza.LYWristband.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.calroza.LYWristband.R;
import com.calroza.LYWristband.ui.activity.MainActivity;
import com.calroza.LYWristband.ui.activity.ScanActivity;
import com.calroza.LYWristband.ui.activity.family.FamilyActivity;
import com.calroza.LYWristband.ui.activity.family.ShareActivity;
import com.calroza.LYWristband.ui.activity.message.SystemNotificationActivity;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Invitations by QR code and joining by scanning them; join requests approved; the role rules behind them. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InviteTest extends FamilyTestCase {

    /** From the family screen: add a member of this type, invite by QR code; the invitation card. */
    private static ShareActivity invite(FamilyActivity family, String type) {
        // The section header is matched by its text prefix and cut at the first newline, so the
        // row lookup uses the whole header line, including whatever follows the full-width
        // parenthesis. If the prefix is absent, indexOf gives -1 and substring throws.
        String header = text(family).substring(text(family).indexOf("关注人员（"));
        row(root(family), header.substring(0, header.indexOf('\n'))).findViewById(R.id.btn_add).performClick();
        // Each step calls dialog() again because choosing the type and confirming replaces the
        // showing dialog with the share-method dialog.
        tap(dialog(), type);
        dialog().findViewById(R.id.tv_ui_confirm).performClick();
        dialog().findViewById(R.id.tv_share_qrcode).performClick();
        return next(ShareActivity.class);
    }

    /** What a scanner reads from the card's QR code. */
    private static String scan(ShareActivity share) throws Exception {
        ImageView code = share.findViewById(R.id.iv_code);
        // The QR image only appears once the invite code has arrived, so its drawable is null
        // until then.
        waitUntil(() -> code.getDrawable() != null);
        Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
        // getPixels fills a row-major ARGB array of width times height, which is the layout
        // RGBLuminanceSource expects.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // HybridBinarizer turns luminance into black and white. decode throws when no code is
        // found, which fails the test rather than returning null.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    /**
     * Builds a ZXing Result with no raw bytes or result points and passes it to the scan callback,
     * so no camera is involved.
     */
    private static ScanActivity scanned(String content) {
        ScanActivity scan = launch(ScanActivity.class);
        scan.onScanResultCallback(new Result(content, null, null, BarcodeFormat.QR_CODE));
        waitUntil(() -> true);
        return scan;
    }

    @Test
    public void inviteByQrCodeSaveCardAndJoinByScanning() throws Exception {
        String owner = loggedIn();
        int id = family(owner, "我的家庭");
        ShareActivity share = invite(openFamily("我的家庭"), "管理员");
        String content = scan(share);
        // A decoded invite must be a share URL of type invite that carries a code.
        assertTrue(content, content.startsWith("https://share.example/app/invite.html?type=invite&code="));

        // Granting both storage permissions first lets saving the card reach its save path, which
        // the toast then confirms.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        share.findViewById(R.id.v_save_img).performClick();
        waitUntil(() -> "已保存到相册".equals(lastToast()));

        String joiner = signUp(newPhone());
        actAs(joiner);
        // The joiner's scan closes the scan screen. typeIn gives 2, the admin type chosen in the
        // dialog.
        ScanActivity scan = scanned(content);
        waitUntil(scan::isFinishing);
        assertEquals("已加入家庭我的家庭", lastToast());
        assertEquals(2, typeIn(owner, id, joiner));
        // The second member row is expected to be the joiner's, and its msg names the inviting
        // owner's nickname.
        JsonObject row = ok(call(owner, "family/data", Map.of("family_id", id))).getAsJsonObject("data")
                .getAsJsonArray("family_member").get(1).getAsJsonObject();
        assertEquals("由" + nick(owner) + "邀请", row.get("msg").getAsString());
    }

    @Test
    public void expiredOrUsedInvitationRefused() throws Exception {
        String owner = loggedIn();
        String content = scan(invite(openFamily("我的家庭"), "成员"));
        String joiner = signUp(newPhone());
        actAs(joiner);
        // The first scan joins as 成员. The second scan by the same joiner is refused as already in
        // the family.
        scanned(content);
        waitUntil(() -> "已加入家庭我的家庭".equals(lastToast()));
        ScanActivity again = scanned(content);
        waitUntil(() -> "您已在该家庭中".equals(lastToast()));

        // After expireInvites, a third new user scanning the same code gets the expired message.
        server.expireInvites();
        actAs(signUp(newPhone()));
        ScanActivity late = scanned(content);
        waitUntil(() -> "邀请已过期".equals(lastToast()));
        // Neither refused scan closes its scan screen, unlike the successful join.
        assertTrue(!late.isFinishing() && !again.isFinishing());
        // The joiner keeps type 3, the 成员 type picked when inviting.
        assertEquals(3, typeIn(owner, family(owner, "我的家庭"), joiner));
    }

    @Test
    public void adminMayInviteOnlyMembers() throws Exception {
        String owner = signUp(newPhone());
        int id = addFamily(owner, "大家庭");
        String admin = loggedIn();
        // The logged-in user joins as type 2, so the family screen is driven as an admin, not the
        // creator.
        join(owner, id, 2, admin);
        FamilyActivity family = openFamily("大家庭");
        ShareActivity refused = invite(family, "管理员");
        // Asking for an admin invitation as an admin shows the retry error text, and no QR image
        // is ever set.
        waitUntil(() -> text(refused).contains("请求出错，点击重试"));
        ImageView none = refused.findViewById(R.id.iv_code);
        assertEquals(null, none.getDrawable());
        // The same admin may still invite plain members.
        assertTrue(scan(invite(family, "成员")).contains("code="));
    }

    @Test
    public void approveJoinRequestFromMessages() {
        String owner = loggedIn();
        int id = family(owner, "我的家庭");
        String applicant = signUp(newPhone());
        // The applicant applies through the server while the owner is the logged-in user who sees
        // the request.
        ok(call(applicant, "family/member/apply/family", Map.of("family_id", id)));

        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.tv_home_tab_message).performClick();
        tap(root(main), "系统通知");
        SystemNotificationActivity notes = next(SystemNotificationActivity.class);
        String request = nick(applicant) + "申请进入家庭我的家庭";
        // The list row shows the request text with 同意 on the next line while it is pending, and
        // 已同意 once approved.
        waitUntil(() -> text(notes).contains(request + "\n同意"));

        tap(root(notes), request);
        // Picking 管理员 in the approval dialog decides the role, and typeIn confirms it as 2.
        tap(dialog(), "管理员");
        dialog().findViewById(R.id.tv_ui_confirm).performClick();
        waitUntil(() -> text(notes).contains(request + "\n已同意"));
        assertEquals(2, typeIn(owner, id, applicant));

        // a handled request is not handled twice
        tap(root(notes), request);
        // Confirming again without picking a type is refused by the server, and the role stays 2.
        dialog().findViewById(R.id.tv_ui_confirm).performClick();
        waitUntil(() -> "申请不存在或已处理".equals(lastToast()));
        assertEquals(2, typeIn(owner, id, applicant));
    }

    @Test
    public void requestsReachOnlyCreatorAndAdmins() {
        String owner = signUp(newPhone());
        int id = addFamily(owner, "大家庭");
        String member = loggedIn();
        // The logged-in user is a plain member (type 3), so requests must not reach them.
        join(owner, id, 3, member);
        String applicant = signUp(newPhone());
        ok(call(applicant, "family/member/apply/family", Map.of("family_id", id)));
        // A second application for the same family is answered with the already-applied message.
        assertEquals("已申请，请等待管理员审核",
                call(applicant, "family/member/apply/family", Map.of("family_id", id)).get("msg").getAsString());

        SystemNotificationActivity notes = launch(SystemNotificationActivity.class);
        // The member's notification screen shows only the empty placeholder.
        waitUntil(() -> text(notes).contains("暂无数据"));
        // The member is refused with 403 even when agreeing directly through the endpoint.
        JsonObject refused = call(member, "family/member/agree/apply",
                Map.of("family_id", id, "member_id", memberId(applicant), "type_val", 3));
        assertEquals(403, refused.get("code").getAsInt());
        // The owner has exactly one system message, so the repeated application added no second
        // notification.
        assertEquals(1, ok(call(owner, "message/system", Map.of())).getAsJsonArray("data").size());
    }

    @Test
    public void rolesRulesOnTheServer() {
        String owner = signUp(newPhone());
        int id = addFamily(owner, "大家庭");
        String admin = signUp(newPhone());
        String admin2 = signUp(newPhone());
        String member = signUp(newPhone());
        join(owner, id, 2, admin);
        join(owner, id, 2, admin2);
        join(admin, id, 3, member);
        // The owner's member id is looked up once because the creator case below is called
        // directly, not through edit().
        int ownerId = memberId(owner);

        // only the creator changes roles; admins remove only plain members; nobody removes the creator
        assertEquals(403, edit(admin, id, member, 2));
        // An admin may not remove another admin (type_val 0).
        assertEquals(403, edit(admin, id, admin2, 0));
        // Nor may an admin remove the creator.
        assertEquals(403, call(admin, "family/member/edit/member", Map.of("family_id", id, "member_id", ownerId, "type_val", 0))
                .get("code").getAsInt());
        // A plain member may neither rename the family nor ask for an invite code.
        assertEquals(403, call(member, "family/edit", Map.of("family_id", id, "family_name", "x")).get("code").getAsInt());
        assertEquals(403, call(member, "family/member/invite/code", Map.of("family_id", id, "type", 3)).get("code").getAsInt());
        // Code 0 means accepted: the admin removes the plain member, then the creator demotes
        // admin2 to 3 and removes it.
        assertEquals(0, edit(admin, id, member, 0));
        assertEquals(0, edit(owner, id, admin2, 3));
        assertEquals(0, edit(owner, id, admin2, 0));

        // a person's only family is kept: neither deleted nor left
        String alone = signUp(newPhone());
        // A newly signed-up user already has a family named 我的家庭, and deleting it, their only
        // family, is refused with this message.
        assertEquals("至少需要保留一个家庭",
                call(alone, "family/del", Map.of("family_id", family(alone, "我的家庭"))).get("msg").getAsString());
        // the creator deleting the family: the admin is left with a family of its own
        ok(call(owner, "family/del", Map.of("family_id", id)));
        // family() gives 0 when the user has no family of that name, and a positive id when they
        // do.
        assertEquals(0, family(admin, "大家庭"));
        assertTrue(family(admin, "我的家庭") > 0);
    }

    /**
     * Sends a role change for the member behind the who token and returns only the response code:
     * 0 when accepted, 403 when refused.
     */
    private static int edit(String token, int familyId, String who, int typeVal) {
        return call(token, "family/member/edit/member",
                Map.of("family_id", familyId, "member_id", memberId(who), "type_val", typeVal)).get("code").getAsInt();
    }
}
