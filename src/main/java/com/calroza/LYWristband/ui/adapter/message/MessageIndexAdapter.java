/*
 * Renders the message index list with two row layouts: type 1 rows show one device conversation,
 * and types 2, 3 and 4 share a single notification layout that differs only in its fixed title.
 * Each entity carries an untyped payload, which convert and onItemClick cast by item type, so a
 * type 1 entity must hold a DeviceListDTO and types 2 to 4 an OtherListDTO. The constructor
 * registers the adapter as its own item click listener, so taps go through onItemClick to the chat
 * screen, the notification list or the in-app browser.
 */
package com.calroza.LYWristband.ui.adapter.message;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.entity.message.MessageMultiEntity;
import com.calroza.LYWristband.http.api.MessageIndexApi;
import com.calroza.LYWristband.ui.activity.BrowserCustomActivity;
import com.calroza.LYWristband.ui.activity.message.MessageActivity;
import com.calroza.LYWristband.ui.activity.message.SystemNotificationActivity;
import com.calroza.LYWristband.utils.TimeSUtils;

import java.util.Date;
import java.util.List;

public class MessageIndexAdapter extends BaseMultiItemQuickAdapter<MessageMultiEntity, BaseViewHolder> implements OnItemClickListener {
    private Date date = new Date();
    public MessageIndexAdapter(List<MessageMultiEntity> data) {
        super(data);
        // 1: device, 2: system notification, 3: gift logistics, 4: holiday reminder
        addItemType(1, R.layout.message_device_item);
        addItemType(2, R.layout.message_system_notification_item);
        addItemType(3, R.layout.message_system_notification_item);
        addItemType(4, R.layout.message_system_notification_item);

        // The adapter handles its own row taps, so callers setting another item click listener
        // would replace this routing.
        setOnItemClickListener(this);
    }

    @Override
    protected void convert(BaseViewHolder holder, MessageMultiEntity item) {
        // The item type chooses both the title and the DTO class the payload is cast to; an
        // unknown type binds nothing and keeps whatever the recycled view showed.
        switch (item.getItemType()){
            case 1:
                MessageIndexApi.Bean.DeviceListDTO deviceListDTO = (MessageIndexApi.Bean.DeviceListDTO) item.getObj();
                holder.setText(R.id.tv_title, deviceListDTO.getNickName());
                holder.setText(R.id.tv_msg, deviceListDTO.getMsg());
                // Create times arrive in seconds and are scaled to milliseconds before the
                // relative-time formatting, for example 1700000000 becomes 1700000000000; zero is
                // treated as having no time, and the time view is then left untouched.
                if (deviceListDTO.getCreateTime()!=0) {
                    holder.setText(R.id.tv_time, TimeSUtils.getFriendlyTimeSpanByNow(deviceListDTO.getCreateTime() * 1000L));
                }
                // The unread dot shows only when isRed is exactly 1; every other value hides it.
                holder.setVisible(R.id.v_new_message, deviceListDTO.getIsRed() == 1);
                break;
            case 2:
                holder.setText(R.id.tv_title, "系统通知");
                // All three notification types share the same view ids, so one helper fills
                // message, time and unread dot for each of them.
                setOtherItem(holder,  item.getObj());
                break;
            case 3:
                holder.setText(R.id.tv_title, "礼物物流信息");
                setOtherItem(holder,  item.getObj());
                break;
            case 4:
                holder.setText(R.id.tv_title, "节假日提醒");
                setOtherItem(holder,  item.getObj());
                break;
            default:
                break;
        }
    }

    /**
     * A null payload returns before any field is set, so only the title written by convert changes
     * for that row.
     */
    private void setOtherItem(BaseViewHolder helper, Object object){
        if (object==null)return;
        // Throws ClassCastException if a type 2 to 4 entity carries some other payload class.
        MessageIndexApi.Bean.OtherListDTO otherListDTO = (MessageIndexApi.Bean.OtherListDTO) object;
        helper.setText(R.id.tv_msg, otherListDTO.getMsg());
        if (otherListDTO.getCreateTime()!=0) {
            helper.setText(R.id.tv_time, TimeSUtils.getFriendlyTimeSpanByNow(otherListDTO.getCreateTime() * 1000L));
        }
        helper.setVisible(R.id.v_new_message, otherListDTO.getIsRed() == 1);
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        MessageMultiEntity item = getItem(position);
        switch (item.getItemType()){
            case 1:
                // Only device rows check for a null payload before casting; the chat screen needs
                // the device id, nickname and phone from it.
                if (item.getObj()==null)return;
                MessageIndexApi.Bean.DeviceListDTO deviceListDTO = (MessageIndexApi.Bean.DeviceListDTO) item.getObj();
                MessageActivity.start(getContext(),deviceListDTO.getDid(), deviceListDTO.getNickName(), deviceListDTO.getPhone());
                break;
            case 2:
                SystemNotificationActivity.start(getContext());
                break;
            case 3:
                // Logistics rows open a fixed page in the in-app browser with no per-item
                // parameters.
                BrowserCustomActivity.start(getContext(), "https://app.wristband.example/#/mall/logisticsInformation");
                break;
            // Any other type, including 4, does nothing on tap.
            default:
                break;
        }

    }
}
