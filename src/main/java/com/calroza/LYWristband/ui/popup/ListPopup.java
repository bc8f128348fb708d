/*
 * Builds a popup window holding a vertical list of strings. It also provides the list setup and
 * the red-highlight adapter that the other menu popups reuse. The builder inflates list_popup and
 * binds its RecyclerView through bindList. A tap dismisses the window, then passes the tapped
 * index and text to the listener.
 */
package com.calroza.LYWristband.ui.popup;

import android.content.Context;
import android.graphics.Color;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.calroza.LYWristband.R;
import com.ly.library_base.BasePopupWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 文字菜单弹窗
 */
public final class ListPopup {

    public static final class Builder
            extends BasePopupWindow.Builder<Builder> {

        private final MenuAdapter mAdapter;
        private OnListener<String> mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.list_popup);
            mAdapter = bindList(findViewById(R.id.rv_popup_list));
            mAdapter.setOnItemClickListener((adapter, view, position) -> {
                // Dismissing first means the callback runs after the window is closed; with no
                // listener a tap only closes it.
                dismiss();
                if (mListener == null) return;
                mListener.onSelected(getPopupWindow(), position, mAdapter.getItem(position));
            });
        }

        public Builder setList(String... data) {
            // Arrays.asList keeps the argument order, so setList("A", "B") gives a two-row menu
            // with "A" on top.
            return setList(Arrays.asList(data));
        }

        /**
         * 每项一行文字，点击后关闭弹窗并回调该项的下标和文字
         */
        public Builder setList(List<String> data) {
            mAdapter.setList(data);
            return this;
        }

        public Builder setListener(OnListener<String> listener) {
            mListener = listener;
            return this;
        }
    }

    /**
     * 菜单列表（各弹窗共用 list_popup 布局中的 rv_popup_list）
     */
    static MenuAdapter bindList(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        MenuAdapter adapter = new MenuAdapter();
        recyclerView.setAdapter(adapter);
        return adapter;
    }

    /**
     * 菜单条目，选中的一项（默认没有）以红色显示
     */
    static final class MenuAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        /**
         * -1 matches no layout position, so every row stays black until setSelectedPosition is
         * called.
         */
        private int mSelectedPosition = -1;

        MenuAdapter() {
            super(R.layout.list_popup_item, new ArrayList<>());
        }

        void setSelectedPosition(int position) {
            mSelectedPosition = position;
            // Every row is refreshed because both the previously selected row and the new one need
            // recoloring.
            notifyDataSetChanged();
        }

        @Override
        protected void convert(BaseViewHolder holder, String item) {
            holder.setText(R.id.tv_popup_text, item);
            // The row's layout position is compared, not its text, so duplicate strings are
            // colored independently; with position 2 selected only the third row turns red.
            holder.setTextColor(R.id.tv_popup_text, holder.getLayoutPosition() == mSelectedPosition
                    ? getContext().getResources().getColor(R.color.FF3636) : Color.BLACK);
        }
    }

    public interface OnListener<T> {

        /**
         * 选择条目时回调
         */
        void onSelected(BasePopupWindow popupWindow, int position, T data);
    }
}
