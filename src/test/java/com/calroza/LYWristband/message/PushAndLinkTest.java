/*
 * Checks how push clicks and app links are routed. clickPush wraps a custom payload the way the
 * push activity receives it and runs that activity. openLink runs the deeplink activity on a VIEW
 * intent. PushMessageHandler.handle is also called directly, with a flag telling whether it comes
 * from the starting main screen. Whether the app counts as running depends on the static
 * sMainActivityCount in AppApplication: tests launch MainActivity first, and appNotStarted zeroes
 * the counter by reflection so a later link falls back to the splash.
 */
package com.calroza.LYWristband.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.calroza.LYWristband.app.AppApplication;
import com.calroza.LYWristband.other.PushMessageHandler;
import com.calroza.LYWristband.ui.activity.DeeplinkActivity;
import com.calroza.LYWristband.ui.activity.MainActivity;
import com.calroza.LYWristband.ui.activity.SplashActivity;
import com.calroza.LYWristband.ui.activity.contact.FestivalActivity;
import com.calroza.LYWristband.ui.activity.message.MessageActivity;
import com.calroza.LYWristband.ui.activity.message.MessageDynamicActivity;
import com.calroza.LYWristband.ui.activity.message.SystemNotificationActivity;
import com.calroza.LYWristband.ui.activity.mfr.MfrMessageActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A push click or an app link opens the screen it names. */
public class PushAndLinkTest extends MessageTestCase {

    private static String custom(String action, long did) {
        // Only the action and did vary; id, m_id and member_id are fixed in every payload.
        return "{\"action\":\"" + action + "\",\"did\":" + did + ",\"id\":\"7\",\"m_id\":\"9\",\"member_id\":3}";
    }

    private static void clickPush(String custom) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MfrMessageActivity.class)
                .putExtra("body", "{\"msg_id\":\"u1\",\"body\":{\"title\":\"提醒\",\"custom\":" + custom + "}}");
        Robolectric.buildActivity(MfrMessageActivity.class, intent).setup();
    }

    private static void openLink(String url) {
        Robolectric.buildActivity(DeeplinkActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup();
    }

    /** A fresh process: no main screen has been created yet. */
    private static void appNotStarted() throws ReflectiveOperationException {
        // The counter is a private static field, so reflection is the only way to reset it after a
        // launch.
        Field count = AppApplication.class.getDeclaredField("sMainActivityCount");
        count.setAccessible(true);
        count.setInt(null, 0);
    }

    @Test
    public void pushOfARunningAppOpensThePersonsMessages() {
        person("");
        launch(MainActivity.class);
        clickPush(custom("go_message_details", did));
        MessageActivity messages = next(MessageActivity.class);
        assertEquals(did, messages.getIntent().getIntExtra("did", 0));
        assertTrue((messages.getIntent().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void pushOfAStoppedAppGoesThroughSplashWithItsPayload() {
        clickPush(custom("go_festival", 0));
        // No main screen is launched in this test, so the push goes to the splash with its payload
        // in the "push" extra.
        Intent splash = started();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(splash.getStringExtra("push").contains("\"action\":\"go_festival\""));
    }

    @Test
    public void linkOpensTheMessagesOrSplash() throws ReflectiveOperationException {
        person("");
        launch(MainActivity.class);
        openLink("aidaapp://open/message_details?did=" + did);
        assertEquals(did, next(MessageActivity.class).getIntent().getIntExtra("did", 0));

        appNotStarted();
        openLink("aidaapp://open/message_details?did=" + did);
        Intent splash = started();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // Once the app is not running, the link's id reaches the splash as a long "did" extra.
        assertEquals(did, splash.getLongExtra("did", 0));
    }

    @Test
    public void otherLinksOpenSplashOnly() {
        for (String url : new String[]{"aidaapp://open/other?did=5", "aidaapp://open/message_details?did=x",
                "aidaapp://open/message_details?did=0", "https://open/message_details?did=5"}) {
            openLink(url);
            Intent splash = started();
            assertEquals(url, SplashActivity.class.getName(), splash.getComponent().getClassName());
            assertEquals(url, 0, splash.getLongExtra("did", 0));
            assertNull(url, started());
        }
    }

    @Test
    public void eachPushActionOpensItsScreen() {
        String[][] routes = {
                {"go_birthday", FestivalActivity.class.getName()},
                {"go_festival", FestivalActivity.class.getName()},
                {"go_message_dynamic", MessageDynamicActivity.class.getName()},
                {"go_message_details", MessageActivity.class.getName()},
                {"go_system_message", SystemNotificationActivity.class.getName()}};
        for (String[] route : routes) {
            // With false, handle starts the screen from the application and returns true once it
            // has routed the action.
            assertTrue(route[0], PushMessageHandler.handle(custom(route[0], 12), false));
            Intent intent = started();
            assertEquals(route[0], route[1], intent.getComponent().getClassName());
            // Screens started from the application context need the new-task flag.
            assertTrue(route[0], (intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            // The dynamics screen reads "did" as a long and the messages screen reads it as an
            // int.
            if (route[0].equals("go_message_dynamic")) {
                assertEquals(12L, intent.getLongExtra("did", 0));
            } else if (route[0].equals("go_message_details")) {
                assertEquals(12, intent.getIntExtra("did", 0));
            }
        }
    }

    @Test
    public void pushFromTheStartingMainScreenOpensOverIt() {
        loggedIn();
        MainActivity main = launch(MainActivity.class);
        assertTrue(PushMessageHandler.handle(custom("go_message_dynamic", 12), true));
        // With true, the screen is started from the main activity itself, so the intent sits in
        // that activity's queue and carries no new-task flag.
        Intent intent = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(MessageDynamicActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(12L, intent.getLongExtra("did", 0));
        assertEquals(0, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void unknownOrBrokenPushesOpenNothing() {
        // A null, empty, non-JSON, action-less, unknown-action or zero-did payload each returns
        // false and starts nothing.
        assertFalse(PushMessageHandler.handle(null, false));
        assertFalse(PushMessageHandler.handle("", false));
        assertFalse(PushMessageHandler.handle("not json", false));
        assertFalse(PushMessageHandler.handle("{\"did\":5}", false));
        assertFalse(PushMessageHandler.handle(custom("go_shop", 5), false));
        assertFalse(PushMessageHandler.handle(custom("go_message_details", 0), false));
        assertNull(started());
    }
}
