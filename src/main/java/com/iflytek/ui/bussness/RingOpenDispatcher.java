/*
 * Chooses the opening dialog for a ring from openType and ConfigInfo flags, passing ring data and
 * the caller's listeners through unchanged.
 */
package com.iflytek.ui.bussness;

import android.content.Context;

import com.iflytek.control.dialog.OpenDiyRingToSetRingDialog;
import com.iflytek.control.dialog.OpenRingDialog;
import com.iflytek.control.dialog.UnsupportDiyringDialog;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ui.AppConfigManager;

public class RingOpenDispatcher {
	
	public static void openRingByType(Context context, int openType, 
			String ringId, String ringName, String caller, String tag, boolean showLimitFreeDialog,
			OpenDiyRingToSetRingDialog.OpenDiyRingListener diyRingListener, OpenRingDialog.OpenRingCallback openRingListener){
		 // Read without a null check, so AppConfigManager must already hold a config.
		 ConfigInfo config = AppConfigManager.getInstance().getConfigInfo();
		 boolean canSetRing = config.isRingtoneSetable();
	     boolean canOpenDiy = config.isCanOpenDiyRing(); 
		// Type 3 needs both flags; with the office-website flag set it uses OpenRingDialog mode 1
		// instead of the DIY dialog.
		if (openType == 3) {
			// 既有彩铃又有炫铃
			if (canSetRing && canOpenDiy) {
				if (config.isNeedOpenOnOfficeWebsite()) {
					new OpenRingDialog(context, 1,
							ringId, caller, ringName, tag, showLimitFreeDialog, openRingListener).showDialog();
				} else {
					new OpenDiyRingToSetRingDialog(context, openType, ringId,
							caller, ringName, tag, showLimitFreeDialog, diyRingListener).show();					
				}
			} else {
				new UnsupportDiyringDialog(context).show();
			}
		} else if(openType == 1){
			// Type 1 ignores both flags; the office-website flag only picks OpenRingDialog mode 1
			// or 2.
			if (config.isNeedOpenOnOfficeWebsite()) {
				new OpenRingDialog(context, 1,
						ringId, caller, ringName, tag, showLimitFreeDialog, openRingListener).showDialog();
			} else {
				new OpenRingDialog(context, 2,
						ringId, caller, ringName, tag, showLimitFreeDialog, openRingListener).showDialog();							
			}
		} else if (openType == 2) {
			// 只有炫铃
			if (canSetRing && canOpenDiy) {
				// Type 2 needs both flags but never checks the office-website flag; any other
				// openType shows nothing.
				new OpenDiyRingToSetRingDialog(context, openType, ringId,
						caller, ringName, tag, showLimitFreeDialog, diyRingListener).show();
			} else {
				new UnsupportDiyringDialog(context).show();
			}
		}
	}

}
