package com.iflytek.ui.create;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.ListView;

import com.iflytek.TestSupport;
import com.iflytek.TestSupport.Condition;
import com.iflytek.utility.AudioInfo;
import com.iflytek.voiceshow22.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Picking a song to edit (EditJobsTest picks a good one): a file on the card that can't be read is answered with a toast. */
@RunWith(RobolectricTestRunner.class)
public class LocalMusicPickTest {

	@Test
	public void anUnreadableSongIsAnswered() throws Exception {
		TestSupport.putSongsOnTheCard();
		TestSupport.putOnTheCard(new File("stubs/server/files/blue.png"), "坏.mp3");
		Activity activity = Robolectric.buildActivity(LocalMusicActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.local_music_list);
		TestSupport.await(new Condition() {
			public boolean holds() {
				return list.getAdapter().getCount() == 4;
			}
		});
		for (int i = 0; i < 4; i++) {
			if ("坏".equals(((AudioInfo) list.getItemAtPosition(i)).mName)) {
				list.performItemClick(list.getChildAt(i), i, i);
			}
		}
		TestSupport.await(new Condition() {
			public boolean holds() {
				return "无法读取这首歌曲".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertFalse(activity.isFinishing());
	}
}
