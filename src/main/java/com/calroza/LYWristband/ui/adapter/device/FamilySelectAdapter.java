package com.calroza.LYWristband.ui.adapter.device;

import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.http.api.FamilyListApi;

import java.util.List;

public class FamilySelectAdapter extends BaseQuickAdapter<FamilyListApi.Bean, BaseViewHolder> {

    private int select;

    public FamilySelectAdapter(List<FamilyListApi.Bean> list) {
        super(R.layout.family_select_item, list);
    }

    public int getSelect() {
        return select;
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

    @Override
    protected void setOnItemClick(View v, int position) {
        super.setOnItemClick(v, position);
        select = position;
    }

}
