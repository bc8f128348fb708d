package com.calroza.LYWristband.entity;

import com.blankj.utilcode.util.GsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The feature switches of the start-up config ("icloud_config"), kept for the whole process.
 */
public class SwitchInfoEntity {
    /**
     * Switch that turns off the festival / birthday greeting dialog.
     */
    public static final String FESTIVAL_BIRTHDAY_DIALOG = "festival_birthday_dialog";
    /**
     * Switch that hides the "more" list of the data pages.
     */
    public static final String CHANNEL_DATA_MORE = "channel_data_more";

    private static volatile SwitchInfoEntity instance;

    private List<String> icloudConfig = new ArrayList<>();

    public static SwitchInfoEntity getInstance() {
        if (instance == null) {
            synchronized (SwitchInfoEntity.class) {
                if (instance == null) {
                    instance = new SwitchInfoEntity();
                }
            }
        }
        return instance;
    }

    public void setIcloudConfig(List<String> icloudConfig) {
        this.icloudConfig = icloudConfig == null ? new ArrayList<>() : icloudConfig;
    }

    public boolean isFestivalBirthdayDialog() {
        return icloudConfig.contains(FESTIVAL_BIRTHDAY_DIALOG);
    }

    public boolean isChannelDataMore() {
        return icloudConfig.contains(CHANNEL_DATA_MORE);
    }

    /**
     * The switches as a JSON array, as handed to H5 pages in apiInfo.
     */
    public String getIcloudStr() {
        return GsonUtils.toJson(icloudConfig);
    }
}
