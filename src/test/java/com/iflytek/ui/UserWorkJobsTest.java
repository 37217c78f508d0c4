package com.iflytek.ui;

import static com.iflytek.TestSupport.await;
import static com.iflytek.ui.search.SearchJobsTest.awaitRows;
import static com.iflytek.ui.search.SearchJobsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.TestSupport;
import com.iflytek.TestSupport.Condition;
import com.iflytek.control.dialog.CallerInputDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.RequestListener;
import com.iflytek.http.protocol.setorcancellike.SetOrCancelLikeProtocol;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalPlayableItem;
import com.iflytek.player.item.UrlItem;
import com.iflytek.stubserver.StubServer;
import com.iflytek.ui.act.HuoDongActivity;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.ui.search.SearchJobsTest;
import com.iflytek.ui.viewentity.BaseBLIViewEntity;
import com.iflytek.voiceshow22.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** The user's own pages (stored rings, downloaded files) and the server's web pages. */
@RunWith(RobolectricTestRunner.class)
public class UserWorkJobsTest {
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
		SearchJobsTest.pointTheAppAt(server);
	}

	private static Activity open(Intent intent) {
		return Robolectric.buildActivity(UserWorkActivity.class, intent).setup().get();
	}

	/** A liked ring is listed among the stored rings and plays; un-storing it asks first, then drops it here and on the server. */
	@Test
	public void storedRingsListPlayAndUnstore() throws Exception {
		PlayerService player = TestSupport.bindPlayer();
		Intent intent = new Intent().putExtra("isme", true).putExtra("type", 3).putExtra("isstorepage", true);
		// signed out, one's own page closes at once
		assertTrue(Robolectric.buildActivity(UserWorkActivity.class, intent).create().get().isFinishing());

		Activity some = Robolectric.buildActivity(Activity.class).setup().get();
		CallerInputDialog.notFinishedCaller = null;
		new CallerInputDialog(some, 0, null).show();
		TestSupport.signInFromTheDialog(server, "13900006666");
		final BaseResult[] liked = new BaseResult[1];
		RequestListener listener = new RequestListener() {
			public void onHttpRequestCompleted(BaseResult result, int requestCode) {
				liked[0] = result;
			}

			public void onHttpRequestError(int errorCode, int requestCode, String errorString) {
			}
		};
		SetOrCancelLikeProtocol like = new SetOrCancelLikeProtocol(AppConfigManager.getInstance().getConfigInfo().getUserId(), "r03", "5", true);
		RequestFactory.create(like, listener, like.getParams(), some);
		await(new Condition() {
			public boolean holds() {
				return liked[0] != null;
			}
		});

		final ListView list = rows(open(intent), R.id.base_pulllist);
		awaitRows(list, 1);
		final int before = list.getAdapter().getCount();
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("Love Song", ((TextView) row.findViewById(R.id.ringitem_title)).getText().toString());
		// the server's count: r03's 80 likes in the catalogue and this one
		assertEquals("81", ((TextView) row.findViewById(R.id.enjoy_count)).getText().toString());
		row.findViewById(R.id.ringitem_play_btn).performClick();
		assertTrue(((UrlItem) player.getCurrentItem()).resolveUrl().startsWith(server.getBaseUrl() + "files/"));
		row.findViewById(R.id.ringitem_enjoy_image_container).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
		await(new Condition() {
			public boolean holds() {
				return list.getAdapter().getCount() == before - 1;
			}
		});
	}

	/** A downloaded ring is listed, plays from its file, and is deleted with its file; the others stay. */
	@Test
	public void downloadedRingsPlayAndDelete() throws Exception {
		PlayerService player = TestSupport.bindPlayer();
		File dir = new File(StoragePaths.getInstance().getRingDir());
		// without the rings that earlier tests saved
		StoragePaths.getInstance().deleteRecursive(dir);
		dir.mkdirs();
		// named as a download from a ring list names its file
		final File ring = new File(dir, BaseBLIViewEntity.getRingTitle("Love Song", "Ann", "ring3.mp3"));
		Files.copy(new File("stubs/server/files/ring3.mp3").toPath(), ring.toPath());
		Files.copy(ring.toPath(), new File(dir, BaseBLIViewEntity.getRingTitle("Love Story", "Eve", "ring7.mp3")).toPath());
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ring.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));

		Activity activity = open(new Intent().putExtra("type", 2));
		final ListView list = (ListView) activity.findViewById(R.id.base_pulllist);
		awaitRows(list, 2);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Love Song", ((TextView) row.findViewById(R.id.ringitem_title)).getText().toString());
		assertEquals("Ann", ((TextView) row.findViewById(R.id.ringitem_singer)).getText().toString());
		row.findViewById(R.id.ringitem_play_btn).performClick();
		assertTrue(player.getCurrentItem() instanceof LocalPlayableItem);
		// the file is opened off the main thread
		await(new Condition() {
			public boolean holds() {
				return player.getState() == PlayState.PLAYING;
			}
		});

		row.findViewById(R.id.work_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ring.exists());
		assertEquals(1, list.getAdapter().getCount());
		row = list.getAdapter().getView(0, null, list);
		assertEquals("Love Story", ((TextView) row.findViewById(R.id.ringitem_title)).getText().toString());
	}

	/** A ring file whose name ends in a short tail after the app's label is listed by its name, with no singer. */
	@Test
	public void downloadedRingWithAShortNameTailIsListed() throws Exception {
		File dir = new File(StoragePaths.getInstance().getRingDir());
		StoragePaths.getInstance().deleteRecursive(dir);
		dir.mkdirs();
		Files.copy(new File("stubs/server/files/ring1.mp3").toPath(),
				new File(dir, "bird_" + MyApplication.appLabel + "_r1.mp3").toPath());

		ListView list = (ListView) open(new Intent().putExtra("type", 2)).findViewById(R.id.base_pulllist);
		awaitRows(list, 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("bird", ((TextView) row.findViewById(R.id.ringitem_title)).getText().toString());
		assertEquals("", ((TextView) row.findViewById(R.id.ringitem_singer)).getText().toString());
	}

	private static WebView webViewOf(Activity activity) {
		ViewGroup layout = (ViewGroup) activity.findViewById(R.id.webview_layout);
		for (int i = 0; i < layout.getChildCount(); i++) {
			if (layout.getChildAt(i) instanceof WebView) {
				return (WebView) layout.getChildAt(i);
			}
		}
		throw new AssertionError("no web view");
	}

	private static String title(ListView list, int row) {
		View view = list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list);
		return ((TextView) view.findViewById(R.id.push_title)).getText().toString();
	}

	/** The push list shows the server's messages; its event opens the server's page, whose script can open a ring's detail; its web page opens in the app. */
	@Test
	public void pushListOpensTheServersPages() throws Exception {
		Activity pushes = Robolectric.buildActivity(KuRingRecommendActivity.class).setup().get();
		ListView list = rows(pushes, R.id.base_pulllist);
		awaitRows(list, 3);
		assertEquals("赚金币", title(list, 0));
		assertEquals("常见问题", title(list, 1));
		assertEquals("新铃声上线", title(list, 2));

		String event = server.getBaseUrl() + "web/goldcoin_earn.html";
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
		Activity huodong = Robolectric.buildActivity(HuoDongActivity.class, shadowOf(pushes).getNextStartedActivity()).setup().get();
		WebView web = webViewOf(huodong);
		assertEquals(event, shadowOf(web).getLastLoadedUrl());
		Object page = shadowOf(web).getJavascriptInterface("KuYinExt");
		page.getClass().getMethod("setRing", String.class).invoke(page, "r03");
		Intent detail = shadowOf(huodong).getNextStartedActivity();
		assertEquals(RingDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("r03", detail.getStringExtra("workid"));

		String faq = server.getBaseUrl() + "web/faq.html";
		list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).performClick();
		Activity web2 = Robolectric.buildActivity(WebActivity.class, shadowOf(pushes).getNextStartedActivity()).setup().get();
		assertEquals(faq, shadowOf(webViewOf(web2)).getLastLoadedUrl());
	}
}
