package com.iflytek.codec;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.LinkedList;

/**
 * Runs a pull decoder on its own thread so that callers can push encoded bytes and take the PCM
 * decoded so far (MP3DecoderEx, AACDecoder). A flush ends the input and waits for the rest.
 */
class PushDecoder extends InputStream implements Runnable {
	final long handle;
	private final LinkedList<byte[]> queue = new LinkedList<byte[]>();
	private byte[] current;
	private int position;
	private boolean ended;
	private final ByteArrayOutputStream pcm = new ByteArrayOutputStream();
	private final Thread thread = new Thread(this);

	PushDecoder(long handle) {
		this.handle = handle;
		StreamDecoder.registerInputStream(handle, this);
		StreamDecoder.registerOutputStream(handle, pcm);
		thread.start();
	}

	@Override
	public void run() {
		StreamDecoder.startDecode(handle);
	}

	/** Queues len bytes of input and copies the PCM ready so far into out; returns its length. */
	int decode(byte[] in, int len, byte[] out, boolean flush) {
		synchronized (this) {
			byte[] copy = new byte[len];
			System.arraycopy(in, 0, copy, 0, len);
			queue.add(copy);
			ended |= flush;
			notifyAll();
		}
		if (flush) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				return -1;
			}
		}
		synchronized (pcm) {
			byte[] ready = pcm.toByteArray();
			int n = Math.min(ready.length, out.length);
			System.arraycopy(ready, 0, out, 0, n);
			pcm.reset();
			pcm.write(ready, n, ready.length - n);
			return n;
		}
	}

	void release() {
		synchronized (this) {
			ended = true;
			notifyAll();
		}
		StreamDecoder.unInitDecoder(handle);
	}

	@Override
	public int read() {
		byte[] b = new byte[1];
		return read(b, 0, 1) < 0 ? -1 : b[0] & 0xff;
	}

	@Override
	public synchronized int read(byte[] b, int off, int len) {
		while (current == null || position >= current.length) {
			if (!queue.isEmpty()) {
				current = queue.removeFirst();
				position = 0;
			} else if (ended) {
				return -1;
			} else {
				try {
					wait();
				} catch (InterruptedException e) {
					return -1;
				}
			}
		}
		int n = Math.min(len, current.length - position);
		System.arraycopy(current, position, b, off, n);
		position += n;
		return n;
	}
}
