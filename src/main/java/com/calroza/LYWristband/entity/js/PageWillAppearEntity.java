package com.calroza.LYWristband.entity.js;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Argument of the H5 bridge call pageWillAppear(json): the title bar entries of the page, shown
 * as texts on the right (items) and as a popup menu (moreItems).
 */
public class PageWillAppearEntity {
    @SerializedName("items")
    private List<PageWillAppearItem> items;
    @SerializedName("moreItems")
    private List<PageWillAppearMoreItem> moreItems;

    public List<PageWillAppearItem> getItems() {
        return items;
    }

    public List<PageWillAppearMoreItem> getMoreItems() {
        return moreItems;
    }

    /**
     * Opens url, or runs action (e.g. "customService") when url is empty.
     */
    public static class PageWillAppearItem {
        @SerializedName("title")
        private String title;
        @SerializedName("url")
        private String url;
        @SerializedName("action")
        private String action;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getAction() {
            return action;
        }
    }

    public static class PageWillAppearMoreItem {
        @SerializedName("title")
        private String title;
        @SerializedName("url")
        private String url;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
