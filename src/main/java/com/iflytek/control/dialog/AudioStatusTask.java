/*
 * Runnable that carries an audio status to RingSetOptionsDialog. Only type 9 acts: it closes
 * progress, stores the status text as the ring file path, and resumes option handling. Any other
 * type does nothing.
 */
package com.iflytek.control.dialog;

class AudioStatusTask implements Runnable {
	final RingSetOptionsDialog owner;
	final int type;
	final String statusText;

	AudioStatusTask(RingSetOptionsDialog owner, int type, String statusText) {
		this.owner = owner;
		this.type = type;
		this.statusText = statusText;
	}

	@Override
	public void run() {
		switch (type) {
		case 9: {
			owner.dismissProgress();
			// The path is stored before onOptionSelected is called, so that call already sees the
			// new value.
			owner.ringFilePath = statusText;
			owner.onOptionSelected();
			break;
		}
		}
	}
}
