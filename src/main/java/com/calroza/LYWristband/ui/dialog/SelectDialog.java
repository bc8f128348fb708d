/*
 * Builds list-selection dialogs on top of the common dialog. ListBuilder adds the list layout,
 * creates a SelectAdapter and binds it through bindList. The adapter keeps the checked row
 * positions, toggles them on taps and, on confirm, turns them into a map of position to item.
 * ListBuilder's onClick refuses an empty selection and otherwise calls the abstract onSelected or
 * onCancel, which each concrete builder forwards to its own listener. setSingleSelect makes the
 * adapter keep at most one position.
 */
package com.calroza.LYWristband.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.aop.SingleClick;
import com.calroza.LYWristband.app.AppAdapter;
import com.ly.library_base.BaseDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 列表选择对话框（单选 / 多选）
 */
public final class SelectDialog {

    /**
     * Generic builder that hands the raw position-to-item map to a listener without type checks.
     */
    public static final class Builder
            extends ListBuilder<Builder> {

        @SuppressWarnings("rawtypes")
        private OnListener mListener;

        public Builder(Context context) {
            super(context, R.layout.select_dialog);
        }

        /**
         * Wraps the varargs array as a list view of the same strings.
         */
        public Builder setList(String... data) {
            return setList(Arrays.asList(data));
        }

        @SuppressWarnings({"rawtypes", "unchecked"})
        public Builder setList(List data) {
            mAdapter.setData(data);
            return this;
        }

        /**
         * Elements are unboxed into an int array, so a null element throws; the result follows the
         * same rules as setSelect(int...).
         */
        public Builder setSelect(List<Integer> positions) {
            int[] array = new int[positions.size()];
            for (int i = 0; i < array.length; i++) {
                array[i] = positions.get(i);
            }
            return setSelect(array);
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
            // The raw listener receives the map as it is; its value type is whatever was passed to
            // setList.
            mListener.onSelected(getDialog(), data);
        }

        @Override
        protected void onCancel() {
            if (mListener == null) return;
            mListener.onCancel(getDialog());
        }
    }

    /**
     * 列表选择对话框的共用部分：列表、选中状态和取消/确定按钮；确定时至少要选中 1 项
     */
    @SuppressWarnings("unchecked")
    public abstract static class ListBuilder<B extends ListBuilder<?>>
            extends CommonDialog.Builder<B> {

        /**
         * Package-private so builders in this package can set data and listeners on the adapter
         * directly.
         */
        final SelectAdapter mAdapter;

        ListBuilder(Context context, @LayoutRes int layoutId) {
            super(context);
            setCustomView(layoutId);
            mAdapter = new SelectAdapter(getContext());
            // The layout passed to the constructor must contain a RecyclerView with id
            // rv_select_list for bindList to set up.
            bindList(findViewById(R.id.rv_select_list), mAdapter);
        }

        /**
         * Calling this after several positions were set clears them all; see
         * SelectAdapter.setSingleSelect.
         */
        public B setSingleSelect() {
            mAdapter.setSingleSelect();
            return (B) this;
        }

        public B setSelect(int... positions) {
            mAdapter.setSelect(positions);
            return (B) this;
        }

        protected abstract void onSelected(HashMap<Integer, Object> data);

        protected abstract void onCancel();

        @SingleClick
        @Override
        public void onClick(View view) {
            final int viewId = view.getId();

            if (viewId == R.id.tv_ui_confirm) {
                // Positions beyond the current item count are left out of this map, so a preset
                // selection with no data behind it counts as empty.
                HashMap<Integer, Object> data = mAdapter.getSelectSet();
                // An empty selection keeps the dialog open and calls neither callback.
                if (data.isEmpty()) {
                    ToastUtils.showShort("请至少选择 1 项");
                    return;
                }
                autoDismiss();
                onSelected(data);

            } else if (viewId == R.id.tv_ui_cancel) {
                autoDismiss();
                onCancel();
            }
        }
    }

    /**
     * 选择列表共用的设置：纵向列表、去掉条目动画，内容超过屏幕 3/4 高时限制列表高度
     */
    static void bindList(RecyclerView listView, SelectAdapter adapter) {
        listView.setLayoutManager(new LinearLayoutManager(listView.getContext()));
        listView.setItemAnimator(null);
        listView.setAdapter(adapter);
        listView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The integer division happens first, so 2400 px gives 2400 / 4 * 3 = 1800, and
                // 2401 px also gives 1800.
                int maxHeight = view.getResources().getDisplayMetrics().heightPixels / 4 * 3;
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                // Checking the current params height avoids posting again once the limit is in
                // place; after the change the view is no taller than the limit, so the listener
                // stops there.
                if (view.getHeight() > maxHeight && layoutParams.height != maxHeight) {
                    layoutParams.height = maxHeight;
                    // Posted rather than applied at once because this runs during a layout pass;
                    // the new params take effect on the next pass.
                    view.post(() -> view.setLayoutParams(layoutParams));
                }
            }
        });
    }

    /**
     * 选择列表适配器：条目文字为 String.valueOf(item)，选中的下标存在 mSelectSet 中
     */
    static final class SelectAdapter extends AppAdapter<Object> {

        /**
         * Stores positions, not items, so replacing the data keeps the same row numbers checked.
         */
        private final Set<Integer> mSelectSet = new HashSet<>();
        private boolean mSingleSelect;
        private OnItemSelectListener mSelectListener;

        SelectAdapter(Context context) {
            super(context);
            setOnItemClickListener(this::onItemClick);
        }

        /**
         * With more than one position checked, all of them are cleared rather than one kept, so
         * {1, 3} becomes {}; zero or one position is left as is.
         */
        void setSingleSelect() {
            mSingleSelect = true;
            if (mSelectSet.size() > 1) {
                mSelectSet.clear();
                notifyDataSetChanged();
            }
        }

        /**
         * 负数下标（如 -1）不会被选中；超出当前列表的下标在列表数据到达后生效
         */
        void setSelect(int... positions) {
            for (int position : positions) {
                if (position < 0) continue;
                // In single mode each kept position replaces the previous one, so setSelect(2, 5)
                // leaves {5}.
                if (mSingleSelect) mSelectSet.clear();
                mSelectSet.add(position);
            }
            notifyDataSetChanged();
        }

        void setOnItemSelectListener(OnItemSelectListener listener) {
            mSelectListener = listener;
        }

        /**
         * Builds a new map on each call; the key order follows the HashSet, not the row order.
         */
        HashMap<Integer, Object> getSelectSet() {
            HashMap<Integer, Object> data = new HashMap<>();
            for (int position : mSelectSet) {
                // With 3 items, a stored position 4 is skipped here but stays in the set.
                if (position < getItemCount()) {
                    data.put(position, getItem(position));
                }
            }
            return data;
        }

        private void onItemClick(RecyclerView recyclerView, View itemView, int position) {
            // Tapping a checked row unchecks it only in multi mode.
            if (mSelectSet.contains(position)) {
                // 单选时再次点击已选条目不取消选中
                if (!mSingleSelect) {
                    mSelectSet.remove(position);
                    notifyItemChanged(position);
                }
            } else {
                if (mSingleSelect) {
                    // The full refresh unchecks the previously checked row, whose position is not
                    // known here.
                    mSelectSet.clear();
                    notifyDataSetChanged();
                }
                mSelectSet.add(position);
                notifyItemChanged(position);
            }
            // Fires after the set has changed, on every tap, including one that unchecks a row or
            // taps the already checked row again in single mode.
            if (mSelectListener != null) {
                mSelectListener.onItemSelect(position);
            }
        }

        @NonNull
        @Override
        public SelectAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SelectAdapter.ViewHolder();
        }

        private final class ViewHolder extends AppAdapter<Object>.ViewHolder {

            private final TextView mTextView;
            private final CheckBox mCheckBox;

            private ViewHolder() {
                super(R.layout.select_item);
                mTextView = findViewById(R.id.tv_select_text);
                mCheckBox = findViewById(R.id.tv_select_checkbox);
            }

            @Override
            public void onBindView(int position) {
                // Any item type works because String.valueOf text is shown, so a null item shows
                // "null".
                mTextView.setText(String.valueOf(getItem(position)));
                // The check box mirrors the set on every bind, so the notify calls above are what
                // keep it current.
                mCheckBox.setChecked(mSelectSet.contains(position));
            }
        }

        interface OnItemSelectListener {
            void onItemSelect(int position);
        }
    }

    public interface OnListener<T> {

        /**
         * 选择完成后回调
         *
         * @param data 选中的下标和数据
         */
        void onSelected(BaseDialog dialog, HashMap<Integer, T> data);

        /**
         * 点击取消时回调
         */
        default void onCancel(BaseDialog dialog) {}
    }
}
