/*
 * Holds process-wide mutable settings: a host assigned through setHost, a port and a retry limit.
 */
package com.iflytek.http;

public class HttpConfig {

    public static String host = null;
    public static int port = 8041;
    public static int maxRetries = 100;

    public static void setHost(String host) {
        HttpConfig.host = host;
    }

}
