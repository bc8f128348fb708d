/*
 * Shows heart-rate categories as rows and marks one as selected through the view's selected state.
 * setSelectIndex moves that mark and redraws all rows.
 */
package com.calroza.LYWristband.ui.adapter.heart;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.entity.heart.HeartTypeEntity;

import java.util.List;

public class HeartTypeAdapter extends BaseQuickAdapter<HeartTypeEntity, BaseViewHolder> {

    /**
     * Defaults to 0, so the first row is selected until this is set.
     */
    private int selectIndex;

    public HeartTypeAdapter(List<HeartTypeEntity> list) {
        super(R.layout.heart_type_item, list);
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        this.notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, HeartTypeEntity item) {
        if (holder.getLayoutPosition() == selectIndex) {
            holder.itemView.setSelected(true);
        } else {
            holder.itemView.setSelected(false);
        }

        holder.setText(R.id.tv_title, item.getTitle());
        // A null or empty value shows -- in front of the per-minute unit.
        holder.setText(R.id.tv_heart, (StringUtils.isEmpty(item.getValue()) ? "--" : item.getValue()) + "次/分钟");
    }
}
