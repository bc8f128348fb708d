/*
 * Pairs a dialog with the activity that owns it, so the popup queue can skip popups whose page is
 * finishing, and show() installs the dismiss listener that moves the queue on.
 */
package com.calroza.LYWristband.ui.popup;

import android.app.Activity;

import com.ly.library_base.BaseDialog;

/**
 * 放进弹窗队列的对话框：记住所属页面，关闭时通知队列显示下一个
 */
public class DialogPopup<A extends Activity> {

    private final A mActivity;
    private final BaseDialog mDialog;

    public DialogPopup(A activity, BaseDialog dialog) {
        mActivity = activity;
        mDialog = dialog;
    }

    A getActivity() {
        return mActivity;
    }

    boolean isShowing() {
        return mDialog.isShowing();
    }

    void show(Runnable onDismiss) {
        mDialog.setOnDismissListener(dialog -> onDismiss.run());
        mDialog.show();
    }
}
