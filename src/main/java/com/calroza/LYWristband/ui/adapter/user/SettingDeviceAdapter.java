/*
 * Binds monitored persons with avatar and nickname. Once a listener is set through
 * setOnCheckedListener, each row also shows the birthday text and a birthday-reminder switch. A
 * switch change writes the new birthday status into the item and then reports it to
 * OnCheckedListener.
 */
package com.calroza.LYWristband.ui.adapter.user;

import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.http.api.SettingDeviceListApi.Bean.ListDTO;
import com.calroza.LYWristband.http.glide.GlideApp;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ly.library_widget.view.SwitchButton;

import java.util.List;

/**
 * 被监测人列表：头像、昵称；设置了开关回调时（生日提醒）另显示生日和生日提醒开关，
 * 没有生日的人（birth_day_status 3）开关不可用
 */
public class SettingDeviceAdapter extends BaseQuickAdapter<ListDTO, BaseViewHolder> {

    private OnCheckedListener mListener;

    public SettingDeviceAdapter(List<ListDTO> list) {
        super(R.layout.setting_device_item, list);
    }

    public void setOnCheckedListener(OnCheckedListener listener) {
        mListener = listener;
        // Rebinds all rows so the birthday line and the switch appear as soon as the listener is
        // set.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, ListDTO item) {
        holder.setText(R.id.tv_name, item.getNickName());
        GlideApp.with(getContext())
                .load(item.getIconUrl())
                .apply(new RequestOptions().circleCrop().error(R.drawable.default_head_portrait))
                .into((ImageView) holder.getView(R.id.iv_icon));
        SwitchButton switchButton = holder.getView(R.id.sb_switch);
        // The listener is cleared before the early return so that a recycled switch never keeps
        // another row's callback.
        switchButton.setOnCheckedChangeListener(null);
        holder.setGone(R.id.tv_content, mListener == null);
        holder.setGone(R.id.sb_switch, mListener == null);
        if (mListener == null) {
            return;
        }
        // A disabled row shows a prompt to set the birthday, and its switch cannot be toggled.
        boolean disabled = item.getBirthDayStatus() == ListDTO.STATUS_DISABLED;
        // Otherwise the birthday is prefixed with "农历 " for the lunar type and "公历 " for any other
        // type, followed by the birthday as stored.
        holder.setText(R.id.tv_content, disabled ? "未设置生日，点击设置"
                : (item.getBirthdayType() == ListDTO.BIRTHDAY_TYPE_LUNAR ? "农历 " : "公历 ") + item.getBirthday());
        switchButton.setEnabled(!disabled);
        // Only STATUS_CHECKED shows the switch as on.
        switchButton.setChecked(item.getBirthDayStatus() == ListDTO.STATUS_CHECKED);
        switchButton.setOnCheckedChangeListener((button, isChecked) -> {
            item.setBirthDayStatus(isChecked ? ListDTO.STATUS_CHECKED : ListDTO.STATUS_UNCHECKED);
            mListener.onChecked(item, isChecked);
        });
    }

    public interface OnCheckedListener {

        void onChecked(ListDTO deviceInfo, boolean isChecked);
    }
}
