/*
 * Keeps one Mp3FileObserver per given directory so that all of them can be started or stopped
 * together.
 */
package com.iflytek.utility;

import java.util.ArrayList;
import java.util.List;

public class MultiFileObserver {
	private List<Mp3FileObserver> observers;

	public MultiFileObserver(String[] paths) {
		int size = paths == null ? 0 : paths.length;

		// A null or empty array throws IllegalArgumentException, so the list always has at least
		// one observer.
		if (size <= 0) {
			throw new IllegalArgumentException();
		}

		observers = new ArrayList<Mp3FileObserver>(size);
		for (String path : paths) {
			observers.add(new Mp3FileObserver(path));
		}
	}

	public void startAll() {
		for (Mp3FileObserver observer : observers) {
			observer.startWatching();
		}
	}

	public void stopAll() {
		for (Mp3FileObserver observer : observers) {
			observer.stopWatching();
		}
	}
}
