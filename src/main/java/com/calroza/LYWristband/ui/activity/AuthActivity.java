/*
 * Base for screens that restrict editing by member type. Subclasses either set nowMemberAuth
 * directly or fetch it by did from the server, then call verify before any change. Until a value
 * is set the field stays 0, which verify lets through.
 */
package com.calroza.LYWristband.ui.activity;

import com.calroza.LYWristband.R;
import com.calroza.LYWristband.app.AppActivity;
import com.calroza.LYWristband.http.api.DeviceAuthApi;
import com.calroza.LYWristband.http.model.HttpData;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

/**
 *    desc   : 带成员权限的 Activity 基类（1 创建者，2 管理员，3 普通成员：只读）
 */
public abstract class AuthActivity extends AppActivity {

    /** 当前用户在该监测人员所在家庭中的成员类型 */
    protected int nowMemberAuth;

    public void setNowMemberAuth(int nowMemberAuth) {
        this.nowMemberAuth = nowMemberAuth;
    }

    /**
     * 向服务器查询当前用户对该监测人员的成员类型，查到后执行回调
     */
    public void setNowMemberAuth(int did, Runnable onLoaded) {
        EasyHttp.post(this)
                .api(new DeviceAuthApi().setDid(did))
                .request(new HttpCallback<HttpData<Integer>>(this) {
                    @Override
                    public void onSucceed(HttpData<Integer> data) {
                        // A null payload keeps the previous value, yet onLoaded still runs, so the
                        // caller carries on either way.
                        if (data.getData() != null) {
                            nowMemberAuth = data.getData();
                        }
                        if (onLoaded != null) {
                            onLoaded.run();
                        }
                    }
                });
    }

    /**
     * 校验是否有修改权限，普通成员只读
     */
    public boolean verify() {
        // Only type 3 is blocked; 1, 2, the default 0 and any other value pass.
        if (nowMemberAuth == 3) {
            toast(R.string.no_permission_modify);
            return false;
        }
        return true;
    }
}
