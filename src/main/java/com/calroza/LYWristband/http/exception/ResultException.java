/*
 * Carries a message, an optional cause and the HttpData of a reply, so code that catches it can
 * still read that reply through getHttpData.
 */
package com.calroza.LYWristband.http.exception;

import androidx.annotation.NonNull;

import com.calroza.LYWristband.http.model.HttpData;

import com.hjq.http.exception.HttpException;

/**
 *    desc   : 功能类 error-code 错误
 */
public final class ResultException extends HttpException {

    /**
     * Set once by either constructor and final after that.
     */
    private final HttpData<?> mData;

    public ResultException(String message, HttpData<?> data) {
        super(message);
        mData = data;
    }

    public ResultException(String message, Throwable cause, HttpData<?> data) {
        super(message, cause);
        mData = data;
    }

    @NonNull
    public HttpData<?> getHttpData() {
        return mData;
    }
}
