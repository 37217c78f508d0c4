package com.iflytek.ui.create;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.iflytek.ui.create.soundfile.CheapSoundFile;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Loading a song for the edit screen and cutting a selection out of it (MP3 frames). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SoundFileCutTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * 1 s of 440 Hz, 22.05 kHz mono, 32 kbit/s, fading out over the last 0.3 s, behind an ID3v2 tag
	 * (kept out of src/test/resources, whose files the build filters as text).
	 */
	private static final String SONG = "src/test/data/sine_fade.mp3";

	@Test
	public void readsFramesAndCutsSelection() throws Exception {
		CheapSoundFile sound = CheapSoundFile.create(SONG, null);
		assertEquals(22050, sound.getSampleRate());
		assertEquals(1, sound.getChannels());
		assertEquals(576, sound.getSamplesPerFrame());
		int frames = sound.getNumFrames();
		assertTrue("frames " + frames, frames >= 38 && frames <= 42);
		int[] gains = sound.getFrameGains();
		assertTrue("fade-out shows in the gains", gains[frames / 2] > gains[frames - 1] + 20);

		File cut = tmp.newFile("cut.mp3");
		sound.WriteFile(cut, 10, 20);
		CheapSoundFile part = CheapSoundFile.create(cut.getPath(), null);
		assertEquals(20, part.getNumFrames());
		assertArrayEquals(Arrays.copyOfRange(gains, 10, 30), Arrays.copyOf(part.getFrameGains(), 20));

		// a selection running past the end stops at the last frame
		sound.WriteFile(cut, frames - 5, 100);
		assertEquals(5, CheapSoundFile.create(cut.getPath(), null).getNumFrames());
	}
}
