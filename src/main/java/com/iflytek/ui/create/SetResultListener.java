/*
 * On a successful ring set, marks the fragment's work as saved and reports a stat code chosen by
 * the set type: 1 and 4 share "8", 2 gives "9", 3 gives "10", and other types report none. Fade
 * and equalizer stats are reported in every case. Failure and cancel do nothing.
 */
package com.iflytek.ui.create;

import com.iflytek.control.dialog.RingSetDialog;

/**
 * 铃声设置回调监听类
 * 
 */
class SetResultListener implements RingSetDialog.OnRingSetListener {
	/** 持有外部Fragment的引用 */
	final LocalMusicEditFragment fragment;

	SetResultListener(LocalMusicEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSetSuccess(int type) {
		fragment.mIsWorkSaved = true;

		switch (type) {
		case 1:
		case 4:
			fragment.analyseDiyStat("8");
			break;

		case 2:
			fragment.analyseDiyStat("9");
			break;

		case 3:
			fragment.analyseDiyStat("10");
			break;

		default:
			break;
		}

		fragment.analyseFadeAndEqStat();
	}

	@Override
	public void onSetFailed(int errorCode) {
	}

	@Override
	public void onCancelSet() {
	}
}
