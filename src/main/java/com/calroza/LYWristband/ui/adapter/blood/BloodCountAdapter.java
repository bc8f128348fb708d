/*
 * Binds one row per blood-pressure level, showing the level's name and how many readings fell into
 * it.
 */
package com.calroza.LYWristband.ui.adapter.blood;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.entity.blood.BloodCountEntity;
import com.calroza.LYWristband.entity.blood.BloodEntity;

import java.util.List;

/**
 * 血压各等级的测量次数，等级 10 为总次数
 */
public class BloodCountAdapter extends BaseQuickAdapter<BloodCountEntity, BaseViewHolder> {

    /**
     * A single entity is reused for every row, only to turn a level number into its display text
     * through setLevel and then getLevelStr.
     */
    private final BloodEntity mLevelEntity = new BloodEntity();

    public BloodCountAdapter(List<BloodCountEntity> list) {
        super(R.layout.blood_count_item, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, BloodCountEntity item) {
        String title;
        // The LEVEL_ALL row holds the total count, so it gets its own label instead of a level
        // name.
        if (item.getLevel() == BloodEntity.LEVEL_ALL) {
            title = "测量总数";
        } else {
            mLevelEntity.setLevel(item.getLevel());
            title = mLevelEntity.getLevelStr();
        }
        holder.setText(R.id.tv_title, title);
        // A count of 5 shows as "5次".
        holder.setText(R.id.tv_value, item.getCount() + "次");
    }
}
