/*
 * Shows one blood pressure result. newInstance stores the sbp, dbp and level values in the
 * arguments. initData writes them to three text views, turning the level into text through a
 * BloodEntity. The finish button closes the host activity.
 */
package com.calroza.LYWristband.ui.fragment.blood;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calroza.LYWristband.R;
import com.calroza.LYWristband.app.AppFragment;
import com.calroza.LYWristband.entity.blood.BloodEntity;
import com.calroza.LYWristband.ui.activity.blood.BloodMeasureActivity;

/**
 *    desc   : 血压测量：测量结果（收缩压/舒张压/等级）
 */
public final class BloodMeasureResultFragment extends AppFragment<BloodMeasureActivity> {

    private static final String SBP_KEY = "sbp";
    private static final String DBP_KEY = "dbp";
    private static final String LEVEL_KEY = "level";

    public static BloodMeasureResultFragment newInstance(int sbp, int dbp, int level) {
        BloodMeasureResultFragment fragment = new BloodMeasureResultFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(SBP_KEY, sbp);
        bundle.putInt(DBP_KEY, dbp);
        bundle.putInt(LEVEL_KEY, level);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.blood_measure_result_fragment;
    }

    @Override
    protected void initView() {
        setOnClickListener(R.id.btn_finish);
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        // This entity exists only to turn the level number into its label through getLevelStr.
        BloodEntity entity = new BloodEntity();
        entity.setLevel(bundle.getInt(LEVEL_KEY));
        ((TextView) findViewById(R.id.tv_sbp)).setText(String.valueOf(bundle.getInt(SBP_KEY)));
        ((TextView) findViewById(R.id.tv_dbp)).setText(String.valueOf(bundle.getInt(DBP_KEY)));
        ((TextView) findViewById(R.id.tv_level)).setText(entity.getLevelStr());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_finish) {
            // Finishes the whole activity, not only this fragment.
            getAttachActivity().finish();
        }
    }
}
