package com.iflytek;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.cache.CacheManager;
import com.iflytek.control.dialog.CallerInputDialog;
import com.iflytek.player.PlayerService;
import com.iflytek.stubserver.StubServer;
import com.iflytek.ui.AppConfigManager;
import com.iflytek.ui.MyApplication;
import com.iflytek.voiceshow22.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The set-up that the tests share: the replacement server, the device, the waits. */
public final class TestSupport {
	private TestSupport() {
	}

	public interface Condition {
		boolean holds();
	}

	/** The replacement server on a free port, so that runs side by side don't clash. */
	public static StubServer startServer() throws IOException {
		return new StubServer(0, null, new File("stubs/server")).start();
	}

	/** Waits up to 10 s for the app to have loaded its config (on its single cache thread, at start). */
	public static boolean configLoaded() throws InterruptedException {
		final CountDownLatch loaded = new CountDownLatch(1);
		CacheForEverHelper.submit(new Runnable() {
			@Override
			public void run() {
				loaded.countDown();
			}
		});
		return loaded.await(10, TimeUnit.SECONDS);
	}

	/** Once the app has loaded its config, its base URL setting is pointed at the server. */
	public static void pointTheAppAt(StubServer server) throws InterruptedException {
		assertTrue(configLoaded());
		AppConfigManager.getInstance().getConfigInfo().setBaseUrl(server.getBaseUrl());
	}

	/** A device with a mounted card with room on it. */
	public static void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
	}

	/**
	 * Songs on the device's card, entered in its media store: two of the server's tones and the
	 * editor tests' song, whose name ends in capitals (.MP3) as some phones write it.
	 */
	public static void putSongsOnTheCard() throws IOException, InterruptedException {
		// a new device: the app's cache (static, it outlives a test) drops an earlier card's list once its thread is idle
		configLoaded();
		CacheManager.removeAudioInfo(true);
		putOnTheCard(new File("stubs/server/files/ring1.mp3"), "铃声一.mp3");
		putOnTheCard(new File("stubs/server/files/ring2.mp3"), "铃声二.mp3");
		putOnTheCard(new File("src/test/data/sine_fade.mp3"), "sine.MP3");
	}

	/**
	 * Copies a file into the card's Music folder and writes its row as the device's media scanner
	 * does (path, name, title, type). Robolectric's media store names the path itself on insert, so
	 * the file's path is written after.
	 */
	public static void putOnTheCard(File from, String name) throws IOException {
		mountStorage();
		File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
		File file = new File(music, name);
		music.mkdirs();
		Files.copy(from.toPath(), file.toPath());
		ContentValues row = new ContentValues();
		row.put(MediaStore.Audio.Media.DISPLAY_NAME, name);
		row.put(MediaStore.Audio.Media.TITLE, name.substring(0, name.lastIndexOf('.')));
		row.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
		row.put(MediaStore.Audio.Media.IS_MUSIC, 1);
		row.put(MediaStore.Audio.Media.SIZE, file.length());
		ContentResolver media = RuntimeEnvironment.getApplication().getContentResolver();
		Uri uri = media.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
		row.clear();
		row.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
		media.update(uri, row, null, null);
	}

	/** The start screen measures the screen for the dialogs. */
	public static void measureTheScreen() {
		MyApplication.getInstance().getActivityHelper(Robolectric.buildActivity(Activity.class).get());
	}

	/** Hands a new player service to whoever binds it later, as a device would. */
	public static PlayerService offerPlayer() {
		MyApplication app = MyApplication.getInstance();
		PlayerService service = Robolectric.buildService(PlayerService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class),
				service.onBind(null));
		return service;
	}

	/** Binds the app's player service the way a device would when MyApplication asks for it. */
	public static PlayerService bindPlayer() {
		PlayerService service = offerPlayer();
		MyApplication.getInstance().getPlayerService();
		shadowOf(Looper.getMainLooper()).idle();
		return service;
	}

	/** Waits about 10 s for a condition, letting the main looper run. */
	public static void await(Condition c) throws InterruptedException {
		await(c, 400, 25, 0);
	}

	/** Tries that many times, sleeping between; the main looper runs what is due, or its clock moves on by advanceMs. */
	public static void await(Condition c, int tries, long sleepMs, long advanceMs) throws InterruptedException {
		for (int i = 0; i < tries && !c.holds(); i++) {
			if (advanceMs > 0) {
				shadowOf(Looper.getMainLooper()).idleFor(advanceMs, TimeUnit.MILLISECONDS);
			} else {
				shadowOf(Looper.getMainLooper()).idle();
			}
			Thread.sleep(sleepMs);
		}
		assertTrue("timed out", c.holds());
	}

	/** Signs in from the caller dialog that a job opened, with the code the server sent. */
	public static void signInFromTheDialog(StubServer server, final String phone) throws InterruptedException {
		final Dialog d = ShadowDialog.getLatestDialog();
		((TextView) d.findViewById(R.id.input_caller_numedit)).setText(phone);
		d.findViewById(R.id.dlg_ok).performClick();
		await(new Condition() {
			public boolean holds() {
				return phone.equals(CallerInputDialog.notFinishedCaller);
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
}
