/*
 * Binds temperature categories with their value ranges and highlights the row whose layout
 * position equals selectIndex.
 */
package com.calroza.LYWristband.ui.adapter.temp;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.entity.temp.TempTypeEntity;

import java.util.List;

/**
 * 体温分类及其数值范围，选中的一项高亮
 */
public class TempTypeAdapter extends BaseQuickAdapter<TempTypeEntity, BaseViewHolder> {

    /**
     * Starts at 0, so the first row is highlighted until setSelectIndex is called.
     */
    private int selectIndex;

    public TempTypeAdapter(List<TempTypeEntity> list) {
        super(R.layout.heart_type_item, list);
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        // Rebinds all rows so the old highlight clears.
        this.notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, TempTypeEntity item) {
        holder.itemView.setSelected(holder.getLayoutPosition() == selectIndex);
        holder.setText(R.id.tv_title, item.getTitle());
        String value = item.getValue();
        // Empty or "--" values show "--"; any other value gets the degree suffix, so "37.3"
        // becomes "37.3℃".
        holder.setText(R.id.tv_heart, StringUtils.isEmpty(value) || "--".equals(value) ? "--" : value + "℃");
    }
}
