/*
 * Binds device setting entries to device_setting_item rows, one row per entity, showing its title
 * and an on/off status label.
 */
package com.calroza.LYWristband.ui.adapter.device;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.entity.device.DeviceSettingEntity;

import java.util.List;

public class DeviceSettingAdapter extends BaseQuickAdapter<DeviceSettingEntity, BaseViewHolder> {

    public DeviceSettingAdapter(List<DeviceSettingEntity> list) {
        super(R.layout.device_setting_item, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, DeviceSettingEntity item) {
        holder.setText(R.id.tv_title, item.getTitle());
        // The label comes from isOpen(): true shows the enabled text and false shows the disabled
        // text.
        holder.setText(R.id.tv_open, item.isOpen() ? "已开启" : "已关闭");
    }
}
