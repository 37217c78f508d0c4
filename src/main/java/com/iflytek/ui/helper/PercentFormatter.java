/*
 * Formats current over total as a whole-number percent, and returns 0% for a zero or negative
 * total.
 */
package com.iflytek.ui.helper;

/**
 * 百分比格式化类
 */
public class PercentFormatter {

    public static CharSequence formatPercent(int current, int total) {

        if (total <= 0) {
            return "0%";
        }

        // Integer division truncates: 1 of 3 gives 33% and 2 of 3 gives 66%.
        int per = current * 100 / total;
        return "" + per + "%";
    }
    
    public static String formatPercentText(int current, int total) {
        return formatPercent(current, total).toString();
    }
}
