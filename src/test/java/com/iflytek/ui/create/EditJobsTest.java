package com.iflytek.ui.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.TestSupport;
import com.iflytek.TestSupport.Condition;
import com.iflytek.control.dialog.CallerInputDialog;
import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.RequestListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querymyringwork.QueryMyRingWorkProtocol;
import com.iflytek.http.protocol.queryuseractivity.QueryUserActivityResult;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalPlayableItem;
import com.iflytek.player.item.MultiPcmItem;
import com.iflytek.stubserver.StubServer;
import com.iflytek.ui.AppConfigManager;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.AudioInfo;
import com.iflytek.voiceshow22.R;

import java.io.File;
import java.nio.ByteBuffer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The edit tab of the home screen: pick a song, move the selection, cut and save it, and the prompt on leaving. */
@RunWith(RobolectricTestRunner.class)
public class EditJobsTest {
	private static final String SONG = new File("src/test/data/sine_fade.mp3").getAbsolutePath();
	private static StubServer server;
	private HomeTabFragmentActivity home;
	private LocalMusicEditFragment edit;

	@BeforeClass
	public static void startServer() throws Exception {
		server = TestSupport.startServer();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void openTheEditTab() throws Exception {
		TestSupport.pointTheAppAt(server);
		// the device: songs on its card, the player service bound
		TestSupport.putSongsOnTheCard();
		TestSupport.offerPlayer();
		CallerInputDialog.notFinishedCaller = null; // a fresh process
		home = Robolectric.buildActivity(HomeTabFragmentActivity.class).setup().get();
		MyApplication.getInstance().getActivityHelper(home); // as the splash screen does
		tab("jianji").performClick();
		edit = (LocalMusicEditFragment) home.getSupportFragmentManager().findFragmentByTag("jianji");

		// 选择歌曲 opens the song list; a tap on the song loads its frames and hands it back.
		edit.getView().findViewById(R.id.select_song).performClick();
		Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
		final Activity list = Robolectric.buildActivity(LocalMusicActivity.class, pick).setup().get();
		final ListView songs = (ListView) list.findViewById(R.id.local_music_list);
		await(new Condition() {
			public boolean holds() {
				return songs.getChildCount() == 3;
			}
		});
		for (int i = 0; i < 3; i++) {
			View row = songs.getChildAt(i);
			if ("sine".equals(((TextView) row).getText().toString())) {
				tap(songs, row.getLeft() + row.getWidth() / 2, row.getTop() + row.getHeight() / 2);
			}
		}
		await(new Condition() {
			public boolean holds() {
				return list.isFinishing();
			}
		});
		Intent result = shadowOf(list).getResultIntent();
		shadowOf(home).receiveResult(pick, shadowOf(list).getResultCode(), result);
		// the media player knows the song's length
		String song = ((AudioInfo) result.getSerializableExtra("audioinfo")).mPath;
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(1000, 0));
		await(new Condition() {
			public boolean holds() {
				return edit.mDecodeSuccess;
			}
		});
	}

	private View tab(String id) {
		ViewGroup bar = (ViewGroup) home.findViewById(R.id.home_tab_bar);
		for (int i = 0; i < bar.getChildCount(); i++) {
			if (id.equals(MyApplication.tabConfigs.get(i).tabId)) {
				return bar.getChildAt(i);
			}
		}
		throw new AssertionError(id);
	}

	private static void await(Condition c) throws InterruptedException {
		TestSupport.await(c, 500, 20, 100);
	}

	private String text(int id) {
		return ((TextView) edit.getView().findViewById(id)).getText().toString();
	}

	private static void drag(View v, float dx) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, dx, 0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, dx, 0, 0));
	}

	private static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static Object send(BaseProtocol protocol) throws InterruptedException {
		final Object[] box = new Object[1];
		RequestListener listener = new RequestListener() {
			public void onHttpRequestError(int errorCode, int requestCode, String errorString) {
				box[0] = "error " + errorCode;
			}

			public void onHttpRequestCompleted(BaseResult result, int requestCode) {
				box[0] = result;
			}
		};
		RequestFactory.create(protocol, listener, protocol.getParams(), MyApplication.getInstance());
		await(new Condition() {
			public boolean holds() {
				return box[0] != null;
			}
		});
		return box[0];
	}

	/** 保存: the cut (with its effects) is written into the ring folder; returns the new file. */
	private File save() throws Exception {
		File dir = new File(StoragePaths.getInstance().getRingDir());
		int before = dir.exists() ? dir.list().length : 0;
		edit.getView().findViewById(R.id.save).performClick();
		await(new Condition() {
			public boolean holds() {
				return edit.mIsWorkSaved;
			}
		});
		File[] rings = dir.listFiles();
		assertEquals(before + 1, rings.length);
		File newest = rings[0];
		for (File f : rings) {
			newest = f.lastModified() > newest.lastModified() ? f : newest;
		}
		return newest;
	}

	/** The song's waveform and length show; dragging the end marker shortens the selection; 保存 writes the cut into the ring folder. */
	@Test
	public void cutsTheSelectionAndSavesItAsARing() throws Exception {
		assertEquals("sine", text(R.id.song));
		String whole = text(R.id.select_time);
		assertTrue(whole, whole.startsWith("已选"));
		int end = edit.mEndPos, dx = (end - edit.mStartPos) / 2;
		drag(edit.getView().findViewById(R.id.endmarker), -dx);
		assertEquals(end - dx, edit.mEndPos);
		// 试听: the selection plays from the original song; a second tap stops it
		final PlayerService player = edit.getPlayer();
		edit.getView().findViewById(R.id.play).performClick();
		await(new Condition() {
			public boolean holds() {
				return player.getState() == PlayState.PLAYING;
			}
		});
		assertTrue(player.getCurrentItem() instanceof LocalPlayableItem);
		edit.getView().findViewById(R.id.play).performClick();
		assertFalse(PlayState.PLAYING == player.getState());

		File ring = save();
		assertTrue(ring.getName().endsWith(".mp3"));
		assertTrue(ring.length() > 0 && ring.length() < new File(SONG).length() * 3 / 4);
		assertTrue(ShadowToast.getTextOfLatestToast().contains(StoragePaths.getInstance().getRingDir()));
	}

	/** 音效: an effect picked in the popup is previewed, and applied when saving: the cut PCM goes through the equalizer and is encoded to AAC. */
	@Test
	public void savesTheCutWithAnEffectAsAac() throws Exception {
		// the device's AAC encoder: takes 1024 bytes at a time (less than the app's 4096-byte chunks)
		// and hands the samples on as the encoded frame
		ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(1024, 8192,
				new ShadowMediaCodec.CodecConfig.Codec() {
					public void process(ByteBuffer in, ByteBuffer out) {
						out.put(in);
					}
				}));
		edit.getView().findViewById(R.id.audio).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		shadowOf(Looper.getMainLooper()).idle();
		View effects = popup.getContentView().findViewById(R.id.audio_listview);
		View first = ((ViewGroup) effects).getChildAt(0);
		int[] at = new int[2];
		first.getLocationOnScreen(at); // the list hit-tests the tap's screen position
		tap(effects, at[0] + first.getWidth() / 2, at[1] + first.getHeight() / 2);
		// the selection is heard with the effect, from the decoded PCM
		await(new Condition() {
			public boolean holds() {
				return edit.getPlayer().getCurrentItem() instanceof MultiPcmItem
						&& edit.getPlayer().getState() == PlayState.PLAYING;
			}
		});
		File ring = save();
		assertTrue(ring.getName().endsWith(".aac"));
		assertTrue(ring.length() > new File(SONG).length());
		// each of the cut's PCM bytes is in a frame of the file
		assertTrue(ring.length() > new File(edit.mFadeAndEqPcmPath).length());
	}

	/** 设置 → 来电铃声: the cut becomes the phone's ringtone. */
	@Test
	public void setsTheCutAsTheRingtone() throws Exception {
		Dialog options = openSetOptions();
		assertNull(RingtoneManager.getActualDefaultRingtoneUri(home, RingtoneManager.TYPE_RINGTONE));
		options.findViewById(R.id.set_ringtone_btn).performClick();
		await(new Condition() {
			public boolean holds() {
				return edit.mIsWorkSaved;
			}
		});
		assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(home, RingtoneManager.TYPE_RINGTONE));
	}

	/** 设置: the cut is made and the options dialog (ringtone, alarm, SMS, save as work) opens. */
	private Dialog openSetOptions() throws InterruptedException {
		edit.getView().findViewById(R.id.set).performClick();
		await(new Condition() {
			public boolean holds() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && d.findViewById(R.id.only_save_btn) != null;
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	/** 设置 → 保存作品, signing in on the way: the cut is uploaded and saved as the user's work, which the server then lists. */
	@Test
	public void savesTheCutAsAWorkOnTheServer() throws Exception {
		openSetOptions().findViewById(R.id.only_save_btn).performClick();
		final Dialog save = ShadowDialog.getLatestDialog();
		((TextView) save.findViewById(R.id.edit_work_name)).setText("我的铃声");
		save.findViewById(R.id.dlg_ok).performClick();
		final String phone = "13900004444";
		Dialog login = ShadowDialog.getLatestDialog();
		((TextView) login.findViewById(R.id.input_caller_numedit)).setText(phone);
		login.findViewById(R.id.dlg_ok).performClick();
		await(new Condition() {
			public boolean holds() {
				return phone.equals(CallerInputDialog.notFinishedCaller);
			}
		});
		((TextView) login.findViewById(R.id.input_caller_codeedit)).setText(server.getSmsCode(phone));
		login.findViewById(R.id.dlg_ok).performClick();
		await(new Condition() {
			public boolean holds() {
				return edit.mIsWorkSaved;
			}
		});
		ConfigInfo config = AppConfigManager.getInstance().getConfigInfo();
		QueryMyRingWorkProtocol works = new QueryMyRingWorkProtocol(config.getUserId(), "1", "0");
		works.setPage(0);
		QueryUserActivityResult result = (QueryUserActivityResult) send(works);
		assertEquals(1, result.getDymList().size());
		assertEquals("我的铃声", result.getDymList().get(0).mName);
	}

	/** Leaving the tab with an unsaved edit asks first; 确定 drops the edit and switches. */
	@Test
	public void leavingWithAnUnsavedEditAsks() throws Exception {
		tab("wode").performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		assertTrue(edit.isVisible());
		ask.findViewById(R.id.dlg_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(edit.isVisible());
		assertNull(MyApplication.getInstance().getSoundFile());
		assertEquals("", text(R.id.song));
	}
}
