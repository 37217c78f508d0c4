package com.iflytek;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.dialog.CallerInputDialog;
import com.iflytek.player.PlayerService;
import com.iflytek.stubserver.StubServer;
import com.iflytek.ui.AppConfigManager;
import com.iflytek.ui.MyApplication;
import com.iflytek.voiceshow22.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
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
