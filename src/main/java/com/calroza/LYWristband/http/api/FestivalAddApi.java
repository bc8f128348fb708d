/*
 * Builds a request to setting/festival/add carrying a date and a title, both plain strings. The
 * date format is not checked here, and both setters chain.
 */
package com.calroza.LYWristband.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

/**
 * 添加个人节日
 */
public final class FestivalAddApi implements IRequestApi {
    @HttpRename("date")
    private String date;
    @HttpRename("title")
    private String title;

    public FestivalAddApi setDate(String date) {
        this.date = date;
        return this;
    }

    public FestivalAddApi setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    public String getApi() {
        return "setting/festival/add";
    }
}
