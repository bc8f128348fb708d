// Stand-in for the Aliyun OSS object store (a host that can't be had): keeps the uploaded bytes on the device and returns the object's URL.
package com.calroza.LYWristband.aliyun.oss;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * 上传文件到 OSS：在后台线程把文件存为 objectKey 对象，完成后回调对象的访问地址
 */
public class OssUploader {

    private final Context context;
    private final String endpoint;
    private final String bucket;
    private final OssUploadListener listener;

    OssUploader(Context context, String endpoint, String bucket, OssUploadListener listener) {
        this.context = context;
        this.endpoint = endpoint;
        this.bucket = bucket;
        this.listener = listener;
    }

    /**
     * onStart runs on the calling thread before the worker starts; every later callback comes from
     * the worker thread named oss-upload.
     */
    public void upload(String objectKey, String localPath) {
        listener.onStart();
        new Thread(() -> {
            try {
                // Reads the whole file into memory; a missing or unreadable path throws
                // IOException and ends in onFailure.
                byte[] bytes = Files.readAllBytes(new File(localPath).toPath());
                // Objects are stored under the app's files directory as oss/<bucket>/<objectKey>,
                // so slashes in the key become subfolders.
                File object = new File(context.getFilesDir(), "oss/" + bucket + "/" + objectKey);
                File dir = object.getParentFile();
                if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                    throw new IOException("cannot create " + dir);
                }
                try (OutputStream out = new FileOutputStream(object)) {
                    out.write(bytes);
                }
                // 访问地址：https://<bucket>.<endpoint 主机>/<objectKey>
                Uri uri = Uri.parse(endpoint);
                String scheme = uri.getScheme() == null ? "https" : uri.getScheme();
                String host = uri.getHost() == null ? endpoint : uri.getHost();
                listener.onSuccess(localPath, scheme + "://" + bucket + "." + host + "/" + objectKey);
            } catch (IOException | RuntimeException e) {
                // Runtime exceptions are caught too, so any failure in the worker reaches the
                // listener instead of ending the thread unreported.
                listener.onFailure(e);
            }
        }, "oss-upload").start();
    }
}
