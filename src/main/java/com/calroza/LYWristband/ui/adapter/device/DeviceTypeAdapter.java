/*
 * Binds each device type that can be added as a name plus an image. Glide loads the image from the
 * item's source using the adapter's context.
 */
package com.calroza.LYWristband.ui.adapter.device;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.entity.device.DeviceTypeEntity;
import com.calroza.LYWristband.http.glide.GlideApp;

import java.util.List;

/**
 * 可添加的设备类型：图片 + 名称
 */
public class DeviceTypeAdapter extends BaseQuickAdapter<DeviceTypeEntity, BaseViewHolder> {

    public DeviceTypeAdapter(List<DeviceTypeEntity> list) {
        super(R.layout.device_type_item, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, DeviceTypeEntity item) {
        holder.setText(R.id.tv_name, item.getName());
        GlideApp.with(getContext()).load(item.getImg()).into((ImageView) holder.getView(R.id.iv_icon));
    }
}
