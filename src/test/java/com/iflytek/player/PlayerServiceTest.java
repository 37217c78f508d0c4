package com.iflytek.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;

import com.iflytek.TestSupport;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.player.item.LocalPlayableItem;
import com.iflytek.player.item.UrlItem;
import com.iflytek.playnotification.NotificationPlayer;
import com.iflytek.stubserver.StubServer;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.PhoneNoDisturb;
import com.iflytek.voiceshow22.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * PlayerService as MyApplication binds it and the screens call it: a ring streamed from the
 * replacement server (decoded by the stream player into AudioTrack and cached), a local file
 * (MediaPlayer), a missing URL, and the play notification.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {
	private static final String[] ACTIONS = { "com.iflytek.ringdiy.playstatechanged",
			"com.iflytek.ringdiy.playbackcomplete", "com.iflytek.ringdiy.playbackprepare",
			"com.iflytek.ringdiy.playbackerror", "com.iflytek.ringdiy.streamdata_end", "RPNReceiver.post_play" };
	private static final File RING = new File("stubs/server/files/ring1.mp3");
	private static StubServer server;

	private MyApplication app;
	private PlayerService service;
	private final List<Intent> events = Collections.synchronizedList(new ArrayList<Intent>());

	@BeforeClass
	public static void startServer() throws IOException {
		// any free port: the tests hand the ring URLs over themselves
		server = new StubServer(0).start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void bindService() {
		app = (MyApplication) RuntimeEnvironment.getApplication();
		service = TestSupport.bindPlayer();
		assertSame(service, app.getPlayerService());
		IntentFilter filter = new IntentFilter();
		for (String action : ACTIONS) {
			filter.addAction(action);
		}
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				events.add(intent);
			}
		}, filter);
	}

	private Intent await(String action) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			synchronized (events) {
				for (Intent intent : events) {
					if (action.equals(intent.getAction())) {
						return intent;
					}
				}
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no " + action + " in " + events);
	}

	private void awaitState(PlayState state) throws InterruptedException {
		for (int i = 0; i < 500 && service.getState() != state; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(state, service.getState());
	}

	@Test
	public void servedRingIsDecodedIntoAudioTrackAndCached() throws Exception {
		final int[] pcmBytes = new int[1];
		ShadowAudioTrack.OnAudioDataWrittenListener counter = new ShadowAudioTrack.OnAudioDataWrittenListener() {
			@Override
			public void onAudioDataWritten(AudioTrack track, byte[] data, AudioFormat format) {
				pcmBytes[0] += data.length;
			}
		};
		ShadowAudioTrack.addAudioDataListener(counter);
		File cache = new File(app.getCacheDir(), "ring1.tmp");
		UrlItem item = new UrlItem(server.getBaseUrl() + "files/ring1.mp3", app);
		item.setUrl(cache.getPath());
		service.playItem(item);
		assertEquals(PlayState.PREPARE, service.getState());

		await("com.iflytek.ringdiy.playbackprepare");
		await("com.iflytek.ringdiy.streamdata_end");
		await("com.iflytek.ringdiy.playbackcomplete");
		assertEquals(PlayState.READY, service.getState());
		ShadowAudioTrack.removeAudioDataListener(counter);
		// 1.2 s of 22050 Hz mono, 16 bits
		assertTrue("PCM bytes: " + pcmBytes[0], pcmBytes[0] >= 52920);
		assertArrayEquals(Files.readAllBytes(RING.toPath()), Files.readAllBytes(cache.toPath()));
	}

	/** A ring whose first answer fails is asked for again, and the second answer is read to its end. */
	@Test
	public void ringIsReadAfterAFailedFirstAnswer() throws Exception {
		final byte[] ring = Files.readAllBytes(RING.toPath());
		final int[] asked = new int[1];
		HttpServer flaky = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		flaky.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				if (asked[0]++ == 0) {
					ex.sendResponseHeaders(503, -1);
				} else {
					ex.getResponseHeaders().set("Content-Type", "audio/mpeg");
					ex.sendResponseHeaders(200, ring.length);
					ex.getResponseBody().write(ring);
				}
				ex.close();
			}
		});
		flaky.start();
		try {
			File cache = new File(app.getCacheDir(), "ring1-again.tmp");
			UrlItem item = new UrlItem("http://127.0.0.1:" + flaky.getAddress().getPort() + "/ring1.mp3", app);
			item.setUrl(cache.getPath());
			service.playItem(item);
			await("com.iflytek.ringdiy.streamdata_end");
			assertArrayEquals(ring, Files.readAllBytes(cache.toPath()));
		} finally {
			flaky.stop(0);
		}
	}

	/** A file stopped before its source was set stays stopped: the late setting does not open it on the player that replaced it. */
	@Test
	public void fileStoppedBeforeItsSourceIsSetStaysStopped() throws Exception {
		String path = RING.getAbsolutePath();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1200, 0));
		MusicPlayer player = new MusicPlayer(app);
		Runnable late = new DataSourceTask(player, null, path, 0, 0);
		player.stop();
		late.run();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(player.mediaPlayer).getState());
	}

	@Test
	public void localFilePlaysPausesAndResumes() throws Exception {
		String path = RING.getAbsolutePath();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1200, 0));
		service.playItem(new LocalPlayableItem(path));
		assertEquals(PlayState.OPENING, service.getState());
		awaitState(PlayState.PLAYING);
		assertEquals(1200, service.getDuration());

		// a call comes in, then ends
		service.suspendPlayback();
		assertEquals(PlayState.PAUSED, service.getState());
		service.resumePlayback();
		assertEquals(PlayState.PLAYING, service.getState());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		await("com.iflytek.ringdiy.playbackcomplete");
		assertEquals(PlayState.READY, service.getState());
	}

	@Test
	public void fileOpeningWhenACallComesPlaysAfterIt() throws Exception {
		String path = RING.getAbsolutePath();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1200, 0));
		LocalPlayableItem item = new LocalPlayableItem(path);
		service.playItem(item);
		assertEquals(PlayState.OPENING, service.getState());

		// the call comes in while the file opens, which drops it, then ends
		service.suspendPlayback();
		service.resumePlayback();
		assertSame(item, service.getCurrentItem());
		awaitState(PlayState.PLAYING);
	}

	@Test
	public void callInQuietHoursIsSilencedWithoutAWhiteList() throws Exception {
		// the no-disturb setting the app loads as the service binds: no white list; here turned on for the whole day
		assertTrue(TestSupport.configLoaded());
		shadowOf(Looper.getMainLooper()).idle();
		PhoneNoDisturb noDisturb = app.getNoDisturb();
		noDisturb.mWorking = true;
		// quiet from this minute round to the one before it: the whole day, whenever the test runs
		Calendar now = Calendar.getInstance();
		noDisturb.mStartHour = now.get(Calendar.HOUR_OF_DAY);
		noDisturb.mStartMinute = now.get(Calendar.MINUTE);
		now.add(Calendar.MINUTE, -1);
		noDisturb.mEndHour = now.get(Calendar.HOUR_OF_DAY);
		noDisturb.mEndMinute = now.get(Calendar.MINUTE);
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setCallState(TelephonyManager.CALL_STATE_RINGING, "13800000000");
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
				.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "13800000000"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
	}

	@Test
	public void missingRingReportsAnError() throws Exception {
		service.playItem(new UrlItem(server.getBaseUrl() + "files/none.mp3", app));
		Intent error = await("com.iflytek.ringdiy.playbackerror");
		assertEquals(0, error.getIntExtra("playerrorcode", -1));
		assertEquals(app.getString(R.string.play_error_network), error.getStringExtra("playerrordesc"));
	}

	@Test
	public void startSoundPlaysFromTheAssets() throws Exception {
		final List<DataSource> opened = new ArrayList<DataSource>();
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				opened.add(source);
				return new ShadowMediaPlayer.MediaInfo(500, 0);
			}
		});
		service.playUrl(app.getString(R.string.START_CLIENT_AUDIO));
		for (int i = 0; i < 100 && opened.isEmpty(); i++) {
			Thread.sleep(20);
		}
		assertEquals(1, opened.size());
		// completion closes the asset and releases the prompt player
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void notificationFollowsPlaybackAndItsButtonsReachTheApp() throws Exception {
		String path = RING.getAbsolutePath();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));
		service.playItem(new LocalPlayableItem(path));
		awaitState(PlayState.PLAYING);
		// the singleton may hold an earlier test's application, whose receivers are gone
		java.lang.reflect.Field instance = NotificationPlayer.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		NotificationPlayer.getInstance().setPlayInfo(new NotificationPlayer.PlayInfo("1", "ring1", "Ring one", "Author",
				new QueryRingResListResult.RingResItem()));
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(manager).getNotification(3));

		app.sendBroadcast(new Intent("RPNReceiver.play"));
		await("RPNReceiver.post_play");

		app.sendBroadcast(new Intent("RPNReceiver.logoutclient"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, shadowOf(manager).size());
		assertEquals(PlayState.READY, service.getState());
	}
}
