/*
 * Checks the server for a newer app version and drives the upgrade flow. checkVersion sends the
 * request and shows a timeout progress dialog. The HTTP callbacks post VersionResultTask or
 * NetworkErrorTask to the UI thread, and handleVersionResult then builds an UpdateDialog. The
 * dialog's choice listener calls startDownload, which hands off to a DownloadReceiver whose
 * outcomes return through DownloadResultListener. Events go through resolveHandler, which uses a
 * handler from setHandler or else picks a default from the stored NeedUpdate value, so
 * versionResult must be set before a default handler is resolved.
 */
package com.iflytek.upgrade;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.Toast;

import com.iflytek.control.TimeoutProgressDialog;
import com.iflytek.control.dialog.UpdateDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.RequestListener;
import com.iflytek.http.protocol.update.CheckVersionResult;
import com.iflytek.http.protocol.updateclient.UpdateClientProtocol;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.DebugLog;
import com.iflytek.utility.NumberParser;
import com.iflytek.utility.TextLayoutUtils;
import com.iflytek.voiceshow22.R;

/**
 * 软件版本升级检查类
 */
public class UpdateChecker implements DialogInterface.OnCancelListener,
TimeoutProgressDialog.OnTimeoutListener, RequestListener {
	Context context = null;
	/**
	 * Replaced in the constructor by buildApkPath.
	 */
	@SuppressLint("SdCardPath")
	private String apkPath = "/sdcard/RingDiy.apk";
	private CheckVersionResult versionResult = null;
	private UpdateHandler handler = null;
	private TimeoutProgressDialog progressDialog = null;
	private HttpRequest request = null;
	private UpdateDialog updateDialog = null;
	/**
	 * Passed to DownloadReceiver as its showDialog flag, so it decides whether download progress
	 * is shown and broadcasts are heard.
	 */
	private boolean forceUpdate;
	/**
	 * Only the first eligible result shows the dialog immediately; later results keep it for
	 * showUpdateDialog unless setFirstShow resets this.
	 */
	private boolean firstShow = true;
	/**
	 * Guards showUpdateDialog, so a built dialog is shown at most once.
	 */
	private boolean dialogShown = false;

	
	protected boolean enabled = true;   //软件更新是否可以
	
	/**
	 * 更新模式
	 */
	private int dialogType = -1;
	
	/**
	 * 构造函数
	 * @param context -- context
	 * @param appName -- 应用程序的名字
	 * @param appVersion -- 应用程序的版本
	 * @param forceUpdateMode -- 是否强制升级模式
	 */
	public UpdateChecker(Context context, String appName, String appVersion,
			int forceUpdateMode) {
		this.context = context;
		this.dialogType = forceUpdateMode;
		buildApkPath(appName, appVersion);
	}
	
	/**
	 * 设置是否启用软件升级功能
	 * @param enabled -- 软件升级设置标识
	 */
	public void setEnabled(boolean enabled){
		this.enabled = enabled;
	}

	/**
	 * 向服务器发送新版本检查的请求
	 */
	public void checkVersion() {
		// Any exception while building the request is reported like a network error, run directly
		// on the calling thread.
		try {
			UpdateClientProtocol updateProtocol = new UpdateClientProtocol(
					MyApplication.altAppKey);
			this.request = RequestFactory.create(updateProtocol, this,
					updateProtocol.getParams(), context);
			// The checking dialog appears only when a request object was created; its cancel and
			// timeout callbacks both cancel that request.
			if (this.request != null){
				showProgressDialog();
			}
		} catch (Exception e) {
			DebugLog.error("updater", "check version failed: " + e);
			new NetworkErrorTask(this).run();
		}
	}
	
	/**
	 * 构造保存的apk名字
	 * @param appName -- 应用程序的名字
	 * @param appVersion -- 应用程序的版本
	 */
	@SuppressLint("SdCardPath")
	private void buildApkPath(String appName, String appVersion) {
		// For appName "App" and appVersion "2.1" this gives "/sdcard/App2.1.apk".
		apkPath = "/sdcard/" + appName + appVersion + ".apk";
	}
	
	/**
	 * 显示检查升级过程中的进度对话框
	 */
	private void showProgressDialog() {
		progressDialog = new TimeoutProgressDialog(context);
		progressDialog.setOnCancelListener(this);
		progressDialog.setTimeoutListener(this);
		progressDialog.show();
	}
	
	/**
	 * 进度对话框消失
	 */
	final void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	/**
	 * 处理版本检查的结果
	 * @param versionResult -- 版本检查的结果
	 * @param isForceUpdate -- 是否强制升级
	 */
	public void handleVersionResult(CheckVersionResult versionResult,
			boolean isForceUpdate) {
		if (versionResult == null) {//处理是否有新版本发布消息
			return;
		}

		// A NeedUpdate of "0", or a blank download URL, only toasts the server's info text and
		// leaves the earlier stored state untouched.
		if ("0".equalsIgnoreCase(versionResult.getNeedUpdate())) {
			Toast.makeText(context, versionResult.getUpdateInfo(), Toast.LENGTH_SHORT)
			.show();
		} 
		else {
			if(TextLayoutUtils.isBlank(versionResult.getDownloadUrl())){
				Toast.makeText(context, versionResult.getUpdateInfo(), Toast.LENGTH_SHORT)
				.show();
			}
			else {
				// Stored so that resolveHandler, isForceUpdate and startDownload read this
				// result's NeedUpdate and URL.
				this.versionResult = versionResult;
				
				this.forceUpdate = isForceUpdate;   //是否强制升级
				dialogShown = false;
				
				String dialogTitle = "发现新版本";
				// A non-blank version is appended to the title text.
				if (!TextLayoutUtils.isBlank(versionResult.getUpdateVersion())) {
					dialogTitle += versionResult.getUpdateVersion();
				}
				
				//显示升级对话框
				updateDialog = new UpdateDialog(
						context, 
						dialogTitle, 
						versionResult.getUpdateInfo(), 
						dialogType,
						new UpdateChoiceListener(this));
				updateDialog.setOnCancelListener(new UpdateCancelListener(this));
				// The dialog is shown right away only for the first result and only with an
				// Activity context; otherwise it waits for showUpdateDialog.
				if(firstShow && (context instanceof Activity)) {
					DebugLog.error("updater", "显示升级窗口");
					updateDialog.show();
					dialogShown = true;
					firstShow = false;
				}	
				else{
					switch (NumberParser.parseIntOrZero(this.versionResult.getNeedUpdate())) {
					   default:
						   break;
					}
				}
			}
		}
	}
	
	/**
	 * 判断是否需要强制升级
	 */
	public boolean isForceUpdate(){
		if(versionResult == null)
			return false;
		// A forced update is signalled by NeedUpdate parsing to 2; with no stored result this is
		// false.
		return NumberParser.parseIntOrZero(versionResult.getNeedUpdate()) == 2;
	}
	
	/**
	 * 判断SDcard是否可用
	 */
	private boolean isSdcardMounted() {
		String sdstatus = Environment.getExternalStorageState();		
		return sdstatus.equals(android.os.Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * 开始下载升级文件
	 */
	final void startDownload() {
		// 开始下载软件
		resolveHandler().onStartDownload();
		// 判断SD卡是否可用
		if (isSdcardMounted()) {
			// The receiver shows progress only when forceUpdate is true, and its callback is
			// attached after download() has started the service task.
			DownloadReceiver download = new DownloadReceiver(
					context,MyApplication.appLabel,
					context.getString(R.string.downloading_apk),
					NumberParser.parseIntOrZero(this.versionResult.getNeedUpdate()),
					forceUpdate);
			
			download.download(this.versionResult.getDownloadUrl(), this.apkPath);
			download.setCallback(new DownloadResultListener(this));
		} 
		else {
			// Without a mounted SD card, no download starts and the handler gets a failure event
			// after the toast.
			Toast.makeText(context, "SD卡不存在",
			Toast.LENGTH_LONG).show();
			resolveHandler().onDownloadFailEvent();
		}
	}
	
	/**
	 * 设置指定的自己处理新版本检查的对象，否则使用默认的处理对象
	 * @param handler -- 指定的自己处理新版本检查的对象
	 */
	public void setHandler(UpdateHandler handler) {
		this.handler = handler;
	}
	
	/**
	 * 使用指定的处理对象，否则选择默认实现的处理对象
	 */
	final UpdateHandler resolveHandler() {
		// A handler from setHandler always wins. Otherwise a new default is built on each call
		// from NeedUpdate: 1 gives OptionalUpdateHandler, whose events do nothing, and 2 gives
		// ForcedUpdateHandler.
		if (handler != null)
			return handler;

		// 分别根据NeedUpdate 值,区分处理流程
		switch (NumberParser.parseIntOrZero(versionResult.getNeedUpdate())) {
		case 1:
			return new OptionalUpdateHandler();
		case 2:
			return new ForcedUpdateHandler();
		}
		// Any other NeedUpdate value yields null.
		return null;
	}
	
	/**
	 * 选择更新
	 */
	public class OptionalUpdateHandler extends UpdateHandler {
	}
	
	/**
	 * 强制更新 
	 */
	public class ForcedUpdateHandler extends UpdateHandler {
		@Override
		public void onDownloadFailEvent() {
			// Download failure kills the process directly, while the other forced-update events go
			// through exitApp, which also stops the service and clears notifications.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		@Override
		public void onCancelUpdate() {
			exitApp();
		}
		@Override
		public void onClickUnRemind() {
			exitApp();
		}

		@Override
		public void onInstallApk() {
			exitApp();
		}
	}
	
	/**
	 * 设置版本升级的处理过程
	 */
	public static class UpdateHandler {
		/**
		 * 开始下载
		 */
		public void onStartDownload() {
		}
		
		/**
		 * 升级版本安装包下载失败
		 */
		public void onDownloadFailEvent() {
		}
		
		/**
		 * 取消升级
		 */
		public void onCancelUpdate() {
		}

		/**
		 *点击本次不再提醒时调用
		 */
		public void onClickUnRemind() {
		}
		
		/**
		 *升级安装包下载完成时调用
		 */
		public void onInstallApk() {
		}

	}

	/**
	 * The request callbacks cast context to Activity to reach its UI thread, so the checker needs
	 * an Activity context. reqType reaches VersionResultTask, which acts only on types 101 and
	 * 164.
	 */
	@Override
	public void onHttpRequestCompleted(BaseResult result, int reqType) {
		 ((Activity)context).runOnUiThread(new VersionResultTask(this, reqType, result));
	}

	@Override
	public void onHttpRequestError(int errorId, int reqType, String errorString) {
		((Activity)context).runOnUiThread(new NetworkErrorTask(this));
	}

	/**
	 * Cancelling the checking dialog cancels the pending request but keeps the reference.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		if (this.request != null)
		{
			this.request.cancel();
		}
	}
	
	/**
	 * 退出程序
	 */
	private void exitApp(){
        Intent i = new Intent(context,KuRingManagerService.class);
        context.stopService(i);
        MyApplication.getInstance().cancelNotifications();
        android.os.Process.killProcess(android.os.Process.myPid()); 
    }

	/**
	 * On timeout the request is cancelled and dropped, so a later dialog cancel has nothing left
	 * to cancel.
	 */
	@Override
	public void onTimeout(TimeoutProgressDialog dialog, int progress) {
		if (this.request != null) {
			this.request.cancel();
			this.request = null;
		}
		Toast.makeText(context, context.getString(R.string.network_timeout),
                Toast.LENGTH_SHORT).show();
	}
	
	public void setFirstShow(boolean firstShow) {
		this.firstShow = firstShow;
	}
	
	/**
	 * Shows, once, a dialog that handleVersionResult built but did not show.
	 */
	public void showUpdateDialog() {
		if(!dialogShown && updateDialog != null) {
			updateDialog.show();
			dialogShown = true;
		}
	}
	
}
