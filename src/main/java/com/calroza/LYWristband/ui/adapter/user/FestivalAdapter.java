/*
 * Binds the festival reminder list: a title, a formatted date and an on/off switch on every row,
 * plus a delete icon on rows of TYPE_DEL. Switch changes and delete taps are both reported through
 * one OnItemActionListener, carrying ACTION_ON, ACTION_OFF or ACTION_DEL. A switch change also
 * writes the new status into the item before it is reported.
 */
package com.calroza.LYWristband.ui.adapter.user;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.http.api.FestivalListApi.Bean.ListDTO;
import com.ly.library_widget.view.SwitchButton;

import java.util.List;

/**
 * 节日提醒列表：每项有提醒开关，用户自己添加的节日（TYPE_DEL）还显示删除按钮
 */
public class FestivalAdapter extends BaseQuickAdapter<ListDTO, BaseViewHolder> {

    /** 开启提醒 */
    public static final int ACTION_ON = 1;
    /** 关闭提醒 */
    public static final int ACTION_OFF = 2;
    /** 删除 */
    public static final int ACTION_DEL = 3;

    private final OnItemActionListener mListener;

    public FestivalAdapter(List<ListDTO> list, OnItemActionListener listener) {
        super(R.layout.festival_item, list);
        mListener = listener;
        addChildClickViewIds(R.id.iv_del);
        // The listener is called without a null check, so the constructor must be given a non-null
        // one.
        setOnItemChildClickListener((adapter, view, position) -> mListener.onItemAction(getItem(position), ACTION_DEL));
    }

    @Override
    protected void convert(BaseViewHolder holder, ListDTO item) {
        holder.setText(R.id.tv_title, item.getTitle());
        holder.setText(R.id.tv_date, formatDate(item.getDate()));
        holder.setGone(R.id.iv_del, item.getItemType() != ListDTO.TYPE_DEL);
        SwitchButton switchButton = holder.getView(R.id.sb_switch);
        // The old listener is removed before setChecked, so rebinding a recycled row does not
        // report the change made in code as a user toggle.
        switchButton.setOnCheckedChangeListener(null);
        // Only status 1 shows the switch as on; any other value shows it as off.
        switchButton.setChecked(item.getStatus() == ACTION_ON);
        switchButton.setOnCheckedChangeListener((button, checked) -> {
            item.setStatus(checked ? ACTION_ON : ACTION_OFF);
            mListener.onItemAction(item, item.getStatus());
        });
    }

    /**
     * "M-D" 显示为 "M月D日"
     */
    private static String formatDate(String date) {
        // For "3-8" this returns "3月8日". A null date, or any text that does not split into exactly
        // two parts, is returned unchanged.
        String[] parts = date == null ? new String[0] : date.split("-");
        return parts.length == 2 ? parts[0] + "月" + parts[1] + "日" : date;
    }

    public interface OnItemActionListener {

        /**
         * @param action {@link #ACTION_ON}、{@link #ACTION_OFF} 或 {@link #ACTION_DEL}
         */
        void onItemAction(ListDTO item, int action);
    }
}
