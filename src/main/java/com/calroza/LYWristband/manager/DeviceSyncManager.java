package com.calroza.LYWristband.manager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps which open screen waits for which device's data: a screen registers with a data type
 * (62 heart, 64 sleep) and the device id while it is shown, and unregisters when it goes.
 */
public class DeviceSyncManager {

    private static volatile DeviceSyncManager instance;

    private final Map<Object, long[]> mOwners = new LinkedHashMap<>();

    public static DeviceSyncManager getInstance() {
        if (instance == null) {
            synchronized (DeviceSyncManager.class) {
                if (instance == null) {
                    instance = new DeviceSyncManager();
                }
            }
        }
        return instance;
    }

    public synchronized void register(Object owner, int type, long did) {
        mOwners.put(owner, new long[]{type, did});
    }

    public synchronized void unregister(Object owner) {
        mOwners.remove(owner);
    }
}
