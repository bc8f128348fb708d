/*
 * Builds a request to setting/festival/all with two reminder settings, sent as
 * festival_date_remind and festival_remind.
 */
package com.calroza.LYWristband.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

/**
 * 节日备忘信息设置
 */
public final class FestivalAllApi implements IRequestApi {
    @HttpRename("festival_date_remind")
    private Integer festivalDateRemind;
    @HttpRename("festival_remind")
    private Integer festivalRemind;

    /**
     * Takes a primitive int and boxes it into the Integer field. Once a value is set through these
     * setters, it can no longer be reset to null.
     */
    public FestivalAllApi setFestivalDateRemind(int festivalDateRemind) {
        this.festivalDateRemind = festivalDateRemind;
        return this;
    }

    public FestivalAllApi setFestivalRemind(int festivalRemind) {
        this.festivalRemind = festivalRemind;
        return this;
    }

    @Override
    public String getApi() {
        return "setting/festival/all";
    }
}
