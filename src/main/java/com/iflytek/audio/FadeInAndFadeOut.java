package com.iflytek.audio;

/**
 * 16位小端PCM数据的淡入淡出处理(原地)。
 */
public class FadeInAndFadeOut {

	/** 淡入 */
	public static final int FADE_IN = 1;

	/**
	 * @param pcm 数据
	 * @param pos 淡入：数据首字节在淡入中的字节位置；淡出：数据首字节距淡出结束的字节数
	 * @param total 淡入/淡出的总字节数
	 * @param mode 1 淡入，2 淡出
	 * @param channels 通道数
	 */
	public static void fadeProcess(byte[] pcm, int pos, int total, int mode, int channels) {
		if (pcm == null || total <= 0) {
			return;
		}
		int frame = 2 * (channels < 1 ? 1 : channels);
		for (int k = 0; k + frame <= pcm.length; k += frame) {
			double gain = mode == FADE_IN ? (double) (pos + k) / total : (double) (pos - k) / total;
			if (gain >= 1) {
				if (mode == FADE_IN) {
					break;
				}
				continue;
			}
			if (gain < 0) {
				gain = 0;
			}
			for (int i = k; i < k + frame; i += 2) {
				int v = (int) (((short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8))) * gain);
				pcm[i] = (byte) v;
				pcm[i + 1] = (byte) (v >> 8);
			}
		}
	}
}
