/*
 * Click handler for the alarm dialog's radio box that only ever turns the checkbox on, never off.
 */
package com.calroza.LYWristband.ui.dialog;

import android.view.View;

import com.calroza.LYWristband.aop.SingleClick;

/**
 * 自定义选择框点击监听，仅在未选中时将其选中
 */

class RadioBoxClickListener implements View.OnClickListener {

    public final AlarmClockDialog.Builder builder;

    public RadioBoxClickListener(AlarmClockDialog.Builder builder) {
        this.builder = builder;
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if (builder.getCheckBox().isChecked()) {
            return;
        }
        // This line is reached only when the box is unchecked, so it always sets it to checked.
        builder.getCheckBox().setChecked(!builder.getCheckBox().isChecked());
    }
}
