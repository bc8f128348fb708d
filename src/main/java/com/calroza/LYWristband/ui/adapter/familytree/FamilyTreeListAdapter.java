/*
 * Binds each family tree row as the tree's name and the name of the family it belongs to, both
 * read directly from the item.
 */
package com.calroza.LYWristband.ui.adapter.familytree;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.http.api.FamilyTreeListApi;

import java.util.List;

/**
 * 家族图谱列表：图谱名称 + 所属家庭
 */
public class FamilyTreeListAdapter extends BaseQuickAdapter<FamilyTreeListApi.Bean, BaseViewHolder> {

    public FamilyTreeListAdapter(List<FamilyTreeListApi.Bean> list) {
        super(R.layout.family_tree_list_item, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, FamilyTreeListApi.Bean item) {
        holder.setText(R.id.tv_name, item.getFamilyTreeName());
        holder.setText(R.id.tv_family_name, item.getFamilyName());
    }
}
