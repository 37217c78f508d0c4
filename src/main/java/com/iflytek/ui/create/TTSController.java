/*
 * Plays text-to-speech previews for an anchor through the shared PlayerService: from a cached
 * local file, by streaming a known URL, or by asking a TtsItem to synthesize the text. mPlayItem,
 * mCurAnchorId, mCurBgaUrl, mFilePath and mFileTMPPath carry state between the play calls, the
 * broadcast receiver and the onRequestUrlComplete callback. Callers set a listener and register
 * the receiver, then call a play method; a repeat call for the same anchor whose item is still
 * current stops playback. When a stream ends, the receiver renames the temp file to the cache
 * path, and the synthesized URL goes into UrlCache under that path, so later requests play locally
 * or by URL.
 */
package com.iflytek.ui.create;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.iflytek.cache.DiskCacheManager;
import com.iflytek.control.TimeoutProgressDialog;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalPlayableItem;
import com.iflytek.player.item.TtsItem;
import com.iflytek.player.item.UrlItem;
import com.iflytek.ui.data.UrlCache;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.ui.helper.PlayerHelper;
import com.iflytek.ui.helper.StatPlatformEventManager;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.DebugLog;
import com.iflytek.utility.StatisticsUtils;
import com.iflytek.utility.TextLayoutUtils;

import java.io.File;

/**
 * TTS合成类
 * 
 * 由control层的service负责合成，然后播放
 */
public class TTSController implements TtsItem.UrlListener {
	/**
	 * Used for the player lookup, free-flow URL rewriting, toasts and statistics events.
	 */
	private Activity mActivity;
	private OnPlayStateChangeListener mListener;
	/**
	 * The item this controller last gave to the player; it is compared against the player's
	 * current item to tell whether the player still plays our request. It is set to null on a
	 * playback error or by resetPlayItem.
	 */
	private PlayableItem mPlayItem = null;
	/**
	 * Anchor of the last request; it is passed to onPlayStart and onPlayStop and compared in
	 * isSameAnchor.
	 */
	private String mCurAnchorId;
	/** 当前的背景音乐 url 可能为null*/
	private String mCurBgaUrl;
	
	private String mScriptContent;
	private TimeoutProgressDialog mBufDialog = null;
	/**
	 * Final cache path and its temp path for a pending download; the receiver renames temp to
	 * final on streamdata_end and then sets both to null, so null means no rename is pending.
	 */
	private String mFilePath ;
	private String mName ;
	private String mFileTMPPath;
	public static final int BUSSNESS_TYPE_ORDER_COLOR_RING = 1;
	public static final int BUSSNESS_TYPE_DOWNLOAD_RINGRING= 2;
	public static final int BUSSNESS_TYPE_LISTEN= 3;
	/**
	 * mWorkName and mWorkNo come from setParam and are only passed into the statistics events.
	 */
	private String mWorkName;
	private String mWorkNo;
	public TTSController(Activity act) {
		mActivity = act;
	}

	public void setListener(OnPlayStateChangeListener listener) {
		mListener = listener;
	}
	/**
	 * 设置统计用的作品编号和名称
	 * @param undefinedNormal 作品编号
	 * @param name 作品名称
	 */
	public void setParam(String undefinedNormal,String name ) {
		mWorkNo = undefinedNormal;
		mWorkName = name;
	}
	/**
	 * 给定主播id和url,播放此url的TTS发音
	 * 
	 * @param anchorId
	 * @param voiceName
	 *            文件名
	 */
	@Deprecated
	public void playAnchorVoice(String anchorId, String voiceName) {
		// A null voice name returns before any state changes.
		if (null == voiceName) {
			return;
		}

		PlayerService player = getPlayer();
		if (null != player) {
			PlayableItem item = player.getCurrentItem();
			// 播放未完成的文件时使用临时文件名
			mFilePath = formatAnchorVoiceFileName(anchorId, voiceName);
			mFileTMPPath = mFilePath + ".temp";			
			File file = new File(mFilePath);

			boolean bCanPlay = file.exists();
			// Same anchor and our item still current: in UNINIT or READY it plays again, in
			// PLAYING or PAUSED it stops.
			if (isSameAnchor(anchorId) && mPlayItem != null
					&& mPlayItem == item) {
				PlayState state = player.getState();

				switch (state) {
				case UNINIT:
				case READY:
					if (bCanPlay) {// 播放本地缓存文件
						player.stopPlayback();
						mPlayItem = new LocalPlayableItem(mFilePath);
						player.playItem(mPlayItem);
					} else { // 播放url临时文件
						String processedUrl = FreeFlowHelper
								.rewriteUrlForFreeFlow(mActivity,
										voiceName);
						mPlayItem = new UrlItem(processedUrl, mActivity);
						mPlayItem.setUrl(mFileTMPPath);
						showBufDialog();
						getPlayer().playItem(mPlayItem);
					}
					break;

				case PLAYING:
				case PAUSED:
					player.stopPlayback();
					onPlayerStopped();
					break;
				default:
					break;
				}
			} else {
				if (bCanPlay) {// 播放本地缓存文件
					mPlayItem = new LocalPlayableItem(mFilePath);
					getPlayer().playItem(mPlayItem);
				} else {// 播放url下载临时文件

					String processedUrl = FreeFlowHelper
							.rewriteUrlForFreeFlow(mActivity,
									voiceName);
					mPlayItem = new UrlItem(processedUrl, mActivity);
					mPlayItem.setUrl(mFileTMPPath);
					showBufDialog();
					getPlayer().playItem(mPlayItem);
				}
			}
			
			// Set in both branches, so the next call compares against this anchor.
			mCurAnchorId = anchorId;
		}

	}
	/**
	 * 播放试听音频
	 * @param anchorId
	 * @param text
	 * @param name 统计用的名称
	 * @param bgUrl 
	 * @param url
	 */
	public void playTTSSampleUrl(String anchorId,String text, String name,String bgUrl ,String url) {
		  // A blank URL or one not ending in ".mp3" (for example "a.wav") goes to playOrStopTTS,
		  // which uses UrlCache or synthesis instead.
		  if (TextLayoutUtils.isBlank(url) || !url.endsWith(".mp3")) {
			 playOrStopTTS(anchorId, text, name,bgUrl);
		      return;
		   }
		PlayerService player = getPlayer();
		if (null != player) {
			PlayableItem item = player.getCurrentItem();
			// 播放未完成的文件时使用临时文件名
			mFilePath = formatFileName(anchorId,text, bgUrl);
	  		DebugLog.error("devlog", anchorId+text+bgUrl+"path>>"+mFilePath);
			mFileTMPPath = mFilePath + ".temp";			
			File file = new File(mFilePath);

			boolean bCanPlay = file.exists();
			if (isSameAnchor(anchorId) && mPlayItem != null
					&& mPlayItem == item) {
				PlayState state = player.getState();

				switch (state) {
				case UNINIT:
				case READY:
					if (bCanPlay) {// 播放本地缓存文件
						player.stopPlayback();
						mPlayItem = new LocalPlayableItem(mFilePath);
						player.playItem(mPlayItem);
						// The listener gets the URL with its local path only when the cached file
						// is played.
						if (null != mListener) {
							mListener.onTTSUrlChanged(url, mFilePath);
						}
					} else { // 播放url临时文件
						String processedUrl = FreeFlowHelper
								.rewriteUrlForFreeFlow(mActivity,
										url);
						mPlayItem = new UrlItem(processedUrl, mActivity);
						mPlayItem.setUrl(mFileTMPPath);
						showBufDialog();
						getPlayer().playItem(mPlayItem);
					}
					// Statistics are recorded each time playback starts, never on the stop branch.
					StatisticsUtils.onEvent(mActivity, "click_play_on_tts");
					StatPlatformEventManager.flushEvents().addDiyStat("1",anchorId,name,mWorkNo,url, mWorkName,"1");
					
					break;

				case PLAYING:
				case PAUSED:
					player.stopPlayback();
					onPlayerStopped();
					break;
				default:
					break;
				}
			} else {
				if (bCanPlay) {// 播放本地缓存文件
					mPlayItem = new LocalPlayableItem(mFilePath);
					getPlayer().playItem(mPlayItem);
					
					
					if (null != mListener) {
						mListener.onTTSUrlChanged(url, mFilePath);
					}
				} else {// 播放url下载临时文件

					String processedUrl = FreeFlowHelper
							.rewriteUrlForFreeFlow(mActivity,
									url);
					mPlayItem = new UrlItem(processedUrl, mActivity);
					mPlayItem.setUrl(mFileTMPPath);
					showBufDialog();
					getPlayer().playItem(mPlayItem);
				}
				StatisticsUtils.onEvent(mActivity, "click_play_on_tts");
				StatPlatformEventManager.flushEvents().addDiyStat("1",anchorId,name,mWorkNo,url, 
						mWorkName,"1");
			}
			
			mCurAnchorId = anchorId;
		}
		
	}

	/**
	 *  当前的主播是否是和传进来的主播一样的
	 * @param anchorId
	 * @return
	 */
	private boolean isSameAnchor(String anchorId) {
		// Two nulls count as the same anchor; a single null never matches.
		if (null == mCurAnchorId && null == anchorId) {
			return true;
		}
		
		if (null == mCurAnchorId || null == anchorId) {
			return false;
		}
		
		return mCurAnchorId.equals(anchorId);
	}
	
	/**
	 * 根据play状态决定如何操作播放
	 * 
	 * @param anchorId
	 *            播主id
	 * @param scriptContent
	 *            wtext
	 * @param name
	 *            统计用的名称
	 * @param bgaUrl
	 *            背景音乐url
	 */
	public void playOrStopTTS(String anchorId, String scriptContent, String name,String bgaUrl) {
		mName = name;
		PlayerService player = getPlayer();

		if (null == player) {
			return;
		}

		PlayableItem currItem = player.getCurrentItem();

		// Toggling happens only when all four match: we have an item, the anchor is the same, the
		// player's current item isSameItem ours, and the background music is the same. Any other
		// request stops the player and starts fresh.
		if (null != mPlayItem && isSameAnchor(anchorId) && mPlayItem.isSameItem(currItem) && isTheSameBgaUrl(bgaUrl)) {
			PlayState state = player.getState();

			switch (state) {
			case UNINIT:
			case READY:
				player.stopPlayback();
				// An idle player with our item is restarted from the beginning through doPlayItem.
				doPlayItem(anchorId, scriptContent, bgaUrl);

				break;
			case PLAYING:
			case PAUSED:
				player.stopPlayback();
				onPlayerStopped();
				break;
			// Any other state is treated like PLAYING and stops.
			default:
				player.stopPlayback();
				onPlayerStopped();
				break;
			}
		} else {
			// Stops whatever is playing, even an item this class did not start, before the new
			// request.
			player.stopPlayback();
			doPlayItem(anchorId, scriptContent, bgaUrl);
		}

	}

	
	
	/**
	 * 是不是同样的背景音乐
	 * @param bgaUrl
	 * @return
	 */
	private boolean isTheSameBgaUrl(String bgaUrl) {
	    // Null and blank are treated as equal here, so null and "" match.
	    if (TextLayoutUtils.isBlank(bgaUrl) && TextLayoutUtils.isBlank(mCurBgaUrl)) {
		   return true;
	    }
		if (TextLayoutUtils.isNotBlank(bgaUrl) && TextLayoutUtils.isNotBlank(mCurBgaUrl) && bgaUrl.equals(mCurBgaUrl)) {
		   return true;
		}
		return false;
	}
	public boolean isPlaying(String anchorId) {
		PlayerService player = getPlayer();
		if (null == player) {
			return false;
		}
		PlayableItem currItem = player.getCurrentItem();
		// Uses identity with the player's current item and requires strictly PLAYING, so PAUSED
		// returns false.
		return isSameAnchor(anchorId) && mPlayItem != null && mPlayItem == currItem && player.getState() == PlayState.PLAYING;
	}

	
	/**
	 * 播放给定的内容，已缓存url时播放缓存文件或url，否则重新合成tts
	 * 
	 * @param anchorId
	 * @param text
	 * @param bgaUrl 可以为null，表示不需要背景音乐
	 */
	private void doPlayItem(String anchorId, String text, String bgaUrl) {
		// State is updated first so the receiver and onRequestUrlComplete see the new anchor, text
		// and background music.
		mCurAnchorId = anchorId;
		mScriptContent = text;
		mCurBgaUrl = bgaUrl;
		boolean bCanPlay = false;
		String filepath = formatFileName(mCurAnchorId,text, bgaUrl);
		// UrlCache is keyed by the cache file path; with a blank anchor the path is null.
		String url = UrlCache.getInstance().getUrl(filepath);
		if (null != filepath) {
			File file = new File(filepath);
			// A zero-length file counts as not playable.
			bCanPlay = file.exists() && file.length() > 0;
		}
		// Clears any pending rename; in the URL branch both stay null, so streamdata_end renames
		// nothing.
		mFilePath = null;
		mFileTMPPath = null;
		// A known URL plays from the local file or streams; with no URL the text is synthesized.
		if (TextLayoutUtils.isNotBlank(url)) {
			if (null != mListener) {
				mListener.onTTSUrlChanged(url, filepath);
			}

			if (bCanPlay) {
				mPlayItem = new LocalPlayableItem(filepath);
				if (null != getPlayer()) {
					getPlayer().playItem(mPlayItem);
				}
			} else {
				String processedUrl = FreeFlowHelper.rewriteUrlForFreeFlow(mActivity, url);
				mPlayItem = new UrlItem(processedUrl, mActivity);
				mPlayItem.setUrl(mFileTMPPath);
				showBufDialog();
				getPlayer().playItem(mPlayItem);
			}
			StatisticsUtils.onEvent(mActivity, "click_play_on_tts");
			StatPlatformEventManager.flushEvents().addDiyStat("1",anchorId,mName,mWorkNo,url, mWorkName,"1");
		} else {
			// Synthesis uses a ".tmp" suffix (the other play methods use ".temp"); the receiver
			// later renames it to filepath, and onRequestUrlComplete stores the URL under
			// mFilePath.
			mFilePath = filepath;
			mFileTMPPath = filepath + ".tmp";

			// Passing this as the UrlListener makes the TtsItem call onRequestUrlComplete once the
			// URL is known.
			mPlayItem = new TtsItem(mScriptContent, mCurAnchorId, bgaUrl, null, mFileTMPPath, this);
			// With no player, mPlayItem is still replaced but nothing plays and no buffering is
			// reported.
			if (null != getPlayer()) {
				showBufDialog();
				
				DebugLog.error("devlog", "开始播放tts");
				getPlayer().playItem(mPlayItem);
			}
		}
	}

	/**
	 * 填词或者离开界面后，取消请求
	 */
	public void cancelRequestTTS() {
		// Only a TtsItem has a request to cancel; local and URL items are left alone.
		if (mPlayItem != null && mPlayItem instanceof TtsItem) {
			((TtsItem) mPlayItem).cancelRequest();
		}
	}
	/**
	 * Handles player broadcasts once registerBroadcast has added it, and acts only on events about
	 * the item this controller started.
	 */
	public class PlayerEventReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			PlayerService player=getPlayer();
			// A missing player or action is reported to the listener as a stop.
			if (player == null || action == null) {

				onPlayerStopped();
				return;
			}
			PlayableItem item = player.getCurrentItem();

			// 如果播放的已经不是我们发起的播放项
			if (mPlayItem == null || item == null
					|| mPlayItem != item) {
				onPlayerStopped();
				return;
			}

			if ("com.iflytek.ringdiy.requesturl.start".equals(action)) {
				// 无需处理
			} else if ("com.iflytek.ringdiy.requesturl.end".equals(action)) {
				// 无需处理
			} else if ("com.iflytek.ringdiy.playstatechanged"
					.equals(action)) {
				PlayState state = player.getState();

				// 如果播放器现在是停止状态，那么通知界面
				if (state == null) {
					onPlayerStopped();
				} else {
					// 出现了播放状态
					if (item.isSameItem(mPlayItem) == true) {
						// PREPARE counts as started, so the buffering state ends as soon as
						// preparation begins.
						if (state == PlayState.PLAYING
								|| state == PlayState.PREPARE) {
							// 播放的是请求的这个文件
							onPlayerStarted();
						}
					}
				}
			} else if ("com.iflytek.ringdiy.playbackcomplete"
					.equals(action)) {

				onPlayerStopped();
			} else if ("com.iflytek.ringdiy.streamdata_end"
					.equals(action)) {

				// Renames only when a download is pending; synthesis sets both paths, cached-URL
				// playback in doPlayItem does not.
				if (item == mPlayItem && mFilePath != null
						&& mFileTMPPath != null) {
					File fileTMP = new File(mFileTMPPath);
					File fileFormal = new File(mFilePath);

					// Any older file at the final path is deleted before the temp file is moved
					// there.
					if (fileFormal.exists() == true) {
						fileFormal.delete();
					}
					//成功下载音频
					boolean bRenameResult = false;
					if (fileTMP.exists() == true && fileTMP.length() > 0) {
						
						fileTMP.renameTo(fileFormal);
						bRenameResult = true;
					}

					// Only synthesized items remove the DiskCacheManager entry under the final
					// path.
					if (bRenameResult == true && item instanceof TtsItem) {
						// 如果播放TTSitem，需要在缓存文件中清除tts的url对应的文件
						DiskCacheManager.remove(mFilePath);
					}
					// Clearing both paths stops a second streamdata_end for the same item from
					// renaming again.
					mFilePath = null;
					mFileTMPPath = null;
				}
			} else if ("com.iflytek.ringdiy.playbackprepare"
					.equals(action)) {// 准备播放的时候

				if (mPlayItem.isSameItem(item) == true) {
					// 播放的是请求的这个文件
					onPlayerStarted();
				}
			} else if ("com.iflytek.ringdiy.playbackerror".equals(action)) {
				// 播放错误
				if (mPlayItem.isSameItem(item) == true) {
					String error = intent
							.getStringExtra("playerrordesc");

					// A null or whitespace-only description is replaced by a generic message.
					if (error == null || error.trim().length() <= 0) {
						error = "播放出错";
					}

					Toast.makeText(mActivity, error, Toast.LENGTH_SHORT).show();
					// With mPlayItem null, later events report stopped and the next playOrStopTTS
					// starts fresh.
					mPlayItem = null;
				}
				if (null != mListener) {
					mListener.onTTSPlayError();
				}
			}
		}
	}

	/**
	 * 注册notification
	 * 
	 * @return
	 */
	public PlayerEventReceiver registerBroadcast(Context context) {
		// Uses LocalBroadcastManager, so only broadcasts inside this app arrive; keep the returned
		// receiver for unRegisterBroadcast. volchenged and buffering have no branch in onReceive.
		PlayerEventReceiver receiver = new PlayerEventReceiver();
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
		LocalBroadcastManager manager = LocalBroadcastManager
				.getInstance(context);
		manager.registerReceiver(receiver, filter);
		return receiver;
	}

	/**
	 * 反注册receiver
	 * 
	 * @param receiver
	 */
	public void unRegisterBroadcast(Context context, PlayerEventReceiver receiver) {
		// A null receiver is ignored.
		if (receiver != null) {
			LocalBroadcastManager manager = LocalBroadcastManager
					.getInstance(context);
			manager.unregisterReceiver(receiver);
		}
	}
	/**
	 * 此刻这个text 对应的url
	 * @param anchorId
	 * @param text
	 */
	public String getCurUrl(String anchorId, String text){
		// Looks up with no background music, so it finds only the URL cached for the text alone.
		String filepath = formatFileName(anchorId, text, null);
		return UrlCache.getInstance().getUrl(filepath);
	}
	/**
	 * 此刻这个text 对应的路径
	 * @param anchorId
	 * @param text
	 */
	public String getCacheFilePath(String anchorId, String text){
		return formatFileName(anchorId, text, null);
	}
	/**
	 * 当前播放项是不是本类发起的播放项
	 * @return
	 */
	public boolean isSelfPalyItemPlaying() {
		// Uses PlayerHelper.getPlayerService() without the activity, unlike getPlayer, and
		// compares by identity.
		if (mPlayItem!=null&&mPlayItem==PlayerHelper.getPlayerService().getCurrentItem()) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * 测试是不是跟当前请求的播放项一致
	 * @return
	 */
	public boolean isCurrentPlayItem() {
		// Compares with the player's requested item rather than its current one.
		if (mPlayItem!=null&&mPlayItem==PlayerHelper.getPlayerService().getRequestedItem()) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Callbacks from this controller: URL known, play error, buffering started, and start/stop
	 * with the current anchor id.
	 */
	public interface OnPlayStateChangeListener {

		// tts 被改变了 当url没有变的时候filePath是可以相同的
		void onTTSUrlChanged(String ttsUrl, String filePath);
		
		void onTTSPlayError();

		void onTTSBuffering();

		void onPlayStart(String anchorId);

		void onPlayStop(String anchorId);

	}

	/**
	 * Shows no dialog itself; it only tells the listener that buffering started.
	 */
	private void showBufDialog() {
		if (null != mListener) {
			mListener.onTTSBuffering();
		}
	}

	private void dismissBufDialog() {
		if (null != mBufDialog) {
			mBufDialog.dismiss();
			mBufDialog = null;
		}
	}

	private PlayerService getPlayer() {
		return PlayerHelper.getPlayerService(mActivity);
	}

	/**
	 * Both the stop and start notifications also dismiss mBufDialog if one is set.
	 */
	private void onPlayerStopped() {
		if (null != mListener) {
			mListener.onPlayStop(mCurAnchorId);
		}

		dismissBufDialog();
	}

	private void onPlayerStarted() {
		if (null != mListener) {
			mListener.onPlayStart(mCurAnchorId);
		}
		dismissBufDialog();
	}

	/**
	 * Returns null for a blank anchor. For example anchor "a1", text "hi" and no music give the
	 * key "a1@hi"; music "u" gives "a1@hiu". The key goes to StoragePaths with ".".
	 */
	private String formatFileName(String anchorId, String text, String  bgaUrl) {
		String filePath = null;

		if (TextLayoutUtils.isNotBlank(anchorId)) {
			StringBuilder builder = new StringBuilder();
			builder.append(anchorId)
			.append("@")
			.append(text)
			.append(TextLayoutUtils.isBlank(bgaUrl)?"":bgaUrl);
			filePath = StoragePaths.getInstance().getAudioCacheFile(
					builder.toString(), ".");
		}

		return filePath;
	}

	/**
	 * The key order is voiceId@anchorId, the reverse of formatFileName; it is null if either is
	 * blank.
	 */
	private String formatAnchorVoiceFileName(String anchorId, String voiceId) {
		String filePath = null;

		if (TextLayoutUtils.isNotBlank(anchorId)
				&& TextLayoutUtils.isNotBlank(voiceId)) {
		    StringBuilder builder = new StringBuilder();
			builder.append(voiceId).append("@")
				    .append(anchorId);
			filePath = StoragePaths.getInstance().getAudioCacheFile(
					builder.toString(), ".");
		}

		return filePath;
	}

	@Override
	public void onRequestUrlComplete(String url) {
		// mFilePath here is the path set by doPlayItem's synthesis branch, so the URL is cached
		// under the file the temp download becomes.
		DebugLog.error("devlog", "重新合成tts完成"+url);
		if (null != mListener) {
			mListener.onTTSUrlChanged(url, mFilePath);
		}
		UrlCache.getInstance().putUrl(mFilePath, url);
		StatisticsUtils.onEvent(mActivity, "click_play_on_tts");
		StatPlatformEventManager.flushEvents().addDiyStat("1",mCurAnchorId,mName,mWorkNo,url, mWorkName,"1");
	}
	
	/**
	 * Forgets our item, so the next play request is handled as new rather than as a toggle.
	 */
	public void resetPlayItem() {
		mPlayItem = null;
	}
}
