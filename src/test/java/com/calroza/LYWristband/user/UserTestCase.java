package com.calroza.LYWristband.user;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calroza.LYWristband.AppTestCase;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.ui.activity.MainActivity;
import com.calroza.LYWristband.ui.activity.SplashActivity;
import com.calroza.LYWristband.ui.activity.user.SettingActivity;
import com.calroza.LYWristband.ui.activity.user.UserInfoActivity;
import com.google.gson.JsonObject;

import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Account screens are reached as a person does: start, main screen, its "more" menu, settings. */
abstract class UserTestCase extends AppTestCase {

    /** Token of the user the last {@link #settings()} logged in. */
    protected String mToken;

    /** Logs a new user in, starts the app and opens the settings from the home tab's "more" menu. */
    protected SettingActivity settings() {
        mToken = loggedIn();
        SplashActivity splash = launch(SplashActivity.class);
        waitUntil(splash::isFinishing);
        MainActivity main = next(MainActivity.class);
        main.findViewById(R.id.btn_more).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View list = popup.getContentView().findViewById(R.id.rv_popup_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        View item = withText((ViewGroup) list, "设置");
        assertNotNull("no 设置 in the menu", item);
        item.performClick();
        return next(SettingActivity.class);
    }

    /** Settings, then the account row; waits until the account data has come. */
    protected UserInfoActivity userInfo() {
        SettingActivity settings = settings();
        settings.findViewById(R.id.v_user_info).performClick();
        UserInfoActivity info = next(UserInfoActivity.class);
        waitUntil(() -> ((TextView) info.findViewById(R.id.tv_mobile)).length() > 0);
        return info;
    }

    /** The row (a child of the list) that shows {@code text}. */
    private static View withText(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (screenText(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Hands the result the finished {@code screen} set back to the screen that started it. */
    protected static void returnTo(Activity caller, Activity screen) {
        ShadowActivity shadow = shadowOf(screen);
        shadowOf(caller).receiveResult(screen.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    protected static JsonObject info(String token) {
        return call(token, "user/info", Map.of()).getAsJsonObject("data");
    }
}
