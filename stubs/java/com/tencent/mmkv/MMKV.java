// Stand-in for the MMKV library (native store, cannot load here): a key-value store on SharedPreferences.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Numbers are kept untyped as in MMKV: a key written as int can be read as long and the reverse.
 * Writes are visible at once and reach disk asynchronously.
 */
public final class MMKV {

    private static final String NAME = "mmkv.default";
    private static Context sContext;
    private static MMKV sDefault;

    private final SharedPreferences mPrefs;

    private MMKV(SharedPreferences prefs) {
        mPrefs = prefs;
    }

    /** Must run (in the Application) before {@link #defaultMMKV()}; returns the store's directory. */
    public static String initialize(Context context) {
        synchronized (MMKV.class) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            sDefault = null;
        }
        return sContext.getFilesDir().getParent() + "/shared_prefs";
    }

    public static MMKV defaultMMKV() {
        synchronized (MMKV.class) {
            if (sContext == null) {
                throw new IllegalStateException("You should Call MMKV.initialize() first.");
            }
            if (sDefault == null) {
                sDefault = new MMKV(sContext.getSharedPreferences(NAME, Context.MODE_PRIVATE));
            }
            return sDefault;
        }
    }

    private Object value(String key) {
        return mPrefs.getAll().get(key);
    }

    public boolean getBoolean(String key, boolean defValue) {
        Object value = value(key);
        return value instanceof Boolean ? (Boolean) value : defValue;
    }

    public int getInt(String key, int defValue) {
        Object value = value(key);
        return value instanceof Number ? ((Number) value).intValue() : defValue;
    }

    public long getLong(String key, long defValue) {
        Object value = value(key);
        return value instanceof Number ? ((Number) value).longValue() : defValue;
    }

    public String getString(String key, String defValue) {
        Object value = value(key);
        return value instanceof String ? (String) value : defValue;
    }

    public MMKV putBoolean(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
        return this;
    }

    /** Stored as a long, so getLong reads it too. */
    public MMKV putInt(String key, int value) {
        mPrefs.edit().putLong(key, value).apply();
        return this;
    }

    public MMKV putLong(String key, long value) {
        mPrefs.edit().putLong(key, value).apply();
        return this;
    }

    /** A null value removes the key, as in MMKV. */
    public MMKV putString(String key, String value) {
        if (value == null) {
            removeValueForKey(key);
        } else {
            mPrefs.edit().putString(key, value).apply();
        }
        return this;
    }

    public boolean encode(String key, boolean value) {
        putBoolean(key, value);
        return true;
    }

    public boolean encode(String key, int value) {
        putInt(key, value);
        return true;
    }

    public boolean encode(String key, String value) {
        putString(key, value);
        return true;
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public String decodeString(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public boolean containsKey(String key) {
        return mPrefs.contains(key);
    }

    public void removeValueForKey(String key) {
        mPrefs.edit().remove(key).apply();
    }

    public void clearAll() {
        mPrefs.edit().clear().apply();
    }
}
