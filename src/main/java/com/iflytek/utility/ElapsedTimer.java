/*
 * Measures wall-clock intervals: each logElapsed call logs the milliseconds since construction or
 * since the previous call, then restarts the count.
 */
package com.iflytek.utility;

/**
 * 用于时间测量调试的工具类
 */
public class ElapsedTimer {

    private long startTime;

    public ElapsedTimer() {
        startTime = System.currentTimeMillis();
    }

    /**
     * 输出两次调用之间的时间差
     * @param tag
     */
    public void logElapsed(String tag) {
        long now = System.currentTimeMillis();
        long time = now - startTime;
        DebugLog.error("TIME", tag + ", time = " + time);
        startTime = now;
    }

}
