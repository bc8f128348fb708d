package com.calroza.LYWristband.http.api;

import d.e.a.c.c0;
import d.r.c.l.c_2;
import d.r.c.o.d_2;

/**
 * Description : 图片上传接口
 */
public final class UploadImgApi implements d_2 {
    @c_2("image_content")
    private String imageContent;
    @c_2("image_ext")
    private String imageExt;
    @c_2("image_path")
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
     * This overwrites imageExt from the path. To send a different extension, call setImageExt
     * after this, not before.
     */
    public UploadImgApi setImagePath(String imagePath) {
        this.imagePath = imagePath;
        // the extension is taken from the path
        this.imageExt = c0.G(imagePath);
        return this;
    }

    @Override
    public String getApi() {
        return "upload/img";
    }

    /**
     * Bean is an inner, non-static class, so creating one needs an enclosing UploadImgApi
     * instance.
     */
    public final class Bean {
        @d.m.b.w.c_2("url")
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
