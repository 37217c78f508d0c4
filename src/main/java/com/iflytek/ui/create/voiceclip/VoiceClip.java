package com.iflytek.ui.create.voiceclip;

import com.iflytek.player.streamplayer.AudioParam;

/**
 * 一段录音/解码得到的PCM数据：文件路径、格式，立体声时另有拆分出的左右声道文件。
 */
public class VoiceClip {

	private final String mPcmPath;
	private final AudioParam mAudioParam;
	private final String mLeftPath;
	private final String mRightPath;
	private final boolean mNeedResample;
	private final int mDuration;

	/**
	 * @param duration 时长(毫秒)
	 */
	public VoiceClip(String pcmPath, AudioParam param, String leftPath, String rightPath, boolean needResample,
			int duration) {
		mPcmPath = pcmPath;
		mAudioParam = param;
		mLeftPath = leftPath;
		mRightPath = rightPath;
		mNeedResample = needResample;
		mDuration = duration;
	}

	public AudioParam getAudioParam() {
		return mAudioParam;
	}

	/** 声道数 */
	public int getChannel() {
		return mAudioParam.getChannelCount();
	}

	public String getPCMFilePath() {
		return mPcmPath;
	}

	public String getLeftPath() {
		return mLeftPath;
	}

	public String getRightPath() {
		return mRightPath;
	}

	public boolean isNeedResmaple() {
		return mNeedResample;
	}

	public boolean isStereo() {
		return getChannel() == 2;
	}

	public int getDuration() {
		return mDuration;
	}
}
