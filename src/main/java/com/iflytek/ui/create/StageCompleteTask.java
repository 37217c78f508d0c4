/*
 * Runs when one processing stage of the edit fragment completes and, keyed by the step number,
 * either finishes the flow or starts the next stage. Step 1 ends decoding and starts playback.
 * Step 5 launches fade and equalizer processing on sourcePath, and step 10 launches AAC encoding
 * of sourcePath into mDstAAcFile. Step 8 hands that file to setting or saving, and step 9 finishes
 * a save. Each branch clears the fragment's reference to the runnable that just finished; other
 * step values do nothing.
 */
package com.iflytek.ui.create;

import com.iflytek.ui.create.runnable.AacEncodeTask;
import com.iflytek.ui.create.runnable.FadeAndEqRunnable;
import com.iflytek.ui.create.runnable.RunnableExecutor;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.voiceshow22.R;

/**
 * 阶段完成时的Runnable类
 * 
 */
class StageCompleteTask implements Runnable {
	/** 持有外部Fragment的引用 */
	final LocalMusicEditFragment fragment;
	/** 当前完成的阶段 */
	final int step;
	/** 保存了后一阶段的输入 */
	final String sourcePath;

	StageCompleteTask(LocalMusicEditFragment fragment, int step,
			String sourcePath) {
		this.fragment = fragment;
		this.step = step;
		this.sourcePath = sourcePath;
	}

	@Override
	public void run() {
		if (step == 1) {
			fragment.mDecodeSuccess = true;
			fragment.mDecodeRunnable = null;

			fragment.dismissWaitDialog();

			// Only the four decode types below start playback. A fade-in plays up to mFadeInEndPos
			// and a fade-out starts at mFadeOutStartPos, each with only its own boolean flag set.
			if (fragment.mDecodeTpye == fragment.DECODE_EQ) {
				fragment.onPlay(fragment.mStartPos, fragment.mEndPos, true,
						true, fragment.PLAY_TYPE_ALL);
			} else if (fragment.mDecodeTpye == fragment.DECODE_FADE_IN) {
				fragment.onPlay(fragment.mStartPos, fragment.mFadeInEndPos,
						true, false, fragment.PLAY_TYPE_FADE);
			} else if (fragment.mDecodeTpye == fragment.DECODE_FADE_OUT) {
				fragment.onPlay(fragment.mFadeOutStartPos, fragment.mEndPos,
						false, true, fragment.PLAY_TYPE_FADE);
			} else if (fragment.mDecodeTpye == fragment.DECODE_FADE_IN_ALL) {
				fragment.onPlay(fragment.mStartPos, fragment.mEndPos, true,
						true, fragment.PLAY_TYPE_ALL);
			}

		} else if (step == 8) {
			fragment.mEncodeRunnable = null;
			// A cancelled cut stops here. Operate type 0 dismisses the wait dialog before starting
			// the set, while type 2 starts the save without dismissing it; other types do nothing.
			if (!fragment.mCancelCutRing) {
				if (fragment.mOperateType == 0) {
					fragment.dismissWaitDialog();

					fragment.startSet(fragment.mDstAAcFile);
				} else if (fragment.mOperateType == 2) {
					fragment.startSave(fragment.mDstAAcFile, false);
				}
			}
		}
		else if(step == 5){
			fragment.mAudioCutRunnable = null;
			fragment.mFadeAndEqRunnable = new FadeAndEqRunnable(sourcePath, fragment.mFadeAndEqPcmPath, fragment.mAudioParam.getSampleBit(), fragment.mAudioParam.getBitsPerSample(), fragment.mAudioParam.getChannelCount(), fragment);
			fragment.mFadeAndEqRunnable.setEqType(fragment.getEqType());
			fragment.mFadeAndEqRunnable.setFadeInDuration(fragment.getFadeInDuration());
			fragment.mFadeAndEqRunnable.setFadeOutDuration(fragment.getFadeOutDuration());
			RunnableExecutor.getInstance().execute(fragment.mFadeAndEqRunnable);
		}
		else if(step == 10){
			fragment.mFadeAndEqRunnable = null;
			fragment.mEncodeRunnable = new AacEncodeTask(sourcePath, fragment.mDstAAcFile, fragment);
			// The third argument is the product of the three AudioParam values, e.g. 44100 × 16 ×
			// 2 gives 1411200.
			fragment.mEncodeRunnable.configure(fragment.mAudioParam.getSampleBit(), fragment.mAudioParam.getChannelCount(), fragment.mAudioParam.getSampleBit()*fragment.mAudioParam.getBitsPerSample()*fragment.mAudioParam.getChannelCount(), fragment.mAudioParam.getBitsPerSample());
			RunnableExecutor.getInstance().execute(fragment.mEncodeRunnable);
		}
		else if(step == 9){
			fragment.mIsWorkSaved = true;
	        fragment.rememberLastParam();
	        fragment.dismissWaitDialog();
	        fragment.toast(String.format(fragment.mActivity.getString(R.string.save_complete_tips), StoragePaths.getInstance().getRingDir(), fragment.mActivity.getString(R.string.mypage_local_ring)));
	        fragment.analyseFadeAndEqStat();
		}

	}
}
