package com.calroza.LYWristband.other;

/**
 * Addresses of web chart pages for blood pressure, heart rate, body temperature, sleep and device
 * details. Each address is BASE_URL with a route appended after its "#/", so every route sits in
 * the URL fragment, and changing BASE_URL moves all of them.
 */
public class H5ChartConstants {

    /**
     * The constants below are compile-time concatenations of this value, so any class that uses
     * them keeps the old address until that class is compiled again.
     */
    public static final String BASE_URL = "https://fn.iot.vendor.example/#/";


    //血压概况
    public static final String URL_BLOOD_HOME = BASE_URL + "bloodPressure/simple";

    //每日数据
    public static final String URL_BLOOD_DAY = BASE_URL + "bloodPressure/day";

    //周数据
    public static final String URL_BLOOD_WEEK = BASE_URL + "bloodPressure/week";

    //月数据
    public static final String URL_BLOOD_MONTH = BASE_URL + "bloodPressure/month";

    //最近一次/周/月
    public static final String URL_BLOOD_ANALYZE_DAY = BASE_URL + "bloodPressure/analyze/day";
    public static final String URL_BLOOD_ANALYZE_WEEK = BASE_URL + "bloodPressure/analyze/week";
    public static final String URL_BLOOD_ANALYZE_MONTH = BASE_URL + "bloodPressure/analyze/month";

    //所有的数据记录/异常的数据记录
    public static final String URL_BLOOD_DATA_ALL = BASE_URL + "bloodPressure/data/all";
    public static final String URL_BLOOD_DATA_EXCEPTION = BASE_URL + "bloodPressure/data/abnormal";


    //心率概况
    public static final String URL_HEART_HOME = BASE_URL + "heartRate/simple";

    //每日数据
    public static final String URL_HEART_DAY_1 = BASE_URL + "heartRate/day";
    /**
     * Each heart-rate period has two pages: _1 is the plain period route, and _2 is the abnormal
     * route for the same period.
     */
    public static final String URL_HEART_DAY_2 = BASE_URL + "heartRate/abnormal/day";

    //周数据
    public static final String URL_HEART_WEEK_1 = BASE_URL + "heartRate/week";
    public static final String URL_HEART_WEEK_2 = BASE_URL + "heartRate/abnormal/week";

    //月数据
    public static final String URL_HEART_MONTH_1 = BASE_URL + "heartRate/month";
    public static final String URL_HEART_MONTH_2 = BASE_URL + "heartRate/abnormal/month";

    //所有的数据记录/心动过速/心动过缓
    public static final String URL_HEART_DATA_ALL = BASE_URL + "heartRate/data/all";
    public static final String URL_HEART_DATA_TOOHIGH = BASE_URL + "heartRate/data/tooHigh";
    /**
     * The next constant is a format pattern with two %s slots, start time first and end time
     * second, so String.format must fill it before the page is loaded.
     */
    public static final String URL_HEART_DATA_TOOLOW = BASE_URL + "heartRate/data/tooLow";

    //某一个异常详情
    public static final String URL_HEART_DATA_EXCEPTION_DETAILS = BASE_URL + "heartRate/data/abnormalDetail?startTime=%s&endTime=%s";


    //体温概况
    public static final String URL_TEMP_HOME = BASE_URL + "bodyTemperature/simple";

    //每日数据
    public static final String URL_TEMP_DAY = BASE_URL + "bodyTemperature/day";

    //周数据
    public static final String URL_TEMP_WEEK = BASE_URL + "bodyTemperature/week";

    //月数据
    public static final String URL_TEMP_MONTH = BASE_URL + "bodyTemperature/month";

    //所有的数据记录
    public static final String URL_TEMP_DATA_ALL = BASE_URL + "bodyTemperature/data/all";


    //睡眠概况
    public static final String URL_SLEEP_HOME = BASE_URL + "sleep/simple";

    //设备日历/设备详情
    public static final String URL_DEVICE_CALENDAR = BASE_URL + "personalDetails/calendar";
    /**
     * This is the bare personalDetails route, which the calendar address above extends with
     * /calendar.
     */
    public static final String URL_DEVICE_DETAILS = BASE_URL + "personalDetails";


}
