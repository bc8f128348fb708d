// Stand-in for the XPopup library (not served here): a popup shown under its atView.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

public abstract class AttachPopupView extends BasePopupView {

    public AttachPopupView(Context context) {
        super(context);
    }

    /** The content's top-left goes under the atView's bottom-left (centred without an atView). */
    @Override
    protected void positionContent(ViewGroup host) {
        View atView = getAtView();
        if (atView == null) {
            super.positionContent(host);
            return;
        }
        int[] at = new int[2];
        int[] origin = new int[2];
        atView.getLocationInWindow(at);
        host.getLocationInWindow(origin);
        LayoutParams params = (LayoutParams) mContentContainer.getLayoutParams();
        params.gravity = Gravity.TOP | Gravity.START;
        params.leftMargin = at[0] - origin[0];
        params.topMargin = at[1] - origin[1] + atView.getHeight();
        mContentContainer.setLayoutParams(params);
    }
}
