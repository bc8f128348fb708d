/*
 * Binds festival and birthday reminder messages as a title, a relative time, the text and an
 * unread dot. The UpFetchModule marker gives the adapter the library's support for loading more at
 * the top of the list.
 */
package com.calroza.LYWristband.ui.adapter.message;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.UpFetchModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.http.api.MessageDataApi;
import com.calroza.LYWristband.utils.TimeSUtils;

import java.util.List;

/**
 * 节日/生日提醒消息：时间、内容和未读标记；向上滑动加载更早的消息
 */
public class FestivalMessageAdapter extends BaseQuickAdapter<MessageDataApi.Bean.MsgListDTO, BaseViewHolder> implements UpFetchModule {

    public FestivalMessageAdapter(List<MessageDataApi.Bean.MsgListDTO> data) {
        super(R.layout.message_system_notification_item, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, MessageDataApi.Bean.MsgListDTO item) {
        // A non-zero birthdayId marks a birthday reminder; zero means a holiday reminder.
        holder.setText(R.id.tv_title, item.getBirthdayId() != 0 ? "生日提醒" : "节假日提醒");
        // createTime 为秒
        holder.setText(R.id.tv_time, TimeSUtils.getFriendlyTimeSpanByNow2(item.getCreateTime() * 1000L));
        holder.setText(R.id.tv_msg, item.getMsg());
        // The unread dot shows for every isRead value except 1.
        holder.setVisible(R.id.v_new_message, item.getIsRead() != 1);
    }
}
