/*
 * Listens for the update service's download broadcasts and mirrors them in a progress dialog and a
 * DownloadCallback. download asks the service to fetch the package. Progress broadcasts update the
 * dialog, while the complete, cancel, failed and SD card broadcasts close any open dialogs and
 * report to the callback. Every ending path funnels into stopService, whose flag sends the stop
 * request only once. Broadcasts are registered only when the progress dialog is used, and the
 * dialog's dismiss listener unregisters the receiver, so dismissing the dialog ends listening.
 */
package com.iflytek.upgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.iflytek.control.dialog.CustomAskDialog;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.utility.DebugLog;

/**
 * 软件升级文件的下载，从服务端通知开始，到下载进度通知、结果通知（成功、失败、取消）
 */
public class DownloadReceiver extends BroadcastReceiver implements ProgressDialog.ProgressCancelListener{
	/**
	 * Null when showDialog is false; also set to null after a terminal broadcast dismisses it.
	 */
	ProgressDialog progressDialog = null;
	Context context = null;
	DownloadCallback callback = null;   //当目标事件发生时，需要通知的目标角色
	/**
	 * Latches after the first stop request, so the cancel, dismiss, confirm and broadcast paths
	 * can all call stopService without repeating the request.
	 */
	private boolean stopRequested = false;
	private boolean showProgress = true;

	/**
	 * 构造函数
	 * @param context -- context
	 * @param appName -- 应用程序的名字
	 * @param content --  对话框中的文字内容描述
	 * @param forceUpdateMode -- 是否强制升级模式
	 * @param showDialog -- 是否显示下载进度对话框
	 */
	public DownloadReceiver(Context context, String appName, String content,
				int forceUpdateMode, boolean showDialog){
		 this.showProgress = showDialog;
		 this.context = context;
		 if(showProgress){
			progressDialog = new ProgressDialog(context, 
					MyApplication.appLabel, "正在下载安装包...");
			// Not cancelable, so the back key leads to onBackKey's confirmation prompt instead of
			// cancelling the download outright.
			progressDialog.setCancelable(false);
			progressDialog.setListener(this);
			progressDialog.setOnCancelListener(new DownloadCancelListener(this));
			progressDialog.setOnDismissListener(new DownloadDismissListener(this));
			
			//注册接收服务返回消息的广播
			IntentFilter itf = new IntentFilter("com.iflytek.somusic.updatedownloadprogress");
			itf.addAction("com.iflytek.somusicbeta.downloadcomplete");
		    itf.addAction("com.iflytek.somusicbeta.downloadcancel");
		    itf.addAction("com.iflytek.somusicbeta.downloadfailed");
		    itf.addAction("sdcardError");
		    itf.addAction("sdcardfull");
			// Registration happens only together with the dialog, because DownloadDismissListener
			// is what unregisters this receiver.
			context.registerReceiver(this, itf);
		 }
		 
		stopRequested = false;
	}
	
	/**
	 * 开始下载任务，启动服务端下载任务
	 * @param url -- 下载地址
	 * @param path -- 在SD卡上存储的文件名，包含绝对路径的文件名
	 */
	public void download(String url, String path) {
		// With showProgress false there is no dialog and no registration, so this receiver gets no
		// progress or result broadcasts.
		if(showProgress)
			progressDialog.show();
		// A null URL fails at once: the dialog just shown is dismissed, and the callback, if
		// already set, gets a failure with no message.
		if(url == null) {
			DebugLog.error("updater", "软件更新的下载地址为空");
			if(this.progressDialog != null)
				this.progressDialog.dismiss();
			if(this.callback != null)
				this.callback.onDownloadFailed(null);
		}
		else {
			DebugLog.info("kuyin", "更新软件下载地址："+url);
			// FreeFlowHelper may rewrite the URL before the service starts downloading it.
			url = FreeFlowHelper.rewriteUrlForFreeFlow(context, url);
			KuRingManagerService.upgradeApp(context, url);
		}
	}
	
	/**
	 * 停止下载任务，停止服务端下载任务
	 */
	public void stopService() {
		if(!this.stopRequested) {
			KuRingManagerService.stopDownloadTask(context);
			this.stopRequested = true;
		}
	}
	
	public void setCallback(DownloadCallback callback) {
		this.callback = callback;
	}
	
	/**
	 * 系列化广播通知
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// Action names are compared ignoring case; they all differ from each other, so one
		// broadcast runs at most one branch.
		String action = intent.getAction();
		
		///接收下载任务的进程消息
		if(action.equalsIgnoreCase("com.iflytek.somusic.updatedownloadprogress")){
			if(this.progressDialog != null) {
				// Progress arrives as the int extra "progress", defaulting to 0 if missing, and is
				// shown as a percentage.
				int per = intent.getIntExtra("progress", 0);
				progressDialog.setProgress(per);
			}
		}
			
		//接收下载任务的结束消息
		if(action.equalsIgnoreCase("com.iflytek.somusicbeta.downloadcomplete")) {
			// Any open back-key confirmation is closed first, so it cannot act on a finished
			// download.
			if(this.cancelDialog != null) {
				this.cancelDialog.dismiss();
				this.cancelDialog = null;
			}
			
			if(this.callback != null) {
				// The progress dialog is dismissed only when a callback is set. Dismissing it also
				// fires DownloadDismissListener, which unregisters this receiver and stops the
				// service.
				if(this.progressDialog != null) {
					this.progressDialog.dismiss();
					this.progressDialog = null;
				}
				this.callback.onDownloadComplete();
			}
			
			// When the dismissal above already stopped the service, the flag makes this call do
			// nothing.
			this.stopService();
		}
		
		//接收下载任务的取消消息
		if(action.equalsIgnoreCase("com.iflytek.somusicbeta.downloadcancel")) {
			// Cancel and failure branches stop the service before closing dialogs; the completion
			// branch stops it last.
			this.stopService();
			if(this.cancelDialog != null) {
				this.cancelDialog.dismiss();
				this.cancelDialog = null;
			}
			
			if(this.callback != null) {
				if(this.progressDialog != null) {
					this.progressDialog.dismiss();
					this.progressDialog = null;
				}
				this.callback.onDownloadCancelled();
			}
		}
		 //接收下载任务的失败消息
		 if (action.equalsIgnoreCase("com.iflytek.somusicbeta.downloadfailed")) {
			 this.stopService();
			 if(this.cancelDialog != null) {
				this.cancelDialog.dismiss();
				this.cancelDialog = null;
			 }
			 
			 if(this.callback != null) {
				if(this.progressDialog != null) {
					this.progressDialog.dismiss();
					this.progressDialog = null;
				}
				this.callback.onDownloadFailed(null);
			 }
		 }
		 
		 //SD卡不可用，升级失败
		 if (action.equalsIgnoreCase("sdcardError")) {
			// An unavailable SD card is reported as a failure with no message, the same as
			// downloadfailed.
			this.stopService();
			 if(this.cancelDialog != null) {
				this.cancelDialog.dismiss();
				this.cancelDialog = null;
			 }
			 
			 if(this.callback != null) {
				if(this.progressDialog != null) {
					this.progressDialog.dismiss();
					this.progressDialog = null;
				}
				this.callback.onDownloadFailed(null);
			 }
		 }
		 
		 //SD卡存储空间不足，升级失败
		 if (action.equalsIgnoreCase("sdcardfull")) {
			this.stopService();
			 if(this.cancelDialog != null) {
				this.cancelDialog.dismiss();
				this.cancelDialog = null;
			 }
			 
			 if(this.callback != null) {
				if(this.progressDialog != null) {
					this.progressDialog.dismiss();
					this.progressDialog = null;
				}
				// Only the storage-full case passes a message, which DownloadResultListener shows
				// instead of its default toast.
				this.callback.onDownloadFailed("存储空间不足，升级失败");
			 }
		 }
	}
	
	/**
	 * 软件升级文件下载完成后的结果通知
	 */
	public interface DownloadCallback {
		///下载失败后调用的方法，参数为错误提示信息，可为空
		public void onDownloadFailed(String errorCode);
		///服务端下载完成，发送了升级文件已经下载成功的消息后调用的方法
		public void onDownloadComplete();
		///服务端下载升级文件的任务被取消后调用
		public void onDownloadCancelled();
	}
	
	/**
	 * Set by onBackKey and cleared when a terminal broadcast dismisses it.
	 */
	private CustomAskDialog cancelDialog;
	/**
	 * 回退键的事件响应
	 */
	@Override
	public void onBackKey() {
		// Each back press builds a new confirmation. Confirming runs ConfirmClickListener, which
		// dismisses the progress dialog, reports cancellation and stops the service; declining
		// does nothing.
		cancelDialog = new CustomAskDialog(context, MyApplication.appLabel,
				"是否取消", true);	
		cancelDialog.setListener(new ConfirmClickListener(this));
		cancelDialog.show();
	}
	
}
