/*
 * A base fragment for work-creation pages that upload a local file through MultiFileUploader and
 * track whether the page is active. uploadFile checks the path, optionally shows a wait dialog,
 * and starts the uploader with this fragment as callback. The callbacks hand UploadErrorTask,
 * DismissWaitDialogTask or UploadResultTask back to the UI thread, and cancelling the upload
 * dialog cancels the uploader.
 */
package com.iflytek.ui.create;

import android.content.DialogInterface;

import com.iflytek.control.TimeoutProgressDialog;
import com.iflytek.http.protocol.uploadscript.UploadScriptResult;
import com.iflytek.http.protocol.uploadscript.UploadScriptResultV5;
import com.iflytek.http.protocol.uploadscript.UploadScriptTask;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.helper.MultiFileUploader;
import com.iflytek.utility.DebugLog;
import com.iflytek.utility.TextLayoutUtils;

import java.io.File;

public abstract class CreateWorkBaseFragment extends BaseFragment implements MultiFileUploader.UploadCallback{
	// 是否准备用于设置彩铃
	public static final int OPERATE_TYPE_SET = 0;
	// 是准备用于分享
	public static final int OPERATE_TYPE_SHARE = 1;
	// 是准备用于保存
	public static final int OPERATE_TYPE_SAVE = 2;
	
	public abstract void resetData();
	public abstract boolean needSaveData();

	protected int mOperateType = -1;
	protected boolean mActive = false;
	protected String mShareUrl;
	protected String mShareWorkNo;
	protected String mShareTitle;
	protected String mServerAudioUrl;
	protected MultiFileUploader mUploader;

	public static final int WAITING_DIALOG_ID_UPLOADFILE = 230; // 上传文件

	/**
	 * A blank path or a missing file only shows a toast, and no upload callback fires. The wait
	 * dialog is shown only when needCheckFileSize is true, and its tag lets onCancel find the
	 * upload.
	 */
	protected void uploadFile(String filePath, UploadScriptTask task, boolean needCheckFileSize) {
		if (TextLayoutUtils.isBlank(filePath)) {
			toast("本地文件不存在");
			return;
		}
        File file = new File(filePath);
		if (!file.exists()) {
			toast("本地文件不存在");
			return;
		}
	    if(needCheckFileSize)
            showWaitDialog(true, -1, WAITING_DIALOG_ID_UPLOADFILE);

		// Each call replaces mUploader, so onCancel reaches only the latest upload.
		mUploader = new MultiFileUploader();
		mUploader.addFilePath(filePath);
		mUploader.setUploader(task);
		mUploader.setCallback(this);
		mUploader.startUpload(true, mActivity);
	}

    @Override
    public void onUploadError(int err) {
        DebugLog.error("CreateWork", "上传文件失败>>" + err);
		mHandler.post(new UploadErrorTask(this, err));
    }

	@Override
	public void onUploadComplete(UploadScriptResult response) {
	    // Plain completion only closes the wait dialog; a V5 result is handed to UploadResultTask
	    // instead.
	    mHandler.post(new DismissWaitDialogTask(this));
	}

	@Override
	public void onUploadV5Complete(UploadScriptResultV5 response) {
		runOnUiThread(new UploadResultTask(this, response));
	}

	public void onUploadFileSucess(String url) {
	}
	
	@Override
	public void onPageStart() {
        mActive = true;
	}

	@Override
	public void onPageEnd() {
        mActive = false;
	}

	@Override
    public void onCancel(DialogInterface dialog) {
        // The cast requires every dialog arriving here to be a TimeoutProgressDialog; only the
        // upload tag cancels and drops the uploader.
        switch (((TimeoutProgressDialog) dialog).getTag()) {
            case WAITING_DIALOG_ID_UPLOADFILE:
                mUploader.cancel();
                mUploader = null;
                break;
        }
    }

	public void stopPlayer() {
		stopPlayerForce();
	}
}
