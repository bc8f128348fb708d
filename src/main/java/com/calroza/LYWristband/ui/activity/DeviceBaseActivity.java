/*
 * Base for a monitored person's settings screens, combining the member type that gates edits, the
 * current did, and a status layout with a retry hook. loadDeviceData must run before
 * checkPermission is relied on, because nowMemberAuth stays 0, which is allowed, until the intent
 * extra or the server reply fills it. The status layout is the injected one if inject2State was
 * called, otherwise the first StatusLayout found depth-first in the content view.
 */
package com.calroza.LYWristband.ui.activity;

import android.view.View;
import android.view.ViewGroup;

import com.calroza.LYWristband.R;
import com.calroza.LYWristband.action.StatusAction;
import com.calroza.LYWristband.app.AppActivity;
import com.calroza.LYWristband.http.api.DeviceAuthApi;
import com.calroza.LYWristband.http.model.HttpData;
import com.calroza.LYWristband.widget.StatusLayout;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

/**
 *    desc   : 监测人员设置页的基类：当前成员类型（3 普通成员只读）、修改权限校验、状态布局
 */
public abstract class DeviceBaseActivity extends AppActivity implements StatusAction {

    /** 启动时带入的成员类型 */
    public static final String NOW_MEMBER_AUTH_KEY = "now_member_auth";

    /** 当前用户在该监测人员所在家庭中的成员类型 */
    protected int nowMemberAuth;

    /** 当前监测人员 */
    protected long did;

    /** 状态布局（没有指定时从布局中查找） */
    private StatusLayout mStatusLayout;
    /** 请求出错后点击重试要做的事（没有指定时重新加载数据） */
    private Runnable mRetryAction;

    /**
     * 取当前监测人员和成员类型：启动时带入的成员类型优先，没有带入时向服务器查询
     */
    public void loadDeviceData(long did) {
        this.did = did;
        // A missing extra reads as 0, which this method takes to mean the type was not passed in.
        nowMemberAuth = getInt(NOW_MEMBER_AUTH_KEY, 0);
        // Example: an extra of 2 is used as is, with no request; with no extra and did 0 there is
        // nothing to ask about, so the type stays 0.
        if (nowMemberAuth != 0 || did == 0) {
            return;
        }
        EasyHttp.post(this)
                .api(new DeviceAuthApi().setDid((int) did))
                .request(new HttpCallback<HttpData<Integer>>(this) {
                    @Override
                    public void onSucceed(HttpData<Integer> data) {
                        // The reply arrives asynchronously; until it lands, nowMemberAuth remains
                        // 0.
                        if (data.getData() != null) {
                            nowMemberAuth = data.getData();
                        }
                    }
                });
    }

    /**
     * 是否有修改权限，普通成员只读
     */
    public boolean checkPermission(boolean toast) {
        // Only type 3 is refused; passing toast as false lets a caller check without showing a
        // message.
        if (nowMemberAuth == 3) {
            if (toast) {
                toast(R.string.no_permission_modify);
            }
            return false;
        }
        return true;
    }

    /**
     * 指定状态布局
     */
    public void inject2State(View view) {
        // The cast throws ClassCastException if the view is not a StatusLayout.
        mStatusLayout = (StatusLayout) view;
    }

    /**
     * 指定点击重试要做的事
     */
    public void setRetryAction(Runnable retryAction) {
        mRetryAction = retryAction;
    }

    /**
     * 请求出错，点击重试
     */
    public void showError() {
        showError(layout -> {
            // Retry runs the injected action if one was set, otherwise initData reloads the
            // screen.
            if (mRetryAction != null) {
                mRetryAction.run();
            } else {
                initData();
            }
        });
    }

    @Override
    public StatusLayout getStatusLayout() {
        // Without an injected layout the view tree is searched again on every call, and null comes
        // back when it holds no StatusLayout.
        return mStatusLayout != null ? mStatusLayout : findStatusLayout(getContentView());
    }

    private static StatusLayout findStatusLayout(View view) {
        if (view instanceof StatusLayout) {
            return (StatusLayout) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // The search is depth-first in child order, so the first StatusLayout in layout order
            // wins, even one nested deep inside an earlier child.
            for (int i = 0; i < group.getChildCount(); i++) {
                StatusLayout layout = findStatusLayout(group.getChildAt(i));
                if (layout != null) {
                    return layout;
                }
            }
        }
        return null;
    }
}
