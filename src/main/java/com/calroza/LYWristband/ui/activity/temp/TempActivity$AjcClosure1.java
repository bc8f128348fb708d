/*
 * Holds the call arguments in its state array; run passes the context, nickname and join point
 * from that array to TempActivity.start_aroundBody0 and returns null.
 */
package com.calroza.LYWristband.ui.activity.temp;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TempActivity$AjcClosure1 extends AroundClosure{
    public TempActivity$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        TempActivity.start_aroundBody0((Context) this.state[0], (String) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
