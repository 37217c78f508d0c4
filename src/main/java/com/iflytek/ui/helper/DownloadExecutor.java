/*
 * Moves download tasks from the shared DownloadQueue onto a single-thread executor, so tasks run
 * one after another in queue order. getInstance must be called before run, because it sets up the
 * static queue and executor that run uses.
 */
package com.iflytek.ui.helper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 类名称：DownloadExecutor
 * 类描述：下载任务执行器，用于从下载队列中获取下载任务并依次执行 
 */
public class DownloadExecutor implements Runnable {
	
	private static DownloadQueue taskQueue = null;

	private static ExecutorService executor = null;
	
	public static DownloadExecutor instance = null;

	private boolean stopRequested;

	public DownloadExecutor() {
		this.stopRequested = false;
	}

	public static DownloadExecutor getInstance() {
		if (taskQueue == null) {
			taskQueue = DownloadQueue.getInstance();
		}
		
		if (executor == null) {
			executor = Executors.newSingleThreadExecutor();
		}
		
		if(instance == null){
		    instance = new DownloadExecutor();
		}
		
		return instance;
	}

	/**
	 * 运行此线程将持续的从任务队列中获取下载任务进行下载操作 
	 * 
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		
		// Polls until stopRequested is set, then shuts the executor down; tasks already submitted
		// still finish.
		while (!stopRequested) {
			Runnable task = taskQueue.poll();
			if (task != null) {
				executor.execute(task);
			}
		}
		
		if(stopRequested){
		    executor.shutdown();
		}
	}
}
