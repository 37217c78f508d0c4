/*
 * Dismisses the wait dialog, then shows an upload-failure message chosen by errorCode. Codes 0 and
 * 2 use network string resources, and any other code gets a generic toast. The dialog is always
 * dismissed, but no message appears when the fragment has no mActivity.
 */
package com.iflytek.ui.create;

import android.widget.Toast;

import com.iflytek.voiceshow22.R;

/**
 * 作品上传失败需要显示提示UI的Runnable类
 * 
 */
class UploadErrorTask implements Runnable {
	/** 持有外部Fragment的引用 */
	final CreateWorkBaseFragment fragment;
	/** 上传结果错误代码 */
	final int errorCode;
	
	UploadErrorTask(CreateWorkBaseFragment fragment, int errorCode) {
		this.fragment = fragment;
		this.errorCode = errorCode;
	}

	@Override
	public void run() {
		fragment.dismissWaitDialog();
		if (fragment.mActivity != null) {
			switch (errorCode) {
			case 0:
				fragment.toast(R.string.network_disable_please_check_it);
				break;
			case 2:
				fragment.toast(R.string.network_timeout);
				break;
			default:
				Toast.makeText(fragment.mActivity, "作品上传失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
