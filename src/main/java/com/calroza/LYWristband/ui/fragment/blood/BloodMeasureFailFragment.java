/*
 * Shows the failed-measurement screen, whose retry button asks the host BloodMeasureActivity to
 * start a measurement again.
 */
package com.calroza.LYWristband.ui.fragment.blood;

import android.view.View;

import com.calroza.LYWristband.R;
import com.calroza.LYWristband.app.AppFragment;
import com.calroza.LYWristband.ui.activity.blood.BloodMeasureActivity;

/**
 *    desc   : 血压测量：测量失败，可重新测量
 */
public final class BloodMeasureFailFragment extends AppFragment<BloodMeasureActivity> {

    public static BloodMeasureFailFragment newInstance() {
        return new BloodMeasureFailFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.blood_measure_fail_fragment;
    }

    @Override
    protected void initView() {
        setOnClickListener(R.id.btn_retry);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_retry) {
            // What follows the restart is up to the activity; this fragment keeps no state.
            getAttachActivity().requestStart();
        }
    }
}
