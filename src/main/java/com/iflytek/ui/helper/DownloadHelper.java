/*
 * Turns a download URL and file name into a download task and adds it to the shared DownloadQueue,
 * skipping files already on disk. The download itself starts only when DownloadExecutor polls the
 * queue.
 */
package com.iflytek.ui.helper;

import android.content.Context;

import com.iflytek.http.DownloadTask;
import com.iflytek.http.WebMusicItem;

import java.io.File;

/**
 * 类名称：DownloadHelper
 * 类描述：下载任务请求类，将一个个下载任务请求添加到下载队列中
 */
public class DownloadHelper {

	private Context context;

	public DownloadHelper(Context context) {
		this.context = context;
	}
	
	/**
	 * 如果已经下载完成则不下载文件，否则添加到下载队列
	 * @param fileSavePath
	 */
	public boolean downloadIfMissing(String fileDownUrl ,String fileName,String subfiledir,String fileSavePath) {
		// Any null argument returns false; every other case returns true, whether the file already
		// existed or was queued.
		if(fileDownUrl == null || fileName==null || subfiledir == null || fileSavePath == null ) {
			return false;
		}else {
			// The path is plain concatenation, so fileSavePath needs a trailing separator:
			// "/sdcard/ring/" and "a.mp3" give "/sdcard/ring/a.mp3".
			String filePath = fileSavePath + fileName;
			File file = new File(filePath);
			if (file.exists()) {
				return true;
			} else {
				WebMusicItem item = new WebMusicItem();
				item.setFileDownloadUrl(fileDownUrl);
				item.setFileName(fileName);
				enqueue(item, fileSavePath);
			}
		}
		return true;
	}
	

	/**
	 * 添加到下载队列
	 */
	public void enqueue(WebMusicItem item, String savePath) {
		// Only the URL and file name are set on the item before it is queued.
		DownloadTask downloadTask = new DownloadTask(item, context, savePath, true);
		DownloadQueue.getInstance().add(downloadTask);
	}

}
