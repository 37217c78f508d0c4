package com.iflytek.http.protocol.uploadscript;

import com.iflytek.http.protocol.BaseResult;

/**
 * 分块上传一块的结果
 */
public class UploadScriptResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	private String mPath;
	public String mAudioUrl;
	public String mOriImgUrl;
	public String mThumbImgUrl;

	public void setPath(String path) {
		mPath = path;
	}

	public String getPath() {
		return mPath;
	}
}
