/*
 * Gives a RecyclerView adapter base in which each row holder binds itself, because
 * onBindViewHolder just passes the position on to the holder's onBindView. The adapter keeps the
 * RecyclerView it is attached to, and the layout-id ViewHolder constructor uses it as the
 * inflation parent. It also keeps an optional item click listener, which holders register with
 * when they are constructed. Clicks on a row's root view reach that listener with the
 * RecyclerView, the row view and its layout position.
 */
package com.ly.library_base;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 *    desc   : RecyclerView 适配器基类
 */
public abstract class BaseAdapter<VH extends BaseAdapter<?>.ViewHolder> extends RecyclerView.Adapter<VH> {

    /** 上下文对象 */
    private final Context mContext;

    /** RecyclerView 对象 */
    private RecyclerView mRecyclerView;

    /** 条目点击监听器 */
    @Nullable
    private OnItemClickListener mItemClickListener;

    /**
     * The context is required, and null fails at once with IllegalArgumentException, so getContext
     * and getResources can use it without checks.
     */
    public BaseAdapter(Context context) {
        mContext = context;
        if (mContext == null) {
            throw new IllegalArgumentException("are you ok?");
        }
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // Subclasses implement the holder's onBindView instead of overriding this method.
        holder.onBindView(position);
    }

    @Nullable
    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public Context getContext() {
        return mContext;
    }

    public Resources getResources() {
        return mContext.getResources();
    }

    /**
     * 设置 RecyclerView 条目点击监听
     */
    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // mRecyclerView is non-null only between attach and detach, so getRecyclerView and the
        // layout-id holder constructor can see null outside that window.
        mRecyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        mRecyclerView = null;
    }

    /**
     * 条目 ViewHolder
     */
    public abstract class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ViewHolder(@LayoutRes int id) {
            // attachToRoot false means the RecyclerView only supplies layout params for the
            // inflated root and the row is not added to it.
            this(LayoutInflater.from(getContext()).inflate(id, mRecyclerView, false));
        }

        public ViewHolder(View itemView) {
            super(itemView);
            // 设置了条目点击监听才拦截条目的点击事件
            if (mItemClickListener != null) {
                // The listener is read once, here, so a listener set after a holder exists does
                // not reach that holder.
                itemView.setOnClickListener(this);
            }
        }

        /**
         * 数据绑定回调
         */
        public abstract void onBindView(int position);

        public final View getItemView() {
            return itemView;
        }

        public final <V extends View> V findViewById(@IdRes int id) {
            return getItemView().findViewById(id);
        }

        @Override
        public void onClick(View view) {
            // A row being removed or not yet laid out can report -1 or a stale index, and the
            // range check drops that click.
            int position = getLayoutPosition();
            if (position < 0 || position >= getItemCount()) {
                return;
            }
            // The listener is checked again because it may have been cleared after this holder
            // registered for clicks.
            if (view == getItemView() && mItemClickListener != null) {
                mItemClickListener.onItemClick(mRecyclerView, view, position);
            }
        }
    }

    /**
     * RecyclerView 条目点击监听类
     */
    public interface OnItemClickListener {

        /**
         * 当 RecyclerView 某个条目被点击时回调
         *
         * @param recyclerView      RecyclerView 对象
         * @param itemView          被点击的条目对象
         * @param position          被点击的条目位置
         */
        void onItemClick(RecyclerView recyclerView, View itemView, int position);
    }
}
