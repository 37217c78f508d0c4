/*
 * Applies the code-request result on the UI thread: closes the wait dialog, then on failure or a
 * null result restores the get-code button and reports the error, and on success records the
 * number for CallerInputDialog.
 */
package com.iflytek.control.dialog;

import android.widget.Toast;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.voiceshow22.R;

/**
 * 处理获取验证码请求的结果
 * 
 * @category com.iflytek.control.dialog
 */
class SendCodeResultRunnable implements Runnable {

	private final PhoneLoginDialog dialog;
	private final BaseResult result;
	SendCodeResultRunnable(PhoneLoginDialog dialog,BaseResult result){
		this.dialog = dialog;
		this.result = result;
	}
	@Override
	public void run() {
		dialog.hideWaitDialog();
		if(result != null){
			// A failed request ends the countdown at once so another code can be requested.
			if(!result.requestSuccess()){
				//获取验证码失败
				dialog.resetGetCodeButton();
				dialog.cancelCountdown();
				Toast.makeText(dialog.context, result.getReturnDesc(), Toast.LENGTH_SHORT).show();
			}else{
				//获取验证码成功
				CallerInputDialog.notFinishedCaller = dialog.caller;
				// The number stored just above is what initViews prefills when the dialog is built
				// again.
				Toast.makeText(dialog.context, R.string.get_randomcode_success, Toast.LENGTH_SHORT).show();
			}
		}else{
			//网络异常
			dialog.resetGetCodeButton();
			dialog.cancelCountdown();
			Toast.makeText(dialog.context, R.string.network_exception_retry_later, Toast.LENGTH_SHORT).show();
		}
	}
}
