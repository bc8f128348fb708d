/*
 * Binds family-join requests to one row layout, building the content line from the member and
 * family names. The status view becomes an enabled agree action only while a request is pending.
 * It is registered as a child click target, so whoever owns the adapter handles its taps through
 * the child click listener; the adapter itself does not act on them.
 */
package com.calroza.LYWristband.ui.adapter.message;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.http.api.SystemNotificationApi;

import java.util.List;

public class SystemNotificationAdapter extends BaseQuickAdapter<SystemNotificationApi.Bean, BaseViewHolder> {

    public SystemNotificationAdapter(List<SystemNotificationApi.Bean> data) {
        super(R.layout.system_notification_item, data);
        // Without this registration, taps on the status view would not reach the child click
        // listener.
        addChildClickViewIds(R.id.tv_status);
    }

    @Override
    protected void convert(BaseViewHolder holder, SystemNotificationApi.Bean item) {
        holder.setText(R.id.tv_title, "进入家庭申请");
        holder.setText(R.id.tv_content, String.format("%s申请进入家庭%s", item.getMemberName(), item.getFamilyName()));
        TextView tvStatus = holder.getView(R.id.tv_status);
        // isAgree 0 is pending and stays tappable; 1 and 2 show final labels; any other value is
        // disabled with a generic label. Each branch sets enabled again because recycled holders
        // keep the previous row's state.
        switch (item.getIsAgree()){
            case 0:
                tvStatus.setEnabled(true);
                tvStatus.setText("同意");
                break;
            case 1:
                tvStatus.setEnabled(false);
                tvStatus.setText("已同意");
                break;
            case 2:
                tvStatus.setEnabled(false);
                tvStatus.setText("已拒绝");
                break;
            default:
                tvStatus.setEnabled(false);
                tvStatus.setText("其它状态");
                break;
        }
    }
}
