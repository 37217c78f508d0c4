/*
 * Holds the app's configuration in a single instance that is created on first use. It serves that
 * configuration to DeviceInfo and UrlBuilder through the provider interfaces it implements. init
 * must run first: it stores the context, reads the version name, the app id and the protocol
 * version, then registers this object with DeviceInfo as both its providers. applyConfig later
 * swaps in a ConfigInfo, creates the UrlBuilder on first use and sets the ready flag. Getters
 * backed by ConfigInfo return null until one has been applied.
 */
package com.iflytek.ui;

import android.content.Context;

import com.iflytek.bli.DeviceInfo;
import com.iflytek.http.protocol.UrlBuilder;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.utility.AppVersionUtil;
import com.iflytek.utility.DebugLog;
import com.iflytek.utility.NetworkTypeUtil;
import com.iflytek.voiceshow22.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *         应用程序设置管理器
 * 
 */
public class AppConfigManager implements
		DeviceInfo.DeviceInfoProvider,
		DeviceInfo.NetworkTypeProvider,
		UrlBuilder.BaseUrlProvider {

	private static AppConfigManager instance;
	private ConfigInfo configInfo;
	// 配置加载状态标志
	private boolean ready;
	// 应用程序的Context
	private Context context;
	private String appId;
	private String appKey;
	private String deviceId;
	private String protocolVersion;
	// 协议管理器
	private UrlBuilder protocolManager;

	private boolean initialized = false;

	private boolean networkReady = false;
	
	private int counter = 0 ;
	
	private List<Object> pendingTasks = new ArrayList<Object>();

	private AppConfigManager() {
		ready = false;
	}

	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static AppConfigManager getInstance() {
		if (AppConfigManager.instance == null) {
			AppConfigManager.instance = new AppConfigManager();
		}
		return AppConfigManager.instance;
	}

	/**
	 * Device and app fields are filled before DeviceInfo is given this object, so any provider
	 * call it makes during init already sees them.
	 */
	public void init(Context context) {
		this.context = context;
		initDeviceId(context);
		initAppInfo(context);
		DeviceInfo.getInstance().init(context, this, this);
	}

	/**
	 * configInfo must be non-null because its URLs are read at once. The ready flag is written
	 * last, after the protocol manager exists.
	 */
	public void applyConfig(ConfigInfo configInfo, boolean ready) {
		this.configInfo = configInfo;
		initProtocol(configInfo.getBaseUrl(), configInfo.getPublicUrl());
		this.ready = ready;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public boolean isReady() {
		return ready;
	}

	/**
	 * Never returns null. With nothing applied, it logs an error and installs an empty ConfigInfo,
	 * and that object stays until applyConfig replaces it.
	 */
	public ConfigInfo getConfigInfo() {
		if (this.configInfo == null) {
			DebugLog.error("devuser_a", "ConfigInfo出问题了");
			this.configInfo = new ConfigInfo();
		}
		return this.configInfo;
	}

	/**
	 * Returns null until applyConfig has run at least once.
	 */
	public UrlBuilder getProtocolManager() {
		return this.protocolManager;
	}

	private void initProtocol(String baseUrl, String publicUrl) {
		// Only the first call builds the UrlBuilder. Later configs reuse it, and it reads the base
		// URL back through getBaseUrl.
		if (this.protocolManager == null) {
			this.protocolManager = new UrlBuilder(this);
		}
	}

	@Override
	public String getBaseUrl() {
		if (this.configInfo != null) {
			return this.configInfo.getBaseUrl();
		}
		return null;
	}

	@Override
	public String getAndroidId() {
		if (this.configInfo != null) {
			// Returns the caller only for a logged-in config; otherwise it returns null.
			if (this.configInfo.isLogin()) {
				return this.configInfo.getCaller();
			}
		}
		return null;
	}

	@Override
	public String getImsi() {
		return this.deviceId;
	}

	@Override
	public String getMacAddress() {
		if (this.configInfo != null) {
			return this.configInfo.getUid();
		}
		return null;
	}

	@Override
	public String getPhoneModel() {
		String sid = null;
		if (this.configInfo != null) {
			sid = this.configInfo.getSid();
			// The log shows only whether sid is set, never its value.
			DebugLog.error("devuser_b", "当前sid:" + (sid == null ? "null" : "***"));
		}
		return sid;
	}

	@Override
	public String getUserId() {
		return this.appId;
	}

	@Override
	public String getOsVersion() {
		if (this.configInfo != null) {
			return this.configInfo.getUserId();
		}
		return null;
	}

	@Override
	public String getSerialNo() {
		return this.protocolVersion;
	}

	/**
	 * Stores the app's version name, which getImsi returns.
	 */
	private void initDeviceId(Context context) {
		this.deviceId = AppVersionUtil.getVersionName(context);
	}

	/**
	 * The app id comes from a MyApplication static, and the protocol version comes from a string
	 * resource.
	 */
	private void initAppInfo(Context context) {
		this.appId = MyApplication.appKey;
		this.appKey = MyApplication.altAppKey;
		this.protocolVersion = context.getString(R.string.protocol_version);
	}

	/**
	 * Both network getters read the context saved by init, so init must have run before they are
	 * called.
	 */
	@Override
	public String getUdid() {
		return NetworkTypeUtil.getNetworkType(context);
	}

	@Override
	public String getNetworkType() {
		return NetworkTypeUtil.getNetworkName(context);
	}

}
