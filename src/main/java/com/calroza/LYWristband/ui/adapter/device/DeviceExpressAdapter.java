/*
 * Lists device IMEIs, each with a bound tag and a single-choice checkbox. The chosen row is held
 * in selectedPosition, and callers read it through getSelectedPosition. Taps on the copy button
 * arrive as child clicks at whatever listener the caller registers.
 */
package com.calroza.LYWristband.ui.adapter.device;

import android.widget.CompoundButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.http.api.DeviceExpressApi;

import java.util.Collection;
import java.util.List;

/**
 * 按手机号查到的设备 IMEI 列表：点击条目单选，“复制”按钮为子控件点击
 */
public class DeviceExpressAdapter extends BaseQuickAdapter<DeviceExpressApi.Bean, BaseViewHolder> {

    /** -1 表示未选中 */
    private int selectedPosition = -1;

    public DeviceExpressAdapter(List<DeviceExpressApi.Bean> list) {
        super(R.layout.device_express_item, list);
        addChildClickViewIds(R.id.tv_copy);
        setOnItemClickListener((adapter, view, position) -> {
            // Tapping row 2 stores 2 and rebinds every row, so the row that was checked before
            // unchecks and only row 2 stays checked.
            selectedPosition = position;
            notifyDataSetChanged();
        });
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void setList(Collection<? extends DeviceExpressApi.Bean> list) {
        // A new list resets the choice so that an old index cannot point at an unrelated item.
        selectedPosition = -1;
        super.setList(list);
    }

    @Override
    protected void convert(BaseViewHolder holder, DeviceExpressApi.Bean item) {
        holder.setText(R.id.tv_device_id, item.getImei());
        // The status tag is shown only for devices that are bound.
        holder.setGone(R.id.tv_status, !item.isBind());
        ((CompoundButton) holder.getView(R.id.checkbox)).setChecked(holder.getLayoutPosition() == selectedPosition);
    }
}
