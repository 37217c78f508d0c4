package com.iflytek.player.streamplayer;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Base player that streams data from source to destination (for playing).
 * 
 * 
 */
public abstract class BaseStreamPlayer {

	/**
	 * The listener interface for receiving playback state change events.
	 */
	public interface PlaybackListener {

		/**
		 * When the player begins to playback the audio file.
		 * 
		 */
		public void onStart();

		/**
		 * If seek position.
		 * 
		 * @param pos
		 */
		public void onSeek(int pos);

		/**
		 * Set duration.
		 * 
		 * @param duration
		 */
		public void onPosition(long duration);

		/**
		 * Playback paused event..
		 * 
		 */
		public void onPause();

		/**
		 * Playback resumed event..
		 * 
		 */
		public void onResume();

	}

	/**
	 * Receives the streamed bytes. pushData forwards to it.
	 */
	public interface DataSink {

		/**
		 * 往播放器中写数据
		 * 
		 * @param data
		 *            数据二进制数组
		 * @param num
		 *            数组长度
		 */
		void write2(byte[] data, int num);
	}

	// Playback listener
	private PlaybackListener listener;

	// Decoder event's listener
	private DecodeCallback eventSink;
	/**
	 * Only the first report (the content type) reaches the event sink. Nothing in this class clears
	 * the flag, so later reports are dropped.
	 */
	private boolean errorReported = false;

	private DataSink dataSink;

	public void setListener(final PlaybackListener listener) {
		this.listener = listener;
	}

	public void setEventSink(final DecodeCallback decodeEventListener) {
		eventSink = decodeEventListener;
	}

	public void setDataSink(final DataSink dataSink) {
		this.dataSink = dataSink;
	}

	/**
	 * Data is dropped when no sink is set. bytesread is passed on as the count of valid bytes in
	 * buffer.
	 */
	public void pushData(final byte[] buffer, final int bytesread) {

		if (dataSink != null) {
			dataSink.write2(buffer, bytesread);
		}
	}

	/**
	 * These methods only notify the listener, and do nothing if no listener is set.
	 */
	public void start() {
		if (listener != null) {
			listener.onStart();
		}
	}

	public void pause() {
		if (listener != null) {
			listener.onPause();
		}
	}

	public void resume() {
		if (listener != null) {
			listener.onResume();
		}
	}

	public void seek(int pos) {
		if (listener != null) {
			listener.onSeek(pos);
		}
	}

	public void setPosition(long duration) {
		if (listener != null) {
			listener.onPosition(duration);
		}
	}

	public void reportError(String msg) {
		if (!errorReported && eventSink != null) {
			eventSink.initDecoder(msg);
			errorReported = true;
		}
	}

	/**
	 * Implementations start streaming from source. useHttpRange selects ranged downloading.
	 */
	public abstract void open(String source, int timeOut, boolean useHttpRange) throws FileNotFoundException;

	public abstract void stop() throws IOException;
}
