/*
 * Links an upload to an AppActivity. onStart shows the loading dialog, onSuccess passes the local
 * path and object URL to the callback on the UI thread, and onFailure logs the error, hides the
 * dialog and shows a toast.
 */
package com.calroza.LYWristband.aliyun.oss;

import com.blankj.utilcode.util.LogUtils;
import com.calroza.LYWristband.app.AppActivity;

/**
 * 上传过程的界面回调：开始时显示加载对话框，成功后在主线程回调本地路径和对象地址，失败时提示
 */
public class OssUploadListener {

    private final AppActivity activity;
    private final OnUploadCallback callback;

    public OssUploadListener(AppActivity activity, OnUploadCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    void onStart() {
        activity.showDialog();
    }

    void onSuccess(String localPath, String url) {
        // Posted to the UI thread because the uploader reports from its worker thread; the dialog
        // is not hidden here, so the callback has to do that.
        activity.runOnUiThread(() -> callback.onSuccess(localPath, url));
    }

    void onFailure(Exception e) {
        LogUtils.e("OssUploadListener", e);
        activity.runOnUiThread(() -> {
            // Skips hiding when the activity is finishing, where hideDialog would return early
            // anyway.
            if (!activity.isFinishing()) {
                activity.hideDialog();
            }
            activity.toast("头像上传失败");
        });
    }

    public interface OnUploadCallback {

        /**
         * @param localPath 上传的本地文件，用于显示
         * @param url       上传后的对象地址，提交给服务器
         */
        void onSuccess(String localPath, String url);
    }
}
