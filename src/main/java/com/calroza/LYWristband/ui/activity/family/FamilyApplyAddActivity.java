/*
 * Submits a request to join a family, and only after the server accepts it opens a screen
 * confirming the application. start runs the request itself: code 0 opens this activity and
 * finishes the calling one, while a non-zero code or a failure shows a toast and leaves the caller
 * open. The confirm button simply closes the confirmation.
 */
package com.calroza.LYWristband.ui.activity.family;

import android.content.Intent;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.app.AppActivity;
import com.calroza.LYWristband.http.api.FamilyApplyAddApi;
import com.calroza.LYWristband.http.model.HttpData;

/**
 * 申请家庭
 */
public class FamilyApplyAddActivity extends AppActivity {


    public static void start(AppActivity activity, int familyId) {
        EasyHttp.post(activity)
                .api(new FamilyApplyAddApi().setFamilyId(familyId))
                .request(new HttpCallback<HttpData<Void>>(activity) {
                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        // A response with a non-zero code still arrives here; its message is shown
                        // and nothing is opened.
                        if (data.getCode() != 0) {
                            ToastUtils.showShort(data.getMessage());
                            return;
                        }
                        Intent intent = new Intent(activity, FamilyApplyAddActivity.class);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                    @Override
                    public void onFail(Exception e) {
                        // A null exception shows no toast.
                        if (e == null) {
                            return;
                        }
                        ToastUtils.showShort(e.getMessage());
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.family_apply_add_activity;
    }

    @Override
    protected void initView() {
        setOnClickListener(R.id.btn_confirm);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // Only this page closes here, since the calling screen was already finished in
                // start.
                finish();
                break;
        }

    }


}
