package com.iflytek.player.streamplayer;

/**
 * Streaming chunk
 * 
 * 
 */
public class StreamChunk {

	private byte[] data;
	private int length;
	private long timestamp;

	/**
	 * Constructor
	 */
	public StreamChunk(byte[] srcData, int length) {

		data = null;

		// Copies at most srcData.length bytes, so a larger length cannot overrun. A null srcData
		// throws NullPointerException here.
		int dataLen = length > srcData.length ? srcData.length : length;
		fill(srcData, 0, dataLen);
	}

	/**
	 * @return the data
	 */
	public byte[] getData() {
		return data;
	}

	/**
	 * Get the amount of data was filled into this chunk
	 * @return
	 */
	public int getLength() {
		return length;
	}

	/**
	 * Get capacity
	 * 
	 * @return
	 */
	public int getCapacity() {
		return data == null ? 0 : data.length;
	}

	/**
	 * Fill data
	 * 
	 * @param buf
	 * @param offset
	 * @param numBytes
	 */
	public void fill(byte[] buf, int offset, int numBytes) {
		try {

			if (buf == null) {
				throw new StreamBufferException("buffer cannot be null");
			}
			// If this allocation throws OutOfMemoryError, the chunk keeps its previous data and
			// length.
			data = new byte[numBytes];
			System.arraycopy(buf, offset, data, 0, numBytes);

			length = numBytes;
		} catch (OutOfMemoryError ex) {

		}
	}

	/**
	 * Overwrite data
	 * 
	 * @param buf
	 * @param numBytes
	 */
	public boolean overwrite(byte[] buf, int numBytes) {

		// Never grows the array. Fails if either the chunk or buf is shorter than numBytes.
		if (data == null || data.length < numBytes) {
			return false;
		}
		if (buf.length < numBytes) {
			return false;
		}

		// Copy memory here
		System.arraycopy(buf, 0, data, 0, numBytes);

		// Also set the length
		length = numBytes;

		return true;

	}

	/**
	 * Set timestamp information
	 * 
	 * @param timestamp
	 */
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * Get timestamp
	 * 
	 * @return
	 */
	public long getTimestamp() {
		return this.timestamp;
	}

	/**
	 * Skip the given amount of data by coping from a new offset
	 * 
	 * @param amount
	 */
	public void skip(int amount) {

		// A skip of the whole length or more is ignored instead of emptying the chunk.
		// discardBytes only passes amounts below length.
		if (amount >= length || amount >= data.length) {
			return;
		}

		int newLen = length - amount;
		// Shifts the remainder to the front. data.length is unchanged, so bytes past length are
		// stale.
		System.arraycopy(data, amount, data, 0, newLen);

		// Change the actual loaded data
		length = newLen;
	}
}
