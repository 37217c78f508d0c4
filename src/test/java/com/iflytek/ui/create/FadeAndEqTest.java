package com.iflytek.ui.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.iflytek.player.streamplayer.AudioParam;
import com.iflytek.ui.create.runnable.AudioTask;
import com.iflytek.ui.create.runnable.FadeAndEqRunnable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Stage 10 of saving an edited ring: fades and equalizer applied to the cut PCM. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FadeAndEqTest {

	private static final int RATE = 16000;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String completed;

	private File sine(int hz) throws Exception {
		byte[] pcm = new byte[RATE * 2];
		for (int i = 0; i < RATE; ++i) {
			int v = (int) (8000 * Math.sin(2 * Math.PI * hz * i / RATE));
			pcm[2 * i] = (byte) v;
			pcm[2 * i + 1] = (byte) (v >> 8);
		}
		File f = tmp.newFile();
		FileOutputStream out = new FileOutputStream(f);
		out.write(pcm);
		out.close();
		return f;
	}

	private short[] run(File in, int eq, int fadeIn, int fadeOut) throws Exception {
		File out = tmp.newFile();
		FadeAndEqRunnable task = new FadeAndEqRunnable(in.getPath(), out.getPath(), RATE, 16, 1,
				new AudioTask.TaskListener() {
					public void onRunProgress(int progress, int total, int type) {
					}

					public void onRunError(int type, int tasktype) {
					}

					public void onRunComplete(String outputPath, int type) {
						completed = outputPath + "#" + type;
					}

					public void onUpdateAudioParam(AudioParam param) {
					}

					public void onUpdateDuration(int duration) {
					}
				});
		task.setEqType(eq);
		task.setFadeInDuration(fadeIn);
		task.setFadeOutDuration(fadeOut);
		task.run();
		assertEquals(out.getPath() + "#10", completed);
		byte[] b = new byte[(int) out.length()];
		RandomAccessFile raf = new RandomAccessFile(out, "r");
		raf.readFully(b);
		raf.close();
		short[] s = new short[b.length / 2];
		for (int i = 0; i < s.length; ++i) {
			s[i] = (short) ((b[2 * i] & 0xff) | (b[2 * i + 1] << 8));
		}
		return s;
	}

	private static double rms(short[] s, double fromSec, double toSec) {
		double sum = 0;
		int from = (int) (fromSec * RATE), to = (int) (toSec * RATE);
		for (int i = from; i < to; ++i) {
			sum += (double) s[i] * s[i];
		}
		return Math.sqrt(sum / (to - from));
	}

	@Test
	public void fadesInAndOut() throws Exception {
		short[] out = run(sine(1000), 1, 200, 200);
		assertEquals(RATE, out.length);
		double full = 8000 / Math.sqrt(2);
		assertTrue(rms(out, 0, 0.01) < 0.1 * full);
		assertEquals(full, rms(out, 0.1, 0.11), 0.6 * full);
		assertEquals(full, rms(out, 0.4, 0.6), 0.02 * full);
		assertTrue(rms(out, 0.99, 1.0) < 0.1 * full);
	}

	@Test
	public void equalizerBoostsBandsOfTheCurve() throws Exception {
		// category 10 raises 62 Hz by 8 dB and leaves 1 kHz at 0 dB
		double low = rms(run(sine(62), 10, 0, 0), 0.5, 1.0) / rms(run(sine(62), 1, 0, 0), 0.5, 1.0);
		double mid = rms(run(sine(1000), 10, 0, 0), 0.5, 1.0) / rms(run(sine(1000), 1, 0, 0), 0.5, 1.0);
		assertTrue("62 Hz gain " + low, low > 2.0);
		assertTrue("1 kHz gain " + mid, mid > 0.8 && mid < 1.4);
	}
}
