/*
 * Tests the message screens for the one monitored person set up by MessageTestCase.person.
 * Temperature uploads become alerts, server hooks add shipping notices and device dynamics, and a
 * festival added for today becomes a greeting. Each test launches a screen, polls its text, taps
 * rows, and checks the intent started or the dialog shown. started() pops one queued intent per
 * call, so the checks follow the order of the taps. Paging is checked by counting adapter rows as
 * the list is scrolled to its top.
 */
package com.calroza.LYWristband.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calroza.LYWristband.R;
import com.calroza.LYWristband.ui.activity.BrowserCustomActivity;
import com.calroza.LYWristband.ui.activity.MainActivity;
import com.calroza.LYWristband.ui.activity.contact.FestivalActivity;
import com.calroza.LYWristband.ui.activity.message.MessageActivity;
import com.calroza.LYWristband.ui.activity.message.MessageDynamicActivity;
import com.calroza.LYWristband.ui.activity.message.MessageMapActivity;
import com.calroza.LYWristband.ui.activity.user.MessageDynamicSettingActivity;
import com.calroza.LYWristband.ui.adapter.message.MessageAdapter;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A person's alerts, gift logistics, greetings, device dynamics. */
public class MessageJobsTest extends MessageTestCase {

    /**
     * Uploads one body temperature for the current person, taken the given number of milliseconds
     * before now.
     */
    private void fever(double temperature, long ago) {
        server.upload(did, "temperature", List.of(Map.of("time", System.currentTimeMillis() - ago, "body_temperature", temperature)));
    }

    private static int rows(RecyclerView list) {
        // Returns -1 while no adapter is set, so a wait on a row count cannot match early.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    @Test
    public void alertOfAPersonOpensItsMapAndCallsThePerson() {
        person("");
        // Gives the person a contact phone, which the call dialog later shows.
        ok(call(token, "more/phone", Map.of("did", did, "phone", "13912345678")));
        fever(38.5, 60_000);
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.tv_home_tab_message).performClick();
        waitUntil(() -> shown(main).contains("体温过高 38.5℃"));
        // Tapping the alert row on the Messages tab opens that person's message list.
        tapRow(main.getWindow().getDecorView(), "体温过高 38.5℃");
        MessageActivity messages = next(MessageActivity.class);
        waitUntil(() -> shown(messages).contains("体温过高 38.5℃"));
        // pulling at the top finds no older page: the alert stays
        RecyclerView list = messages.findViewById(R.id.recyclerView);
        // The adapter turns up-fetch off once the pull for older pages comes back empty.
        waitUntil(() -> !((MessageAdapter) list.getAdapter()).getUpFetchModule().isUpFetchEnable());
        assertTrue(shown(messages).contains("体温过高 38.5℃"));

        tapRow(messages.getWindow().getDecorView(), "体温过高");
        MessageMapActivity map = next(MessageMapActivity.class);
        assertEquals("奶奶", ((TextView) map.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("体温过高 38.5℃", ((TextView) map.findViewById(R.id.tv_msg)).getText().toString());

        // The call button belongs to the messages screen behind the map just started, so it is
        // clicked there directly.
        messages.findViewById(R.id.btn_call).performClick();
        Dialog call = ShadowDialog.getLatestDialog();
        assertTrue(screenText(call.getWindow().getDecorView()).contains("13912345678"));
        call.findViewById(R.id.tv_ui_confirm).performClick();
        // Confirming yields an ACTION_DIAL intent with a tel: URI, so the number is only dialled,
        // not called.
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13912345678", dial.getDataString());
    }

    @Test
    public void olderAlertsComeAbovePageOneWhenPullingAtTheTop() {
        person("");
        for (int i = 0; i < 43; i++) {
            // i runs from 0 to 42, giving 37.5 to 41.7 (Math.round leaves the int 375+i unchanged)
            // at 50 down to 8 minutes ago, so higher values are newer. That is 43 alerts, enough
            // for pages of 20, 20 and 3.
            fever(Math.round(375 + i) / 10.0, (50 - i) * 60_000L);
        }
        MessageActivity messages = launch(MessageActivity.class, new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class)
                .putExtra("did", did).putExtra("nickname", "奶奶").putExtra("phone", ""));
        RecyclerView list = messages.findViewById(R.id.recyclerView);
        // The first page holds 20 rows, and each scroll to the top triggers one up-fetch of an
        // older page.
        waitUntil(() -> rows(list) == 20);
        list.scrollToPosition(0);
        waitUntil(() -> rows(list) == 40);
        list.scrollToPosition(0);
        waitUntil(() -> rows(list) == 43);
        // the three oldest alerts of page 3 stand above the forty of pages 1 and 2, in time order
        MessageAdapter adapter = (MessageAdapter) list.getAdapter();
        // Item 0 is the oldest alert (i = 0, 37.5) and item 42 the newest (i = 42, 41.7).
        assertEquals("体温过高 37.5℃", adapter.getItem(0).getMsg());
        assertEquals("体温过高 41.7℃", adapter.getItem(42).getMsg());
    }

    @Test
    public void alertsFollowThePersonSwitch() {
        person("");
        // With this setting stored, the fever uploaded next must not show up as an alert.
        ok(call(token, "setting/birthMonitor", Map.of("did", did, "monitor_notice_status", 2)));
        fever(39.0, 60_000);
        MessageActivity messages = launch(MessageActivity.class, new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class)
                .putExtra("did", did).putExtra("nickname", "奶奶"));
        // Waits for the empty-list text first, so the absence check below is not made before
        // loading ends.
        waitUntil(() -> shown(messages).contains("暂无数据"));
        assertFalse(shown(messages).contains("体温过高"));
    }

    @Test
    public void giftLogisticsOpensItsPage() {
        person("");
        // Adds a shipping notice for the account's phone.
        server.ship(phone, "您的礼品已发货");
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.tv_home_tab_message).performClick();
        waitUntil(() -> shown(main).contains("您的礼品已发货"));
        tapRow(main.getWindow().getDecorView(), "您的礼品已发货");
        Intent page = started();
        assertEquals(BrowserCustomActivity.class.getName(), page.getComponent().getClassName());
        // The notice opens the in-app browser on a URL ending at the logistics route.
        assertTrue(page.getStringExtra("url").endsWith("#/mall/logisticsInformation"));
    }

    @Test
    public void greetingOpensItsPageAndIsMarkedRead() {
        person("");
        LocalDate today = LocalDate.now();
        // The festival is dated today as an unpadded month-day, so its greeting is due now.
        ok(call(token, "setting/festival/add", Map.of("title", "结婚纪念日", "date", today.getMonthValue() + "-" + today.getDayOfMonth())));
        ok(call(token, "message/red", Map.of()));
        FestivalActivity festivals = launch(FestivalActivity.class);
        waitUntil(() -> shown(festivals).contains("今天是结婚纪念日"));
        tapRow(festivals.getWindow().getDecorView(), "今天是结婚纪念日");
        // idleFor lets the dialog and its WebView load run before they are inspected.
        idleFor(100);
        Dialog greeting = ShadowDialog.getLatestDialog();
        assertTrue(greeting.isShowing());
        WebView page = greeting.findViewById(R.id.browserView);
        // The loaded URL is used as the failure message, so a mismatch shows what was actually
        // loaded.
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().contains("#/remind/holiday?m_id="));
        idleFor(100);
        // After opening, the row's new-message dot must be hidden, which shows the greeting was
        // marked read.
        assertFalse(row(festivals.getWindow().getDecorView(), "今天是结婚纪念日").findViewById(R.id.v_new_message).isShown());
    }

    @Test
    public void dynamicsOfferRechargeAndRenewal() {
        person("");
        // The device number is built from a fresh phone number, so the order and binding below do
        // not collide with earlier runs.
        String imei = "86" + newPhone().substring(1);
        // An order for this device, the binding and a contact phone let recharge pass the card
        // check that rechargeNeedsTheMatchingCard runs into.
        server.addDeviceOrder(phone, imei);
        ok(call(token, "device/add", Map.of("did", did, "device_id", imei)));
        ok(call(token, "more/phone", Map.of("did", did, "phone", "13912345678")));
        // Two dynamics of kinds 3 and 2 with the texts the screen is expected to show.
        server.dynamic(did, 3, "奶奶的手表话费余额不足");
        server.dynamic(did, 2, "奶奶的会员即将到期");
        MessageDynamicActivity dynamics = launch(MessageDynamicActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageDynamicActivity.class).putExtra("did", (long) did));
        waitUntil(() -> shown(dynamics).contains("话费余额不足") && shown(dynamics).contains("会员即将到期"));
        assertEquals("奶奶", ((TextView) dynamics.findViewById(R.id.tv_title)).getText().toString());

        find(dynamics.getWindow().getDecorView(), "去充值").performClick();
        // The recharge URL carries the person's contact phone.
        assertTrue(started().getStringExtra("url").contains("#/more/sim/profile?phone=13912345678&memberId="));
        find(dynamics.getWindow().getDecorView(), "去续费").performClick();
        assertTrue(started().getStringExtra("url").contains("#/member/renewal?did=" + did + "&nick_name=奶奶"));

        dynamics.findViewById(R.id.btn_setting).performClick();
        Intent settings = started();
        assertEquals(MessageDynamicSettingActivity.class.getName(), settings.getComponent().getClassName());
        // With the device bound, the settings screen is started with a "sim" extra of 1.
        assertEquals(1, settings.getIntExtra("sim", 0));
    }

    @Test
    public void rechargeNeedsTheMatchingCard() {
        person("");
        server.dynamic(did, 3, "奶奶的手表话费余额不足");
        MessageDynamicActivity dynamics = launch(MessageDynamicActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageDynamicActivity.class).putExtra("did", (long) did));
        waitUntil(() -> shown(dynamics).contains("话费余额不足"));
        find(dynamics.getWindow().getDecorView(), "去充值").performClick();
        // With no bound device, recharge is refused with a toast and nothing is started.
        assertEquals("当前使用电话卡不是配套卡，不能进行充值", lastToast());
        assertNull(started());
    }
}
