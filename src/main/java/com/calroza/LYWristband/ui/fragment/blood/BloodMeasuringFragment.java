/*
 * Shows the in-progress screen of a blood pressure measurement from its layout alone; it binds no
 * views and loads no data.
 */
package com.calroza.LYWristband.ui.fragment.blood;

import com.calroza.LYWristband.R;
import com.calroza.LYWristband.app.AppFragment;
import com.calroza.LYWristband.ui.activity.blood.BloodMeasureActivity;

/**
 *    desc   : 血压测量：测量中
 */
public final class BloodMeasuringFragment extends AppFragment<BloodMeasureActivity> {

    public static BloodMeasuringFragment newInstance() {
        return new BloodMeasuringFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.blood_measuring_fragment;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
    }
}
