/*
 * Drives the app's screens under Robolectric to add, edit, unbind and inspect monitored persons
 * and their wristbands, then checks each outcome by calling the server API directly with the same
 * account's token. A test sets up accounts with loggedIn or signUp and often seeds a person
 * through addPerson. It then launches an activity, taps views or visible text, and follows each
 * started screen with next or awaitNext. The helpers qr and mine build a scan result and reach the
 * Mine tab. Server answers are unwrapped with ok, which fails unless their code is 0. Fresh device
 * codes from newImei keep one test's wristbands apart from another's.
 */
package com.calroza.LYWristband.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calroza.LYWristband.R;
import com.calroza.LYWristband.ui.activity.BrowserCustomActivity;
import com.calroza.LYWristband.ui.activity.DeviceCalendarActivity;
import com.calroza.LYWristband.ui.activity.DeviceDetailsActivity;
import com.calroza.LYWristband.ui.activity.MainActivity;
import com.calroza.LYWristband.ui.activity.ScanActivity;
import com.calroza.LYWristband.ui.activity.device.DeviceActivity;
import com.calroza.LYWristband.ui.activity.device.DeviceAddActivity;
import com.calroza.LYWristband.ui.activity.device.DeviceConnectFailedActivity;
import com.calroza.LYWristband.ui.activity.device.DeviceConnectingActivity;
import com.calroza.LYWristband.ui.activity.device.DeviceIDListActivity;
import com.calroza.LYWristband.ui.activity.device.DeviceInfoActivity;
import com.calroza.LYWristband.ui.activity.device.DeviceInputAddActivity;
import com.calroza.LYWristband.ui.activity.device.DeviceMonitorSettingActivity;
import com.calroza.LYWristband.ui.activity.device.DevicePhoneAddActivity;
import com.calroza.LYWristband.ui.activity.device.DeviceTypeActivity;
import com.calroza.LYWristband.ui.activity.device.FamilySelectActivity;
import com.calroza.LYWristband.ui.activity.device.FamilySelectDeviceAddActivity;
import com.calroza.LYWristband.ui.activity.device.UnbindActivity;
import com.calroza.LYWristband.ui.activity.family.FamilyActivity;
import com.calroza.LYWristband.ui.activity.family.FamilyApplyAddActivity;
import com.calroza.LYWristband.ui.activity.family.ShareActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.king.zxing.util.CodeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Persons and their wristbands, from the app's start against the backend stand-in. */
public class DeviceTest extends DeviceTestCase {

    /**
     * Wraps the text as a QR_CODE zxing Result with no raw bytes or result points, the type
     * ScanActivity.onScanResultCallback takes, so a scan is simulated without a camera.
     */
    static Result qr(String text) {
        return new Result(text, null, null, BarcodeFormat.QR_CODE);
    }

    /** The Mine tab of the main screen, once it shows the person. */
    static MainActivity mine(String nick) {
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.tv_home_tab_mine).performClick();
        // The person card loads after the tab opens, so this waits for both the nick and the
        // "解除绑定" entry; callers tap entries of that card right after.
        waitUntil(() -> text(main).contains(nick) && find(root(main), "解除绑定") != null);
        return main;
    }

    @Test
    public void healthDetailsAndCalendarFromHomeBanner() {
        String me = loggedIn();
        int did = addPerson(me, "爷爷", newImei());
        // Server sample times are in seconds, so now is in seconds here; the two heart samples
        // below sit 120 s and 60 s before it, with rates 72 and 75.
        long now = System.currentTimeMillis() / 1000;
        server.upload(did, "heart", List.of(Map.of("time", now - 120, "heart_rate", 72), Map.of("time", now - 60, "heart_rate", 75)));

        MainActivity main = launch(MainActivity.class);
        waitUntil(() -> text(main).contains("爷爷"));
        // v_click is the home banner of the person; tapping it opens the details screen hosting a
        // WebView.
        main.findViewById(R.id.v_click).performClick();
        DeviceDetailsActivity details = next(DeviceDetailsActivity.class);
        WebView web = details.findViewById(R.id.browserView);
        // The page is chosen by the hash route at the end of the loaded URL, so only that suffix
        // is checked.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("#/personalDetails"));
        assertTrue(text(details).contains("爷爷健康信息"));
        // The heart sync flag is kept in MMKV per did; waiting for it makes the queries below run
        // after the uploaded samples have been synced.
        waitUntil(() -> com.tencent.mmkv.MMKV.defaultMMKV().getBoolean("SP_HEART_SYNC_FINISHED_" + did, false));

        // The day string for getHeartData is the local date of the later sample, in the yyyy-MM-dd
        // form.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date((now - 60) * 1000));
        // The range is in milliseconds: for now = 1,000,000 s, dayStart = 1,000,000,000 −
        // 86,400,000 = 913,600,000 ms, and endTime adds 1000 ms past now, so both samples fall
        // inside.
        long dayStart = now * 1000 - 86_400_000L;
        // getData and getHeartData are called as plain Java methods with JSON strings, not through
        // the WebView.
        String marks = details.getData("{\"startTime\":" + dayStart + ",\"endTime\":" + (now * 1000 + 1000) + "}");
        // The returned string is the assertion message, so a failure shows what came back.
        assertTrue(marks, marks.contains("\"heart\":[{"));
        String chart = details.getHeartData("{\"time\":\"" + today + "\"}");
        assertTrue(chart, chart.contains("\"normal\":[{"));

        // The calendar screen is reached from the details screen and is asked the same range, so
        // it must report the same heart marks.
        details.findViewById(R.id.btn_calendar).performClick();
        DeviceCalendarActivity calendar = next(DeviceCalendarActivity.class);
        assertTrue(shadowOf((WebView) calendar.findViewById(R.id.browserView)).getLastLoadedUrl().endsWith("#/personalDetails/calendar"));
        assertTrue(calendar.getData("{\"startTime\":" + dayStart + ",\"endTime\":" + (now * 1000 + 1000) + "}").contains("\"heart\":[{"));
    }

    @Test
    public void addByTypingTheDeviceId() {
        String me = loggedIn();
        String imei = newImei();
        // "添加监测人员" is an item of the Home tab's popup menu, opened by homeMenu.
        homeMenu("添加监测人员");
        DeviceAddActivity add = next(DeviceAddActivity.class);
        // Typing a code goes add screen, then device type, then the input screen; each step is the
        // activity the previous tap started.
        tap(root(add), "输入添加");
        DeviceTypeActivity types = next(DeviceTypeActivity.class);
        tap(root(types), "智能手表");
        DeviceInputAddActivity input = next(DeviceInputAddActivity.class);
        ((EditText) input.findViewById(R.id.et_device_code)).setText(imei);
        input.findViewById(R.id.btn_next).performClick();
        FamilySelectActivity select = next(FamilySelectActivity.class);
        // The family list arrives from the server; confirming before "我的家庭" shows would confirm
        // with nothing listed.
        waitUntil(() -> text(select).contains("我的家庭"));
        select.findViewById(R.id.btn_confirm).performClick();
        // The selection screen closes once the add is done; only then is the info screen taken as
        // the next one started.
        waitUntil(select::isFinishing);
        DeviceInfoActivity info = next(DeviceInfoActivity.class);
        // On this first visit after adding, the info screen's button reads "下一步".
        assertEquals("下一步", ((TextView) info.findViewById(R.id.btn_next)).getText().toString());

        // The result is checked on the server: the first row of home/index's device_list is the
        // new code, with status 1.
        JsonObject row = ok(call(me, "home/index", Map.of())).getAsJsonObject("data").getAsJsonArray("device_list").get(0).getAsJsonObject();
        assertEquals(imei, row.get("device_id").getAsString());
        assertEquals(1, row.get("status").getAsInt());
    }

    @Test
    public void addByScanningTheDeviceCode() {
        String me = loggedIn();
        String imei = newImei();
        homeMenu("扫一扫");
        ScanActivity scan = next(ScanActivity.class);
        // onScanResultCallback returns true for this device code; the scan screen then finishes
        // and the family selection follows as in typing.
        assertTrue(scan.onScanResultCallback(qr(imei)));
        waitUntil(scan::isFinishing);
        FamilySelectActivity select = next(FamilySelectActivity.class);
        waitUntil(() -> text(select).contains("我的家庭"));
        select.findViewById(R.id.btn_confirm).performClick();
        waitUntil(select::isFinishing);
        next(DeviceInfoActivity.class);
        assertEquals(imei, ok(call(me, "home/index", Map.of())).getAsJsonObject("data").getAsJsonArray("device_list")
                .get(0).getAsJsonObject().get("device_id").getAsString());
    }

    @Test
    public void scanningAFamilyInvitationJoinsThatFamily() {
        // The owner is a second account whose home family the invitation is for.
        String owner = signUp(newPhone());
        int familyId = homeFamily(owner);
        // The app runs as the owner so the share card is built from the owner's session.
        actAs(owner);
        Intent share = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("family_id", familyId).putExtra("family_name", "我的家庭").putExtra("member_type", 3);
        ShareActivity card = launch(ShareActivity.class, share);
        ImageView code = card.findViewById(R.id.iv_code);
        // The QR image is set after loading, so the test waits for a BitmapDrawable before reading
        // it.
        waitUntil(() -> code.getDrawable() instanceof BitmapDrawable);
        // The rendered bitmap is decoded back with CodeUtils, so the test scans exactly what the
        // card shows.
        String text = CodeUtils.parseQRCode(((BitmapDrawable) code.getDrawable()).getBitmap());
        assertNotNull(text);

        // The scanning account is the one loggedIn returns.
        String me = loggedIn();
        ScanActivity scan = launch(ScanActivity.class);
        scan.onScanResultCallback(qr(text));
        waitUntil(scan::isFinishing);
        assertEquals("已加入家庭我的家庭", lastToast());
        JsonArray families = ok(call(me, "family/list", Map.of())).getAsJsonArray("data");
        // Two families: the account's own home family plus the one joined by scanning.
        assertEquals(2, families.size());
    }

    @Test
    public void addThroughTheBuyingPhoneNumber() {
        String me = loggedIn();
        String phone = newPhone(), imei = newImei();
        // The server records an order tying this phone to this code, so the phone lookup lists the
        // code.
        server.addDeviceOrder(phone, imei);
        DevicePhoneAddActivity byPhone = launch(DevicePhoneAddActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DevicePhoneAddActivity.class).putExtra("from", "mine"));
        ((EditText) byPhone.findViewById(R.id.et_phone)).setText(phone);
        byPhone.findViewById(R.id.btn_next).performClick();
        // The list screen starts only after the lookup answers, so awaitNext waits for a started
        // activity first.
        DeviceIDListActivity ids = awaitNext(DeviceIDListActivity.class);
        tap(root(ids), imei);
        ids.findViewById(R.id.btn_next).performClick();
        FamilySelectDeviceAddActivity families = next(FamilySelectDeviceAddActivity.class);
        // Choosing the family row starts the connecting screen, which closes itself when the add
        // finishes.
        tap(root(families), "我的家庭");
        DeviceConnectingActivity connecting = next(DeviceConnectingActivity.class);
        waitUntil(connecting::isFinishing);
        next(DeviceInfoActivity.class);
        assertEquals(imei, ok(call(me, "home/index", Map.of())).getAsJsonObject("data").getAsJsonArray("device_list")
                .get(0).getAsJsonObject().get("device_id").getAsString());
    }

    @Test
    public void deviceOfAnotherFamilyLeadsToAJoinRequest() {
        String owner = signUp(newPhone());
        String imei = newImei();
        // The wristband already belongs to a person in the owner's family, so a different account
        // scanning it cannot add it outright.
        addPerson(owner, "外公", imei);
        loggedIn();
        ScanActivity scan = launch(ScanActivity.class);
        scan.onScanResultCallback(qr(imei));
        waitUntil(scan::isFinishing);
        DeviceConnectFailedActivity failed = next(DeviceConnectFailedActivity.class);
        // The failed screen names the owner's person, so the scanner sees whose wristband it is.
        assertTrue(text(failed).contains("外公"));
        tap(root(failed), "申请添加");
        waitUntil(failed::isFinishing);
        FamilyApplyAddActivity sent = next(FamilyApplyAddActivity.class);
        assertTrue(text(sent).contains("申请已发送"));
        // The request lands in the owner's system messages: exactly one, with is_agree still 0.
        JsonArray requests = ok(call(owner, "message/system", Map.of())).getAsJsonArray("data");
        assertEquals(1, requests.size());
        assertEquals(0, requests.get(0).getAsJsonObject().get("is_agree").getAsInt());
    }

    @Test
    public void profileThenMeasurementPlan() {
        String me = loggedIn();
        int did = addPerson(me, "奶奶", newImei());
        // first=true and now_member_auth 0 open the info screen as right after adding; its save
        // then leads on to the monitor settings.
        DeviceInfoActivity info = launch(DeviceInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), DeviceInfoActivity.class)
                .putExtra("did", did).putExtra("now_member_auth", 0).putExtra("first", true));
        EditText nick = info.findViewById(R.id.et_nickname);
        // The nick field fills from the server; editing only once it shows the seeded nick keeps
        // the edit from being made before that load.
        waitUntil(() -> "奶奶".equals(nick.getText().toString()));
        nick.setText("姥姥");
        info.findViewById(R.id.v_sex).performClick();
        // Picking "女" and confirming sets sex, which the server stores as 2.
        tap(dialog(), "女");
        dialog().findViewById(R.id.tv_ui_confirm).performClick();
        info.findViewById(R.id.v_height).performClick();
        // Confirming the height dialog untouched takes its preset value, which the field shows as
        // "170 厘米" and the server stores as 170.
        dialog().findViewById(R.id.tv_ui_confirm).performClick();
        assertEquals("170 厘米", ((TextView) info.findViewById(R.id.tv_height)).getText().toString());
        info.findViewById(R.id.v_urgent_info).performClick();
        ((EditText) info.findViewById(R.id.et_urgent_name)).setText("王小明");
        info.findViewById(R.id.btn_next).performClick();
        // The save goes to the server and the screen closes; the stored fields are then read back
        // with device/data.
        waitUntil(info::isFinishing);

        JsonObject p = person(me, did);
        assertEquals("姥姥", p.get("nick_name").getAsString());
        assertEquals(2, p.get("sex").getAsInt());
        assertEquals(170, p.get("height").getAsInt());
        assertEquals("王小明", p.getAsJsonObject("device_user_urgent_info").get("name").getAsString());

        DeviceMonitorSettingActivity plan = next(DeviceMonitorSettingActivity.class);
        waitUntil(() -> text(plan).contains("睡眠设置"));
        // The plan screen's text must hold the four measurement rows with their on and off states
        // in exactly this order.
        assertTrue(text(plan), text(plan).contains("心率测量\n已开启\n体温测量\n已开启\n血压测量\n已关闭\n睡眠设置\n已开启\n"));
    }

    @Test
    public void renameThenDeletePersonInFamily() {
        String me = loggedIn();
        int did = addPerson(me, "大伯", newImei());
        DeviceActivity device = launch(DeviceActivity.class, new Intent(RuntimeEnvironment.getApplication(), DeviceActivity.class)
                .putExtra("family_id", homeFamily(me)).putExtra("did", did).putExtra("now_member_auth", 1));
        EditText nick = device.findViewById(R.id.et_nickname);
        waitUntil(() -> "大伯".equals(nick.getText().toString()));
        nick.setText("二伯");
        // Nick edits are sent after a quiet second, so 1100 ms of idle time lets the edit go out
        // before the server is polled.
        idleFor(1100);
        waitUntil(() -> "二伯".equals(person(me, did).get("nick_name").getAsString()));

        tap(root(device), "删除");
        tap(dialog(), "确定");
        waitUntil(device::isFinishing);
        assertEquals("删除成功", lastToast());
        // A deleted person answers device/data with code 404, so the call is made without ok.
        assertEquals(404, call(me, "device/data", Map.of("did", did)).get("code").getAsInt());
    }

    @Test
    public void familyPersonRowOpensThePerson() {
        String me = loggedIn();
        addPerson(me, "三叔", newImei());
        FamilyActivity family = launch(FamilyActivity.class, new Intent(RuntimeEnvironment.getApplication(), FamilyActivity.class)
                .putExtra("family_id", homeFamily(me)).putExtra("family_name", "我的家庭").putExtra("family_size", 1));
        tap(root(family), "三叔");
        DeviceActivity device = next(DeviceActivity.class);
        // "心率测量" shows once the person's settings have loaded on the opened screen.
        waitUntil(() -> text(device).contains("心率测量"));
    }

    @Test
    public void unbindFromMineTab() {
        String me = loggedIn();
        String imei = newImei();
        int did = addPerson(me, "二姨", imei);
        // Height is set to 165 beforehand to check that unbinding leaves the other fields as they
        // were.
        ok(call(me, "device/edit", Map.of("did", did, "height", 165)));
        MainActivity main = mine("二姨");
        tap(root(main), "解除绑定");
        UnbindActivity unbind = next(UnbindActivity.class);
        unbind.findViewById(R.id.btn_unbind).performClick();
        tap(dialog(), "确定");
        waitUntil(unbind::isFinishing);
        assertEquals("解除绑定成功", lastToast());
        // Robolectric does not hand the unbind screen's result to the main screen by itself, so
        // the result code and intent are passed on by hand, as on return from that screen.
        shadowOf(main).receiveResult(unbind.getIntent(), shadowOf(unbind).getResultCode(), shadowOf(unbind).getResultIntent());
        // The card line "设备号：" plus the code goes away once the tab has reloaded without the
        // wristband.
        waitUntil(() -> !text(main).contains("设备号：" + imei));
        JsonObject p = person(me, did);
        // Unbinding moves status from 1, as after adding, to 2.
        assertEquals(2, p.get("status").getAsInt());
        assertEquals(165, p.get("height").getAsInt());   // fields sent as 0 stay unchanged
        // device/check on the code now reports is_add 1.
        assertEquals(1, ok(call(me, "device/check", Map.of("device_id", imei))).getAsJsonObject("data").get("is_add").getAsInt());
    }

    @Test
    public void watchSimNumberFromMineTab() {
        String me = loggedIn();
        int did = addPerson(me, "小姨", newImei());
        MainActivity main = mine("小姨");
        tap(root(main), "手表号码");
        EditText number = dialog().findViewById(R.id.et_mobile);
        // The number field opens enabled for this account, so it can be typed into.
        assertTrue(number.isEnabled());
        number.setText("13912345678");
        dialog().findViewById(R.id.tv_ui_confirm).performClick();
        // The number is saved through the server before the toast shows; the stored value is then
        // read from more/index's device_list.
        waitUntil(() -> "手表号码设置成功".equals(lastToast()));
        assertEquals("13912345678", ok(call(me, "more/index", Map.of())).getAsJsonObject("data").getAsJsonArray("device_list")
                .get(0).getAsJsonObject().get("phone").getAsString());
    }

    @Test
    public void vipButtonAndAddressBookOpenTheirPages() {
        String me = loggedIn();
        int did = addPerson(me, "舅舅", newImei());
        MainActivity main = mine("舅舅");
        tap(root(main), "立即开通");
        // Each entry opens the browser screen; its extras are read as text, so the test checks for
        // the URL within them.
        String vip = next(BrowserCustomActivity.class).getIntent().getExtras().toString();
        // The renewal route carries the person's did and nick in its query.
        assertTrue(vip, vip.contains("#/member/renewal?did=" + did + "&nick_name=舅舅"));
        tap(root(main), "通讯录");
        String book = next(BrowserCustomActivity.class).getIntent().getExtras().toString();
        // The address book route carries the did and auth=1.
        assertTrue(book, book.contains("#/more/addressBook?did=" + did + "&auth=1"));
    }
}
