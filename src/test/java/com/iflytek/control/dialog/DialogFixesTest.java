package com.iflytek.control.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.iflytek.control.SideBar;
import com.iflytek.control.TimeoutProgressDialog;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.bussness.ColorringOpener;
import com.iflytek.voiceshow22.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Dialog and control paths mended where callers and declarations disagreed.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogFixesTest {
	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		MyApplication.getInstance().setActivityHelper(activity);
	}

	/** An upload shows progress without a timeout, then restarts it with a delay: it must expire. */
	@Test
	public void restartedTimeoutExpiresAfterItsDelay() {
		final int[] timedOut = { 0 };
		TimeoutProgressDialog dialog = new TimeoutProgressDialog(activity, -1);
		dialog.setTimeoutListener(new TimeoutProgressDialog.OnTimeoutListener() {
			@Override
			public void onTimeout(TimeoutProgressDialog d, int tag) {
				timedOut[0]++;
			}
		});
		dialog.show();
		dialog.restartTimeout(30000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(29000));
		assertEquals(0, timedOut[0]);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(1, timedOut[0]);
		assertFalse(dialog.isShowing());
	}

	static class Letters extends ArrayAdapter<String> implements SectionIndexer {
		Letters(Activity a, String[] items) {
			super(a, android.R.layout.simple_list_item_1, items);
		}

		@Override
		public Object[] getSections() {
			return null;
		}

		@Override
		public int getPositionForSection(int section) {
			for (int i = 0; i < getCount(); i++) {
				if (getItem(i).charAt(0) == section) {
					return i;
				}
			}
			return -1;
		}

		@Override
		public int getSectionForPosition(int position) {
			return 0;
		}
	}

	/** The contact screens give the side bar 28 rows; a touch on the last row picks its letter. */
	@Test
	public void sideBarTouchPicksTheRowUnderTheFinger() {
		char[] table = new char[28];
		table[0] = '\u2606';
		table[1] = '#';
		String[] names = new String[26];
		for (int i = 0; i < 26; i++) {
			table[i + 2] = (char) ('A' + i);
			names[i] = (char) ('A' + i) + "name";
		}
		ListView list = new ListView(activity);
		list.setAdapter(new Letters(activity, names));
		TextView shown = new TextView(activity);
		SideBar bar = new SideBar(activity);
		bar.setCharTable(table);
		bar.setListView(activity, list);
		bar.setTextView(shown);
		bar.layout(0, 0, 40, 540);

		long now = SystemClock.uptimeMillis();
		bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 530, 0));
		assertEquals("Z", shown.getText().toString());
	}

	/** Setting a made ring as colour ring: the confirm dialog names the ring. */
	@Test
	public void diyColorRingConfirmNamesTheRing() {
		new ColorringOpener().openColorringSet(activity, null, "雨天", false, null, true);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) d.findViewById(R.id.title)).getText().toString().contains("雨天"));
	}
}
