/*
 * Shows the same red-highlight string menu as an XPopup attach popup. The setters only store the
 * items and the listener, and onCreate binds them to the list, so both must be set before the
 * popup is created. A tap dismisses the popup and reports the index together with the matching
 * entry of mItems.
 */
package com.calroza.LYWristband.ui.popup;

import android.content.Context;

import androidx.annotation.NonNull;

import com.calroza.LYWristband.R;
import com.lxj.xpopup.core.AttachPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

import java.util.Arrays;

/**
 * 依附在某个视图上的文字菜单（XPopup 自定义弹窗）
 */
public class ListXPopup extends AttachPopupView {

    /**
     * Starts empty, so a popup shown without setItems has no rows.
     */
    private String[] mItems = new String[0];
    private OnSelectListener mListener;

    public ListXPopup(@NonNull Context context) {
        super(context);
    }

    public ListXPopup setItems(String[] items) {
        mItems = items;
        return this;
    }

    public ListXPopup setOnSelectListener(OnSelectListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.list_popup;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ListPopup.MenuAdapter adapter = ListPopup.bindList(findViewById(R.id.rv_popup_list));
        adapter.setList(Arrays.asList(mItems));
        adapter.setOnItemClickListener((baseAdapter, view, position) -> {
            dismiss();
            if (mListener != null) {
                mListener.onSelect(position, mItems[position]);
            }
        });
    }
}
