/*
 * Keeps the JVM-wide HTTP proxy system properties in step with the current APN. One instance,
 * created by the first init or getInstance call and holding that call's context, remembers the
 * last network type, and checkNetworkChange reapplies the proxy only when APNMgr reports a
 * different type.
 */
package com.iflytek.utility;

import android.content.Context;

import java.util.Properties;

public class ProxyManager {
    private String proxyHost = null;
    private APNMgr.NetworkType networkType;
    private Context context;
    public static ProxyManager instance = null;

    private ProxyManager(Context context) {
        this.context = context;
    }

    /**
     * Once the instance exists, later contexts passed here are ignored; peekInstance returns null
     * until then.
     */
    public static ProxyManager getInstance(Context context) {
        init(context);
        return instance;
    }

    public static void init(Context context) {
        if(instance == null) {
            instance = new ProxyManager(context);
        }

    }

    public static ProxyManager peekInstance() {
        return instance;
    }

    public void checkNetworkChange() {
        APNMgr.NetworkType type = APNMgr.getInstance(this.context).getNetworkType();
        // networkType starts null, so the first call with any non-null type applies the proxy.
        if(this.networkType != type) {
            this.networkType = type;
            this.applyProxy();
        }

    }

    private void applyProxy() {
        if(this.context != null) {
            DebugLog.debug("debug", "setProxy");
            APNMgr.ApnEntry apn = APNMgr.getInstance(this.context).getCurrentApn();
            // A proxy is set only when the APN has a host and a positive port; otherwise
            // clearProxy removes both properties.
            if(apn != null && apn.getProxyHost() != null && apn.getProxyPort() > 0) {
                Properties systemSettings = System.getProperties();
                systemSettings.put("proxySet", "true");
                systemSettings.setProperty("http.proxyHost", apn.getProxyHost());
                systemSettings.setProperty("http.proxyPort", String.valueOf(apn.getProxyPort()));
                DebugLog.info("debug", "proxy:" + apn.getProxyHost());
                DebugLog.info("debug", "port:" + apn.getProxyPort());
            } else {
                this.clearProxy();
            }
        } else {
            this.clearProxy();
            this.proxyHost = null;
        }

    }

    /**
     * Resets networkType to NET, so a later checkNetworkChange that reports NET does nothing while
     * any other type runs applyProxy again; the proxySet property is left in place.
     */
    public void clearProxy() {
        this.networkType = APNMgr.NetworkType.NET;
        Properties properties = System.getProperties();
        properties.remove("http.proxyHost");
        properties.remove("http.proxyPort");
        this.proxyHost = null;
    }
}
