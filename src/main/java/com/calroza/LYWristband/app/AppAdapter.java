/*
 * Keeps the list behind a RecyclerView adapter built on BaseAdapter; setData and addItem change
 * that list and send the matching change notice.
 */
package com.calroza.LYWristband.app;

import android.content.Context;

import androidx.annotation.Nullable;

import com.ly.library_base.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 *    desc   : RecyclerView 适配器业务基类：持有一个数据列表
 */
public abstract class AppAdapter<T> extends BaseAdapter<BaseAdapter<?>.ViewHolder> {

    /** 列表数据 */
    private List<T> mDataSet;

    public AppAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be shown before any data arrives.
        return mDataSet == null ? 0 : mDataSet.size();
    }

    /**
     * 设置新的数据
     */
    public void setData(@Nullable List<T> data) {
        // Holds the caller's list itself, so later outside changes to that list appear only after
        // a notify call.
        mDataSet = data;
        notifyDataSetChanged();
    }

    /**
     * 获取当前数据
     */
    @Nullable
    public List<T> getData() {
        return mDataSet;
    }

    /**
     * 获取某个位置上的数据
     */
    public T getItem(int position) {
        // Needs a list from setData or addItem first; the position is passed to List.get without a
        // check.
        return mDataSet.get(position);
    }

    /**
     * 添加单条数据
     */
    public void addItem(T item) {
        if (mDataSet == null) {
            mDataSet = new ArrayList<>();
        }
        mDataSet.add(item);
        // Notifies at the new last index, e.g. adding to a list of 3 items inserts at position 3.
        notifyItemInserted(mDataSet.size() - 1);
    }
}
