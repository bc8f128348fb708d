// Stand-in for the EasyHttp library (not served here): a POST, the api's fields as JSON body.
package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public final class PostRequest extends BaseRequest<PostRequest> {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    public PostRequest(LifecycleOwner owner) {
        super(owner);
    }

    @Override
    protected Request.Builder createRequest(String url, JsonObject params) {
        String body = new GsonBuilder().disableHtmlEscaping().create().toJson(params);
        return new Request.Builder().url(url).post(RequestBody.create(JSON, body));
    }
}
