/*
 * Shows families as rows with a checkbox and keeps one selected data index. The index moves when a
 * row is clicked or when setSelectedId finds a matching family id. Every change redraws the whole
 * list, so only the row at that position is checked.
 */
package com.calroza.LYWristband.ui.adapter.device;

import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.http.api.FamilyListApi;

import java.util.List;

public class FamilySelectAdapter extends BaseQuickAdapter<FamilyListApi.Bean, BaseViewHolder> {

    /**
     * Index into the data list of the checked row; it is 0 until changed, so the first family
     * starts checked.
     */
    private int select;

    public FamilySelectAdapter(List<FamilyListApi.Bean> list) {
        super(R.layout.family_select_item, list);
    }

    public int getSelect() {
        return select;
    }

    /**
     * 选中 id 为 familyId 的家庭（没有时保持原选中项）
     */
    public void setSelectedId(int familyId) {
        // Scans from the start and takes the first matching id; with no match, select and the list
        // stay as they were.
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).getFamilyId() == familyId) {
                select = i;
                notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, FamilyListApi.Bean item) {
        holder.setText(R.id.tv_name, item.getFamilyName());
        holder.setText(R.id.tv_num, String.format("关爱人员%d人/关注人员%d人", item.getFamilyMemberNum(), item.getFamilyDeviceNum()));

        CheckBox checkBox = holder.getView(R.id.tv_select_checkbox);
        if (holder.getLayoutPosition() == select) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
    }

    /**
     * 点击条目即选中该家庭（页面没有设置条目点击监听时也能选择）
     */
    @Override
    protected void onItemViewHolderCreated(BaseViewHolder viewHolder, int viewType) {
        // Installs its own row click handler only when no item click listener exists at creation
        // time, so rows can still be selected without one.
        if (getOnItemClickListener() == null) {
            viewHolder.itemView.setOnClickListener(v -> {
                // Subtracts header rows to get the data index; a holder with no current position
                // gives a negative value and is ignored.
                int position = viewHolder.getAdapterPosition() - getHeaderLayoutCount();
                if (position >= 0) {
                    setOnItemClick(v, position);
                }
            });
        }
    }

    @Override
    protected void setOnItemClick(View v, int position) {
        // Forwards to the base dispatch first, then records the clicked index and redraws all rows
        // to move the check.
        super.setOnItemClick(v, position);
        select = position;
        notifyDataSetChanged();
    }

}
