// Stand-in for the AndroidPicker wheelpicker library (not served here): an option was picked.
package com.github.gzuliyujiang.wheelpicker.contract;

public interface OnOptionSelectedListener {

    void onOptionSelected(int position, Object item);
}
