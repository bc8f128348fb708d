/*
 * String key names for stored user, token, device and sync state, plus the name under which a
 * JavaScript bridge object is exposed to web pages.
 */
package com.calroza.LYWristband.other;

public class Constants {
    /**
     * Each key's value equals its constant name, so stored data stays readable only while these
     * values stay unchanged.
     */
    public static final String SP_USER_INFO = "SP_USER_INFO";
    public static final String SP_TOKEN = "SP_TOKEN";
    public static final String SP_MEMBER_ID = "SP_MEMBER_ID";
    public static final String SP_CURR_DID = "SP_CURR_DID";
    public static final String SP_CURR_RECORD_TIME = "SP_CURR_RECORD_TIME";
    //用户是否已同意用户协议与隐私政策
    public static final String SP_AGREEMENT = "SP_AGREEMENT";

    //用这个SP Key 记录心率历史数据是否已经同步过
    public static final String SP_HEART_SYNC_FINISHED = "SP_HEART_SYNC_FINISHED_";
    //用这个SP Key 记录血压历史数据是否已经同步过
    public static final String SP_BLOOD_SYNC_FINISHED = "SP_BLOOD_SYNC_FINISHED_";
    //用这个SP Key 记录温度历史数据是否已经同步过
    public static final String SP_TEMP_SYNC_FINISHED = "SP_TEMP_SYNC_FINISHED_";


    //用于网页JS调Android 交互的appInterface，固定值
    public static final String JAVASCRIPT_OBJECT = "iot";
}
