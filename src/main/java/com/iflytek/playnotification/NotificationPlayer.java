/*
 * Shows and updates an ongoing notification for the ring that is playing, driven by play-state
 * broadcasts from the player. The app uses one shared instance, built lazily on the application
 * context. `setPlayInfo` stores the ring details and posts message 0 to `UiHandler`, which sets
 * the title, records the service's current item as `playingItem` and refreshes. After that,
 * `StateReceiver` compares each broadcast's current item with `playingItem` and maps the player
 * state onto the `PlayNotification` views. Once the service moves to another item, tracking is
 * dropped and the notification stays in its stopped state.
 */
package com.iflytek.playnotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.PlayerType;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.PlayerHelper;
import com.iflytek.utility.DebugLog;

/**
 * 管理铃声播放通知栏，监听播放状态广播并更新通知的播放状态
 */
public class NotificationPlayer {
	
	// 播放的铃声的详细信息
	public static class PlayInfo {
		public String ringTag;
		public String ringKey;
		public String ringName;
		public String ringAuthor;
		public String audioUrl;
		public String aacUrl;
		/**
		 * Both constructors copy the two audio URLs from the source object, so `info` must be
		 * non-null; the key, tag, name and author are taken as given.
		 */
		public PlayInfo(String tag, String key, String name, String author, FriendsDymInfo info) {
			this.ringTag = tag;
			this.ringKey = key;
			this.ringName = name;
			this.ringAuthor = author;
			this.audioUrl = info.getAudioUrl();
			this.aacUrl = info.getAACUrl();
		}
		public PlayInfo(String tag, String key, String name, String author, QueryRingResListResult.RingResItem info) {
			this.ringTag = tag;
			this.ringKey = key;
			this.ringName = name;
			this.ringAuthor = author;
			this.audioUrl = info.getAudioUrl();
			this.aacUrl = info.getAACUrl();
		}
		/**
		 * Compares by reference only: a separate `PlayInfo` with equal fields returns false. Use
		 * `isSameInfo` for a key-based match.
		 */
		public boolean isSameAs(PlayInfo info) {
			if (info == null)
				return false;
			if (this == info)
				return true;
			return false;
		}
	}
	
	private Handler handler;
	private Context context;
	/**
	 * Created by the first accepted `setPlayInfo` or by `cancelNotification`, then kept for the
	 * life of this instance; stopping only cancels what is shown.
	 */
	PlayNotification notification;
	PlayInfo playInfo;
	/**
	 * Set by `UiHandler` from the service's current item and cleared by `StateReceiver` when the
	 * service switches items or reports an error. While it is null, `refreshNotification` does
	 * nothing.
	 */
	PlayableItem playingItem; // 通知栏对应的正在播放的PlayableItem
	private static NotificationPlayer instance;
	private StateReceiver receiver = null;
	private RPNReceiver buttonReceiver = null;
	/**
	 * Turned on only by `enableErrorToast` and turned off again by every accepted `setPlayInfo`,
	 * so an error toast appears only if it is enabled after the ring is set.
	 */
	private boolean errorToastEnabled = false;
	PlayerService playerService;
	
	public PlayInfo getPlayInfo(){
		return this.playInfo;
	}
	
	/**
	 * Lazily builds the instance on the application context. Its receivers stay registered until
	 * `release` is called.
	 */
	public static NotificationPlayer getInstance() {
		if (instance == null) {
			instance = new NotificationPlayer(MyApplication.getInstance());
		}
		return instance;
	}
	
	/**
	 * Unregisters both receivers and cancels the notification, then drops the instance so the next
	 * `getInstance` registers fresh receivers.
	 */
	public static void release() {
		if (instance != null) {
			instance.unregisterReceiver3();
			instance.cancelNotification();
			instance = null;
		}
	}

	/**
	 * The handler is created before the receivers are registered, so broadcasts that arrive early
	 * can already be handled. `StateReceiver` and `UiHandler` use the player service captured
	 * here, while `refreshNotification` looks it up again on each call.
	 */
	public NotificationPlayer(Context _context) {
		this.handler = new UiHandler(this);
    	this.context = _context;
    	playerService = PlayerHelper.getPlayerService();
    	registerReceiver3();
	}
	
    private void registerReceiver3() {
    	if (receiver == null) {
	        receiver = new StateReceiver();
	        IntentFilter filter = new IntentFilter();
	        filter.addAction("com.iflytek.ringdiy.requesturl.start");
	        filter.addAction("com.iflytek.ringdiy.requesturl.end");
	        filter.addAction("com.iflytek.ringdiy.playstatechanged");
	        filter.addAction("com.iflytek.ringdiy.playbackcomplete");
		    filter.addAction("com.iflytek.ringdiy.playbackprepare");
		    filter.addAction("com.iflytek.ringdiy.playbackerror");
		    filter.addAction("com.iflytek.ringdiy.volchenged");
		    filter.addAction("com.iflytek.ringdiy.buffering");
		    filter.addAction("com.iflytek.ringdiy.streamdata_end");
		    LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
		    buttonReceiver = new RPNReceiver();
		    IntentFilter buttons = new IntentFilter("RPNReceiver.play");
		    buttons.addAction("RPNReceiver.logoutclient");
		    // `RECEIVER_NOT_EXPORTED` exists only from API 33, so older versions use the
		    // two-argument overload. The two button actions are the ones broadcast by
		    // `PlayNotification`'s pending intents.
		    if (Build.VERSION.SDK_INT >= 33) {
		    	context.registerReceiver(buttonReceiver, buttons, Context.RECEIVER_NOT_EXPORTED);
		    } else {
		    	context.registerReceiver(buttonReceiver, buttons);
		    }
    	}
    }
    
    /**
     * The button receiver is always registered together with `receiver`, so the null check on
     * `receiver` guards both unregister calls.
     */
    private void unregisterReceiver3() {
    	if (receiver != null) {
    		LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    		receiver = null;
    		context.unregisterReceiver(buttonReceiver);
    	}
    }
	
    public void setPlayInfo(PlayInfo info) {
    	if (null == info) {
    		return;
    	}
    	// While a ring with a non-null key is shown, a call with a different key is ignored. For
    	// example, with "A" stored, `setPlayInfo` for "B" returns here until `stopNotification` or
    	// `cancelNotification` clears `playInfo`.
    	if (playInfo != null) {
    		if (playInfo.ringKey != null) {
	    		// old vs new
	    		if (!playInfo.ringKey.equals(info.ringKey)) {
	    			return;
	    		}
    		}
		}
    	// The notification is built only once, with the first ring's text; later rings get their
    	// text through `updateTitle` in `UiHandler`.
    	if (notification == null) {
			notification = new PlayNotification(context, info.ringName, info.ringAuthor);
		}
    	this.playInfo = info;
    	errorToastEnabled = false;
    	// Title update, item capture and refresh run later on the handler's thread rather than
    	// inside this call.
    	handler.sendEmptyMessage(0);
    }
    
    /**
     * Matches on `ringKey` equality, and returns false when either info is null or the new key is
     * null.
     */
    public boolean isSameInfo(PlayInfo info) {
    	if (playInfo != null) {
    		if (info != null) {
    			if (info.ringKey != null) {
    				return info.ringKey.equals(playInfo.ringKey);
    			}
    			return false;
    		}
    		return false;
    	}
        return false;
    }
    
    /**
     * Requires a stored ring, a built notification and a tracked item; otherwise it returns
     * without changing anything.
     */
    final void refreshNotification() {
    	if ((notification == null) || (playInfo == null)) {
    		return;
    	}
    	if (playingItem == null) {
    		return;
    	}
    	boolean playing = false;
    	boolean loading = false;
    	PlayState state = null;
    	PlayerService playerService = MyApplication.getInstance().getPlayerService();
		if (playerService != null) {
			PlayableItem playingItem = playerService.getCurrentItem();
			state = playerService.getState();
			// The local `playingItem` here is the service's current item, compared by reference
			// with the tracked field.
			if ((state == PlayState.PLAYING) && (this.playingItem == playingItem)) {
				playing = true;
			}
			if (this.playingItem == playingItem) {
				if ((state == PlayState.PREPARE) || (state == PlayState.OPENING)) {
					loading = true;
				}
			}
			// Local music never shows the loading bar, even in `PREPARE` or `OPENING`.
			if(playingItem != null){
				if(playingItem.getPlayerType() == PlayerType.TypeLocalMusic){
					loading = false;	
				}
			}
		}
		// Maps the state onto the views. `PLAYING` on the tracked item gives a stop icon,
		// `PREPARE`/`OPENING` gives the spinner, and anything else, including another item
		// playing, gives a start icon.
		if (playing) {
			notification.updatePlayState(false, true);
		} else if (loading) {
			notification.updatePlayState(true, false);
		} else {
			notification.updatePlayState(false, false);
		}
    }
	
    /**
     * Receives the local player broadcasts registered in `registerReceiver3`.
     */
    public class StateReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			PlayerService playerService = NotificationPlayer.this.playerService;
			if  ((playerService == null) || (action == null)) {
				return;
			}
			PlayableItem item = playerService.getCurrentItem();
			// When the service has moved to another item or none, the refresh runs while tracking
			// is still set and shows the start icon. Tracking is then cleared, so later broadcasts
			// refresh nothing until `UiHandler` captures an item again.
			if ((playingItem == null) || (item == null) || (!(item == playingItem))) {
				refreshNotification();
				playingItem = null;
			} else {
				// URL-request and stream-end broadcasts make no change to the notification.
				if ("com.iflytek.ringdiy.requesturl.start".equals(action) || "com.iflytek.ringdiy.requesturl.end".equals(action)) {
				} else if ("com.iflytek.ringdiy.playstatechanged".equals(action)) {
					PlayState state = playerService.getState();
					if (state == null) {
						refreshNotification();
					} else {
						switch (state) {
						case OPENING:
						case PREPARE:
							if (playingItem.isSameItem(item)) {
								if (notification != null) {
									if(item != null && item.getPlayerType() == PlayerType.TypeLocalMusic){
										notification.updatePlayState(false, false);
									}else{
										notification.updatePlayState(true, false);
									}
								}
							}
							break;
						case PLAYING:
							if (playingItem.isSameItem(item)) {
								if (notification != null) {
									notification.updatePlayState(false, true);
								}
							}
							// 开始播放时发送播放广播
							NotificationPlayer.this.sendStartBroadcast();
							break;
						default:
							break;
						}
					}
				} else if ("com.iflytek.ringdiy.playbackcomplete".equals(action)) {
					if (playingItem.isSameItem(item)) {
						if (notification != null) {
							notification.updatePlayState(false, false);
						}
					}
				} else if ("com.iflytek.ringdiy.playbackprepare".equals(action)) {
					if (playingItem.isSameItem(item)) {
						refreshNotification();
					}
				} else if ("com.iflytek.ringdiy.playbackerror".equals(action)) {
					DebugLog.error("devlog", "播放出错");
					if (playingItem.isSameItem(item)) {
						if (notification != null) {
							notification.updatePlayState(false, false);
						}
						// After an error the item is no longer tracked, so the notification stays
						// stopped until a new `setPlayInfo`.
						playingItem = null;
					}
					// The toast is shown for any error broadcast received while tracking matched
					// in the outer check, not only when `isSameItem` holds.
					if (errorToastEnabled) {
						Toast.makeText(NotificationPlayer.this.context, "播放出错", Toast.LENGTH_LONG).show();
					}
				} else if ("com.iflytek.ringdiy.streamdata_end".equals(action)) {
				}
			}
		}
    }
    
    // 用于通知界面音频开始播放
	public void sendStartBroadcast() {
    	if (context != null) {
	    	// A local-only broadcast: listeners must be registered with `LocalBroadcastManager` on
	    	// this process's context.
	    	Intent intent = new Intent("start_playring_at_notificaiton");
		  	LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    	}
    }
	
	// 取消
	public void stopNotification() {
		if (notification != null) {
			notification.cancelNotification();
		}
		// The `PlayNotification` object is kept, so a later accepted `setPlayInfo` reuses it and
		// only updates its title.
		playInfo = null;
	}
	
	public void cancelNotification() {
		if (notification != null) {
			notification.cancelNotification();
		} else {
			// With no notification built yet, a blank one is created just to cancel id 3, so a
			// notification posted earlier under that id is removed. The blank object stays
			// assigned and later rings only change its title.
			notification = new PlayNotification(context, "", "");
			notification.cancelNotification();
		}
		playInfo = null;
	}
	
	public void enableErrorToast() {
		errorToastEnabled = true;
	}
}
