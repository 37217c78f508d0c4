package com.iflytek.ui.create.runnable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 音频任务的执行器：单线程，任务按提交顺序依次执行(后一阶段排在写同一文件的前一阶段之后)。
 */
public class RunnableExecutor {

	private static ExecutorService sExecutor;

	public static synchronized ExecutorService getInstance() {
		if (sExecutor == null) {
			sExecutor = Executors.newSingleThreadExecutor();
		}
		return sExecutor;
	}
}
