package com.iflytek.http.protocol.uploadscript;

import com.iflytek.http.protocol.BaseResult;

/**
 * v5分块上传一块的结果
 */
public class UploadScriptResultV5 extends BaseResult {

	private static final long serialVersionUID = 1L;

	/**
	 * 服务器上的音频地址，下一块随之上传
	 */
	public String mServerAudioUrl;
}
