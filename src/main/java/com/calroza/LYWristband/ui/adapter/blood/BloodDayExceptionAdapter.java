/*
 * Binds each abnormal blood-pressure reading of one day as a value line and a time.
 */
package com.calroza.LYWristband.ui.adapter.blood;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.entity.blood.BloodEntity;

import java.util.List;

/**
 * 一天内的异常血压记录
 */
public class BloodDayExceptionAdapter extends BaseQuickAdapter<BloodEntity, BaseViewHolder> {

    public BloodDayExceptionAdapter(List<BloodEntity> list) {
        super(R.layout.heart_exception_item, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, BloodEntity item) {
        // With sbp 135 and dbp 88 this reads "135/88mmHg " followed by the level text.
        holder.setText(R.id.tv_value, String.format("%s/%smmHg %s", item.getSbp(), item.getDbp(), item.getLevelStr()));
        // %tR prints the hour and minute on a 24-hour clock, for example "14:05".
        holder.setText(R.id.tv_time, String.format("%tR", item.getTime()));
    }
}
