// Stand-in for the AndroidPicker wheelpicker library (not served here): how the date wheels show numbers.
package com.github.gzuliyujiang.wheelpicker.contract;

public interface DateFormatter {

    String formatYear(int year);

    String formatMonth(int month);

    String formatDay(int day);
}
