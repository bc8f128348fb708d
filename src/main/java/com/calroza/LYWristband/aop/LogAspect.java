/*
 * Logs calls to methods carrying the Log annotation. aroundJoinPoint writes an entry line with the
 * arguments, runs the method, then writes an exit line with the elapsed time and return value.
 * aspectOf hands out one shared instance. Both lines go to Timber under the tag taken from the
 * annotation, which defaults to AppLog.
 */
package com.calroza.LYWristband.aop;

import android.os.Looper;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.reflect.CodeSignature;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 *    desc   : Log 注解的环绕处理：打印方法的进入（参数）和退出（返回值、耗时）
 */
public class LogAspect {

    private static final LogAspect INSTANCE = new LogAspect();

    public static LogAspect aspectOf() {
        return INSTANCE;
    }

    /**
     * 在连接点进行方法替换
     */
    public Object aroundJoinPoint(ProceedingJoinPoint joinPoint, Log log) throws Throwable {
        enterMethod(joinPoint, log);

        long startNanos = System.nanoTime();
        // If the method throws, the exception passes straight out and no exit line is written.
        Object result = joinPoint.proceed();
        long stopNanos = System.nanoTime();

        // toMillis truncates, e.g. 1,999,999 ns is logged as 1ms.
        exitMethod(joinPoint, log, result, TimeUnit.NANOSECONDS.toMillis(stopNanos - startNanos));
        return result;
    }

    /**
     * 方法执行前切入
     */
    private void enterMethod(ProceedingJoinPoint joinPoint, Log log) {
        CodeSignature codeSignature = (CodeSignature) joinPoint.getSignature();

        // 方法所在类
        String className = codeSignature.getDeclaringTypeName();
        // 方法名
        String methodName = codeSignature.getName();
        // 方法参数名集合
        String[] parameterNames = codeSignature.getParameterNames();
        // 方法参数值集合
        Object[] parameterValues = joinPoint.getArgs();

        StringBuilder builder = new StringBuilder("\u21E2 ");
        builder.append(className).append('.').append(methodName).append('(');
        for (int i = 0; i < parameterValues.length; i++) {
            if (i > 0) {
                builder.append(", ");
            }
            // Falls back to arg0, arg1 and so on when parameter names are missing or fewer than
            // the values.
            builder.append(parameterNames != null && i < parameterNames.length ? parameterNames[i] : "arg" + i)
                    .append('=').append(parameterValues[i]);
        }
        builder.append(')');

        // The thread name is added only off the main thread, so calls on the UI thread are logged
        // without it.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            builder.append(" [Thread:\"").append(Thread.currentThread().getName()).append("\"]");
        }
        Timber.tag(log.value()).d(builder.toString());
    }

    /**
     * 方法执行完毕，切入
     */
    private void exitMethod(ProceedingJoinPoint joinPoint, Log log, Object result, long lengthMillis) {
        Signature signature = joinPoint.getSignature();
        // Constructors and void methods have no value to show, so the "= result" part is left out
        // for them.
        boolean hasReturnType = signature instanceof org.aspectj.lang.reflect.MethodSignature
                && ((org.aspectj.lang.reflect.MethodSignature) signature).getReturnType() != void.class;

        StringBuilder builder = new StringBuilder("\u21E0 ")
                .append(signature.getDeclaringTypeName()).append('.').append(signature.getName())
                .append(" [").append(lengthMillis).append("ms]");
        if (hasReturnType) {
            builder.append(" = ").append(result);
        }
        Timber.tag(log.value()).d(builder.toString());
    }
}
