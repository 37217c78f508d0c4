/*
 * Routes background work requested through Intents: each static helper starts this service with a
 * "method" extra, and onStart reads it back. onStart handles app removal and install requests
 * first, then runs the upgrade, add-download and stop-download methods on a lazily created
 * DownloadManager. It passes every method on to the ServerRequestManager built in onCreate.
 * onCreate also registers three broadcast receivers, starts file observers on a fixed list of
 * music folders and launches a playlist scan thread; onDestroy releases the receivers, observers,
 * downloads and pending requests.
 */
package com.iflytek.ui;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.iflytek.http.appdownload.DownloadManager;
import com.iflytek.http.protocol.queryapplist.AppItem;
import com.iflytek.ui.helper.DownloadExecutor;
import com.iflytek.utility.DebugLog;
import com.iflytek.utility.MediaStoreUtils;
import com.iflytek.utility.MultiFileObserver;
import com.iflytek.utility.TextLayoutUtils;

import java.io.File;

public class KuRingManagerService extends Service {

	/**
	 * Static, so one worker thread is shared by every instance and outlives the service;
	 * startWorker replaces it only once it has finished.
	 */
	private static Thread workerThread = null;
	private DownloadManager downloadManager;

	/**
	 * These receivers are built when the service object is constructed and keep the same
	 * instances, so unregisterReceivers can remove exactly what registerReceivers added.
	 */
	private BroadcastReceiver businessStatusReceiver = new KuRingPlayerReceiver(
			this);
	private BroadcastReceiver pushAccountReceiver = new KuRingDownloadReceiver(
			this);
	/**
	 * Set once in onCreate. onStart and onDestroy dereference it without a null check, so they
	 * depend on onCreate having run first, which the service lifecycle ensures.
	 */
	ServerRequestManager deviceHelper;

	private LocalBinder binder = new LocalBinder();
	Thread initThread;

	public class LocalBinder extends Binder {

	}

	MultiFileObserver sdCardScanner = null;

	/**
	 * Folders that the MultiFileObserver built in onCreate watches.
	 */
	@SuppressLint("SdCardPath")
	String[] scanPaths = new String[] { "/sdcard", "/sdcard/UCDownloads",
			"/sdcard/qqmusic/song", "/sdcard/ttpod/song",
			"/sdcard/DUOMI/down", "/sdcard/kgmusic/download",
			"/sdcard/Baidu_music/download" };

	/**
	 * Unlike the other helpers, this one returns quietly on a null context instead of failing
	 * inside the Intent constructor.
	 */
	public final static void queryBliStatus(Context context) {
		if (null == context) {
			return;
		}

		Intent intent = new Intent(context, KuRingManagerService.class);
		intent.putExtra("method", "query_bli_status");
		context.startService(intent);
	}

	/**
	 * The condition goes in the "loginorbind" extra, and only dispatchAction reads it.
	 */
	public final static void queryUserInfo(Context context, String condition) {
		Intent intent = new Intent(context, KuRingManagerService.class);
		intent.putExtra("method", "query_user_info");
		intent.putExtra("loginorbind", condition);
		context.startService(intent);
	}

	public final static void doNothing(Context context) {
	}

	public final static void cancelFreediyRingActivity(Context context) {
		Intent intent = new Intent(context, KuRingManagerService.class);
		intent.putExtra("method", "cancel_freediyring_activity");
		context.startService(intent);
	}

	public final static void startQueryBusinessStatus(Context context) {
		Intent intent = new Intent(context, KuRingManagerService.class);
		intent.putExtra("method", "start_query_business_status");
		context.startService(intent);
	}

	public final static void cancelQueryBusinessStatus(Context context) {
		Intent intent = new Intent(context, KuRingManagerService.class);
		intent.putExtra("method", "cancel_query_business_status");
		context.startService(intent);
	}

	public final static void updateBaiduPushAccount(Context context) {
		Intent intent = new Intent(context, KuRingManagerService.class);
		intent.putExtra("method", "update_baidu_push_account");
		context.startService(intent);
	}

	/**
	 * A blank URL is dropped in onStart before anything runs, so it never reaches dispatchAction
	 * either.
	 */
	public final static void upgradeApp(Context context, String url) {
		Intent intent = new Intent(context, KuRingManagerService.class);
		intent.putExtra("method", "upgrade_app");
		intent.putExtra("upgrade_url", url);
		context.startService(intent);
	}

	/**
	 * Creates the shared DownloadManager with the application context on first use. Cancel and
	 * install requests in onStart only act once this or startDownload has created it.
	 */
	private void startUpgrade(String url) {
		if (downloadManager == null) {
			downloadManager = new DownloadManager(MyApplication.getInstance()
					.getApplicationContext());
		}

		downloadManager.addDownloadByUrl(url);
	}

	/**
	 * onStart reads the item back with getSerializableExtra and casts it to AppItem.
	 */
	public final static void addDownloadTask(Context context, AppItem app) {
		Intent intent = new Intent(context, KuRingManagerService.class);
		intent.putExtra("method", "add_downloadtask");
		intent.putExtra("add_appitem", app);
		context.startService(intent);
	}

	private void startDownload(AppItem app) {
		if (downloadManager == null) {
			downloadManager = new DownloadManager(MyApplication.getInstance()
					.getApplicationContext());
		}

		downloadManager.addDownload(app);
	}

	public final static void stopDownloadTask(Context context) {
		Intent intent = new Intent(context, KuRingManagerService.class);
		intent.putExtra("method", "stop_downloadtask");
		context.startService(intent);
	}

	public final static void queryServerConfigs(Context context) {
		Intent intent = new Intent(context, KuRingManagerService.class);
		intent.putExtra("method", "query_server_configs");
		context.startService(intent);
	}

	/**
	 * Does nothing when no download has been started yet, because the manager is still null.
	 */
	private void stopAllDownloads() {
		if (downloadManager != null) {
			downloadManager.pauseAll();
		}
	}

	/**
	 * Starts a new worker thread unless one is still running.
	 */
	public static void startWorker() {
		// A finished Java Thread cannot be started again, so a dead or missing worker is replaced
		// by a new Thread around the same DownloadExecutor instance.
		if (workerThread == null || !workerThread.isAlive()) {
			workerThread = new Thread(DownloadExecutor.getInstance());
			workerThread.start();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		DebugLog.error("yudeng", "SMSHelperService oncreate");

		// IMSI and IMEI are read once here and handed to the ServerRequestManager. Either value
		// can be null on a device without a SIM.
		TelephonyManager telephonyManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = telephonyManager.getSubscriberId();
		String imei = telephonyManager.getDeviceId();

		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		if (deviceHelper == null) {
			deviceHelper = new ServerRequestManager(this, imsi, imei,
					alarmManager);
		}

		registerReceivers();
		// The observers stay active until onDestroy calls stopAll.
		sdCardScanner = new MultiFileObserver(scanPaths);
		sdCardScanner.startAll();

		// The playlist scan runs on its own thread, so onCreate on the main thread does not wait
		// for it.
		Runnable r = new PlaylistScanTask(this);
		initThread = new Thread(r);
		initThread.start();
	}

	/**
	 * Registers each file ending in ".mp3" (ignoring case and surrounding spaces) in the given
	 * directory with MediaStore; subfolders are not visited. The method returns true in all cases,
	 * including a missing path or a path that is not a directory.
	 */
	boolean deleteMp3Files(String filePath) {
		File file = new File(filePath);

		if (file.exists() && file.isDirectory()) {
			File[] files = file.listFiles();

			if (files != null) {
				for (File f : files) {
					// Once the thread is interrupted, the loop keeps iterating but skips every
					// remaining file.
					if (!Thread.currentThread().isInterrupted()) {
						String name = f.getAbsolutePath();
						if (name != null
								&& name.trim().toLowerCase().endsWith(".mp3")) {
							MediaStoreUtils.insertAudioToMediaStore(name);
						}
					}
				}
			}
		}

		return true;
	}

	private void registerReceivers() {
		registerReceiver(businessStatusReceiver, new IntentFilter(
				"query_business_status_task"));
		registerReceiver(
				pushAccountReceiver,
				new IntentFilter(
						"update_baidu_push_account"));

		// Media mount and eject broadcasts carry a file: URI, so the filter needs the "file" data
		// scheme or neither action would match.
		IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_EJECT);
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addDataScheme("file");
		registerReceiver(mediaReceiver, filter);
	}

	private final BroadcastReceiver mediaReceiver = new SdCardReceiver(this);

	@SuppressWarnings("deprecation")
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		DebugLog.info("somusic", "SMSHelperService Started");

		// The intent can be null when the system restarts the service, in which case nothing is
		// done.
		if (intent != null) {
			// A removal request takes precedence: "install_appid" is only read when "rm_appid" is
			// absent.
			String rmAppid = intent.getStringExtra("rm_appid");
			if (rmAppid != null) {
				if (downloadManager != null) {
					downloadManager.cancelDownload(rmAppid);
				}
			} else {
				rmAppid = intent.getStringExtra("install_appid");
				if (rmAppid != null && downloadManager != null) {
					downloadManager.installApk(rmAppid);
				}
			}

			String method = intent.getStringExtra("method");
			if (method != null) {
				// Methods are matched ignoring case. For example, "UPGRADE_APP" with a URL starts
				// the upgrade and is then also passed to dispatchAction, while "upgrade_app" with
				// a blank URL returns here and is never dispatched.
				if (method.equalsIgnoreCase("upgrade_app")) {
					String ut = intent.getStringExtra("upgrade_url");
					if (TextLayoutUtils.isBlank(ut)) {
						return;
					}

					startUpgrade(ut);
				} else if (method.equalsIgnoreCase("add_downloadtask")) {
					AppItem app = (AppItem) intent.getSerializableExtra("add_appitem");
					startDownload(app);
				} else if (method.equalsIgnoreCase("stop_downloadtask")) {
					stopAllDownloads();
				}

				deviceHelper.dispatchAction(intent, method);
			}
		}
	}

	/**
	 * Tears down in the reverse order of setup: receivers and file observers first, then downloads,
	 * then pending requests.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		unregisterReceivers();
		if (sdCardScanner != null) {
			sdCardScanner.stopAll();
			sdCardScanner = null;
		}
		stopAllDownloads();
		deviceHelper.cancelAll();
	}

	/**
	 * Each call mirrors one in registerReceivers. unregisterReceiver throws
	 * IllegalArgumentException for a receiver that is not registered, so this relies on onCreate
	 * having completed.
	 */
	private void unregisterReceivers() {
		unregisterReceiver(businessStatusReceiver);
		unregisterReceiver(pushAccountReceiver);
		unregisterReceiver(mediaReceiver);
	}

}
