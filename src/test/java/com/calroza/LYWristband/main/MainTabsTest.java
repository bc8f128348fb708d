package com.calroza.LYWristband.main;

import static org.junit.Assert.assertTrue;

import com.calroza.LYWristband.AppTestCase;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.ui.activity.MainActivity;
import com.calroza.LYWristband.ui.activity.device.DeviceAddActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;

/** J11 Home, J27 Mine and J56 Messages: the three tabs of the main screen. */
public class MainTabsTest extends AppTestCase {

    private static String shown(MainActivity main) {
        return screenText(main.getWindow().getDecorView());
    }

    /** A person of the user's family with today's readings, as the wristband uploads them. */
    private static int personWithReadings(String token, String nickname) {
        int did = call(token, "device/edit", Map.of("nick_name", nickname, "sex", 2, "birthday", "1950-03-05")).get("data").getAsInt();
        long time = System.currentTimeMillis() - 60_000;
        server.upload(did, "heart", List.of(Map.of("time", time, "heart_rate", 72)));
        server.upload(did, "blood", List.of(Map.of("time", time, "sbp", 128, "dbp", 82)));
        server.upload(did, "temperature", List.of(Map.of("time", time, "body_temperature", 36.6)));
        return did;
    }

    @Test
    public void homeOfANewUserIsEmptyAndMineOffersToAddAPerson() {
        loggedIn();
        MainActivity main = launch(MainActivity.class);
        waitUntil(() -> shown(main).contains("未绑定人员"));
        main.findViewById(R.id.tv_home_tab_mine).performClick();
        waitUntil(() -> main.findViewById(R.id.tv_device_add) != null && main.findViewById(R.id.tv_device_add).isShown());
        main.findViewById(R.id.tv_device_add).performClick();
        next(DeviceAddActivity.class);
    }

    @Test
    public void homeShowsTodaysReadingsOfThePerson() {
        personWithReadings(loggedIn(), "王奶奶");
        MainActivity main = launch(MainActivity.class);
        waitUntil(() -> shown(main).contains("128/82") && shown(main).contains("36.6") && shown(main).contains("72"));
        assertTrue(shown(main).contains("王奶奶"));
    }

    @Test
    public void mineAndMessagesShowThePerson() {
        personWithReadings(loggedIn(), "李爷爷");
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.tv_home_tab_mine).performClick();
        waitUntil(() -> shown(main).contains("李爷爷") && main.findViewById(R.id.v_personal_doc) != null);
        main.findViewById(R.id.tv_home_tab_message).performClick();
        waitUntil(() -> shown(main).contains("李爷爷"));
    }
}
