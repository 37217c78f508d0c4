/*
 * Runs on the UI thread after DiyRingOpener reports success. It closes the dialog and stores the
 * returned business info. It then marks both ring statuses as "1" in config and cache, and
 * notifies the callback.
 */
package com.iflytek.control.dialog;

import com.iflytek.cache.CacheManager;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.openring.OpenRingResult;
import com.iflytek.ui.AppConfigManager;

class UpdateUserInfoTask implements Runnable {

	final OpenRingDialog r;
	final BaseResult result;

	UpdateUserInfoTask(OpenRingDialog openRingDialog, BaseResult result) {
		r = openRingDialog;
		this.result = result;
	}

	@Override
	public void run() {
		r.dismissDialog();
		// result must be an OpenRingResult, or this cast throws ClassCastException.
		OpenRingResult openRingResult = (OpenRingResult) result;
		ConfigInfo info = AppConfigManager.getInstance().getConfigInfo();
		info.setUserBussnessInfo(openRingResult.getUserBussnessInfo());
		// 当成功开通彩铃功能时，才修改状态，开通彩铃业务状态
		info.setUserDIYRingStatus2("1", true, r.context);
		info.setUserRingStatus2("1", true);

		// The same "1" values are mirrored into the cache under the current user id.
		CacheManager.saveDyStatus("1", info.getUserId());
		CacheManager.saveRingStatus("1", info.getUserId());

		if (r.callback != null) {
			r.callback.onOpenRingSuccess();
		}
	}
}
