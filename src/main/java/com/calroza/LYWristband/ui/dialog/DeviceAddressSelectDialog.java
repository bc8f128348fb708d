/*
 * Lists a watch's contacts in the shared selection list, one text line per contact, and passes the
 * confirmed selection to a listener typed like SelectDialog's. The map given to the listener holds
 * the display strings keyed by position, so callers look up the contact in their own list by that
 * position.
 */
package com.calroza.LYWristband.ui.dialog;

import android.content.Context;

import com.calroza.LYWristband.R;
import com.calroza.LYWristband.http.api.DeviceAddressListApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 从手表通讯录中选择联系人
 */
public final class DeviceAddressSelectDialog {

    public static final class Builder
            extends SelectDialog.ListBuilder<Builder> {

        @SuppressWarnings("rawtypes")
        private OnListener mListener;

        public Builder(Context context) {
            super(context, R.layout.select_dialog);
        }

        /**
         * 每个联系人显示为“姓名 电话”，回调中的下标与传入列表一致
         */
        public Builder setList(List<DeviceAddressListApi.Bean.ListDTO> list) {
            List<Object> data = new ArrayList<>();
            // A null list sets empty data, which leaves nothing to choose and makes confirm show
            // the "select at least one" toast.
            if (list != null) {
                for (DeviceAddressListApi.Bean.ListDTO dto : list) {
                    // A null name or phone appears as the text "null" through string
                    // concatenation.
                    data.add(dto.getName() + "  " + dto.getPhone());
                }
            }
            mAdapter.setData(data);
            return this;
        }

        @SuppressWarnings("rawtypes")
        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onSelected(HashMap<Integer, Object> data) {
            if (mListener == null) return;
            mListener.onSelected(getDialog(), data);
        }

        @Override
        protected void onCancel() {
            if (mListener == null) return;
            mListener.onCancel(getDialog());
        }
    }

    public interface OnListener<T> extends SelectDialog.OnListener<T> {
    }
}
