/*
 * Offers two ways to add a device, manual entry or scanning, and passes the family id and did it
 * was started with on to the chosen screen before closing itself. Its start method runs through
 * LogAspect's around advice: it packs the arguments and a join point into a
 * DeviceAddActivityStartClosure. When the advice proceeds, the closure calls startBody, which
 * builds and fires the intent. The join point's static part is built once when the class loads,
 * and the @Log annotation is looked up by reflection on the first call and then cached.
 */
package com.calroza.LYWristband.ui.activity.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.calroza.LYWristband.R;
import com.calroza.LYWristband.aop.Log;
import com.calroza.LYWristband.aop.LogAspect;
import com.calroza.LYWristband.app.AppActivity;
import com.calroza.LYWristband.ui.activity.ScanActivity;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * 添加设备
 */
public class DeviceAddActivity extends AppActivity {

    private static final String INTENT_KEY_IN_DID = "did";
    private static final String INTENT_KEY_IN_FAMILY_ID = "family_id";

    private static Annotation sStartLogAnnotation;
    private static JoinPoint.StaticPart sStartStaticPart = null;

    private int familyId;
    private int did;

    static {
        initJoinPoints();
    }

    /**
     * Describes start's signature for the join point; it runs in the static initializer, so
     * sStartStaticPart is set before any start call uses it.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("DeviceAddActivity.java", DeviceAddActivity.class);
        sStartStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "start", "com.calroza.LYWristband.ui.activity.device.DeviceAddActivity",
                        "android.content.Context:int:int", "context:familyId:did", "", "void"), 23);
    }

    // 经 LogAspect 环绕执行，实际逻辑在 startBody 中
    @Log
    public static void start(Context context, int familyId, int did) {
        try {
            JoinPoint joinPoint = Factory.makeJP(sStartStaticPart, null, null,
                    new Object[]{context, Conversions.intObject(familyId), Conversions.intObject(did)});
            LogAspect aspect = LogAspect.aspectOf();
            // The closure reads this array by index (context, the two boxed ints, the join point),
            // so the order must match DeviceAddActivityStartClosure.run.
            Object[] state = {context, Conversions.intObject(familyId), Conversions.intObject(did), joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new DeviceAddActivityStartClosure(state).linkClosureAndJoinPoint(65536);
            Annotation annotation = sStartLogAnnotation;
            if (annotation == null) {
                annotation = DeviceAddActivity.class.getDeclaredMethod("start", Context.class, int.class, int.class)
                        .getAnnotation(Log.class);
                sStartLogAnnotation = annotation;
            }
            // The advice decides whether and when to proceed, and startBody runs only if it does.
            aspect.aroundJoinPoint(proceedingJoinPoint, (Log) annotation);
        } catch (Throwable throwable) {
            // Any throwable, checked or not, leaves start unchanged.
            throw rethrow(throwable);
        }
    }

    /**
     * Both ids go in as int extras, which initData reads back with getInt.
     */
    static final void startBody(Context context, int familyId, int did, JoinPoint joinPoint) {
        Intent intent = new Intent(context, DeviceAddActivity.class);
        intent.putExtra(INTENT_KEY_IN_DID, did);
        intent.putExtra(INTENT_KEY_IN_FAMILY_ID, familyId);
        // 如果不是 Activity 上下文，需要加这个标记
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // 在非Activity中启动Activity，请添加Intent.FLAG_ACTIVITY_NEW_TASK 不然报错
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.device_add_activity;
    }

    @Override
    protected void initView() {
        findViewById(R.id.tv_input_add).setOnClickListener(this);
        findViewById(R.id.tv_scan_add).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        familyId = getInt(INTENT_KEY_IN_FAMILY_ID);
        did = getInt(INTENT_KEY_IN_DID);
    }

    @Override
    public void onClick(View view) {
        // Each choice starts its next screen and finishes this one, so going back skips this
        // chooser.
        switch (view.getId()) {
            case R.id.tv_input_add:
                //输入添加
                DeviceTypeActivity.start(this, familyId, did);
                finish();
                break;
            case R.id.tv_scan_add:
                //扫码添加
                ScanActivity.start(this, familyId, did);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * T is inferred as RuntimeException at the call site and the cast is unchecked, so the
     * original throwable escapes without a throws clause. The return type lets callers write throw
     * rethrow(...), so the compiler sees the path end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
