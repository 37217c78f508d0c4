/*
 * Runs the splash screen: it shows a pager of locally stored splash images, or a bundled default
 * image, while it starts background services and fetches the remote configuration, then opens the
 * home screen. onCreate builds the pages and dots, then posts delayed messages: the start sound
 * after 100 ms, service setup and the config request after 500 ms, and, when launched with a push
 * message, a direct jump home after 500 ms. Config replies are posted to the UI thread;
 * handleConfigResult merges or resets the config, may request again, saves it, may start an
 * upgrade flow, or goes home. A timeout handler also goes home if no reply arrives.
 * isSplashFinished stops non-forced navigation from running twice.
 */
package com.iflytek.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.cache.CacheManager;
import com.iflytek.cache.DiskCacheManager;
import com.iflytek.control.RewardToast;
import com.iflytek.control.TimeoutProgressDialog;
import com.iflytek.control.dialog.AskDialog;
import com.iflytek.http.SplashDownloader;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.RequestListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.loadconfig.ConfigProtocol;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.http.protocol.pushmsg.BaiduPushMessage;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querysplashimages.SplashImageItem;
import com.iflytek.http.protocol.update.CheckVersionResult;
import com.iflytek.player.PlayerService;
import com.iflytek.stat.BaseStat;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.data.ClientSettings;
import com.iflytek.ui.helper.ClientConfig;
import com.iflytek.ui.helper.SmsCodeReader;
import com.iflytek.ui.helper.SplashImageManager;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.ui.helper.StatPlatformEventManager;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.upgrade.UpdateChecker;
import com.iflytek.utility.DebugLog;
import com.iflytek.utility.DeviceUtil;
import com.iflytek.utility.DisplayUtils;
import com.iflytek.utility.KeyWordHistory;
import com.iflytek.utility.ProxyManager;
import com.iflytek.utility.ResourceUtil;
import com.iflytek.utility.UrlOpener;
import com.iflytek.voiceshow22.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 应用的开屏界面。
 */
@SuppressLint("NewApi")
public class SplashActivity extends AnimationActivity implements DialogInterface.OnClickListener,
		ViewPager.OnPageChangeListener, RequestListener, View.OnClickListener, View.OnTouchListener {

	/**
	 * Created only when more than one page is shown, so restartCarousel and onDestroy must check
	 * it for null.
	 */
	private CarouselTimer carouselTimer;
	List<View> pageViews;
	ViewPager viewPager;
	MyPagerAdapter pagerAdapter;

	/**
	 * Set once the download receiver is registered in onCreate, so unregisterSplashReceiver only
	 * unregisters a receiver that was actually registered.
	 */
	private boolean receiverRegistered = false;
	/**
	 * Listens for the "splash_downloaded" broadcast from onCreate until onDestroy.
	 */
	private BroadcastReceiver splashReceiver = new SplashDownloadReceiver(this);
	/**
	 * Created only when no ready image set exists but an in-time set does; stopped in onDestroy.
	 */
	private SplashDownloader imageDownloader;

	// 弹窗
	private AskDialog tipDialog;
	/**
	 * When set, it is shown again on every onResume.
	 */
	private AskDialog resumeDialog = null;

	/**
	 * Handles the MSG_PLAY_NOTIFY, MSG_INIT and MSG_OPEN_PUSH messages that onCreate posts with
	 * delays; onDestroy drops any still pending.
	 */
	private Handler messageHandler = new MessageHandler(this);
	private static final int MSG_PLAY_NOTIFY = 0;
	private static final int MSG_INIT = 1;
	private static final int MSG_OPEN_PUSH = 2;
	/**
	 * Becomes true once home has been opened, through enterHomeIfReady or openHomeWithPush; it
	 * blocks later non-forced navigation and new timeout messages.
	 */
	boolean isSplashFinished = false;
	// 记录应用暂停或恢复状态
	private boolean resumed = true;
	private AlertDialog exitDialog = null;

	/**
	 * Non-null when the launch intent carries a push message; requestConfig then sends nothing and
	 * MSG_OPEN_PUSH opens home directly.
	 */
	private BaiduPushMessage pushMessage = null;

	// 配置请求
	int requestCount = 0;
	/**
	 * The config request in flight; it is cancelled and cleared on timeout, on the back key and in
	 * onDestroy.
	 */
	private HttpRequest requestTask = null;
	/**
	 * Account and business info taken from the stored config at startup; handleConfigResult puts
	 * them back into a fresh config that reports no login.
	 */
	private AccountInfo accountInfo;
	private UserBussnessInfo userBusinessInfo;
	boolean loadingConfig = false;

	// 开屏图片
	private TextView skipView;
	/**
	 * Holds only the bitmaps that decoded successfully; a non-null array means real splash images
	 * are shown, and onClick depends on that.
	 */
	Bitmap[] splashBitmaps;
	private ImageView firstReleaseView;
	private Bitmap splashBackground;
	private Bitmap bitmapCache = null;
	private Bitmap cachedBitmap;
	private View firstDot;
	private View secondDot;
	private View thirdDot;
	private View fourthDot;

	/**
	 * Number of pager pages: 1 for the default image, otherwise the count of decoded images. It
	 * drives dot visibility and whether the carousel runs.
	 */
	int pageCount;

	private SplashImageManager splashImageManager;
	private SplashImageManager.SplashImageList splashImageSet;
	SplashImageItem currentSplashItem;

	// 配置请求超时处理。
	Handler timeoutHandler = new ConfigTimeoutHandler(this);

	/**
	 * Cuts the splash short when the config request runs too long; the weak reference lets a
	 * destroyed activity be collected while a delayed message is pending.
	 */
	private static final class ConfigTimeoutHandler extends Handler {
		private final WeakReference<SplashActivity> activityRef;

		public ConfigTimeoutHandler(final SplashActivity activity) {
			activityRef = new WeakReference<SplashActivity>(activity);
		}

		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);

			final SplashActivity activity = activityRef.get();
			if (null == activity) {
				// The activity is gone, so all pending timeout messages are dropped rather than
				// left to fire.
				removeCallbacksAndMessages(null);
				return;
			}

			// Any message reaching a live activity counts as a timeout; the message code is not
			// checked.
			activity.onConfigTimeout();
		}
	}

	// 应用更新
	UpdateChecker upgradeTask = null;
	/**
	 * Dismissed and cleared in onDestroy so that no dialog is left attached to a finished window.
	 */
	private TimeoutProgressDialog loadingDialog = null;

	/**
	 * Normal upgrade, config type 1: besides building the checker, it attaches a listener that
	 * receives the checker's result.
	 */
	private void checkForUpdate() {
		final UpdateChecker upgradeTask = createUpgradeTask(false, 1);
		upgradeTask.setHandler(new SplashUpgradeListener(this));
	}

	/**
	 * Forced upgrade, config type 2: the checker is built with needUpdate true and gets no
	 * listener here.
	 */
	private void checkForcedUpgrade() {
		createUpgradeTask(true, 2);
	}

	// 工具与逻辑方法

	private void cancelConfigRequest() {
		// Cancelling and clearing the reference together means a second call is harmless.
		if (null != requestTask) {
			requestTask.cancel();
			requestTask = null;
		}
	}

	/**
	 * Overridden with an empty body, so the base class step does nothing for this activity.
	 */
	@Override
	protected void addToStack() {
	}

	/**
	 * 检查客户端是否为正版。
	 * 
	 * @return 校验结果。true表示通过。
	 */
	private boolean isCopycatCheckPassed() {
		// Compares the app signature hash with a fixed expected value; a mismatch makes onCreate
		// show a warning dialog and record a stat event.
		return DeviceUtil.checkSignatureHash(this, -1992963031);
	}

	/**
	 * 删除临时文件。
	 */
	private void deleteTempFiles() {
		// Deletes every file whose path ends in ".temp" directly inside the ring directory;
		// subdirectories are not searched.
		final String ringPath = StoragePaths.getInstance().getRingDir();
		final File file = new File(ringPath);
		if (file.isDirectory()) {
			for (final File deletable : file.listFiles()) {
				if (deletable.getAbsolutePath().endsWith(".temp")) {
					deletable.delete();
				}
			}
		}
	}

	private void initPlaceholderStep() {
	}

	/**
	 * Has the proxy manager re-check the current network before any request is sent.
	 */
	private void initSettings() {
		final ProxyManager proxyManager = ProxyManager.getInstance(this);
		proxyManager.checkNetworkChange();
	}

	/**
	 * 从本地文件读取图片。
	 * 
	 * @param uri
	 *            文件URI。
	 * @return 封装图片数据的Bitmap对象，读取文件失败时返回null。
	 */
	Bitmap decodeSplashBitmap(final Uri uri) {
		// First attempt decodes at full size; a missing file returns null at once, while running
		// out of memory falls through to a reduced-size retry.
		Bitmap result = null;
		final ContentResolver resolver = getContentResolver();
		InputStream input = null;
		try {
			input = resolver.openInputStream(uri);
			result = BitmapFactory.decodeStream(input);
			return result;
		} catch (final FileNotFoundException e) {
			e.printStackTrace();
			return result;
		} catch (final OutOfMemoryError e) {
			// 内存不足时以缩小的尺寸重新读取。
			if (null == input) {
				// Memory ran out before the stream was even opened, so there is nothing to retry
				// with and null is returned.
				return result;
			}
		} finally {
			// Runs on every path out of the first attempt, so the stream is closed before the
			// retry reopens the same URI.
			if (null != input) {
				try {
					input.close();
					input = null;
				} catch (final IOException e) {
					e.printStackTrace();
				}
			}
		}

		// Retry path, reached only after an OutOfMemoryError with an open stream; the URI is
		// reopened because the first stream is already closed.
		try {
			input = resolver.openInputStream(uri);
			final BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 4 keeps every fourth pixel in each direction, so a 1080x1920 image
			// decodes as 270x480, one sixteenth of the memory.
			options.inSampleSize = 4;
			result = BitmapFactory.decodeStream(input, null, options);
		} catch (final FileNotFoundException e) {
			e.printStackTrace();
		} catch (final OutOfMemoryError e) {
			// If even the reduced decode runs out of memory, null is returned and the caller skips
			// this page.
			return result;
		} finally {
			if (null != input) {
				try {
					input.close();
				} catch (final IOException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	/**
	 * 释放所有Bitmap资源。
	 */
	private void recycleBitmaps() {
		// Recycles the splash bitmaps, skipping null or already recycled entries, then drops the
		// array so onClick stops opening links.
		if (null != splashBitmaps) {
			final int length = splashBitmaps.length;
			for (int index = 0; index < length; index++) {
				if (null != splashBitmaps[index]
						&& !splashBitmaps[index].isRecycled()) {
					splashBitmaps[index].recycle();
				}
			}

			splashBitmaps = null;
		}

		// Both cache fields are recycled without an isRecycled check, so each must hold a bitmap
		// that is not shared elsewhere.
		if (null != bitmapCache) {
			bitmapCache.recycle();
			bitmapCache = null;
		}

		if (null != cachedBitmap) {
			cachedBitmap.recycle();
			cachedBitmap = null;
		}

		if (null != splashBackground && !splashBackground.isRecycled()) {
			splashBackground.recycle();
			splashBackground = null;
		}
	}

	private void initReservedStep() {
	}

	/**
	 * Opens home once: without force it does nothing after the splash has finished, or while the
	 * piracy tip dialog is showing; with force it always navigates.
	 */
	void enterHomeIfReady(final boolean force) {
		if (!isSplashFinished || force) {
			if (!force) {
				if (null != tipDialog) {
					if (tipDialog.isShowing()) {
						return;
					}
				}
			}

			// Set before starting the next activity so that a timeout or config reply arriving
			// later cannot open home again.
			isSplashFinished = true;
			SmsCodeReader.getInstance().destroy();
			// The page id from the launch intent's "local_push_pageid" extra is forwarded as
			// "key_push_pageid"; the -1 is passed as the second animation argument.
			startActivity(new Intent(this, HomeTabFragmentActivity.class).putExtra("key_push_pageid",
					getIntent().getStringExtra("local_push_pageid")), R.anim.push_left_in, -1);
			finish();
		}
	}

	final void enterHome(final boolean force) {
		enterHomeIfReady(force);
	}

	/**
	 * Records whether the screen is in the foreground and passes it to any live upgrade checker,
	 * which uses it to decide whether it may show its dialog.
	 */
	private void setVisibleState(final boolean val) {
		resumed = val;
		if (null != upgradeTask) {
			upgradeTask.setFirstShow(val);
		}
	}

	private UpdateChecker createUpgradeTask(final boolean needUpdate,
			final int type) {
		// Copies the update fields of the current config into a version result, so the checker
		// works from the config reply rather than a separate version request.
		final ConfigInfo configInfo = AppConfigManager.getInstance()
				.getConfigInfo();
		final CheckVersionResult result = new CheckVersionResult();
		result.setDownloadUrl(configInfo.getDownloadUrl());
		result.setNeedUpdate(configInfo.getNeedupdate());
		result.setUpdateInfo(configInfo.getUpdateInfo());
		result.setUpdateVersion(configInfo.getUpdateVersion());
		upgradeTask = new UpdateChecker(this,
				getString(R.string.apk_name),
				configInfo.getUpdateVersion(), type);
		// The checker is stored in the field, so onResume can show its dialog again and pause or
		// resume can update its visibility flag.
		upgradeTask.setFirstShow(resumed);
		upgradeTask.handleVersionResult(result, needUpdate);

		return upgradeTask;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void openHomeWithPush() {
		// Used when launched from a push message: marks the splash finished, stops the SMS watch
		// and opens home with page id "00".
		final Intent intentPush = new Intent(this, HomeTabFragmentActivity.class);
		final BaiduPushMessage message = (BaiduPushMessage) getIntent()
				.getSerializableExtra("from_msg_start_msg");
		isSplashFinished = true;
		SmsCodeReader.getInstance().destroy();
		intentPush.putExtra("key_push_pageid", "00");

		// On Honeycomb and later the intent is started through startActivities; older versions use
		// startActivity.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			startActivities(new Intent[] { intentPush });
		} else {
			startActivity(intentPush);
		}

		finish();
	}

	/**
	 * The start sound plays only when the user setting allows it and the ring volume is not zero,
	 * so silent mode stays silent.
	 */
	private boolean shouldPlayStartAudio() {
		final ClientSettings settings = ClientSettings.loadSettings(this);
		final int volume = ((AudioManager) getSystemService(Context.AUDIO_SERVICE))
				.getStreamVolume(AudioManager.STREAM_RING);
		return settings.isPlayStartAudio() && volume != 0;
	}

	// 开屏图片相关方法
	private void initViews() {
		// The pager is made visible at once; the first-release badge is shown only if the string
		// resource names a drawable that exists.
		viewPager = (ViewPager) findViewById(R.id.splash_viewpager);
		firstReleaseView = (ImageView) findViewById(R.id.first_release);
		viewPager.setVisibility(View.VISIBLE);
		firstReleaseView.setVisibility(View.GONE);

		final String mark = getResources().getString(R.string.first_release);
		final int resId = ResourceUtil.getDrawableId(this, mark);
		if (resId > 0) {
			firstReleaseView.setVisibility(View.VISIBLE);
			firstReleaseView.setImageResource(resId);
		} else {
			firstReleaseView.setVisibility(View.GONE);
		}

		// Starts at one page; the branches below raise it to the number of images that actually
		// load.
		pageCount = 1;
		viewPager.removeAllViews();

		pageViews = new ArrayList<View>();
		splashImageManager = new SplashImageManager(this);
		// Uses a ready image set if there is one; otherwise it shows the default and downloads the
		// first image of the in-time set for a later launch.
		splashImageSet = splashImageManager.getValidImageList();
		if (null == splashImageSet) {
			addDefaultSplash();

			splashImageSet = splashImageManager.getInTimeImageList();
			if (null != splashImageSet) {
				final SplashImageItem image = splashImageSet.getImage(0);
				imageDownloader = new SplashDownloader(this);
				final List<SplashDownloader.DownloadTask> tasks = new ArrayList<SplashDownloader.DownloadTask>();
				// Only the first image of the in-time set is queued; its completion is reported
				// through the "splash_downloaded" broadcast.
				tasks.add(image.toFileItem());
				imageDownloader.addTasks(tasks);
				imageDownloader.start();
			}
		} else {
			// Each image is read from its local file path; pages whose bitmap fails to decode are
			// left out instead of shown blank.
			pageCount = splashImageSet.size();
			splashBitmaps = new Bitmap[pageCount];
			final List<Bitmap> bitmaps = new ArrayList<Bitmap>(pageCount);
			for (int index = 0; index < pageCount; index++) {
				final File file = new File(
						splashImageSet.getFilePath2(index));
				splashBitmaps[index] = decodeSplashBitmap(Uri.fromFile(file));

				if (null != splashBitmaps[index]) {
					bitmaps.add(splashBitmaps[index]);
					final ImageView pageImage = new ImageView(this);
					pageImage.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					pageImage.setScaleType(ImageView.ScaleType.FIT_XY);
					// The tag keeps the original index into the image set, so a tap opens the
					// right link even after earlier images failed and the pages shift.
					pageImage.setTag(String.valueOf(index));
					pageImage.setOnClickListener(this);
					pageImage.setOnTouchListener(this);

					pageImage.setImageBitmap(splashBitmaps[index]);
					pageViews.add(pageImage);

					// Records a display stat for each page that loaded, keyed by image id and URL;
					// the field ends up holding the last loaded item.
					currentSplashItem = splashImageSet.getImage(index);
					if (null != currentSplashItem) {
						StatPlatformEventManager.flushEvents().addSplashImgStat(
								currentSplashItem.mId, currentSplashItem.mUrl);
					}

				}
			}

			// 判断开屏图是否读取成功。
			if (bitmaps.isEmpty()) {
				// No image decoded, so the half-built page list is cleared and the default image
				// takes its place.
				pageViews.clear();
				recycleBitmaps();
				addDefaultSplash();
			} else if (bitmaps.size() != pageCount) {
				// 省略无法显示的图片。
				pageCount = bitmaps.size();
				// Rebuilds the array with only the loaded bitmaps; for example, 3 of 4 decoded
				// gives pageCount 3 and a 3-element array in page order.
				splashBitmaps = new Bitmap[pageCount];
				for (int index = 0; index < pageCount; index++) {
					splashBitmaps[index] = bitmaps.get(index);
				}
			}
		}

		pagerAdapter = new MyPagerAdapter(pageViews);
		viewPager.setAdapter(pagerAdapter);

		// A single page needs no rotation, so the carousel is only started when pageCount is more
		// than 1.
		if (pageCount > 1) {
			carouselTimer = new CarouselTimer(this);
			carouselTimer.start();
		}
	}

	/**
	 * One dot per page (up to four) along the bottom, shown when there is more than one page.
	 */
	private void initDots() {
		// Builds four dots in a row at the bottom centre of the window; pages past the fourth get
		// no dot.
		final LinearLayout dots = new LinearLayout(this);
		final View[] dotViews = new View[4];
		// An 8 dp square, so 16 px at density 2; the margins leave 8 px between dots and 32 px
		// below them.
		final int size = (int) (8 * getResources().getDisplayMetrics().density);
		for (int index = 0; index < dotViews.length; index++) {
			dotViews[index] = new View(this);
			dotViews[index].setBackgroundResource(R.drawable.splash_dot_nor);
			// Dots appear only with several pages and only up to pageCount, so a single page or
			// the default image shows none.
			dotViews[index].setVisibility(pageCount > 1 && index < pageCount ? View.VISIBLE : View.GONE);
			final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.setMargins(size / 2, 0, size / 2, size * 2);
			dots.addView(dotViews[index], params);
		}
		firstDot = dotViews[0];
		secondDot = dotViews[1];
		thirdDot = dotViews[2];
		fourthDot = dotViews[3];
		addContentView(dots, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		viewPager.setOnPageChangeListener(this);
		// Highlights the first dot at once, because the pager does not report the initial
		// selection.
		onPageSelected(0);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void onSkip() {

	}

	/**
	 * Opens the link configured for the image at that index in the image set; images without a
	 * link do nothing.
	 */
	public final void openSplashAt(final int index) {
		if (null != splashImageSet) {
			final String link = splashImageSet.getLinkUrl(index);
			if (null != link) {
				UrlOpener.openUrl(this, link);
			}
		}
	}

	private void restartCarousel() {
		if (null != carouselTimer) {
			carouselTimer.stop();
			// After a touch, rotation waits 10 seconds before the next page change, then goes back
			// to every 2 seconds.
			carouselTimer.schedule(10000, 2000);
		}
	}

	// 生命周期方法

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		// Order matters: the views and pageCount must exist before initDots, and the config is
		// read before the delayed messages start services and requests.
		super.onCreate(savedInstanceState);

		MyApplication.getInstance().preloadCache();

		pushMessage = (BaiduPushMessage) getIntent().getSerializableExtra("from_msg_start_msg");
		setContentView(R.layout.splash_layout);

		// The screen height is stored in a static field of RewardToast for use elsewhere.
		DisplayUtils.ScreenSize screenSize = MyApplication.getInstance().getActivityHelper(this);
		RewardToast.screenHeight = screenSize.height;

		DebugLog.error("", "model =  " + Build.MODEL + " | "+"ScreenHeight*Width " + screenSize.height + "*" + screenSize.width);

		// Registered before initViews, so a download started there cannot finish before the
		// receiver exists.
		registerReceiver(splashReceiver, new IntentFilter("splash_downloaded"));
		receiverRegistered = true;
		initViews();
		initDots();

		ConfigInfo configInfo = AppConfigManager.getInstance().getConfigInfo();
		if (null != configInfo) {
			userBusinessInfo = configInfo.getUserBussnessInfo();
			accountInfo = configInfo.getAccountInfo();
		}
		initSettings();

		final Intent intent = new Intent(this, KuRingManagerService.class);
		startService(intent);

		SmsCodeReader.getInstance().startSmsWatch(this);

		initReservedStep();
		// The 100 ms and 500 ms delays let the first frame draw before the start sound plays and
		// the heavier service setup runs.
		messageHandler.sendEmptyMessageDelayed(MSG_PLAY_NOTIFY, 100);
		messageHandler.sendEmptyMessageDelayed(MSG_INIT, 500);

		// With a push message, MSG_OPEN_PUSH fires at the same 500 ms as MSG_INIT and goes
		// straight home; requestConfig sends no request in that case.
		if (null != pushMessage) {
			messageHandler.sendEmptyMessageDelayed(MSG_OPEN_PUSH, 500);
		}
		// 非正版应用弹窗提示。
		if (!isCopycatCheckPassed()) {
			// The warning dialog blocks non-forced navigation to home while it is showing; its
			// listeners decide what happens when it is answered or dismissed.
			tipDialog = new AskDialog(this, MyApplication.appLabel, String
					.format(getString(R.string.copycat_client_tip),
							MyApplication.appLabel));
			tipDialog.setListener(new SplashAskDialogListener(this));
			tipDialog.setOnDismissListener(new SplashDismissListener(this));
			tipDialog.show();

			// An anonymous stat whose only content is its type code, recorded when the signature
			// check fails.
			final BaseStat stat = new BaseStat() {
				@Override
				protected String getType() {
					return "70010";
				}
			};
			StatPlatformEventManager.flushEvents().recordEvent(stat);
		}

		initFlowerCollector();
	}

	private void initAppServices() {
		// Runs from MSG_INIT: loads client config, clears the picture directory, initialises the
		// caches, starts the config request and arms the timeout.
		if (null == MyApplication.getInstance()) {
		}

		ClientConfig.getInstance().load(this);
		final StoragePaths paths = StoragePaths.getInstance();
		final File picDir = new File(paths.getPicDir());
		// The whole picture directory is deleted recursively on every start.
		paths.deleteRecursive(picDir);

		CacheManager.init(this);
		CacheForEverHelper.init(this);
		KeyWordHistory.getInstance().postInit();

		DiskCacheManager.init(this);
		MyApplication.getInstance().loadConfigsAsync();

		MyApplication.getInstance().refreshCache();
		KuRingManagerService.queryServerConfigs(this);

		requestConfig();

		if (!isSplashFinished) {
			// A 5-second timeout for the first request; it is armed only if home has not been
			// opened already.
			timeoutHandler.sendEmptyMessageDelayed(0, 5000);
		}

		initPlaceholderStep();
		// Cleanup and stats come after the request has been sent, so they do not delay it.
		deleteTempFiles();

		StatPlatformEventManager.flushEvents().addClientStartStat();
		StatEventManager.uploadEvents();
		StatPlatformEventManager.uploadEvents();
	}

	private void initFlowerCollector() {
		// Sessions continue across gaps of up to 60 seconds; uncaught exceptions are captured,
		// page mode is on, the channel is the app key and automatic location is off.
		FlowerCollector.setSessionContinueMillis(60 * 1000);
		FlowerCollector.setCaptureUncaughtException(true);
		FlowerCollector.openPageMode(true);

		FlowerCollector.updateOnlineConfig(this, null);
		System.out
				.println("dev01-->设置的渠道" + MyApplication.appKey);
		FlowerCollector.setChannel(MyApplication.appKey);

		FlowerCollector.setAutoLocation(false);

	}

	@Override
	protected final void onDestroy() {
		// Releases everything this screen started: the receiver, both handlers' pending messages,
		// the request, the carousel timer, dialogs, bitmaps and the downloader.
		super.onDestroy();
		unregisterSplashReceiver();
		timeoutHandler.removeMessages(0);
		messageHandler.removeCallbacksAndMessages(null);
		cancelConfigRequest();
		if (null != carouselTimer) {
			carouselTimer.stop();
			carouselTimer = null;
		}

		if (null != loadingDialog) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}

		recycleBitmaps();
		if (null != splashImageManager) {
			splashImageManager.cleanTimeoutImages();
		}

		if (null != imageDownloader) {
			imageDownloader.stop();
		}
	}

	@Override
	public final void onHttpRequestCompleted(final BaseResult baseResult,
			final int hashCode) {
		// The listener may be called off the UI thread, so the result is wrapped in a runnable and
		// posted to the UI thread.
		final Runnable runnable = new SplashResultRunnable(this, baseResult);
		runOnUiThread(runnable);
	}

	@Override
	public final void onHttpRequestError(final int hashCode,
			final int errorCode, final String errorInfo) {
		// Any error is passed on the UI thread without its code or message.
		final Runnable runnable = new SplashTimeoutRunnable(this);
		runOnUiThread(runnable);
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Back on the splash screen stops the ring service and SMS watch, cancels the request and
		// kills the whole process.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			stopService(new Intent(this, KuRingManagerService.class));
			SmsCodeReader.getInstance().destroy();
			cancelConfigRequest();
			android.os.Process.killProcess(android.os.Process.myPid());
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected final void onPause() {
		// Clears the visible flag before the base pause so an upgrade checker does not show its
		// dialog while the screen is hidden.
		setVisibleState(false);
		super.onPause();

		flowerCollectorPageEnd();
	}

	@Override
	protected final void onResume() {
		// Sets the flag first, then shows any pending resume or upgrade dialog again.
		setVisibleState(true);
		if (null != resumeDialog) {
			resumeDialog.show();
		}
		if (null != upgradeTask) {
			upgradeTask.showUpdateDialog();
		}
		super.onResume();

		flowerCollectorPageStart();
	}

	@Override
	protected final void onStop() {
		setVisibleState(false);
		super.onStop();
	}

	void handleConfigResult(final BaseResult baseResult) {
		// A reply, even a failed one, cancels any pending timeout, since this method now decides
		// what happens next.
		timeoutHandler.removeCallbacksAndMessages(null);
		// Only the first request gives up straight away on a missing or failed reply; later
		// requests fall through and reset the URL instead.
		if (1 == requestCount) {
			if (null == baseResult) {
				enterHome(false);
				return;
			} else if (!baseResult.requestSuccess()) {
				enterHome(false);
				return;
			}
		}

		final ConfigInfo oldConfig = AppConfigManager.getInstance()
				.getConfigInfo();
		final ConfigInfo config = (ConfigInfo) baseResult;

		// A missing or failed reply reverts the stored config to its old URL and clears the change
		// flag; a success merges the reply and marks the config ready.
		if (null == baseResult) {
			oldConfig.resetToOldUrl();
			oldConfig.setUrlChanged(false);
		} else if (baseResult.requestSuccess()) {
			oldConfig.mergeConfig(config);
			AppConfigManager.getInstance().setReady(true);

		} else {
			oldConfig.resetToOldUrl();
			oldConfig.setUrlChanged(false);
		}

		final ConfigInfo newConfig = AppConfigManager.getInstance()
				.getConfigInfo();

		// A changed server URL triggers a new request with a longer 20-second timeout; the flag is
		// cleared so the next reply does not loop again.
		if (newConfig.isUrlChanged()) {
			requestConfig();
			if (!isSplashFinished) {
				timeoutHandler.sendEmptyMessageDelayed(0, 20000);
			}

			newConfig.setUrlChanged(false);
		} else {
			// If the reply shows no login but an account was known at startup, the saved account
			// and business info are put back before saving.
			if (!newConfig.isLogin() && null != accountInfo) {
				newConfig.setUserBussnessInfo(userBusinessInfo);
				newConfig.setAccountInfo(accountInfo);
			}

			try {
				ConfigInfo.save(this, newConfig);
			} catch (final IOException e) {
				e.printStackTrace();
			}

			final String updateMethod = newConfig.getNeedupdate();
			if (null != updateMethod && updateMethod.trim().length() > 0) {
				// The update field is parsed as an integer: 1 starts a normal update and 2 a
				// forced one, and both return without going home so the upgrade flow decides.
				int type = Integer.parseInt(updateMethod);
				if (type == 1) {
					checkForUpdate();
					return;
				} else if (type == 2) {
					checkForcedUpgrade();
					return;
				}
			}

			// No URL change and no upgrade: go home, unless it was already opened.
			if (!isSplashFinished) {
				enterHomeIfReady(false);
			}
		}
	}

	private void onConfigTimeout() {
		// Drops the pending request so a late reply cannot act, then goes home unless a tip dialog
		// is showing.
		if (null != requestTask) {
			requestTask.cancel();
			requestTask = null;
		}

		enterHomeIfReady(false);
	}

	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {
		// Returns false so the touch still reaches the click listener; any touch pushes back the
		// next automatic page change.
		restartCarousel();
		return false;
	}

	private void addDefaultSplash() {
		// Adds one centre-cropped default page with only a touch listener; with no click listener
		// or tag, tapping it opens no link.
		pageCount = 1;
		for (int index = 0; index < pageCount; index++) {
			final ImageView pageImage = new ImageView(this);
			pageImage.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			pageImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			pageImage.setImageResource(R.drawable.splash_bg);
			pageImage.setOnTouchListener(this);
			pageViews.add(pageImage);
		}
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// Only the negative button of the exit dialog finishes the activity; other dialogs and
		// buttons are ignored here.
		if (dialog == exitDialog) {
			if (which == DialogInterface.BUTTON_NEGATIVE) {
				finish();
			}
		}
	}

	// 点击，轮询，切换。
	@Override
	public final void onClick(final View view) {
		// Taps open a link only when real splash images are loaded; the tag is the image index
		// stored as a string in initViews.
		if (view == skipView) {
			onSkip();
		} else if (null != splashBitmaps) {
			final Object tag = view.getTag();
			if (null != tag && tag instanceof String) {
				final int index = Integer.parseInt((String) tag);
				openSplashAt(index);
			}
		}
	}

	final void enterHomeOnUiThread() {
		// Posts a runnable for the pager onto the UI thread so it can be called from the
		// carousel's timer thread.
		runOnUiThread(new SplashPagerRunnable(this));
	}

	@Override
	public void onPageScrollStateChanged(final int arg0) {

	}

	@Override
	public void onPageScrolled(final int arg0, final float arg1, final int arg2) {

	}

	@Override
	public void onPageSelected(final int index) {
		// Highlights the dot for pages 0 to 3 and resets the rest; pages from index 4 up leave the
		// dots as they were.
		switch (index) {
		case 0:
			firstDot.setBackgroundResource(R.drawable.splash_dot_sel);
			secondDot.setBackgroundResource(R.drawable.splash_dot_nor);
			thirdDot.setBackgroundResource(R.drawable.splash_dot_nor);
			fourthDot.setBackgroundResource(R.drawable.splash_dot_nor);

			break;
		case 1:
			firstDot.setBackgroundResource(R.drawable.splash_dot_nor);
			secondDot.setBackgroundResource(R.drawable.splash_dot_sel);
			thirdDot.setBackgroundResource(R.drawable.splash_dot_nor);
			fourthDot.setBackgroundResource(R.drawable.splash_dot_nor);

			break;
		case 2:
			firstDot.setBackgroundResource(R.drawable.splash_dot_nor);
			secondDot.setBackgroundResource(R.drawable.splash_dot_nor);
			thirdDot.setBackgroundResource(R.drawable.splash_dot_sel);
			fourthDot.setBackgroundResource(R.drawable.splash_dot_nor);

			break;
		case 3:
			firstDot.setBackgroundResource(R.drawable.splash_dot_nor);
			secondDot.setBackgroundResource(R.drawable.splash_dot_nor);
			thirdDot.setBackgroundResource(R.drawable.splash_dot_nor);
			fourthDot.setBackgroundResource(R.drawable.splash_dot_sel);

			break;
		default:
			break;
		}
	}

	/**
	 * 自动轮询开屏图片。
	 */
	static final class CarouselTimer {
		/**
		 * Each schedule call creates a new Timer and task, and stop cancels and drops both, so one
		 * timer thread runs at a time.
		 */
		private Timer timer;
		private TimerTask timerTask;
		private int period = 0;
		final WeakReference<SplashActivity> activityRef;

		public CarouselTimer(final SplashActivity activity) {
			activityRef = new WeakReference<SplashActivity>(activity);
		}

		/**
		 * Checking timerTask alone is enough because schedule sets timer and task together and
		 * stop clears them together.
		 */
		public final void stop() {
			if (null != timerTask) {
				timer.cancel();
				timerTask.cancel();
				timerTask = null;
				timer = null;
			}
		}

		/**
		 * First change after 2 seconds, then one every 2 seconds.
		 */
		public final void start() {
			schedule(2000, 2000);
		}

		/**
		 * Cancels any running schedule before starting a new one, so calling it again resets the
		 * delay instead of adding a second timer.
		 */
		public final void schedule(final int delay, final int period) {
			stop();
			this.period = period;
			timer = new Timer();
			timerTask = new SplashTimerTask(this);
			timer.schedule(timerTask, delay, this.period);
		}
	}

	@Override
	protected void playNotify(final String url) {
		// If the player service is not bound yet, a pending flag is set instead, so the sound can
		// be played once the service is available.
		if (shouldPlayStartAudio()) {
			final PlayerService service = MyApplication.getInstance()
					.getPlayerService();
			if (null != service) {
				MyApplication.getInstance().setPendingFlag(false);
				DebugLog.error("NotifyPlayer",
						"SplashActivity::playNotify");
				service.playUrl(url);
			} else {
				MyApplication.getInstance().setPendingFlag(true);
			}
		}
	}

	private void unregisterSplashReceiver() {
		// Guarded by the flag, so onDestroy does not unregister a receiver that was never
		// registered.
		if (receiverRegistered) {
			unregisterReceiver(splashReceiver);
		}

	}

	/**
	 * Holds the activity weakly so delayed messages do not keep a finished splash screen alive;
	 * messages for a collected activity are dropped.
	 */
	private static class MessageHandler extends Handler {
		private WeakReference<SplashActivity> activityRef;

		public MessageHandler(SplashActivity activity) {
			activityRef = new WeakReference<SplashActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			SplashActivity activity = activityRef.get();
			if (null == activity) {
				return;
			}
			// MSG_INIT does the heavy setup, and MSG_OPEN_PUSH goes home at once for push
			// launches.
			switch (msg.what) {
			case MSG_PLAY_NOTIFY:
				DebugLog.error("NotifyPlayer", "handleMessage");
				activity.playNotify(activity.getString(R.string.START_CLIENT_AUDIO));
				break;

			case MSG_INIT:
				activity.initAppServices();
				break;

			case MSG_OPEN_PUSH:
				activity.openHomeWithPush();
				break;

			default:
				break;
			}
		}
	}

	private void requestConfig() {

		// No request is sent for push launches; otherwise the count rises so handleConfigResult
		// can tell the first reply from a retry after a URL change.
		if (null == pushMessage) {
			requestCount++;
			loadingConfig = false;

			final ConfigProtocol protocol = new ConfigProtocol();
			final ConfigInfo info = AppConfigManager.getInstance()
					.getConfigInfo();
			protocol.setDownFrom(MyApplication.altAppKey);
			protocol.setLoginCaller(info.getCaller());
			protocol.setLoginPwd(info.getLoginPwd());
			protocol.setUserId(info.getUserId());
			protocol.setFreeTrial(getString(R.string.support_free_use));
			protocol.setFreeFlow(getString(R.string.support_free_flow));

			// The login details and user id come from the stored config; this activity is passed
			// as the listener that receives the reply or error.
			requestTask = RequestFactory.create(protocol, this, protocol.getParams(), this);
		}
	}

}
