/*
 * Turns a text view into a 60-second countdown: start saves the current text, disables the view
 * and posts itself, and each run shows the remaining seconds and posts itself again 1000 ms later.
 * When the count reaches zero, run calls stop, which restores the saved text and enables the view
 * again.
 */
package com.ly.library_widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 *    desc   : 验证码倒计时：开始后禁用自己，每秒显示剩余秒数，结束后恢复原来的文字
 */
public class CountdownView extends AppCompatTextView implements Runnable {

    /** 倒计时秒数 */
    private static final int TOTAL_SECOND = 60;
    /** 秒数单位文本 */
    private static final String TIME_UNIT = " 秒";

    /** 当前秒数 */
    private int mCurrentSecond;
    /** 记录原有的文本 */
    private CharSequence mRecordText;

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 开始倒计时
     */
    public void start() {
        // Drops any tick still pending, so a second start does not leave two chains running that
        // would each lower the count every second.
        removeCallbacks(this);
        mRecordText = getText();
        setEnabled(false);
        mCurrentSecond = TOTAL_SECOND;
        post(this);
    }

    /**
     * 结束倒计时
     */
    public void stop() {
        removeCallbacks(this);
        mCurrentSecond = 0;
        // Stays null if stop is called before any start; the current text is then left as it is.
        if (mRecordText != null) {
            setText(mRecordText);
        }
        setEnabled(true);
    }

    @Override
    public void run() {
        // The count goes 60, 59, … 1, so 60 labels are shown. The run after "1 秒" finds 0 and
        // stops, about 60 s after start.
        if (mCurrentSecond == 0) {
            stop();
            return;
        }
        setText(mCurrentSecond + TIME_UNIT);
        mCurrentSecond--;
        postDelayed(this, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        // 设置了倒计时，而界面销毁了，移除回调
        removeCallbacks(this);
        // Without removing the callback, a pending tick would still run and post again after the
        // view has left the window.
        super.onDetachedFromWindow();
    }
}
