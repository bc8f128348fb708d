// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served here): hook that wires a custom picker layout.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
