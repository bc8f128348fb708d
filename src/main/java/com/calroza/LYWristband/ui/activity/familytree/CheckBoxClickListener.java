/*
 * Flips the checked state of its check box on each click. LunarPickerLayout attaches it to the row
 * around the lunar check box, so a tap there toggles the box and fires its change listener.
 */
package com.calroza.LYWristband.ui.activity.familytree;

import android.view.View;
import android.widget.CheckBox;

import com.calroza.LYWristband.aop.SingleClick;

public class CheckBoxClickListener implements View.OnClickListener {
    public final LunarPickerLayout layout;
    public final CheckBox checkBox;

    public CheckBoxClickListener(LunarPickerLayout layout, CheckBox checkBox) {

        this.layout = layout;
        this.checkBox = checkBox;
    }
    @SingleClick
    @Override
    public void onClick(View v) {
        checkBox.setChecked(!checkBox.isChecked());
    }
}
