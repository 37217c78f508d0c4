/*
 * Result of the text-to-speech ring call, adding the audio URL from the reply; it stays null until
 * the parser sets it.
 */
package com.iflytek.http.protocol.diyringbytts;

import com.iflytek.http.protocol.BaseResult;

public class DiyRingTTSResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	private String mAudioUrl = null;

	public void setAudioUrl(String url) {
		mAudioUrl = url;
	}

	public String getAudioUrl() {
		return mAudioUrl;
	}

}
