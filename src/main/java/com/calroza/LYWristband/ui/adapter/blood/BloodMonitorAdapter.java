/*
 * Binds each measurement-plan setting as a title and a current-value text, both taken from the
 * item unchanged.
 */
package com.calroza.LYWristband.ui.adapter.blood;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.entity.blood.BloodMonitorEntity;

import java.util.List;

/**
 * 血压测量计划的设置项：标题 + 当前值
 */
public class BloodMonitorAdapter extends BaseQuickAdapter<BloodMonitorEntity, BaseViewHolder> {

    public BloodMonitorAdapter(List<BloodMonitorEntity> list) {
        super(R.layout.blood_monitor_item, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, BloodMonitorEntity item) {
        holder.setText(R.id.tv_title, item.getTitle());
        holder.setText(R.id.tv_content, item.getContent());
    }
}
