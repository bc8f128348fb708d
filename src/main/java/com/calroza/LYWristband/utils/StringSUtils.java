package com.calroza.LYWristband.utils;

public class StringSUtils {

    /**
     * The url without its "http://" or "https://" prefix; "" for null.
     */
    public static String getRemoveHttpUrl(String url) {
        if (url == null) {
            return "";
        }
        if (url.startsWith("https://")) {
            return url.substring("https://".length());
        }
        if (url.startsWith("http://")) {
            return url.substring("http://".length());
        }
        return url;
    }

    /**
     * Masks the middle of a phone number: 13812345678 gives 138****5678.
     */
    public static String convertSafePhone(String phone) {
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }
}
