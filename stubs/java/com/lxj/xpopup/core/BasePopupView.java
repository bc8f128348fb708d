// Stand-in for the XPopup library (not served here): a popup laid over the activity's content.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Subclasses give the content layout in {@link #getImplLayoutId()} and find their views in
 * {@link #onCreate()}, which runs once before the first showing. A touch outside the content
 * dismisses the popup.
 */
public abstract class BasePopupView extends FrameLayout {

    /**
     * The popup is added straight into the activity's android.R.id.content view and is shown and
     * removed at once, with no animation. XPopup by default puts popups in a window of their own
     * and animates their showing and dismissal.
     */
    protected final FrameLayout mContentContainer;
    private boolean mShadowBg = true;
    private View mAtView;
    private boolean mCreated;

    public BasePopupView(Context context) {
        super(context);
        mContentContainer = new FrameLayout(context);
        mContentContainer.setClickable(true);
        addView(mContentContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Called by XPopup.Builder.asCustom. */
    public void setup(boolean shadowBg, View atView) {
        mShadowBg = shadowBg;
        mAtView = atView;
    }

    protected int getImplLayoutId() {
        return 0;
    }

    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    protected View getAtView() {
        return mAtView;
    }

    /** Places the content; by default centred. */
    protected void positionContent(ViewGroup host) {
        LayoutParams params = (LayoutParams) mContentContainer.getLayoutParams();
        params.gravity = android.view.Gravity.CENTER;
        mContentContainer.setLayoutParams(params);
    }

    public BasePopupView show() {
        Activity activity = activity(getContext());
        if (activity == null || getParent() != null) {
            return this;
        }
        if (!mCreated) {
            if (getImplLayoutId() != 0) {
                LayoutInflater.from(getContext()).inflate(getImplLayoutId(), mContentContainer, true);
            }
            mCreated = true;
            onCreate();
        }
        ViewGroup host = activity.findViewById(android.R.id.content);
        setBackgroundColor(mShadowBg ? 0x7F000000 : 0);
        host.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        positionContent(host);
        onShow();
        return this;
    }

    public void dismiss() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
            onDismiss();
        }
    }

    public boolean isShow() {
        return getParent() != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            dismiss();
        }
        return true;
    }

    private static Activity activity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
