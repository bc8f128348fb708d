/*
 * An HttpException type for a token that no longer holds; both constructors pass straight to the
 * parent.
 */
package com.calroza.LYWristband.http.exception;

import com.hjq.http.exception.HttpException;

/**
 *    desc   : 令牌 token 失效
 */
public final class TokenException extends HttpException {

    public TokenException(String message) {
        super(message);
    }

    public TokenException(String message, Throwable cause) {
        super(message, cause);
    }
}
