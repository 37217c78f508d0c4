package com.iflytek.http.protocol.updateuserdownloadringstatus;

import com.iflytek.http.protocol.BaseResult;

/**
 * 用户下载、退订次数和最近是否设置过彩铃
 */
public class UpdateUserDownloadRingStatusResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public int mCancelTimes;
	public int mDownloadTimes;
	public boolean mIsSetColorRingRecent;

	/**
	 * "1"表示最近设置过彩铃
	 */
	public void setColorRingStatuc(String status) {
		mIsSetColorRingRecent = "1".equals(status);
	}
}
