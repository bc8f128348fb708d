/*
 * Binds monitored persons with avatar, nickname and a monitor-notification switch, and always
 * hides the secondary text line. Switch changes are stored in mCheckedMap and passed to
 * OnCheckedListener, while the item's own status stays as received. When a row is bound again, a
 * stored change takes priority over monitorNoticeStatus, so the switch keeps what the user set on
 * this screen.
 */
package com.calroza.LYWristband.ui.adapter.user;

import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.http.api.MessageSettingDeviceListApi.Bean.ListDTO;
import com.calroza.LYWristband.http.glide.GlideApp;
import com.ly.library_widget.view.SwitchButton;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 每个被监测人的监测通知开关（monitor_notice_status：1 开，2 关）
 */
public class MonitorNotificationManageAdapter extends BaseQuickAdapter<ListDTO, BaseViewHolder> {

    private final OnCheckedListener mListener;
    /** 本页面上改过的开关状态，条目复用时以它为准 */
    private final Map<ListDTO, Boolean> mCheckedMap = new HashMap<>();

    public MonitorNotificationManageAdapter(List<ListDTO> list, OnCheckedListener listener) {
        super(R.layout.setting_device_item, list);
        mListener = listener;
    }

    @Override
    public void setList(Collection<? extends ListDTO> list) {
        // Clearing the map for a new list stops changes made to the old items from being applied
        // to it.
        mCheckedMap.clear();
        super.setList(list);
    }

    @Override
    protected void convert(BaseViewHolder holder, ListDTO item) {
        holder.setText(R.id.tv_name, item.getNickName());
        holder.setGone(R.id.tv_content, true);
        // The avatar is cropped to a circle, and the default head portrait is shown if loading
        // fails.
        GlideApp.with(getContext())
                .load(item.getIconUrl())
                .apply(new RequestOptions().circleCrop().error(R.drawable.default_head_portrait))
                .into((ImageView) holder.getView(R.id.iv_icon));
        Boolean checked = mCheckedMap.get(item);
        SwitchButton switchButton = holder.getView(R.id.sb_switch);
        // Removing the listener first stops setChecked on a recycled row from recording or
        // reporting a change.
        switchButton.setOnCheckedChangeListener(null);
        // With no stored change, status 1 means on and any other value means off.
        switchButton.setChecked(checked != null ? checked : item.getMonitorNoticeStatus() == 1);
        switchButton.setOnCheckedChangeListener((button, isChecked) -> {
            mCheckedMap.put(item, isChecked);
            mListener.onChecked(item, isChecked);
        });
    }

    public interface OnCheckedListener {

        void onChecked(ListDTO dto, boolean isChecked);
    }
}
