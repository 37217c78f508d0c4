/*
 * Binds a list of ring resources to recycled row views, showing each row's title, singer line,
 * play state and an expandable download panel. getView reads the inherited play and download
 * indices and download state to decide which row shows play progress or loading and which row's
 * download panel is open. It also attaches per-row click listeners that forward taps to the shared
 * OnPlayItemListener with the position and source type. updateDownloadProgress later finds the
 * on-screen row of the downloading index through the given ListView and updates its percent text
 * and bar in place, without rebinding.
 */
package com.iflytek.ui.viewentity.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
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
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult.RingResItem;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalPlayableItem;
import com.iflytek.ui.AppConfigManager;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.PercentFormatter;
import com.iflytek.ui.helper.PlayerHelper;
import com.iflytek.ui.viewentity.SelectMusicAdapter.OnPlayItemListener;
import com.iflytek.ui.viewentity.SupportPlayerViewAdapter;
import com.iflytek.utility.TextLayoutUtils;
import com.iflytek.voiceshow22.R;

import java.util.List;

public class RingtoneListAdapter extends SupportPlayerViewAdapter {
	
	private int selectedIndex = -1;
	
	private Context context;
	
	private List<RingResItem> ringItems;

	/**
	 * Package-visible so the click listener classes in this package can read it at click time; may
	 * be null, in which case every forwarded tap is dropped.
	 */
	OnPlayItemListener playItemListener;
	
	private int itemLayoutId = R.layout.set_ringtone_item2;
	
	/**
	 * Package-visible and passed unchanged with every forwarded click.
	 */
	int sourceType;
	
	/**
	 * Any value other than 0 makes getRingResType return 0 for every item, so every title is laid
	 * out with type 0.
	 */
	private int resMode;
	
	/**
	 * Used by updateDownloadProgress to locate the on-screen row, so it must be the ListView this
	 * adapter is attached to.
	 */
	private ListView listView;
	public RingtoneListAdapter(Context context, List<RingResItem> ringItems, OnPlayItemListener playItemListener,int sourceType,int resMode,ListView listView) {
		super();
		this.context = context;
		this.ringItems = ringItems;
		this.playItemListener = playItemListener;
		this.sourceType = sourceType;
		this.resMode = resMode;
		this.listView = listView;
	}

	@Override
	public int getCount() {
		return ringItems != null ? ringItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position rather than the RingResItem at it.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		RingItemViewHolder holder;
		// Child views are looked up only for new rows; recycled rows reuse the holder stored as
		// the view's tag, so every bound value below must be set again on each bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(itemLayoutId,null);
			holder = new RingItemViewHolder();
			holder.itemLayout = convertView.findViewById(R.id.item_layout);
			holder.ringNameView = (MultiLineTextView)convertView.findViewById(R.id.ring_name);
			holder.playButton = (PlayButton) convertView.findViewById(R.id.play_ctrl);
			holder.selectView = (TextView)convertView.findViewById(R.id.select);
			holder.singerView=(TextView)convertView.findViewById(R.id.ringitem_singer);
			holder.downloadLayoutParent = convertView.findViewById(R.id.work_download_layout_parent);
			holder.downloadLayout = convertView.findViewById(R.id.work_download_layout);
			holder.downloadProgressLayout = convertView.findViewById(R.id.work_downloadprogress_layout);
			holder.downloadControl = (ImageView) convertView.findViewById(R.id.work_download_control);
			holder.downloadProgressText = (TextView)convertView.findViewById(R.id.work_download_progress_text);
			holder.downloadProgressBar = (ProgressBar)convertView.findViewById(R.id.work_download_progressdlg_pb);
			convertView.setTag(holder);
		} else {
			holder = (RingItemViewHolder) convertView.getTag();
		}
		holder.playButton.setPauseBgImg(R.drawable.btn_play_stop);
		
		// Assumes position is within ringItems; when the list is null getCount returns 0, so this
		// is not reached.
		RingResItem item = ringItems.get(position);
		holder.ringNameView.setTextWithLines(stripAppSuffix(item.getTitle()), getRingResType(item));
		holder.singerView.setText(RingItemAdapter.joinSingerAndDesc(item.mSinger,item.mRingResDesc));
		holder.playButton.setPlayStatusIcon(R.drawable.btn_play_start);
		
		// Only the row at the inherited mPlayIndex can show playing or loading; every other row
		// falls through to the start icon.
		boolean isPlaying = false, isLoading = false;
		if (mPlayIndex == position) {
			Activity activity = (Activity) context;
			PlayerService playService = PlayerHelper.getPlayerService(activity);
			if (playService != null) {
				PlayState state = playService.getState();
				isPlaying = (state == PlayState.PLAYING);
				// PREPARE and OPENING both count as loading.
				isLoading = (state == PlayState.PREPARE || state == PlayState.OPENING);
				// local items are not shown as loading
				if (playService.getCurrentItem() instanceof LocalPlayableItem) {
					isLoading = false;
				}
			}
		}
		
		if (isPlaying) {
			holder.playButton.setPlayStatusIcon(R.drawable.btn_play_stop);
			int progressPos = PlayerHelper.getPlayerService(null).getPosition();
			holder.playButton.showProgress(progressPos);
		} else if (isLoading) {
			holder.playButton.showLoading();
		} else {
			holder.playButton.setPlayStatusIcon(R.drawable.btn_play_start);
		}
		holder.playButton.setPauseBgImg(R.drawable.btn_play_stop);
		// New listeners are created on each bind so a recycled view always reports the position it
		// now shows.
		holder.playButton.setOnClickListener(new PlayItemClickListener(this,position));
		holder.selectView.setOnClickListener(new SetItemClickListener(this,position));
		holder.downloadControl.setOnClickListener(new DownloadControlClickListener(this,position));
		convertView.setOnClickListener(new ItemClickListener(this,position));
		
		// Only the row at mDownLoadingIndex shows the download panel; every other row has its
		// panel hidden and progress zeroed, clearing state left by recycling.
		if (position == mDownLoadingIndex) {	
			showDownloadLayout(holder, position);
		} else {
			resetDownloadLayout(holder, position);
		}
		
		return convertView;
	}
	
	private void showDownloadLayout(RingItemViewHolder holder, int position) {
		// API 14 and above animates the panel open over 250 ms; older versions zero the parent's
		// bottom margin, which requires the parent to have LinearLayout params.
		if (getSdkVersion() >= 14) {
			Animation animation = new MarginAnimation(holder.downloadLayout, 250);
			holder.downloadLayoutParent.startAnimation(animation);
		} else {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.downloadLayoutParent.getLayoutParams();
			lp.bottomMargin = 0;
		}
		holder.downloadLayoutParent.setVisibility(View.VISIBLE);
		
		// A state of 1 shows the pause control; any other value shows the start control.
		if (mDownLoadingState == 1) {
			holder.downloadControl.setImageResource(R.drawable.btn_download_control_pause);
		} else {
			holder.downloadControl.setImageResource(R.drawable.btn_download_control_start);
		}
	}
	
	private void resetDownloadLayout(RingItemViewHolder holder, int position) {
		if (getSdkVersion() >= 14) {
			// Collapses with an animation only for the downloading row; any other row is hidden at
			// once.
			if (position == mDownLoadingIndex) {
				Animation animation = new CollapseAnimation(holder.downloadLayout, 250);
				holder.downloadLayoutParent.startAnimation(animation);
			} else {
				holder.downloadLayoutParent.setVisibility(View.GONE);
			}
		} else {
			holder.downloadLayoutParent.setVisibility(View.GONE);
		}
		
		// Resets the bar to 0 of 100 so a recycled row shows no stale progress from an earlier
		// download.
		holder.downloadProgressBar.setMax(100);
		holder.downloadProgressBar.setProgress(0);
		holder.downloadProgressText.setText(PercentFormatter.formatPercentText(0, 100));
		holder.downloadControl.setImageResource(R.drawable.btn_download_control_start);
	}
	
	public static int getSdkVersion() {
        int sdkVersion = 0;
        try {
            sdkVersion = Build.VERSION.SDK_INT;
        } catch (NumberFormatException e) {            
        }
         
        return sdkVersion;
    }
	
	@Override
	public void updateDownloadProgress(int downloadPos, int downloadSize) {
		// A negative index means no download is active.
		if (mDownLoadingIndex < 0) {
			return;
		}
		
		View convertView = getListItemView(mDownLoadingIndex, listView);
		// If the downloading row is scrolled off screen, getListItemView yields null and this
		// update is dropped.
		if (convertView != null) {
			RingItemViewHolder holder = (RingItemViewHolder)convertView.getTag();
			if (holder != null) {
				holder.downloadProgressText.setText(PercentFormatter.formatPercentText(downloadPos, downloadSize));
				holder.downloadProgressBar.setMax(downloadSize);
				holder.downloadProgressBar.setProgress(downloadPos);
			}
		}
	}
	
	public static View getListItemView(int pos, ListView prsnListView) {
		// Converts an adapter position to a child index: for pos 5, first visible position 3 and
		// one header, the index is 5 - (3 - 1) = 3; off-screen positions give an index for which
		// getChildAt returns null.
		return prsnListView.getChildAt(pos - (prsnListView.getFirstVisiblePosition() - prsnListView.getHeaderViewsCount()));
	}
	
	private static final class RingItemViewHolder {
		
		public View itemLayout;
		public MultiLineTextView ringNameView;
		public PlayButton playButton;
		public TextView selectView;
		public TextView singerView;
		public View downloadLayoutParent;
		public View downloadLayout;
		public View downloadProgressLayout;
		public ImageView downloadControl;
		public TextView downloadProgressText;
		public ProgressBar downloadProgressBar;
		
	}

	private int getRingResType(RingResItem ringItem) {
		// Returns 0 outside resMode 0; within it, 1 for a cool ring resource, 2 if a color ring
		// can be set for the current operator, otherwise 0, with cool ring taking precedence.
		int ringResType = 0;
		if (resMode != 0) {
			return ringResType;
		}
		
		if (ringItem.isCoolRingRes()) {
			ringResType = 1;
		} else if (canSetColorRing(ringItem)) {
			ringResType = 2;
		}
		
		return ringResType;
	}
	
	private boolean canSetColorRing(RingResItem ringItem) {
		// Operator stays 0 unless a config exists and the user is logged in, so logged-out checks
		// use operator 0.
		int operator = 0;
		ConfigInfo curCfgInfo = AppConfigManager.getInstance().getConfigInfo();
		if (curCfgInfo != null && curCfgInfo.isLogin()) {
			operator = curCfgInfo.getOperator();
		}
		
		return (ringItem != null) && ringItem.isCanSetColorRing(operator); 
	}
	
	private String stripAppSuffix(String title) {
		if (TextLayoutUtils.isBlank(title)) {
			return "";
		}
		
		// Cuts the title at the first underscore followed by the app label, e.g. with label App,
		// Rain_App_2 becomes Rain; a blank title becomes an empty string.
		String suffix = "_" + MyApplication.appLabel;
		if (title.contains(suffix)) {
			int index = title.indexOf(suffix);
			return title.substring(0, index);
		}
		
		return title;
	}
	
}
