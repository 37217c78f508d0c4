/*
 * Adapter that fills a ListView with audio items, one row each with a title, an optional nickname
 * line, a play button, a select control and a download panel that can open and close. getView
 * binds each row through a ViewHolder kept in the row's tag. Each tap is passed to
 * OnPlayItemListener with the row position and the set type given to the constructor. Play and
 * download state come from the inherited fields mPlayIndex, mDownLoadingIndex and
 * mDownLoadingState, read together with the player service. updateDownloadProgress and
 * setSelectionFast find the visible row with getChildView and change only its views, so the whole
 * list is not rebound.
 */
package com.iflytek.ui.viewentity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.control.CollapseAnimation;
import com.iflytek.control.MarginAnimation;
import com.iflytek.control.MultiLineTextView;
import com.iflytek.control.PlayButton;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalPlayableItem;
import com.iflytek.ui.AppConfigManager;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.PlayerHelper;
import com.iflytek.ui.helper.PercentFormatter;
import com.iflytek.utility.TextLayoutUtils;
import com.iflytek.voiceshow22.R;

import java.util.List;

public class SelectMusicAdapter extends SupportPlayerViewAdapter {
	/**
	 * Consecutive codes from 0 to 6, each one more than the one before it; the constructor stores
	 * one of them in mResType.
	 */
	public static final int DOWNLOAD_RES = 0;
	
	public static final int MAKE_RES = DOWNLOAD_RES + 1;
	
	public static final int LIKE_RES = MAKE_RES + 1;
	
	public static final int LOCAL_RES = LIKE_RES + 1;
	
	public static final int COLORRING_RES = LOCAL_RES + 1;
	
	public static final int SEARCH_RES = COLORRING_RES + 1;
	
	public static final int LOCAL_DOWNLOAD_RES = SEARCH_RES + 1;
	
	/**
	 * Every callback receives the row position and the set type (mSetType) that the adapter was
	 * built with.
	 */
	public static interface OnPlayItemListener
	{
		public void onPlayItem(int index,int selType);

		public void onSetItem(int index,int selType);
		
		public void onClickItem(int index,int selType);
		
		public void onClickDownloadCtl(int index,int selType);
	}
	
	OnPlayItemListener mListener;
	
	int mResType;
	
	/**
	 * A value of -1 means no row is selected; setSelection and setSelectionFast do nothing when
	 * asked for the position already held.
	 */
	private int mSelItem = -1;
	
	private Context mContext;
	private List<? extends SelectAudioDataModel> mInfos;
	/**
	 * Only freshly inflated rows use this layout, because recycled rows keep the layout they were
	 * built with. The layout must contain every view id that getView looks up.
	 */
	private int mLayoutRes = com.iflytek.voiceshow22.R.layout.set_ringtone_item2;
	private int mSetType = 0;
	private ListView mListView;
	/**
	 * The context must be an Activity, because getView casts it. listView is kept so that single
	 * rows can be updated later.
	 */
	public SelectMusicAdapter(Context context, List<? extends SelectAudioDataModel> infos,
			OnPlayItemListener listener,int resType,int qrsettype,ListView listView) {
		mContext = context;
		mInfos = infos;
		mListener = listener;
		mResType = resType;
		mSetType = qrsettype;
		mListView = listView;
	}
	
	public void setLayoutRes(int resLayout){
		mLayoutRes = resLayout;
	}
	
	@Override
	public int getCount() {
		// A null list shows as zero rows.
		return mInfos != null ? mInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// This returns the position itself, not the data item.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// New rows are inflated and their views cached in the tag; recycled rows reuse that holder
		// and skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(mLayoutRes, null);
			holder = new ViewHolder();
			holder.mNameTV = (MultiLineTextView) convertView.findViewById(R.id.ring_name);
			holder.mPlayIV = (PlayButton) convertView.findViewById(R.id.play_ctrl);
			holder.mSelectIV = (TextView) convertView.findViewById(R.id.select);
			holder.mSingerTV = (TextView)convertView.findViewById(R.id.ringitem_singer);
			holder.mDownloadLayout = convertView.findViewById(R.id.work_download_layout_parent);
			holder.mDownloadView = convertView.findViewById(R.id.work_download_layout);
			holder.mDownloadProgressLayout = convertView.findViewById(R.id.work_downloadprogress_layout);
			holder.mDownloadCtlIV = (ImageView)convertView.findViewById(R.id.work_download_control);
			holder.mDownloadProgressTV = (TextView)convertView.findViewById(R.id.work_download_progress_text);
			holder.mDownloadProgressBar = (ProgressBar)convertView.findViewById(R.id.work_download_progressdlg_pb);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 播放相关
		holder.mPlayIV.setPauseBgImg(R.drawable.btn_play_stop);
		holder.mPlayIV.setPlayStatusIcon(R.drawable.btn_play_start);
		SelectAudioDataModel onLineInfo = mInfos.get(position);
		holder.mNameTV.setTextWithLines(formatTitle(onLineInfo.getTitle()), 0);
		// Only FriendsDymInfo items show the nickname line; the others hide it so that a recycled
		// row shows no stale name.
		if (onLineInfo instanceof FriendsDymInfo) {
			holder.mSingerTV.setVisibility(View.VISIBLE);
			FriendsDymInfo info = (FriendsDymInfo)onLineInfo;
			holder.mSingerTV.setText(info.getFormatNickName());
		}else {
			holder.mSingerTV.setVisibility(View.GONE);
		}
		boolean isPlayed = false;
		boolean isPreparing = false;
		// Only the row at mPlayIndex can show playing or loading state; every other row falls
		// through to the start icon.
		if (mPlayIndex == position) {
			PlayerService service = PlayerHelper.getPlayerService((Activity) mContext);
			if (service != null) {
				PlayState state = service.getState();
				isPlayed = state == PlayState.PLAYING;
				// The loading spinner shows only for items that are not local while the player is
				// in PREPARE or OPENING.
				isPreparing = (!(service.getCurrentItem() instanceof LocalPlayableItem))
						&& (state == PlayState.PREPARE || state == PlayState.OPENING);
			}
		}
		if (isPlayed) {
			holder.mPlayIV.setPlayStatusIcon(R.drawable.btn_play_stop);
			PlayerService service = PlayerHelper.getPlayerService(null);
			int pos = service.getPosition();
			// A playing row shows the service's current position as its progress.
			holder.mPlayIV.showProgress(pos);
		} else if (isPreparing) {
			holder.mPlayIV.showLoading();
		} else {
			holder.mPlayIV.setPlayStatusIcon(R.drawable.btn_play_start);
		}
		holder.mPlayIV.setPauseBgImg(R.drawable.btn_play_stop);
		// The listeners are set again on each bind, so each click reports this row's current
		// position and not the position of an earlier use of the same view.
		holder.mPlayIV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null){
					mListener.onPlayItem(position,mSetType);
				}
			}
		});

		holder.mSelectIV.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mListener != null){
					mListener.onSetItem(position,mSetType);
				}
			}
			
		});
		holder.mDownloadCtlIV.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mListener != null){
					mListener.onClickDownloadCtl(position,mSetType);
				}
			}
		});
		convertView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mListener != null)
				{
					mListener.onClickItem(position, mSetType);
				}
				
			}
		});
		// Only the downloading row gets an open panel; every other row goes through hideBILLayout,
		// which also resets its progress.
		if (position == this.mDownLoadingIndex)
		{
			showSelectLayout(holder, position);		
		}
		else
		{
			hideBILLayout(holder, position);
		}
		return convertView;
	}
	
	
	private void showSelectLayout(ViewHolder holder, int position)
	{
		// On API 14 and above the panel opens with a 250 ms margin animation; below that, the
		// bottom margin is set to 0 directly.
		if (getAndroidSDKVersion() >= 14)
		{
			MarginAnimation collapse = new MarginAnimation(holder.mDownloadView, 250);
			holder.mDownloadLayout.startAnimation(collapse);
		}else
		{
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)holder.mDownloadLayout.getLayoutParams();
			params.bottomMargin = 0;
		}
		holder.mDownloadLayout.setVisibility(View.VISIBLE);
		// A state of 1 shows the pause icon, and any other value shows the start icon.
		if(mDownLoadingState == 1){
			holder.mDownloadCtlIV.setImageResource(R.drawable.btn_download_control_pause);
		}else{
			holder.mDownloadCtlIV.setImageResource(R.drawable.btn_download_control_start);
		}
	}
	
	private void hideBILLayout(ViewHolder holder, int position)
	{
		// On API 14 and above, the downloading row collapses with an animation and other rows are
		// hidden at once; older versions always hide at once.
		if (getAndroidSDKVersion() >= 14){
			if(position == this.mDownLoadingIndex){
				CollapseAnimation collapse = new CollapseAnimation(holder.mDownloadView, 250);	
				holder.mDownloadLayout.startAnimation(collapse);
			}else{
				holder.mDownloadLayout.setVisibility(View.GONE);
			}
		}else{
			holder.mDownloadLayout.setVisibility(View.GONE);
		}
		// The progress is reset to 0 of 100 so a recycled row does not keep an earlier download's
		// progress.
		holder.mDownloadProgressBar.setMax(100);
		holder.mDownloadProgressBar.setProgress(0);
		holder.mDownloadProgressTV.setText(PercentFormatter.formatPercentText(0,100));
		holder.mDownloadCtlIV.setImageResource(R.drawable.btn_download_control_start);
	}
	
	/**
	 * Returns Build.VERSION.SDK_INT, or 0 if reading it throws NumberFormatException.
	 */
	public static int getAndroidSDKVersion(){  
		int version = 0;  
		try{  
			version = Build.VERSION.SDK_INT;  
		}catch (NumberFormatException e){      
		}
		return version;
	}  
	
	@Override
	public void updateDownloadProgress(int progress,int max)
	{
		// A negative index means no download is shown, so nothing is updated.
		if(mDownLoadingIndex >= 0)
		{
			// getChildView returns null when the row is off screen; the update is then dropped for
			// that row.
			View view = getChildView(mDownLoadingIndex,this.mListView);
			if(view != null)
			{
				ViewHolder holder = (ViewHolder) view.getTag();
				if(holder != null)
				{
					holder.mDownloadProgressTV.setText(PercentFormatter.formatPercentText(progress,max));
					holder.mDownloadProgressBar.setMax(max);
					holder.mDownloadProgressBar.setProgress(progress);
				}
			}
		}
	}
	
	public static View getChildView(int pos,ListView listView)
	{
		// Turns an adapter position into a child index among the visible views. Example: first
		// visible position 10 and 1 header give firstIndex 9, so pos 12 maps to child 3. An index
		// out of range gives null from getChildAt.
		int firstIndex = listView.getFirstVisiblePosition()
				- listView.getHeaderViewsCount();
		View child;
		int location = pos - firstIndex;
		child = listView.getChildAt(location);
		return child;
	}
	
	/**
	 * Stores the new selection and rebinds the whole list through notifyDataSetChanged.
	 */
	public void setSelection(int position){
		if(position != mSelItem){
			mSelItem = position;
			this.notifyDataSetChanged();
		}
	}
	
	/**
	 * Hides the select view on the old row and shows it on the new one without rebinding. Rows
	 * that are off screen are skipped by setSelHelper.
	 */
	public void setSelectionFast(int position,ListView listView){
		if(position != mSelItem){
			setSelHelper(mSelItem,listView,View.GONE);
			mSelItem = position;
			setSelHelper(mSelItem,listView,View.VISIBLE);
		}
	}
	
	/**
	 * Keeps the given list reference and rebinds all rows.
	 */
	public void replaceInfo(List<? extends SelectAudioDataModel> infos){
		mInfos = infos;
		this.notifyDataSetChanged();
	}
	
	private void setSelHelper(int pos,ListView listView,int visibility){
		View view = getChildView(pos, listView);
		if(view != null){
			ViewHolder holder = (ViewHolder)view.getTag();
			if(holder != null){
				holder.mSelectIV.setVisibility(visibility);
			}
		}
	}
	
	public interface SelectAudioDataModel{
		String getTitle();
	}
	
	/**
	 * 视图缓存类
	 * 
	 */
	private final static class ViewHolder {
		public MultiLineTextView mNameTV;
		public TextView mSelectIV;
		public PlayButton mPlayIV;
		public TextView mSingerTV;
		public View mDownloadLayout;
		
		public View mDownloadView;
		
		public View mDownloadProgressLayout;
		public ImageView mDownloadCtlIV;
		public TextView mDownloadProgressTV;
		public ProgressBar mDownloadProgressBar;
	}
	
	/**
	 * Returns 1 for a cool-ring resource, 2 when a color ring can be set, and 0 otherwise. Any
	 * value but 0 is possible only when mSetType is 0.
	 */
	private int initRingIconType(FriendsDymInfo info){
		if(mSetType == 0){
			if(info.isCoolRingRes()){
				return 1;
			}else if(isShowCRLayout(info)){
				return 2;
			}else{
				return 0;
			}
		}else{
			return 0;
		}
	}
	
	private boolean isShowCRLayout(FriendsDymInfo info){
		// operator stays 0 unless a config exists and reports a login.
		ConfigInfo cCFGInfo = AppConfigManager.getInstance().getConfigInfo();
		int operator = 0;
		if(cCFGInfo != null){
			if(cCFGInfo.isLogin()){
				operator = cCFGInfo.getOperator();
			}
		}
		if(info != null && info.isCanSetColorRing(operator)){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * A blank title becomes "". Otherwise the title is cut at the first "_" plus the app label;
	 * for example, with label "App", "Rain_App_01" becomes "Rain".
	 */
	private String formatTitle(String title) {
		if (TextLayoutUtils.isBlank(title)) {
			title = "";
		}else {
			String appLablel = "_" + MyApplication.appLabel;
			if (title.contains(appLablel)) {
				title = title.substring(0, title.indexOf(appLablel));
			}
		}
		return title;
	}
}
