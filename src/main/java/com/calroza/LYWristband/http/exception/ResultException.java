package com.calroza.LYWristband.http.exception;

import b.b.j0;

import com.calroza.LYWristband.http.model.HttpData;

import d.r.c.p.d_2;

/**
 *    desc   : 功能类 error-code 错误
 */
public final class ResultException extends d_2 {

    /**
     * Keeps the response that carried the error code; both constructors set it and it never
     * changes afterwards.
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

    @j0
    public HttpData<?> getHttpData() {
        return mData;
    }
}
