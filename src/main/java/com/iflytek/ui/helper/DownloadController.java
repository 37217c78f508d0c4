/*
 * Runs one song download on a worker thread while showing a progress dialog and, optionally,
 * driving a SetMyWorkPopup. startDownload keeps a copy of the item for retries, creates a
 * DownloadTask with this controller as its listener, and starts it. Each DownloadTask callback
 * posts a small Runnable to the handler, and those tasks read and clear the package-private fields
 * here. Cancelling the dialog, closing the popup or pressing the popup's control button stops or
 * restarts the task.
 */
package com.iflytek.ui.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.iflytek.control.TimeoutProgressDialog;
import com.iflytek.control.dialog.SetMyWorkPopup;
import com.iflytek.http.DownloadTask;
import com.iflytek.http.WebMusicItem;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.UrlUtils;

public class DownloadController implements DialogInterface.OnCancelListener,
		SetMyWorkPopup.DownloadControlListener, DownloadTask.DownloadListener {
	
	DownloadCallback callback;// 下载完成后执行的方法接口
	WebMusicItem currentItem; // 当前正在下载的歌曲
	/**
	 * Taken in startDownload so restartDownload can begin from a new item even after currentItem
	 * has been changed or cleared by the result tasks.
	 */
	private WebMusicItem originalItem; // 初始的歌曲项
	Context context; // 上下文
	SetMyWorkPopup listener; // 歌曲管理弹出框
	/**
	 * Null means no active task. onDownloadControlClick treats null as "restart" and non-null as
	 * "stop".
	 */
	private DownloadTask downloader; // 下载任务
	private TimeoutProgressDialog progressDialog; // 对话框
	private String url; // 请求下载的url地址
	
	/**
	 * Read by ProgressMaxTask: when true, reaching full size closes the dialog and switches the
	 * popup to its downloading view.
	 */
	boolean dismissOnMax = true; // 下载进度达到最大值时关闭进度对话框
	/**
	 * Read by DownloadDoneTask to choose between onDownloadFinished and dismissing the popup.
	 */
	boolean succeeded = false;  // 是否成功
	/**
	 * Read by the error tasks: when true, they also dismiss the popup.
	 */
	boolean showRetry = false; // 出错时关闭歌曲管理弹出框
	private String message = null;
	String setType; // 下载用于哪种设置
	/**
	 * new Handler() binds to the constructing thread's Looper. The controller must therefore be
	 * created on a thread with a Looper, and every posted task runs there.
	 */
	private Handler handler = new Handler(); 
	Thread worker; //工作线程
	
	public interface DownloadCallback {
		/**
		 * 下载完成后处理歌曲
		 * @param item
		 */
		public void execute(WebMusicItem item);
	}
	/**
	 * 设置是否成功
	 * @param success
	 */
	public void setSucceeded(boolean success) {
		succeeded = success;
	}
	/**
	 * 构造函数
	 * @param context  上下文
	 * @param url      请求的url地址
	 * @param dismissOnMax 下载进度达到最大值时是否关闭进度对话框
	 * @param success  是否成功
	 */
	public DownloadController(Context context, String url, boolean dismissOnMax, boolean success) {
		super();
		this.context = context;
		this.url = url;
		this.dismissOnMax = dismissOnMax;
		this.succeeded = success;
	}
	/**
	 * 
	 * @param context    上下文对象
	 * @param url        请求的url地址
	 * @param listener   歌曲管理弹出框
	 * @param success  是否成功
	 */
	public DownloadController(Context context, String url, SetMyWorkPopup listener, boolean success){
		// The popup variant always closes the dialog when progress reaches its maximum.
		this(context, url, true,success);
		this.listener = listener;
	}
	/**
	 * 设置提示消息
	 * @param message  提示消息
	 */
	public void setMessage(String message) {
		this.message = message;
	}
	/**
	 * 开始下载
	 * @param item 要下载的歌曲
	 */
	public void startDownload(WebMusicItem item) {
		currentItem = item;
		// A new WebMusicItem built from item before the task starts; it is kept only for
		// restartDownload.
		originalItem = new WebMusicItem(item);
		if(listener != null)// 更新为正在下载的歌曲
			listener.setMusicItem(item);
		downloader = new DownloadTask(currentItem, context, url, true);
		downloader.setListener(this);
		// Shown as cancelable, so backing out of the dialog reaches onCancel and stops the
		// download.
		showProgressDialog(true,-1); // 带有取消按钮
		worker = new Thread(downloader);
		worker.setDaemon(false);
		worker.start();
	}
	/**
	 * 下载url到文件"名称_应用名_url中的文件名"
	 * @param url  下载地址
	 * @param name 铃声名称
	 */
	public void download(String url, String name) {
		WebMusicItem item = new WebMusicItem();
		item.setFileDownloadUrl(url);
		// Builds "name_label_tail", where the tail is whatever UrlUtils.getFileName returns. This
		// uses the same "_label_" separator that AudioFileScanner.parseAudioFile searches for.
		item.setFileName(name + "_" + MyApplication.appLabel + '_' + UrlUtils.getFileName(url));
		startDownload(item);
	}
	/**
	 * 设置下载用于哪种设置("0" 本地设置)
	 */
	public void setSetType(String setType) {
		this.setType = setType;
	}
	/**
	 * 设置下载完成后执行的方法接口
	 * @param callback
	 */
	public void setCallback(DownloadCallback callback) {
		this.callback = callback;
	}
	/**
	 * 歌曲管理弹出框列表
	 * @param listener  歌曲管理弹出框
	 */
	public void setListener(SetMyWorkPopup listener) {
		this.listener = listener;
	}
	/**
	 * 下载进度更新中
	 */
	@Override
	public void onProgress(WebMusicItem item) {
		// Called on the download thread. Posting moves the popup update onto the handler's thread,
		// as every callback below does.
		handler.post(new ProgressUpdateTask(this));
	}
	/**
	 * 请求网络错误，提示用户
	 * @param networkError  是否为网络错误
	 */
	@Override
	public void onError(boolean networkError) {
		handler.post(new NetworkErrorTask(this, networkError));
	}

	@Override
	public void onSdcardSpaceError() {
		handler.post(new SdCardErrorTask(this));
	}
	/**
	 * sd卡无效，提示用户
	 */
	@Override
	public void onSdcardInvalid() {
		handler.post(new SdCardInvalidTask(this));
	}
	/**
	 * 下载进度到达最大值
	 */
	@Override
	public void onProgressMax() {
		handler.post(new ProgressMaxTask(this));
	}
	/**
	 * 下载完成
	 */
	@Override
	public void onDownloadCompleted() {
		handler.post(new DownloadDoneTask(this));
	}
	/**
	 * 开始下载时执行
	 */
	@Override
	public void onDownloadStarted(WebMusicItem item) {
	}
	/**
	 * 显示下载进度条
	 */
	public void showProgressDialog(boolean cancelable,int count) {
		// Each call creates a new dialog and overwrites the reference, so dismissProgressDialog
		// closes only the latest one.
		progressDialog = new TimeoutProgressDialog(context, count);
		progressDialog.setCancelable(cancelable);
		progressDialog.setOnCancelListener(this);
		progressDialog.show();
	}
	/**
	 * 取消下载进度对话框
	 */
	public void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	/**
	 * 通知歌曲管理弹出框显示下载状态
	 */
	final void notifyDownloadDone() {
		if (listener != null) {
			// Registers this controller so the popup's control button routes to
			// onDownloadControlClick.
			listener.setActionListener(this);
			listener.showDownloading(message);
			listener.setPlaying(true);
		}
	}
	/**
	 * 弹出框取消处理
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		// Both references are cleared, so a later onDownloadControlClick restarts the download
		// instead of stopping it.
		if (downloader != null) {
			downloader.cancel();
			downloader = null;
		}
		if (worker != null) {
			worker.interrupt();
			worker = null;
		}
	}
	/**
	 *  歌曲管理弹出框处理:停止下载，重新下载(仅仅限于正在下载的歌曲)
	 */
	@Override
	public void onDownloadControlClick() {
		// Stop branch: cancels the task and drops the thread reference without interrupting it,
		// whereas onCancel and onPopupDismissed also interrupt.
		if (downloader != null) {
			if (downloader != null) {
				downloader.cancel();
			}
			downloader = null;
			worker = null;
			if (listener != null) {
				listener.setPlaying(false);
			}
		} else {
			// Restart branch, taken once a stop, a dialog cancel or a popup dismissal has cleared
			// downloader.
			restartDownload();
			if (listener != null) {
				listener.setPlaying(true);
			}
		}
	}
	/**
	 * 歌曲管理弹出框关闭
	 */
	@Override
	public void onPopupDismissed() {
		if (downloader != null) {
			downloader.cancel();
			downloader = null;
		}
		if (worker != null) {
			worker.interrupt();
			worker = null;
		}
	}
	/**
	 * 下载失败，点击重试后进行处理
	 */
	public void restartDownload() {
		// Does nothing before the first startDownload. Unlike startDownload, it shows no progress
		// dialog, so progress appears only through the popup.
		if (originalItem != null) {
			currentItem = new WebMusicItem(originalItem);
			downloader = new DownloadTask(currentItem, context, url, true);
			if (listener != null) {
				listener.setMusicItem(currentItem);
			}
			downloader.setListener(this);
			worker = new Thread(downloader);
			worker.setDaemon(false);
			worker.start();
		}
	}
	
}
