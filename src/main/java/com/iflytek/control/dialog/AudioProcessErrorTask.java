/*
 * Runnable that closes the owning RingSetOptionsDialog's progress indicator and then shows the
 * audio-processing error toast.
 */
package com.iflytek.control.dialog;

import com.iflytek.voiceshow22.R;

class AudioProcessErrorTask implements Runnable {
	final RingSetOptionsDialog owner;

	AudioProcessErrorTask(RingSetOptionsDialog owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.dismissProgress();
		owner.showToastById(R.string.audio_process_err);
	}
}
