/*
 * Builds a request to setting/festival/edit that changes the status of one festival entry, named
 * by a string id. status is a primitive int, so it is 0 if never set.
 */
package com.calroza.LYWristband.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

/**
 * 开启或者关闭特定节日提醒
 */
public final class FestivalEditApi implements IRequestApi {
    @HttpRename("id")
    private String id;
    @HttpRename("status")
    private int status;

    public FestivalEditApi setId(String id) {
        this.id = id;
    return this;
    }

    public FestivalEditApi setStatus(int status) {
        this.status = status;
        return this;
    }

    @Override
    public String getApi() {
        return "setting/festival/edit";
    }
}
