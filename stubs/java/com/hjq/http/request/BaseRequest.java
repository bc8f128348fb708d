// Stand-in for the EasyHttp library (not served here): one request over OkHttp, bound to a lifecycle.
package com.hjq.http.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.hjq.http.EasyConfig;
import com.hjq.http.annotation.HttpIgnore;
import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestHandler;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.model.ResponseClass;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Builds each call from EasyConfig's server, headers and client plus the api object's fields, then
 * passes the response or error to the configured IRequestHandler. Unlike EasyHttp, each call is
 * sent once, with no retry after a failure and no request interceptor to change the parameters,
 * headers or request first.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class BaseRequest<T extends BaseRequest<?>> {

    private static final String TAG = "EasyHttp";
    /** Requests started and not finished yet, for cancelling by tag. */
    private static final List<BaseRequest<?>> ACTIVE = new ArrayList<>();

    private final LifecycleOwner mOwner;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private IRequestApi mApi;
    private Object mTag;
    private long mDelay;
    private volatile Call mCall;
    private volatile boolean mCanceled;
    private boolean mStarted;
    private final LifecycleEventObserver mObserver = (source, event) -> {
        if (event == Lifecycle.Event.ON_DESTROY) {
            cancel();
        }
    };

    protected BaseRequest(LifecycleOwner owner) {
        mOwner = owner;
    }

    /** The OkHttp request for this url and these parameters (field name -> value). */
    protected abstract Request.Builder createRequest(String url, JsonObject params);

    public T api(IRequestApi api) {
        mApi = api;
        return (T) this;
    }

    public T tag(Object tag) {
        mTag = tag;
        return (T) this;
    }

    /** Sends the request this many milliseconds later. */
    public T delay(long delay) {
        mDelay = delay;
        return (T) this;
    }

    /** Cancels every pending request with this tag; their callbacks are dropped (onEnd still follows onStart). */
    public static void cancel(Object tag) {
        List<BaseRequest<?>> requests;
        synchronized (ACTIVE) {
            requests = new ArrayList<>(ACTIVE);
        }
        for (BaseRequest<?> request : requests) {
            if (tag != null && tag.equals(request.mTag)) {
                request.cancel();
            }
        }
    }

    private void cancel() {
        mCanceled = true;
        Call call = mCall;
        if (call != null) {
            call.cancel();
        }
    }

    /** Sends the request asynchronously; the listener is called on the main thread. */
    public void request(OnHttpListener<?> listener) {
        synchronized (ACTIVE) {
            ACTIVE.add(this);
        }
        if (mOwner != null) {
            onMain(() -> mOwner.getLifecycle().addObserver(mObserver));
        }
        if (mDelay > 0) {
            mMain.postDelayed(() -> start(listener), mDelay);
        } else {
            start(listener);
        }
    }

    private void start(OnHttpListener listener) {
        if (mCanceled || !isAlive()) {
            onMain(this::finish);
            return;
        }
        Type type = typeArgument(listener.getClass(), OnHttpListener.class);
        IRequestHandler handler = EasyConfig.getInstance().getHandler();
        Call call;
        try {
            call = newCall();
        } catch (RuntimeException e) {
            Exception error = handler.requestFail(mOwner, mApi, e);
            deliver(listener, null, () -> listener.onFail(error));
            return;
        }
        onMain(() -> {
            if (!mCanceled && isAlive()) {
                mStarted = true;
                listener.onStart(call);
            }
        });
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                fail(listener, call, handler, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                Object result;
                try {
                    result = handler.requestSucceed(mOwner, mApi, response, type);
                } catch (Exception e) {
                    response.close();
                    fail(listener, call, handler, e);
                    return;
                }
                if (result != response) {
                    response.close();
                }
                deliver(listener, call, () -> listener.onSucceed(result));
            }
        });
    }

    private void fail(OnHttpListener listener, Call call, IRequestHandler handler, Exception e) {
        Exception error = mCanceled ? e : handler.requestFail(mOwner, mApi, e);
        deliver(listener, call, () -> listener.onFail(error));
    }

    /** Runs the outcome and onEnd on the main thread, unless cancelled or the lifecycle is destroyed. */
    private void deliver(OnHttpListener listener, Call call, Runnable outcome) {
        mMain.post(() -> {
            boolean alive = isAlive();
            if (!mCanceled && alive) {
                outcome.run();
            }
            if (alive && (mStarted || !mCanceled)) {
                listener.onEnd(call);
            }
            finish();
        });
    }

    /**
     * Sends the request on the calling thread (not the main one) and returns the handler's result
     * typed by the ResponseClass's type argument; failures are thrown as the handler maps them.
     */
    public <Bean> Bean execute(ResponseClass<Bean> responseClass) throws Exception {
        if (mDelay > 0) {
            Thread.sleep(mDelay);
        }
        Type type = typeArgument(responseClass.getClass(), ResponseClass.class);
        IRequestHandler handler = EasyConfig.getInstance().getHandler();
        synchronized (ACTIVE) {
            ACTIVE.add(this);
        }
        try {
            Response response = newCall().execute();
            Object result;
            try {
                result = handler.requestSucceed(mOwner, mApi, response, type);
            } catch (Exception e) {
                response.close();
                throw e;
            }
            if (result != response) {
                response.close();
            }
            return (Bean) result;
        } catch (Exception e) {
            throw handler.requestFail(mOwner, mApi, e);
        } finally {
            synchronized (ACTIVE) {
                ACTIVE.remove(this);
            }
        }
    }

    private Call newCall() {
        EasyConfig config = EasyConfig.getInstance();
        String url = config.getServer() + mApi.getApi();
        JsonObject params = fieldsOf(mApi);
        Request.Builder builder = createRequest(url, params);
        for (Map.Entry<String, String> header : config.getHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        if (mTag != null) {
            builder.tag(mTag);
        }
        Request request = builder.build();
        if (config.isLogEnabled()) {
            Log.d(TAG, request.method() + " " + request.url() + " " + params);
        }
        Call call = config.getClient().newCall(request);
        mCall = call;
        if (mCanceled) {
            call.cancel();
        }
        return call;
    }

    private void finish() {
        synchronized (ACTIVE) {
            ACTIVE.remove(this);
        }
        if (mOwner != null) {
            mOwner.getLifecycle().removeObserver(mObserver);
        }
    }

    private boolean isAlive() {
        return mOwner == null || mOwner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED;
    }

    private void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMain.post(runnable);
        }
    }

    /** A parameter value as text: strings and numbers as they are, objects and lists as JSON. */
    protected static String text(JsonElement value) {
        if (value.isJsonNull()) {
            return "";
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    /**
     * The fields of an object (superclass fields first): named by @HttpRename, else the field name;
     * @HttpIgnore, static, transient and synthetic fields skipped; null values left out.
     */
    static JsonObject fieldsOf(Object object) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            Field[] declared = c.getDeclaredFields();
            for (int i = declared.length - 1; i >= 0; i--) {
                fields.add(0, declared[i]);
            }
        }
        JsonObject json = new JsonObject();
        for (Field field : fields) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                    || field.isAnnotationPresent(HttpIgnore.class)) {
                continue;
            }
            try {
                field.setAccessible(true);
                Object value = field.get(object);
                if (value != null) {
                    HttpRename rename = field.getAnnotation(HttpRename.class);
                    json.add(rename != null ? rename.value() : field.getName(), toJson(value));
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return json;
    }

    private static JsonElement toJson(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        } else if (value instanceof JsonElement) {
            return (JsonElement) value;
        } else if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        } else if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        } else if (value instanceof CharSequence || value instanceof Character) {
            return new JsonPrimitive(value.toString());
        } else if (value instanceof Enum) {
            return new JsonPrimitive(((Enum<?>) value).name());
        } else if (value instanceof Collection || value.getClass().isArray()) {
            JsonArray array = new JsonArray();
            if (value instanceof Collection) {
                for (Object item : (Collection<?>) value) {
                    array.add(toJson(item));
                }
            } else {
                for (int i = 0; i < Array.getLength(value); i++) {
                    array.add(toJson(Array.get(value, i)));
                }
            }
            return array;
        } else if (value instanceof Map) {
            JsonObject json = new JsonObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                json.add(String.valueOf(entry.getKey()), toJson(entry.getValue()));
            }
            return json;
        }
        return fieldsOf(value);
    }

    /** The type argument that {@code c} gives to the single type parameter of {@code target}. */
    static Type typeArgument(Class<?> c, Class<?> target) {
        Type found = find(c, target, new HashMap<>());
        if (found instanceof WildcardType) {
            found = ((WildcardType) found).getUpperBounds()[0];
        }
        return found == null || found instanceof TypeVariable ? Object.class : found;
    }

    private static Type find(Type type, Class<?> target, Map<TypeVariable<?>, Type> vars) {
        Class<?> raw;
        Map<TypeVariable<?>, Type> own = new HashMap<>();
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterized = (ParameterizedType) type;
            raw = (Class<?>) parameterized.getRawType();
            Type[] args = parameterized.getActualTypeArguments();
            TypeVariable<?>[] params = raw.getTypeParameters();
            for (int i = 0; i < params.length; i++) {
                own.put(params[i], resolve(args[i], vars));
            }
        } else if (type instanceof Class) {
            raw = (Class<?>) type;
        } else {
            return null;
        }
        if (raw == target) {
            TypeVariable<?>[] params = raw.getTypeParameters();
            return params.length == 0 ? null : own.get(params[0]);
        }
        List<Type> supers = new ArrayList<>();
        if (raw.getGenericSuperclass() != null) {
            supers.add(raw.getGenericSuperclass());
        }
        for (Type i : raw.getGenericInterfaces()) {
            supers.add(i);
        }
        for (Type s : supers) {
            Type found = find(s, target, own);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Type resolve(Type type, Map<TypeVariable<?>, Type> vars) {
        if (type instanceof TypeVariable) {
            Type bound = vars.get(type);
            return bound != null ? bound : type;
        }
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterized = (ParameterizedType) type;
            Type[] args = parameterized.getActualTypeArguments().clone();
            boolean changed = false;
            for (int i = 0; i < args.length; i++) {
                Type arg = resolve(args[i], vars);
                changed |= arg != args[i];
                args[i] = arg;
            }
            return changed ? TypeToken.getParameterized(parameterized.getRawType(), args).getType() : type;
        }
        if (type instanceof GenericArrayType) {
            Type component = ((GenericArrayType) type).getGenericComponentType();
            Type resolved = resolve(component, vars);
            return resolved == component ? type : TypeToken.getArray(resolved).getType();
        }
        return type;
    }
}
