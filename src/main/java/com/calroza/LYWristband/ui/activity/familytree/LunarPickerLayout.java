/*
 * Wires the custom date picker layout for FamilyTreeAddActivity. Confirm hands the selected date
 * to the picker's callback and closes the picker, while cancel only closes it. The lunar check box
 * mirrors the activity's lunarType, updates it when toggled, and switches the picker between
 * calendars.
 */
package com.calroza.LYWristband.ui.activity.familytree;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calroza.LYWristband.R;

import com.bigkoo.pickerview.listener.CustomListener;

public class LunarPickerLayout implements CustomListener {
    public final FamilyTreeAddActivity activity;

    public LunarPickerLayout(FamilyTreeAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void customLayout(View v) {
        TextView tvConfirm = v.findViewById(R.id.tv_confirm);
        TextView tvCancel = v.findViewById(R.id.tv_cancel);
        tvConfirm.setOnClickListener(view -> {
            // returnData runs before dismiss so the chosen date reaches onDatePicked.
            FamilyTreeAddActivity.getTimePicker(activity).returnData();
            FamilyTreeAddActivity.getTimePicker(activity).dismiss();
        });
        tvCancel.setOnClickListener(view -> {
            FamilyTreeAddActivity.getTimePicker(activity).dismiss();
        });

        CheckBox cbLunar = v.findViewById(R.id.cb_lunar);
        // Set before the listener is attached, so this initial state does not write lunarType
        // back.
        cbLunar.setChecked(FamilyTreeAddActivity.getLunarType(activity) == 2);
        cbLunar.setOnCheckedChangeListener((buttonView, isChecked) -> {
            FamilyTreeAddActivity.setLunarType(activity, isChecked ? 2 : 1);
            FamilyTreeAddActivity.getTimePicker(activity).setLunarCalendar(isChecked);
        });
        // A tap on the surrounding row toggles the box, which fires the listener above.
        v.findViewById(R.id.v_checkbox).setOnClickListener(new CheckBoxClickListener(this, cbLunar));
    }
}
