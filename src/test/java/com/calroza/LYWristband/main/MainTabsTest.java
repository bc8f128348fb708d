/*
 * Drives the main screen under Robolectric against the test server. Each test logs in, seeds
 * people and their readings through server calls, launches the main activity, then polls the
 * rendered text until the expected values appear. Readings are uploaded before launch, so the
 * first load already has them. personWithReadings returns the id the server assigns, which later
 * checks compare with intent extras. The carousel's middle page and the card list are read
 * separately, so a test can check that both follow the selected person.
 */
package com.calroza.LYWristband.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calroza.LYWristband.AppTestCase;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.ui.activity.DeviceDetailsActivity;
import com.calroza.LYWristband.ui.activity.MainActivity;
import com.calroza.LYWristband.ui.activity.device.DeviceAddActivity;
import com.youth.banner.Banner;

import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Home, Mine and Messages: the three tabs of the main screen. */
public class MainTabsTest extends AppTestCase {

    /**
     * Collects the text of the whole window, so a check sees whatever tab or dialog is on screen
     * rather than one view.
     */
    private static String shown(MainActivity main) {
        return screenText(main.getWindow().getDecorView());
    }

    /** A person of the user's family with today's readings, as the wristband uploads them. */
    private static int personWithReadings(String token, String nickname) {
        // Default readings of 72, 128/82 and 36.6; homeShowsTodaysReadingsOfThePerson looks for
        // exactly these strings.
        return personWithReadings(token, nickname, 72, 128, 82, 36.6);
    }

    private static int personWithReadings(String token, String nickname, int heart, int sbp, int dbp, double temperature) {
        // The server answers device/edit with the new person's id in "data", and that id keys
        // every upload below.
        int did = call(token, "device/edit", Map.of("nick_name", nickname, "sex", 2, "birthday", "1950-03-05")).get("data").getAsInt();
        // One timestamp a minute back is shared by all three uploads, so heart rate, blood
        // pressure and temperature carry the same moment.
        long time = System.currentTimeMillis() - 60_000;
        server.upload(did, "heart", List.of(Map.of("time", time, "heart_rate", heart)));
        server.upload(did, "blood", List.of(Map.of("time", time, "sbp", sbp, "dbp", dbp)));
        server.upload(did, "temperature", List.of(Map.of("time", time, "body_temperature", temperature)));
        return did;
    }

    /** The text of the carousel's page in the middle. */
    private static String middlePage(Banner banner) {
        // The ViewPager2's first child is its internal RecyclerView, and the current item is an
        // adapter position, so its holder is looked up there. An empty string is returned while
        // the page is not laid out yet, which lets waitUntil keep polling instead of failing on
        // null.
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        RecyclerView.ViewHolder page = pages.findViewHolderForAdapterPosition(banner.getViewPager2().getCurrentItem());
        return page == null ? "" : screenText(page.itemView);
    }

    @Test
    public void homeOfANewUserIsEmptyAndMineOffersToAddAPerson() {
        loggedIn();
        MainActivity main = launch(MainActivity.class);
        // A new account has no person yet, so home shows its empty-state text.
        waitUntil(() -> shown(main).contains("未绑定人员"));
        main.findViewById(R.id.tv_home_tab_mine).performClick();
        // The add button exists only once the Mine tab has built its view; checking for null first
        // keeps the poll from throwing.
        waitUntil(() -> main.findViewById(R.id.tv_device_add) != null && main.findViewById(R.id.tv_device_add).isShown());
        main.findViewById(R.id.tv_device_add).performClick();
        next(DeviceAddActivity.class);
    }

    @Test
    public void homeShowsTodaysReadingsOfThePerson() {
        personWithReadings(loggedIn(), "王奶奶");
        MainActivity main = launch(MainActivity.class);
        // All three values are awaited together because they come from separate uploads and may
        // render at different times.
        waitUntil(() -> shown(main).contains("128/82") && shown(main).contains("36.6") && shown(main).contains("72"));
        assertTrue(shown(main).contains("王奶奶"));
    }

    @Test
    public void cardsAndTheMiddlePageFollowTheSelectedPersonOfTwo() {
        String token = loggedIn();
        personWithReadings(token, "周舅公", 70, 116, 74, 36.3);
        // Every value of the second person differs from the first, so no substring check can match
        // both people.
        int second = personWithReadings(token, "钱姑婆", 91, 142, 93, 37.0);
        MainActivity main = launch(MainActivity.class);
        Banner banner = main.findViewById(R.id.banner);
        View cards = main.findViewById(R.id.recyclerview);
        waitUntil(() -> middlePage(banner).contains("周舅公") && middlePage(banner).contains("116/74")
                && screenText(cards).contains("116/74"));
        // Selecting page 1 must switch both the middle page and the cards below it to the second
        // person.
        banner.setCurrentItem(1);
        waitUntil(() -> middlePage(banner).contains("钱姑婆") && middlePage(banner).contains("142/93")
                && screenText(cards).contains("142/93") && screenText(cards).contains("37.0"));
        ((RecyclerView) banner.getViewPager2().getChildAt(0)).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.v_click).performClick();
        DeviceDetailsActivity details = next(DeviceDetailsActivity.class);
        // The details screen gets "did" as a long extra, and the int id is widened to compare with
        // it.
        assertEquals(second, details.getIntent().getLongExtra("did", 0));
        assertEquals("钱姑婆", details.getIntent().getStringExtra("nickname"));
    }

    @Test
    public void cardsOfAPersonWithoutReadingsTodayKeepNoEarlierValue() {
        String token = loggedIn();
        personWithReadings(token, "周舅公", 70, 116, 74, 36.3);
        // The second person is created without any uploads, so it has no readings today.
        call(token, "device/edit", Map.of("nick_name", "钱姑婆", "sex", 2, "birthday", "1950-03-05"));
        MainActivity main = launch(MainActivity.class);
        Banner banner = main.findViewById(R.id.banner);
        View cards = main.findViewById(R.id.recyclerview);
        waitUntil(() -> screenText(cards).contains("116/74"));
        banner.setCurrentItem(1);
        // The cards must drop the first person's blood pressure rather than keep the previous
        // value.
        waitUntil(() -> middlePage(banner).contains("钱姑婆") && !screenText(cards).contains("116/74"));
    }

    @Test
    public void mineAndMessagesShowThePerson() {
        personWithReadings(loggedIn(), "李爷爷");
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.tv_home_tab_mine).performClick();
        // A non-null personal-document view marks that the Mine tab's content has been built.
        waitUntil(() -> shown(main).contains("李爷爷") && main.findViewById(R.id.v_personal_doc) != null);
        main.findViewById(R.id.tv_home_tab_message).performClick();
        waitUntil(() -> shown(main).contains("李爷爷"));
    }
}
