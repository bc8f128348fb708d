package com.calroza.LYWristband.http.exception;

import d.r.c.p.d_2;

/**
 *    desc   : 令牌 token 失效
 */
public final class TokenException extends d_2 {

    /**
     * Carries only a message and cause; unlike ResultException, no response data is kept.
     */
    public TokenException(String message) {
        super(message);
    }

    public TokenException(String message, Throwable cause) {
        super(message, cause);
    }
}
