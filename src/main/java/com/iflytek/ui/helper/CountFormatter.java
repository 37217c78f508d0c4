/*
 * Turns counts into short display text: values up to 9999 as plain integers, and larger ones in
 * units of ten thousand with the 万 suffix.
 */
package com.iflytek.ui.helper;

import com.iflytek.utility.NumberParser;

/**
 * 计数格式化类，用于格式化搜索数量、下载数量、热度等数据
 */
public class CountFormatter {

    /**
     * 格式化搜索数量、下载数量、热度<br>
     * 规则：1到9999之间，原样展示（如：9）<br>
     * 1万到2万之间，展示x.x万（如：1.2万）<br>
     */
    public static String formatCount(int count) {
        return formatCompact(count);
    }
    
    /**
     * 格式化搜索数量、下载数量、热度<br>
     * 规则：1到9999之间，原样展示（如：9）<br>
     * 1万到2万之间，展示x.x万（如：1.2万）<br>
     */
    public static String formatCount(String counttext) {
        int count = NumberParser.parseIntOrZero(counttext);
        return formatCount(count);
    }
    
    public static String formatCompact(int count) {
    	String re = null;
    	if(count > 9999)
    	{
    		// Example: 12345 gives 1.2345, formatted as 1.2, so the text is 1.2万; 20000 gives 2.0,
    		// the .0 is cut, so the text is 2万.
    		float f = count / 10000f;
    		re = String.format("%.1f", f);
    		// 1000000 以内的，使用一位小数，之外的使用 0 位小数
    		if (re.endsWith(".0") || count > 999999)
    		{
    			// Cutting two characters drops the point and the decimal digit: 1234567 gives
    			// 123.5, and because it is over 999999 the result is 123万.
    			re = re.substring(0, re.length() - 2);
    		}
    		re += "万";
    	}
    	else
    	{
    		// Zero and negative counts both print as 0.
    		if(count <= 0)
    		{
    			count = 0;
    		}
    		re = String.format("%d", count);
    	}
        
        return re;
    }
    
    /**
     * 根据作品的播放次数格式化 long 类型的数据
     *  
     * @param playCount 当前作品的播放次数
     */
    public static String formatCount(long playCount) {
        String playCountStr = null;
        if (playCount > 9999) {
            // Same rules as formatCompact, but on a long, so play counts above the int range still
            // format.
            float f = playCount / 10000f;
            playCountStr = String.format("%.1f", f);
            // 1000000 以内的，使用一位小数，之外的使用 0 位小数
            if (playCountStr.endsWith(".0") || playCount > 999999) {
                playCountStr = playCountStr.substring(0, playCountStr.length() - 2);
            }
            playCountStr += "万";
        } else {
            if (playCount <= 0) {
                playCount = 0;
            }

            playCountStr = String.format("%d", playCount);
        }

        return playCountStr;
    }
    

}
