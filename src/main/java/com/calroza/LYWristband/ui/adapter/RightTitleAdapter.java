/*
 * Lists title entries, writing each entry's title text into the right_title_item layout.
 */
package com.calroza.LYWristband.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.entity.js.PageWillAppearEntity;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class RightTitleAdapter extends BaseQuickAdapter<PageWillAppearEntity.PageWillAppearItem, BaseViewHolder>{

    public RightTitleAdapter(List<PageWillAppearEntity.PageWillAppearItem> data) {
        super(R.layout.right_title_item, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, PageWillAppearEntity.PageWillAppearItem item) {
        // A null entry skips binding, so its row keeps whatever the layout already holds.
        if (item == null) return;
        holder.setText(R.id.tv_title,item.getTitle());


    }
}
