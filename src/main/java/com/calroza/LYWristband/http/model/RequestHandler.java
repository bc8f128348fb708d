/*
 * Converts OkHttp responses into the type each EasyHttp request asks for. requestSucceed returns
 * the raw Response, the headers or the body text when those are asked for, and otherwise parses
 * the body with Gson and checks HttpData codes. requestFail maps errors to HttpException messages
 * for the user. For a TokenException it posts backToLogin to the main thread.
 */
package com.calroza.LYWristband.http.model;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;

import com.calroza.LYWristband.http.exception.ResultException;
import com.calroza.LYWristband.http.exception.TokenException;
import com.calroza.LYWristband.other.Constants;
import com.calroza.LYWristband.ui.activity.user.LoginActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.google.gson.JsonSyntaxException;
import com.hjq.http.EasyConfig;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestHandler;
import com.hjq.http.exception.HttpException;
import com.tencent.mmkv.MMKV;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.ResponseBody;
import timber.log.Timber;

/**
 *    desc   : 请求处理类：把响应解析成 HttpData，返回码不为 0 时抛出 ResultException，401 抛出 TokenException
 */
public final class RequestHandler implements IRequestHandler {

    /** 令牌失效的返回码 */
    private static final int CODE_TOKEN_INVALID = 401;

    /** HttpData<Void>: whatever value the server sends back is skipped. */
    private static final Gson GSON = new GsonBuilder().registerTypeAdapter(Void.class, new TypeAdapter<Void>() {
        @Override
        public void write(JsonWriter out, Void value) throws IOException {
            out.nullValue();
        }

        @Override
        public Void read(JsonReader in) throws IOException {
            // skipValue consumes the whole data value, whether it is an object, array or
            // primitive, so Gson carries on with the next field.
            in.skipValue();
            return null;
        }
    }).create();

    private final Application mApplication;

    public RequestHandler(Application application) {
        mApplication = application;
    }

    @Override
    public Object requestSucceed(LifecycleOwner lifecycle, IRequestApi api, Response response, Type type) throws Exception {
        // A caller that asks for the raw Response gets it before the status check, even for
        // non-2xx replies.
        if (Response.class.equals(type)) {
            return response;
        }

        // A non-2xx status such as 500 becomes an HttpException, and the code is shown in its
        // message.
        if (!response.isSuccessful()) {
            throw new HttpException("服务器响应异常，请稍后再试（" + response.code() + "）");
        }

        if (Headers.class.equals(type)) {
            return response.headers();
        }

        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }

        String text;
        try {
            // string() can read the body only once, so the text is kept and reused for logging and
            // for parsing.
            text = body.string();
        } catch (IOException e) {
            // 返回结果读取异常
            throw new HttpException("数据解析异常，请稍后再试", e);
        }

        // 打印这个 Json 或者文本
        Timber.d("%s -> %s", api.getApi(), text);

        if (String.class.equals(type)) {
            return text;
        }

        final Object result;
        try {
            // type comes from the caller, for example HttpData<List<OxygenEntity>>. Malformed JSON
            // is turned into an HttpException.
            result = GSON.fromJson(text, type);
        } catch (JsonSyntaxException e) {
            // 返回结果读取异常
            throw new HttpException("数据解析异常，请稍后再试", e);
        }

        if (result instanceof HttpData) {
            HttpData<?> model = (HttpData<?>) result;
            if (model.getCode() == 0) {
                // 代表执行成功
                return result;
            }
            // Code 401 inside the body, not the HTTP status, marks an expired login. A missing
            // message is replaced by a default text.
            if (model.getCode() == CODE_TOKEN_INVALID) {
                // 代表登录失效，需要重新登录
                throw new TokenException(model.getMessage() != null ? model.getMessage() : "登录失效，请重新登录");
            }
            // 代表执行失败
            throw new ResultException(model.getMessage(), model);
        }
        return result;
    }

    @Override
    public Exception requestFail(LifecycleOwner lifecycle, IRequestApi api, Exception e) {
        // 判断这个异常是不是自己抛的
        if (e instanceof HttpException) {
            // Errors that are already HttpException are returned unchanged. A token failure also
            // posts backToLogin to the main looper, so the activity is started from the main
            // thread.
            if (e instanceof TokenException) {
                // 登录信息失效，清除令牌，跳转到登录页
                new Handler(Looper.getMainLooper()).post(this::backToLogin);
            }
            return e;
        }

        if (e instanceof SocketTimeoutException) {
            return new HttpException("服务器请求超时，请稍后再试", e);
        }

        if (e instanceof UnknownHostException || e instanceof ConnectException) {
            // The network state picks the message: with no active or connected network the device
            // is blamed, otherwise the server is.
            NetworkInfo info = ((ConnectivityManager) mApplication.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                // 没有连接就是网络异常
                return new HttpException("请求失败，请检查网络设置", e);
            }
            // 有连接就是服务器的问题
            return new HttpException("服务器连接异常，请稍后再试", e);
        }

        // This check comes after the more specific IOException subclasses above. Other
        // IOExceptions, such as a canceled call, are reported as an interrupted request.
        if (e instanceof IOException) {
            // 请求被取消或者连接中断
            return new HttpException("网络请求被中断", e);
        }

        return new HttpException(e.getMessage(), e);
    }

    /**
     * Acts once per expiry. The first call clears the token, so later posts from requests that
     * failed in parallel find it empty and return.
     */
    private void backToLogin() {
        // 多个请求同时失效时只跳转一次
        if ("".equals(MMKV.defaultMMKV().getString(Constants.SP_TOKEN, ""))) {
            return;
        }
        MMKV.defaultMMKV().putString(Constants.SP_TOKEN, "");
        // Removing the header stops later requests from carrying the expired token.
        EasyConfig.getInstance().removeHeader("Authorization");
        Intent intent = new Intent(mApplication, LoginActivity.class);
        // NEW_TASK is required to start an activity from the Application context. CLEAR_TASK drops
        // the existing back stack, so the login screen is left alone in its task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mApplication.startActivity(intent);
    }
}
