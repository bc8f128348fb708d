// Stand-in for the EasyHttp library (not served here): turns a response into the listener's result.
package com.hjq.http.config;

import androidx.lifecycle.LifecycleOwner;

import java.lang.reflect.Type;

import okhttp3.Response;

public interface IRequestHandler {

    /**
     * Called off the main thread with the raw response; returns the object handed to onSucceed /
     * execute (type is the listener's or ResponseClass's type argument). A thrown exception goes
     * through {@link #requestFail} to onFail.
     */
    Object requestSucceed(LifecycleOwner lifecycle, IRequestApi api, Response response, Type type) throws Exception;

    /** Maps a failure (network error or an exception thrown by requestSucceed) to what onFail gets. */
    Exception requestFail(LifecycleOwner lifecycle, IRequestApi api, Exception e);
}
