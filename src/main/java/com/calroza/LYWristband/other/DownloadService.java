/*
 * A started, unbound Service that downloads one file for each start command whose type extra
 * equals TYPE_DOWNLOAD. onStartCommand reads url, path, name and type from the Intent, fills an
 * empty name from the URL and hands off to startDownload. startDownload runs a Downloader and
 * reports through its listener: toasts, and NewVersionEvent posts on the default EventBus for
 * start, progress and end (0, 1, 2). On success it also sends an ACTION_DOWNLOAD_COMPLETE
 * broadcast carrying the saved path. activeDownloads counts downloads in flight, so the service
 * stops itself only when the last one finishes.
 */
package com.calroza.LYWristband.other;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ToastUtils;
import com.calroza.LYWristband.entity.eventbus.NewVersionEvent;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.calroza.LYWristband.other.Downloader;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

/**
 * 下载服务
 */
public class DownloadService extends Service {
    public static final String TAG = "DownloadService";

    //参数
    //下载地址
    public static final String EXTRA_URL = "url";

    //保存路径
    public static final String EXTRA_PATH = "path";

    //保存的文件名称
    public static final String EXTRA_NAME = "name";

    /**
     * 服务类型
     */
    public static final String EXTRA_TYPE = "type";

    /**
     * 下载申请ID
     */
    public static final String EXTRA_DOWNLOAD_ID = "download_id";

    /**
     * 服务类型：下载
     */
    public static final int TYPE_DOWNLOAD = 1;

    /**
     * 下载完成
     */
    public static final String ACTION_DOWNLOAD_COMPLETE = "com.calroza.NEWVERSION_DOWNLOAD_COMPLATE";

    private Notification.Builder notificationBuilder;

    private NotificationManager notificationManager;

    /**
     * Raised before each download and lowered in onComplete; e.g. two starts give 2, the first
     * completion leaves 1 and the service keeps running, and the second brings it to 0 and calls
     * stopSelf.
     */
    private final AtomicInteger activeDownloads = new AtomicInteger();

    private Notification.Builder getNotificationBuilder() {
        if (notificationBuilder == null) {
            notificationBuilder = new Notification.Builder(this);
        }
        return notificationBuilder;
    }

    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    /*********************************** 下载 ******************************************/
    private void startDownload(String url, String savePath, String name) {
        Downloader downloader = new Downloader();
        // Repeats the empty-name check from onStartCommand, so a direct call without a name still
        // falls back to FileUtils.getFileName(url).
        if (name == null || "".equals(name)) {
            name = FileUtils.getFileName(url);
        }
        Random random = new Random();
        int tag = random.nextInt(9999);

        // Counted before download() is called, so even if onComplete runs before download()
        // returns, its decrement has a matching increment.
        activeDownloads.incrementAndGet();
        downloader.download(url, savePath, name, new Downloader.OnDownloadListener() {
            @Override
            public void onStart() {
                ToastUtils.showShort("开始下载");
                EventBus.getDefault().post(new NewVersionEvent(0));
            }

            @Override
            public void onProgress(int progress) {
                EventBus.getDefault().post(new NewVersionEvent(1, progress));
            }

            @Override
            public void onComplete(boolean success, String path) {
                if (success) {
                    //发送广播
                    Intent myIntent = new Intent(ACTION_DOWNLOAD_COMPLETE);
                    myIntent.putExtra(EXTRA_PATH, path);
                    DownloadService.this.sendBroadcast(myIntent);
                } else {
                    //下载失败
                    LogUtils.e(TAG, "下载失败");
                    ToastUtils.showShort("下载失败，请检查网络");
                }
                // Posted in both branches, so subscribers get the end event whether or not the
                // download succeeded.
                EventBus.getDefault().post(new NewVersionEvent(2));
                if (activeDownloads.decrementAndGet() == 0) {
                    DownloadService.this.stopSelf();
                }
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String url = intent.getStringExtra(EXTRA_URL);
        String path = intent.getStringExtra(EXTRA_PATH);
        String name = intent.getStringExtra(EXTRA_NAME);
        int type = intent.getIntExtra(EXTRA_TYPE, 0);
        if (name == null || "".equals(name)) {
            name = FileUtils.getFileName(url);
        }
        // Any other type, including the default 0 when the extra is missing, starts no download
        // and changes no count.
        if (type == TYPE_DOWNLOAD) {
            //下载
            startDownload(url, path, name);
        }
        // START_NOT_STICKY means that if the system kills the process, the service isn't recreated
        // and an unfinished download isn't restarted.
        return START_NOT_STICKY;
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }
}
