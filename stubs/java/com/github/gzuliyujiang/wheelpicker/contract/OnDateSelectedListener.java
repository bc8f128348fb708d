// Stand-in for the AndroidPicker wheelpicker library (not served here): a date was picked (month 1-12).
package com.github.gzuliyujiang.wheelpicker.contract;

public interface OnDateSelectedListener {

    void onDateSelected(int year, int month, int day);
}
