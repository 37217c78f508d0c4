/*
 * Restores global configuration from bundled files when the in-memory config has been lost. If no
 * config with a non-blank base URL is held, it reloads client settings, APN flags and the app
 * config manager. It then loads and applies the local config info and checks for a network change.
 */
package com.iflytek.ui.helper;

import android.content.Context;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ui.AppConfigManager;
import com.iflytek.utility.DebugLog;
import com.iflytek.utility.ProxyManager;
import com.iflytek.utility.TextLayoutUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 类名称：ConfigInitializer
 * 类描述：客户端配置信息初始化类(从本地客户端配置文件中加载)
 */
public class ConfigInitializer {
	/**
	 * 从本地配置文件读取配置项
	 * 
	 * @param context
	 */
	public static void reinitConfig(Context context) {
		//如果内存中的配置项不存在则从从本地加载
		ConfigInfo configInfo = AppConfigManager.getInstance().getConfigInfo();
		// A config with a usable base URL means nothing was lost, and the method returns without
		// doing any work.
		if(configInfo==null || configInfo.getBaseUrl()==null || !TextLayoutUtils.isNotBlank(configInfo.getBaseUrl())){
			//客户端配置文件
			DebugLog.error("devlog", "重新初始化config等全局变量");
			ClientConfig.getInstance().load(context);
			//APN设置信息配置文件
			ApnConfigParser.getInstance().load(context);
			//应用配置初始化
			AppConfigManager.getInstance().init(context.getApplicationContext());		
			
			try {
				// A load failure is logged and skipped, so the proxy check below still runs with
				// whatever config is in place.
				configInfo = ConfigInfo.load(context);
				AppConfigManager.getInstance().applyConfig(configInfo, false);
	
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				DebugLog.error("RingDiy", "加载本地配置失败");
			} catch (IOException e) {
				e.printStackTrace();
				DebugLog.error("RingDiy", "加载本地配置失败");
			}
			
			ProxyManager.getInstance(context).checkNetworkChange();
		}
	}
}
