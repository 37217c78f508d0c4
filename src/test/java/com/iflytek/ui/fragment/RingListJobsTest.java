package com.iflytek.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.TestSupport;
import com.iflytek.TestSupport.Condition;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.dialog.LikeRingSuccessDialog;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult.RingResItem;
import com.iflytek.http.protocol.rank.RankTopResResult;
import com.iflytek.stubserver.StubServer;
import com.iflytek.ui.AppConfigManager;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserWorkActivity;
import com.iflytek.ui.act.ColumnDetailActivity;
import com.iflytek.ui.act.ColumnListActivity;
import com.iflytek.ui.act.RankTopDetailActivity;
import com.iflytek.ui.helper.PlayerHelper;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.voiceshow22.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The ring lists of the home tabs (精选, 排行, 分类) and their pushed screens, walked as a user
 * would against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class RingListJobsTest {
	private static StubServer server;
	/** Rings in category c1 and in the whole catalogue. */
	private static int c1Rings, all;

	/**
	 * The server's catalogue with 21 more rings in category c1 and 5 more columns in channel ch1,
	 * so that the ring list has a second page and the channel a "more" button.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		Path tmp = Files.createTempDirectory("ringlist");
		File dir = new File(tmp.toFile(), "stubs/server");
		new File(dir, "data").mkdirs();
		Files.createSymbolicLink(new File(dir, "files").toPath(), new File("stubs/server/files").getAbsoluteFile().toPath());
		Files.createSymbolicLink(tmp.resolve("src"), new File("src").getAbsoluteFile().toPath());
		JSONObject cat = JSON.parseObject(new String(Files.readAllBytes(new File("stubs/server/data/catalogue.json").toPath()),
				StandardCharsets.UTF_8));
		JSONArray rings = cat.getJSONArray("rings");
		for (int i = 0; i < 21; i++) {
			JSONObject ring = (JSONObject) rings.getJSONObject(1).clone();
			ring.put("id", "p" + i);
			ring.put("title", "page ring " + i);
			rings.add(ring);
		}
		for (int i = 0; i < 5; i++) {
			JSONObject column = (JSONObject) cat.getJSONArray("columns").getJSONObject(0).clone();
			column.put("id", "x" + i);
			cat.getJSONArray("columns").add(column);
			cat.getJSONArray("channels").getJSONObject(0).getJSONArray("_cols").add("x" + i);
		}
		for (int i = 0; i < rings.size(); i++) {
			c1Rings += rings.getJSONObject(i).getJSONArray("_cats").contains("c1") ? 1 : 0;
		}
		all = rings.size();
		Files.write(new File(dir, "data/catalogue.json").toPath(), cat.toJSONString().getBytes(StandardCharsets.UTF_8));
		server = new StubServer(0, null, dir).start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/**
	 * Server address, signed out, a mounted card without the rings saved by an earlier test (the
	 * app plays saved rings from files, which Robolectric's media player does not play), and the
	 * player service as MyApplication binds it.
	 */
	@Before
	public void setUp() throws InterruptedException {
		TestSupport.pointTheAppAt(server);
		AppConfigManager.getInstance().getConfigInfo().setAccountInfo(null);
		TestSupport.mountStorage();
		StoragePaths.getInstance().deleteRecursive(new File(StoragePaths.rootPath));
		TestSupport.bindPlayer();
	}

	static void await(Condition c) throws InterruptedException {
		TestSupport.await(c, 600, 20, 20);
	}

	/** Waits for a list to hold that many rows, or any rows for -1. */
	static void awaitRows(final AbsListView list, final int rows) throws InterruptedException {
		await(new Condition() {
			public boolean holds() {
				return list.getAdapter() != null && (rows < 0 ? items(list).getCount() > 0 : items(list).getCount() == rows);
			}
		});
	}

	static ListAdapter items(AbsListView list) {
		ListAdapter adapter = (ListAdapter) list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** The shown view of a list's data row, the list scrolled to it first. */
	static View row(AbsListView list, int position) throws InterruptedException {
		int headers = list.getAdapter() instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) list.getAdapter()).getHeadersCount() : 0;
		list.setSelection(headers + position);
		await(new Condition() {
			public boolean holds() {
				return !list.isLayoutRequested();
			}
		});
		return list.getChildAt(headers + position - list.getFirstVisiblePosition());
	}

	/** Whether a screen has sent that many requests through its own Volley queue and has each answered. */
	static boolean answered(Object screen, int sent) {
		try {
			Field own = screen.getClass().getDeclaredField("mRequestQueue");
			Field count = RequestQueue.class.getDeclaredField("mSequenceGenerator");
			Field open = RequestQueue.class.getDeclaredField("mCurrentRequests");
			own.setAccessible(true);
			count.setAccessible(true);
			open.setAccessible(true);
			RequestQueue queue = (RequestQueue) own.get(screen);
			Set<?> pending = (Set<?>) open.get(queue);
			synchronized (pending) {
				return ((AtomicInteger) count.get(queue)).get() >= sent && pending.isEmpty();
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static void click(AbsListView list, int position, int id) throws InterruptedException {
		row(list, position).findViewById(id).performClick();
		await(new Condition() {
			public boolean holds() {
				return !list.isLayoutRequested();
			}
		});
	}

	static void clickText(Dialog dialog, String text) {
		ArrayList<View> found = new ArrayList<View>();
		dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	static HomeTabFragmentActivity home(String tab) throws InterruptedException {
		HomeTabFragmentActivity home = Robolectric.buildActivity(HomeTabFragmentActivity.class).setup().get();
		// The splash records the screen size that the dialogs read.
		MyApplication.getInstance().getActivityHelper(home);
		int index = 0;
		while (!tab.equals(MyApplication.tabConfigs.get(index).tabId)) {
			index++;
		}
		home.findViewById(R.id.home_tab_bar).findViewWithTag(Integer.valueOf(index)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The 精选 tab once its category tabs came (they bring their own list pages). */
	static TaoRingTabFragment featured() throws InterruptedException {
		final TaoRingTabFragment tao = (TaoRingTabFragment) home("jingxuan").getSupportFragmentManager().findFragmentByTag("jingxuan");
		await(new Condition() {
			public boolean holds() {
				return "自然".equals(((TextView) tao.getView().findViewById(R.id.homepage_tab0)).getText().toString());
			}
		});
		return tao;
	}

	/** The dialog that sets a downloaded ring, once the download is done. */
	static Dialog ringSetDialog() throws InterruptedException {
		await(new Condition() {
			public boolean holds() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && d.findViewById(R.id.set_ring_layout) != null;
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	/** Signs in through the dialog the screen opened, with the code the server sent. */
	static void signIn(String phone) throws InterruptedException {
		Dialog found = null;
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			found = shown.findViewById(R.id.input_caller_numedit) != null ? shown : found;
		}
		final Dialog d = found;
		((TextView) d.findViewById(R.id.input_caller_numedit)).setText(phone);
		d.findViewById(R.id.dlg_ok).performClick();
		await(new Condition() {
			public boolean holds() {
				return d.findViewById(R.id.input_caller_codeedit_layout).getVisibility() == View.VISIBLE;
			}
		});
		((TextView) d.findViewById(R.id.input_caller_codeedit)).setText(server.getSmsCode(phone));
		d.findViewById(R.id.dlg_ok).performClick();
		await(new Condition() {
			public boolean holds() {
				return !d.isShowing();
			}
		});
	}

	/** 精选: category tabs, a category's list and its next page, play, download and set as ringtone. */
	@Test
	public void featuredListPagesPlaysAndSetsTheRingtone() throws Exception {
		TaoRingTabFragment tao = featured();
		final PullToRefreshListView pull = tao.mRefreshViewPagers[0];
		final AbsListView list = pull.getRefreshableView();
		awaitRows(list, 20);
		assertEquals("流行", ((TextView) tao.getView().findViewById(R.id.homepage_tab1)).getText().toString());

		// Pulling up appends the second page.
		tao.onPullUpToRefresh(pull);
		awaitRows(list, c1Rings);
		assertEquals("清晨鸟鸣", ((RingResItem) items(list).getItem(0)).getTitle());

		row(list, 2).findViewById(R.id.ringitem_title_layout).performClick();
		assertTrue(PlayerHelper.isPlaying());

		click(list, 2, R.id.work_set_localring);
		ringSetDialog().findViewById(R.id.set_ring_layout).performClick();
		assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(tao.getActivity(), RingtoneManager.TYPE_RINGTONE));

		// 本地铃声 lists the downloaded ring under its name and singer.
		RingResItem downloaded = (RingResItem) items(list).getItem(2);
		AbsListView local = (AbsListView) Robolectric.buildActivity(UserWorkActivity.class, new Intent().putExtra("type", 2))
				.setup().get().findViewById(R.id.base_pulllist);
		awaitRows(local, 1);
		View shown = local.getAdapter().getView(0, null, local);
		assertEquals(downloaded.getTitle(), ((TextView) shown.findViewById(R.id.ringitem_title)).getText().toString());
		assertEquals(downloaded.mSinger, ((TextView) shown.findViewById(R.id.ringitem_singer)).getText().toString());
	}

	/** 精选: like asks for sign-in first; the colour ring then meets the server's unpaid answer. */
	@Test
	public void featuredLikeSignsInFirstAndColourRingIsRefusedUnpaid() throws Exception {
		TaoRingTabFragment tao = featured();
		final AbsListView list = tao.mRefreshViewPagers[0].getRefreshableView();
		awaitRows(list, 20);
		click(list, 0, R.id.ringitem_title_layout);
		click(list, 0, R.id.work_store_ring);
		signIn("13900007001");
		// The server's yes brings the liked dialog.
		await(new Condition() {
			public boolean holds() {
				return ShadowDialog.getLatestDialog() instanceof LikeRingSuccessDialog;
			}
		});

		// The adapter hides the colour ring button; its listener is still set on the open row.
		click(list, 0, R.id.work_set_colorring);
		await(new Condition() {
			public boolean holds() {
				return ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok) != null;
			}
		});
		clickText(ShadowDialog.getLatestDialog(), "确认开通");
		await(new Condition() {
			public boolean holds() {
				return "not a ring user".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** 排行: a chart opens its rings, pulling up adds the next page; like signs in first, then counts. */
	@Test
	public void rankTopDetailPagesAndLikesAfterSignIn() throws Exception {
		HomeTabFragmentActivity home = home("paihang");
		AbsListView charts = ((PullToRefreshListView) home.findViewById(R.id.rank_top_lv)).getRefreshableView();
		awaitRows(charts, -1);
		// The app keeps a chart's first page across starts; other tests in this JVM may have kept one.
		CacheForEverHelper.remove("key_ranktop_res_t2");
		click(charts, 1, R.id.rank_top_item_base_layout);
		RankTopDetailActivity detail = next(home, RankTopDetailActivity.class);
		final RankTopDetailFragment fragment = (RankTopDetailFragment) detail.getSupportFragmentManager().getFragments().get(0);
		PullToRefreshListView pull = (PullToRefreshListView) detail.findViewById(R.id.list_view);
		AbsListView list = pull.getRefreshableView();
		awaitRows(list, 20);
		// It asks for the first page twice, at once and again once its cache is read: pulling up
		// before the second answer came would have that answer take the next page away again.
		await(new Condition() {
			public boolean holds() {
				return answered(fragment, 2);
			}
		});
		fragment.onPullUpToRefresh(pull);
		awaitRows(list, all);

		final String id = fragment.mRingResult.mResItems.get(3).getId();
		final int likes = fragment.mRingResult.mResItems.get(3).getLikeCount();
		click(list, 3, R.id.ringitem_title_inner_layout);
		click(list, 3, R.id.work_store_ring);
		signIn("13900007002");

		// The server counted it: the chart as fetched again shows one like more.
		final RankTopResResult before = fragment.mRingResult;
		fragment.onPullDownToRefresh(pull);
		await(new Condition() {
			public boolean holds() {
				for (RingResItem ring : fragment.mRingResult.mResItems) {
					if (fragment.mRingResult != before && ring.getId().equals(id) && ring.getLikeCount() == likes + 1) {
						return true;
					}
				}
				return false;
			}
		});
	}

	/** 分类: a column opens its rings, one is saved as SMS tone and liked; "more" opens the column grid. */
	@Test
	public void categoryColumnsOpenTheirRingsAndGrid() throws Exception {
		HomeTabFragmentActivity home = home("fenlei");
		AbsListView channels = ((PullToRefreshListView) home.findViewById(R.id.listview)).getRefreshableView();
		awaitRows(channels, -1);
		click(channels, 0, R.id.icon1);
		ColumnDetailActivity column = next(home, ColumnDetailActivity.class);
		AbsListView list = ((PullToRefreshListView) column.findViewById(R.id.list_view)).getRefreshableView();
		awaitRows(list, -1);
		click(list, 1, R.id.ringitem_title_inner_layout);

		// Like asks for sign-in; tapped again, the server's yes brings the liked dialog.
		click(list, 1, R.id.work_store_ring);
		signIn("13900007003");
		click(list, 1, R.id.work_store_ring);
		await(new Condition() {
			public boolean holds() {
				return ShadowDialog.getLatestDialog() instanceof LikeRingSuccessDialog;
			}
		});

		click(list, 1, R.id.work_set_localring);
		ringSetDialog().findViewById(R.id.set_sms_layout).performClick();
		assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(column, RingtoneManager.TYPE_NOTIFICATION));

		click(channels, 0, R.id.title_layout);
		ColumnListActivity grid = next(home, ColumnListActivity.class);
		AbsListView columns = ((PullToRefreshGridView) grid.findViewById(R.id.gridview)).getRefreshableView();
		awaitRows(columns, -1);
		click(columns, 0, R.id.icon_cover);
		next(grid, ColumnDetailActivity.class);
	}
}
