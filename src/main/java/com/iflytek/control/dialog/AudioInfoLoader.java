/*
 * Fills the owning dialog's audioInfo with the current ringtone, SMS or alarm sound, then posts
 * RefreshNameTask to the activity's UI thread so the name view updates there.
 */
package com.iflytek.control.dialog;

import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.AudioInfoReader;

class AudioInfoLoader implements Runnable {
	
	final RingSetSuccessDialog owner;
	AudioInfoLoader(RingSetSuccessDialog dialog){
		this.owner = dialog;
	}
	@Override
	public void run() {
		AudioInfoReader reader = new AudioInfoReader();
		// Type 3 and any unknown type leave audioInfo unchanged.
		switch (owner.ringType) {
		case 0:
			owner.audioInfo = new AudioInfo(reader.getRingtoneInfo(owner.activity));
			break;
		case 1:
			owner.audioInfo = new AudioInfo(reader.getSmsInfo(owner.activity));
			break;
		case 2:
			owner.audioInfo = new AudioInfo(reader.getAlarmInfo(owner.activity));
			break;
		}
		owner.activity.runOnUiThread(new RefreshNameTask(this));
	}
}
