/*
 * Parses decimal int and long values and returns the caller's default, or zero, instead of
 * throwing. Any failure gives the default: null, "12a", surrounding spaces, or a value out of
 * range such as "2147483648" for int.
 */
package com.iflytek.utility;

public class NumberParser {
    public static final int parseIntOrZero(String text) {
        return parseIntOrDefault(text, 0);
    }

    public static final int parseIntOrDefault(String text, int defaultValue) {
        try {
            defaultValue = Integer.parseInt(text);
        } catch (Exception e) {
        }

        return defaultValue;
    }

    public static final long parseLongOrZero(String text) {
        return parseLongOrDefault(text, 0L);
    }

    public static final long parseLongOrDefault(String text, long defaultValue) {
        try {
            defaultValue = Long.parseLong(text);
        } catch (Exception e) {
        }

        return defaultValue;
    }
}
