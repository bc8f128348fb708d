// Stand-in for the EasyHttp library (not served here): entry point of the requests.
package com.hjq.http;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.request.BaseRequest;
import com.hjq.http.request.GetRequest;
import com.hjq.http.request.PostRequest;

public final class EasyHttp {

    private EasyHttp() {
    }

    /** A GET bound to the owner's lifecycle: once it is destroyed the call is cancelled and no callback runs. */
    public static GetRequest get(LifecycleOwner lifecycle) {
        return new GetRequest(lifecycle);
    }

    /** A POST bound to the owner's lifecycle, as {@link #get}. */
    public static PostRequest post(LifecycleOwner lifecycle) {
        return new PostRequest(lifecycle);
    }

    /** Cancels the requests given this tag that are waiting (delay) or running. */
    public static void cancel(Object tag) {
        BaseRequest.cancel(tag);
    }
}
