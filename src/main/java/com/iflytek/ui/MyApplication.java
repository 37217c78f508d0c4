/*
 * Process-wide Application that holds the static app identity (package, label, version, app key
 * and channel) and tab settings read from an XML resource, and is reachable through getInstance.
 * onCreate sets things up in a fixed order: package info, tab config and identity first; then
 * player-service binding and cache and config initialisation; then background cache loading, the
 * request pool, the crash handler and event uploads. Other code reads shared state from it lazily:
 * the image cache, player service, server configs, a device channel id, per-user counters
 * persisted through CacheForEverHelper, and lists of registered activities and notification ids.
 */
package com.iflytek.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.util.SparseArray;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.cache.CacheManager;
import com.iflytek.cache.PraiseWork;
import com.iflytek.config.MainTabHelper;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querycategorylist.QueryCategoryListResult;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.player.PlayerService;
import com.iflytek.ui.bussness.CategoryKeys;
import com.iflytek.ui.create.soundfile.CheapMP3;
import com.iflytek.ui.create.soundfile.CheapSoundFile;
import com.iflytek.ui.helper.SearchRingItem;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.ui.helper.StatPlatformEventManager;
import com.iflytek.utility.ApkChannelReader;
import com.iflytek.utility.CrashHandler;
import com.iflytek.utility.DeviceUtils;
import com.iflytek.utility.DisplayUtils;
import com.iflytek.utility.DisplayUtils.ScreenSize;
import com.iflytek.utility.DrawableFactory;
import com.iflytek.utility.MacAddressUtils;
import com.iflytek.utility.NetworkMonitor;
import com.iflytek.utility.PhoneNoDisturb;
import com.iflytek.utility.RequestPool;
import com.iflytek.utility.SmsDisturbObserver;
import com.iflytek.utility.NetworkTypeUtil;
import com.iflytek.utility.TextLayoutUtils;
import com.iflytek.voiceshow22.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;

public class MyApplication extends Application {

	public static interface Marker {
	}

	public static interface Listener {
		public void onCompleted();
	}

	public static String packageName;
	public static String appLabel;
	/** 本地铃声文件名中的标签，即appLabel：AudioFileScanner按"_" + appLabel + "_"读回文件名 */
	public static String sRingFileTag;
	public static String versionName;
	public static String appCode;
	public static String appKey;

	public static String altAppKey;
	public static String channelCode;

	public static int tabsColor;
	/**
	 * Static and only appended to, by loadTabConfig, so it keeps the tabs in the order they appear
	 * in the XML resource.
	 */
	public static List<MainTabHelper> tabConfigs = new ArrayList<MainTabHelper>();

	private static MyApplication instance = null;

	boolean pendingFlag = false;

	private SearchRingItem appListener;
	QueryCategoryListResult categoryList;
	QueryConfigsResult configsResult;

	@SuppressWarnings("rawtypes")
	private edu.mit.mobile.android.imagecache.ImageCache imageCache;
	private ScreenSize activityHelper;

	PhoneNoDisturb noDisturb;
	private CheapMP3 soundFile;

	private RequestPool messageTimer;

	private ServiceConnection playerConnection = new PlayerServiceConnection(this);
	PlayerService playerService = null;

	Handler handler = new AppMessageHandler(this);

	private boolean mainProcess = true;

	private boolean playerBound = false;

	/**
	 * Despite the field name, this holds the value exposed through getCurrentUserId and
	 * setCurrentUserId.
	 */
	private String sessionToken = CategoryKeys.getDefault();
	/**
	 * -1 means "not loaded yet". incrementNoticeCount then reads the persisted value before
	 * counting.
	 */
	private int noticeCount = -1;
	private boolean initialized = false;

	private int savedTabIndex = -1;
	private boolean configChecked = false;
	private boolean needsRefresh = false;
	private int lastIndex = -1;

	private int retryCount = 0;
	private static SmsDisturbObserver smsObserver;
	private boolean flagB = false;
	private boolean flagC = false;
	private boolean flagD = false;
	private boolean waitingFlag = false;
	private boolean keepAliveLogin = false;
	private boolean silentMode = false;
	private boolean pauseState = false;
	/**
	 * Nesting counter: while it is above zero, setPauseState cannot clear pauseState.
	 */
	private int pauseDepth = 0;

	private Marker markerHolder = null;
	private List<Activity> activityStack = new LinkedList<Activity>();
	private ArrayList<Integer> notificationIds = null;

	private Bitmap bitmapN = null;
	private int bitmapCount = 0;
	private Bitmap bitmapP = null;
	private Bitmap bitmapQ = null;

	boolean networkNoticeChecked = false;
	final SparseArray<WeakReference<Listener>> activityCallbacks = new SparseArray<WeakReference<Listener>>();

	private String channelId = null;
	/**
	 * Counts getChannelId calls so that the cached id is saved again on every tenth call.
	 */
	private int channelIdCounter = 0;

	private HashMap<String, Object> cacheMap = new HashMap<String, Object>();

	/**
	 * The flag changes only while a user is logged in; otherwise the call is ignored and the
	 * previous value stays.
	 */
	public void setKeepAliveLogin(boolean keepAlive) {
		ConfigInfo info = AppConfigManager.getInstance().getConfigInfo();
		if (null != info && info.isLogin()) {
			keepAliveLogin = keepAlive;

		}
	}

	public void setSilentMode(boolean silentMode) {
		this.silentMode = silentMode;
	}

	public void setWaitingFlag(boolean waitingFlag) {
		this.waitingFlag = waitingFlag;
	}

	/**
	 * Example: after adjustPauseDepth(false) twice, the depth is 2, so setPauseState(false) still
	 * leaves pauseState true until two adjustPauseDepth(true) calls bring the depth back to 0.
	 */
	public void setPauseState(boolean pauseState) {
		this.pauseState = pauseState;

		if (this.pauseDepth > 0) {
			this.pauseState = true;
		}
	}

	/**
	 * The flag is inverted relative to its name: false increases the depth, and true decreases it
	 * but never below zero.
	 */
	public void adjustPauseDepth(boolean inc) {
		if (!inc) {
			pauseDepth++;
		} else {
			if (pauseDepth > 0) {
				pauseDepth--;
			}
		}
	}

	public void setPendingFlag(boolean pendingFlag) {
		this.pendingFlag = pendingFlag;
	}

	/**
	 * Normally returns the object the platform created, because the constructor stores itself in
	 * instance. A new MyApplication is only made here if nothing has been stored yet.
	 */
	public synchronized static MyApplication getInstance() {
		if (null == instance) {
			instance = new MyApplication();
		}

		return instance;
	}

	public MyApplication() {
		instance = this;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// These three run first because they fill the static identity and tab fields that later
		// setup and other classes read.
		readPackageInfo();
		loadTabConfig();
		loadAppIdentity();

		this.mainProcess = this.isMainProcess();
		bindPlayerService();
		CacheManager.init(this);
		CacheForEverHelper.init(this);
		AppConfigManager.getInstance().init(getApplicationContext());

		preloadCache();

		messageTimer = new RequestPool(handler);

		// Queues message 2 for AppMessageHandler, which runs later on the handler's looper rather
		// than inside onCreate.
		handler.sendEmptyMessage(2);

		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.register();

		StatEventManager.uploadEvents();

		StatPlatformEventManager.uploadEvents();

		networkNoticeChecked = false;

		if (this.mainProcess) {
		}
	}

	/**
	 * If reading the package info fails, packageName, appLabel, sRingFileTag and versionName stay
	 * unset, but appCode is still read from the manifest metadata.
	 */
	private void readPackageInfo() {
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);

			packageName = this.getPackageName();
			appLabel = info.applicationInfo.loadLabel(this.getPackageManager())
					.toString();
			sRingFileTag = appLabel;
			versionName = info.versionName;

		} catch (Exception e) {
			e.printStackTrace();
		}

		appCode = getMetaData("appcode");
	}

	/**
	 * Without a channel string in the APK, fixed defaults are used. Otherwise the string must
	 * split on "_" into exactly two parts, or the fields are left unchanged. For example,
	 * "ABCMSC_42" gives appKey "ABCMSC", channelCode "42" and altAppKey "ABC999". String.replace
	 * swaps every "MSC" in the key, not only the suffix.
	 */
	private void loadAppIdentity() {
		String appKeyInApk = ApkChannelReader.getChannelFromApk(this);

		if (TextLayoutUtils.isBlank(appKeyInApk)) {
			appKey = "0000000000MSC";
			channelCode = "723";

			if (appKey.endsWith("MSC")) {
				altAppKey = appKey.replace("MSC", "999");
			}
		} else {
			String[] codes = appKeyInApk.split("_");
			if (codes.length == 2) {
				appKey = codes[0];
				channelCode = codes[1];

				if (appKey.endsWith("MSC")) {
					altAppKey = appKey.replace("MSC", "999");
				}
			}
		}
	}

	/**
	 * Returns "" only when the package cannot be found; a missing key returns whatever
	 * Bundle.getString gives for it.
	 */
	public String getMetaData(String name) {
		String value = "";
		try {
			ApplicationInfo appInfo = this.getPackageManager()
					.getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA);

			value = appInfo.metaData.getString(name);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return value;
	}

	/**
	 * Walks the pull-parser events until END_DOCUMENT or the closing "config" tag. The first
	 * attribute of "tabscolor" is parsed as a color, falling back to a fixed color if it cannot be
	 * parsed. Each "tab" takes its first attribute as the id and its text as the label. nextText
	 * leaves the parser on the tab's end tag, so the following next() moves on past it.
	 */
	private void loadTabConfig() {
		XmlResourceParser parser = getResources().getXml(R.xml.tab_config);

		try {
			int type = parser.getEventType();

			while (XmlPullParser.END_DOCUMENT != type) {
				String tag = parser.getName();

				if (XmlPullParser.START_TAG == type) {
					if ("tabscolor".equalsIgnoreCase(tag)) {
						try {
							tabsColor = Color.parseColor(parser
									.getAttributeValue(0));
						} catch (Exception e) {
							tabsColor = Color.parseColor("#f7455d");
							e.printStackTrace();
						}
					} else if ("tab".equalsIgnoreCase(tag)) {
						MainTabHelper helper = new MainTabHelper();
						helper.tabId = parser.getAttributeValue(0);
						helper.tabLabel = parser.nextText();
						tabConfigs.add(helper);
					}
				} else if (XmlPullParser.END_TAG == type) {
					if ("config".equalsIgnoreCase(tag)) {
						break;
					}
				}

				type = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			parser.close();
		}
	}

	public void refreshCache() {

		clearCacheAsync();
	}

	public QueryCategoryListResult getCategoryList() {
		return categoryList;
	}

	public void clearCacheAsync() {

		CacheForEverHelper.submit(new LoadCacheRunnable(this));
	}

	public void preloadCache() {
		CacheForEverHelper.submit(new LoadConfigRunnable(this));
	}

	/**
	 * Checks whether this process's pid is listed under a fixed process name. Any other process of
	 * the app gets false.
	 */
	private boolean isMainProcess() {
		int pid = android.os.Process.myPid();
		ActivityManager actMgr = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appInfo : actMgr
				.getRunningAppProcesses()) {
			if (appInfo.pid == pid
					&& appInfo.processName.equalsIgnoreCase("com.iflytek.ringdiyclient")) {
				return true;
			}
		}

		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		messageTimer.shutdown();
		unbindPlayerService();
		CacheManager.flush();

		super.onTerminate();
	}

	/**
	 * The service is both started and bound, so it keeps running independently of the binding.
	 * playerBound records whether bindService succeeded, so a later call does not bind again.
	 */
	private void bindPlayerService() {
		if (!playerBound) {
			Intent intent = new Intent(this, PlayerService.class);
			startService(intent);
			playerBound = bindService(intent, playerConnection,
					Context.BIND_AUTO_CREATE);
		}
	}

	/**
	 * Unbinding and then stopping the service is the reverse of bindPlayerService's
	 * start-then-bind.
	 */
	private void unbindPlayerService() {
		if (playerBound) {
			unbindService(playerConnection);
			playerBound = false;

			stopService(new Intent(this, PlayerService.class));
		}
	}

	/**
	 * When the field is still null, the binding is reset and requested again. Binding completes
	 * asynchronously, so this call itself can still return null.
	 */
	public PlayerService getPlayerService() {
		if (playerService == null) {
			unbindPlayerService();
			bindPlayerService();
		}

		return playerService;
	}

	public static PlayerService getPlayerInstance() {
		return getInstance().playerService;
	}

	/**
	 * Built once, on first use, with a disk limit of 1024*1024*4 = 4,194,304, JPEG at quality 80,
	 * and a memory cache size of 1024*200 = 204,800. RGB_565 bitmaps are chosen only when the
	 * device reports low memory and available memory is at most 1024*1024*400; otherwise ARGB_8888
	 * is used.
	 */
	@SuppressWarnings({ "rawtypes", "deprecation" })
	public edu.mit.mobile.android.imagecache.ImageCache getImageCache() {
		if (null == imageCache) {
			imageCache = edu.mit.mobile.android.imagecache.ImageCache.getInstance(this);
			imageCache.setCacheMaxSize(1024 * 1024 * 4);

			imageCache.setCompressFormat(Bitmap.CompressFormat.JPEG);

			// 设置图片质量
			imageCache.setQuality(80);

			ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			am.getMemoryInfo(mi);

			if (mi.availMem <= 1024 * 1024 * 400 && mi.lowMemory) {
				imageCache.setBitmapConfig(Bitmap.Config.RGB_565);
			} else {
				imageCache.setBitmapConfig(Bitmap.Config.ARGB_8888);
			}

			imageCache.setDrawableFactory(new DrawableFactory());
			imageCache.setMemoryCacheSize(1024 * 200);
		}

		return imageCache;
	}

	/**
	 * Caches the screen size of the first activity passed in; later calls return it unchanged
	 * until setActivityHelper replaces it.
	 */
	public ScreenSize getActivityHelper(Activity ctx) {
		if (null == this.activityHelper) {
			this.activityHelper = DisplayUtils.getScreenSize(ctx);
		}

		return this.activityHelper;
	}

	public ScreenSize getCurrentActivityHelper() {
		return this.activityHelper;
	}

	public void setActivityHelper(Activity ctx) {
		this.activityHelper = DisplayUtils.getScreenSize(ctx);
	}

	public RequestPool getMessageTimer() {
		if (null == messageTimer) {
			messageTimer = new RequestPool(handler);
		}

		return messageTimer;
	}

	public void setCurrentUserId(String userId) {
		this.sessionToken = userId;
	}

	public String getCurrentUserId() {
		return this.sessionToken;
	}

	/**
	 * Updates the in-memory count and persists it for the current user id through
	 * saveDownloadTimes.
	 */
	public void setNoticeCount(int count) {
		this.noticeCount = count;

		ConfigInfo info = AppConfigManager.getInstance().getConfigInfo();
		String session = info.getUserId();

		CacheForEverHelper.saveDownloadTimes(session, count);
	}

	/**
	 * Example: with the sentinel -1 and a stored value of 3 for this user, the count becomes 3, is
	 * incremented to 4 and saved.
	 */
	public void incrementNoticeCount() {
		ConfigInfo info = AppConfigManager.getInstance().getConfigInfo();
		String session = info.getUserId();

		if (this.noticeCount == -1) {
			this.noticeCount = CacheForEverHelper.loadDownloadTimes(session);
		}

		this.noticeCount++;
		CacheForEverHelper.saveDownloadTimes(session, this.noticeCount);
	}

	public void setSavedTabIndex(int index) {
		this.savedTabIndex = index;
		ConfigInfo info = AppConfigManager.getInstance().getConfigInfo();
		String session = info.getUserId();

		CacheForEverHelper.saveCancelRecTimes(session, index);
	}

	public void markNeedsRefresh() {
		this.needsRefresh = true;
	}

	public void setConfigChecked(boolean checked) {
		this.configChecked = checked;
	}

	public void clearTabSelection(int index) {
	}

	/**
	 * Sends message 6 only if the check has not run yet, the network type is non-blank and not
	 * "wifi", and the network is connected. The method does not set networkNoticeChecked itself.
	 */
	public void checkNetworkNotice() {
		if (!networkNoticeChecked) {
			String apn = NetworkTypeUtil.getNetworkType(this);

			if (!"wifi".equalsIgnoreCase(apn) && !TextLayoutUtils.isBlank(apn)) {
				if (NetworkMonitor.getInstance(this).isNetworkConnected()) {
					handler.sendEmptyMessage(6);
				}
			}
		}
	}

	/**
	 * Resolves the id from the cache first, then from the MAC address, which is saved at once. An
	 * id loaded from the cache is saved again on every tenth call, when the counter is reset to 0.
	 * A non-blank id whose first character fails the pattern yields null, although the field keeps
	 * the value.
	 */
	public String getChannelId() {
		if (channelId == null) {
			channelId = CacheForEverHelper.loadMacAddress();
		}

		channelIdCounter++;
		if (channelId == null) {
			channelId = MacAddressUtils.getMacAddress(this);
			CacheForEverHelper.saveMacAddress(channelId);
		} else if (channelIdCounter == 10) {
			channelIdCounter = 0;
			// 每10次获取自动存储一次
			CacheForEverHelper.saveMacAddress(channelId);
		}

		if (TextLayoutUtils.isNotBlank(channelId)) {
			String s = channelId.substring(0, 1);
			Pattern pattern = Pattern.compile("[a-zA-z0-9]");
			Matcher matcher = pattern.matcher(s);

			if (!matcher.find()) {
				return null;
			}
		}

		return channelId;
	}

	public void clearActivities() {
		if (activityStack != null) {
			activityStack.clear();
		}
	}

	public void registerActivity(Activity activity) {
		if (activityStack == null) {
			activityStack = new LinkedList<Activity>();
		}

		activityStack.add(activity);
	}

	public void unregisterActivity(Activity activity) {
		if (activityStack != null) {
			activityStack.remove(activity);
		}
	}

	private boolean wifiState = false;

	/**
	 * The field is filled from DeviceUtils.hasSmartBar, whatever its name suggests.
	 */
	final void refreshWifiState() {
		wifiState = DeviceUtils.hasSmartBar();
	}

	public boolean isWifiState() {
		return wifiState;
	}

	public void addNotificationId(int id) {
		if (notificationIds == null) {
			notificationIds = new ArrayList<Integer>();
		}

		notificationIds.add(id);
	}

	/**
	 * Cancels every recorded id. The list is not emptied, so a later call cancels the same ids
	 * again.
	 */
	public void cancelNotifications() {
		try {
			if (notificationIds != null && !notificationIds.isEmpty()) {
				NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

				for (Integer id : notificationIds) {
					nm.cancel(id);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	PraiseWork praiseWork = null;

	public void setAppListener(SearchRingItem intent) {
		this.appListener = intent;
	}

	public void loadCacheAsync() {
		CacheForEverHelper.submit(new LoadNoDisturbRunnable(this));
	}

	/**
	 * Lazily created with fixed arguments when nothing has been set.
	 */
	public PhoneNoDisturb getNoDisturb() {
		if (noDisturb == null) {
			noDisturb = new PhoneNoDisturb(null, 23, 0, 7, 0);
		}

		return noDisturb;
	}

	private boolean smsObserverRegistered = false;

	/**
	 * The observer is static and shared, but the registered flag belongs to this instance. With
	 * descendants enabled, changes anywhere under the sms content URI notify it.
	 */
	public void registerSmsObserver() {
		if (!smsObserverRegistered) {
			if (smsObserver == null) {
				smsObserver = new SmsDisturbObserver(new Handler(), getInstance());
			}

			this.getContentResolver().registerContentObserver(
					Uri.parse("content://sms/"), true, smsObserver);
			smsObserverRegistered = true;
		}
	}

	public void setSoundFile(CheapMP3 cmp3) {
		this.soundFile = cmp3;
	}

	public CheapSoundFile getSoundFile() {
		return this.soundFile;
	}

	/**
	 * clear is called on the sound file before the reference is dropped.
	 */
	public void clearSoundFile() {
		if (this.soundFile != null) {
			this.soundFile.clear();
			this.soundFile = null;
		}
	}

	private boolean flagAc = false;
	private int flagAd = 0;

	public void setConfigsResult(QueryConfigsResult result) {
		this.configsResult = result;
	}

	/**
	 * Falls back from memory to the persisted configs and then to an empty QueryConfigsResult, so
	 * callers never receive null.
	 */
	public QueryConfigsResult getConfigsResult() {
		if (null == this.configsResult) {
			this.configsResult = CacheForEverHelper.loadServerConfigs();
		}

		if (null == this.configsResult) {
			this.configsResult = new QueryConfigsResult();
		}

		return this.configsResult;
	}

	/**
	 * One runnable instance is reused for every loadConfigsAsync submission.
	 */
	private Runnable preloadTask = new LoadSettingsRunnable(this);

	public void loadConfigsAsync() {
		CacheForEverHelper.submit(preloadTask);
	}

}
