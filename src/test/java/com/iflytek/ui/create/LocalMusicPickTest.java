package com.iflytek.ui.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import com.iflytek.cache.CacheManager;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.AudioInfoData;
import com.iflytek.voiceshow22.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** Picking a song to edit: the list comes from the last scan, a tap loads its frames and returns it. */
@RunWith(RobolectricTestRunner.class)
public class LocalMusicPickTest {

	@Test
	public void tapLoadsSongAndReturnsIt() throws Exception {
		AudioInfo song = new AudioInfo();
		song.mPath = new File("src/test/data/sine_fade.mp3").getAbsolutePath();
		song.mName = "sine";
		List<AudioInfo> list = new ArrayList<AudioInfo>();
		list.add(song);
		AudioInfoData data = new AudioInfoData();
		data.setList(list);
		CacheManager.putAudioInfo(data, true);
		for (int i = 0; i < 100 && CacheManager.getAudioInfo(true) == null; ++i) {
			Thread.sleep(20);
		}

		Activity activity = Robolectric.buildActivity(LocalMusicActivity.class).setup().get();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		ListView listView = (ListView) activity.findViewById(R.id.local_music_list);
		assertEquals(1, listView.getAdapter().getCount());

		listView.performItemClick(null, 0, 0);
		ShadowActivity shadow = Shadows.shadowOf(activity);
		for (int i = 0; i < 200 && !activity.isFinishing(); ++i) {
			Thread.sleep(20);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertEquals("sine", ((AudioInfo) shadow.getResultIntent().getSerializableExtra("audioinfo")).mName);
		assertNotNull(MyApplication.getInstance().getSoundFile());
		assertTrue(MyApplication.getInstance().getSoundFile().getNumFrames() > 30);
	}
}
