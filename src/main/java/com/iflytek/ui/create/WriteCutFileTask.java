/*
 * Writes the part of fragment.mSoundFile from startPos to endPos into outFile, passing a length of
 * endPos - startPos (e.g. 1000 and 4000 give 3000). Any exception sends MSG_CUT_RING_FAILED. A
 * successful write sends MSG_CUT_RING_SUCCESS only when the cut has not been cancelled.
 */
package com.iflytek.ui.create;

import java.io.File;

/**
 * 写入剪切音频的Runnable
 * 
 */
class WriteCutFileTask implements Runnable {
	/** 持有外部Fragment的引用 */
	final LocalMusicEditFragment fragment;
	/** 剪切音频的输出文件 */
	final File outFile;
	/** 截取开始位置 */
	final int startPos;
	/** 截取结束位置 */
	final int endPos;

	WriteCutFileTask(LocalMusicEditFragment fragment, File outFile,
			int startPos, int endPos) {
		this.fragment = fragment;
		this.outFile = outFile;
		this.startPos = startPos;
		this.endPos = endPos;
	}

	@Override
	public void run() {
		try {
			fragment.mSoundFile.WriteFile(outFile, startPos, endPos - startPos);
		} catch (Exception e) {
			fragment.mHandler.sendEmptyMessage(LocalMusicEditFragment.MSG_CUT_RING_FAILED);
			return;
		}
		if (!fragment.mCancelCutRing) {
			fragment.mHandler.sendEmptyMessage(LocalMusicEditFragment.MSG_CUT_RING_SUCCESS);
		}
	}
}
