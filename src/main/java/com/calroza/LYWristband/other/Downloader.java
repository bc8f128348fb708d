/*
 * Downloads a URL to savePath/name on a new thread, using a new OkHttpClient for each call. The
 * listener is called through a main-looper Handler: onStart first, then onProgress for each
 * changed percentage, then onComplete with the outcome and path. A file is kept only when the
 * download succeeds.
 */
package com.calroza.LYWristband.other;

import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 文件下载器：在后台线程下载，回调在主线程
 */
public final class Downloader {

    private static final String TAG = "Downloader";

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 下载 url 到 savePath/name；进度为 0-100，只在变化时回调
     */
    public void download(String url, String savePath, String name, OnDownloadListener listener) {
        // Posting instead of calling directly runs onStart on the main thread even when download
        // is called from another thread.
        handler.post(listener::onStart);
        new Thread(() -> {
            File file = new File(savePath, name);
            boolean success = false;
            // try-with-resources closes the response, and with it the body, on every path.
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                ResponseBody body = response.body();
                if (response.isSuccessful() && body != null) {
                    File dir = file.getParentFile();
                    if (dir != null && !dir.exists()) {
                        // Missing parent folders are created before the file is opened for
                        // writing.
                        dir.mkdirs();
                    }
                    // contentLength is -1 when the server sends no length, and progress then stays
                    // at 0.
                    long total = body.contentLength();
                    long done = 0;
                    int last = -1;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            // done * 100 is computed as a long, so large files don't overflow. For
                            // example, 409600 of 819200 bytes gives 50.
                            int progress = total > 0 ? (int) (done * 100 / total) : 0;
                            // Only changed values are posted, so at most 101 updates reach the
                            // main thread however many chunks arrive.
                            if (progress != last) {
                                last = progress;
                                final int p = progress;
                                handler.post(() -> listener.onProgress(p));
                            }
                        }
                    }
                    success = true;
                } else {
                    LogUtils.e(TAG, "download " + url + " -> HTTP " + response.code());
                }
            } catch (Exception e) {
                LogUtils.e(TAG, e);
            }
            if (!success) {
                // A failed or partial download leaves no file behind.
                file.delete();
            }
            final boolean ok = success;
            // The path is reported even on failure, when the file no longer exists.
            handler.post(() -> listener.onComplete(ok, file.getAbsolutePath()));
        }, TAG).start();
    }

    public interface OnDownloadListener {

        /** 开始下载 */
        void onStart();

        /** 下载进度（0-100） */
        void onProgress(int progress);

        /** 下载结束：成功与否及文件路径 */
        void onComplete(boolean success, String path);
    }
}
