package com.iflytek.ui.create;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.bli.ProtocolParams;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.MarkerView;
import com.iflytek.control.TimeoutProgressDialog;
import com.iflytek.control.WaveformView;
import com.iflytek.control.dialog.CustomAskDialog;
import com.iflytek.control.dialog.EqualizerPopup;
import com.iflytek.control.dialog.FadePopup;
import com.iflytek.control.dialog.RingSetOptionsDialog;
import com.iflytek.control.dialog.RingSetSuccessDialog;
import com.iflytek.control.dialog.SaveWorkDialog;
import com.iflytek.http.protocol.queryapplist.AppItem;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.revbs.QueryRevbsResult;
import com.iflytek.http.protocol.revbs.RevbItem;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalPlayableItem;
import com.iflytek.player.item.MultiPcmItem;
import com.iflytek.player.streamplayer.AudioParam;
import com.iflytek.stat.NewStat;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.create.runnable.AacEncodeTask;
import com.iflytek.ui.create.runnable.AudioTask;
import com.iflytek.ui.create.runnable.FadeAndEqRunnable;
import com.iflytek.ui.create.runnable.FileCopyTask;
import com.iflytek.ui.create.runnable.Mp3DecodeTask;
import com.iflytek.ui.create.runnable.RunnableExecutor;
import com.iflytek.ui.create.runnable.WavExportTask;
import com.iflytek.ui.create.soundfile.CheapSoundFile;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.ui.helper.PlayerHelper;
import com.iflytek.ui.helper.StatPlatformEventManager;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.DebugLog;
import com.iflytek.utility.DimenUtils;
import com.iflytek.utility.IdGenerator;
import com.iflytek.utility.ScreenUtil;
import com.iflytek.utility.StatisticsUtils;
import com.iflytek.utility.StorageUtils;
import com.iflytek.utility.TextLayoutUtils;
import com.iflytek.utility.UrlOpener;
import com.iflytek.utility.UrlUtils;
import com.iflytek.voiceshow22.R;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Implements the marker, waveform, popup, dialog, audio-task and image-load callbacks itself, so
 * every one of them reads and writes the same selection, effect and playback fields directly.
 */
public class LocalMusicEditFragment extends CreateWorkBaseFragment implements
		View.OnClickListener, View.OnTouchListener, MarkerView.MarkerListener,
		WaveformView.WaveformListener, RingSetOptionsDialog.RingSetCallback,
		SaveWorkDialog.SaveWorkListener, RingSetSuccessDialog.PlayStartListener,
		EqualizerPopup.EqualizerSelectListener, FadePopup.FadeSelectListener,
		SaveCommentRingDlg.OnSaveEventListener, AudioTask.TaskListener,
		edu.mit.mobile.android.imagecache.ImageCache.OnImageLoadListener {

	/**
	 * Intent extra key under which the song picker returns a serialized AudioInfo, read in
	 * onActivityResult.
	 */
	public static final String AUDIOINFO = "audioinfo";
	public static final String SOUNDFILE = "soundfile";
	/**
	 * Message ids for mHandler: the cut-result pair goes to set (mOperateType 0) or save
	 * (mOperateType 2), and both are ignored once mCancelCutRing is true; the others trigger
	 * delayed playback or decoding.
	 */
	static final int MSG_CUT_RING_SUCCESS = 100001;
	static final int MSG_CUT_RING_FAILED = 100002;
	private static final int MSG_AUTO_PLAY = 100003;
	private static final int MSG_PLAY_PCM = 100004;
	private static final int MSG_PLAY_MP3 = 100005;
	private static final int MSG_PREPARE_DECODE_MP3 = 100006;
	/**
	 * Request code passed by selectSong and matched in onActivityResult to load the chosen song.
	 */
	private static final int REQUEST_CODE_SELECT_SONG = 100;
	private static final int REQUESE_CODE_SEND_SONG = 1000;
	/**
	 * Tags given to showWaitDialog; onCancel switches on them to decide which background work to
	 * stop and which files to delete.
	 */
	private static final int DIALOG_ID_CUTRING = 10;
	private static final int DIALOG_ID_DECODE = 11;
	private static final int DIALOG_ID_COPY = 12;
	/**
	 * Decode reasons stored in mDecodeTpye by restartDecode: fade-in preview, whole-selection
	 * play, fade-out preview, and equalizer selection.
	 */
	static int DECODE_FADE_IN = 1;// 淡入时解码
	static int DECODE_FADE_IN_ALL = 11;// 淡入点击播放时曲线匹配解码
	static int DECODE_FADE_OUT = 2;// 淡出解码
	static int DECODE_EQ = 3;// 音效解码
	/**
	 * Sample format reported by the decoder through onUpdateAudioParam; while it is null, onPlay
	 * and createClip fall back to the raw MP3 path even when effects are chosen.
	 */
	AudioParam mAudioParam;
	Mp3DecodeTask mDecodeRunnable;
	AacEncodeTask mEncodeRunnable;
	FadeAndEqRunnable mFadeAndEqRunnable;
	private TextView mSongTv;// 已选歌曲名称view
	private TextView mSelectTimeTv;// 已选歌曲时间view
	private View mSelectSongBtn;// 选择歌曲btn
	private View mReSelectBtn;// 重新选择歌曲btn
	private View mKuringAppView;// 酷铃应用
	private ImageView mKuringAppIv;
	private View mOperateLayout;
	private View mSetBtn;// 设置btn
	private View mSaveBtn;// 保存btn
	ImageView mFadeBtn;// 淡入淡出btn
	ImageView mEqualizerBtn;// 音效btn
	private View mWaveLayout;// 音频波形布局
	private WaveformView mWaveformView;
	private MarkerView mStartMarker;// 开始标记
	private MarkerView mEndMarker;// 结束标记
	private ImageView mPlayButton;// 播放按钮
	private TextView mTrimLayout;
	/**
	 * Drag state captured at touch start; moves are computed as the initial position plus the
	 * finger delta, so the marker does not drift as events accumulate.
	 */
	private boolean mTouchDragging;// touch状态true 拖动中
	private float mTouchStart;// touch点的像素
	private int mTouchInitialStartPos;// 移动前的开始点的像素
	private int mTouchInitialEndPos;// 移动前的结束点的像素
	/**
	 * Half-width in pixels of the hit zone around each marker for waveform touches, set to 24dp in
	 * createView.
	 */
	private int mTouchMoveWidth;// 移动点到波形盘的像素
	private boolean mMoveAtStartPos = false;// 移动开始点状态
	private boolean mMoveAtEndPos = false;// 移动结束点状态
	/**
	 * Playback modes kept in mPlayType: ALL plays start to end with a moving cursor and a pause
	 * icon, TRIM is a one-second preview next to a marker, FADE previews only the fade region; 0
	 * means nothing has played yet.
	 */
	int PLAY_TYPE_ALL = 1;// 从开始点到结束点播放
	private int PLAY_TYPE_TRIM = 2;// 移动手柄时的播放
	int PLAY_TYPE_FADE = 3;// 调节淡入淡出时调整点前播放
	private int mPlayType = 0;// 播放状态
	/**
	 * Playback bounds in milliseconds from the start of the waveform, set by onPlay; updateDisplay
	 * stops playback once the player position reaches mPlayEndMsec.
	 */
	private int mPlayStartMsec;// 播放开始点毫秒
	private int mPlayEndMsec;// 播放结束点毫秒
	CheapSoundFile mSoundFile;
	/**
	 * Snapshot of the parameters used for the last output file, filled by rememberLastParam and
	 * compared in isWorkChanged to decide whether a new cut is needed.
	 */
	private int mLastStartPos = 0;// 记录开始点是否变化
	private int mLastEndPos = 0;// 记录结束位置是否变化
	private RevbItem mLastRevbItem = null;// 记录音效是否变化
	private int mLastFadeInType = 0;// 记录上一次淡入类型
	private int mLastFadeOutType = 0;// 记录上一次淡出类型
	/**
	 * The only two items this fragment plays; isPlaying and the broadcast receiver treat any other
	 * current item as not ours.
	 */
	private LocalPlayableItem mLocalMusicItem;// 开始到结束播放item
	private MultiPcmItem mPcmPlayableItem;// 调音效时的播放item
	/**
	 * Temporary output and intermediate files; each is regenerated per song in loadMusicData and
	 * removed by deleteAllCacheFile.
	 */
	private String mDstFilename;// 剪切文件目录
	String mDstAAcFile;// 有音效时的剪切文件目录
	String mPcmPath;// mp3解码pcm目录
	private String mCutPcmPath;// 剪切的pcm文件目录
	String mFadeAndEqPcmPath;// 音效处理后生成的pcm文件
	private AudioInfo mAudioInfo;// 音乐文件信息
	/**
	 * Selection bounds in waveform pixels that include the waveform's left offset (getWaveStart);
	 * the drag and trim clamps keep mStartPos at or below mEndPos.
	 */
	int mStartPos, mEndPos;// 开始点结束点
	/**
	 * Pixel where the fade-in preview ends and where the fade-out preview starts, computed from 3
	 * or 5 seconds of waveform.
	 */
	int mFadeInEndPos;// 淡入结束点
	int mFadeOutStartPos;// 淡出开始点
	private QueryRevbsResult mRevbsResult;
	private List<RevbItem> mEqList;
	/**
	 * Marker width in pixels, read lazily in updateDisplay because it is 0 before the marker has
	 * been laid out.
	 */
	private int mCutWidth;// 开始点宽度
	boolean mCancelCutRing = false;
	private String mWorkNo;
	boolean mIsWorkSaved = false;
	private EqualizerPopup mEqualizerWindow;
	private FadePopup mFadePopupWindow;
	/**
	 * Marker that last moved; it decides which marker is drawn on top, which one wins when a touch
	 * is near both, and which edges disable the trim arrows.
	 */
	private int mCurSelectMarker = 0;// 当前选择到移动手柄标志 0 mStartMarker;1mEndMarker
	private RevbItem mCurRevbItem = null;// 当前选择音效
	/**
	 * Fade-in types are 1 and 2 and fade-out types are 3 and 4, so a single number tells both the
	 * direction and the 3 s or 5 s length.
	 */
	private int mFadeInType = 0;// 当前选中淡入状态1淡入3秒2淡入5秒 0没有淡入
	private int mFadeOutType = 0;// 当前选中淡出状态3淡出3秒4淡出5秒 0没有淡出
	private boolean mNeedFadeIn;// 是否需要淡入
	private boolean mNeedFadeOut;// 是否需要淡出
	WavExportTask mAudioCutRunnable;
	int mDecodeTpye;// 1淡入解码,2淡出解码,3音效解码,11点击播放时解码
	/**
	 * Set false whenever a decode is started; the PCM file at mPcmPath is only used for effect
	 * playback when this is true and the file is non-empty.
	 */
	boolean mDecodeSuccess = false;
	private edu.mit.mobile.android.imagecache.ImageCache mImageCache;
	/**
	 * Image-load ids mapped to the views waiting for them; weak references let a destroyed view be
	 * collected while its load is still pending.
	 */
	private final SparseArray<WeakReference<ImageView>> mImageViewsToLoad = new SparseArray<WeakReference<ImageView>>();
	private RingSetOptionsDialog mSaveAndsetDlg;
	private SaveWorkDialog mSaveDlg;
	private CustomAskDialog mExitDlg;
	private QueryConfigsResult.PopPromotionConfig mPromConfig;
	private int mAppPicWidth;
	private int mAppPicHeight;
	boolean mShowSaveDialog;
	private PlayerEventReceiver mPlayerEventListener;
	/**
	 * True between stopping playback for a restart and the delayed MSG_PLAY_MP3 or MSG_PLAY_PCM
	 * message; onTrimEnd treats this gap as still playing so a trim tap during restart keeps
	 * full-selection playback.
	 */
	private boolean mTrimPlayStop = false;
	private boolean mShowDialog = false;

	/**
	 * Registers the player broadcast receiver and the image-load listener; onDestroy removes both.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerListenerEvent(mActivity);
		mImageCache = MyApplication.getInstance().getImageCache();
		mImageCache.registerOnImageLoadListener(this);
	}

	/**
	 * The null check makes repeated calls register only once; LocalBroadcastManager delivers only
	 * broadcasts sent within this process.
	 */
	private void registerListenerEvent(Context context) {
		if (mPlayerEventListener == null) {
			mPlayerEventListener = new PlayerEventReceiver();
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

			LocalBroadcastManager.getInstance(context).registerReceiver(
					mPlayerEventListener, filter);
		}

	}

	/**
	 * Clearing the field allows registerListenerEvent to register again later.
	 */
	private void unRegisterListenerEvent() {
		if (mPlayerEventListener != null) {
			LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(
					mPlayerEventListener);
			mPlayerEventListener = null;
		}
	}

	/**
	 * Translates player broadcasts into UI updates, but only while the current item is one of this
	 * fragment's own two items.
	 */
	public class PlayerEventReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			PlayerService mPlayer = getPlayer();
			if (mPlayer == null || action == null) {
				return;
			}
			PlayableItem playItem = mPlayer.getCurrentItem();
			// Another item playing means this editor's playback was replaced, so the play button
			// and cursor are reset to stopped.
			if (playItem != null && playItem != mLocalMusicItem && playItem != mPcmPlayableItem) {
				onPlayStop();
				return;
			}
			// A null state resets to stopped; PREPARE and PLAYING call onPlayStart, and other
			// states change nothing here.
			if ("com.iflytek.ringdiy.playstatechanged"
					.equalsIgnoreCase(action)) {
				PlayState state = mPlayer.getState();
				if (state == null) {
					onPlayStop();
				} else {
					switch (state) {
					case PREPARE:
					case PLAYING:
						onPlayStart();
						break;
					default:
						break;
					}
				}
			} else if ("com.iflytek.ringdiy.playbackcomplete".equals(action)) {// 播放完成
				onPlayComplete();
			} else if ("com.iflytek.ringdiy.playbackprepare".equals(action)) {
				onPlayStart();
			} else if ("com.iflytek.ringdiy.playbackerror".equals(action)) {
				// Only an error on the MP3 item resets the UI; clearing mLocalMusicItem makes
				// playMp3 build a fresh item next time, while an error on the PCM item is only
				// logged.
				DebugLog.error("tomlee", "播放出错");
				// 释放播放资源
				if (mLocalMusicItem == playItem) {
					final String errorInfo = intent
							.getStringExtra("playerrordesc");
					onPlayError(errorInfo);
					mLocalMusicItem = null;
				}
			}
		}
	}

	/**
	 * Pan mode keeps the window from resizing when a soft keyboard opens over the editor.
	 */
	@Override
	public void onResume() {
		super.onResume();
		mActivity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Playback is stopped before the temporary files are deleted, because the PCM item plays from
	 * mPcmPath; the equalizer of the PCM item is released last.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		handlePause(false);
		deleteAllCacheFile();
		unRegisterListenerEvent();
		MyApplication.getInstance().clearSoundFile();
		if (mPcmPlayableItem != null) {
			mPcmPlayableItem.releaseEqualizer();
			mPcmPlayableItem = null;
		}
		if (mImageCache != null) {
			mImageCache.unregisterOnImageLoadListener(this);
		}

	}

	/**
	 * Removes every per-song temporary file; paths that were never set are skipped by deleteFile.
	 */
	private void deleteAllCacheFile() {
		deleteFile(mDstFilename);
		deleteFile(mPcmPath);
		deleteFile(mCutPcmPath);
		deleteFile(mFadeAndEqPcmPath);
		deleteFile(mDstAAcFile);
	}

	/**
	 * Null or blank paths and missing files are ignored, and the result of the delete is not
	 * checked.
	 */
	final void deleteFile(String filePath) {
		if (TextLayoutUtils.isNotBlank(filePath)) {
			File file = new File(filePath);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	private void onPlayStart() {
	}

	private void onPlayStop() {
		onPlayStopStatus(false);
	}

	/**
	 * After a full or fade play the cursor is cleared (posreset false); after a trim preview the
	 * cursor is left as it is.
	 */
	private void onPlayComplete() {
		onPlayStopStatus(mPlayType != PLAY_TYPE_ALL
				&& mPlayType != PLAY_TYPE_FADE);
	}

	/**
	 * Shows the player's error text when present, otherwise a generic message, then resets the
	 * play button and cursor.
	 */
	private void onPlayError(String playErrorInfo) {
		if (playErrorInfo != null) {
			toast(playErrorInfo);
		} else {
			toast(R.string.playback_error);
		}

		onPlayStopStatus(false);
	}

	/**
	 * Inflates the editor, wires every clickable control to onClick, sizes the waveform and
	 * promotion image, and leaves the view in the no-song state.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = LayoutInflater.from(mActivity).inflate(
				R.layout.local_music_edit_layout, null, false);
		mSongTv = (TextView) view.findViewById(R.id.song);
		mSelectTimeTv = (TextView) view.findViewById(R.id.select_time);
		mSelectSongBtn = view.findViewById(R.id.select_song);
		mReSelectBtn = view.findViewById(R.id.reselect);
		mKuringAppView = view.findViewById(R.id.kuring_app_view);
		mKuringAppIv = (ImageView) view.findViewById(R.id.kuring_app_iv);
		mOperateLayout = view.findViewById(R.id.operate_layout);
		mSetBtn = view.findViewById(R.id.set);
		mSaveBtn = view.findViewById(R.id.save);
		mFadeBtn = (ImageView) view.findViewById(R.id.fade);
		mEqualizerBtn = (ImageView) view.findViewById(R.id.audio);
		mSelectSongBtn.setOnClickListener(this);
		mReSelectBtn.setOnClickListener(this);
		mKuringAppIv.setOnClickListener(this);
		mSetBtn.setOnClickListener(this);
		mSaveBtn.setOnClickListener(this);
		mFadeBtn.setOnClickListener(this);
		mEqualizerBtn.setOnClickListener(this);
		mWaveLayout = view.findViewById(R.id.wave_layout);
		mWaveformView = (WaveformView) view.findViewById(R.id.waveform);
		mWaveformView.setListener(this);
		// On Wi-Fi or on one specific device model the waveform gets a taller height chosen from
		// the screen height, for example 1000 px high gives 140dp.
		if (MyApplication.getInstance().isWifiState()
				|| "HTC 802t".equalsIgnoreCase(Build.MODEL)) {
			ViewGroup.LayoutParams params = mWaveformView.getLayoutParams();
			int screenHeight = ScreenUtil.getScreenHeight(mActivity);
			if (screenHeight < 960) {
				params.height = DimenUtils.dpToPx(120.0F, mActivity);
			} else if (screenHeight < 1280) {
				params.height = DimenUtils.dpToPx(140.0F, mActivity);
			} else {
				params.height = DimenUtils.dpToPx(160.0F, mActivity);
			}

		}
		mStartMarker = (MarkerView) view.findViewById(R.id.startmarker);
		mStartMarker.setListener(this);
		mStartMarker.setFocusable(true);
		mStartMarker.setFocusableInTouchMode(true);
		mEndMarker = (MarkerView) view.findViewById(R.id.endmarker);
		mEndMarker.setListener(this);
		mEndMarker.setFocusable(true);
		mEndMarker.setFocusableInTouchMode(true);
		mPlayButton = (ImageView) view.findViewById(R.id.play);
		mPlayButton.setOnClickListener(this);
		mTrimLayout = (TextView) view.findViewById(R.id.cut_trim_layout);
		mTrimLayout.setOnTouchListener(this);
		// Marker hit radius for waveform touches; a touch within 24dp either side of a marker
		// drags it.
		mTouchMoveWidth = DimenUtils.dpToPx(24.0F, mActivity);
		mAppPicWidth = ScreenUtil.getScreenWidth(mActivity);
		ViewGroup.LayoutParams params = mKuringAppIv.getLayoutParams();
		// Promotion image keeps a 12:5 ratio, for example a 1080 px wide screen gives 450 px
		// height; the same size is requested from the image cache.
		mAppPicHeight = mAppPicWidth * 5 / 12;
		params.height = mAppPicHeight;
		mKuringAppIv.setLayoutParams(params);
		initUiData();
		initKuringAppData();
		return view;
	}

	/**
	 * Empty state: only the select button and promotion image show, markers and trim strip are
	 * gone, and the operation bar stays invisible so it still takes layout space.
	 */
	private void initUiData() {
		mSongTv.setText("");
		mSelectTimeTv.setText("");
		mSelectSongBtn.setVisibility(View.VISIBLE);
		mReSelectBtn.setVisibility(View.GONE);
		mStartMarker.setVisibility(View.GONE);
		mEndMarker.setVisibility(View.GONE);
		mTrimLayout.setVisibility(View.GONE);
		mKuringAppIv.setVisibility(View.VISIBLE);
		mOperateLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * Loads the promotion image only when the configuration and its promotion entry are both
	 * present.
	 */
	private void initKuringAppData() {
		QueryConfigsResult configsResult = MyApplication.getInstance()
				.getConfigsResult();
		if (configsResult != null) {
			mPromConfig = configsResult.mPopPromotionConfig;
			if (mPromConfig != null) {
				loadKuringAppPic(mKuringAppIv, mPromConfig.imageurl);
			}
		}
	}

	/**
	 * Loads an image over HTTP through the shared image cache; a non-HTTP URL hides the promotion
	 * area and shows the default image.
	 */
	private void loadKuringAppPic(ImageView imageView, String url) {
		if (UrlUtils.isHttpUrl(url)) {
			mKuringAppView.setVisibility(View.VISIBLE);
			// The URI stored on the view is compared with the rewritten request URL so a view
			// already showing or loading this image is left alone.
			Uri verifyUri = (Uri) imageView.getTag(R.id.ic__uri);
			String requestUrl = FreeFlowHelper.rewriteUrlForFreeFlow(mActivity,
					url);
			if (verifyUri != null && requestUrl != null
					&& requestUrl.equals(verifyUri.toString())) {
				return;
			}
			// A pending load for a different URL is cancelled and unregistered so its late result
			// cannot replace the new image.
			Integer oldId = (Integer) imageView.getTag(R.id.ic__load_id);
			if (oldId != null) {
				mImageCache.cancel(oldId.intValue());
				mImageViewsToLoad.remove(oldId);
			}
			Uri uri = Uri.parse(requestUrl);
			// Both the load id and the URI are stored as tags; onImageLoaded checks the id to
			// apply only the newest result.
			int loadId = IdGenerator.getInstance().nextRangeZeroId();
			imageView.setTag(R.id.ic__load_id, loadId);
			imageView.setTag(R.id.ic__uri, uri);
			Drawable drawable = null;
			try {
				drawable = mImageCache.loadImage(loadId, uri, mAppPicWidth,
						mAppPicHeight);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// A cache hit is shown at once; otherwise the default image stays until onImageLoaded
			// delivers the drawable for this id.
			if (drawable != null) {
				imageView.setImageDrawable(drawable);
			} else {
				imageView
						.setImageResource(R.drawable.local_music_edit_default_img);
				mImageViewsToLoad.put(loadId, new WeakReference<ImageView>(
						imageView));
			}
		} else {
			imageView.setImageResource(R.drawable.local_music_edit_default_img);
			mKuringAppView.setVisibility(View.GONE);
		}
	}

	/**
	 * Starts editing a newly chosen song: the shared sound file feeds the waveform, every path and
	 * effect setting is reset, and the UI switches to editing mode before prepare runs.
	 */
	private void loadMusicData() {
		mSoundFile = MyApplication.getInstance().getSoundFile();
		// Each earlier output file is deleted before a fresh path is generated, so files from the
		// previous song are not left behind.
		deleteFile(mDstFilename);
		mDstFilename = StoragePaths.getInstance().newWorksPath("cutmp3",
				".mp3");
		File file = new File(mDstFilename);
		if (file.exists()) {
			file.delete();
		}
		deleteFile(mDstAAcFile);
		mDstAAcFile = StoragePaths.getInstance().newWorksPath("cutaac",".aac");
		file = new File(mDstAAcFile);
		if (file.exists()) {
			file.delete();
		}
		if (mSoundFile != null) {
			mWaveformView.setSoundFile(mSoundFile);
		}
		// Clearing the snapshot, work numbers and server URLs makes isWorkChanged and needSaveData
		// treat the new song as unsaved.
		mCutWidth = 0;
		mLastStartPos = 0;
		mLastEndPos = 0;
		mPlayStartMsec = 0;
		mPlayEndMsec = 0;
		mMoveAtStartPos = false;
		mMoveAtEndPos = false;
		mCancelCutRing = false;
		mIsWorkSaved = false;
		mServerAudioUrl = null;
		mShareUrl = null;
		mShareWorkNo = null;
		mWorkNo = null;
		mPlayType = 0;
		// The old PCM item is tied to the old PCM file, so its equalizer is released and playPcm
		// will build a new one.
		if (mPcmPlayableItem != null) {
			mPcmPlayableItem.releaseEqualizer();
			mPcmPlayableItem = null;
		}
		mLocalMusicItem = null;
		mLastRevbItem = null;
		mCurRevbItem = null;
		mFadeInType = 0;
		mFadeOutType = 0;
		mLastFadeInType = 0;
		mLastFadeOutType = 0;
		deleteFile(mPcmPath);
		mPcmPath = StoragePaths.getInstance().newPcmPath("localmusic");
		deleteFile(mCutPcmPath);
		mCutPcmPath = StoragePaths.getInstance().newPcmPath("cutLocalMusic");
		deleteFile(mFadeAndEqPcmPath);
		mFadeAndEqPcmPath = StoragePaths.getInstance().newPcmPath(
				"fadeAndEqMusic");
		// Initial selection comes from the waveform's defaults, and the time label shows its
		// length.
		mStartPos = mWaveformView.getFirstStartPos();
		mEndPos = mWaveformView.getFirstEndPos();
		mSongTv.setText(mAudioInfo.mName);
		mSelectTimeTv.setText(formatTime(mEndPos - mStartPos));
		mSelectSongBtn.setVisibility(View.GONE);
		mReSelectBtn.setVisibility(View.VISIBLE);
		mStartMarker.setVisibility(View.VISIBLE);
		mEndMarker.setVisibility(View.VISIBLE);
		mTrimLayout.setVisibility(View.VISIBLE);
		mKuringAppIv.setVisibility(View.GONE);
		mOperateLayout.setVisibility(View.VISIBLE);
		mEqualizerBtn.setImageResource(R.drawable.btn_equalizer);
		mFadeBtn.setImageResource(R.drawable.btn_fade);
		mEqualizerBtn.setBackgroundResource(R.drawable.btn_create_play_bg);
		mFadeBtn.setBackgroundResource(R.drawable.btn_create_play_bg);
		// setTrimLayout marks the start marker as selected (tag 0, mCurSelectMarker 0) and
		// hideTrimLayout then hides the strip with tag -1, so the strip stays hidden until a
		// marker is used.
		setTrimLayout(true);
		hideTrimLayout();
		mStartMarker.setImageResource(R.drawable.marker_img);
		mEndMarker.setImageResource(R.drawable.marker_img);
		if (mFadePopupWindow != null && mFadePopupWindow.isShowing()) {
			mFadePopupWindow.dismiss();
		}
		if (mEqualizerWindow != null && mEqualizerWindow.isShowing()) {
			mEqualizerWindow.dismiss();
		}
		updateDisplay();
		prepare();
	}

	/**
	 * Posts auto-play of the selection at once and schedules the MP3-to-PCM decode one second
	 * later; removing a pending decode message means picking songs quickly starts only one decode.
	 */
	private void prepare() {
		if (mAudioInfo != null) {
			mHandler.sendEmptyMessage(MSG_AUTO_PLAY);
			mDecodeSuccess = false;
			mHandler.removeMessages(MSG_PREPARE_DECODE_MP3);
			mHandler.sendEmptyMessageDelayed(MSG_PREPARE_DECODE_MP3, 1000);
			loadEqList();
		}
	}

	/**
	 * Builds the equalizer list once: cached items are kept only if the bundled XML has the same
	 * id, and they take its picture name; if no cached item survives, or there is no cache, the
	 * XML list is used.
	 */
	private void loadEqList() {
		if (mEqList == null || mEqList.size() <= 0) {
			List<RevbItem> xmlList = null;
			try {
				xmlList = RevbItem.parse(R.xml.equalizer_list, mActivity);
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (xmlList != null) {
				mRevbsResult = CacheForEverHelper.loadRevbs();
				if (mRevbsResult != null && mRevbsResult.size() > 0) {
					List<RevbItem> cachList = mRevbsResult.mList;
					// When an item is removed at index i the later items shift left, so i is
					// decremented to check the item that moved into position i.
					for (int i = 0; i < cachList.size(); i++) {
						boolean isExit = false;
						RevbItem cachItem = cachList.get(i);
						Iterator<RevbItem> iterator = xmlList.iterator();
						while (iterator.hasNext()) {
							RevbItem xmlItem = iterator.next();
							if (cachItem.id == xmlItem.id) {
								cachItem.picname = xmlItem.picname;
								isExit = true;
								break;
							}
						}
						if (!isExit) {
							cachList.remove(i);
							i--;
						}
					}
					if (!cachList.isEmpty()) {
						mEqList = cachList;
					} else {
						mEqList = xmlList;
					}
				} else {
					mEqList = xmlList;
				}
			}
		}
	}

	/**
	 * Any running decoder is released before a new task overwrites mPcmPath; the listener gets
	 * progress, audio parameters and the result.
	 */
	private void decodeMp3ToPcm(AudioTask.TaskListener listener) {
		deleteFile(mPcmPath);
		if (mDecodeRunnable != null) {
			mDecodeRunnable.releaseDecoder();
			mDecodeRunnable = null;
		}
		mDecodeRunnable = new Mp3DecodeTask(mAudioInfo.mPath, mPcmPath,
				listener);
		RunnableExecutor.getInstance().submit(mDecodeRunnable);
	}

	/**
	 * Returns the selected-length label from a pixel width, or an empty string while the waveform
	 * has no sound loaded.
	 */
	private String formatTime(int pixels) {
		if (mWaveformView != null && mWaveformView.isReady()) {
			return "已选" + " "
					+ formatDecimal(mWaveformView.pixelsToSeconds(pixels));
		} else {
			return "";
		}
	}

	/**
	 * Rounds the selection to whole seconds half-up and reports true below 10 seconds, where fades
	 * are refused; for example 9.4 s gives 9 and true, while 9.5 s gives 10 and false.
	 */
	private boolean isCannotAddFade() {
		double duration = mWaveformView.pixelsToSeconds(mEndPos - mStartPos);
		int time = (int) duration;
		duration = duration - time;
		int num = (int) (duration * 100 + 0.5);
		if (num >= 50) {
			time += 1;
		}
		int rate = time / 60;
		int sec = time - rate * 60;

		if (sec < 10 && rate <= 0) {
			return true;
		}
		return false;
	}

	/**
	 * Formats seconds as mm:ss after rounding half-up on two decimals: 65.4 gives 01:05 and 59.6
	 * gives 01:00; any length above 0 that rounds to zero, such as 0.3, is shown as 00:01.
	 */
	public static String formatDecimal(double time) {
		int integer = (int) time;
		double value = time - integer;
		int num = (int) (value * 100 + 0.5);
		if (num >= 50) {
			integer += 1;
		}
		int rate = integer / 60;
		int sec = integer - rate * 60;
		String rateString = "";
		if (rate < 10) {
			rateString = "0" + rate;
		} else {
			rateString = rate + "";
		}
		String secString = "";
		if (sec < 10) {
			secString = "0" + sec;
		} else {
			secString = sec + "";
		}
		if (rate == 0 && sec == 0 && num > 0 && num < 50) {
			return "00:01";
		}
		return rateString + ":" + secString;
	}

	/**
	 * During our playback, this stops once player.getPosition() reaches mPlayEndMsec. Otherwise,
	 * for full or fade playback, it moves the cursor. Markers are then centred on their positions
	 * and placed below the waveform.
	 */
	private synchronized void updateDisplay() {
		if (isPlaying()) {
			PlayerService player = getPlayer();
			if (player == null) {
				return;
			}
			int now = player.getPosition();
			// Reaching the end stops playback; for a trim preview posreset is true so the cursor
			// is not cleared, while full and fade plays clear it.
			if (now >= mPlayEndMsec) {
				handlePause(mPlayType != PLAY_TYPE_ALL
						&& mPlayType != PLAY_TYPE_FADE);
			} else if (now >= mPlayStartMsec
					&& (mPlayType == PLAY_TYPE_ALL || mPlayType == PLAY_TYPE_FADE)) {
				// Player time is converted to pixels and shifted by the waveform offset, since
				// selection pixels include that offset.
				int frames = mWaveformView.msToPixels(now);
				mWaveformView.setPlayback(frames + mWaveformView.getWaveStart());
			}
		}
		// 画是波形
		mWaveformView.setSelection(mStartPos, mEndPos);
		mWaveformView.invalidate();
		// The marker width is 0 before layout, so it is read again until a real width is known.
		if (mCutWidth <= 0) {
			mCutWidth = mStartMarker.getWidth();
		}
		int leftStart = mStartPos - mCutWidth / 2;
		int leftEnd = mEndPos - mCutWidth / 2;
		int measuredHeight = mWaveformView.getMeasuredHeight();
		// The marker that moved last is raised so it stays grabbable when both markers overlap.
		if (mCurSelectMarker == 0) {
			mStartMarker.bringToFront();
		} else {
			mEndMarker.bringToFront();
		}
		// Each marker is centred on its pixel, for example mEndPos 200 with a width of 40 gives x
		// = 180.
		AbsoluteLayout.LayoutParams endParams = new AbsoluteLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, leftEnd,
				measuredHeight);
		mEndMarker.setLayoutParams(endParams);

		AbsoluteLayout.LayoutParams startParams = new AbsoluteLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				leftStart, measuredHeight);
		mStartMarker.setLayoutParams(startParams);
	}

	/**
	 * Parameters shadow the fields on purpose so callers can play any sub-range, such as a
	 * one-second trim preview, without changing the selection.
	 */
	final synchronized void onPlay(int mStartPos, int mEndPos, boolean fadeIn,
			boolean fadeOut, int playType) {
		PlayerService player = getPlayer();
		if (player == null) {
			return;
		}
		mNeedFadeIn = fadeIn;
		mNeedFadeOut = fadeOut;
		mPlayType = playType;
		mTrimPlayStop = false;
		// Pixels are made relative to the waveform start before converting, so the start of the
		// waveform plays from 0 ms.
		int msecPos = mStartPos - mWaveformView.getWaveStart();
		int msecEndPos = mEndPos - mWaveformView.getWaveStart();
		mPlayStartMsec = mWaveformView.pixelsToMs(msecPos);
		mPlayEndMsec = mWaveformView.pixelsToMs(msecEndPos);
		// Without an effect, or before the decoder has reported its audio parameters, the original
		// MP3 is played; if something is playing it is stopped first and restarted 200 ms later
		// through MSG_PLAY_MP3, with mTrimPlayStop marking the gap.
		if (mCurRevbItem == null && mFadeInType == 0 && mFadeOutType == 0
				|| mAudioParam == null) {
			// 没音效 调用原始音频播放
			if (isPlaying()) {
				player.stopPlayback();
				mHandler.removeMessages(MSG_PLAY_MP3);
				mHandler.sendEmptyMessageDelayed(MSG_PLAY_MP3, 200);
				mTrimPlayStop = true;
			} else {
				mHandler.removeMessages(MSG_PLAY_MP3);
				playMp3();
			}

		} else {
			// The PCM path restarts after 300 ms through MSG_PLAY_PCM; removing pending messages
			// first means only the latest restart happens.
			if (isPlaying()) {
				player.stopPlayback();
				mHandler.removeMessages(MSG_PLAY_PCM);
				mHandler.sendEmptyMessageDelayed(MSG_PLAY_PCM, 300);
				mTrimPlayStop = true;
			} else {
				mHandler.removeMessages(MSG_PLAY_PCM);
				playPcm();
			}
		}
	}

	/**
	 * The MP3 item is reused between plays; the start time in milliseconds is passed as its source
	 * id before it is handed to the player.
	 */
	private void playMp3() {
		PlayerService player = getPlayer();
		if (player == null) {
			return;
		}
		if (mLocalMusicItem == null) {
			mLocalMusicItem = new LocalPlayableItem(mAudioInfo.mPath);
		}
		if (mLocalMusicItem != null) {
			mLocalMusicItem.setSourceId(mPlayStartMsec);
			player.playItem(mLocalMusicItem);
			updatePlayStart();
		}
	}

	/**
	 * Applies the current equalizer mode and, only when this play asked for them, the fade
	 * lengths; a fade not asked for is set to 0 so a previous setting does not remain on the
	 * reused item.
	 */
	private void playPcm() {
		PlayerService player = getPlayer();
		if (player == null) {
			return;
		}
		if (mPcmPlayableItem == null) {
			mPcmPlayableItem = createPcmPlayItem();
		}
		if (mPcmPlayableItem != null) {
			mPcmPlayableItem.setStartTime(mPlayStartMsec);
			mPcmPlayableItem.setFadeOutPosition(mPlayEndMsec);
			// 设置音效
			int eqMode = getEqType();
			// The fade-out position is the end of this play, so the fade-out ends exactly at
			// mPlayEndMsec.
			mPcmPlayableItem.setEqMode(eqMode);
			if (mNeedFadeIn) {
				int fadeTime = getFadeInDuration();
				mPcmPlayableItem.setFadeIn(fadeTime);
			} else {
				mPcmPlayableItem.setFadeIn(0);
			}
			if (mNeedFadeOut) {
				int fadeTime = getFadeOutDuration();
				mPcmPlayableItem.setFadeOut(fadeTime);
			} else {
				mPcmPlayableItem.setFadeOut(0);
			}
			player.playItem(mPcmPlayableItem);
			updatePlayStart();
		}
	}

	/**
	 * Records a play statistic, redraws, and shows the pause icon only for full and fade plays,
	 * since trim previews have no pause control.
	 */
	private void updatePlayStart() {
		analyseDiyStat("1");
		updateDisplay();
		if (mPlayType == PLAY_TYPE_ALL || mPlayType == PLAY_TYPE_FADE) {
			mPlayButton.setImageResource(R.drawable.btn_create_play_src_pause);
		}
	}

	/**
	 * One PCM source at mPcmPath with the decoder's sample format; any failure returns null, and
	 * then playPcm does nothing.
	 */
	private MultiPcmItem createPcmPlayItem() {
		MultiPcmItem playableItem = null;
		try {
			playableItem = new MultiPcmItem(1,
					new String[] { mPcmPath },
					mAudioParam.getSampleBit(), mAudioParam.getChannelCount(), 16);
		} catch (Exception e) {
		}
		return playableItem;
	}

	/**
	 * Fade-in type 1 gives 3000 ms and type 2 gives 5000 ms; any other value gives 0, meaning no
	 * fade.
	 */
	final int getFadeInDuration() {
		int duration = 0;
		if (mFadeInType == 1) {
			duration = 1000 * 3;
		} else if (mFadeInType == 2) {
			duration = 1000 * 5;
		}
		return duration;
	}

	/**
	 * Fade-out type 3 gives 3000 ms and type 4 gives 5000 ms; any other value gives 0.
	 */
	final int getFadeOutDuration() {
		int duration = 0;
		if (mFadeOutType == 3) {
			duration = 1000 * 3;
		} else if (mFadeOutType == 4) {
			duration = 1000 * 5;
		}
		return duration;
	}

	/**
	 * Stops the player only while it is playing or preparing, then updates the UI; posreset true
	 * keeps the playback cursor where it is.
	 */
	private synchronized void handlePause(boolean posreset) {
		PlayerService player = getPlayer();
		if (player == null) {
			return;
		}
		PlayState currentState = player.getState();
		if (currentState == PlayState.PLAYING
				|| currentState == PlayState.PREPARE) {
			player.stopPlayback();
		}
		onPlayStopStatus(posreset);

	}

	/**
	 * The play icon is always restored; the cursor is cleared with -1 unless posreset asks to keep
	 * it.
	 */
	private void onPlayStopStatus(boolean posreset) {
		if (!posreset) {
			mWaveformView.setPlayback(-1);
		}
		mPlayButton.setImageResource(R.drawable.btn_create_play_src_start);
	}

	/**
	 * Returns null when the player service is unavailable, and every caller here checks for that.
	 */
	public PlayerService getPlayer() {
		return PlayerHelper.getPlayerService(mActivity);
	}

	public void stopPlay() {
		PlayerService player = getPlayer();
		if (player != null) {
			player.stopPlayback();
		}
	}

	/**
	 * Counts OPENING as playing, so a play that is still starting is stopped or restarted like a
	 * running one.
	 */
	private boolean isPlaying() {
		PlayerService player = getPlayer();
		if (player == null) {
			return false;
		}
		PlayState currentState = player.getState();
		PlayableItem playItem = player.getCurrentItem();
		return (playItem != null && (playItem == mLocalMusicItem || playItem == mPcmPlayableItem))
				&& (currentState == PlayState.OPENING
						|| currentState == PlayState.PLAYING || currentState == PlayState.PREPARE);
	}

	// Trap the start and end of the selected region to the zoomed waveform
	// 当拖拽到波形图像两边时设置开始结束点位置
	private int trap(int pos) {
		// For example, with the waveform spanning 20 to 500 px, 10 becomes 20 and 600 becomes 500.
		if (pos < mWaveformView.getWaveStart())
			return mWaveformView.getWaveStart();
		if (pos > mWaveformView.getWaveEnd())
			return mWaveformView.getWaveEnd();
		return pos;
	}

	/**
	 * Redraw callback from the waveform; only while playing does this refresh the cursor and check
	 * the end position.
	 */
	@Override
	public void waveformDraw() {
		if (isPlaying()) {
			updateDisplay();
		}
	}

	/**
	 * Decides which marker a waveform touch drags; touches away from both markers set neither
	 * flag, so the move is ignored.
	 */
	@Override
	public void waveformTouchStart(float x) {
		if (mSoundFile == null) {
			return;
		}
		mTouchDragging = true;
		mTouchStart = x;
		mTouchInitialStartPos = mStartPos;
		mTouchInitialEndPos = mEndPos;
		// With the start at 100 px and a 60 px radius, touches between 40 and 160 px exclusive
		// select the start marker.
		if (mTouchStart < mStartPos + mTouchMoveWidth
				&& mTouchStart > mStartPos - mTouchMoveWidth) {
			mMoveAtStartPos = true;
		}
		if (mTouchStart < mEndPos + mTouchMoveWidth
				&& mTouchStart > mEndPos - mTouchMoveWidth) {
			mMoveAtEndPos = true;
		}
		// 当两个都可移动时
		if (mMoveAtStartPos && mMoveAtEndPos) {
			// When both zones match, as with close markers, the marker selected last wins so the
			// user keeps dragging the same one.
			if (mCurSelectMarker == 0) {
				mMoveAtStartPos = true;
				mMoveAtEndPos = false;
			} else if (mCurSelectMarker == 1) {
				mMoveAtStartPos = false;
				mMoveAtEndPos = true;
			}
		}
	}

	@Override
	public void waveformTouchMove(float x) {
		if (mSoundFile == null) {
			return;
		}
		float delta = x - mTouchStart;
		// Moves of 5 px or less are ignored so a tap does not shift a marker.
		if (Math.abs(delta) > 5) {// 设置为最小移动5个像素
			if (mMoveAtStartPos) {
				// The new start is clamped to the waveform and then to the end marker, so the
				// start never passes the end.
				mStartPos = trap((int) (mTouchInitialStartPos + delta));
				if (mStartPos > mEndPos) {
					mStartPos = mEndPos;
				}
				mCurSelectMarker = 0;
				// 修改图片
				mStartMarker.setImageResource(R.drawable.marker_img_sel);
				mEndMarker.setImageResource(R.drawable.marker_img);
				mSelectTimeTv.setText(formatTime(mEndPos - mStartPos));
				updateDisplay();
				hideTrimLayout();
			} else if (mMoveAtEndPos) {
				mEndPos = trap((int) (mTouchInitialEndPos + delta));
				if (mEndPos < mStartPos) {
					mEndPos = mStartPos;
				}
				mCurSelectMarker = 1;
				// 修改图片
				mStartMarker.setImageResource(R.drawable.marker_img);
				mEndMarker.setImageResource(R.drawable.marker_img_sel);
				mSelectTimeTv.setText(formatTime(mEndPos - mStartPos));
				updateDisplay();
				hideTrimLayout();
			}
		}

	}

	/**
	 * Cancels fades if the selection became too short, then previews: one second after the new
	 * start or before the new end, or, during full playback, restarts the full selection or
	 * continues to the new end.
	 */
	@Override
	public void waveformTouchEnd() {
		if (mSoundFile == null) {
			return;
		}
		changeFadeStatus();
		if (mMoveAtStartPos) {
			if (!isPlaying() || mPlayType != PLAY_TYPE_ALL) {
				// 当前音频不在播放或者播放方式不是播放开始点到结束点
				// 先播放一秒以提醒对应删节点内容
				int dx = mWaveformView.secondsToPixelOffset(1.0);
				onPlay(mStartPos, mStartPos + dx, false, false, PLAY_TYPE_TRIM);
				// 同时显示时间和手柄指示
				mSelectTimeTv.setText(formatTime(mEndPos - mStartPos));
				setTrimLayout(true);
			} else {
				// 移动开始点不用 删节
				onPlay(mStartPos, mEndPos, true, true, PLAY_TYPE_ALL);
			}
		} else if (mMoveAtEndPos) {
			if (!isPlaying() || mPlayType != PLAY_TYPE_ALL) {
				// 当前音频不在播放或者播放方式不是播放开始点到结束点
				// 先播放一秒以提醒对应删节点内容
				int dx = mWaveformView.secondsToPixelOffset(1.0);
				onPlay(mEndPos - dx, mEndPos, false, false, PLAY_TYPE_TRIM);
				// 同时显示时间和手柄指示
				mSelectTimeTv.setText(formatTime(mEndPos - mStartPos));
				setTrimLayout(false);
			} else {
				// A cursor of -1 or past the new end means full playback already finished there,
				// so it restarts from the start; otherwise it continues from the cursor with only
				// the fade-out applied.
				int frames = mWaveformView.getPlayback();
				if (frames == -1 || frames >= mEndPos) {
					// 播放已经结束，从开始点重新播放
					onPlay(mStartPos, mEndPos, true, true, PLAY_TYPE_ALL);
				} else {
					//从当前播放点开始播放到结束点
					onPlay(frames, mEndPos, false, true, PLAY_TYPE_ALL);
				}
			}
		}
		// Clearing the flags makes the next touch choose its marker again in waveformTouchStart.
		mTouchDragging = false;
		mMoveAtStartPos = false;
		mMoveAtEndPos = false;

	}

	public void waveformFling(float x) {

	}

	@Override
	public void markerDraw() {

	}

	/**
	 * Records the starting point and both positions; markerTouchMove adds the finger delta to
	 * them.
	 */
	@Override
	public void markerTouchStart(MarkerView marker, float x) {
		mTouchDragging = true;
		mTouchStart = x;
		mTouchInitialStartPos = mStartPos;
		mTouchInitialEndPos = mEndPos;

	}

	/**
	 * Unlike waveform drags there is no 5 px threshold: every move repositions the marker, clamped
	 * to the waveform and to the other marker.
	 */
	@Override
	public void markerTouchMove(MarkerView marker, float x) {
		float delta = x - mTouchStart;
		if (marker == mStartMarker) {
			mStartPos = trap((int) (mTouchInitialStartPos + delta));
			if (mStartPos > mEndPos) {
				mStartPos = mEndPos;
			}
			// 修改图片
			mStartMarker.setImageResource(R.drawable.marker_img_sel);
			mEndMarker.setImageResource(R.drawable.marker_img);
			mSelectTimeTv.setText(formatTime(mEndPos - mStartPos));
			mCurSelectMarker = 0;
		} else {
			mEndPos = trap((int) (mTouchInitialEndPos + delta));
			if (mEndPos < mStartPos) {
				mEndPos = mStartPos;
			}
			// 修改图片
			mStartMarker.setImageResource(R.drawable.marker_img);
			mEndMarker.setImageResource(R.drawable.marker_img_sel);
			mSelectTimeTv.setText(formatTime(mEndPos - mStartPos));
			mCurSelectMarker = 1;
		}
		hideTrimLayout();
		updateDisplay();
	}

	/**
	 * Same preview rules as waveformTouchEnd, keyed on which marker was released, and then the
	 * trim strip is shown under that marker.
	 */
	@Override
	public void markerTouchEnd(MarkerView marker) {
		changeFadeStatus();
		mTouchDragging = false;
		if (!isPlaying() || mPlayType != PLAY_TYPE_ALL) {
			// 当前音频不在播放或者播放方式不是播放开始点到结束点
			// 先播放一秒以提醒对应删节点内容
			int dx = mWaveformView.secondsToPixelOffset(1.0);
			if (marker == mStartMarker) {
				onPlay(mStartPos, mStartPos + dx, false, false, PLAY_TYPE_TRIM);
			} else if (marker == mEndMarker) {
				onPlay(mEndPos - dx, mEndPos, false, false, PLAY_TYPE_TRIM);
			}

		} else {
			if (marker == mStartMarker) {
				// 移动开始点不用 删节
				onPlay(mStartPos, mEndPos, true, true, PLAY_TYPE_ALL);
			} else {
				int frames = mWaveformView.getPlayback();
				if (frames == -1 || frames >= mEndPos) {
					// 播放已经结束，从开始点重新播放
					onPlay(mStartPos, mEndPos, true, true, PLAY_TYPE_ALL);
				} else {
					//从当前播放点开始播放到结束点
					onPlay(frames, mEndPos, false, true, PLAY_TYPE_ALL);
				}
			}

		}
		// 同时显示时间和手柄指示
		mSelectTimeTv.setText(formatTime(mEndPos - mStartPos));
		if (marker == mStartMarker) {
			setTrimLayout(true);
		} else {
			setTrimLayout(false);
		}
	}

	@Override
	public void markerLeft(MarkerView marker, int velocity) {

	}

	@Override
	public void markerRight(MarkerView marker, int velocity) {

	}

	@Override
	public void markerEnter(MarkerView marker) {

	}

	@Override
	public void markerKeyUp() {

	}

	@Override
	public void markerFocus(MarkerView marker) {

	}

	// 在选中的手柄下方显示微调布局
	private void setTrimLayout(boolean isStartMarker) {
		// isClipEdge records whether an edge case already set the arrow images, so the default
		// images are applied only otherwise.
		boolean isClipEdge = false;
		mTrimLayout.setVisibility(View.VISIBLE);
		// The strip sits just below the markers, overlapping them by 8dp.
		int top = mWaveformView.getHeight() + mStartMarker.getHeight()
				- DimenUtils.dpToPx(8.0F, mActivity);
		int trimLayoutWidth = mTrimLayout.getWidth();
		int left;
		if (isStartMarker) {
			left = mStartPos - trimLayoutWidth / 2;
			mTrimLayout.setTag(0);
			mCurSelectMarker = 0;
		} else {
			left = mEndPos - trimLayoutWidth / 2;
			mTrimLayout.setTag(1);
			mStartMarker.setImageResource(R.drawable.marker_img);
			mEndMarker.setImageResource(R.drawable.marker_img_sel);
			mCurSelectMarker = 1;
		}
		// 设置不溢出他父
		if (left < 0) {
			// For example, a 120 px strip under a start at 30 px would begin at -30, so it is
			// pinned to 0; the right edge is pinned the same way.
			left = 0;
		} else if (left + trimLayoutWidth > mWaveLayout.getWidth()) {
			left = mWaveLayout.getWidth() - trimLayoutWidth;
		}
		AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
				mActivity
						.getResources()
						.getDimensionPixelSize(
								R.dimen.edit_music_cut_trim_layout_width),
				mActivity.getResources().getDimensionPixelSize(
						R.dimen.edit_music_cut_trim_layout_height), left, top);
		mTrimLayout.setLayoutParams(params);
		// An arrow that cannot move its marker gets the disabled image: left for the start at the
		// waveform start, right for the start touching the end, and the mirror cases for the end
		// marker.
		if (isStartMarker) {
			if (mStartPos == mWaveformView.getWaveStart()) {
				Drawable leftDrawable = mActivity.getResources().getDrawable(
						R.drawable.create_cut_trim_left_noclick);
				Drawable rightDrawable = mActivity.getResources().getDrawable(
						R.drawable.create_cut_trim_right_nor);
				mTrimLayout.setCompoundDrawablesWithIntrinsicBounds(
						leftDrawable, null, rightDrawable, null);
				isClipEdge = true;
			}
			if (mStartPos == mEndPos) {
				Drawable leftDrawable = mActivity.getResources().getDrawable(
						R.drawable.create_cut_trim_left_nor);
				Drawable rightDrawable = mActivity.getResources().getDrawable(
						R.drawable.create_cut_trim_right_noclick);
				mTrimLayout.setCompoundDrawablesWithIntrinsicBounds(
						leftDrawable, null, rightDrawable, null);
				isClipEdge = true;
			}
		} else {
			if (mEndPos == mWaveformView.getWaveEnd()) {
				Drawable leftDrawable = mActivity.getResources().getDrawable(
						R.drawable.create_cut_trim_left_nor);
				Drawable rightDrawable = mActivity.getResources().getDrawable(
						R.drawable.create_cut_trim_right_noclick);
				mTrimLayout.setCompoundDrawablesWithIntrinsicBounds(
						leftDrawable, null, rightDrawable, null);
				isClipEdge = true;
			}
			if (mStartPos == mEndPos) {
				Drawable leftDrawable = mActivity.getResources().getDrawable(
						R.drawable.create_cut_trim_left_noclick);
				Drawable rightDrawable = mActivity.getResources().getDrawable(
						R.drawable.create_cut_trim_right_nor);
				mTrimLayout.setCompoundDrawablesWithIntrinsicBounds(
						leftDrawable, null, rightDrawable, null);
				isClipEdge = true;
			}
		}
		if (!isClipEdge) {
			Drawable leftDrawable = mActivity.getResources().getDrawable(
					R.drawable.create_cut_trim_left_nor);
			Drawable rightDrawable = mActivity.getResources().getDrawable(
					R.drawable.create_cut_trim_right_nor);
			mTrimLayout.setCompoundDrawablesWithIntrinsicBounds(leftDrawable,
					null, rightDrawable, null);
		}

	}

	/**
	 * Tag -1 makes trimLeft and trimRight ignore taps until setTrimLayout sets the tag to 0 or 1
	 * again.
	 */
	private void hideTrimLayout() {
		// 显示模式改为不显示
		mTrimLayout.setVisibility(View.GONE);
		mTrimLayout.setTag(-1);
	}

	@Override
	public void onClick(View v) {
		if (v == mPlayButton) {
			// An empty selection cannot be played, saved, set or equalized.
			if (mStartPos >= mEndPos) {
				toast(R.string.cut_audio_too_short_tip);
				return;
			}
			// Pausing a full play keeps the cursor (posreset true) so it shows where playback
			// stopped; pausing a fade preview clears it.
			if (isPlaying() && (mPlayType == PLAY_TYPE_ALL || mPlayType == PLAY_TYPE_FADE)) {// 当正在播放时
				handlePause(mPlayType == PLAY_TYPE_ALL ? true : false);
			} else {
				// With any effect, playback needs the decoded PCM; if decoding has not finished
				// successfully it is started again and play follows as DECODE_FADE_IN_ALL.
				if (mCurRevbItem == null && mFadeInType <= 0 && mFadeOutType <= 0) {
					// 没音效，播放原始剪切的内容
					onPlay(mStartPos, mEndPos, true, true, PLAY_TYPE_ALL);
				} else {
					File decodeFile = new File(mPcmPath);
					if (decodeFile.exists() && decodeFile.length() > 0
							&& mDecodeSuccess) {
						onPlay(mStartPos, mEndPos, true, true, PLAY_TYPE_ALL);
					} else {
						// 没有解码成功时重新解码
						restartDecode(DECODE_FADE_IN_ALL);
					}
				}
			}
		} else if (v == mSelectSongBtn || v == mReSelectBtn) {
			if (v == mSelectSongBtn) {
				StatisticsUtils.onEvent(mActivity, "click_select_audio");
			} else {
				StatisticsUtils.onEvent(mActivity, "click_change_audio");
			}
			// 选择歌曲
			selectSong();
		} else if (v == mSetBtn) {
			// 设置
			onClickSet();
		} else if (v == mSaveBtn) {
			// 保存
			onClickSave();
		} else if (v == mFadeBtn) {
			// 淡入淡出
			showfadeWindow();
		} else if (v == mEqualizerBtn) {
			// 均衡效果
			showEqualizerWindow();
		} else if (v == mKuringAppIv) {
			addDownloadTask(mPromConfig);
		}
	}

	/**
	 * Type "2" opens the link through free-flow rewriting; other types need free storage and an
	 * HTTP link and are queued as an app download under the fixed id Integer.MAX_VALUE.
	 */
	private void addDownloadTask(QueryConfigsResult.PopPromotionConfig config) {
		if (config != null) {
			analyseEvt(0, config, "16");
			AppItem item = new AppItem();
			item.mAppId = String.valueOf(Integer.MAX_VALUE);
			item.mAppName = TextLayoutUtils.isNotBlank(config.name) ? config.name : "";
			item.mAppIcon = config.imageurl;
			item.mLinkUrl = config.linkurl;
			if (TextLayoutUtils.isEqualOrBothBlank("2", config.type)) {
				String rewriteUrlForFreeFlow = FreeFlowHelper
						.rewriteUrlForFreeFlow(mActivity, config.linkurl);
				UrlOpener.openUrl(mActivity, rewriteUrlForFreeFlow);
			} else {
				if (!StorageUtils.checkAvailableSpace(mActivity)) {
					return;
				}
				if (!UrlUtils.isHttpUrl(config.linkurl)) {
					toast(R.string.app_download_fail_tips);
				} else {
					KuRingManagerService.addDownloadTask(mActivity, item);
					toast("该应用已加入下载队列");
				}
			}
		}
	}

	// 打开显示window
	private void showfadeWindow() {
		// The button toggles the popup; opening it is refused for selections under 10 seconds and
		// closes the equalizer popup so only one shows.
		if (mFadePopupWindow != null && mFadePopupWindow.isShowing()) {
			mFadePopupWindow.dismiss();
		} else {
			if (isCannotAddFade()) {
				toast(R.string.cut_audio_cannot_add_fade_tip);
				return;
			}
			if (mEqualizerWindow != null && mEqualizerWindow.isShowing()) {
				mEqualizerWindow.dismiss();
			}
			int[] location = new int[2];
			mFadeBtn.getLocationInWindow(location);
			if (mFadePopupWindow == null) {
				// The popup is created once with a horizontal offset 17dp past the button's left
				// edge; later openings only refresh its selected fade modes.
				int offset = location[0]
						+ DimenUtils.dpToPx(17.0F, mActivity);
				mFadePopupWindow = new FadePopup(mActivity, mFadeInType,
						mFadeOutType, offset, this, new FadeDismissListener(
								this));
			} else {
				mFadePopupWindow.setFadeModes(mFadeInType, mFadeOutType);
			}
			// Shown above the button: its y is the button's window y minus the popup size minus 15
			// px.
			mFadePopupWindow.showAt(mFadeBtn, 0, location[1]
					- mFadePopupWindow.getWidth() - 15);
			mFadeBtn.setBackgroundResource(R.drawable.create_play_bg_sel);
			mFadeBtn.setImageResource(R.drawable.fade_sel);
		}
	}

	/**
	 * Same toggle logic as the fade popup, but it needs a non-empty selection instead of 10
	 * seconds.
	 */
	private void showEqualizerWindow() {
		if (mEqualizerWindow != null && mEqualizerWindow.isShowing()) {
			mEqualizerWindow.dismiss();
		} else {
			if (mStartPos >= mEndPos) {
				toast(R.string.cut_audio_too_short_tip);
				return;
			}
			if (mFadePopupWindow != null && mFadePopupWindow.isShowing()) {
				mFadePopupWindow.dismiss();
			}
			int[] location = new int[2];
			mEqualizerBtn.getLocationInWindow(location);
			if (mEqualizerWindow == null) {
				int offset = location[0] + DimenUtils.dpToPx(17.0F, mActivity);
				mEqualizerWindow = new EqualizerPopup(mActivity, mEqList,
						mCurRevbItem, offset, this,
						new EqualizerDismissListener(this));
			} else {
				mEqualizerWindow.setSelectedItem(mCurRevbItem);
			}
			mEqualizerWindow.showAt(mEqualizerBtn, 0, location[1]
					- mEqualizerWindow.getWidth() - 15);
			mEqualizerBtn.setBackgroundResource(R.drawable.create_play_bg_sel);
			mEqualizerBtn.setImageResource(R.drawable.eq_sel);
		}
	}

	/**
	 * Playback stops before the picker opens; the result arrives in onActivityResult.
	 */
	private void selectSong() {
		if (isPlaying()) {
			handlePause(false);
		}
		Intent intent = new Intent(mActivity, LocalMusicActivity.class);
		startActivityForResult(intent, REQUEST_CODE_SELECT_SONG,
				R.anim.push_left_in, R.anim.push_right_out);
	}

	/**
	 * Moves the selected marker 500 ms left in time; if rounding to pixels leaves it where it was,
	 * it moves one pixel, so every tap makes progress. The end marker is also kept at or after the
	 * start.
	 */
	private void trimLeft() {
		int trimLayoutTag = (Integer) mTrimLayout.getTag();
		if (trimLayoutTag == 0) {
			int msecPos = mWaveformView.pixelsToMs(mStartPos
					- mWaveformView.getWaveStart());
			int lastMarkerPos = mStartPos;
			mStartPos = trap(mWaveformView.msToPixels(msecPos - 500)
					+ mWaveformView.getWaveStart());
			if (mStartPos == lastMarkerPos) {
				mStartPos = trap(mStartPos - 1);
			}
			onTrimEnd(true);
		} else if (trimLayoutTag == 1) {
			int msecPos = mWaveformView.pixelsToMs(mEndPos
					- mWaveformView.getWaveStart());
			int lastMarkerPos = mEndPos;
			mEndPos = trap(mWaveformView.msToPixels(msecPos - 500)
					+ mWaveformView.getWaveStart());
			if (lastMarkerPos == mEndPos) {
				mEndPos = trap(mEndPos - 1);
			}
			if (mEndPos < mStartPos) {
				mEndPos = mStartPos;
			}
			onTrimEnd(false);
		}
		updateDisplay();
	}

	/**
	 * Mirror of trimLeft moving 500 ms right; the start marker is kept at or before the end.
	 */
	private void trimRight() {
		int trimLayoutTag = (Integer) mTrimLayout.getTag();
		if (trimLayoutTag == 0) {
			int msecPos = mWaveformView.pixelsToMs(mStartPos
					- mWaveformView.getWaveStart());
			int lastMarkerPos = mStartPos;
			mStartPos = trap(mWaveformView.msToPixels(msecPos + 500)
					+ mWaveformView.getWaveStart());
			if (lastMarkerPos == mStartPos) {
				mStartPos = trap(mStartPos + 1);
			}
			if (mStartPos > mEndPos) {
				mStartPos = mEndPos;
			}
			onTrimEnd(true);
		} else if (trimLayoutTag == 1) {
			int msecPos = mWaveformView.pixelsToMs(mEndPos
					- mWaveformView.getWaveStart());
			int lastMarkerPos = mEndPos;
			mEndPos = trap(mWaveformView.msToPixels(msecPos + 500)
					+ mWaveformView.getWaveStart());
			if (mEndPos == lastMarkerPos) {
				mEndPos = trap(mEndPos + 1);
			}
			onTrimEnd(false);
		}
		updateDisplay();
	}

	/**
	 * Uses the same preview rules as a marker release, but a restart still waiting in
	 * mTrimPlayStop counts as playing, so quick repeated taps keep full playback.
	 */
	private void onTrimEnd(boolean isStart) {
		setTrimLayout(isStart);
		changeFadeStatus();
		if (!isPlaying() && !mTrimPlayStop
				|| mPlayType != PLAY_TYPE_ALL) {
			// 当前音频不在播放或者播放方式不是播放开始点到结束点
			// 先播放一秒以提醒对应删节点内容
			int dx = mWaveformView.secondsToPixelOffset(1.0);
			if (isStart) {
				onPlay(mStartPos, mStartPos + dx, false, false, PLAY_TYPE_TRIM);
			} else {
				onPlay(mEndPos - dx, mEndPos, false, false, PLAY_TYPE_TRIM);
			}
		} else {
			// 移动开始点不用 删节
			if (isStart) {
				onPlay(mStartPos, mEndPos, true, true, PLAY_TYPE_ALL);
			} else {
				//从当前播放点开始播放到结束点
				int frames = mWaveformView.getPlayback();
				if (frames == -1 || frames >= mEndPos) {
					// 播放已经结束，从开始点重新播放
					onPlay(mStartPos, mEndPos, true, true, PLAY_TYPE_ALL);
				} else {
					onPlay(frames, mEndPos, false, true, PLAY_TYPE_ALL);
				}
			}
		}
		// 同时显示时间
		mSelectTimeTv.setText(formatTime(mEndPos - mStartPos));
	}

	/**
	 * Fades need at least 10 seconds; when a trim makes the selection shorter, both fades are
	 * cleared, the button and popup are updated, and a message explains why.
	 */
	private void changeFadeStatus() {
		if ((mFadeInType != 0 || mFadeOutType != 0)
				&& isCannotAddFade()) {
			// 当剪切后时间少于淡入淡出调速设置后取消
			mFadeInType = 0;
			mFadeOutType = 0;
			updateFadeBtnStatus();
			if (mFadePopupWindow != null) {
				mFadePopupWindow.setFadeModes(mFadeInType, mFadeOutType);
				if (mFadePopupWindow.isShowing()) {
					mFadePopupWindow.dismiss();
				}
			}
			toast(R.string.cut_audio_cannot_add_fade_tip1);
		}
	}

	/**
	 * Reuses the existing output file when nothing changed since the last cut; otherwise it clears
	 * the work number and cuts again with operation type 2 (save).
	 */
	private void onClickSave() {
		if (mStartPos >= mEndPos) {
			toast(R.string.cut_audio_too_short_tip);
			return;
		}
		if (isPlaying()) {
			handlePause(false);
		}
		if (!isWorkChanged() && isDstFileExsit()) {
			startSave(getDstFilePath(), true);
		} else {
			mWorkNo = null;
			createClip(2);
		}
	}

	/**
	 * The equalizer item is compared by reference, so choosing the same entry again after clearing
	 * it still counts as unchanged only if it is the same object.
	 */
	private boolean isWorkChanged() {
		return mLastStartPos != mStartPos
				|| mLastEndPos != mEndPos
				|| mCurRevbItem != mLastRevbItem
				|| mLastFadeInType != mFadeInType
				|| mLastFadeOutType != mFadeOutType;
	}

	/**
	 * Converts the selection to seconds from the waveform start and picks the cut path;
	 * mOperateType says whether the result is set (0) or saved (2).
	 */
	private void createClip(int operateType) {
		mOperateType = operateType;
		File dstFile = new File(mDstFilename);
		int start = mStartPos - mWaveformView.getWaveStart();
		int end = mEndPos - mWaveformView.getWaveStart();
		double startTime = mWaveformView.pixelsToSeconds(start);
		double endTime = mWaveformView.pixelsToSeconds(end);
		Log.e("", "startTime = " + startTime + " endTime = " + endTime);
		mCancelCutRing = false;
		// Without effects, or before audio parameters are known, WriteCutFileTask runs on a new
		// thread with pixel offsets into mDstFilename; otherwise a WavExportTask cuts the PCM
		// between the millisecond bounds into mCutPcmPath for further processing.
		if ((mCurRevbItem == null && mFadeInType == 0 && mFadeOutType == 0)
				|| mAudioParam == null) {
			int startOffset = mWaveformView.secondsToPixels(startTime);
			int endOffset = mWaveformView.secondsToPixels(endTime);
			showWaitDialog(true, -1, DIALOG_ID_CUTRING);
			Thread thread = new Thread(new WriteCutFileTask(this, dstFile,
					startOffset, endOffset));
			thread.start();
		} else {
			// 如有音效先剪切pcm文件再做音效处理
			mAudioCutRunnable = new WavExportTask(
					mPcmPath,
					mCutPcmPath,
					this, (int)(startTime*1000), (int)(endTime*1000), mAudioParam.getChannelCount(), mAudioParam.getSampleBit());
			mAudioCutRunnable.setConversionEnabled(false);
			RunnableExecutor.getInstance().submit(
					mAudioCutRunnable);
			showWaitDialog(true, -1, DIALOG_ID_CUTRING);
		}
	}

	/**
	 * The cut-success branch for setting dismisses the wait dialog itself; the save branch leaves
	 * the dialog up while startSave copies the file.
	 */
	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case MSG_CUT_RING_SUCCESS:
			if (!mCancelCutRing) {
				if (mOperateType == 0) {
					dismissWaitDialog();
					startSet(mDstFilename);
				} else if (mOperateType == 2) {
					startSave(mDstFilename, false);
				}

			}
			break;
		case MSG_CUT_RING_FAILED:
			if (!mCancelCutRing) {
				dismissWaitDialog();
				toast("裁剪失败");
			}
			break;
		case MSG_AUTO_PLAY:
			// Auto-play after loading a song plays the full selection without fades.
			onPlay(mStartPos, mEndPos, false, false, PLAY_TYPE_ALL);
			break;
		case MSG_PLAY_PCM:
			mTrimPlayStop = false;
			playPcm();
			break;
		case MSG_PLAY_MP3:
			mTrimPlayStop = false;
			playMp3();
			break;
		// Decoding in advance lets later effect choices play at once instead of waiting behind a
		// decode dialog.
		case MSG_PREPARE_DECODE_MP3:
			// 预先把mp3解码成pcm
			decodeMp3ToPcm(new DecodeProgressListener(this));
			break;
		default:
			break;
		}
	}

	/**
	 * Snapshot of the parameters matching the file just produced; isWorkChanged compares against
	 * it.
	 */
	final void rememberLastParam() {
		mLastFadeInType = mFadeInType;
		mLastFadeOutType = mFadeOutType;
		mLastRevbItem = mCurRevbItem;
		mLastStartPos = mStartPos;
		mLastEndPos = mEndPos;
	}

	/**
	 * Cancelling the cut dialog sets mCancelCutRing so late results are ignored, stops each
	 * pending cut, effect, encode and upload step, and deletes partial outputs; cancelling a
	 * decode removes the partial PCM and releases the decoder.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		switch (((TimeoutProgressDialog) dialog).getTag()) {
		case DIALOG_ID_CUTRING:
			mCancelCutRing = true;
			if (mSoundFile != null) {
				mSoundFile.cancelWrite();
			}
			if (mAudioCutRunnable != null) {
				mAudioCutRunnable.cancel();
				mAudioCutRunnable = null;
			}
			if (mFadeAndEqRunnable != null) {
				mFadeAndEqRunnable.cancel();
				mFadeAndEqRunnable = null;
			}
			if (mEncodeRunnable != null) {
				mEncodeRunnable.cancel();
				mEncodeRunnable = null;
			}
			deleteFile(mDstFilename);
			deleteFile(mDstAAcFile);
			if (mUploader != null) {
				mUploader.cancel();
				mUploader = null;
			}
			break;
		case DIALOG_ID_DECODE:
			deleteFile(mPcmPath);
			if (mDecodeRunnable != null) {
				mDecodeRunnable.releaseDecoder();
				mDecodeRunnable = null;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 提示是否退出编辑
	 */
	public boolean showExitDialog() {
		// Returns true when the exit prompt is shown, letting onKeyDown consume the back key; the
		// listener is set again each time.
		boolean flag = false;
		if (needSaveData()) {
			if (mExitDlg == null) {
				mExitDlg = new CustomAskDialog(mActivity,
						mActivity.getString(R.string.create_work_exit_tip),
						null, "确定", null, false);
			}
			mExitDlg.setListener(new ResetDataDialogListener(this));
			if (!mExitDlg.isShowing()) {
				mExitDlg.show();
			}
			flag = true;

		}
		return flag;
	}

	/**
	 * The save error callback may arrive off the UI thread, so the toast is posted to it.
	 */
	@Override
	public void onSaveError() {
		runOnUiThread(new UploadFailedToastTask(this));
	}

	@Override
	public void onSaveComplte(String arg0, String arg1) {
	}

	@Override
	public void onSaveCannel(String arg0) {
	}

	/**
	 * Request code 1003 is forwarded to whichever dialog is open, save first, then set; super is
	 * called for every result.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CODE_SELECT_SONG && data != null) {
				// 重新选择歌曲
				mAudioInfo = (AudioInfo) data
						.getSerializableExtra(AUDIOINFO);
				StatPlatformEventManager.flushEvents().addDiyStat(
						"3", null, null, "", "",
						mAudioInfo.mName, "19");
				loadMusicData();
			} else if (requestCode == 1003) {
				if (mSaveDlg != null) {
					mSaveDlg.onActivityResult(resultCode, requestCode, data);
				} else if (mSaveAndsetDlg != null) {
					mSaveAndsetDlg.handleActivityResult(requestCode, resultCode, data);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Opens the save dialog after sending, at most once while the fragment is active.
	 */
	private void saveAfterSend() {
		mSaveAndsetDlg = null;
		if (!mShowSaveDialog && mActive) {
			mSaveDlg = new SaveWorkDialog(mActivity, this,
					mActivity.getString(R.string.save_title1), mWorkNo,
					mAudioInfo.mName, getDstFilePath(), 2, false,
					mHandler, this);
			mSaveDlg.setServerAudioUrl(mServerAudioUrl);
			mSaveDlg.show();
			mShowSaveDialog = true;
		}
	}

	/**
	 * The trim strip acts as two buttons split at half its width; a half that cannot move the
	 * selected marker ignores the touch, and the event is always consumed.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (view == mTrimLayout) {
			boolean isLeft = false;
			if (event.getX() < mActivity.getResources()
					.getDimensionPixelSize(R.dimen.edit_music_cut_trim_layout_width) / 2) {
				isLeft = true;
				if (mStartPos == mWaveformView.getWaveStart()
						&& mCurSelectMarker == 0 || mStartPos == mEndPos
						&& mCurSelectMarker == 1) {
					// 不响应
					return true;
				}
			} else {
				isLeft = false;
				if (mEndPos == mWaveformView.getWaveEnd()
						&& mCurSelectMarker == 1 || mStartPos == mEndPos
						&& mCurSelectMarker == 0) {
					// 不响应
					return true;
				}
			}
			// Pressing highlights the touched arrow; lifting or cancelling restores both arrows
			// and performs one trim step.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (isLeft) {
					Drawable leftDrawable = mActivity.getResources()
							.getDrawable(R.drawable.create_cut_trim_left_sel);
					Drawable rightDrawable = mActivity.getResources()
							.getDrawable(R.drawable.create_cut_trim_right_nor);
					mTrimLayout.setCompoundDrawablesWithIntrinsicBounds(
							leftDrawable, null, rightDrawable, null);
				} else {
					Drawable leftDrawable = mActivity.getResources()
							.getDrawable(R.drawable.create_cut_trim_left_nor);
					Drawable rightDrawable = mActivity.getResources()
							.getDrawable(R.drawable.create_cut_trim_right_sel);
					mTrimLayout.setCompoundDrawablesWithIntrinsicBounds(
							leftDrawable, null, rightDrawable, null);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				Drawable leftDrawable = mActivity.getResources().getDrawable(
						R.drawable.create_cut_trim_left_nor);
				Drawable rightDrawable = mActivity.getResources().getDrawable(
						R.drawable.create_cut_trim_right_nor);
				mTrimLayout.setCompoundDrawablesWithIntrinsicBounds(
						leftDrawable, null, rightDrawable, null);
				if (isLeft) {
					trimLeft();
				} else {
					trimRight();
				}
				break;
			default:
				break;
			}
		}
		return true;
	}

	/**
	 * Same reuse logic as onClickSave, but with operation type 0 so a new cut leads to the set
	 * dialog.
	 */
	private void onClickSet() {
		if (mStartPos >= mEndPos) {
			toast(R.string.cut_audio_too_short_tip);
			return;
		}
		if (isPlaying()) {
			handlePause(false);
		}
		if (!isWorkChanged() && isDstFileExsit()) {
			startSet(getDstFilePath());
		} else {
			mWorkNo = null;
			createClip(0);
		}
	}

	/**
	 * The file to check depends on whether effects are active: the MP3 cut without them, the AAC
	 * file with them.
	 */
	private boolean isDstFileExsit() {
		File file = null;
		if (mCurRevbItem == null && mFadeInType == 0 && mFadeOutType == 0) {
			file = new File(mDstFilename);
		} else {
			file = new File(mDstAAcFile);
		}
		return file.exists();
	}

	/**
	 * Matches isDstFileExsit: MP3 path without effects, AAC path with any effect.
	 */
	private String getDstFilePath() {
		if (mCurRevbItem == null && mFadeInType == 0 && mFadeOutType == 0) {
			return mDstFilename;
		} else {
			return mDstAAcFile;
		}
	}

	/**
	 * 创建完铃声之后设置
	 */
	final void startSet(String entirelyFileName) {
		// 普通设置
		String boId = null;
		// The server URL from a previous save is reused only when the selection is unchanged, so
		// the dialog does not upload the same audio again.
		if (!isWorkChanged() && TextLayoutUtils.isNotBlank(mServerAudioUrl)) {
			boId = mServerAudioUrl;
		}
		mSaveDlg = null;
		// The ring name joins the song name, the app label and a time stamp string.
		String ringName = String.format(
				mActivity.getString(R.string.creatework_edit_ring_save_name),
				mAudioInfo.mName, MyApplication.appLabel,
				getTimeStr());
		mSaveAndsetDlg = new RingSetOptionsDialog(
				mActivity, this, 2, boId, "",
				"5", entirelyFileName, ringName, mAudioInfo.mName,
				mHandler, this, this, false, this);
		mSaveAndsetDlg.setListener(new SetResultListener(this));
		mSaveAndsetDlg.show3();
		// The snapshot is taken once the dialog is shown, so a later set or save with the same
		// parameters reuses this file.
		rememberLastParam();
	}

	/**
	 * Copies the cut file under a generated name, keeping the extension after the last dot, for
	 * example ".aac"; the copy dialog is shown only for the reuse path.
	 */
	final void startSave(String entirelyFileName, boolean autoDimiss) {
		// 保存逻辑
		String name = String.format(
				mActivity.getString(R.string.creatework_edit_ring_save_name),
				mAudioInfo.mName, MyApplication.appLabel,
				getTimeStr());
		FileCopyTask fileCopyTask = new FileCopyTask(entirelyFileName,
				name, entirelyFileName.substring(entirelyFileName.lastIndexOf('.')), this);
		RunnableExecutor.getInstance().submit(
				fileCopyTask);
		if (autoDimiss) {
			showWaitDialog(true, -1, DIALOG_ID_COPY);
		}
	}

	/**
	 * Appends the last six digits of the current time in milliseconds to a fixed label, so names
	 * made in quick succession still differ.
	 */
	private String getTimeStr() {
		String timeMill = String.valueOf(System.currentTimeMillis());
		return "铃声剪辑" + timeMill.substring(timeMill.length() - 6);
	}

	private void onClickFreeSend(boolean resend) {
	}

	@Override
	public void onUploadFileSucess(String fileId) {
		onClickFreeSend(false);
	}

	/**
	 * Records the returned work number and audio URL so later sets can reuse them, marks the work
	 * saved, and logs the effects used.
	 */
	@Override
	public void onSaveWorkSucess(String workNo, String audioUrl,
			int creatworkType, boolean showResult) {
		mWorkNo = workNo;
		mServerAudioUrl = audioUrl;
		mIsWorkSaved = true;
		analyseDiyStat("11");
		analyseFadeAndEqStat();
	}

	@Override
	public void onSaveWorkFailed() {
	}

	public void onSaveWorkCancel() {
	}

	@Override
	public void onWorkSaveAndSetSucess(String workNo, String audioUrl) {
		mWorkNo = workNo;
		mServerAudioUrl = audioUrl;
		mIsWorkSaved = true;
		analyseDiyStat("7");
		analyseFadeAndEqStat();
	}

	/**
	 * A dialog that starts its own playback first stops the editor's playback.
	 */
	@Override
	public void onDialogPlayStart() {
		if (isPlaying()) {
			handlePause(false);
		}
	}

	/**
	 * Back closes the equalizer popup, else the fade popup, else asks whether to leave unsaved
	 * work; other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mEqualizerWindow != null && mEqualizerWindow.isShowing()) {
				mEqualizerWindow.dismiss();
				flag = true;
			} else if (mFadePopupWindow != null
					&& mFadePopupWindow.isShowing()) {
				mFadePopupWindow.dismiss();
				flag = true;
			} else {
				flag = showExitDialog();
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * Unsaved work exists only with a loaded sound that was never saved or has changed since its
	 * last cut.
	 */
	@Override
	public boolean needSaveData() {
		return mSoundFile != null && (!mIsWorkSaved || isWorkChanged());
	}

	/**
	 * Returns to the empty state: stops playback, deletes temporary files, clears the shared sound
	 * file, and closes both popups.
	 */
	@Override
	public void resetData() {
		if (isPlaying()) {
			handlePause(false);
		}
		deleteAllCacheFile();
		MyApplication.getInstance().clearSoundFile();
		mIsWorkSaved = false;
		mSoundFile = null;
		initUiData();
		if (mWaveformView != null) {
			mWaveformView.reset();
		}
		if (mFadePopupWindow != null && mFadePopupWindow.isShowing()) {
			mFadePopupWindow.dismiss();
		}
		if (mEqualizerWindow != null && mEqualizerWindow.isShowing()) {
			mEqualizerWindow.dismiss();
		}
	}

	/**
	 * Logs a statistics event with the song, work number and audio URL; recordtype tells which
	 * action happened, such as "1" for play.
	 */
	final void analyseDiyStat(String recordtype) {
		StatPlatformEventManager.flushEvents().addDiyStat("3", null, null, mWorkNo,
				mServerAudioUrl, mAudioInfo.mName, recordtype);
	}

	/**
	 * Logs one event per active effect: the equalizer by id and name, and each fade by its 3 s or
	 * 5 s label.
	 */
	final void analyseFadeAndEqStat() {
		if (mCurRevbItem != null) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("id", String.valueOf(mCurRevbItem.id));
			params.put("name", mCurRevbItem.name);
			StatisticsUtils.onEventWithParams(mActivity, "edit_add_equalizer",
					params);
		}
		if (mFadeInType > 0) {
			HashMap<String, String> params = new HashMap<String, String>();
			if (mFadeInType == 1) {
				params.put("name", "淡入3秒");
			} else if (mFadeInType == 2) {
				params.put("name", "淡入5秒");
			}
			StatisticsUtils.onEventWithParams(mActivity, "edit_add_fadein",
					params);

		}
		if (mFadeOutType > 0) {
			HashMap<String, String> params = new HashMap<String, String>();
			if (mFadeOutType == 3) {
				params.put("name", "淡出3秒");
			} else if (mFadeOutType == 4) {
				params.put("name", "淡出5秒");
			}
			StatisticsUtils.onEventWithParams(mActivity, "edit_add_fadeout",
					params);
		}
	}

	@Override
	public void onNeedDownload(String url) {
	}

	@Override
	public void onRunProgress(int stage, int progress, int param) {
	}

	/**
	 * Task callbacks run on worker threads, so completion handling is moved to the UI thread with
	 * the stage that finished.
	 */
	@Override
	public void onRunComplete(String filePath, int stage) {
		mActivity.runOnUiThread(new StageCompleteTask(this, stage, filePath));
	}

	/**
	 * Maps equalizer item ids 1 to 8 to player modes, for example id 1 to 8 and id 3 to 3; no item
	 * or an unknown id gives 1.
	 */
	final int getEqType() {
		int eqType = 1;
		if (mCurRevbItem != null) {
			switch (mCurRevbItem.id) {
			case 1:
				eqType = 8;
				break;
			case 2:
				eqType = 5;
				break;
			case 3:
				eqType = 3;
				break;
			case 4:
				eqType = 2;
				break;
			case 5:
				eqType = 9;
				break;
			case 6:
				eqType = 7;
				break;
			case 7:
				eqType = 10;
				break;
			case 8:
				eqType = 11;
				break;
			default:
				break;
			}
		}
		return eqType;
	}

	/**
	 * Failures are moved to the UI thread with the stage and error code, like completions.
	 */
	@Override
	public void onRunError(int error, int stage) {
		mActivity.runOnUiThread(new StageFailureTask(this, stage, error));
	}

	/**
	 * Called by the decoder with the PCM sample format; until then, effect playback and effect
	 * cuts are not used.
	 */
	@Override
	public void onUpdateAudioParam(AudioParam audioParam) {
		mAudioParam = audioParam;
	}

	@Override
	public void onUpdateDuration(int duration) {
	}

	public void onAudioWaveBuffer(byte[] bufferData) {
	}

	/**
	 * Tapping the selected entry again clears it, and tapping another entry switches to it;
	 * playback then follows the new choice.
	 */
	@Override
	public void onEqualizerSelect(RevbItem revbItem) {
		if (revbItem != null) {
			if (mCurRevbItem == null) {
				mCurRevbItem = revbItem;
			} else if (mCurRevbItem.id != revbItem.id) {
				mCurRevbItem = revbItem;
			} else {
				mCurRevbItem = null;
			}
			mEqualizerWindow.setSelectedItem(mCurRevbItem);
			// A new equalizer needs decoded PCM: with it, a running full play is updated in place
			// or resumed from the cursor, otherwise the full selection starts; without it a decode
			// starts first.
			if (mCurRevbItem != null) {
				File file = new File(mPcmPath);
				if (file.exists() && file.length() > 0 && mDecodeSuccess) {
					if (isPlaying() && mPlayType == PLAY_TYPE_ALL) {
						PlayerService player = getPlayer();
						// The PCM item is already playing, so only its equalizer mode changes and
						// playback continues without a restart.
						if (player.getCurrentItem() == mPcmPlayableItem) {
							int eqMode = getEqType();
							mPcmPlayableItem.setEqMode(eqMode);
						} else {
							if (player != null) {
								int frames = mWaveformView
										.getPlayback();
								if (frames != -1
										&& frames < mEndPos) {
									// 从当前播放点开始播放到结束点
									onPlay(frames, mEndPos, false, true,
											PLAY_TYPE_ALL);
								}
							}
						}
					} else {
						onPlay(mStartPos, mEndPos, true, true, PLAY_TYPE_ALL);
					}
				} else {
					// 判断有没有解码成功如果开始解码
					restartDecode(DECODE_EQ);
				}

			} else {
				if (isPlaying() && mPlayType == PLAY_TYPE_ALL) {
					PlayerService player = getPlayer();
					if (player.getCurrentItem() == mPcmPlayableItem) {
						int eqMode = getEqType();
						mPcmPlayableItem.setEqMode(eqMode);
					} else {
						if (player != null) {
							int frames = mWaveformView
									.getPlayback();
							if (frames != -1 && frames < mEndPos) {
								// 从当前播放点开始播放到结束点
								onPlay(frames, mEndPos, false, true,
										PLAY_TYPE_ALL);
							}
						}
					}
				} else {
					onPlay(mStartPos, mEndPos, true, true, PLAY_TYPE_ALL);
				}

			}
		}

	}

	/**
	 * Clearing the fade-in restarts full playback or stops a preview; choosing one restarts full
	 * playback when playing, else previews from the start to the fade-in end; PCM that is not
	 * ready starts a decode instead.
	 */
	@Override
	public void onFadeInSelect(int type) {
		mFadeInType = type;
		if (mFadeInType == 0) {
			if (isPlaying()) {
				if (mPlayType == PLAY_TYPE_ALL) {
					// 重新播放开始点到结束点
					onPlay(mStartPos, mEndPos, true, true, PLAY_TYPE_ALL);
				} else {
					// 停止播放
					handlePause(false);
				}
			}
		} else {
			if (isPlaying() && mPlayType == PLAY_TYPE_ALL) {
				File file = new File(mPcmPath);
				if (file.exists() && file.length() > 0 && mDecodeSuccess) {
					onPlay(mStartPos, mEndPos, true, true, PLAY_TYPE_ALL);
				} else {
					// 判断有没有解码成功如果开始解码
					restartDecode(DECODE_FADE_IN_ALL);
				}

			} else {
				// For example, fade type 1 with 3 seconds equal to 150 px and a start at 200 px
				// gives a fade-in end of 350 px.
				if (mFadeInType == 1) {
					int fadeInPosition = mWaveformView.secondsToPixelOffset(3.0);
					mFadeInEndPos = mStartPos + fadeInPosition;
				} else if (mFadeInType == 2) {
					int fadeInPosition = mWaveformView.secondsToPixelOffset(5.0);
					mFadeInEndPos = mStartPos + fadeInPosition;
				}
				File file = new File(mPcmPath);
				if (file.exists() && file.length() > 0 && mDecodeSuccess) {
					// 播放已淡入结束点
					onPlay(mStartPos, mFadeInEndPos, true, false, PLAY_TYPE_FADE);
				} else {
					// 判断有没有解码成功如果开始解码
					restartDecode(DECODE_FADE_IN);
				}

			}
		}

	}

	/**
	 * When the fade-out is cleared during full playback, the previous type sets how much of the
	 * end is previewed, so the user hears the end without the fade.
	 */
	@Override
	public void onFadeOutSelect(int type) {
		int lastFadeOutType = mFadeOutType;
		mFadeOutType = type;
		if (mFadeOutType == 0) {
			if (isPlaying()) {
				if (mPlayType == PLAY_TYPE_ALL) {
					// 按之前的淡出类型试听结束点前的部分
					listenFadeOut(lastFadeOutType);
				} else {
					// 停止播放
					handlePause(false);
				}
			}
		} else {
			listenFadeOut(mFadeOutType);
		}
	}

	/**
	 * Previews the last 3 or 5 seconds before the end marker with the fade-out applied; any other
	 * type keeps the previous mFadeOutStartPos.
	 */
	private void listenFadeOut(int type) {
		if (type == 3) {
			int fadeInPosition = mWaveformView.secondsToPixelOffset(3.0);
			mFadeOutStartPos = mEndPos - fadeInPosition;
		} else if (type == 4) {
			int fadeInPosition = mWaveformView.secondsToPixelOffset(5.0);
			mFadeOutStartPos = mEndPos - fadeInPosition;
		}
		File file = new File(mPcmPath);
		if (file.exists() && file.length() > 0 && mDecodeSuccess) {
			// 播放结束点前的淡出部分
			onPlay(mFadeOutStartPos, mEndPos, false, true, PLAY_TYPE_FADE);
		} else {
			// 判断有没有解码成功如果开始解码
			restartDecode(DECODE_FADE_OUT);
		}
	}

	/**
	 * Stores why the decode was started, stops playback, marks the PCM invalid, and decodes with
	 * this fragment as listener while a cancelable wait dialog shows.
	 */
	private void restartDecode(int decodeType) {
		mDecodeTpye = decodeType;
		if (isPlaying()) {
			handlePause(false);
		}
		mDecodeSuccess = false;
		decodeMp3ToPcm(this);
		showWaitDialog(true, -1, DIALOG_ID_DECODE);
	}

	/**
	 * The fade button shows the added state while either fade is set.
	 */
	final void updateFadeBtnStatus() {
		if (mFadeInType == 0 && mFadeOutType == 0) {
			mFadeBtn.setImageResource(R.drawable.btn_fade);
		} else {
			mFadeBtn.setImageResource(R.drawable.fade_add);
		}
	}

	final void updateEqualizerStatus() {
		if (mCurRevbItem != null) {
			mEqualizerBtn.setImageResource(R.drawable.eq_add);
		} else {
			mEqualizerBtn.setImageResource(R.drawable.btn_equalizer);
		}
	}

	/**
	 * Applies a finished image only when the view still carries this load id, so an older load
	 * cannot replace a newer one; the entry is removed in both cases.
	 */
	@Override
	public void onImageLoaded(int loadId, Uri uri, Drawable drawable) {
		final WeakReference<ImageView> imageViewRef = mImageViewsToLoad
				.get(loadId);
		if (imageViewRef != null) {
			final ImageView imageView = imageViewRef.get();
			if (imageView == null) {
				mImageViewsToLoad.remove(loadId);
			} else {
				final Integer verifyId = (Integer) imageView
						.getTag(R.id.ic__load_id);
				if (loadId == verifyId.intValue()) {
					imageView.setImageDrawable(drawable);
				}
				mImageViewsToLoad.remove(loadId);
			}
		}
	}

	/**
	 * Logs a promotion click with its name, type and link under the local-music-edit location.
	 */
	private void analyseEvt(int source, QueryConfigsResult.PopPromotionConfig mPromConfig,
			String objcode) {
		String fromRefer = getResources().getString(R.string.tab_2);
		final ProtocolParams params = new ProtocolParams();
		params.addStringParam("name", mPromConfig.name);
		params.addStringParam("type", mPromConfig.type);
		params.addStringParam("url", mPromConfig.linkurl);
		StatPlatformEventManager.flushEvents().addNewStat(fromRefer, "",
				fromRefer, NewStat.LOCTYPE_LOCALMUSICEDIT,
				mPromConfig.name, NewStat.OBJTYPE_GOODAPP, objcode, source,
				params);
	}

}
