/*
 * Request for content/config that sends position and type under those keys; Gson parses the
 * response Bean into two lists. Articles come nested: each article_list entry holds a type object,
 * and its list holds the picture and link of each article. The more tiles come as more_list
 * entries, each with a config list of title, picture and link. Readers have to walk both levels to
 * reach the items.
 */
package com.calroza.LYWristband.http.api;

import com.google.gson.annotations.SerializedName;
import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * Articles and "more" tiles configured for one page: position 1 heart rate, 2 blood pressure,
 * 4 temperature.
 */
public final class ContentConfigApi implements IRequestApi {

    @Override
    public String getApi() {
        return "content/config";
    }

    /**
     * Holds 0 until setPosition is called.
     */
    @HttpRename("position")
    private int position;
    @HttpRename("type")
    private int type;

    /**
     * The setters return this, so a request can be built in one chain.
     */
    public ContentConfigApi setPosition(int position) {
        this.position = position;
        return this;
    }

    public ContentConfigApi setType(int type) {
        this.type = type;
        return this;
    }

    public static final class Bean {

        /**
         * Gson leaves this null when the response has no article_list key, so check it before
         * iterating.
         */
        @SerializedName("article_list")
        private List<ArticleListDTO> articleList;
        @SerializedName("more_list")
        private List<MoreListDTO> moreList;

        public List<ArticleListDTO> getArticleList() {
            return articleList;
        }

        public List<MoreListDTO> getMoreList() {
            return moreList;
        }

        /**
         * Adds one more level: the article items sit in type.list, not directly in this object.
         */
        public static final class ArticleListDTO {
            @SerializedName("type")
            private TypeDTO type;

            public TypeDTO getType() {
                return type;
            }

            public static final class TypeDTO {
                @SerializedName("list")
                private List<ListDTO> list;

                public List<ListDTO> getList() {
                    return list;
                }

                /**
                 * One article: its picture and the page it opens.
                 */
                public static final class ListDTO {
                    @SerializedName("img")
                    private String img;
                    @SerializedName("url")
                    private String url;

                    public String getImg() {
                        return img;
                    }

                    public String getUrl() {
                        return url;
                    }
                }
            }
        }

        /**
         * Each entry groups its tiles in config, and more_list can carry several such groups.
         */
        public static final class MoreListDTO {
            @SerializedName("config")
            private List<ConfigDTO> config;

            public List<ConfigDTO> getConfig() {
                return config;
            }

            /**
             * One "more" tile: title, picture and the page it opens.
             */
            public static final class ConfigDTO {
                @SerializedName("title")
                private String title;
                @SerializedName("img")
                private String img;
                @SerializedName("url")
                private String url;

                public String getTitle() {
                    return title;
                }

                public String getImg() {
                    return img;
                }

                public String getUrl() {
                    return url;
                }
            }
        }
    }
}
