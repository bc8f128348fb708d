// Stand-in for the XXPermissions library (not served here): answers from the permissions the app holds.
package com.hjq.permissions;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * No system dialog is shown: a permission counts as granted when the package holds it
 * (checkSelfPermission), otherwise as denied.
 */
public final class XXPermissions {

    private final Context mContext;
    private final List<String> mPermissions = new ArrayList<>();

    private XXPermissions(Context context) {
        mContext = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String... permissions) {
        for (String permission : permissions) {
            if (!mPermissions.contains(permission)) {
                mPermissions.add(permission);
            }
        }
        return this;
    }

    /** Calls onDenied for the denied ones first, then onGranted for the granted ones (if any of each). */
    public void request(OnPermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : mPermissions) {
            (isGranted(mContext, permission) ? granted : denied).add(permission);
        }
        if (!denied.isEmpty()) {
            callback.onDenied(denied, false);
        }
        if (!granted.isEmpty()) {
            callback.onGranted(granted, denied.isEmpty());
        }
    }

    public static boolean isGranted(Context context, String... permissions) {
        return Arrays.stream(permissions).allMatch(p ->
                context.checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED);
    }
}
