/*
 * Builds current-time strings and key bytes from string resources. The time methods read the
 * device clock in the default time zone; the key methods put the clientkey or calloutkey resource
 * in front of part or all of a value and encode the result with the platform default charset.
 */
package com.iflytek.utility;

import android.content.Context;
import android.text.format.Time;

import com.iflytek.voiceshow22.R;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class TimeUtil {
    private static String cachedValue = null;

    public static String formatNow(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        Date now = new Date(System.currentTimeMillis());
        return format.format(now);
    }

    public static String currentTimeHms() {
        return formatNow("HHmmss");
    }

    public static String currentTimestamp() {
        Time time = new Time();
        time.setToNow();
        // The result is 14 digits, year, month, day, hour, minute and second; month gets +1
        // because Time.month counts from 0, so month field 2 becomes "03".
        return padToFourDigits(time.year) + padToTwoDigits(time.month + 1) + padToTwoDigits(time.monthDay) + padToTwoDigits(time.hour) + padToTwoDigits(time.minute) + padToTwoDigits(time.second);
    }

    private static String padToFourDigits(int value) {
        // Left-pads to four digits, so 7 gives "0007" and 45 gives "0045".
        return value < 10?"000" + value:(value < 100?"00" + value:(value < 1000?"0" + value:String.valueOf(value)));
    }

    private static String padToTwoDigits(int value) {
        return value < 10?"0" + String.valueOf(value):String.valueOf(value);
    }

    public static byte[] buildKeyBytes(Context context, String value) {
        return buildKeyBytesWithFlag(context, value, false);
    }

    public static byte[] buildKeyBytesWithFlag(Context context, String value, boolean useCalloutKey) {
        if(!useCalloutKey) {
            // Only the last three characters of value are used; a value shorter than three
            // characters throws StringIndexOutOfBoundsException.
            String key = context.getResources().getString(R.string.clientkey)+value.substring(value.length() - 3);
            return key.getBytes();
        } else {
            String key = context.getResources().getString(R.string.calloutkey)+value;
            return key.getBytes();
        }
    }
}
