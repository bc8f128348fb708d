package com.calroza.LYWristband.entity.eventbus;

/**
 * EventBus event of the APK download: code 0 started, 1 progress, 2 finished.
 */
public class NewVersionEvent {
    private int code;
    private int progress;

    public NewVersionEvent(int code) {
        this.code = code;
    }

    public NewVersionEvent(int code, int progress) {
        this.code = code;
        this.progress = progress;
    }

    public int getCode() {
        return code;
    }

    public int getProgress() {
        return progress;
    }
}
