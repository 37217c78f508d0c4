package com.iflytek;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.os.FileObserver;
import android.os.IBinder;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.player.PlayerService;
import com.iflytek.stubdevice.ContactsStandIn;
import com.iflytek.stubserver.StubServer;
import com.iflytek.ui.AppConfigManager;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.create.LocalMusicActivity;
import com.iflytek.voiceshow22.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFileObserver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.NoSuchFileException;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The start: runs the app as Android would, under Robolectric, against the replacement server on
 * the port the app's base URL setting names (another with -Dstart.port). Launches the manifest's
 * launcher activity (through MyApplication), answers the copycat dialog as a user would, waits for
 * the config from the server and the home screen, selects each tab in turn, then starts the app
 * again to show the splash page the server named, goes home again and to 剪辑 → 选歌, which lists
 * the songs on the device's card, and picks one for the editor. Each screen is written to the
 * build folder's start/ (target/start).
 * Run alone by `mvn -B test -Pstart`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi", shadows = AppStart.LenientFileObserver.class)
public class AppStart {
	static final File SHOTS = new File(System.getProperty("build.dir", "target"), "start");
	private static final Map<String, ServiceController<? extends Service>> SERVICES = new HashMap<String, ServiceController<? extends Service>>();

	/** Android's FileObserver watches nothing for a folder that does not exist; Robolectric's throws. */
	@Implements(FileObserver.class)
	public static class LenientFileObserver extends ShadowFileObserver {
		@Override
		@Implementation
		protected synchronized void startWatching() throws IOException {
			try {
				super.startWatching();
			} catch (NoSuchFileException e) {
				// no such folder on this machine
			}
		}
	}

	@Test
	public void start() throws Exception {
		File[] old = SHOTS.listFiles();
		for (int i = 0; old != null && i < old.length; i++) {
			old[i].delete();
		}
		StubServer server = new StubServer(Integer.getInteger("start.port", StubServer.DEFAULT_PORT)).start();
		try {
			TestSupport.putSongsOnTheCard();
			ActivityController<HomeTabFragmentActivity> home = openHome(server, true);
			ViewGroup tabs = (ViewGroup) home.get().findViewById(R.id.home_tab_bar);
			for (int i = 0; i < tabs.getChildCount(); i++) {
				tabs.getChildAt(i).performClick();
				run(3000);
				shot(home.get(), String.format("%02d-%s.png", i + 2, MyApplication.tabConfigs.get(i).tabId));
			}
			// Back from home closes it; started again, the app shows the splash page it fetched.
			home.get().finish();
			home.pause().stop().destroy();
			ActivityController<? extends Activity> again = launch(server);
			run(1500);
			shot(again.get(), "08-splash-again.png");
			home = enterHome(again, false);

			// 剪辑 → 选歌: the songs on the card; the first one picked goes back to the editor, which draws its waveform.
			tabs = (ViewGroup) home.get().findViewById(R.id.home_tab_bar);
			for (int i = 0; i < tabs.getChildCount(); i++) {
				if ("jianji".equals(MyApplication.tabConfigs.get(i).tabId)) {
					tabs.getChildAt(i).performClick();
				}
			}
			run(1000);
			home.get().findViewById(R.id.select_song).performClick();
			Intent pick = shadowOf(home.get()).getNextStartedActivityForResult().intent;
			ActivityController<LocalMusicActivity> songs = Robolectric.buildActivity(LocalMusicActivity.class, pick).setup();
			run(1500);
			shot(songs.get(), "09-xuange.png");
			ListView list = (ListView) songs.get().findViewById(R.id.local_music_list);
			list.performItemClick(list.getChildAt(0), 0, 0);
			run(1500);
			shadowOf(home.get()).receiveResult(pick, shadowOf(songs.get()).getResultCode(), shadowOf(songs.get()).getResultIntent());
			songs.pause().stop().destroy();
			run(1500);
			shot(home.get(), "10-jianji-song.png");
		} finally {
			server.stop();
		}
	}

	/** Launcher intent to the home screen: splash, copycat dialog, config; returns home with its first tab. */
	static ActivityController<HomeTabFragmentActivity> openHome(StubServer server, boolean shots) throws Exception {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		SERVICES.clear();
		// Robolectric's MediaPlayer knows no media: each source (the start sound from the assets)
		// gets a length, so that it plays as on a device.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				System.out.println("[start] a sound plays");
				return new ShadowMediaPlayer.MediaInfo(1000, 0);
			}
		});
		// The device's ring volume is on, so the start sound plays.
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_RING, audio.getStreamMaxVolume(AudioManager.STREAM_RING) / 2, 0);
		bindPlayerService(app);
		// The device's contacts (none yet), for the contact-ring screens.
		Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);

		ActivityController<? extends Activity> splash = launch(server);
		run(1500);
		if (shots) {
			shot(splash.get(), "01-splash.png");
		}
		return enterHome(splash, shots);
	}

	/** From the splash screen: the copycat dialog (and the update prompt) answered, home with its first tab. */
	static ActivityController<HomeTabFragmentActivity> enterHome(ActivityController<? extends Activity> splash, boolean shots) throws Exception {
		Intent next = null;
		for (int i = 0, asked = 0; i < 150 && next == null; i++) {
			Dialog dialog = topDialog();
			if (dialog != null) {
				if (shots && asked++ > 0) {
					shot(splash.get(), "01-splash-" + asked + ".png");
				}
				answer(dialog);
			}
			run(100);
			next = shadowOf(splash.get()).getNextStartedActivity();
		}
		if (next == null) {
			throw new AssertionError("the splash screen did not open home");
		}
		ActivityController<HomeTabFragmentActivity> home = Robolectric.buildActivity(HomeTabFragmentActivity.class, next).setup();
		if (splash.get().isFinishing()) {
			splash.pause().stop().destroy();
		}
		run(3000);
		return home;
	}

	/** The dialog on top of the screen, if one shows. */
	static Dialog topDialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) {
				return shown.get(i);
			}
		}
		return null;
	}

	/**
	 * The user declines: the copycat tip's cancel button (not the official download page), the
	 * update prompt's "later" button.
	 */
	static void answer(Dialog dialog) {
		if (dialog instanceof AlertDialog) {
			((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		} else if (dialog.findViewById(R.id.dlg_cancel) != null) {
			dialog.findViewById(R.id.dlg_cancel).performClick();
		} else {
			dialog.onBackPressed();
		}
	}

	/** The manifest's launcher activity, started by the launcher's intent. */
	static ActivityController<? extends Activity> launch(StubServer server) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> c = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> activity = Robolectric.buildActivity(c, launcher).setup();
		pointTheAppAt(server);
		return activity;
	}

	/**
	 * Once the splash screen has (re)loaded the app's config (on its cache thread), its base URL
	 * setting is pointed at the server if that listens elsewhere (-Dstart.port, port 0 in tests).
	 */
	static void pointTheAppAt(StubServer server) throws InterruptedException {
		TestSupport.configLoaded();
		ConfigInfo config = AppConfigManager.getInstance().getConfigInfo();
		if (!server.getBaseUrl().equals(config.getBaseUrl())) {
			config.setBaseUrl(server.getBaseUrl());
		}
	}

	/**
	 * MyApplication bound the player service as it started; Robolectric answered without a
	 * service. Android creates it and hands its binder to the connection, as done here.
	 */
	static void bindPlayerService(MyApplication app) {
		Intent intent = new Intent(app, PlayerService.class);
		ServiceController<PlayerService> player = Robolectric.buildService(PlayerService.class, intent).create();
		SERVICES.put(PlayerService.class.getName(), player);
		IBinder binder = player.get().onBind(intent);
		for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
			connection.onServiceConnected(intent.getComponent(), binder);
		}
	}

	/** Lets the main looper run for ms of real time, so the network layer's worker threads answer. */
	static void run(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			startServices();
			Thread.sleep(20);
		}
	}

	/** Services the app started are created once and handed each intent, as Android does. */
	static void startServices() throws ClassNotFoundException {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			ServiceController<? extends Service> service = SERVICES.get(name);
			if (service == null) {
				service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
				SERVICES.put(name, service);
			}
			service.withIntent(intent).startCommand(0, SERVICES.size());
		}
	}

	/** The activity's window as the user sees it, with the dialog showing over it, to a PNG. */
	static void shot(Activity activity, String name) throws IOException {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		Dialog dialog = topDialog();
		if (dialog != null) {
			View window = dialog.getWindow().getDecorView();
			canvas.drawColor(0x66000000);
			canvas.translate((root.getWidth() - window.getWidth()) / 2, (root.getHeight() - window.getHeight()) / 2);
			window.draw(canvas);
		}
		SHOTS.mkdirs();
		File file = new File(SHOTS, name);
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		System.out.println("[start] " + file);
	}
}
