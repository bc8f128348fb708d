/*
 * Lists emergency contacts by name and phone number, one row per contact entry.
 */
package com.calroza.LYWristband.ui.adapter.device;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.http.api.DeviceInfoEditApi;

import java.util.List;

public class UrgentContactAdapter extends BaseQuickAdapter<DeviceInfoEditApi.DeviceUserContactsInfoDTO, BaseViewHolder> {

    public UrgentContactAdapter(List<DeviceInfoEditApi.DeviceUserContactsInfoDTO> list) {
        super(R.layout.urgent_contact_item, list);
        // Registers the delete icon for child clicks, so the page's child click listener receives
        // taps on it along with the row position.
        addChildClickViewIds(R.id.iv_del);
    }

    @Override
    protected void convert(BaseViewHolder holder, DeviceInfoEditApi.DeviceUserContactsInfoDTO item) {
        holder.setText(R.id.tv_name, item.getName());
        holder.setText(R.id.tv_mobile, item.getTel());

    }
}
