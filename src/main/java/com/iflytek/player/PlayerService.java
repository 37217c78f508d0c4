/*
 * Android service that clients bind to for playing items or URLs through one CompositePlayer. The
 * service is that player's listener and republishes its events as local broadcasts and through
 * serviceCallback. suspendForRequest and resumeAfterRequest share pendingAction and
 * resumeOnRequest to pause around another request and restore afterwards, while userPaused blocks
 * the restore. For its lifetime it also registers phone, SMS, airplane mode, media eject and APN
 * listeners and may schedule a local push alarm.
 */
package com.iflytek.player;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.LocalPushScheduler;
import com.iflytek.utility.ApnObserver;
import com.iflytek.utility.CallInterceptReceiver;
import com.iflytek.utility.DebugLog;
import com.iflytek.utility.NoDisturbPhoneListener;
import com.iflytek.utility.PhoneNoDisturb;
import com.iflytek.utility.SmsDisturbReceiver;

import java.io.IOException;

@TargetApi(5)
public class PlayerService extends Service implements PlayerListener {
	
	/**
	 * 播放器事件接口
	 */
	public interface PlayerServiceCallback {
		/**
		 * 请求铃音播放链接开始
		 */
		void onUrlRequestStart();
		/**
		 * PlayerService发出的事件
		 * @param action 事件或状态类别
		 */
		void onAction(String action);
		/**
		 * 存储卡将被移除
		 */
		void onMediaEject();
	}

	private PlayerBinder binder = new PlayerBinder();
	private CompositePlayer player = null;
	private int lastStartId = -1;

	/**
	 * Set when suspension happens during a URL request; the next onPlaybackResume then pauses
	 * again, and onPlaybackStart clears it.
	 */
	private boolean resumeOnRequest = false;
	/**
	 * Values for pendingAction, which is 0 before any suspension, -1 when none is pending and one
	 * of these while waiting for resumeAfterRequest.
	 */
	private static final int ACTION_ABANDON = 1;
	private static final int ACTION_PAUSE = 2;
	private static final int ACTION_RESRART = 3;

	/**
	 * While true, onUnbind keeps the service running even in READY state.
	 */
	private boolean pendingStop = false;
	/**
	 * Set by suspendPlayback and cleared by resumePlayback; while set, resumeAfterRequest does
	 * nothing.
	 */
	private boolean userPaused = false;

	private String currentUrl = null;
	PlayableItem currentItem = null;
	/**
	 * The item last passed to setCurrentItem; stopPlayback clears currentItem but not this, so
	 * resumeAfterRequest can replay an abandoned item.
	 */
	private PlayableItem requestedItem = null;
	private int pendingAction = 0;

	private NoDisturbPhoneListener phoneStateListener;
	private ApnObserver apnObserver;
	private final SmsDisturbReceiver smsReceiver=new SmsDisturbReceiver();
	

	private final BroadcastReceiver ejectReceiver = new SdCardReceiver(this);
	private final BroadcastReceiver airplaneReceiver = new AirplaneModeReceiver(this);
	private CallInterceptReceiver phoneReceiver;
	private PlayerListener playbackListener = new PlayerServiceAdapter(this);
	private NotifyPlayer urlRequester;
	private LocalPushScheduler localPushHelper;

	
	/**
	 * Package-visible for AirplaneModeReceiver; uses here and there check it for null first.
	 */
	PlayerServiceCallback serviceCallback;

	public class PlayerBinder extends Binder {
		public PlayerService getService() {
			return PlayerService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The service is its own PlayerListener, so player events arrive at the onPlay and
		// onPlayback methods below.
		player = new CompositePlayer(true);
		player.init(this);
		player.setListener(this);
		phoneStateListener = new NoDisturbPhoneListener((AudioManager) getSystemService(Context.AUDIO_SERVICE));
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		apnObserver = new ApnObserver(this, new Handler());
		getContentResolver().registerContentObserver(
		        Uri.parse("content://telephony/carriers/preferapn"), false,
		        apnObserver);
		registerReceivers();
		urlRequester = new NotifyPlayer(this);
		localPushHelper = new LocalPushScheduler(this);
		if (localPushHelper.isLocalPushEnabled()) {
			long lastTime = localPushHelper.getLastUseTime();
			// Rescheduling only happens after an earlier use was recorded; the delay is whatever
			// remains of the configured interval since then.
			if (lastTime > 0) {
				long interval = 0;
				if (lastTime != 0) {
					QueryConfigsResult config = MyApplication.getInstance().getConfigsResult();
					if (config != null && config.mLocalPushConfig != null) {
						if (config.mLocalPushConfig.interval > 0) {
							long cost = System.currentTimeMillis() - lastTime;
							// The configured interval is in seconds. Example: interval 3600 and a
							// last use 1,000,000 ms ago gives 3,600,000 - 1,000,000 = 2,600,000
							// ms; once the interval has fully elapsed the result is not positive
							// and the 30 second fallback below is used.
							interval = config.mLocalPushConfig.interval * 1000 - cost;
						}
					}
				}
				if (interval > 0) {
					localPushHelper.startAlarm(interval);
				} else {
					localPushHelper.startAlarm(30000L);
				}
			}
		}
	}
	
	/**
	 * Start the local push alarm.
	 */
	private void startLocalPushAlarm() {
		if (localPushHelper == null) {
			localPushHelper = new LocalPushScheduler(this);
		}
		QueryConfigsResult config = MyApplication.getInstance().getConfigsResult();
		if (config != null && config.mLocalPushConfig != null) {
			if (config.mLocalPushConfig.isalarm && config.mLocalPushConfig.interval > 0) {
				localPushHelper.startAlarmSeconds(config.mLocalPushConfig.interval);
			}
		}
		// The use time is saved whether or not an alarm started, and onCreate later measures the
		// remaining delay from it.
		localPushHelper.saveLastUseTime();
	}
	
	/**
	 * Cancel the local push alarm.
	 */
	private void cancelLocalPushAlarm() {
		if (localPushHelper == null) {
			localPushHelper = new LocalPushScheduler(this);
		}
		localPushHelper.cancelAlarm();		
		localPushHelper.saveLastUseTime();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		if (intent != null) {
			// Alarm actions return before recording startId, so only other starts update the id
			// that stopService passes to stopSelf.
			if ("start_local_push_alarm".equals(intent.getAction())) {
				startLocalPushAlarm();
				return;
			} else if ("cancel_local_push_alarm".equals(intent.getAction())) {
				cancelLocalPushAlarm();
				return;
			}
		}
		lastStartId = startId;		
	}

	
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onRebind(Intent intent) {
	}

	@Override
	public boolean onUnbind(Intent intent) {
		
		// An idle service in READY is stopped on unbind; returning true asks Android to call
		// onRebind for later binds.
		if (getState() == PlayState.READY && !pendingStop) {
			stopService();
		}
		return true;
	}

	@Override
	public void onDestroy() {
		if (getState() == PlayState.PLAYING || getState() == PlayState.OPENING) {
			DebugLog.info("somusic", "stop service when is playing");
		}
		// Releases what onCreate set up: player, its listener, receivers, phone-state listener and
		// APN observer.
		player.release();
		clearListener();
		unregisterReceivers();
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		getContentResolver().unregisterContentObserver(apnObserver);
		super.onDestroy();
	}



	private void registerReceivers() {
		IntentFilter ejectFilter = new IntentFilter(Intent.ACTION_MEDIA_EJECT);
		ejectFilter.addDataScheme("file");
		registerReceiver(ejectReceiver, ejectFilter);
		IntentFilter airplanneFilter = new IntentFilter("android.intent.action.AIRPLANE_MODE");
		registerReceiver(airplaneReceiver, airplanneFilter);
		IntentFilter filter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		//拦截优先级最高的广播
		filter.setPriority(Integer.MAX_VALUE);
		phoneReceiver = new CallInterceptReceiver();
		registerReceiver(phoneReceiver, filter);
		//注册短信接受广播
		IntentFilter smsFilter=new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		smsFilter.setPriority(Integer.MAX_VALUE);
		registerReceiver(smsReceiver,smsFilter);
	}

	private void unregisterReceivers() {
		unregisterReceiver(ejectReceiver);
		unregisterReceiver(airplaneReceiver);
		unregisterReceiver(phoneReceiver);
		unregisterReceiver(smsReceiver);
	}

	public void clearListener() {
		player.setListener(null);
	}

	public PlayState getState() {
		return player.getState();
	}

	public boolean isPlayingOrPaused() {
		return getState() == PlayState.PLAYING || getState() == PlayState.PAUSED;
	}

	/** Report current play progress */
	public int getPosition() {
		return isPlayingOrPaused() ? player.getPosition() : 0;
	}

	/** Report the total length of current playable item */
	public int getDuration() {
		return isPlayingOrPaused() ? player.getDuration() : 0;
	}
	
	/**
	 * 暂停播放
	 */
	public boolean pausePlayback() {
		boolean success = player.pause();
		stopForeground(false);
		return success;
	}
	
	/**
	 * 停止播放器，清除播放项
	 */
	public void stopPlayback() {
		currentUrl = null;
		player.stop();
		stopForeground(false);
		clearCurrent();
	}

	private void stopService() {
		DebugLog.error("PlayerService", "停止服务");
		// stopSelf with an id stops the service only if no newer start request arrived after
		// lastStartId.
		stopSelf(lastStartId);
	}

	
	private void broadcastAction(String action) {
		Intent intent = new Intent(action);
		// Actions reach the callback first, then local receivers; errors go out only through
		// broadcastError and skip the callback.
		if (serviceCallback != null) {
			serviceCallback.onAction(action);
		}
		sendLocalBroadcast(intent);
	}

	private void broadcastError(int errorCode, String message) {
		Intent intent = new Intent("com.iflytek.ringdiy.playbackerror");
		intent.putExtra("playerrorcode", errorCode);
		if (message != null) {
			intent.putExtra("playerrordesc", message);
		}
		sendLocalBroadcast(intent);
	}
	
	/**
	 * 广播缓冲进度
	 * @param buffer 缓冲进度
	 */
	@Override
	public void broadcastBuffering(int buffer) {
		Intent intent = new Intent("com.iflytek.ringdiy.buffering");
		intent.putExtra("buffervalue", buffer);
		sendLocalBroadcast(intent);
	}

	@Override
	public void onPlayError(int errorCode, String message) {
		switch (errorCode) {
		default:
			// A null message is replaced by ErrorMessages' text for the code before broadcasting.
			broadcastError(errorCode, message == null ? ErrorMessages.getMessage(this, errorCode) : message);
			break;
		}
	}

	@Override
	public void onPlaybackComplete() {
		currentUrl = null;
		broadcastAction("com.iflytek.ringdiy.playbackcomplete");
	}

	@Override
	public void onPlayStateChangedA() {
		broadcastAction("com.iflytek.ringdiy.playstatechanged");
		
	}

	@Override
	public void onPlaybackPrepare() {
		broadcastAction("com.iflytek.ringdiy.playbackprepare");
	}

	@Override
	public void onPlayStateChangedB() {
		broadcastAction("com.iflytek.ringdiy.playstatechanged");
	}

	@Override
	public void onPlaybackStart() {
		broadcastAction("com.iflytek.ringdiy.playstatechanged");
		resumeOnRequest = false;
	}

	@Override
	public void onPlaybackResume() {
		broadcastAction("com.iflytek.ringdiy.playstatechanged");
		// Consumes a resume that arrived while a suspension was pending and pauses again at once.
		if (resumeOnRequest) {
			resumeOnRequest = false;
			pausePlayback();
		}
	}

	@Override
	public void onPlaybackPaused() {
		broadcastAction("com.iflytek.ringdiy.playstatechanged");		
	}
	
	/**
	 * 播放指定的播放项
	 * @param item 播放项
	 */
	public void playItem(PlayableItem item) {
		// stopPlayback nulls currentItem; restoring it lets setCurrentItem close the previous
		// item. Example: playing A then playItem(B) stops A, closes A, publishes B as current and
		// requested, then plays B.
		PlayableItem previous = currentItem;
		stopPlayback();
		currentItem = previous;
		setCurrentItem(item);
		player.play(item);
	}
	
	public PlayableItem getCurrentItem() {
		return currentItem;
	}
	
	public PlayableItem getRequestedItem() {
		return requestedItem;
	}

	public void setCurrentItem(PlayableItem item) {
		if (currentItem != null) {
			try {
				currentItem.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		currentItem = item;
		requestedItem = item;
		sendLocalBroadcast(new Intent("com.iflytek.ringdiy.playitem_changed"));
	}

	private void clearCurrent() {
		currentUrl = null;
		currentItem = null;
	}
	
	/**
	 * 暂停播放，之后应调用{@link #resumeAfterRequest}恢复播放状态。
	 *
	 */
	public void suspendForRequest() {	
		// A pending suspension is kept; a second call cannot overwrite it.
		if (pendingAction > 0) {
			return;
		}
		// -1 stays when the state matches none of the cases, so resumeAfterRequest has nothing to
		// restore.
		pendingAction = -1;
		// While the player waits on a URL request nothing is stopped; ACTION_RESRART and
		// resumeOnRequest are left for onPlaybackResume and resumeAfterRequest to settle.
		if (player.isPrepared()) {
			pendingAction = ACTION_RESRART;
			resumeOnRequest = true;
		} else {
			PlayState state = getState();
			switch (state) {
			// Before playback has started the item is stopped outright; resumeAfterRequest later
			// replays requestedItem.
			case PREPARE:
				stopPlayback();
				pendingAction = ACTION_ABANDON;
				break;
			case OPENING:
				stopPlayback();
				pendingAction = ACTION_ABANDON;
				break;
			case PLAYING:
				pendingAction = ACTION_PAUSE;
				player.pause();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 恢复之前因调用{@link #suspendForRequest()}而暂停的播放
	 */
	public void resumeAfterRequest() {
		// Skips while the user has paused or nothing is pending; pendingAction returns to -1 only
		// after an action is carried out.
		if (userPaused || pendingAction <= 0) {
			return;
		}
		switch (pendingAction) {
		case ACTION_ABANDON:
			// currentItem was nulled by stopPlayback during suspension, so it is restored from
			// requestedItem.
			currentItem = requestedItem;
			player.play(currentItem);
			break;
		case ACTION_PAUSE:
			player.resume();
			break;
		case ACTION_RESRART:
			// Returning here keeps ACTION_RESRART pending while the request still runs, so a later
			// call can finish it.
			if (player.isPrepared()) {
				return;
			}
			// Still set means no start or resume event arrived since suspending, so the flag is
			// just cleared; once such an event has cleared it, the player is resumed.
			if (resumeOnRequest) {
				resumeOnRequest = false;
				break;
			} else {
				player.resume();
				break;
			}
		}
		pendingAction = -1;	
	}

	@Override
	public void onUrlRequestStart() {
		sendLocalBroadcast(new Intent("com.iflytek.ringdiy.requesturl.start"));
	}

	@Override
	public void onUrlRequestEnd() {
		sendLocalBroadcast(new Intent("com.iflytek.ringdiy.requesturl.end"));		
	}
	
	@Override
	public void onStreamEnd() {
		sendLocalBroadcast(new Intent("com.iflytek.ringdiy.streamdata_end"));
	}
	
	public void sendLocalBroadcast(Intent intent) {
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
	
	public void playUrl(String url) {
		// Created lazily again after releaseUrlRequester dropped it on completion or error.
		if (urlRequester == null) {
			urlRequester = new NotifyPlayer(this);
		}
		// playbackListener is PlayerServiceAdapter, which releases the requester when playback
		// completes or fails.
		urlRequester.setListener(playbackListener);
		urlRequester.start(url, this);
	}
	
	final void releaseUrlRequester() {
		if (urlRequester != null) {
			urlRequester.release();
			urlRequester = null;
		}
	}

	public void setNoDisturb(PhoneNoDisturb config) {
		if (phoneStateListener != null) {
			phoneStateListener.setNoDisturb(config);
		}
	}
	
	/** 暂停播放，并阻止resumeAfterRequest恢复播放 */
	public void suspendPlayback() {
		// Setting userPaused before suspending makes resumeAfterRequest ignore calls until
		// resumePlayback clears it.
		userPaused = true;
		suspendForRequest();
	}
	
	/** 恢复suspendPlayback暂停的播放 */
	public void resumePlayback() {
		userPaused = false;
		resumeAfterRequest();
	}
}
