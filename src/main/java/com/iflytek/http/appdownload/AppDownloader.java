/*
 * Runs one app download on its own worker thread through HttpDownloader and takes all of its
 * callbacks. Bytes collect in an in-memory buffer that is appended to the target file after each
 * chunk. Progress is throttled, then passed to the listener, to the notification via
 * DownloadHandler and, for the "kuringapp" id, to a broadcast. info.status moves from 1 to 2 on
 * start, then to 0 on completion, -1 on failure or 3 on cancel. Errors other than reason 4 restart
 * the download from scratch, up to ten times in a row.
 */
package com.iflytek.http.appdownload;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.iflytek.http.HttpDownloader;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.utility.DebugLog;
import com.iflytek.utility.NetworkTypeUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * 应用下载类
 * 用于下载应用
 */
public class AppDownloader implements HttpDownloader.DownloadProgressListener, HttpDownloader.DownloadDataListener, HttpDownloader.DownloadResultListener{
	private Thread workerThread;
	/**
	 * Progress callbacks skipped since the last report; see onProgress.
	 */
	private int throttleCounter = 0; 
	/**
	 * Read by DownloadHandler: while true, progress messages update the notification; once false,
	 * they cancel it.
	 */
	boolean running = true;
	/**
	 * Created during construction, so it binds to the constructing thread's Looper, and
	 * handleMessage runs there rather than on the worker thread.
	 */
	private Handler handler = new DownloadHandler(this);
	int progress = 0;
	AppDownloadInfo info;
	Context context;
	HttpDownloader httpDownloader = null;
	/**
	 * Holds the bytes of the chunk in progress; appendToFile writes it out and resets it after
	 * each chunk.
	 */
	ByteArrayOutputStream buffer = null;
	/**
	 * Consecutive failed attempts; reset by start() and after each completed chunk.
	 */
	private int retryCount = 0;
	DownloadNotification notification; 
	private DownloadListener listener;
	private int notificationId;
	/**
	 * a listener interface about download progress of this task
	 *
	 */
	public static interface DownloadListener{
		/** called when download progress changes
		 * this method may be called many times before the completion
		 * @param appDownloader
		 * @param progress
		 */
		public void onTaskProgress(AppDownloader appDownloader, String progress);

		/**
		 * this method will be called when this task completes.
		 * @param appDownloader
		 */
		public void onTaskCompleted(AppDownloader appDownloader);
		/**
		 * this method will be called when this task failed.
		 * @param appDownloader
		 */
		public void onTaskFailed(AppDownloader appDownloader);
	}
	/**
	 * 构造函数
	 * @param context 上下文对象
	 * @param info 应用信息
	 * @param listener 进程监听
	 * @param notificationId 进程id
	 */
	public AppDownloader(Context context, AppDownloadInfo info, DownloadListener listener, int notificationId){
		this.context = context;
		this.info = info;
		this.listener = listener;
		this.notificationId = notificationId;
		this.notification = new DownloadNotification(context, info.appName, 0, 0, this.notificationId, info.appId);
		this.notification.setCancelIntent(KuRingManagerService.class);
		this.notification.show();
	}
    public AppDownloadInfo getInfo(){
		return this.info;
	}
	 
	public int getStatus(){
		return this.info.status;
	}
	/**
	 * appendToFile opens the file in append mode, so an old file must be removed first or the new
	 * bytes would follow its contents.
	 */
	public void start(){
		// 如果文件已经存在，需要先删除，再下载重新下载
		File file = new File(info.filePath);
		if(file.exists()){
			file.delete();
		}
		buffer = new ByteArrayOutputStream();
		retryCount = 0;
		startWorker();
	}
	
	public void cancel(){
		try{
			// httpDownloader is assigned by DownloadRunnable on the worker thread, so it can still
			// be null here; the catch covers that as well as any failure from stop or interrupt.
			this.httpDownloader.stop();
			this.workerThread.interrupt();
		}catch(Throwable e){
			e.printStackTrace();
		}
	
		closeBuffer();
		// A completed file (status 0) is kept; a partial or failed one is removed.
		if(this.info.status != 0){
			deleteFile();
		}
		this.info.status = 3;
		// 取消下载中的应用
		if("kuringapp".equalsIgnoreCase(info.appId)){
			Intent intent = new Intent("com.iflytek.somusicbeta.downloadcancel");
			context.sendBroadcast(intent);
		}
	}
	
	public void release(){
		stop();
	}
	
	public void stop(){
		// Clearing running makes any progress message still queued in the handler cancel the
		// notification instead of redrawing it.
		this.running = false;
		this.notification.cancel();
	}
	
	/**
	 * start a thread to download the file
	 */
	private void startWorker(){
		this.workerThread = new Thread(new DownloadRunnable(this));
		this.workerThread.start();
		// The status is set after the thread has been started.
		this.info.status = 2; 
        DebugLog.error("kuyin", "开始下载");
        DebugLog.error("kuyin", "下载地址：" + this.info.downloadUrl);
	}

	
	/**
	 * whether the current network is not Wifi
	 * @return
	 */
	final boolean isMobileNetwork(){
		String networkType = NetworkTypeUtil.getNetworkType(context);
		if(networkType == null)
			networkType = "Wifi";
		
		String trimedNetworkType = networkType.trim();
		return !"Wifi".equalsIgnoreCase(trimedNetworkType);
	}
	
	/**
	 * write cached bytes to the file specified by 'path'
	 * @param path
	 * @param buffer
	 */
	private void appendToFile(String path,ByteArrayOutputStream buffer){
		FileOutputStream fos = null;
		try {
			// Append mode adds each chunk after the previous ones; reset() then empties the buffer
			// for the next chunk, while closing a ByteArrayOutputStream has no effect, so it stays
			// usable.
			fos = new FileOutputStream(path,true);
			buffer.writeTo(fos);
			buffer.flush();
			buffer.reset();
			buffer.close();
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
			this.httpDownloader.stop();
			// Reason 4 is handled in onError as a terminal failure with no retry.
			onError(4, e.getMessage());
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}	
	}

	private void closeBuffer(){
		try {
			if(buffer != null)
				buffer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void deleteFile(){
		File file = new File(info.filePath);
		if(file.exists()){
			DebugLog.error("liangma", "删除文件"  + info.filePath);
			file.delete();
		}
	}

	/** override method to get the progress of this task **/
	@Override
	public void onProgress(long downloadedSize) {
		// The first 20 calls after each report are skipped, so only every 21st call reaches the
		// code below.
		if (this.throttleCounter < 20) {
			this.throttleCounter++;
			return;
		}
		
		DecimalFormat df = new DecimalFormat("###");
		// Percentage of the total size, e.g. 512000 of 2048000 bytes gives 25 and the text "25%".
		int size = (int) ((double)downloadedSize / this.httpDownloader
				.getTotalSize() * 100); 
		String progress = (df.format(size) + "%");
		if (listener != null)
			listener.onTaskProgress(this, progress);
		this.progress = size;
		handler.sendEmptyMessage(0);
		this.throttleCounter = 0;
		
		// 给下载中的应用进行发送通知
		if("kuringapp".equalsIgnoreCase(info.appId)){
			Intent intent = new Intent();
			intent.setAction("com.iflytek.somusic.updatedownloadprogress");
			intent.putExtra("progress", size);
			context.sendBroadcast(intent);
		}
	}
	
	/*
	 * 一次下载完成了 
	 */
	@Override
	public void onChunkCompleted() {
		this.retryCount = 0;
		appendToFile(this.info.filePath,this.buffer);
	}
	
	
	@Override
	public void onContentInfo(String contentType, long contentLength, String fileName) {
	}

	@Override
	public void onCompleted() {
		// A task already marked failed is not reported as completed.
		if (this.info.status == -1)
			return;
		this.info.status = 0;
		if (listener != null)
			this.listener.onTaskCompleted(this);
		// 通知下载完成
		if("kuringapp".equalsIgnoreCase(info.appId)){
			Intent intent = new Intent("com.iflytek.somusicbeta.downloadcomplete");
			context.sendBroadcast(intent);
		}
		this.notification.showComplete(this.info.appName + "下载完成");
		
		// Marks the task as no longer running and cancels its notification id.
		release();
	}

	@Override
	public void onError(int reason, String msg) {
		// 处理 应用下载失败
			if(4 == reason){
				this.info.status = -1;
				notification.showFailed("下载失败");
				closeBuffer();
				deleteFile();
				if (this.listener != null)
					this.listener.onTaskFailed(this);
				if("kuringapp".equalsIgnoreCase(info.appId)){
					Intent intent = new Intent("sdcardfull");
					context.sendBroadcast(intent);
				}
			}
			else if(this.retryCount >= 10) {
				this.info.status = -1;
				notification.showFailed(this.info.appName + "下载失败");
				closeBuffer();
				deleteFile();
				if (this.listener != null)
					this.listener.onTaskFailed(this);
				// 通知下载失败
				if("kuringapp".equalsIgnoreCase(info.appId)){
					Intent intent = new Intent("com.iflytek.somusicbeta.downloadfailed");
					context.sendBroadcast(intent);
				}
			}else{
				// Each retry discards the partial file and the buffered bytes, then starts a new
				// worker and downloader from byte zero.
				this.retryCount++;
				this.httpDownloader.stop();
				this.httpDownloader = null;
				deleteFile();
				buffer.reset();
				this.startWorker();
			}
	}

}
