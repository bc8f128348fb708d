/*
 * Binds each measurement-mode setting as its title and current value. It shares the
 * blood_monitor_item layout with BloodMonitorAdapter but takes BloodMonitor3Entity items.
 */
package com.calroza.LYWristband.ui.adapter.blood;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.entity.blood.BloodMonitor3Entity;

import java.util.List;

/**
 * 测量模式的设置项（测量频率、夜间开始/结束时间）：标题 + 当前值
 */
public class BloodMonitor3Adapter extends BaseQuickAdapter<BloodMonitor3Entity, BaseViewHolder> {

    public BloodMonitor3Adapter(List<BloodMonitor3Entity> list) {
        super(R.layout.blood_monitor_item, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, BloodMonitor3Entity item) {
        holder.setText(R.id.tv_title, item.getTitle());
        holder.setText(R.id.tv_content, item.getContent());
    }
}
