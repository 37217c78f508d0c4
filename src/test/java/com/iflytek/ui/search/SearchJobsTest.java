package com.iflytek.ui.search;

import static com.iflytek.TestSupport.await;
import static com.iflytek.TestSupport.bindPlayer;
import static com.iflytek.TestSupport.signInFromTheDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.TestSupport;
import com.iflytek.TestSupport.Condition;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.querysearchmatchword.SearchKey;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.UrlItem;
import com.iflytek.stubserver.StubServer;
import com.iflytek.ui.StartUpClientTransitActivity;
import com.iflytek.utility.KeyWordHistory;
import com.iflytek.voiceshow22.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The search jobs as a user runs them, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {
	private static StubServer server;

	@BeforeClass
	public static void startServer() throws IOException {
		server = TestSupport.startServer();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void pointTheAppAtTheServer() throws InterruptedException {
		pointTheAppAt(server);
	}

	/** Points the app at a server and sets up the device the jobs need. */
	public static void pointTheAppAt(StubServer server) throws InterruptedException {
		TestSupport.pointTheAppAt(server);
		// a device with a mounted card; the start screen measures the screen for the dialogs
		TestSupport.mountStorage();
		TestSupport.measureTheScreen();
	}

	public static ListView rows(Activity activity, int id) {
		return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
	}

	public static void awaitRows(final ListView list, final int count) throws InterruptedException {
		await(new Condition() {
			public boolean holds() {
				return list.getAdapter() != null && list.getAdapter().getCount() >= count;
			}
		});
	}

	static String likes(ListView list) {
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		return ((TextView) row.findViewById(R.id.enjoy_count)).getText().toString();
	}

	static SearchResultActivity openResults(Intent intent) {
		return Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
	}

	/**
	 * Typed text brings the server's suggestions, and a tap on one searches it; the search button
	 * opens the results; the word is then among the hot words (a tap searches it again) and in the
	 * history shown while typing.
	 */
	@Test
	public void typedWordSuggestsSearchesAndBecomesHot() throws Exception {
		TextSearchActivity activity = Robolectric.buildActivity(TextSearchActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		final AutoCompleteTextView edit = (AutoCompleteTextView) activity.findViewById(R.id.search_edit);
		edit.setText("love");
		await(new Condition() {
			public boolean holds() {
				return edit.getAdapter() != null && edit.getAdapter().getCount() > 0;
			}
		});
		assertEquals("Love Song", edit.getAdapter().getItem(0));
		// a tap on the first suggestion of the drop-down
		ListView dropDown = new ListView(activity);
		dropDown.setAdapter(edit.getAdapter());
		edit.getOnItemClickListener().onItemClick(dropDown, null, 0, 0);
		Intent suggested = shadowOf(activity).getNextStartedActivity();
		assertEquals("Love Song", ((SearchKey) suggested.getSerializableExtra("search_key")).mFmtedName);
		assertEquals(2, suggested.getIntExtra("from_type", -1));

		edit.setText("love");
		activity.findViewById(R.id.search_btn).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
		awaitRows(rows(openResults(next), R.id.search_list_view), 2);

		TextSearchActivity again = Robolectric.buildActivity(TextSearchActivity.class).setup().get();
		final ViewGroup words = (ViewGroup) again.findViewById(R.id.keywords_layout);
		await(new Condition() {
			public boolean holds() {
				return words.getChildCount() > 0;
			}
		});
		TextView hot = (TextView) ((ViewGroup) words.getChildAt(0)).getChildAt(0);
		assertEquals("love", hot.getText().toString());
		hot.performClick();
		Intent hotSearch = shadowOf(again).getNextStartedActivity();
		assertEquals("love", ((SearchKey) hotSearch.getSerializableExtra("search_key")).mFmtedName);
		assertEquals(0, hotSearch.getIntExtra("from_type", -1));

		// typing again lists the earlier search from the history
		((TextView) again.findViewById(R.id.search_edit)).setText("lo");
		final ListView history = (ListView) again.findViewById(R.id.history_text_listview);
		await(new Condition() {
			public boolean holds() {
				return history.getVisibility() == View.VISIBLE;
			}
		});
		List<Object> shown = new ArrayList<Object>();
		for (int i = 0; i < history.getAdapter().getCount(); i++) {
			shown.add(history.getAdapter().getItem(i));
		}
		assertTrue(shown.toString(), shown.contains("love"));
	}

	/** A kyclient:// search link, forwarded by the link screen, opens the results for its key. */
	@Test
	public void searchLinkOpensItsResults() throws Exception {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("kyclient://action=KYSearch&key=bird"));
		StartUpClientTransitActivity transit = Robolectric.buildActivity(StartUpClientTransitActivity.class, link).create().get();
		SearchResultActivity results = openResults(shadowOf(transit).getNextStartedActivity());
		assertFalse(results.isFinishing());
		ListView list = rows(results, R.id.search_list_view);
		awaitRows(list, 1);
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("清晨鸟鸣", ((TextView) row.findViewById(R.id.ringitem_title)).getText().toString());

		// a link with no query to read a key from closes the screen, as one without a key does
		assertTrue(openResults(new Intent(Intent.ACTION_VIEW, Uri.parse("KYSearch:bird"))).isFinishing());
	}

	/** A word searched before the stored history has loaded goes in front of it, and the history stays. */
	@Test
	public void aWordSearchedBeforeTheHistoryLoadsKeepsTheHistory() throws Exception {
		CacheForEverHelper.saveKeywordsHistory(new ArrayList<String>(Arrays.asList("bird")));
		// a fresh start: the history list is read in by a background task that has not run yet
		Field instance = KeyWordHistory.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		KeyWordHistory.getInstance().addKeyWord("love");
		assertEquals(Arrays.asList("love", "bird"), CacheForEverHelper.loadKeywordsHistory());
	}

	/** Results fill the list, a row plays, and a like asks for sign-in first and then reaches the server. */
	@Test
	public void resultsPlayAndLike() throws Exception {
		PlayerService player = bindPlayer();
		Intent intent = new Intent().putExtra("search_key", new SearchKey("love")).putExtra("from_type", 1);
		ListView list = rows(openResults(intent), R.id.search_list_view);
		awaitRows(list, 2);
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		row.findViewById(R.id.ringitem_play_btn).performClick();
		assertTrue(((UrlItem) player.getCurrentItem()).resolveUrl().startsWith(server.getBaseUrl() + "files/"));
		String before = likes(list);

		row.findViewById(R.id.ringitem_enjoy_image_container).performClick();
		signInFromTheDialog(server, "13900005555");
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		ListView fresh = rows(openResults(intent), R.id.search_list_view);
		awaitRows(fresh, 2);
		assertEquals(Integer.parseInt(before) + 1, Integer.parseInt(likes(fresh)));
	}

	/** A search in ringtone-setting mode lists rings to set; "set" on a row downloads it, makes it the ringtone and hands it back through the search screen. */
	@Test
	public void settingSearchSetsTheRingtone() throws Exception {
		Bundle mode = new Bundle();
		mode.putBoolean(TextSearchLabelFragment.KEY_IS_FROM_SET_RINGTINE_SEARCH, true);
		mode.putInt(TextSearchLabelFragment.KEY_SETTYPE, 1);
		final TextSearchActivity search = Robolectric.buildActivity(TextSearchActivity.class,
				new Intent().putExtra(TextSearchActivity.SETRINGTONE_SEARCHKEY, mode)).setup().get();
		((TextView) search.findViewById(R.id.search_edit)).setText("love");
		search.findViewById(R.id.search_btn).performClick();
		Intent intent = shadowOf(search).getNextStartedActivity();
		final SearchResultForSettingActivity activity = Robolectric.buildActivity(SearchResultForSettingActivity.class, intent).setup().get();
		ListView list = rows(activity, R.id.search_list_view);
		awaitRows(list, 2);
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		row.findViewById(R.id.select).performClick();
		await(new Condition() {
			public boolean holds() {
				return activity.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		String path = shadowOf(activity).getResultIntent().getStringExtra("setting_ring_path");
		assertTrue(new File(path).length() > 0);
		assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));

		// the picked ring goes back to the screen that opened the search
		shadowOf(search).receiveResult(intent, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
		assertTrue(search.isFinishing());
		assertEquals(path, shadowOf(search).getResultIntent().getStringExtra("setting_ring_path"));
	}
}
