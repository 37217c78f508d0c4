/*
 * Holds pending download tasks as one shared first-in, first-out queue. add appends at the tail
 * and poll removes from the head, both under the list's lock, so producers and DownloadExecutor's
 * polling thread can use it at the same time.
 */
package com.iflytek.ui.helper;

import com.iflytek.http.DownloadTask;
import com.iflytek.utility.DebugLog;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

/**
 * 类名称：DownloadQueue
 * 类描述：下载任务队列，使用先进先出的方式添加下载任务，可通过DownloadExecutor类实现对下载队列中的任务进行下载操作 
 */
public class DownloadQueue {

	private static DownloadQueue instance;

	private LinkedList<DownloadTask> queue;
	
	private Set<String> pendingUrls;

	private DownloadQueue() {
		this.queue = new LinkedList<DownloadTask>();
		
		this.pendingUrls = new HashSet<String>();
	}

	/**
	 * Synchronized, so concurrent first calls create only one queue.
	 */
	public synchronized static DownloadQueue getInstance() {
		if (instance == null) {
			instance = new DownloadQueue();
		}

		return instance;
	}

	public void add(DownloadTask downloadTask) {
		synchronized (queue) {
			this.queue.addLast(downloadTask);
		}
	}

	public Runnable poll() {
		synchronized (queue) {
			DownloadTask task = null;
			// An empty queue returns null instead of blocking, so callers must check for null.
			if (queue.size() > 0) {
				DebugLog.error("dlqueue", "下载管理器增加下载任务：取出任务");
				task = queue.removeFirst();
			}

			return task;
		}
	}
	
	public int size(){
		int size = 0;
		if(instance != null && queue != null){
			size = queue.size();
		}
		
		return size;
	}
}
