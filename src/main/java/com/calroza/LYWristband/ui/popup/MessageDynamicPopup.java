/*
 * Builds a full-width dropdown that lists monitored devices by nickname, reusing ListPopup's
 * adapter so the selected row shows red. setItems keeps the device list and gives only the
 * nicknames to the adapter. A tap dismisses the window and hands back the device at the tapped
 * index of that kept list.
 */
package com.calroza.LYWristband.ui.popup;

import android.content.Context;
import android.view.ViewGroup;

import com.calroza.LYWristband.R;
import com.calroza.LYWristband.http.api.MessageDynamicsIndexApi;
import com.ly.library_base.BasePopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息动态页切换被监测人的下拉列表，当前选中的人以红色显示
 */
public final class MessageDynamicPopup {

    public static final class Builder
            extends BasePopupWindow.Builder<Builder> {

        private final ListPopup.MenuAdapter mAdapter;
        /**
         * Must stay index-aligned with the adapter's names; setItems replaces both together so a
         * tapped position maps to the right device.
         */
        private List<MessageDynamicsIndexApi.Bean.DeviceListDTO> mItems = new ArrayList<>();
        private OnItemClickListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.list_popup);
            // MATCH_PARENT makes the dropdown span the full width instead of wrapping to the
            // longest name.
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mAdapter = ListPopup.bindList(findViewById(R.id.rv_popup_list));
            mAdapter.setOnItemClickListener((adapter, view, position) -> {
                dismiss();
                if (mListener == null) return;
                mListener.onItemClick(getPopupWindow(), position, mItems.get(position));
            });
        }

        public Builder setItems(List<MessageDynamicsIndexApi.Bean.DeviceListDTO> items) {
            mItems = items;
            List<String> names = new ArrayList<>();
            for (MessageDynamicsIndexApi.Bean.DeviceListDTO item : items) {
                names.add(item.getNickName());
            }
            mAdapter.setList(names);
            return this;
        }

        /**
         * Takes an index into the current list; -1 matches no row, so all rows show black.
         */
        public Builder setSelectedPosition(int position) {
            mAdapter.setSelectedPosition(position);
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener listener) {
            mListener = listener;
            return this;
        }
    }

    public interface OnItemClickListener {

        /**
         * 点击某个被监测人时回调
         */
        void onItemClick(BasePopupWindow popupWindow, int index, MessageDynamicsIndexApi.Bean.DeviceListDTO item);
    }
}
