package com.iflytek.stat;

import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.AnalyseEventManager;
import com.iflytek.utility.DateTimeUtils;
import com.iflytek.utility.NetworkMonitor;
import com.iflytek.utility.NetworkTypeUtil;

/**
 * Common part of the platform stat events: the type code of the subclass, the operation, and
 * the time and network taken when the event is built. Fastjson sends the public fields.
 */
public abstract class BaseStat extends AnalyseEventManager.BaseEvtData {

	private static final long serialVersionUID = 1L;

	public String type;	//打点类型
	public String opt;	//操作
	public String time;	//打点时间
	public String net;	//网络信息: 1 无网络, 2 wifi, 3 移动网络

	public BaseStat() {
		this.type = getType();
		this.time = DateTimeUtils.getNowDateTime();
		MyApplication app = MyApplication.getInstance();
		if (app == null || !NetworkMonitor.isAnyNetworkConnected(app)) {
			this.net = "1";
		} else if (NetworkTypeUtil.isWifi(NetworkTypeUtil.getNetworkType(app))) {
			this.net = "2";
		} else {
			this.net = "3";
		}
	}

	/** The event type code that the subclass stands for. */
	protected abstract String getType();
}
