/*
 * Builds the upload/img request from an image's content, extension and path, sent as
 * image_content, image_ext and image_path. It also declares Bean for the url key of the reply.
 */
package com.calroza.LYWristband.http.api;

import com.blankj.utilcode.util.FileUtils;
import com.google.gson.annotations.SerializedName;
import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

/**
 * Description : 图片上传接口
 */
public final class UploadImgApi implements IRequestApi {
    @HttpRename("image_content")
    private String imageContent;
    @HttpRename("image_ext")
    private String imageExt;
    @HttpRename("image_path")
    private String imagePath;

    public UploadImgApi setImageContent(String imageContent) {
        this.imageContent = imageContent;
        return this;
    }

    public UploadImgApi setImageExt(String imageExt) {
        this.imageExt = imageExt;
        return this;
    }

    /**
     * This overwrites imageExt, so a setImageExt call made before setImagePath is lost. Call
     * setImageExt afterwards to send a different extension.
     */
    public UploadImgApi setImagePath(String imagePath) {
        this.imagePath = imagePath;
        // the extension is taken from the path
        this.imageExt = FileUtils.getFileExtension(imagePath);
        return this;
    }

    @Override
    public String getApi() {
        return "upload/img";
    }

    /**
     * Holds the url value of the reply.
     */
    public final class Bean {
        @SerializedName("url")
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
