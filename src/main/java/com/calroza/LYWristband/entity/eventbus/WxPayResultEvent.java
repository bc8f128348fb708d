package com.calroza.LYWristband.entity.eventbus;

/**
 * EventBus event with the WeChat pay result (errCode 0 success, -1 error, -2 cancelled).
 */
public class WxPayResultEvent {
    private int errCode;
    private String errStr;

    public WxPayResultEvent(int errCode, String errStr) {
        this.errCode = errCode;
        this.errStr = errStr;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrStr() {
        return errStr;
    }
}
