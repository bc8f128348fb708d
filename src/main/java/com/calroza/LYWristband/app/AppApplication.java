/*
 * Sets up the app's libraries once in onCreate through initSdk: utilities, logging, MMKV storage,
 * the database, the EasyHttp client with a stored token, and the WeChat API. The order matters
 * where later steps read earlier ones; reading the token, for example, needs MMKV to be
 * initialized first. It also counts live MainActivity instances through lifecycle callbacks, and
 * isAppStarted reads that count to tell whether the main screen is already up.
 */
package com.calroza.LYWristband.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.Utils;
import com.calroza.LYWristband.database.DBService;
import com.calroza.LYWristband.http.model.RequestHandler;
import com.calroza.LYWristband.other.AppConfig;
import com.calroza.LYWristband.other.Constants;
import com.calroza.LYWristband.other.DebugLoggerTree;
import com.calroza.LYWristband.ui.activity.MainActivity;
import com.hjq.http.EasyConfig;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import timber.log.Timber;

/**
 *    desc   : 应用入口：初始化工具库、日志、本地存储、数据库、网络请求和微信
 */
public class AppApplication extends Application {

    /** 微信开放平台的应用 AppID */
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    /** 微信接口（两个名字指向同一个对象） */
    public static IWXAPI WXapi;
    /**
     * Holds the same object as WXapi, assigned right after registration, so either name can be
     * used.
     */
    public static IWXAPI wxApi;

    /** 正在运行的主界面数量 */
    private static int sMainActivityCount;

    @Override
    public void onCreate() {
        super.onCreate();
        initSdk(this);
    }

    /**
     * 应用是否已经启动到主界面（从外部链接打开时，已启动就直接跳转，否则先走启动页）
     */
    public static boolean isAppStarted() {
        // The count rises on each MainActivity creation and falls on each destruction, so it stays
        // above 0 while any instance exists.
        return sMainActivityCount > 0;
    }

    /**
     * 初始化一些第三方框架
     */
    public static void initSdk(Application application) {
        // 工具类（数据库和吐司都要用到）
        Utils.init(application);

        // 初始化日志打印
        if (AppConfig.isLogEnable() && Timber.treeCount() == 0) {
            // Planting only when no tree exists keeps a second initSdk call from duplicating every
            // log line.
            Timber.plant(new DebugLoggerTree());
        }

        // 本地存储
        MMKV.initialize(application);

        // 数据库
        DBService.init();

        // 网络请求框架初始化
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        // Server, log switch and response handler come from AppConfig and RequestHandler on top of
        // the client's 15 s connect and 30 s read and write timeouts.
        EasyConfig config = EasyConfig.with(okHttpClient)
                // 是否打印日志
                .setLogEnabled(AppConfig.isLogEnable())
                // 设置服务器配置
                .setServer(AppConfig.getHostUrl())
                // 设置请求处理策略
                .setHandler(new RequestHandler(application));
        // 已登录过：请求带上令牌
        String token = MMKV.defaultMMKV().getString(Constants.SP_TOKEN, "");
        // An empty or missing token means no earlier login, so requests start without an
        // Authorization header; AppActivity.exit clears the token the same way.
        if (token != null && !token.isEmpty()) {
            config.addHeader("Authorization", token);
        }
        config.into();

        // 微信
        WXapi = WXAPIFactory.createWXAPI(application, WX_APP_ID, true);
        WXapi.registerApp(WX_APP_ID);
        wxApi = WXapi;

        // 记录主界面的创建和销毁
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                if (activity instanceof MainActivity) {
                    // instanceof also matches subclasses of MainActivity, so they are counted too.
                    sMainActivityCount++;
                }
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                if (activity instanceof MainActivity) {
                    sMainActivityCount--;
                }
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {}

            @Override
            public void onActivityResumed(@NonNull Activity activity) {}

            @Override
            public void onActivityPaused(@NonNull Activity activity) {}

            @Override
            public void onActivityStopped(@NonNull Activity activity) {}

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {}
        });
    }
}
