package com.calroza.LYWristband.utils;

import java.math.BigDecimal;

public class NumberSUtils {

    /**
     * Rounds half up to scale decimals, e.g. round(36.55, 1) = 36.6.
     */
    public static double round(double value, int scale) {
        return round(value, scale, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * roundingMode is one of the BigDecimal.ROUND_* values, e.g. 3 = ROUND_FLOOR.
     */
    public static double round(double value, int scale, int roundingMode) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        return new BigDecimal(Double.toString(value)).setScale(scale, roundingMode).doubleValue();
    }
}
