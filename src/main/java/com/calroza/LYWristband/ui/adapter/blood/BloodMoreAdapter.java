/*
 * Binds the "more" entries from the content config as a title plus an icon. The adapter handles
 * its own item clicks by opening the tapped entry's URL in BrowserActivity.
 */
package com.calroza.LYWristband.ui.adapter.blood;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.http.api.ContentConfigApi.Bean.MoreListDTO.ConfigDTO;
import com.calroza.LYWristband.http.glide.GlideApp;
import com.calroza.LYWristband.ui.activity.BrowserActivity;

import java.util.List;

/**
 * “更多”功能入口：图标 + 标题，点击打开对应页面
 */
public class BloodMoreAdapter extends BaseQuickAdapter<ConfigDTO, BaseViewHolder> implements OnItemClickListener {

    public BloodMoreAdapter(List<ConfigDTO> data) {
        super(R.layout.more_item, data);
        // The adapter registers itself as the item click listener, so callers do not attach one.
        setOnItemClickListener(this);
    }

    @Override
    protected void convert(BaseViewHolder holder, ConfigDTO item) {
        holder.setText(R.id.tv_title, item.getTitle());
        // Glide is bound to the application context, so image loads are not tied to the lifecycle
        // of the hosting screen.
        GlideApp.with(Utils.getApp()).load(item.getImg()).into((ImageView) holder.getView(R.id.iv_icon));
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        // Looks up the tapped entry by its position in the current data list.
        BrowserActivity.start(Utils.getApp(), getData().get(position).getUrl());
    }
}
