package com.iflytek.eq;

import java.util.HashMap;
import java.util.Map;

/**
 * 10段图示均衡器(31Hz~16kHz)，对16位小端PCM数据原地处理。
 * 每段是一个峰值双二阶滤波器；实例以句柄(大于0)访问。
 */
public class Equalizer {

	/** 各段中心频率 */
	private static final int[] BANDS = { 31, 62, 125, 250, 500, 1000, 2000, 4000, 8000, 16000 };

	/** 预置音效2~6的各段增益(dB) */
	private static final int[][] PRESETS = {
			{ 4, 3, 1, 0, -1, -1, 0, 1, 3, 4 }, // 2
			{ 5, 4, 2, -1, -2, -1, 2, 4, 5, 5 }, // 3
			{ 3, 2, 0, 2, -2, -2, 0, 2, 3, 4 }, // 4
			{ 4, 3, 2, 1, 0, 0, -1, 2, 3, 4 }, // 5
			{ -2, -1, 0, 2, 4, 4, 2, 0, -1, -2 }, // 6
	};

	private static final Map<Long, Inst> INSTS = new HashMap<Long, Inst>();
	private static long sNextHandle = 1;

	/** 每个实例的参数和滤波器状态 */
	private static class Inst {
		final int sampleRate;
		final int channels;
		int param = -1;
		double[][] coef; // 每段 b0,b1,b2,a1,a2
		double[][][] state; // [通道][段][x1,x2,y1,y2]

		Inst(int sampleRate, int channels) {
			this.sampleRate = sampleRate;
			this.channels = channels < 1 ? 1 : channels;
		}

		void setGains(int param, int[] gains) {
			if (this.param == param) {
				return;
			}
			this.param = param;
			coef = new double[BANDS.length][];
			for (int i = 0; i < BANDS.length; ++i) {
				if (gains[i] == 0 || BANDS[i] >= sampleRate * 0.45) {
					continue;
				}
				// 峰值滤波器，Q = 1.4
				double a = Math.pow(10, gains[i] / 40.0);
				double w = 2 * Math.PI * BANDS[i] / sampleRate;
				double alpha = Math.sin(w) / (2 * 1.4);
				double a0 = 1 + alpha / a;
				coef[i] = new double[] { (1 + alpha * a) / a0, -2 * Math.cos(w) / a0, (1 - alpha * a) / a0,
						-2 * Math.cos(w) / a0, (1 - alpha / a) / a0 };
			}
			state = new double[channels][BANDS.length][4];
		}
	}

	public static void init() {
	}

	public static synchronized long EqCreateInst(int sampleRate, int channels) {
		if (sampleRate <= 0) {
			return -1;
		}
		long handle = sNextHandle++;
		INSTS.put(handle, new Inst(sampleRate, channels));
		return handle;
	}

	/** 选择预置音效(2~6)；其他值不处理 */
	public static synchronized void EqSetParam(long handle, int preset) {
		Inst inst = INSTS.get(handle);
		if (inst != null) {
			inst.setGains(preset, preset >= 2 && preset <= 6 ? PRESETS[preset - 2] : new int[BANDS.length]);
		}
	}

	/** 设置自定义音效：category 标识该组增益，g0~g9 为各段增益(dB) */
	public static synchronized void EqSetCustomParam(long handle, int category, int g0, int g1, int g2, int g3,
			int g4, int g5, int g6, int g7, int g8, int g9) {
		Inst inst = INSTS.get(handle);
		if (inst != null) {
			inst.setGains(category, new int[] { g0, g1, g2, g3, g4, g5, g6, g7, g8, g9 });
		}
	}

	/** @return 0 成功；-1 句柄无效或未设置参数 */
	public static synchronized int EqProcess(long handle, byte[] pcm, int len) {
		Inst inst = INSTS.get(handle);
		if (inst == null || inst.coef == null || pcm == null) {
			return -1;
		}
		int samples = Math.min(len, pcm.length) / 2;
		for (int s = 0; s < samples; ++s) {
			double[][] st = inst.state[s % inst.channels];
			double x = (short) ((pcm[2 * s] & 0xff) | (pcm[2 * s + 1] << 8));
			for (int b = 0; b < BANDS.length; ++b) {
				double[] c = inst.coef[b];
				if (c == null) {
					continue;
				}
				double[] z = st[b];
				double y = c[0] * x + c[1] * z[0] + c[2] * z[1] - c[3] * z[2] - c[4] * z[3];
				z[1] = z[0];
				z[0] = x;
				z[3] = z[2];
				z[2] = y;
				x = y;
			}
			int v = (int) Math.round(x);
			v = v > Short.MAX_VALUE ? Short.MAX_VALUE : (v < Short.MIN_VALUE ? Short.MIN_VALUE : v);
			pcm[2 * s] = (byte) v;
			pcm[2 * s + 1] = (byte) (v >> 8);
		}
		return 0;
	}

	public static synchronized void EqDestInst(long handle) {
		INSTS.remove(handle);
	}
}
