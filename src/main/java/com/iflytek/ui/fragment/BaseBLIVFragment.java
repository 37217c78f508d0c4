/*
 * Gives list-style fragments a shared base for previewing ring audio in place, for linking that
 * preview to the notification player, and for setting a ring as local ringtone or colorring,
 * saving DIY works and posting comments. playOrStop plays a cached file directly or streams into a
 * ".tmp" sibling; the player answers through local broadcasts, and onReceivePlayerEvent matches
 * them against mCurPlayItem by reference and renames the temp file into the cache when the stream
 * ends. The set and comment entry points store their arguments in fields and, when login or a
 * caller number is missing, open a dialog and record the pending command in mBLIType so that
 * onActivityResult, onPhoneLoginSuccess or bindCallerSuccess can replay it. Receivers are
 * registered in onCreate and removed in onDestroy, and subclasses supply item matching,
 * playable-item creation, cache naming and the adapter refresh.
 */
package com.iflytek.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.iflytek.cache.CacheManager;
import com.iflytek.cache.DiskCacheManager;
import com.iflytek.control.LoadMoreScrollListener;
import com.iflytek.control.TimeoutProgressDialog;
import com.iflytek.control.dialog.CallerInputDialog;
import com.iflytek.control.dialog.OpenDiyRingToSetRingDialog;
import com.iflytek.control.dialog.OpenRingDialog;
import com.iflytek.control.dialog.PhoneLoginDialog;
import com.iflytek.control.dialog.SettingSuccessDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.ProtocolResponseAdapter;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.RequestListener;
import com.iflytek.http.protocol.addcomment.AddCommentProtocol;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.http.protocol.querydymlist.WeiboFriends;
import com.iflytek.http.protocol.queryhomeres.SuitItem.SuitRing;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult.RingResItem;
import com.iflytek.http.protocol.querytaskstatus.QueryTaskStatusResult.TaskItem;
import com.iflytek.http.protocol.queryuserringstatusv5.QueryUserRingStatusRequest;
import com.iflytek.http.protocol.queryuserringstatusv5.QueryUserRingStatusResultV5;
import com.iflytek.http.protocol.savework.SaveWorkProtocol;
import com.iflytek.http.protocol.savework.SaveWorkResult;
import com.iflytek.http.protocol.setcolorringbyidv3.SetColorRingByIdV3Protocol;
import com.iflytek.http.protocol.setoperatorcolorring.SetOperatorColorRingProtocol;
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResult;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalPlayableItem;
import com.iflytek.player.item.UrlItem;
import com.iflytek.playnotification.NotificationPlayer;
import com.iflytek.ui.AppConfigManager;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.RingDetailActivity;
import com.iflytek.ui.bussness.BusinessManager;
import com.iflytek.ui.bussness.ColorringOpener;
import com.iflytek.ui.bussness.RingOpenDispatcher;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.ui.helper.PlayerHelper;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.ui.viewentity.BaseBLIViewEntity;
import com.iflytek.utility.ContactsFetcher;
import com.iflytek.utility.DebugLog;
import com.iflytek.utility.PhoneInfoMgr;
import com.iflytek.utility.StatisticsUtils;
import com.iflytek.utility.TextLayoutUtils;
import com.iflytek.utility.UrlUtils;
import com.iflytek.voiceshow22.R;

import java.io.File;

/**
 * Implements the ring-opening and colorring-opening callbacks so that ColorringOpener and the
 * open-ring dialogs report back here; several of them post their work through mHandler before
 * touching dialogs.
 */
public abstract class BaseBLIVFragment extends BaseFragment implements
		OpenRingDialog.OpenRingCallback, OpenDiyRingToSetRingDialog.OpenDiyRingListener,
		ColorringOpener.BussnessUnavailableListener,
		ColorringOpener.RingOpenListener {

	/**
	 * Item most recently handed to the player by playOrStop. Events and stop calls compare the
	 * player's current item against it by reference, so an item started by another screen counts
	 * as different. It is cleared to null after a playback error.
	 */
	protected PlayableItem mCurPlayItem = null; // 当前播放中item的PlayableItem数据
	/**
	 * Category and index of the row that started playback, -1 when none; gotoRingDetailActivity
	 * compares them with the row being opened to decide whether to pass "is_play".
	 */
	protected int mCurPlayCategory = -1; // 播放的category类型
	protected int mCurPlayIndex = -1; // 播放的Index

	/**
	 * Non-null only while registered, which lets registerReceiver and unRegisterReceiver run more
	 * than once without registering twice.
	 */
	private PlayerEventReceiver mPlayerEventListener = null;

	// 播放通知栏播放的参数--------------------Start
	protected NotificationPlayer.PlayInfo mCurNotificationRingItem;

	/**
	 * Bundles the category, index, adapter and notification PlayInfo of one playing row into a
	 * single value.
	 */
	public static class PlayDetailData {
		public int mCurPlayCat;

		public int mCurPlayIndex;

		public NotificationPlayer.PlayInfo mPlayNotiItem;

		public BaseAdapter mCurPlayAdatper;

		public PlayDetailData(int curPlayCat, int curPlayIndex,
				BaseAdapter curPlayAdatper,
				NotificationPlayer.PlayInfo playNotiItem) {
			mCurPlayCat = curPlayCat;
			mCurPlayIndex = curPlayIndex;
			mCurPlayAdatper = curPlayAdatper;
			mPlayNotiItem = playNotiItem;
		}
	}

	protected PlayDetailData mCurPlayDetailData;
	protected FriendsDymInfo mCurPlayDymInfo;
	protected RingResItem mCurPlayRingResItem;
	protected SuitRing mCurPlaySuitRing;
	/**
	 * Listens for the notification player's "RPNReceiver.post_play" action; null while
	 * unregistered.
	 */
	private PlayNotificationClickReceiver mPlayNotificationClickReceiver;

	// 播放通知栏播放的参数-------------------End

	private class PlayNotificationClickReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Every instance of this fragment registers for the same action, so the
			// isTheCurNotifiRingItem check limits the reaction to the fragment whose
			// mCurNotificationRingItem matches what the notification is showing.
			if ("RPNReceiver.post_play".equals(action)) {
				if (isTheCurNotifiRingItem()) {
					onClickNotificationPlay();
				}
			}
		}
	}

	/**
	 * 通知栏点击处理
	 */
	public void onClickNotificationPlay() {
	}

	/**
	 * 设置播放通知栏退出二级界面
	 */
	public void setPlayNotifiExitSecPgFlag() {
		// Stops the notification only when it still shows this fragment's item, so leaving one
		// screen cannot stop a notification started by another. Clearing the field afterwards
		// makes isTheCurNotifiRingItem false for this fragment.
		NotificationPlayer nsp = NotificationPlayer.getInstance();
		NotificationPlayer.PlayInfo ni = nsp.getPlayInfo();
		if (ni != null && ni.isSameAs(mCurNotificationRingItem)) {
			nsp.stopNotification();
			mCurNotificationRingItem = null;
		}
	}

	/**
	 * 退出二级界面，释放播放通知栏
	 */
	public void uninitPlayNotification() {
		// Same ownership check as above, but releases the whole NotificationPlayer instead of
		// stopping the notification, and leaves mCurNotificationRingItem as it is.
		NotificationPlayer nsp = NotificationPlayer.getInstance();
		NotificationPlayer.PlayInfo ni = nsp.getPlayInfo();
		if (ni != null && ni.isSameAs(mCurNotificationRingItem)) {
			NotificationPlayer.release();
		}
	}

	/**
	 * 判断item是否为通知栏正在播放的item
	 * 
	 * @return
	 */
	public boolean isTheCurNotifiRingItem() {
		NotificationPlayer nsp = NotificationPlayer.getInstance();
		NotificationPlayer.PlayInfo ni = nsp.getPlayInfo();
		// A notification with no PlayInfo counts as not ours; otherwise PlayInfo.isSameAs decides
		// against the stored item, which may itself be null.
		return ni == null ? false : ni.isSameAs(mCurNotificationRingItem);
	}

	/**
	 * onReceive is final, so subclasses change player-event handling by overriding
	 * onReceivePlayerEvent instead.
	 */
	public class PlayerEventReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(Context context, Intent intent) {
			onReceivePlayerEvent(context, intent);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration happens here and uses mActivity as the LocalBroadcastManager context, so
		// player events reach this fragment from creation until onDestroy.
		registerReceiver();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering before stopPlayer2 means broadcasts raised by that stop are no longer
		// delivered here. stopPlayer2 only stops playback this fragment started, and the Volley
		// queue is stopped last so pending status or save requests are not dispatched any more.
		unRegisterReceiver();
		stopPlayer2();
		if (mRequestQueue != null) {
			mRequestQueue.stop();
		}
	}

	private void registerReceiver() {
		if (mPlayerEventListener == null) {
			mPlayerEventListener = new PlayerEventReceiver();
			IntentFilter filter = new IntentFilter();
			// All of these actions reach onReceivePlayerEvent. Those without a branch there
			// (request-url start and end, volume, buffering) still go through its item check, so
			// they call onPlayerStopped whenever the player is on another item.
			filter.addAction("com.iflytek.ringdiy.requesturl.start");
			filter.addAction("com.iflytek.ringdiy.requesturl.end");

			filter.addAction("com.iflytek.ringdiy.playstatechanged");
			filter.addAction("com.iflytek.ringdiy.playbackcomplete");
			filter.addAction("com.iflytek.ringdiy.playbackprepare");
			filter.addAction("com.iflytek.ringdiy.playbackerror");
			filter.addAction("com.iflytek.ringdiy.volchenged");
			filter.addAction("com.iflytek.ringdiy.buffering");
			filter.addAction("com.iflytek.ringdiy.streamdata_end");
			LocalBroadcastManager.getInstance(mActivity).registerReceiver(
					mPlayerEventListener, filter);
		}

		if (mPlayNotificationClickReceiver == null) {
			mPlayNotificationClickReceiver = new PlayNotificationClickReceiver();
			IntentFilter filter = new IntentFilter();
			// A separate receiver and filter, so the notification click path is registered and
			// removed alongside, but independently of, player events.
			filter.addAction("RPNReceiver.post_play");
			LocalBroadcastManager.getInstance(mActivity).registerReceiver(
					mPlayNotificationClickReceiver, filter);
		}
	}

	protected void unRegisterReceiver() {
		if (mPlayerEventListener != null) {
			LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(
					mPlayerEventListener);
			// Nulling each field lets a later registerReceiver create and register fresh
			// receivers.
			mPlayerEventListener = null;
		}

		if (mPlayNotificationClickReceiver != null) {
			LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(
					mPlayNotificationClickReceiver);
			mPlayNotificationClickReceiver = null;
		}
	}

	protected final PlayerService getPlayer() {
		// May return null, so every caller in this class checks before use.
		return PlayerHelper.getPlayerService(mActivity);
	}

	/**
	 * 判断是否为同一个playableitem
	 * 
	 * @param playerItem
	 * @param playing
	 * @return
	 */
	protected abstract boolean isTheSamePlayableItem(PlayableItem playerItem,
			PlayableItem playing, int catalogId, int index);

	/**
	 * 接收播放器事件
	 * 
	 * @param context
	 * @param intent
	 */
	protected void onReceivePlayerEvent(Context context, Intent intent) {
		String action = intent.getAction();
		PlayerService playerService = getPlayer();
		// Nothing can be compared without a player or an action, so the event is dropped without
		// reporting a stop.
		if (playerService == null || action == null) {
			return;
		}

		PlayableItem item = playerService.getCurrentItem();
		// Reference comparison: if another screen started its own item, or this fragment never
		// played or was cleared after an error, every event is read as "our item stopped".
		if (mCurPlayItem == null || item == null || item != mCurPlayItem) {
			onPlayerStopped();
			return;
		}

		if ("com.iflytek.ringdiy.playstatechanged".equals(action)) {
			// Only a PLAYING state reports a start; pauses and other states are ignored, and a
			// null state is treated as stopped.
			PlayState state = playerService.getState();
			if (state == null) {
				onPlayerStopped();
			} else {
				switch (state) {
				case PLAYING: {
					if (mCurPlayItem.isSameItem(item)) {
						onPlayerStarted();
					}
					break;
				}
				default:
					break;
				}
			}
		} else if ("com.iflytek.ringdiy.playbackcomplete".equals(action)) {
			// 播放完毕
			onPlayerStopped();
		} else if ("com.iflytek.ringdiy.playbackprepare".equals(action)) {
			// 准备播放
			if (mCurPlayItem.isSameItem(item)) {
				// Prepare is reported as a start too, so the row shows its playing state while the
				// player is still loading.
				onPlayerStarted();
			}
		} else if ("com.iflytek.ringdiy.playbackerror".equals(action)) {
			// 播放出错
			DebugLog.error("dev_tag", "播放出错");
			if (mCurPlayItem.isSameItem(item)) {
				// The player's own error text wins; onPlayerError falls back to a generic string
				// when the extra is missing. Dropping mCurPlayItem afterwards sends all later
				// events down the mismatch branch above.
				String errorStr = intent.getStringExtra("playerrordesc");
				onPlayerError(errorStr);
				mCurPlayItem = null;
			}
		} else if ("com.iflytek.ringdiy.streamdata_end".equals(action)) {
			// Both paths were set together by the streaming branch of playOrStop. When the stream
			// finishes, the old cache file is deleted and the finished temp file is renamed onto
			// its name, e.g. "x.mp3.tmp" becomes "x.mp3", so the next playOrStop for that item
			// finds it and plays locally.
			if (mAudioFilePath != null && mTempFilePath != null) {
				File file = new File(mAudioFilePath);
				if (file.exists()) {
					file.delete();
				}
				File tempFile = new File(mTempFilePath);
				if (tempFile.exists()) {
					tempFile.renameTo(file);
					DiskCacheManager.remove(mAudioFilePath);
				}
				// Clearing the pair makes a repeated end event do nothing and keeps a later
				// stream's temp file from being renamed onto this cache path.
				mAudioFilePath = null;
				mTempFilePath = null;
			}
		}
	}

	protected void onPlayerError(String desC) {
		// The given text is shown as it is; without it the generic playback_error string is used.
		if (desC != null) {
			toast(desC);
		} else {
			toast(R.string.playback_error, "BaseBLIFragment::2");
		}
	}

	protected void onPlayerStarted() {

	}

	protected void onPlayerStopped() {

	}

	protected int playOrStop(Object obj, int pos) {
		// Overload for lists without categories; the -1 category is what stopPlayer and
		// gotoRingDetailActivity later compare against.
		return playOrStop(obj, -1, pos);
	}

	/**
	 * 播放或者停止
	 */
	protected int playOrStop(Object obj, int catalogId, int pos) {
		// Returns -1 when there is nothing to play, no player or no playable item, 0 when the tap
		// stopped the row that was preparing or playing, and 1 when playback was started from a
		// cached file or a stream.
		if (obj == null) {
			return -1;
		}
		PlayerService playerService = getPlayer();
		if (playerService == null) {
			return -1;
		}

		PlayState curstate = playerService.getState();
		// The subclass decides, from the player's current item, mCurPlayItem and the tapped
		// category and position, whether this tap hits what is already playing.
		boolean bPlaying = isTheSamePlayableItem(
				playerService.getCurrentItem(), mCurPlayItem, catalogId, pos);
		if (bPlaying) {
			// A matching item in any other state, for example paused or completed, falls through
			// and is started again.
			if (curstate == PlayState.PREPARE || curstate == PlayState.PLAYING) {
				// 停止
				playerService.stopPlayback();
				onPlayerStopped();
				return 0;
			}
		}

		// Forget the previous stream's file pair first, so its end event cannot rename into the
		// cache path chosen below.
		mAudioFilePath = null;
		mTempFilePath = null;

		// The subclass maps the data to a full cache path; a null path or a missing file both mean
		// the audio must be fetched.
		String url = formatAudioCacheFileName(obj);
		boolean needRequestUrl = true;
		if (url != null) {
			File locatedFile = new File(url);
			if (locatedFile.exists()) {
				needRequestUrl = false;
			}
		}
		// Recorded before playing so broadcasts that arrive during playItem can already be matched
		// against this row.
		mCurPlayIndex = pos;
		mCurPlayCategory = catalogId;
		if (!needRequestUrl) {
			// A cached file is played through a LocalPlayableItem and the temp pair stays null, so
			// no rename happens when it ends.
			mCurPlayItem = new LocalPlayableItem(url);
			DiskCacheManager.remove(url);
			playerService.playItem(mCurPlayItem);
		} else {
			// With the default formatAudioTempFileName this is the cache path plus ".tmp"; a null
			// cache path gives a null temp path.
			final String tempFilePath = formatAudioTempFileName(url);
			mAudioFilePath = url;
			mTempFilePath = tempFilePath;
			// A leftover temp file from an interrupted stream is removed so the new download
			// starts from nothing.
			if (mTempFilePath != null) {
				File file = new File(mTempFilePath);
				if (file.exists()) {
					file.delete();
				}
			}
			mCurPlayItem = createPlayableItem(obj, tempFilePath);

			// When the subclass cannot build an item, whatever is playing is stopped and the row
			// is reported stopped so the list does not keep a stale playing state.
			if (mCurPlayItem == null) {
				playerService.stopPlayback();
				onPlayerStopped();
				return -1;
			}
			// Sets the item's url to the same temp path that onReceivePlayerEvent later renames
			// into the cache, whatever the subclass set in createPlayableItem.
			mCurPlayItem.setUrl(mTempFilePath);
			playerService.playItem(mCurPlayItem);
			// The buffering hook fires only for items that report themselves playable.
			if (mCurPlayItem.isPlayable()) {
				onPlayerBufferStarted(obj, catalogId, pos, mCurPlayItem);
			}
		}
		return 1;
	}

	/**
	 * 停止播放
	 */
	protected final void stopPlayer() {
		// Uses the subclass comparison with the stored category and index, so the player is
		// stopped only while it is still on this fragment's row; stopPlayer2 below instead needs
		// mCurPlayItem set and compares by reference.
		PlayerService playerService = getPlayer();
		if (playerService != null) {
			if (isTheSamePlayableItem(playerService.getCurrentItem(),
					mCurPlayItem, mCurPlayCategory, mCurPlayIndex)) {
				playerService.stopPlayback();
			}
		}
	}

	/**
	 * 停止播放
	 */
	protected void stopPlayer2() {
		// Without an item of our own there is nothing to stop; the reference check leaves playback
		// started by other screens alone.
		if (mCurPlayItem != null) {
			PlayerService playerService = getPlayer();
			if (playerService != null) {
				if (playerService.getCurrentItem() == mCurPlayItem) {
					playerService.stopPlayback();
				}
			}
		}
	}

	/**
	 * 创建可播放的item信息
	 * 
	 * @param obj
	 * @param url
	 * @return
	 */
	protected abstract PlayableItem createPlayableItem(Object obj, String url);

	/**
	 * 播放器开始缓冲
	 * 
	 * @param obj
	 */
	protected void onPlayerBufferStarted(Object obj, int catalogId, int pos,
			PlayableItem item) {

	}

	/**
	 * 生成音缓存文件完整路径名
	 * 
	 * @param obj
	 * @return
	 */
	protected abstract String formatAudioCacheFileName(Object obj);

	/**
	 * 获取音频缓存临时文件
	 * 
	 * @param url
	 * @return
	 */
	protected String formatAudioTempFileName(String url) {
		// Appends ".tmp", so "ring/a.mp3" becomes "ring/a.mp3.tmp"; a null path gives null, which
		// playOrStop handles by skipping the delete.
		if (url != null) {
			return url + ".tmp";
		}
		return null;
	}

	/**
	 * Picks a source in this order: with no AAC url, a downloaded copy of the audio url or else a
	 * stream of it; with an AAC url, a downloaded copy of the audio url, then a downloaded AAC
	 * copy, then an AAC stream. Stream urls are rewritten by FreeFlowHelper and the item's url set
	 * to cacheUrl. Returns null only when both urls are blank.
	 */
	final protected PlayableItem createPlayableItemByDym(FriendsDymInfo info,
			String cacheUrl) {
		PlayableItem result = null;
		String audioUrl = info.getAudioUrl();
		String aacUrl = info.getAACUrl();
		// Example: a blank AAC url and an audio url ".../a.mp3" already downloaded into the ring
		// directory give a LocalPlayableItem for that file; if it was never downloaded, a UrlItem
		// for the rewritten url.
		if (TextLayoutUtils.isBlank(aacUrl)) {
			if (!TextLayoutUtils.isBlank(audioUrl)) {
				String audioRingPath = getRingPath(info, audioUrl);
				if (audioRingPath != null && new File(audioRingPath).exists()) {
					result = new LocalPlayableItem(audioRingPath);
				} else {
					audioUrl = FreeFlowHelper.rewriteUrlForFreeFlow(mActivity, audioUrl);
					UrlItem item = new UrlItem(audioUrl, null);
					item.setUrl(cacheUrl);
					result = item;
				}
			}
		} else {
			if (TextLayoutUtils.isNotBlank(audioUrl)) {
				String audioRingPath = getRingPath(info, audioUrl);
				if (audioRingPath != null && new File(audioRingPath).exists()) {
					// A downloaded copy of the plain audio is preferred even when an AAC url
					// exists, and the method returns at once.
					return new LocalPlayableItem(audioRingPath);
				}
			}

			String aacRingPath = getRingPath(info, aacUrl);
			if (aacRingPath != null && new File(aacRingPath).exists()) {
				result = new LocalPlayableItem(aacRingPath);
			} else {
				aacUrl = FreeFlowHelper.rewriteUrlForFreeFlow(mActivity, aacUrl);
				UrlItem item = new UrlItem(aacUrl, null);
				item.setUrl(cacheUrl);
				// Only AAC streams get withDuration(4); plain audio streams leave it unset.
				item.withDuration(4);
				result = item;
			}
		}
		return result;
	}

	/**
	 * Same source order as createPlayableItemByDym, with downloaded files named from the
	 * RingResItem's title and singer and outputPath set as the stream item's url.
	 */
	final protected PlayableItem createPlayableItemByRingItem(RingResItem ringInfo,
			String outputPath) {
		PlayableItem result = null;
		String audioUrl = ringInfo.getAudioUrl();
		String aacUrl = ringInfo.getAACUrl();
		if (TextLayoutUtils.isBlank(aacUrl)) {
			if (!TextLayoutUtils.isBlank(audioUrl)) {
				String audioRingPath = getRingPath(ringInfo, audioUrl);
				if (audioRingPath != null && new File(audioRingPath)
						.exists()) {
					result = new LocalPlayableItem(audioRingPath);
				} else {
					audioUrl = FreeFlowHelper.rewriteUrlForFreeFlow(mActivity, audioUrl);
					UrlItem item = new UrlItem(audioUrl, null);
					item.setUrl(outputPath);
					result = item;
				}
			}
		} else {
			if (TextLayoutUtils.isNotBlank(audioUrl)) {
				String audioRingPath = getRingPath(ringInfo, audioUrl);
				if (audioRingPath != null && new File(audioRingPath)
						.exists()) {
					return new LocalPlayableItem(audioRingPath);
				}
			}

			String aacRingPath = getRingPath(ringInfo, aacUrl);
			if (aacRingPath != null && new File(aacRingPath).exists()) {
				result = new LocalPlayableItem(aacRingPath);
			} else {
				aacUrl = FreeFlowHelper.rewriteUrlForFreeFlow(mActivity, aacUrl);
				UrlItem item = new UrlItem(aacUrl, null);
				item.setUrl(outputPath);
				item.withDuration(4);
				result = item;
			}
		}
		return result;
	}

	/**
	 * Same source order again, but downloaded files are looked up with the static getRingPath from
	 * the ring's mResName alone rather than from a title built with a singer name.
	 */
	final protected PlayableItem createPlayableItemBySuitRing(SuitRing suitRing,
			String outputPath) {
		PlayableItem result = null;
		String audioUrl = suitRing.getAudioUrl();
		String aacUrl = suitRing.getAACUrl();
		if (TextLayoutUtils.isBlank(aacUrl)) {
			if (!TextLayoutUtils.isBlank(audioUrl)) {
				String audioRingPath = getRingPath(suitRing.mResName, audioUrl);
				if (audioRingPath != null && new File(audioRingPath)
						.exists()) {
					result = new LocalPlayableItem(audioRingPath);
				} else {
					audioUrl = FreeFlowHelper.rewriteUrlForFreeFlow(mActivity, audioUrl);
					UrlItem item = new UrlItem(audioUrl, null);
					item.setUrl(outputPath);
					result = item;
				}
			}
		} else {
			if (TextLayoutUtils.isNotBlank(audioUrl)) {
				String audioRingPath = getRingPath(suitRing.mResName, audioUrl);
				if (audioRingPath != null && new File(audioRingPath)
						.exists()) {
					return new LocalPlayableItem(audioRingPath);
				}
			}

			String aacRingPath = getRingPath(suitRing.mResName, aacUrl);
			if (aacRingPath != null && new File(aacRingPath).exists()) {
				result = new LocalPlayableItem(aacRingPath);
			} else {
				aacUrl = FreeFlowHelper.rewriteUrlForFreeFlow(mActivity, aacUrl);
				UrlItem item = new UrlItem(aacUrl, null);
				item.setUrl(outputPath);
				item.withDuration(4);
				result = item;
			}
		}
		return result;
	}

	/**
	 * Builds the ring-directory path of a download from a name and the url's file name. Each '*'
	 * in the name becomes 'x', and the name, MyApplication.appLabel and the file name are joined
	 * by underscores; for "a*b" and a file name "c.mp3" the result is the ring dir plus "axb_",
	 * the label, "_c.mp3". Returns null when either input is null.
	 */
	public static final String getRingPath(String resName, String audioUrl) {
		String audioRingPath = null;
		if (resName != null && audioUrl != null) {
			String ringName = UrlUtils.getFileName(audioUrl);
			String ringTitle = resName.replaceAll("[*]", "x") + "_"
					+ MyApplication.appLabel + "_" + ringName;
			audioRingPath = StoragePaths.getInstance().getRingDir()
					+ ringTitle;
		}
		return audioRingPath;
	}

	// 权限确认对话框
	static final int GET_CONTACTS_DIALOGID = 123;
	/**
	 * 登陆命令
	 */
	protected int mBLIType = -1;

	/**
	 * 设置彩铃
	 */
	public static final int CMD_SET_COLORRING = 1;

	/**
	 * 设置本地铃声
	 */
	public static final int CMD_SET_LOCAL_RING = 2;

	/**
	 * 评论
	 */
	public static final int CMD_ADD_COMMENT = 4;

	/**
	 * 绑定手机号
	 */
	public static final int CMD_BIND_CALLER = 6;

	/**
	 * 通知显示设置成功对话框
	 */
	public static final int CMD_SHOW_SET_RINTONE_DIALOG = 8;

	/**
	 * 调用腾讯授权
	 */
	public static final int CMD_SHOW_GET_TENCENTUSER_DIALOG = 10;

	/**
	 * 喜欢或者取消喜欢彩铃
	 */
	public static final int CMD_ENJOY_OR_CANCEL_RING2 = 14;

	/**
	 * 发表评论
	 */
	public static final int CMD_ADD_EVENT_COMMENT = 17;

	/**
	 * 登陆-获取用户信息
	 */
	public static final int CMD_LOGIN_GET_USERINFO1 = 15;

	/**
	 * 喜欢主题
	 */
	public static final int CMD_ENJOY_THEME = 16;

	/**
	 * 分享主题
	 */
	public static final int CMD_SHARE_THEME = 18;

	// -----------------------------2-----------------------------//
	/**
	 * 登陆-获取用户信息
	 */
	public static final int CMD_LOGIN_GET_USERINFO2 = 19;

	/**
	 * 登陆-制作作品/原创点评
	 */
	public static final int CMD_LOGIN_REQUEST_MAKEWORK = 20;

	/**
	 * 登陆-喜欢作品
	 */
	public static final int CMD_LOGIN_REQUEST_LIKEWORK = 21;

	/**
	 * 登陆-保存作品
	 */
	public static final int CMD_LOGIN_REQUEST_DOWNLOADWORK = 22;

	/**
	 * 登陆-原创点评——>发表新回复
	 */
	public static final int CMD_LOGIN_REQUEST_ADD_COMMENT = 23;

	/**
	 * 登陆-求搜彩铃——>关于我们
	 */
	public static final int CMD_LOGIN_SEEKRING_ABOUTME = 24;

	/**
	 * 登陆-求搜彩铃——>回答求搜
	 */
	public static final int CMD_LOGIN_ANSWER_SEEKRING = 25;
	/**
	 * 订制彩铃
	 */
	public static final int CMD_SET_NEW_DIY_COLORRING = 26;


	public static final int CMD_OPEN_DIYRING = 27;

	/**
	 * 共享2
	 */
	public static final int CMD_SHARE2 = 13;
	// -----------------------------2-----------------------------//

	String mWorkId;
	/**
	 * Parameters of the pending colorring request. setColorRing and setColorRingWithDlg fill them,
	 * and onPhoneLoginSuccess and bindCallerSuccess read them back to replay the request after
	 * login or binding.
	 */
	String mWorkType;
	String mName;

	/**
	 * 鉴权的参数
	 */
	String mSuitName;
	/**
	 * Replayed after login, with the fee, deadline and operator text recomputed for the then-known
	 * operator.
	 */
	boolean mIsUnCheck;
	boolean mIsNormlCR;
	String mCRFee;
	String mCRDeadLine;
	String mOperatorInfo;
	/**
	 * Operator data of the resource being set, saved by each setColorRing overload before it
	 * delegates; a normal colorring is only submitted when RingResItem.hasCRInfoAtOperator accepts
	 * it for the configured operator.
	 */
	private String mResOperatorInfo;

	/**
	 * 设置本地铃声参数
	 */
	protected String mLocalRingName;
	/**
	 * Temp and cache file pair of the stream started by playOrStop; both are set together and both
	 * cleared when that stream ends or another play starts.
	 */
	protected String mTempFilePath;
	protected String mAudioFilePath;
	/**
	 * Replay data for setLocalRing: mSetType takes the operator text argument and mAudioUrl the
	 * url handed to onDownloadRingring.
	 */
	protected String mSetType;
	private String mAudioUrl;

	/**
	 * 发表评论参数
	 */
	protected String mDymId;
	/**
	 * Comment arguments kept while the user logs in; onActivityResult passes them back to
	 * addComment.
	 */
	protected String mCommentWorkId;
	protected String mDymType;
	protected String mComentContent;

	/**
	 * 设置彩铃数据
	 */
	protected FriendsDymInfo mSetColorRingDym = null;
	/**
	 * Each setColorRing overload sets one of these three and clears the other two, so the replay
	 * after login takes operator details from the selected resource.
	 */
	protected RingResItem mSetColoRingInfo = null;
	protected SuitRing mSetColorRingSuitRing = null;

	/**
	 * Receives the result of the request started by addComment. Work is posted through mHandler;
	 * parseInvalidAndErrorCode returning true means the result was handled there, otherwise the
	 * wait dialog closes and a success or failure toast is shown.
	 */
	class HttpReqListener implements RequestListener {
		final BaseBLIVFragment fragment = BaseBLIVFragment.this;

		@Override
		public void onHttpRequestCompleted(final BaseResult result,
				final int requestCode) {
			if (result != null) {
				mHandler.postEvent(new EventRunnable() {

					@Override
					public void RunEx() {
						boolean result2 = parseInvalidAndErrorCode(result,
								requestCode);
						if (!result2) {
							dismissWaitDialog();
							// A non-null result may still carry a server-side failure, which
							// requestFailed reports.
							if (!result.requestFailed()) {
								onAddCommentOK();
								toast(R.string.add_comment_completed);
							} else {
								toast("发表评论失败,请稍后再试");
							}
						}
					}
				});
			} else {
				// A null result goes to the error path with response code -1, which only closes
				// the wait dialog.
				onHttpRequestError(-1, requestCode, null);
			}
		}

		@Override
		public void onHttpRequestError(int responseCode, int requestCode,
				String responseMessage) {
			mHandler.postEvent(new EventRunnable() {

				@Override
				public void RunEx() {
					dismissWaitDialog();
				}
			});
		}
	}

	private HttpReqListener mReqListener = new HttpReqListener();
	/**
	 * Latest request from addComment; cancelReq and cancelAllRequest cancel it and drop the
	 * reference.
	 */
	private HttpRequest mReqHandler = null;
	/**
	 * Created with the fragment instance from the application context and stopped in onDestroy;
	 * the ring-status query and save-work requests go through it.
	 */
	private RequestQueue mRequestQueue = Volley
			.newRequestQueue(MyApplication.getInstance());

	protected void onAddCommentOK() {

	}

	/**
	 * Opens the detail screen for a dynamic with workid, origin extras and request code 101.
	 * "is_play" is added only when this row's category and position match the recorded ones, the
	 * player is PLAYING and its current item is mCurPlayItem by reference.
	 */
	protected void gotoRingDetailActivity(FriendsDymInfo ringItem,
			int catalogId, int pos, boolean isCool, boolean bForComment,String fromType, String fromId, String fromName) {
		Intent intent = new Intent(mActivity, RingDetailActivity.class);
		intent.putExtra("workid", ringItem.mWorkId);
		intent.putExtra("from_type", fromType);
		intent.putExtra("from_actid", fromId);
		intent.putExtra("from_actname", fromName);
		if (bForComment) {
			intent.putExtra("reqforcomment", true);
		}
		PlayerService player = getPlayer();
		PlayState state = player == null ? null : player.getState();
		PlayableItem playableItem = player == null ? null : player.getCurrentItem();
		if (mCurPlayCategory == catalogId && mCurPlayIndex == pos
				&& state == PlayState.PLAYING && playableItem == mCurPlayItem) {
			intent.putExtra("is_play", true);
		}
		startActivityForResult(intent, BaseBLIVFragment.REQUEST_CODE_ACTIVITYRESULT_QUERY_DETAIL,
				R.anim.push_left_in, R.anim.push_right_out);
	}

	/**
	 * Same as above for a RingResItem, but returns early without an activity or item and also
	 * needs a non-null player item before setting "is_play".
	 */
	protected void gotoRingDetailActivity(RingResItem resItem,
			int catalogId, int pos, boolean bForComment,String fromType, String fromId, String fromName) {
		if (mActivity == null || resItem == null)
			return;
		String id = resItem.getId();
		Intent intent = new Intent(mActivity, RingDetailActivity.class);
		intent.putExtra("workid", id);
		intent.putExtra("from_type", fromType);
		intent.putExtra("from_actid", fromId);
		intent.putExtra("from_actname", fromName);
		if (bForComment) {
			intent.putExtra("reqforcomment", true);
		}
		PlayerService player = getPlayer();
		PlayState state = player == null ? null : player.getState();
		PlayableItem playableItem = player == null ? null : player.getCurrentItem();
		if (mCurPlayCategory == catalogId && mCurPlayIndex == pos
				&& state == PlayState.PLAYING && playableItem != null 
				&& playableItem == mCurPlayItem) {
			intent.putExtra("is_play", true);
		}
		startActivityForResult(intent,
				BaseBLIVFragment.REQUEST_CODE_ACTIVITYRESULT_QUERY_DETAIL,
				R.anim.push_left_in, R.anim.push_right_out);
	}

	/**
	 * Variant taking the work id directly; the category and position it compares come in as catId
	 * and pos.
	 */
	protected void gotoRingDetailActivity(String workId, String workName,
			boolean bForComment, String fromType, String fromId, String fromName,
			int catId, int pos) {
		Intent intent = new Intent(mActivity, RingDetailActivity.class);
		intent.putExtra("workid", workId);
		intent.putExtra("from_type", fromType);
		intent.putExtra("from_actid", fromId);
		intent.putExtra("from_actname", fromName);
		if (bForComment) {
			intent.putExtra("reqforcomment", true);
		}
		PlayerService player = getPlayer();
		PlayState state = player == null ? null : player.getState();
		PlayableItem playableItem = player == null ? null : player.getCurrentItem();
		if (mCurPlayCategory == catId && mCurPlayIndex == pos
				&& state == PlayState.PLAYING && playableItem == mCurPlayItem) {
			intent.putExtra("is_play", true);
		}
		startActivityForResult(intent, BaseBLIVFragment.REQUEST_CODE_ACTIVITYRESULT_QUERY_DETAIL,
				R.anim.push_left_in, R.anim.push_right_out);
	}

	protected final void login(int loginType) {
		// Passes a null title through to whichever login dialog is chosen.
		loginWithCaller(loginType, null);
	}

	/**
	 * Hook for login commands that onActivityResult does not handle itself; the base version
	 * ignores them.
	 */
	protected void handleOtherCommand(int cmd) {

	}

	public void authorizeSinaWeibo() {
	}

	public void authorizeTencentWeibo() {
	}

	public void authorizeQQ() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are dropped and mBLIType keeps its value.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (REQUEST_CODE_LOGIN == requestCode) {
			// The pending command is read and reset before replaying, so a replay that needs login
			// again starts from a clean mBLIType.
			final int loginCmd = mBLIType;
			mBLIType = -1;
			AppConfigManager configMgr = AppConfigManager.getInstance();
			ConfigInfo configInfo = configMgr.getConfigInfo();
			// The command is replayed only when the configuration now reports a login; otherwise
			// it is discarded because mBLIType was already reset.
			if (configInfo.isLogin()) {
				switch (loginCmd) {
				case CMD_SET_LOCAL_RING:
					// bLogClick is false so the original click is not counted a second time.
					setLocalRing(mWorkId, mWorkType, mSetType, mAudioUrl,
							false);
					break;
				case CMD_ADD_COMMENT:
					addComment(mDymId, mCommentWorkId, mDymType,
							mComentContent);
					break;
				default:
					handleOtherCommand(loginCmd);
				}
			}
		}
	}

	/**
	 * 设置本地铃声
	 * 
	 * @param operaterInfo
	 * @param dymInfo
	 */
	protected final void setLocalRing(String operaterInfo,
			FriendsDymInfo dymInfo) {
		// Keeps the dynamic in mSetLocalInfo and a display name with each '*' replaced by 'x', the
		// same replacement getRingPath applies. The operator text becomes the third argument of
		// the five-argument overload.
		if (dymInfo == null)
			return;

		mSetLocalInfo = dymInfo;
		mLocalRingName = mSetLocalInfo.mName.replaceAll("[*]", "x");
		setLocalRing(dymInfo.mWorkId, dymInfo.mWorkType, operaterInfo,
				mSetLocalInfo.getAudioUrl(), true);
	}

	protected final void setLocalRing(String operaterInfo,
			RingResItem resItem) {
		// A missing title also aborts, since the local name is built from it.
		if (resItem == null || resItem.getTitle() == null) {
			return;
		}

		mLocalRingName = resItem.getTitle().replaceAll("[*]", "x");
		setLocalRing(resItem.getId(), resItem.getType(), operaterInfo,
				resItem.getAudioUrl(), true);
	}

	protected final void setLocalRing(String operaterInfo, SuitRing suitRing) {
		if (suitRing == null)
			return;
		mLocalRingName = suitRing.mResName.replaceAll("[*]", "x");
		setLocalRing(suitRing.mWorkId, suitRing.mWorkType, operaterInfo,
				suitRing.getAudioUrl(), true);
	}

	/**
	 * Counts the click only when bLogClick is set, refuses with a toast when there is no free
	 * storage, then stores the parameters and hands the url to the onDownloadRingring hook.
	 * mBLIType is reset because this call is the request being carried out.
	 */
	protected final void setLocalRing(String workId, String workType,
			String operatorInfo, String audioUrl, boolean bLogClick) {
		if (bLogClick) {
			StatisticsUtils.onEvent(mActivity, "click_set_localring");
		}

		StoragePaths sp = StoragePaths.getInstance();
		boolean canUse = sp.hasFreeStorage();
		if (!canUse) {
			toast(R.string.sd_inexistence_tips, "BaseBLIFragment::8");
			return;
		}

		this.mBLIType = -1;
		this.mWorkId = workId;
		this.mWorkType = workType;
		this.mSetType = operatorInfo;
		this.mAudioUrl = audioUrl;
		onDownloadRingring(mAudioUrl);
	}

	protected void onDownloadRingring(String audioUrl) {

	}

	/**
	 * 获取铃声路径
	 * 
	 * @param dymInfo
	 * @param url
	 * @return
	 */
	protected final String getRingPath(FriendsDymInfo dymInfo, String url) {
		// Returns null when no title can be built; otherwise the ring directory plus that title.
		String ringTitle = getRingTitle(dymInfo, url);
		if (ringTitle == null)
			return null;

		return StoragePaths.getInstance().getRingDir() + ringTitle;
	}

	/**
	 * 获取铃声路径
	 * 
	 * @param resItem
	 * @param url
	 * @return
	 */
	protected final String getRingPath(RingResItem resItem, String url) {
		String ringTitle = getRingTitle(resItem, url);
		if (ringTitle == null)
			return null;

		return StoragePaths.getInstance().getRingDir() + ringTitle;
	}

	/**
	 * 获取铃声名称
	 * 
	 * @param dymInfo
	 * @param url
	 * @return
	 */
	protected final String getRingTitle(FriendsDymInfo dymInfo, String url) {
		// The title comes from the dynamic's title, its author's formatted nickname and the url,
		// through the shared BaseBLIViewEntity helper.
		return BaseBLIViewEntity.getRingTitle(dymInfo.getTitle(),
				dymInfo.mAuthor.formatNickName(), url);
	}

	/**
	 * 获取铃声名称
	 * 
	 * @param resItem
	 * @param url
	 * @return
	 */
	protected final String getRingTitle(RingResItem resItem, String url) {
		return BaseBLIViewEntity.getRingTitle(resItem.getTitle(),
				resItem.mSinger, url);
	}

	/**
	 * 获取铃声名称
	 * 
	 * @param suitRing
	 * @param url
	 * @return
	 */
	protected final String getRingTitle(SuitRing suitRing, String url) {
		return BaseBLIViewEntity.getRingTitle(suitRing.mResName,
				suitRing.mSingerName, url);
	}

	/**
	 * 发表评论
	 */
	protected void addComment(String dymId, String commentworkId,
			String dymType, String comentContent) {
		// Without configuration or login the arguments are stored and the login flow starts with
		// CMD_ADD_COMMENT; onActivityResult replays that command with these stored values when a
		// login result arrives.
		AppConfigManager configMgr = AppConfigManager.getInstance();
		ConfigInfo config = configMgr.getConfigInfo();

		if (config == null || config.isNotLogin()) {
			this.mDymId = dymId;
			this.mCommentWorkId = commentworkId;
			this.mDymType = dymType;
			this.mComentContent = comentContent;
			login(CMD_ADD_COMMENT);
			return;
		}

		final String userId = config.getUserId();
		final AddCommentProtocol protocol = new AddCommentProtocol(userId,
				dymId, commentworkId, dymType, comentContent);

		String reqParams = protocol.getParams();
		// The handle is kept in mReqHandler so a timeout or cancel can stop it; the wait dialog is
		// tagged with the protocol's request code, which onTimeout and onCancel switch on.
		mReqHandler = RequestFactory.create(protocol, mReqListener, reqParams,
				mActivity);
		showWaitDialog(true, 0, protocol.getRequestCode());
	}

	@Override
	public void onTimeout(TimeoutProgressDialog dlg, int requestId) {
		// Each case undoes the work tagged with that dialog id and then toasts: the contacts
		// fetch, the HttpRequest in mReqHandler for 134, or the Volley requests tagged 229 or 234.
		// Other ids do nothing here.
		switch (requestId) {
		case GET_CONTACTS_DIALOGID:
			if (mContactsFetcherHelper != null) {
				mContactsFetcherHelper.cancel();
				mContactsFetcherHelper = null;
			}
			toast(R.string.getcontacts_failed);
			break;

		case 134: {
			cancelReq();
			toast(R.string.network_timeout, "BaseBLIFragment::9");
			break;
		}
		case 229:
		case 234:
			if (mRequestQueue != null) {
				// cancelAll with the id cancels every queued Volley request whose tag equals it.
				mRequestQueue.cancelAll(requestId);
			}

			toast(R.string.network_timeout);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Mirrors onTimeout for a user cancel, without toasts; the dialog's tag carries the id.
		if (dialog != null && dialog instanceof TimeoutProgressDialog) {
			TimeoutProgressDialog aDialog = (TimeoutProgressDialog) dialog;
			int requestId = aDialog.getTag();
			switch (requestId) {
			case GET_CONTACTS_DIALOGID: {
				if (mContactsFetcherHelper != null) {
					mContactsFetcherHelper.cancel();
					mContactsFetcherHelper = null;
				}
			}
				break;
			case 134: {
				cancelReq();
				break;
			}
			case 229:
			case 234:
				if (mRequestQueue != null) {
					mRequestQueue.cancelAll(requestId);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Does nothing when no request is held.
	 */
	private void cancelReq() {
		if (mReqHandler != null) {
			mReqHandler.cancel();
			mReqHandler = null;
		}
	}

	private View mGetMoreView;

	/**
	 * Adds a hidden "get more" footer and a LoadMoreScrollListener wrapping the callback.
	 * addLoadingLayout and removeLoadingLayout only toggle the footer's visibility and do nothing
	 * before this has been called.
	 */
	protected final void initLoadingLayout(ListView lViewDisplay,
			LoadMoreScrollListener.LoadMoreCallback l) {
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		mGetMoreView = inflater.inflate(R.layout.getmore_progressbar, null);
		mGetMoreView.setVisibility(View.GONE);
		lViewDisplay.addFooterView(mGetMoreView);
		// 设置加载更多响应listener
		lViewDisplay.setOnScrollListener(new LoadMoreScrollListener(l));
	}

	protected final void addLoadingLayout() {
		if (mGetMoreView != null) {
			mGetMoreView.setVisibility(View.VISIBLE);
		}
	}

	protected final void removeLoadingLayout() {
		if (mGetMoreView != null) {
			mGetMoreView.setVisibility(View.GONE);
		}
	}

	/**
	 * Second footer slot for a second list; setting its scroll listener replaces any earlier one
	 * on that list.
	 */
	private View mGetMoreView2;

	protected final void initLoadingLayout2(ListView lViewDisplay,
			LoadMoreScrollListener.LoadMoreCallback l) {
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		mGetMoreView2 = inflater.inflate(R.layout.getmore_progressbar, null);
		mGetMoreView2.setVisibility(View.GONE);
		lViewDisplay.addFooterView(mGetMoreView2);
		// 设置加载更多响应listener
		lViewDisplay.setOnScrollListener(new LoadMoreScrollListener(l));
	}

	protected final void addLoadingLayout2() {
		if (mGetMoreView2 != null) {
			mGetMoreView2.setVisibility(View.VISIBLE);
		}
	}

	protected final void removeLoadingLayout2() {
		if (mGetMoreView2 != null) {
			mGetMoreView2.setVisibility(View.GONE);
		}
	}

	/**
	 * Held so a timeout or cancel of the contacts wait dialog can stop the fetch.
	 */
	ContactsFetcher mContactsFetcherHelper;

	public final void getContacts() {
		// The fetch starts first and the wait dialog is shown on the UI thread under
		// GET_CONTACTS_DIALOGID, which is what lets onTimeout and onCancel find and cancel it.
		mContactsFetcherHelper = new ContactsFetcher();
		mContactsFetcherHelper.start(mActivity, true, new PhoneContactsFetchCallback(this));

		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				showWaitDialog(true, 0, GET_CONTACTS_DIALOGID);
			}
		});
	}

	/**
	 * 获取手机联系人完成后回调
	 */
	public void onGetContactsSuccess(final WeiboFriends weiboFriends) {

	}

	@Override
	protected void cancelAllRequest() {
		// Also cancels the addComment request; requests on the Volley queue are not touched here.
		super.cancelAllRequest();

		if (mReqHandler != null) {
			mReqHandler.cancel();
			mReqHandler = null;
		}
	}

	/**
	 * Request codes for activity results; onActivityResult replays commands only for
	 * REQUEST_CODE_LOGIN, and 101 is used when opening the detail screen.
	 */
	public static final int REQUEST_CODE_LOGIN = 1;
	public static final int REQUEST_CODE_ACTIVITYRESULT_QUERY_DETAIL = 101;
	public static final int REQUEST_CODE_SET_SPECIAL = 102;

	/**
	 * Returns the cache path to play from. With a blank AAC url it is the audio url's cache path.
	 * Otherwise the AAC cache path is used if that file exists, then the audio cache path if that
	 * file exists, and finally the AAC cache path even though nothing is there yet. Only the audio
	 * cached gives the audio path; nothing cached gives the AAC path.
	 */
	protected static final String formatPlayCacheFileByRingItem(RingResItem ringItem) {
		String audioUrl = ringItem.getAudioUrl();
		String aacUrl = ringItem.getAACUrl();

		String text = null;
		if (TextLayoutUtils.isBlank(aacUrl)) {
			text = StoragePaths.getInstance().getAudioCacheFile(audioUrl);
		}else{
			text = StoragePaths.getInstance().getAudioCacheFile(aacUrl);
			String audioUrlText = StoragePaths.getInstance().getAudioCacheFile(audioUrl);
			File file = new File(text);
			if (!file.exists()) {
				if (new File(audioUrlText).exists()) {
					text = audioUrlText;
				}else{
					text = StoragePaths.getInstance().getAudioCacheFile(aacUrl);
				}
			}
		}
		return text;
	}

	/**
	 * Same choice as the RingResItem version, for a SuitRing.
	 */
	protected static final String formatPlayCacheFileBySuitRing(SuitRing suitRing) {
		String audioUrl = suitRing.getAudioUrl();
		String aacUrl = suitRing.getAACUrl();

		String text = null;
		if (TextLayoutUtils.isBlank(aacUrl)) {
			text = StoragePaths.getInstance().getAudioCacheFile(audioUrl);
		}else{
			text = StoragePaths.getInstance().getAudioCacheFile(aacUrl);
			String audioUrlText = StoragePaths.getInstance().getAudioCacheFile(audioUrl);
			File file = new File(text);
			if (!file.exists()) {
				if (new File(audioUrlText).exists()) {
					text = audioUrlText;
				}else{
					text = StoragePaths.getInstance().getAudioCacheFile(aacUrl);
				}
			}
		}
		return text;
	}

	/**
	 * Same choice as the RingResItem version, except that it returns null when both urls are
	 * blank.
	 */
	protected static final String formatPlayCacheFileByDym(FriendsDymInfo dymInfo) {
		String audioUrl = dymInfo.getAudioUrl();
		String aacUrl = dymInfo.getAACUrl();

		String text = null;
		if (TextLayoutUtils.isBlank(aacUrl)) {
			if (!TextLayoutUtils.isBlank(audioUrl)) {
				text = StoragePaths.getInstance().getAudioCacheFile(audioUrl);
			}
		}else{
			text = StoragePaths.getInstance().getAudioCacheFile(aacUrl);
			String audioUrlText = StoragePaths.getInstance().getAudioCacheFile(audioUrl);
			File file = new File(text);
			if (!file.exists()) {
				if (new File(audioUrlText).exists()) {
					text = audioUrlText;
				}else{
					text = StoragePaths.getInstance().getAudioCacheFile(aacUrl);
				}
			}
		}
		return text;
	}
	
	/**
	 * Picks the url to download. Without an AAC url it is the audio url. With one, the AAC url is
	 * chosen when an AAC copy exists in the cache or the ring directory, or when no copy of either
	 * format exists; the audio url stays only when the audio is on disk but the AAC is not.
	 * Returns null for a null ring.
	 */
	protected final String getDownloadUrl(RingResItem ring) {
		if (ring == null) {
			return null;
		}
		String audioUrl = ring.getAudioUrl();
		String aacUrl = ring.getAACUrl();
		if (!TextLayoutUtils.isBlank(aacUrl)) {
			String audioRingPath = getRingPath(ring, audioUrl);
			String aacRingPath = getRingPath(ring, aacUrl);

			String aacCachePath = StoragePaths.getInstance().getAudioCacheFile(
					aacUrl);
			String audioCachePath = StoragePaths.getInstance()
					.getAudioCacheFile(audioUrl);
			if (!new File(aacCachePath).exists()
					&& !new File(aacRingPath).exists()) {
				if (!new File(audioCachePath).exists()
						&& !new File(audioRingPath).exists()) {
					audioUrl = aacUrl;
				}
			} else {
				audioUrl = aacUrl;
			}
		}
		return audioUrl;
	}
	
	/**
	 * Same choice for a dynamic, with ring paths built from its title and author.
	 */
	protected final String getDownloadUrl(FriendsDymInfo dymInfo) {
		if (dymInfo == null) {
			return null;
		}
		String audioUrl = dymInfo.getAudioUrl();
		String aacUrl = dymInfo.getAACUrl();
		if (!TextLayoutUtils.isBlank(aacUrl)) {
			String audioRingPath = getRingPath(dymInfo, audioUrl);
			String aacRingPath = getRingPath(dymInfo, aacUrl);

			String aacCachePath = StoragePaths.getInstance().getAudioCacheFile(
					aacUrl);
			String audioCachePath = StoragePaths.getInstance()
					.getAudioCacheFile(audioUrl);
			if (!new File(aacCachePath).exists()
					&& !new File(aacRingPath).exists()) {
				if (!new File(audioCachePath).exists()
						&& !new File(audioRingPath).exists()) {
					audioUrl = aacUrl;
				}
			} else {
				audioUrl = aacUrl;
			}
		}
		return audioUrl;
	}
	
	/**
	 * Same choice for a SuitRing, with ring paths built from its mResName.
	 */
	protected final String getDownloadUrl(SuitRing ring) {
		if (ring == null) {
			return null;
		}
		String audioUrl = ring.getAudioUrl();
		String aacUrl = ring.getAACUrl();
		if (!TextLayoutUtils.isBlank(aacUrl)) {
			String audioRingPath = getRingPath(ring.mResName, audioUrl);
			String aacRingPath = getRingPath(ring.mResName, aacUrl);

			String aacCachePath = StoragePaths.getInstance().getAudioCacheFile(
					aacUrl);
			String audioCachePath = StoragePaths.getInstance()
					.getAudioCacheFile(audioUrl);
			if (!new File(aacCachePath).exists()
					&& !new File(aacRingPath).exists()) {
				if (!new File(audioCachePath).exists()
						&& !new File(audioRingPath).exists()) {
					audioUrl = aacUrl;
				}
			} else {
				audioUrl = aacUrl;
			}
		}
		return audioUrl;
	}

	@Override
	public void onOrderRingtoneSuccess(final BaseResult desResult,
			final int state) {
		// Runs through mHandler: closes the wait dialog, reports a null or failed result with the
		// server text or a fixed fallback, and on success passes the stored mName to the
		// onSetColorring hook.
		this.mHandler.postEvent(new EventRunnable() {
			@Override
			public void RunEx() {
				dismissWaitDialog();
				String tips = desResult != null ? desResult.getReturnDesc()
						: null;
				if (desResult == null || desResult.requestFailed()) {
					onRingTipError(tips != null ? tips : "彩铃编辑失败");
				} else {
					onSetColorring(mName);
				}
			}

		});

	}

	@Override
	public void onNoCaller() {
		// Posted through mHandler, like the other opener callbacks here, before the login dialog
		// is shown.
		this.mHandler.postEvent(new EventRunnable() {

			@Override
			public void RunEx() {
				// A completed login resumes the colorring flow with the stored parameters.
				loginWithCallerAtSetColorring(CMD_SET_COLORRING);
			}
		});
	}

	/**
	 * Starts saving a DIY work as a colorring. It refuses while the caller has an opening task,
	 * sends the user to login or binding under CMD_SET_NEW_DIY_COLORRING, checks the region, then
	 * saves directly when the account has both statuses or first queries them through Volley.
	 * onPhoneLoginSuccess and bindCallerSuccess call this again with mSetColorRingDym.
	 */
	protected void setDiyWorkColorRing(FriendsDymInfo dymInfo) {

		if (dymInfo != null) {
			mSetColorRingDym = dymInfo;
			mSetColoRingInfo = null;

			AppConfigManager configMgr = AppConfigManager.getInstance();
			ConfigInfo configInfo = configMgr.getConfigInfo();
			if (configInfo != null) {
				String phoneNumber = configInfo.getCaller();
				if (phoneNumber != null && !"".equals(phoneNumber.trim())) {
					// CacheManager keeps a task per caller number; one still opening a ring or DIY
					// ring blocks a second request.
					TaskItem taskItem = CacheManager.getTask(phoneNumber);
					if (taskItem != null
							&& (taskItem.openingDiyRing() || taskItem
									.openingRing())) {
						// 有彩铃正在编辑中,弹出提示对话框，不允许再次申请彩铃
						toast(R.string.opening_diyring_tip,
								"BaseBLIViewEntity::3");
						return;
					}
				}
			}

			// Statistics only; it does not change the flow.
			if (dymInfo.isCoolRingRes()) {
				StatisticsUtils.onEvent(mActivity, "click_lvzuan_setcolorring");
			}
			if (configInfo == null || configInfo.isNotLogin()) {
				loginWithCallerAtSetColorring(CMD_SET_NEW_DIY_COLORRING);
			} else if (!configInfo.hasCaller()) {
				bindCallerAtSetColorring(CMD_SET_NEW_DIY_COLORRING);
			} else {
				if (cheackSetColorRingAbleWithHint()) {
					AccountInfo accountInfo = configInfo.getAccountInfo();
					if (accountInfo != null && accountInfo.isDiyRingUser2()
							&& accountInfo.isRingUser2()) {
						// 已开通铃音和彩铃
						SaveWorkRequest(dymInfo);
					} else {
						// 未开通彩铃或铃音时，先查询铃音彩铃开通状态
						QueryUserRingStatusRequest statusRequest = new QueryUserRingStatusRequest(
								configInfo.getCaller(), "3");
						// The status query's result goes to mVolleyRequestListener, and the wait
						// dialog is tagged with its request code.
						mRequestQueue.add(ProtocolResponseAdapter
								.createRequest(statusRequest,
										mVolleyRequestListener));
						showWaitDialog(true, 0,
								statusRequest.getRequestCode());
					}
				}
			}
		}
	}

	/**
	 * Submits the work's audio url, name and work id with the fixed arguments "2" and "2" through
	 * Volley. An existing wait dialog is reused and shown again with its timeout set to 0;
	 * otherwise a new one is tagged with the save request's code.
	 */
	private void SaveWorkRequest(FriendsDymInfo dimInfo) {
		SaveWorkProtocol pro = new SaveWorkProtocol(dimInfo.getAudioUrl(),
				dimInfo.mName, "2", "2");
		pro.setWorkInfo("", "", "", dimInfo.mWorkId);
		mRequestQueue.add(ProtocolResponseAdapter.createRequest(pro,
				mVolleyRequestListener));
		if (mWaitDialog != null) {
			mWaitDialog.setTimeoutMillis(0);
			mWaitDialog.show();
		} else {
			showWaitDialog(true, 0, pro.getRequestCode());
		}
	}

	private boolean cheackSetColorRingAbleWithHint() {

		// Returns true only when configuration exists, ringtone setting is allowed and DIY rings
		// can be opened; both refusals show the same region message, and a missing configuration
		// returns false without a toast.
		boolean result = false;
		AppConfigManager configMgr = AppConfigManager.getInstance();
		ConfigInfo config = configMgr.getConfigInfo();
		if (config != null) {
			if (!config.isRingtoneSetable()) {
				toast("很抱歉，你所在的地市暂不支持");

			} else if (!config.isCanOpenDiyRing()) {
				toast("很抱歉，你所在的地市暂不支持");
			} else {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onNeedRegRingtoneUser(int type, String ringId) {
		// Delegates to registerBussness with source 1.
		registerBussness(type, ringId, 1);
	}

	@Override
	public void onRingTipError(final String serverMessage) {
		this.mHandler.postEvent(new EventRunnable() {

			@Override
			public void RunEx() {
				// A null message is dropped without a toast.
				if (serverMessage != null)
					toast(serverMessage);
			}
		});
	}

	final void registerBussness(final int type, final String ringId,
			final int source) {
		this.mHandler.postEvent(new EventRunnable() {

			@Override
			public void RunEx() {
				// The wait dialog closes before the open-ring flow starts; OpenRingByTypeRunnable
				// runs directly inside this posted event.
				dismissWaitDialog();
				new OpenRingByTypeRunnable(BaseBLIVFragment.this, type, ringId).run();
			}
		});
	}

	@Override
	public void onShowFreeActivity(final int type, final FreeTips tips) {
		this.mHandler.postEvent(new EventRunnable() {

			@Override
			public void RunEx() {
				dismissWaitDialog();
				// Closes the wait dialog and shows the free-activity dialog from inside the posted
				// event.
				new ShowFreeActivityDialogRunnable(BaseBLIVFragment.this, type, tips).run();
			}
		});
	}

	@Override
	public void onShowFreeActivityExpire(int type, final FreeTips tips,
			final String expireTips) {
		this.mHandler.postEvent(new EventRunnable() {

			@Override
			public void RunEx() {
				dismissWaitDialog();
				// Without expiry text the wait dialog is only closed.
				if (expireTips != null) {
					toast(expireTips);
				}
			}
		});
	}

	/**
	 * 取消设置彩铃响应
	 * 
	 * @param desc
	 */

	@Override
	public void onCancelSet(String desc) {

	}

	/**
	 * 设置彩铃响应
	 * 
	 * @param info
	 */

	@Override
	public void onSetColorring(String info) {

	}

	/**
	 * 调用登陆后，当有caller时，执行设置彩铃流程
	 */
	public final void loginWithCallerAtSetColorring(int cmd) {
		// Stores cmd for the replay after login. When the configuration supports SMS uplink for
		// the SIM's subscriber id the phone-login dialog is used, otherwise the caller-input
		// dialog; both report to mPhoneLoginStatusListener. getConfigInfo must return non-null
		// here, as it is dereferenced directly.
		mBLIType = cmd;
		PhoneInfoMgr phoneInfoMgr = PhoneInfoMgr.getInstance(mActivity);
		String subLinkMobileId = phoneInfoMgr.getSubscriberId();

		AppConfigManager configMgr = AppConfigManager.getInstance();
		ConfigInfo config = configMgr.getConfigInfo();
		if (config.isSupportSMSUpLink(subLinkMobileId)) {
			PhoneLoginDialog dialogGoogle = new PhoneLoginDialog(mActivity,
					5, mPhoneLoginStatusListener);
			dialogGoogle
					.setNormalButtonText(mActivity
							.getString(R.string.phone_login_changetype_normal_settip));
			dialogGoogle.show2();
		} else {
			new CallerInputDialog(mActivity, 0,
					mPhoneLoginStatusListener).show();
		}
	}

	/**
	 * Same dialog choice as loginWithCallerAtSetColorring, with title passed through to the chosen
	 * dialog.
	 */
	public final void loginWithCaller(int cmd, String title) {
		mBLIType = cmd;
		PhoneInfoMgr phoneInfoMgr = PhoneInfoMgr.getInstance(mActivity);
		String subLinkMobileId = phoneInfoMgr.getSubscriberId();

		AppConfigManager configMgr = AppConfigManager.getInstance();
		ConfigInfo config = configMgr.getConfigInfo();
		if (config.isSupportSMSUpLink(subLinkMobileId)) {
			PhoneLoginDialog dialogGoogle = new PhoneLoginDialog(mActivity,
					5, mPhoneLoginStatusListener);
			dialogGoogle
					.setNormalButtonText(mActivity
							.getString(R.string.phone_login_changetype_normal_settip));
			dialogGoogle.setTitle(title);
			dialogGoogle.show2();
		} else {
			CallerInputDialog dialogGoogle = new CallerInputDialog(mActivity,
					0, mPhoneLoginStatusListener);
			dialogGoogle.setTitleText(title);
			dialogGoogle.show();
		}
	}

	/**
	 * Both listeners are built once with this fragment and shared by every dialog these methods
	 * open.
	 */
	private final PhoneLoginDialog.LoginResultListener mPhoneLoginStatusListener = new PhoneLoginResultListener(this);

	private final PhoneLoginDialog.LoginStateListener mPhoneBindListener = new CallerBindListener(this);

	/**
	 * Replays the command pending in mBLIType after login. CMD_SET_NEW_DIY_COLORRING re-enters
	 * setDiyWorkColorRing with the stored dynamic. CMD_SET_COLORRING is reset, checked against an
	 * opening task, has its fee, deadline and operator text recomputed from the selected resource
	 * now that the operator is known, and is replayed with bLogClick false. Other commands are
	 * ignored.
	 */
	protected void onPhoneLoginSuccess() {

		if (mBLIType == CMD_SET_NEW_DIY_COLORRING) {
			setDiyWorkColorRing(mSetColorRingDym);
		} else if (mBLIType == CMD_SET_COLORRING) {
			mBLIType = -1;

			if (!mIsNormlCR) {
				StatisticsUtils.onEvent(mActivity, "click_lvzuan_loginsuccess");
			}
			AppConfigManager configMgr = AppConfigManager.getInstance();
			ConfigInfo configInfo = configMgr.getConfigInfo();
			if (configInfo != null) {
				String callerNum = configInfo.getCaller();
				if (callerNum != null && !"".equals(callerNum.trim())) {
					TaskItem taskItem = CacheManager.getTask(callerNum);

					if (taskItem != null
							&& (taskItem.openingDiyRing() || taskItem
									.openingRing())) {
						// 有彩铃正在编辑中,弹出提示对话框，不允许再次申请彩铃
						toast(R.string.opening_diyring_tip,
								"BaseBLIFragment::6");
						return;
					}
				}

				// The first non-null of ring item, dynamic and suit ring supplies the
				// operator-specific values; when none is set, the values stored by the first
				// attempt stay.
				if (mSetColoRingInfo != null) {
					mOperatorInfo = mSetColoRingInfo.getOperatorInfo(configInfo
							.getOperator());
					mCRDeadLine = mSetColoRingInfo.getDeadLine(configInfo
							.getOperator());
					String result = mSetColoRingInfo.getFee(configInfo
							.getOperator());
					mCRFee = result;

				} else if (mSetColorRingDym != null) {
					mOperatorInfo = mSetColorRingDym.getOperatorInfo(configInfo
							.getOperator());
					mCRDeadLine = mSetColorRingDym.getDeadLine(configInfo
							.getOperator());
					mCRFee = mSetColorRingDym
							.getFee(configInfo.getOperator());
				} else if (mSetColorRingSuitRing != null) {
					mOperatorInfo = mSetColorRingSuitRing
							.getOperatorInfo(configInfo.getOperator());
					mCRDeadLine = mSetColorRingSuitRing
							.getDeadLine(configInfo.getOperator());
					mCRFee = mSetColorRingSuitRing
							.getFee(configInfo.getOperator());
				}

				// A suit ring not started as a time-event set goes through the dialog variant with
				// mSuitName; everything else uses plain setColorRing.
				if (mSetColorRingSuitRing != null && !mSetSuitOnlyColorring) {
					setColorRingWithDlg(mWorkId, mWorkType, mName, mIsUnCheck,
							mIsNormlCR, mCRFee, mCRDeadLine, mOperatorInfo, mSuitName,
							true, false);
				} else {
					setColorRing(mWorkId, mWorkType, mName, mIsUnCheck,
							mIsNormlCR, mCRFee, mCRDeadLine, mOperatorInfo,true, false);
				}
			}
		}
	}

	/**
	 * Binding counterpart of loginWithCallerAtSetColorring with the same dialog choice, but the
	 * dialogs report to mPhoneBindListener.
	 */
	protected final void bindCallerAtSetColorring(int cmd) {
		mBLIType = cmd;
		PhoneInfoMgr phoneInfoMgr = PhoneInfoMgr.getInstance(mActivity);
		String subLinkMobileId = phoneInfoMgr.getSubscriberId();

		AppConfigManager configMgr = AppConfigManager.getInstance();
		ConfigInfo config = configMgr.getConfigInfo();
		if (config.isSupportSMSUpLink(subLinkMobileId)) {
			PhoneLoginDialog dialogGoogle = new PhoneLoginDialog(mActivity,
					4, null);
			dialogGoogle.setStateListener(mPhoneBindListener);
			dialogGoogle
					.setNormalButtonText(mActivity
							.getString(R.string.phone_login_changetype_normal_settip));
			dialogGoogle.show2();
		} else {
			CallerInputDialog dialogGoogle = new CallerInputDialog(mActivity,
					1, null);
			dialogGoogle.setCallback(mPhoneBindListener);
			dialogGoogle.show();
		}
	}

	/**
	 * Same replay as onPhoneLoginSuccess, run after a caller number has been bound.
	 */
	protected void bindCallerSuccess() {
		if (mBLIType == CMD_SET_NEW_DIY_COLORRING) {
			setDiyWorkColorRing(mSetColorRingDym);
		} else if (mBLIType == CMD_SET_COLORRING) {
			mBLIType = -1;

			if (!mIsNormlCR) {
				StatisticsUtils.onEvent(mActivity, "click_lvzuan_loginsuccess");
			}
			AppConfigManager configMgr = AppConfigManager.getInstance();
			ConfigInfo configInfo = configMgr.getConfigInfo();
			if (configInfo != null) {
				String callerNum = configInfo.getCaller();
				if (callerNum != null && !"".equals(callerNum.trim())) {
					TaskItem taskItem = CacheManager.getTask(callerNum);

					if (taskItem != null
							&& (taskItem.openingDiyRing() || taskItem
									.openingRing())) {
						// 有彩铃正在编辑中,弹出提示对话框，不允许再次申请彩铃
						toast(R.string.opening_diyring_tip,
								"BaseBLIFragment::7");
						return;
					}
				}

				if (mSetColoRingInfo != null) {
					mOperatorInfo = mSetColoRingInfo.getOperatorInfo(configInfo
							.getOperator());
					mCRDeadLine = mSetColoRingInfo.getDeadLine(configInfo
							.getOperator());
					String result = mSetColoRingInfo.getFee(configInfo
							.getOperator());
					mCRFee = result;

				} else if (mSetColorRingDym != null) {
					mOperatorInfo = mSetColorRingDym.getOperatorInfo(configInfo
							.getOperator());
					mCRDeadLine = mSetColorRingDym.getDeadLine(configInfo
							.getOperator());
					mCRFee = mSetColorRingDym
							.getFee(configInfo.getOperator());
				} else if (mSetColorRingSuitRing != null) {
					mOperatorInfo = mSetColorRingSuitRing
							.getOperatorInfo(configInfo.getOperator());
					mCRDeadLine = mSetColorRingSuitRing
							.getDeadLine(configInfo.getOperator());
					mCRFee = mSetColorRingSuitRing
							.getFee(configInfo.getOperator());
				}

				if (mSetColorRingSuitRing != null && !mSetSuitOnlyColorring) {
					setColorRingWithDlg(mWorkId, mWorkType, mName, mIsUnCheck,
							mIsNormlCR, mCRFee, mCRDeadLine, mOperatorInfo, mSuitName,
							true, false);
				} else {
					setColorRing(mWorkId, mWorkType, mName, mIsUnCheck,
							mIsNormlCR, mCRFee, mCRDeadLine, mOperatorInfo,true, false);
				}
			}
		}
	}

	/**
	 * Set from isInTimeEvent by the SuitRing setColorRing overload; true sends the suit ring
	 * through plain setColorRing, both there and on the replay after login.
	 */
	boolean mSetSuitOnlyColorring;

	/**
	 * 设置彩铃
	 * 
	 * @param dym
	 */
	protected final void setColorRing(FriendsDymInfo dym, boolean bNoCheck) {
		// Order matters: record the selected resource, refuse while a task is opening, derive fee,
		// deadline and operator text for the configured operator, and store mResOperatorInfo
		// before delegating, since the delegate reads it for the operator check.
		if (dym == null)
			return;

		mSetColorRingDym = dym;
		mSetColoRingInfo = null;
		mSetColorRingSuitRing = null;

		AppConfigManager configMgr = AppConfigManager.getInstance();
		ConfigInfo configInfo = configMgr.getConfigInfo();
		if (configInfo != null) {
			String phoneNumber = configInfo.getCaller();
			if (phoneNumber != null && !"".equals(phoneNumber.trim())) {
				TaskItem taskItem = CacheManager.getTask(phoneNumber);
				if (taskItem != null
						&& (taskItem.openingDiyRing() || taskItem.openingRing())) {
					// 有彩铃正在编辑中,弹出提示对话框，不允许再次申请彩铃
					toast(R.string.opening_diyring_tip, "BaseBLIFragment::3");
					return;
				}
			}
		}

		String zenNum = null;
		String crDeadLineTime = null;
		String zhenTime = null;
		if (configInfo != null) {
			// Without configuration the three values stay null and the delegate then sends the
			// user to login.
			zenNum = dym.getOperatorInfo(configInfo.getOperator());
			crDeadLineTime = dym.getDeadLine(configInfo.getOperator());
			zhenTime = dym.getFee(configInfo.getOperator());
		}
		// 保存运营商信息
		mResOperatorInfo = dym.mOperator;

		setColorRing(dym.mWorkId, dym.mWorkType, dym.mName, bNoCheck,
				dym.isNormalCR(), zhenTime, crDeadLineTime, zenNum, true, true);
	}

	/**
	 * 设置彩铃
	 */
	protected final void setColorRing(RingResItem resItem, boolean bNoCheck) {
		// RingResItem version of the same sequence; id, type and title come from the item's
		// getters.
		if (resItem == null)
			return;
		mSetColorRingDym = null;
		mSetColoRingInfo = resItem;
		mSetColorRingSuitRing = null;
		AppConfigManager configMgr = AppConfigManager.getInstance();
		ConfigInfo configInfo = configMgr.getConfigInfo();
		if (configInfo != null) {
			String phoneNumber = configInfo.getCaller();
			if (phoneNumber != null && !"".equals(phoneNumber.trim())) {
				TaskItem taskItem = CacheManager.getTask(phoneNumber);
				if (taskItem != null
						&& (taskItem.openingDiyRing() || taskItem.openingRing())) {
					// 有彩铃正在编辑中,弹出提示对话框，不允许再次申请彩铃
					toast(R.string.opening_diyring_tip, "BaseBLIFragment::4");
					return;
				}
			}
		}
		String zenNum = null;
		String crDeadLineTime = null;
		String zhenTime;
		if (configInfo != null) {
			zenNum = resItem.getOperatorInfo(configInfo.getOperator());
			crDeadLineTime = resItem.getDeadLine(configInfo.getOperator());
			zhenTime = resItem.getFee(configInfo.getOperator());
		} else {
			zhenTime = null;
		}
		// 保存运营商信息
		mResOperatorInfo = resItem.mOperator;
		setColorRing(resItem.getId(), resItem.getType(), resItem.getTitle(),
				bNoCheck, resItem.isNormalCR(), zhenTime, crDeadLineTime, zenNum, true, true);
	}

	/**
	 * 设置彩铃
	 */
	protected final void setColorRing(SuitRing suitRing, String suitName,
			boolean bNoCheck, boolean isInTimeEvent) {
		// SuitRing version; it also records isInTimeEvent and, unless that is set, goes through
		// setColorRingWithDlg with the suit name.
		if (suitRing == null)
			return;

		mSetColorRingDym = null;
		mSetColoRingInfo = null;
		mSetColorRingSuitRing = suitRing;

		AppConfigManager configMgr = AppConfigManager.getInstance();
		ConfigInfo configInfo = configMgr.getConfigInfo();
		if (configInfo != null) {
			String phoneNumber = configInfo.getCaller();
			if (phoneNumber != null && !"".equals(phoneNumber.trim())) {
				TaskItem taskItem = CacheManager.getTask(phoneNumber);
				if (taskItem != null
						&& (taskItem.openingDiyRing() || taskItem.openingRing())) {
					// 有彩铃正在编辑中,弹出提示对话框，不允许再次申请彩铃
					toast(R.string.opening_diyring_tip, "BaseBLIFragment::5");
					return;
				}
			}
		}

		String zenNum = null;
		String crDeadLineTime = null;
		String zhenTime = null;
		if (configInfo != null) {
			zenNum = suitRing.getOperatorInfo(configInfo.getOperator());
			crDeadLineTime = suitRing.getDeadLine(configInfo.getOperator());
			zhenTime = suitRing.getFee(configInfo.getOperator());
		}

		// 保存运营商信息
		mResOperatorInfo = suitRing.mOperator;

		mSetSuitOnlyColorring = isInTimeEvent;
		if (mSetSuitOnlyColorring) {
			setColorRing(suitRing.mWorkId, suitRing.mWorkType,
					suitRing.mResName, bNoCheck, suitRing.isNormalCR(), zhenTime,
					crDeadLineTime, zenNum, true, true);
		} else {
			setColorRingWithDlg(suitRing.mWorkId, suitRing.mWorkType,
					suitRing.mResName, bNoCheck, suitRing.isNormalCR(), zhenTime,
					crDeadLineTime, zenNum, suitName, true, true);
		}

	}

	/**
	 * Stores every argument for a later replay, logs the click when asked, and sends the user to
	 * login or binding when needed. Otherwise a normal colorring is confirmed through the shared
	 * ColorringOpener if the resource has data for this operator, and any other ring goes through
	 * openColorringSet; both paths reuse the visible wait dialog or open one tagged -10000 and
	 * hand it to the opener.
	 */
	final void setColorRingWithDlg(String workId, String workType, String name,
			boolean bNoCheck, boolean normalCR, String fee, String deadLine,
			String operateInfo, String suitName, boolean bForDlg,
			boolean bLogClick) {
		// Reset here; the login or bind call below sets it again when the request has to wait.
		mBLIType = -1;

		// 作品ID
		mWorkId = workId;
		mWorkType = workType;
		mName = name;
		mSuitName = suitName;
		// 是否不鉴权
		mIsUnCheck = bNoCheck;
		// 是否普通彩铃
		mIsNormlCR = normalCR;
		mCRFee = fee;
		// 彩铃开通后的有效截止时间
		mCRDeadLine = deadLine;
		// 制式信息(只针对普通彩铃有效)
		mOperatorInfo = operateInfo;

		if (bLogClick) {
			if (mIsNormlCR) {
				StatisticsUtils
						.onEvent(mActivity, "click_optring_setcolorring");
			} else {
				StatisticsUtils.onEvent(mActivity, "click_lvzuan_setcolorring");
			}
		}

		AppConfigManager configMgr = AppConfigManager.getInstance();
		ConfigInfo configInfo = configMgr.getConfigInfo();
		if (configInfo == null || configInfo.isNotLogin()) {
			loginWithCallerAtSetColorring(CMD_SET_COLORRING);
		} else if (!configInfo.hasCaller()) {
			bindCallerAtSetColorring(CMD_SET_COLORRING);
		} else {
			ColorringOpener opener = BusinessManager.getInstance()
					.getColorringOpener();
			// The opener is shared through BusinessManager, so its callbacks are pointed at this
			// fragment on every call and results go to the fragment that asked last.
			opener.setCallback(this);

			opener.setUnavailableListener(this);

			if (mIsNormlCR) {
				if (!QueryRingResListResult.RingResItem.hasCRInfoAtOperator(
						mResOperatorInfo, configInfo.getOperator())) {

					// 无彩铃设置信息时，给出提示
					toast(R.string.cannot_set_colorring_tip);
					// When the operator has no colorring data the user is told and the subclass
					// refreshes its list.
					notifySetColorRingAdapter();
				} else {
					SetOperatorColorRingProtocol protocol = new SetOperatorColorRingProtocol(
							configInfo.getUserId(), workId,
							MyApplication.getInstance().getCurrentUserId());

					if (mWaitDialog == null || !mWaitDialog.isShowing()) {
						showWaitDialog(true, -1, -10000);
					}
					opener.setProgressDialog(mWaitDialog);
					opener.openColorringConfirm(mActivity, protocol,
							this.mName, mOperatorInfo, mCRFee, mCRDeadLine,
							mSuitName, true);
				}
			} else {

				// mWaitDialog有dialog,则覆盖之，否则重新申请一个
				if (mWaitDialog == null || !mWaitDialog.isShowing()) {
					showWaitDialog(true, -1, -10000);
				}
				opener.setProgressDialog(mWaitDialog);
				SetColorRingByIdV3Protocol protocol = new SetColorRingByIdV3Protocol(
						configInfo.getUserId(), workId, workType, name, null,
						bNoCheck, mActivity
								.getString(R.string.support_free_use),
						MyApplication.getInstance().getCurrentUserId());

				// The status check is requested whenever the account lacks either status or
				// ringtone setting is off.
				if (!configInfo.isDiyRingUser2() || !configInfo.isRingUser2()
						|| !configInfo.isRingtoneSetable()) {
					// 预加载开通铃音彩铃，设置isCheckRingAndDiyStatus参数检测开通状态
					protocol.setCheckRingAndDiyStatus(true);
				}
				opener.openColorringSet(mActivity, protocol, mName, bNoCheck,
						mSuitName, bForDlg);
			}

		}

	}

	/**
	 * Same flow as setColorRingWithDlg without touching the wait dialog and without a suit name;
	 * the non-normal path passes the account's current DIY status as the last argument of
	 * openColorringSet.
	 */
	final void setColorRing(String workId, String workType, String name,
			boolean bNoCheck, boolean normalCR, String fee, String deadLine,
			String operateInfo, boolean bForDlg, boolean bLogClick) {
		mBLIType = -1;

		// 作品ID
		mWorkId = workId;
		mWorkType = workType;
		mName = name;

		// 是否不鉴权
		mIsUnCheck = bNoCheck;
		// 是否普通彩铃
		mIsNormlCR = normalCR;
		mCRFee = fee;
		// 彩铃开通后的有效截止时间
		mCRDeadLine = deadLine;
		// 制式信息(只针对普通彩铃有效)
		mOperatorInfo = operateInfo;

		if (bLogClick) {
			if (mIsNormlCR) {
				StatisticsUtils
						.onEvent(mActivity, "click_optring_setcolorring");
			} else {
				StatisticsUtils.onEvent(mActivity, "click_lvzuan_setcolorring");
			}
		}

		AppConfigManager configMgr = AppConfigManager.getInstance();
		ConfigInfo configInfo = configMgr.getConfigInfo();
		if (configInfo == null || configInfo.isNotLogin()) {
			loginWithCallerAtSetColorring(CMD_SET_COLORRING);
		} else if (!configInfo.hasCaller()) {
			bindCallerAtSetColorring(CMD_SET_COLORRING);
		} else {
			ColorringOpener opener = BusinessManager.getInstance()
					.getColorringOpener();
			opener.setCallback(this);
			opener.setUnavailableListener(this);

			if (mIsNormlCR) {
				if (!QueryRingResListResult.RingResItem.hasCRInfoAtOperator(
						mResOperatorInfo, configInfo.getOperator())) {
					// 无彩铃设置信息时，给出提示
					toast(R.string.cannot_set_colorring_tip);
					notifySetColorRingAdapter();
				} else {
					SetOperatorColorRingProtocol protocol = new SetOperatorColorRingProtocol(
							configInfo.getUserId(), workId,
							MyApplication.getInstance().getCurrentUserId());

					opener.openColorringConfirm(mActivity, protocol,
							this.mName, mOperatorInfo, mCRFee, mCRDeadLine,
							null, bForDlg);
				}
			} else {
				SetColorRingByIdV3Protocol protocol = new SetColorRingByIdV3Protocol(
						configInfo.getUserId(), workId, workType, name, null,
						bNoCheck, mActivity
								.getString(R.string.support_free_use),
						MyApplication.getInstance().getCurrentUserId());

				boolean isDiyOpen = configInfo.isDiyRingUser2();
				if (!configInfo.isDiyRingUser2() || !configInfo.isRingUser2()
						|| !configInfo.isRingtoneSetable()) {
					// 预加载开通铃音彩铃，设置isCheckRingAndDiyStatus参数检测开通状态
					protocol.setCheckRingAndDiyStatus(true);
				}
				opener.openColorringSet(mActivity, protocol, mName, bNoCheck,
						null, isDiyOpen);
			}

		}

	}

	/**
	 * Called when a normal colorring cannot be set at the user's operator, so the subclass can
	 * refresh the affected rows.
	 */
	public abstract void notifySetColorRingAdapter();

	@Override
	public void onBussnessNotAvailable() {
		// Runs on the UI thread through runOnUiThread rather than mHandler, closing the wait
		// dialog before the region message.
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				dismissWaitDialog();
				toast("很抱歉，你所在的地市暂不支持");
			}

		});
	}

	/**
	 * Dynamic last passed to setLocalRing.
	 */
	protected FriendsDymInfo mSetLocalInfo = null;

	/**
	 * Writes the queried statuses into the account, then saves the stored DIY work when both are
	 * open. Otherwise it closes the wait dialog and opens what is missing: 3 when both are closed,
	 * 1 when only the ring status is closed, 2 when only the DIY status is closed. A DIY-open,
	 * ring-closed account gives 1, and the open callbacks then call SaveWorkRequest.
	 */
	final void onQueryRingstatusComplte(QueryUserRingStatusResultV5 ringStatus) {
		AppConfigManager configMgr = AppConfigManager.getInstance();
		ConfigInfo configInfo = configMgr.getConfigInfo();
		if (configInfo != null) {
			AccountInfo accountInfo = configInfo.getAccountInfo();
			accountInfo.setUserDIYRingStatus2(ringStatus.mDiyRingStatus, true,
					mActivity);
			accountInfo.setUserRingStatus2(ringStatus.mCRingStatus, true);
			// 判断用户是否开通订制彩铃和彩铃
			if (accountInfo.isDiyRingUser2() && accountInfo.isRingUser2()) {
				SaveWorkRequest(mSetColorRingDym);
			} else {
				dismissWaitDialog();

				int result = -1;
				if (!accountInfo.isDiyRingUser2() && !accountInfo.isRingUser2()) {
					result = 3;
				} else if (!accountInfo.isRingUser2()) {
					result = 1;
				} else if (!accountInfo.isDiyRingUser2()) {
					result = 2;
				}

				if (result != -1) {
					RingOpenDispatcher.openRingByType(mActivity, result, null,
							null, mSetColorRingDym.mName, null, true, this,this);
				}
			}
		}
	}

	final void onSetColorRingComplte(SaveWorkResult result) {
		// A null result and a failed result get different messages; success shows a dialog naming
		// mSetColorRingDym with a four-hour notice.
		if (result == null) {
			toast("彩铃设置提交失败,请稍后再试");
		} else if (result.requestFailed()) {
			toast("彩铃设置失败,请稍后再试");
		} else {
			String strTitle = "正在为你设置彩铃";
			StringBuilder strBuilder = new StringBuilder();
			strBuilder.append("正在为你设置彩铃《");
			strBuilder.append(mSetColorRingDym.mName);
			strBuilder.append("》,预计4小时后生效");
			SettingSuccessDialog dialog = new SettingSuccessDialog(mActivity,
					strTitle, strBuilder.toString(), "4小时");
			dialog.show();
		}
	}

	@Override
	public void onOpenRingtoneSuccess(BaseResult desResult) {

	}

	@Override
	public void onOpenDiyRingSuccess(int ringtonePurpose) {
		// Resumes the save of the stored DIY work once the missing service has been opened;
		// onOpenRingSuccess does the same.
		SaveWorkRequest(mSetColorRingDym);
	}

	@Override
	public void onOpenDiyRingTaskSuccess(
			SubmitColorringTaskResult taskSubmitResult, int chantonePurpose) {

	}

	@Override
	public void onOpenDiyRingClickOK(int chantonePurpose) {

	}

	@Override
	public void onOpenDiyRingClickCancel(int chantonePurpose) {

	}

	@Override
	public void onOpenRingTaskSuccess(SubmitColorringTaskResult taskSubmitResult,
			int flag) {
	}

	@Override
	public void onOpenRingSuccess() {
		SaveWorkRequest(mSetColorRingDym);
	}

	@Override
	public void onOpenDiyRingEnter(int purpose) {

	}

	public void toastAfterDownloadComplete() {
		// The tip is filled with the ring directory and the local-ring page name.
		toast(String.format(
				mActivity.getString(R.string.download_complete_tips),
				StoragePaths.getInstance().getRingDir(),
				mActivity.getString(R.string.mypage_local_ring)));
	}

	/**
	 * Receives the Volley results of the status query and the save-work request; built once with
	 * this fragment.
	 */
	private ProtocolResponseAdapter.ResponseCallback mVolleyRequestListener = new ColorRingResponseCallback(this);

}
