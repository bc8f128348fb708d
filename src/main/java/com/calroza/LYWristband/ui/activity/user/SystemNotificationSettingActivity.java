/*
 * Lets the user switch three kinds of notification on or off and saves each toggle to the server
 * at once. The caller passes the current states as ints (1 means on) through start. Each toggle
 * posts only its own field, coded 1 for on and 2 for off. A successful save sets isChange, which
 * onBackPressed turns into RESULT_CHANGE, and the result callback in start then calls the caller's
 * onChange. A failed save flips the switch back while mRestoring keeps that flip from sending
 * another request.
 */
package com.calroza.LYWristband.ui.activity.user;

import android.app.Activity;
import android.content.Intent;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.app.AppActivity;
import com.calroza.LYWristband.http.api.MessageSettingApi;
import com.calroza.LYWristband.http.model.HttpData;
import com.ly.library_base.BaseActivity;
import com.ly.library_widget.view.SwitchButton;

import okhttp3.Call;

/**
 *    desc   : 系统通知设置界面
 */
public class SystemNotificationSettingActivity extends AppActivity {

    /**
     * RESULT_FIRST_USER is the first result code Android leaves to apps, so this cannot clash with
     * RESULT_OK or RESULT_CANCELED.
     */
    private static final int RESULT_CHANGE = RESULT_FIRST_USER;

    /**
     * Extra keys for the three starting states. The family apply state travels under the
     * receive-content key and official news under the system-message key, matching the API fields
     * each switch saves to.
     */
    private static final String INTENT_KEY_IN_SYSTEM_NOTE = "system_note";
    private static final String INTENT_KEY_IN_RECEIVE_CONTENT_NOTE = "receive_content_note";
    private static final String INTENT_KEY_IN_SYSTEM_MESSAGE_NOTE = "system_message_note";

    private SwitchButton mSystemNotificationSwitch;
    private SwitchButton mFamilyApplySwitch;
    private SwitchButton mOfficialNews;

    /**
     * Set only by a successful save and never cleared, so it stays true even if a later toggle
     * fails.
     */
    private boolean isChange;

    /** True while a switch is being set back to its saved state; no request is sent then. */
    private boolean mRestoring;

    /**
     * Callback for the opening screen, called only when at least one save succeeded before the
     * user went back.
     */
    public interface OnListener{
        void onChange();
    }

    public static void start(BaseActivity activity, int systemNotificationNote, int familyApplyNote, int officialNewsNote, OnListener listener) {
        Intent intent = new Intent(activity, SystemNotificationSettingActivity.class);
        intent.putExtra(INTENT_KEY_IN_SYSTEM_NOTE, systemNotificationNote);
        intent.putExtra(INTENT_KEY_IN_RECEIVE_CONTENT_NOTE, familyApplyNote);
        intent.putExtra(INTENT_KEY_IN_SYSTEM_MESSAGE_NOTE, officialNewsNote);
        if (!(activity instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Runs when this screen finishes. With a null listener or any other result code, such as a
        // back press with no successful save, nothing happens.
        activity.startActivityForResult(intent, (resultCode, data) -> {

            if (listener == null) {
                return;
            }

            if (resultCode == RESULT_CHANGE) {
                listener.onChange();
            }

        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.system_notification_setting_activity;
    }

    @Override
    protected void initView() {
        mSystemNotificationSwitch = findViewById(R.id.sb_system_notification);
        mFamilyApplySwitch = findViewById(R.id.sb_family_apply);
        mOfficialNews = findViewById(R.id.sb_official_news);
    }

    @Override
    protected void initData() {
        // Any value other than 1 shows the switch off. The listener is attached only after
        // setChecked, so this starting state is not sent to the server.
        mSystemNotificationSwitch.setChecked(getInt(INTENT_KEY_IN_SYSTEM_NOTE) == 1);
        // Turning this switch on calls editRequest(1, 0, 0); turning it off calls editRequest(2,
        // 0, 0).
        mSystemNotificationSwitch.setOnCheckedChangeListener((button, isChecked) -> editRequest(isChecked ? 1 : 2, 0, 0));

        mFamilyApplySwitch.setChecked(getInt(INTENT_KEY_IN_RECEIVE_CONTENT_NOTE) == 1);
        mFamilyApplySwitch.setOnCheckedChangeListener((button, isChecked) -> editRequest(0, isChecked ? 1 : 2, 0));

        mOfficialNews.setChecked(getInt(INTENT_KEY_IN_SYSTEM_MESSAGE_NOTE) == 1);
        mOfficialNews.setOnCheckedChangeListener((button, isChecked) -> editRequest(0, 0, isChecked ? 1 : 2));
    }

    @Override
    public void onBackPressed() {

        // Without a successful save the result stays at its default, RESULT_CANCELED, so the
        // caller's listener is not called.
        if (isChange) {
            setResult(RESULT_CHANGE);
        }

        // Calls finish directly after setResult, so the result is in place before the screen
        // closes.
        finish();
    }


    /**
     * Sets only the nonzero fields on the request. Each listener passes exactly one nonzero value,
     * and onFail relies on that to find the switch to undo.
     */
    private void editRequest(int systemNote, int receiveContentNote, int systemMessageNote) {
        // Skips the call that setChecked triggers while a failed toggle is undone. Without this,
        // the old state would be sent again, and repeated failures could keep flipping the switch.
        if (mRestoring) {
            return;
        }
        MessageSettingApi api = new MessageSettingApi();
        if (systemNote != 0) {
            api.setSystemNote(systemNote);
        }
        if (receiveContentNote != 0) {
            api.setReceiveContentNote(receiveContentNote);
        }
        if (systemMessageNote != 0) {
            api.setSystemMessageNote(systemMessageNote);
        }

        EasyHttp.post(this)
                .api(api)
                .request(new HttpCallback<HttpData>(this) {
                    @Override
                    public void onSucceed(HttpData result) {
                        // Only a successful save marks the screen as changed. On failure the
                        // switch is set back, and no change is reported back.
                        isChange = true;
                    }

                    @Override
                    public void onStart(Call call) {
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // Picks the switch by the first nonzero field, the same one its listener
                        // set. For example, a failed editRequest(0, 2, 0) selects the family apply
                        // switch with sent = 2.
                        SwitchButton button = systemNote != 0 ? mSystemNotificationSwitch
                                : receiveContentNote != 0 ? mFamilyApplySwitch : mOfficialNews;
                        int sent = systemNote != 0 ? systemNote
                                : receiveContentNote != 0 ? receiveContentNote : systemMessageNote;
                        // The flag is raised only around setChecked, so the listener's editRequest
                        // returns at once while later real toggles still send.
                        mRestoring = true;
                        // A sent value of 2 means the user turned the switch off, so it goes back
                        // on. A sent value of 1 puts it back off.
                        button.setChecked(sent == 2);
                        mRestoring = false;
                    }
                });
    }

}
