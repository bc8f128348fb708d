/*
 * Lists families by name with a line of two counts, one row per family.
 */
package com.calroza.LYWristband.ui.adapter.family;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.http.api.FamilyListApi;

import java.util.List;

public class FamilyListAdapter extends BaseQuickAdapter<FamilyListApi.Bean, BaseViewHolder> {


    public FamilyListAdapter(List<FamilyListApi.Bean> list) {
        super(R.layout.family_list_item, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, FamilyListApi.Bean item) {

        holder.setText(R.id.tv_name, item.getFamilyName());
        // The first %d slot is filled from the device count and the second from the member count.
        holder.setText(R.id.tv_num, String.format("关爱人员%d人/关注人员%d人", item.getFamilyDeviceNum(), item.getFamilyMemberNum()));

    }
}
