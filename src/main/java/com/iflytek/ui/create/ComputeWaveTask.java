/*
 * Reduces an audio file to one peak value per fixed-size frame and passes the list to the listener
 * of the shared ComputeWaveHelper, which also supplies the frame size and channel count. run
 * clears the helper's mCancel flag first and checks it after each frame. A cancelled run reports
 * neither success nor error. A missing file or an IO failure reports an error, and an empty file
 * succeeds with an empty list.
 */
package com.iflytek.ui.create;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 用于音频波形值计算的任务类
 * 
 */
class ComputeWaveTask implements Runnable {
	/** 设置波形值计算结束的回调 */
	final ComputeWaveHelper helper;

	/** 需要计算音频波形值的文件 */
	final String path;

	ComputeWaveTask(ComputeWaveHelper helper, String path) {
		this.helper = helper;
		this.path = path;
	}

	@Override
	public void run() {
		helper.mCancel = false;

		File file = new File(path);
		if (!file.exists()) {
			if (helper.mListener != null) {
				helper.mListener.onComputeWaveError();
			}
			return;
		}

		int fileSize = (int) file.length();
		int minFrameSize = helper.mFrameBytes;
		byte[] micFrameData = new byte[minFrameSize];

		ArrayList<Integer> waveAmp = new ArrayList<Integer>();
		int index = 0;
		int pos = 0;

		// read the file frame by frame
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);

			while (pos < fileSize) {
				int frameSize = helper.mFrameBytes;
				int start = pos;
				// A frame that would run past the end is shifted back so it ends at the file end.
				// For example, 2500 bytes in 1024-byte frames gives starts at 0, 1024 and 1476.
				if ((pos + frameSize) > fileSize) {
					start = Math.max(0, fileSize - frameSize);
					in.getChannel().position(start);
				}

				int got = 0;
				while (got < frameSize) {
					int n = in.read(micFrameData, got, frameSize - got);
					if (n < 0) {
						break;
					}
					got += n;
				}
				pos = start + frameSize;

				// compute one data in order to decrease time
				int valMax = 0;
				// Only byte 1 of every 4 × channel-count bytes is checked, e.g. offsets 1, 9 and
				// 17 for two channels. Taking abs of a byte gives a value from 0 to 128.
				for (int i = 1; i < got; i += 4 * helper.mChannelCount) {
					int byte1 = Math.abs(micFrameData[i]);

					if (byte1 > valMax) {
						valMax = byte1;
					}
				}

				waveAmp.add(index++, Integer.valueOf(valMax));

				if (helper.mCancel) {
					break;
				}
			}

			if (helper.mListener != null && !helper.mCancel) {
				helper.mListener.onComputeWaveSuccess(waveAmp);
			}

		} catch (FileNotFoundException fnf) {
			if (helper.mListener != null) {
				helper.mListener.onComputeWaveError();
			}
		} catch (IOException e) {
			if (helper.mListener != null) {
				helper.mListener.onComputeWaveError();
			}
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
