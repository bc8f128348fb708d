/*
 * Shows article entries from the content configuration as image tiles and opens an entry's page
 * when it is tapped. The constructor registers the adapter as its own item-click listener. convert
 * loads each entry's image, and onItemClick looks up the clicked entry by position.
 */
package com.calroza.LYWristband.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.http.api.ContentConfigApi;
import com.calroza.LYWristband.http.api.ContentConfigApi.Bean.ArticleListDTO;
import com.calroza.LYWristband.http.glide.GlideApp;
import com.calroza.LYWristband.ui.activity.BrowserActivity;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * 文章内容 条目适配器
 */
public class ArticleAdapter extends BaseQuickAdapter<ContentConfigApi.Bean.ArticleListDTO.TypeDTO.ListDTO, BaseViewHolder> implements OnItemClickListener {

    public ArticleAdapter(List<ArticleListDTO.TypeDTO.ListDTO> data) {
        super(R.layout.article_item, data);
        setOnItemClickListener(this);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, ArticleListDTO.TypeDTO.ListDTO item) {
        if (item == null) return;
        // Glide runs on the application context, so the load is not bound to any activity
        // lifecycle.
        GlideApp.with(Utils.getApp()).load(item.getImg()).into((ImageView) holder.getView(R.id.iv_bg));
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
        // The position indexes the adapter's current data list, and that item's url is opened in
        // BrowserActivity from the application context.
        ArticleListDTO.TypeDTO.ListDTO item = getData().get(position);
        BrowserActivity.start(Utils.getApp(), item.getUrl());
    }
}
