/*
 * Runnable that applies a successful open result on the UI thread, passing the same code 104 that
 * onDiyRingtoneSuccess checked.
 */
package com.iflytek.control.dialog;

import com.iflytek.http.protocol.BaseResult;

class SuccessRunnable implements Runnable {
	final OpenDiyRingDialog onDialog;
    final BaseResult result;
    SuccessRunnable( OpenDiyRingDialog onDialog, BaseResult result){
    	this.onDialog = onDialog;
    	this.result = result;
    }
    @Override
    public void run() {
    	onDialog.handleOpenResult(result, 104);
    }
}
