// Stand-in for the EasyHttp library (not served here): the global client, host, handler and headers.
package com.hjq.http;

import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestHandler;
import com.hjq.http.config.IRequestServer;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class EasyConfig {

    private static volatile EasyConfig sConfig;

    private final OkHttpClient mClient;
    private IRequestServer mServer;
    /**
     * This stub falls back to a Gson-based handler when setHandler is never called. The library's
     * into() rejects a configuration without a handler.
     */
    private IRequestHandler mHandler = new GsonHandler();
    private final Map<String, String> mHeaders = new LinkedHashMap<>();
    private boolean mLogEnabled;

    private EasyConfig(OkHttpClient client) {
        mClient = client;
    }

    /** Starts a configuration; it takes effect with {@link #into()}. */
    public static EasyConfig with(OkHttpClient client) {
        return new EasyConfig(client);
    }

    public static EasyConfig getInstance() {
        if (sConfig == null) {
            throw new IllegalStateException("EasyConfig is not initialised: call EasyConfig.with(client)...into()");
        }
        return sConfig;
    }

    public EasyConfig setServer(String host) {
        return setServer(() -> host);
    }

    public EasyConfig setServer(IRequestServer server) {
        mServer = server;
        return this;
    }

    public EasyConfig setHandler(IRequestHandler handler) {
        mHandler = handler;
        return this;
    }

    public EasyConfig setLogEnabled(boolean enabled) {
        mLogEnabled = enabled;
        return this;
    }

    public EasyConfig addHeader(String key, String value) {
        if (key != null && value != null) {
            synchronized (mHeaders) {
                mHeaders.put(key, value);
            }
        }
        return this;
    }

    public EasyConfig removeHeader(String key) {
        synchronized (mHeaders) {
            mHeaders.remove(key);
        }
        return this;
    }

    public void into() {
        if (mClient == null || mServer == null) {
            throw new IllegalArgumentException("an OkHttpClient and a server are required");
        }
        sConfig = this;
    }

    public OkHttpClient getClient() {
        return mClient;
    }

    public String getServer() {
        return mServer.getHost();
    }

    public IRequestHandler getHandler() {
        return mHandler;
    }

    /** A copy of the headers every request carries. */
    public Map<String, String> getHeaders() {
        synchronized (mHeaders) {
            return new LinkedHashMap<>(mHeaders);
        }
    }

    public boolean isLogEnabled() {
        return mLogEnabled;
    }

    /** Used until a handler is set: the body parsed by Gson into the requested type, failures as they are. */
    private static final class GsonHandler implements IRequestHandler {

        @Override
        public Object requestSucceed(LifecycleOwner lifecycle, IRequestApi api, Response response, Type type) throws Exception {
            if (Response.class.equals(type)) {
                return response;
            }
            ResponseBody body = response.body();
            String text = body == null ? "" : body.string();
            if (!response.isSuccessful()) {
                throw new com.hjq.http.exception.HttpException("HTTP " + response.code() + " " + response.message());
            }
            if (String.class.equals(type)) {
                return text;
            }
            return new Gson().fromJson(text, type);
        }

        @Override
        public Exception requestFail(LifecycleOwner lifecycle, IRequestApi api, Exception e) {
            return e;
        }
    }
}
