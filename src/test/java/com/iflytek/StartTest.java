package com.iflytek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.control.dialog.UpdateDialog;
import com.iflytek.stubserver.StubServer;
import com.iflytek.ui.AppConfigManager;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.SmsInboxWatcher;
import com.iflytek.voiceshow22.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;


/**
 * The start as the launcher runs it (AppStart, with the server on a port of its own): splash,
 * copycat tip answered, config from the server, home with its tabs filled from the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppStart.LenientFileObserver.class)
public class StartTest {

	@Test
	public void theStartReachesHomeWithItsTabsFilledFromTheServer() throws Exception {
		StubServer server = TestSupport.startServer();
		try {
			HomeTabFragmentActivity home = AppStart.openHome(server, false).get();
			assertFalse(AppConfigManager.getInstance().getConfigInfo().getUid().isEmpty());
			// the splash's watch for the login code's SMS ends as home opens
			assertTrue(shadowOf(home.getContentResolver()).getContentObservers(SmsInboxWatcher.SMS_URI).isEmpty());

			// 精选: the server's categories as pages, the first one's rings listed.
			View screen = home.getWindow().getDecorView();
			assertTrue(showsSoon(screen, "自然"));
			assertTrue(showsSoon(screen, "清晨鸟鸣"));

			ViewGroup tabs = (ViewGroup) home.findViewById(R.id.home_tab_bar);
			for (int i = 0; i < tabs.getChildCount(); i++) {
				if ("paihang".equals(MyApplication.tabConfigs.get(i).tabId)) {
					tabs.getChildAt(i).performClick();
				}
			}
			// 排行: one row for each of the server's three charts, with its first ring.
			assertTrue(showsSoon(screen, "1  Love Song"));
			ListView charts = ((PullToRefreshListView) home.findViewById(R.id.rank_top_lv)).getRefreshableView();
			assertEquals(3, ((HeaderViewListAdapter) charts.getAdapter()).getWrappedAdapter().getCount());
		} finally {
			server.stop();
		}
	}

	@Test
	public void anUpdateTheServerOffersIsPromptedAndLaterStillGoesHome() throws Exception {
		StubServer.setLatestVersion("9.0");
		StubServer server = TestSupport.startServer();
		try {
			// openHome answers the prompt with "later" and fails unless home opens after it.
			AppStart.openHome(server, false);
			boolean prompted = false;
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				prompted |= dialog instanceof UpdateDialog;
			}
			assertTrue(prompted);
		} finally {
			StubServer.setLatestVersion(null);
			server.stop();
		}
	}

	/** Leaving home arms the usage reminder with the server's interval; its alarm posts the server's text; home shown again cancels it. */
	@Test
	public void leavingHomeArmsTheReminderWhoseAlarmPostsTheServersText() throws Exception {
		StubServer server = TestSupport.startServer();
		try {
			ActivityController<HomeTabFragmentActivity> home = AppStart.openHome(server, false);
			home.pause().stop();
			AppStart.run(500);
			AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
			ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
			assertEquals(86400000L, alarm.getTriggerAtMs() - System.currentTimeMillis(), 5000L);

			alarm.operation.send();
			AppStart.run(500);
			NotificationManager notes = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
			Notification reminder = shadowOf(notes).getNotification(4);
			assertEquals("新铃声上线了，来听听吧", shadowOf(reminder).getContentText().toString());

			home.start().resume();
			AppStart.run(500);
			assertNull(shadowOf(alarms).getNextScheduledAlarm());
		} finally {
			server.stop();
		}
	}

	private static boolean showsSoon(View view, String text) throws Exception {
		for (int i = 0; i < 100 && !shows(view, text); i++) {
			AppStart.run(100);
		}
		return shows(view, text);
	}

	private static boolean shows(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
