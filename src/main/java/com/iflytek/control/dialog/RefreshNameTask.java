/*
 * Lets AudioInfoLoader call the dialog's refreshView on the UI thread once audioInfo is set.
 */
package com.iflytek.control.dialog;

class RefreshNameTask implements Runnable {
	
	final AudioInfoLoader task;
	RefreshNameTask(AudioInfoLoader task){
		this.task = task;
	}

	@Override
	public void run() {
		task.owner.refreshView();
	}
}
