package com.iflytek.utility;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.media.RingtoneManager;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Setting a saved ring as the phone's ringtone, SMS tone or alarm. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RingSetterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void setsDefaultTonesAndRefusesMissingFile() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File ring = tmp.newFile("ring.mp3");
		FileOutputStream out = new FileOutputStream(ring);
		out.write(new byte[] { 1, 2, 3 });
		out.close();

		assertTrue(RingSetter.setRingtone(app, ring.getPath(), "ring"));
		assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
		assertTrue(RingSetter.setSmsRingtone(app, ring.getPath(), "ring"));
		assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION));
		assertTrue(RingSetter.setAlarm(app, ring.getPath(), "ring"));
		assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM));

		assertFalse(RingSetter.setRingtone(app, new File(tmp.getRoot(), "gone.mp3").getPath(), "gone"));
	}
}
