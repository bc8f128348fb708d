/*
 * Lets the user create a family by entering a name, which FamilyAddApi posts; the server answers
 * with the new family's id. After success a dialog offers to open FamilyActivity for that family
 * right away. Either answer closes this screen with RESULT_OK and an Intent, which is what start
 * needs before it notifies its listener.
 */
package com.calroza.LYWristband.ui.activity.family;

import android.content.Intent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.app.AppActivity;
import com.calroza.LYWristband.http.api.FamilyAddApi;
import com.calroza.LYWristband.http.model.HttpData;
import com.calroza.LYWristband.ui.dialog.MessageDialog;
import com.ly.library_base.BaseActivity;
import com.ly.library_base.BaseDialog;

/**
 * 添加家庭
 */
public class FamilyAddActivity extends AppActivity {

    private EditText mNickNameView;

    /**
     * Calls onSucceed only when the result is RESULT_OK and carries an Intent; a back press
     * returns no data and is ignored.
     */
    public static void start(BaseActivity activity, OnAddListener listener) {
        Intent intent = new Intent(activity, FamilyAddActivity.class);
        activity.startActivityForResult(intent, (resultCode, data) -> {
            if (listener == null) {
                return;
            }
            if (data != null) {
                if (resultCode == RESULT_OK) {
                    listener.onSucceed();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.family_add_activity;
    }

    @Override
    protected void initView() {
        mNickNameView = findViewById(R.id.et_nickname);
        findViewById(R.id.btn_commit).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                addFamily();
                break;
            default:
                break;
        }
    }

    /**
     * 添加家庭
     */
    private void addFamily() {
        // An empty name shakes the field and shows a hint instead of sending a request.
        if (mNickNameView.getText().toString().length() == 0) {
            mNickNameView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
            toast("请设置昵称");
            return;
        }
        EasyHttp.post(this)
                .api(new FamilyAddApi()
                        .setFamilyName(mNickNameView.getText().toString()))
                .request(new HttpCallback<HttpData<Integer>>(this) {
                    @Override
                    public void onSucceed(HttpData<Integer> data) {
                        // The response data is the id of the created family, used to open it from
                        // the dialog.
                        showSuccDialog(data.getData());
                    }
                });
    }

    private void showSuccDialog(final int familyId) {
        new MessageDialog.Builder(this)
                .setTitle("已创建成功")
                .setMessage("是否现在立刻去设置新家庭？")
                .setConfirm("立即设置")
                .setCancel("稍后再说")
                .setListener(new MessageDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        // Size 2 is passed so FamilyActivity does not hide the delete button under
                        // its single-member rule; no listener is given because this screen
                        // finishes right away.
                        FamilyActivity.start(FamilyAddActivity.this, familyId, mNickNameView.getText().toString(), 2, null);
                        // An empty Intent is still set because start ignores results without data.
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }
                })
                .show();
    }

    /**
     * Fired once the family has been created, whichever dialog button was pressed.
     */
    public interface OnAddListener {
        void onSucceed();
    }
}
