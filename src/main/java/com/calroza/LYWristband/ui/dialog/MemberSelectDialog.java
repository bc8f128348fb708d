/*
 * Shows a list of members in a dialog where one row is ticked as selected, and reports the chosen
 * row to a MemberSelectListener. The adapter keeps the selected index and ticks the checkbox of
 * the matching row. The Builder fills the adapter and handles row taps and the confirm and cancel
 * buttons, passing the dialog as the listener's first argument. After items are set, a one-shot
 * layout listener posts a pass that caps the list at three quarters of the screen height or lets
 * it wrap its content.
 */
package com.calroza.LYWristband.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calroza.LYWristband.R;
import com.calroza.LYWristband.app.AppAdapter;
import com.calroza.LYWristband.entity.familytree.MemberSelectItemEntity;
import com.calroza.LYWristband.http.glide.GlideApp;
import com.ly.library_base.BaseAdapter;
import com.ly.library_base.BaseDialog;

import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.request.RequestOptions;
import com.calroza.LYWristband.aop.SingleClick;

import java.util.List;

public final class MemberSelectDialog {

    public interface MemberSelectListener<T> {
        void onConfirm(BaseDialog dialog, int position, MemberSelectItemEntity item);

        void onCancel(BaseDialog dialog);
    }

    public static final class MemberSelectAdapter
            extends AppAdapter<MemberSelectItemEntity> {

        /**
         * Starts at 0, so the first row is ticked until setSelectedPosition is called; only the
         * Builder changes it, and tapping a row does not.
         */
        private int selectedPosition;

        private MemberSelectAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemViewHolder();
        }

        public final class ItemViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

            private final TextView textView;
            private final CheckBox checkBox;
            private final ImageView headImage;

            public ItemViewHolder() {
                super(R.layout.member_select_item);
                textView = findViewById(R.id.tv_select_text);
                checkBox = findViewById(R.id.tv_select_checkbox);
                headImage = findViewById(R.id.iv_head_portrait);
            }

            /**
             * Crops the avatar to a circle and shows the default head portrait when loading fails.
             */
            private void loadHeadImage(Context context, ImageView imageView, String imageUrl) {
                GlideApp.with(context)
                        .load(imageUrl)
                        .apply(new RequestOptions()
                                .circleCrop()
                                .error(R.drawable.default_head_portrait))
                        .into(imageView);
            }

            @Override
            public void onBindView(int position) {
                MemberSelectItemEntity item = getItem(position);
                textView.setText(item.getText());
                // Each bind sets the tick from the stored index, so a recycled row does not keep
                // the check state of the row it showed before.
                checkBox.setChecked(getSelectedPosition() == position);

                loadHeadImage(getContext(), headImage, item.getIconUrl());
            }

        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        private void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }
    }

    /**
     * 自定义列表选择对话框
     */
    public static final class Builder
            extends CommonDialog.Builder<Builder> implements View.OnLayoutChangeListener, Runnable {

        private final RecyclerView listView;
        private final MemberSelectAdapter adapter;
        @Nullable
        private MemberSelectListener itemListener;

        public Builder(Context context) {
            super(context);

            setCustomView(R.layout.select_dialog);

            listView = findViewById(R.id.rv_select_list);
            // 去除 RecyclerView 默认动画
            listView.setItemAnimator(null);

            adapter = new MemberSelectAdapter(getContext());
            adapter.setOnItemClickListener(this::onItemClick);
            listView.setAdapter(adapter);
        }

        public Builder setItems(List<MemberSelectItemEntity> data) {
            adapter.setData(data);
            // Registering the layout listener here makes the height pass run once the new data has
            // been laid out.
            listView.addOnLayoutChangeListener(this);
            return this;
        }

        public Builder setOnItemSelectListener(MemberSelectListener itemListener) {
            this.itemListener = itemListener;
            return this;
        }

        public Builder setListHeight(int height) {
            // The height is given in dp and converted to pixels; once the post-layout pass in run
            // executes after setItems, it replaces this value with the cap or with WRAP_CONTENT.
            ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
            layoutParams.height = ConvertUtils.dp2px(height);
            listView.setLayoutParams(layoutParams);
            return this;
        }

        public Builder setSelectedPosition(int position) {
            adapter.setSelectedPosition(position);
            return this;
        }

        /**
         * RecyclerView 条目点击监听
         */
        private void onItemClick(RecyclerView recyclerView, View itemView, int position) {
            // With no listener a tap does nothing and the dialog stays open, whereas both buttons
            // dismiss before checking for a listener.
            if (itemListener == null) {
                return;
            }

            int selectedPos = position;
            // The item is looked up first; the reselect check below may then clear it.
            MemberSelectItemEntity memberSelectItemEntity = adapter.getItem(selectedPos);

            // clicking the selected item again clears the selection
            if (adapter.getSelectedPosition() == selectedPos) {
                selectedPos = -1;
                memberSelectItemEntity = null;
            }

            // The listener is called before dismissing. If row 2 is tapped while row 2 is
            // selected, it receives -1 and null; any other row gives its own index and item. The
            // adapter's stored index is left unchanged either way.
            itemListener.onConfirm(getDialog(), selectedPos, memberSelectItemEntity);
            autoDismiss();
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.tv_ui_confirm) {
                autoDismiss();

                if (itemListener == null) {
                    return;
                }

                // Reports the adapter's stored index and its item, so if setSelectedPosition was
                // never called this is row 0.
                itemListener.onConfirm(getDialog(), adapter.getSelectedPosition(), adapter.getItem(adapter.getSelectedPosition()));
            } else if (id == R.id.tv_ui_cancel) {
                autoDismiss();

                if (itemListener == null) {
                    return;
                }

                itemListener.onCancel(getDialog());
            }
        }

        /**
         * 动态计算 RecyclerView 高度
         * {@link View.OnLayoutChangeListener}
         */
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Removing the listener first makes the pass one-shot, and posting defers it until the
            // list has a measured height.
            listView.removeOnLayoutChangeListener(this);
            post(this);
        }

        /**
         * {@link Runnable}
         */
        @Override
        public void run() {
            ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
            // The division happens before the multiplication, so a 2400 px screen gives 600 * 3 =
            // 1800 px, and a 2401 px screen gives the same 1800 px.
            int maxHeight = getScreenHeight() / 4 * 3;
            // A list taller than the cap is clamped to it, and a shorter one goes back to
            // WRAP_CONTENT. The equality checks skip setLayoutParams when the height already
            // matches.
            if (listView.getHeight() > maxHeight) {
                if (layoutParams.height != maxHeight) {
                    layoutParams.height = maxHeight;
                    listView.setLayoutParams(layoutParams);
                }
            } else if (layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                listView.setLayoutParams(layoutParams);
            }
        }

        private int getScreenHeight() {
            return getResources().getDisplayMetrics().heightPixels;
        }
    }
}
