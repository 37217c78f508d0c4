/*
 * Timer task that, on each run, asks its dialog to post one countdown tick, holding no state but
 * the dialog.
 */
package com.iflytek.control.dialog;

import java.util.TimerTask;

/**
 * 每秒执行操作更新控件的任务
 * 
 * @category com.iflytek.control.dialog
 */
class PhoneLoginCountdownTask extends TimerTask {

	final private PhoneLoginDialog dialog;
	PhoneLoginCountdownTask(PhoneLoginDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public void run() {
		dialog.postCountdownTick();
	}
}
