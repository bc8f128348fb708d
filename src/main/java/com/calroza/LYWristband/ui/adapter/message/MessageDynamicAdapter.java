/*
 * Binds the dynamic messages of one monitored person. That person's nickname is given once in the
 * constructor and shown as the title of every row. SIM-type rows show a recharge button and
 * VIP-type rows show a renewal button. Taps on those buttons reach OnActionListener with the row
 * position, and the caller decides what each action does.
 */
package com.calroza.LYWristband.ui.adapter.message;

import com.calroza.LYWristband.R;
import com.calroza.LYWristband.http.api.MessageDataApi;
import com.calroza.LYWristband.utils.TimeSUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.UpFetchModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * 设备动态消息：被监测人昵称、时间、内容、未读标记；SIM 话费消息带“去充值”，会员到期消息带“去续费”；
 * 向上滑动加载更早的消息
 */
public class MessageDynamicAdapter extends BaseQuickAdapter<MessageDataApi.Bean.MsgListDTO, BaseViewHolder> implements UpFetchModule {

    /**
     * These are the dynamicType values that get the renewal and recharge buttons; a row of any
     * other type shows neither button.
     */
    public static final int DYNAMIC_TYPE_VIP = 2;
    public static final int DYNAMIC_TYPE_SIM = 3;

    private final String mNickname;
    private OnActionListener mListener;

    public MessageDynamicAdapter(List<MessageDataApi.Bean.MsgListDTO> data, String nickname) {
        super(R.layout.message_dynamic_item, data);
        mNickname = nickname;
        addChildClickViewIds(R.id.tv_recharge, R.id.tv_renewal);
        setOnItemChildClickListener((adapter, view, position) -> {
            // Button taps made before setOnActionListener is called are ignored.
            if (mListener == null) {
                return;
            }
            // Only the two buttons are registered as child views, so any view that is not the
            // recharge button is treated as the renewal button.
            if (view.getId() == R.id.tv_recharge) {
                mListener.onRechargeClick(position);
            } else {
                mListener.onRenewalClick(position);
            }
        });
    }

    public void setOnActionListener(OnActionListener listener) {
        mListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder holder, MessageDataApi.Bean.MsgListDTO item) {
        holder.setText(R.id.tv_title, mNickname);
        // createTime 为秒
        holder.setText(R.id.tv_time, TimeSUtils.getFriendlyTimeSpanByNow2(item.getCreateTime() * 1000L));
        holder.setText(R.id.tv_msg, item.getMsg());
        // Any isRead value other than 1 shows the unread dot.
        holder.setVisible(R.id.v_new_message, item.getIsRead() != 1);
        holder.setGone(R.id.tv_recharge, item.getDynamicType() != DYNAMIC_TYPE_SIM);
        holder.setGone(R.id.tv_renewal, item.getDynamicType() != DYNAMIC_TYPE_VIP);
    }

    public interface OnActionListener {

        void onRechargeClick(int position);

        void onRenewalClick(int position);
    }
}
