package com.iflytek.control;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.iflytek.ui.create.soundfile.CheapSoundFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The edit screen's selection, in waveform pixels, becomes the MP3 frames that the cut writes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WaveformViewTest {
	@Test
	public void selectionConvertsToFramesAndPlaybackTime() throws Exception {
		CheapSoundFile sound = CheapSoundFile.create("src/test/data/sine_fade.mp3", null);
		int frames = sound.getNumFrames();

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WaveformView wave = new WaveformView(activity, null);
		wave.layout(0, 0, 600, 200);
		wave.setSoundFile(sound);
		int start = wave.getFirstStartPos();
		int end = wave.getFirstEndPos();
		int width = wave.getWaveEnd() - wave.getWaveStart();

		// As LocalMusicEditFragment.createClip: offsets from the wave start, to seconds, to frames.
		assertEquals(0, wave.secondsToPixels(wave.pixelsToSeconds(start - wave.getWaveStart())));
		assertEquals(frames, wave.secondsToPixels(wave.pixelsToSeconds(end - wave.getWaveStart())));
		assertEquals(frames / 2, wave.secondsToPixels(wave.pixelsToSeconds(width / 2)), 1);

		// Playback position in ms maps back onto the same pixels.
		int durationMs = (int) ((long) frames * sound.getSamplesPerFrame() * 1000 / sound.getSampleRate());
		assertEquals(durationMs, wave.pixelsToMs(width), 1);
		assertEquals(width / 2, wave.msToPixels(durationMs / 2), 1);
	}
}
