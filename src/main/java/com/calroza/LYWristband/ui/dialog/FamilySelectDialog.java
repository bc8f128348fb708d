/*
 * Lets the user pick one family from a list the dialog loads itself. The constructor starts an
 * EasyHttp request bound to the hosting activity. On success the beans are kept in mFamilyList and
 * their names fill the adapter in the same order, so a confirmed position indexes both. Confirm
 * hands the bean at the first selected position to the listener.
 */
package com.calroza.LYWristband.ui.dialog;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.ToastUtils;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.http.api.FamilyListApi;
import com.calroza.LYWristband.http.model.HttpData;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.ly.library_base.BaseDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择家庭：打开时自己请求家庭列表
 */
public final class FamilySelectDialog {

    public static final class Builder
            extends SelectDialog.ListBuilder<Builder> {

        /**
         * Runs parallel to the adapter data: index i here is the family whose name is shown at row
         * i.
         */
        private final List<FamilyListApi.Bean> mFamilyList = new ArrayList<>();
        private OnListener<FamilyListApi.Bean> mListener;

        public Builder(Context context) {
            super(context, R.layout.select_dialog);
            setTitle("选择家庭");
            // The request is asynchronous, so the list starts empty and fills in when the response
            // arrives; getActivity() is cast to LifecycleOwner to tie the request to that
            // activity.
            EasyHttp.get((LifecycleOwner) getActivity())
                    .api(new FamilyListApi())
                    .request(new OnHttpListener<HttpData<List<FamilyListApi.Bean>>>() {
                        @Override
                        public void onSucceed(HttpData<List<FamilyListApi.Bean>> result) {
                            // A null response or null data leaves any existing list as it is.
                            if (result == null || result.getData() == null) return;
                            setFamilyList(result.getData());
                        }

                        @Override
                        public void onFail(Exception e) {
                            ToastUtils.showShort(e.getMessage());
                        }
                    });
        }

        private void setFamilyList(List<FamilyListApi.Bean> list) {
            // Clearing first keeps the two lists the same length if data arrives again.
            mFamilyList.clear();
            mFamilyList.addAll(list);
            List<Object> names = new ArrayList<>();
            for (FamilyListApi.Bean bean : list) {
                names.add(bean.getFamilyName());
            }
            mAdapter.setData(names);
        }

        public Builder setListener(OnListener<FamilyListApi.Bean> listener) {
            mListener = listener;
            return this;
        }

        @Override
        protected void onSelected(HashMap<Integer, Object> data) {
            if (mListener == null) return;
            // Only the first key the map yields is reported. Positions come from getSelectSet,
            // which drops any beyond the list size, so get() stays within mFamilyList.
            for (int position : data.keySet()) {
                mListener.onSelected(getDialog(), mFamilyList.get(position));
                break;
            }
        }

        @Override
        protected void onCancel() {
            if (mListener == null) return;
            mListener.onCancel(getDialog());
        }
    }

    public interface OnListener<T> {

        /**
         * 选择完成后回调
         *
         * @param item 选中的家庭
         */
        void onSelected(BaseDialog dialog, T item);

        default void onCancel(BaseDialog dialog) {}
    }
}
