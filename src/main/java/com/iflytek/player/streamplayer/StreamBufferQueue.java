package com.iflytek.player.streamplayer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * A buffer queue that stores streaming data as a list of chunks.</br> Most operations synchronize on
 * <code>chunks</code>.
 * 
 * 
 */
public class StreamBufferQueue {

	// Stored chunks of data
	private ArrayList<StreamChunk> chunks;
	/**
	 * Limit counted in chunks, not bytes. A negative value means no limit.
	 */
	private int capacity;

	/**
	 * Creates a new buffer queue with default size.
	 */
	public StreamBufferQueue() {
		chunks = new ArrayList<StreamChunk>(10);
		capacity = -1;
	}

	/**
	 * Add a new chunk if the queue is not full.
	 * 
	 * @param chunk
	 * @return
	 */
	public boolean addChunk(final StreamChunk chunk) {

		// Returns false and leaves the chunk out when the queue is at capacity.
		if (!isFull()) {
			synchronized (chunks) {
				return chunks.add(chunk);
			}
		}
		return false;
	}

	/**
	 * Discard the given number of bytes from the head of the queue.
	 * 
	 * @param size
	 */
	public void discardBytes(final int size) {

		// Whole chunks no larger than the remainder are removed, and the first larger chunk is
		// trimmed in place. E.g. chunks of 100 and 50 with size 120: the first is removed and the
		// second keeps 30.
		int bytesToSkip = size;

		synchronized (chunks) {
			while (!chunks.isEmpty()) {
				// Get the head and skip the amount of data
				StreamChunk head = chunks.get(0);

				// Get the amount of bytes for that chunk
				int bytesAvailable = head.getLength();

				// A size of zero or less leaves the queue untouched. A size above the total
				// empties it.
				if (bytesToSkip > 0) {
					if (bytesAvailable > bytesToSkip) {
						// Skip some bytes and exit the loop
						head.skip(bytesToSkip);
						break;
					}

					// Not enough, skip the current chunk and move on...
					chunks.remove(0);
					bytesToSkip = bytesToSkip - bytesAvailable;
					continue;
				} else {
					break;
				}
			}
		}
	}

	/**
	 * Get bytes available.
	 * 
	 * @return number of bytes available in the queue and ready to be polled.
	 */
	public int getBufferedBytes() {

		int bufferedBytes = 0;

		synchronized (chunks) {
			try {
				int c = chunks.size();
				for (int j = 0; j < c; j++) {
					StreamChunk chunk = chunks.get(j);
					if (chunk != null) {
						bufferedBytes += chunk.getLength();
					}
				}
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		}
		return bufferedBytes;
	}

	/**
	 * Poll for the buffered chunks.
	 * 
	 * @return
	 */
	public StreamChunk pollChunk() {
		// Removes and returns the head chunk, or null when the queue is empty.
		synchronized (chunks) {
			try {
				if (chunks.size() > 0)
					return chunks.remove(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Clear buffer.
	 */
	public void clear() {
		synchronized (chunks) {
			chunks.clear();
		}
		// Asks the VM to reclaim the dropped chunks now.
		System.gc();
	}

	/**
	 * Get number of chunks.
	 * 
	 * @return
	 */
	public int getChunkCount() {
		return chunks.size();
	}

	/**
	 * Check if the buffer queue is empty.
	 * 
	 * @return is buffer empty.
	 */
	public boolean isEmpty() {
		return chunks.isEmpty();
	}

	/**
	 * Check if the buffer queue is full.
	 * 
	 * @return is the buffer full.
	 */
	public boolean isFull() {
		final int chunkCount = getChunkCount();
		// A capacity of 0 makes the queue always full.
		return capacity >= 0 && chunkCount >= capacity;
	}

	/**
	 * Sets the bounded buffer size. If the value is smaller than zero, there's no limit applied.
	 * 
	 * @param bufferSize
	 *            The number of chunks. There will be no limit if the size is less than zero
	 */
	public void setCapacity(final int bufferSize) {
		this.capacity = bufferSize;
	}

	/**
	 * Merge the all stored chunks into one byte array.
	 * 
	 * @return
	 * @throws IOException 
	 */
	public byte[] toByteArray() throws IOException {

		synchronized (chunks) {
			final int length = chunks.size();
			// Returns null, not an empty array, when there are no chunks.
			if (length <= 0) {
				return null;
			}

			final ByteArrayOutputStream output = new ByteArrayOutputStream();

			for (int i = 0; i < length; i++) {
				final StreamChunk chunk = chunks.get(i);
				if (chunk != null) {
					// getData returns the whole backing array, which after skip can be longer than
					// getLength, so only the first getLength bytes are written.
					output.write(chunk.getData(), 0, chunk.getLength());
				}
			}

			final byte[] ret = output.toByteArray();
			output.close();
			return ret;
		}
	}
}
