/*
 * Advances a CircleProgress on the handler's thread: a message whose what is 16 updates the
 * ticker's progress while it runs, pushes it into the view, and stops the ticker once the view's
 * maximum is reached.
 */
package com.iflytek.control;

import android.os.Handler;
import android.os.Message;

class CircleProgressHandler extends Handler {

	final CircleProgress.ProgressTicker timer;


	CircleProgressHandler(CircleProgress.ProgressTicker tick) {
		timer = tick;
	}


	@Override
	public void handleMessage(Message message) {
		// A null view stops the ticker.
		final CircleProgress circleProgress = timer.circleProgressRef.get();
		if (circleProgress == null) {
			timer.stop();
		} else {
			switch (message.what) {
				case 16: {

					if (timer.running) {
						if (circleProgress.progressProvider != null) {
							timer.progress = circleProgress.progressProvider.getCurProgressInMilli();
							circleProgress.maxProgress = circleProgress.progressProvider.getMaxProgressInMilli();
						} else {
							// Without a provider, each message adds one.
							timer.progress += 1;
						}
						circleProgress.setMainProgress(timer.progress);
						if (timer.progress >= circleProgress.maxProgress) {
							timer.stop();
						}
					}
					break;
				}
			}
		}

	}
}
