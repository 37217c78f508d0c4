package com.iflytek.player;

import android.content.Context;

import com.iflytek.http.HttpConfig;
import com.iflytek.utility.APNMgr;
import com.iflytek.utility.NetworkTypeUtil;

/**
 * 把wap代理重定向到127.0.0.1以供多媒体播放器使用
 */
public class WapUrlRewriter {
	
	public static final String rewriteWapUrl(Context context, String url) {
		if (url.startsWith("http")) {
			String network = NetworkTypeUtil
					.getNetworkType(context);
			if (network != null
					&& network.trim().toLowerCase().contains("wap")) {
                if (APNMgr.getInstance(context).getNetworkType() == APNMgr.NetworkType.WAP || APNMgr.getInstance(context).getNetworkType() == APNMgr.NetworkType._3GWAP) {
                    //获得域名
                    int domainEndIndex = url.indexOf("//") + 2;
                    int domainEndIndex2 = domainEndIndex + url.substring(domainEndIndex).indexOf("/");
                    String host = url.substring(0, domainEndIndex2);
                    String fileName = url.substring(domainEndIndex2);
                    HttpConfig.setHost(host);
                    url = "http://127.0.0.1:" + HttpConfig.port + fileName;
                }
			}
		}
		return url;
	}
}
