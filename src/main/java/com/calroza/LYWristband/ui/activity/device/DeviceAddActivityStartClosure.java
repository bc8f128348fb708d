/*
 * Holds start's captured arguments for LogAspect's around advice; when run, it unpacks them in the
 * order start stored them and calls DeviceAddActivity.startBody.
 */
package com.calroza.LYWristband.ui.activity.device;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class DeviceAddActivityStartClosure extends AroundClosure {

    public DeviceAddActivityStartClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        DeviceAddActivity.startBody((Context) state[0], Conversions.intValue(state[1]), Conversions.intValue(state[2]), (JoinPoint) state[3]);
        return null;
    }

}
