package com.calroza.LYWristband.aliyun.oss;

import android.content.Context;

/**
 * 创建阿里云 OSS 上传器
 */
public final class OssUploadFactory {

    private OssUploadFactory() {
    }

    /**
     * @param endpoint OSS 地域节点，如 https://oss-cn-beijing.aliyuncs.com
     * @param bucket   存储空间名
     */
    public static OssUploader create(Context context, String endpoint, String bucket, OssUploadListener listener) {
        return new OssUploader(context, endpoint, bucket, listener);
    }
}
