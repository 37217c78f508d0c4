/*
 * Lazily created single instance wrapping the system ConnectivityManager, plus a static check that
 * needs no instance. getActiveNetworkType scans every network for a connected one, and
 * isNetworkConnected re-reads the active network on each call and caches it in a field.
 */
package com.iflytek.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkMonitor
{
	private static NetworkMonitor instance = null;
	private ConnectivityManager connectivityManager;
	private NetworkInfo activeNetworkInfo;

	/**
	 * 获取单例实例
	 * 
	 * @param cxt
	 * @return
	 */
	public static NetworkMonitor getInstance(Context cxt)
	{
		// Created on the first call with that context; later calls return the same instance and
		// ignore their argument.
		if (instance == null)
		{
			instance = new NetworkMonitor(cxt);
		}
		return instance;
	}

	private NetworkMonitor(Context context)
	{
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Initial snapshot. isNetworkConnected refreshes it on each call.
		activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	}
	
	public int getActiveNetworkType()
	{
	    // Stays -1 when no network is connected.
	    int type = -1;
	    NetworkInfo[] infos = connectivityManager.getAllNetworkInfo();
	    if (infos != null && infos.length > 0)
	    {
	        for (NetworkInfo info : infos)
	        {
	            if (info.isConnected())
	            {
	                // Once a connected wifi network has set type, the loop stops, so wifi wins;
	                // otherwise the last connected network in the array decides the result.
	                if (type == ConnectivityManager.TYPE_WIFI)
	                {
	                    // Wifi 连接
	                    break;
	                }
	                type = info.getType();
	            }
	        }
	    }
	    return type;
	}

	public boolean isNetworkConnected()
	{
		activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// Connected means an active network exists, reports connected and is in the CONNECTED
		// state.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected()
				&& activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED;
	}
	
	/**
     * 检查是否有可用的网络连接, 2G/3G/wifi 的任何一种均可
     * 
     * @param context
     * @return
     */
    public final static boolean isAnyNetworkConnected(Context context) {
    	ConnectivityManager manager = (ConnectivityManager) context
    			.getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo info1 = manager
    			.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    	NetworkInfo info2 = manager
    			.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    
    	// Only wifi and mobile are checked; either one being connected is enough.
    	boolean isWifi = info1 != null && info1.isConnected();
    	boolean is2G3G = info2 != null && info2.isConnected();
    	return isWifi || is2G3G;
    }
}
