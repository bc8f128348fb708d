/*
 * Checks the refusals around adding persons and devices, both on screen and at the server. It
 * covers empty or malformed device codes, a device already bound in the user's own family, a
 * repeated join request, a member with auth 3 who can only view, the purchase lookup by phone
 * number, and bad or expired invitations. Each test signs users up against the test server and
 * opens the screen under test with launch. Refusals that follow a server answer arrive off the
 * main thread, so those toasts are awaited with waitUntil; the others are asserted right after the
 * click.
 */
package com.calroza.LYWristband.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.calroza.LYWristband.R;
import com.calroza.LYWristband.ui.activity.ScanActivity;
import com.calroza.LYWristband.ui.activity.device.DeviceActivity;
import com.calroza.LYWristband.ui.activity.device.DeviceConnectFailedActivity;
import com.calroza.LYWristband.ui.activity.device.DeviceIDListActivity;
import com.calroza.LYWristband.ui.activity.device.DeviceInfoActivity;
import com.calroza.LYWristband.ui.activity.device.DeviceInputAddActivity;
import com.calroza.LYWristband.ui.activity.device.DevicePhoneAddActivity;
import com.calroza.LYWristband.ui.dialog.WatchNumberDialog;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules and refusals the person/device jobs rest on: member types, bound devices, bad input. */
public class DeviceRulesTest extends DeviceTestCase {

    /**
     * Explicit intent on the test application context; callers add the extras each screen reads.
     */
    static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /**
     * Skips the camera: the text goes straight to onScanResultCallback as a QR result. The single
     * waitUntil pass idles the main looper once, so work posted by the callback runs.
     */
    static ScanActivity scan(String text) {
        ScanActivity scan = launch(ScanActivity.class, intent(ScanActivity.class).putExtra("family_id", 0));
        scan.onScanResultCallback(new Result(text, null, null, BarcodeFormat.QR_CODE));
        waitUntil(() -> true);
        return scan;
    }

    @Test
    public void emptyOrMalformedDeviceCodeIsRefused() {
        String me = loggedIn();
        DeviceInputAddActivity input = launch(DeviceInputAddActivity.class,
                intent(DeviceInputAddActivity.class).putExtra("family_id", homeFamily(me)));
        // The toast is asserted right after the click, so refusing an empty field takes no server
        // round trip.
        input.findViewById(R.id.btn_next).performClick();
        assertEquals("请输入绑定设备码", lastToast());
        ((EditText) input.findViewById(R.id.et_device_code)).setText("12-34");
        input.findViewById(R.id.btn_next).performClick();
        // This refusal is awaited instead of asserted at once, so it may follow a server answer.
        waitUntil(() -> "设备码不正确".equals(lastToast()));
        assertFalse(input.isFinishing());

        // Clears the earlier toast with the same text, which would otherwise satisfy the next wait
        // before the scan is refused.
        ShadowToast.reset();
        ScanActivity scan = scan("not a code");
        waitUntil(() -> "设备码不正确".equals(lastToast()));
        assertFalse(scan.isFinishing());
    }

    @Test
    public void deviceAlreadyBoundInOwnFamilyIsRefused() {
        String me = loggedIn();
        String imei = newImei();
        // Binds the device to a person in this user's family; scanning the same IMEI must then
        // name that person in the refusal.
        addPerson(me, "阿姨", imei);
        ScanActivity scan = scan(imei);
        waitUntil(() -> "该设备已绑定在「阿姨」上".equals(lastToast()));
        assertFalse(scan.isFinishing());
    }

    @Test
    public void joinRequestIsSentOnceAndNotForOwnFamily() {
        // This user only exists at the server. loggedIn then makes a second user the app's
        // session.
        String owner = signUp(newPhone());
        addPerson(owner, "表哥", newImei());
        loggedIn();
        DeviceConnectFailedActivity failed = launch(DeviceConnectFailedActivity.class,
                intent(DeviceConnectFailedActivity.class).putExtra("family_id", homeFamily(owner)).putExtra("nickname", "表哥"));
        failed.findViewById(R.id.btn_apply_add).performClick();
        // A finishing screen is how the first request shows success.
        waitUntil(failed::isFinishing);
        DeviceConnectFailedActivity again = launch(DeviceConnectFailedActivity.class,
                intent(DeviceConnectFailedActivity.class).putExtra("family_id", homeFamily(owner)));
        // The same family a second time is refused while the screen stays open.
        again.findViewById(R.id.btn_apply_add).performClick();
        waitUntil(() -> "已申请，请等待管理员审核".equals(lastToast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void plainMemberCanOnlyLook() {
        String owner = signUp(newPhone());
        int did = addPerson(owner, "老爷", newImei());
        String me = loggedIn();
        // Membership type 3 gives auth 3, which device/auth confirms before the screens are
        // checked.
        join(owner, homeFamily(owner), 3, me);
        assertEquals(3, ok(call(me, "device/auth", Map.of("did", did))).get("data").getAsInt());

        DeviceInfoActivity info = launch(DeviceInfoActivity.class, intent(DeviceInfoActivity.class).putExtra("did", did).putExtra("first", false));
        EditText nick = info.findViewById(R.id.et_nickname);
        // The person loads after a server answer; only then is the name filled in and the field
        // disabled.
        waitUntil(() -> !nick.isEnabled() && "老爷".equals(nick.getText().toString()));
        assertEquals(View.GONE, info.findViewById(R.id.v_next).getVisibility());
        info.findViewById(R.id.v_sex).performClick();
        assertEquals(info.getString(R.string.no_permission_modify), lastToast());

        DeviceActivity device = launch(DeviceActivity.class, intent(DeviceActivity.class).putExtra("did", did).putExtra("now_member_auth", 3));
        waitUntil(() -> "老爷".equals(((EditText) device.findViewById(R.id.et_nickname)).getText().toString()));
        assertFalse(device.findViewById(R.id.et_nickname).isEnabled());

        // The SIM-number dialog opened with auth 3 must disable its field and refuse confirm with
        // the same no-permission text.
        WatchNumberDialog.Builder sim = new WatchNumberDialog.Builder(device).setPhone("").setNowMemberAuth(3);
        sim.show();
        assertFalse(((EditText) sim.findViewById(R.id.et_mobile)).isEnabled());
        sim.findViewById(R.id.tv_ui_confirm).performClick();
        assertEquals(device.getString(R.string.no_permission_modify), lastToast());

        // The server enforces the same rule: an edit and a device add both come back with code
        // 403, and the member's type-1 family list still holds exactly one entry.
        JsonObject refused = call(me, "device/edit", Map.of("did", did, "nick_name", "改名"));
        assertEquals(403, refused.get("code").getAsInt());
        assertEquals(403, call(me, "device/add", Map.of("family_id", homeFamily(owner), "device_id", newImei())).get("code").getAsInt());
        assertEquals(1, ok(call(me, "family/list", Map.of("type", 1))).getAsJsonArray("data").size());
    }

    @Test
    public void phoneNumberPathChecksNumberOrderAndSelection() {
        loggedIn();
        DevicePhoneAddActivity byPhone = launch(DevicePhoneAddActivity.class);
        EditText phone = byPhone.findViewById(R.id.et_phone);
        // Ten digits are rejected locally with the input-error text before any request.
        phone.setText("1391234567");
        byPhone.findViewById(R.id.btn_next).performClick();
        assertEquals(byPhone.getString(R.string.common_phone_input_error), lastToast());
        phone.setText(newPhone());
        byPhone.findViewById(R.id.btn_next).performClick();
        waitUntil(() -> "该手机号没有购买记录".equals(lastToast()));
        // After the no-purchase refusal, no further screen was started.
        assertNull(org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        String number = newPhone();
        // Records a purchase for this number, so the ID list has a row to copy. The next button
        // still refuses while no row is selected.
        server.addDeviceOrder(number, newImei());
        DeviceIDListActivity ids = launch(DeviceIDListActivity.class, intent(DeviceIDListActivity.class).putExtra("phone", number));
        waitUntil(() -> text(ids).contains("复制"));
        ids.findViewById(R.id.btn_next).performClick();
        assertEquals("请选择一项，在进行操作", lastToast());
    }

    @Test
    public void badOrExpiredInvitationIsRefused() {
        String owner = signUp(newPhone());
        loggedIn();
        // A code that cannot be parsed is refused at once, without waiting for the server.
        scan("https://share.example/app/invite.html?type=invite&code=%%%");
        assertEquals("无效的二维码", lastToast());

        int familyId = homeFamily(owner);
        String code = ok(call(owner, "family/member/invite/code", Map.of("family_id", familyId, "type", 3)))
                .getAsJsonObject("data").get("invite_code").getAsString();
        // Makes the server treat the invite just issued as expired.
        server.expireInvites();
        int ownerId = call(owner, "user/info", Map.of()).getAsJsonObject("data").get("member_id").getAsInt();
        // Joins family id, family name, invite code and owner member id between ### separators,
        // then Base64-encodes the result.
        String b64 = java.util.Base64.getEncoder().encodeToString(
                ("###" + familyId + "###我的家庭###" + code + "###" + ownerId + "###").getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // Rotates the Base64 text by half its length; for a 40-character string, characters 20–39
        // come before 0–19. Because the expiry toast is expected rather than the invalid-code one,
        // the scanner must read this rotated form.
        String swapped = b64.substring(b64.length() / 2) + b64.substring(0, b64.length() / 2);
        ScanActivity scan = scan("https://share.example/app/invite.html?type=invite&code=" + swapped);
        waitUntil(() -> "邀请已过期".equals(lastToast()));
        assertFalse(scan.isFinishing());
        // The expired invite added no one: the family still has a single member.
        assertTrue(ok(call(owner, "family/data", Map.of("family_id", familyId))).getAsJsonObject("data")
                .getAsJsonArray("family_member").size() == 1);
    }
}
