// Stand-in for the EasyHttp library (not served here): a GET, the api's fields as query string.
package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public final class GetRequest extends BaseRequest<GetRequest> {

    public GetRequest(LifecycleOwner owner) {
        super(owner);
    }

    /** A list value is sent as one parameter per item. */
    @Override
    protected Request.Builder createRequest(String url, JsonObject params) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, JsonElement> param : params.entrySet()) {
            JsonElement value = param.getValue();
            if (value.isJsonArray()) {
                for (JsonElement item : value.getAsJsonArray()) {
                    builder.addQueryParameter(param.getKey(), text(item));
                }
            } else {
                builder.addQueryParameter(param.getKey(), text(value));
            }
        }
        return new Request.Builder().url(builder.build()).get();
    }
}
