/*
 * Binds a list of ring search results to ListView rows, reusing each row's child views through a
 * ViewHolder stored as the row's tag. Three indices decide how a row is drawn. mPlayingIndex picks
 * the row whose play button mirrors the player service. mOpeningItem picks the row whose business
 * area is expanded. mHasOpenIndex holds the previously opened row, which collapses with an
 * animation on its next bind. The expanded row shows an action menu, a downloading panel or a
 * paused panel according to mDownloadState (0, 1 or 2). Reusable listener objects forward clicks
 * to the OnSearchRingClickListener, and callers change state through the public setters, most of
 * which call notifyDataSetChanged so every visible row is rebound.
 */
package com.iflytek.ui.search;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult.RingResItem;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalPlayableItem;
import com.iflytek.ui.AppConfigManager;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.CountFormatter;
import com.iflytek.ui.helper.PercentFormatter;
import com.iflytek.ui.helper.PlayerHelper;
import com.iflytek.ui.helper.TipHelper;
import com.iflytek.ui.viewentity.adapter.RingItemAdapter;
import com.iflytek.utility.NumberParser;
import com.iflytek.utility.TextLayoutUtils;
import com.iflytek.voiceshow22.R;

import java.util.List;

public class SearchRingListAdapter extends BaseAdapter {

	/**
	 * Held by reference, so addPlayCount edits the caller's entries in place.
	 */
	private List<QueryRingResListResult.RingResItem> mItems;
	private LayoutInflater mLayoutInflater;
	/**
	 * -1 means no row; getView needs both a position match and isPlaying/isBuffering before it
	 * shows playing or loading.
	 */
	private int mPlayingIndex = -1;
	/**
	 * -1 means no row is expanded; updateDownloadProgress only touches this row's views.
	 */
	private int mOpeningItem = -1;
	/**
	 * Last reported download progress and total; they become the progress bar's progress and max
	 * and feed the percent text.
	 */
	private int mCurSize = 0;
	private int mTotalSize = 0;
	/**
	 * 0 shows the action menu, 1 the downloading panel, 2 the paused panel; any other value leaves
	 * the expanded area untouched.
	 */
	private int mDownloadState;
	/**
	 * Lets updateDownloadProgress reach the opening row's view directly instead of rebinding the
	 * whole list.
	 */
	private ListView mListView;
	private Context mContext;
	/**
	 * Format string that takes a formatted DIY count; mSetColorRingTip is the plain label used
	 * when there is no count.
	 */
	private String mSetColorRingCountString;
	private String mSetColorRingTip;
	/**
	 * Index colors: the first applies to the first three positions, the second to all later ones.
	 */
	private int INDEX_COLOR1;
	private int INDEX_COLOR2;
	/**
	 * 当前列表播放的条目，用于与播放服务的当前条目比较。
	 * */
	private PlayableItem mPlayItem;
	/**
	 * Row that was open before the last open change; hideBILLayout animates its collapse once and
	 * then resets this to -1.
	 */
	private int mHasOpenIndex = -1;

	/**
	 * Resolves the label strings and index colors once, so getView only formats them.
	 */
	public SearchRingListAdapter(Context context,
			List<QueryRingResListResult.RingResItem> results,
			ListView listView, String songName, int width, int height,
			OnSearchRingClickListener listener) {
		mLayoutInflater = LayoutInflater.from(context);
		mItems = results;
		mListView = listView;
		mContext = context;
		mListener = listener;
		mDownloadState = 0;
		mSetColorRingCountString = mContext.getResources().getString(
				R.string.work_menu_colorring_with_nub);
		mSetColorRingTip = mContext.getResources().getString(
				R.string.work_menu_colorring);
        INDEX_COLOR1 = mContext.getResources().getColor(R.color.client_normal_red);
        INDEX_COLOR2 = Color.parseColor("#808080");
	}

	/**
	 * isPlaying and isBuffering compare this with the service's current item by identity, so the
	 * same instance handed to the player must be passed here.
	 */
	public void setPlayItem(PlayableItem item) {
		mPlayItem = item;
	}

	/**
	 * Rebinds only when the state actually changes, so repeated reports of the same state cost
	 * nothing.
	 */
	public void setDownloadState(int downloadState) {
		if (mDownloadState != downloadState) {
			mDownloadState = downloadState;
			this.notifyDataSetChanged();
		}
	}

	public int getDownloadState() {
		return mDownloadState;
	}

	/**
	 * Stores the progress and, when a ListView is known, updates just the opening row's percent
	 * text and bar without a rebind. For example, curSize 512 and totalSize 1024 set the bar's max
	 * to 1024 and its progress to 512, leaving it half full.
	 */
	public void updateDownloadProgress(int curSize, int totalSize) {
		mCurSize = curSize;
		mTotalSize = totalSize;
		if (null == mListView) {
			this.notifyDataSetChanged();
		} else if (mOpeningItem >= 0) {
			// When no child view comes back, nothing is drawn now; the stored values reach the row
			// on its next bind through showDownloadingLayout.
			View view = RingItemAdapter.getChildViewAt(mOpeningItem, mListView);
			if (null != view) {
				ViewHolder viewHolder = (ViewHolder) view.getTag();
				if (null != viewHolder) {
					viewHolder.mDownloadProgressTV
							.setText(PercentFormatter.formatPercentText(
									mCurSize, mTotalSize));
					viewHolder.mDownloadProgressBar.setMax(totalSize);
					viewHolder.mDownloadProgressBar.setProgress(curSize);
				}
			}
		}
	}

	/**
	 * A null list counts as empty.
	 */
	@Override
	public int getCount() {
		return null == mItems ? 0 : mItems.size();
	}

	/**
	 * Returns the position itself, not the RingResItem; callers needing the item must index their
	 * own list.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches every subview found at inflate time, so a recycled row skips repeated findViewById
	 * calls.
	 */
	private static final class ViewHolder {
		public TextView mIndexView;
		public PlayButton mPlayCtrl;
		public TextView mSingerTV;
		public MultiLineTextView mTitle;
		public View mTitleLayout;
		public View mBLILayout;
		public View mBLIMenuLayout;
		public TextView mSetColorRingLayout;
		public View mDownloadRingLayout;
		public TextView mStoreLayout;
		public View mSetLocalRingLayout;
		public View mEnjoyContainer;
		public TextView mEnjoyCount;
		public ImageView mEnjoyImage;
		// 下载布局
		public View mDownloadLayout;
		public View mDownloadProgressLayout;
		public ImageView mDownloadCtlIV;
		public TextView mDownloadProgressTV;
		public ProgressBar mDownloadProgressBar;
	}

	private ViewHolder initViewHolder(View view) {
		ViewHolder holder = new ViewHolder();
		holder.mTitleLayout = view.findViewById(R.id.ringitem_title_inner_layout);
		holder.mIndexView = (TextView) view.findViewById(R.id.ringitem_index);
		holder.mPlayCtrl = (PlayButton) view.findViewById(R.id.ringitem_play_btn);
		holder.mSingerTV = (TextView) view.findViewById(R.id.ringitem_singer);
		holder.mTitle = (MultiLineTextView) view.findViewById(R.id.ringitem_title);
		holder.mBLILayout = view.findViewById(R.id.work_business_layout);
		holder.mBLIMenuLayout = view.findViewById(R.id.work_menu_layout);
		holder.mSetColorRingLayout = (TextView) view
				.findViewById(R.id.work_set_colorring);
		holder.mDownloadRingLayout = view.findViewById(R.id.work_download_ring);
		holder.mStoreLayout = (TextView) view.findViewById(R.id.work_store_ring);
		holder.mSetLocalRingLayout = view.findViewById(R.id.work_set_localring);
		holder.mEnjoyContainer = view.findViewById(R.id.ringitem_enjoy_image_container);
		holder.mEnjoyCount = (TextView) view.findViewById(R.id.enjoy_count);
		holder.mEnjoyImage = (ImageView) view.findViewById(R.id.enjoy_image);
		holder.mDownloadLayout = view
				.findViewById(R.id.work_download_layout);
		holder.mDownloadProgressLayout = view
				.findViewById(R.id.work_downloadprogress_layout);
		holder.mDownloadCtlIV = (ImageView) view
				.findViewById(R.id.work_download_control);
		holder.mDownloadProgressTV = (TextView) view
				.findViewById(R.id.work_download_progress_text);
		holder.mDownloadProgressBar = (ProgressBar) view
				.findViewById(R.id.work_download_progressdlg_pb);
		return holder;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its holder in the tag, while a fresh row is inflated and gets a new
		// holder.
		View view = convertView;
		ViewHolder viewHolder;
		if (view == null) {
			view = mLayoutInflater.inflate(R.layout.search_ring_list_item, null);
			viewHolder = initViewHolder(view);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// Top and right padding are read before setPadding so only left and bottom are cleared.
		int paddingRight = viewHolder.mTitle.getPaddingRight();
		int paddingTop = viewHolder.mTitle.getPaddingTop();

		QueryRingResListResult.RingResItem resListItem = mItems.get(position);
		// The displayed rank is one-based, so position 0 shows "1" in INDEX_COLOR1, and position 3
		// shows "4" in INDEX_COLOR2.
		viewHolder.mIndexView.setText(String.valueOf(position + 1));
        switch (position) {
            case 0:
            case 1:
            case 2:
                viewHolder.mIndexView.setTextColor(INDEX_COLOR1);
                break;
            default:
                viewHolder.mIndexView.setTextColor(INDEX_COLOR2);
                break;
        }
        // From position 999 the rank has four digits ("1000"), so it drops from 14sp to 12sp to
        // fit.
        if (position >= 999) {
            viewHolder.mIndexView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        } else {
            viewHolder.mIndexView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
		// For a null entry only the rank is refreshed; the rest of a recycled row keeps what it
		// last showed.
		if (null != resListItem) {
			// Listeners are rebound on every bind because a recycled row may now represent a
			// different position.
			setOnClickListeners(viewHolder, view, position, resListItem);
			viewHolder.mTitle.setVisibility(View.VISIBLE);
			viewHolder.mTitle.setPadding(0, paddingTop, paddingRight, 0);
			viewHolder.mPlayCtrl.setVisibility(View.VISIBLE);
			setToSearchTitleMode(viewHolder, false);
			viewHolder.mTitle.setTextWithLines(resListItem.getTitle(),
					initRingIconType(resListItem));

			// Playing shows the stop icon with the service's current position as progress;
			// buffering shows a spinner; anything else shows the start icon.
			if (position == mPlayingIndex && isPlaying(position)) {
				viewHolder.mPlayCtrl.setPlayStatusIcon(R.drawable.btn_play_stop);
				PlayerHelper mPlayerHelper = null;
				int playPosition = PlayerHelper.getPlayerService()
						.getPosition();
				viewHolder.mPlayCtrl.showProgress(playPosition);
			} else if (position == mPlayingIndex && isBuffering(position)) {
				viewHolder.mPlayCtrl.showLoading();
			} else {
				viewHolder.mPlayCtrl.setPlayStatusIcon(R.drawable.btn_play_start);
			}
			viewHolder.mPlayCtrl.setPauseBgImg(R.drawable.btn_play_stop);

			// Collapsed rows also drop their action listeners, so a recycled view cannot act for
			// its old position.
			if (position == mOpeningItem) {
				showBLILayout(viewHolder, resListItem, position);
			} else {
				hideBILLayout(viewHolder, position);
				clearDownloadListener(viewHolder);
			}
			// A blank or "0" DIY count shows the plain label; otherwise the count is formatted
			// into the label.
			if (TextLayoutUtils.isBlank(resListItem.mDiyRingCount)
				|| "0".equals(resListItem.mDiyRingCount)) {
				viewHolder.mSetColorRingLayout.setText(mSetColorRingTip);
			} else {
				viewHolder.mSetColorRingLayout.setText(String.format(
						mSetColorRingCountString,
						CountFormatter.formatCount(resListItem.mDiyRingCount)));
			}

			viewHolder.mSingerTV.setText(formatSinger(resListItem.mSinger,
					resListItem.mRingResDesc));
			String likeCount = CountFormatter
					.formatCount(resListItem.getLikeCount());
			viewHolder.mEnjoyCount.setText(likeCount);
			Drawable drawable;
			// One like flag drives both the enjoy image and the store button's top drawable,
			// keeping the two in step.
			if (resListItem.isLike()) {
				viewHolder.mEnjoyImage.setImageResource(R.drawable.like_true);
				drawable = mContext.getResources().getDrawable(
						R.drawable.btn_setwork_store_true);
			} else {
				viewHolder.mEnjoyImage.setImageResource(R.drawable.like_false);
				drawable = mContext.getResources().getDrawable(
						R.drawable.btn_setwork_store_false);
			}
			viewHolder.mStoreLayout.setCompoundDrawablesWithIntrinsicBounds(null, drawable,
					null, null);
		}
		return view;
	}

	/**
	 * Indices outside the list are ignored. A blank count starts at "0", and an unparsable one
	 * falls back to 0 before the increment. For example, "41" becomes "42" and "" becomes "1".
	 */
	public void addPlayCount(int playingIndex) {
		if (playingIndex >= 0 && playingIndex < mItems.size()) {
			QueryRingResListResult.RingResItem playingItem = mItems
					.get(playingIndex);
			if (null != playingItem) {
				if (TextLayoutUtils.isBlank(playingItem.mPlayCount)) {
					playingItem.mPlayCount = "0";
				}
				playingItem.mPlayCount = String.valueOf(NumberParser
						.parseIntOrDefault(playingItem.mPlayCount, 0) + 1);
				this.notifyDataSetChanged();
			}
		}
	}

	public int getOpenIndex() {
		return mOpeningItem;
	}

	public int getPlayingIndex() {
		return mPlayingIndex;
	}

	/**
	 * True only when the row is the playing index, the service exists, its state is PLAYING, and
	 * its current item is the same instance as mPlayItem.
	 */
	private boolean isPlaying(int postion) {
		if (mPlayingIndex == postion) {
			PlayerService plyService = MyApplication.getInstance()
					.getPlayerService();
			if (null != plyService) {
				PlayState state = plyService.getState();
				PlayableItem curPlayItem = plyService.getCurrentItem();
				return (null != state && state == PlayState.PLAYING && curPlayItem == mPlayItem) ? true
						: false;
			}
		}
		return false;
	}

	/**
	 * Local items never count as buffering; otherwise PREPARE or OPENING on the same instance as
	 * mPlayItem counts.
	 */
	private boolean isBuffering(int postion) {
		if (mPlayingIndex == postion) {
			PlayerService plyService = MyApplication.getInstance()
					.getPlayerService();
			if (null != plyService) {
				PlayableItem curPlayItem = plyService.getCurrentItem();
				if (curPlayItem instanceof LocalPlayableItem) {
					return false;
				}
				PlayState state = plyService.getState();
				return (null != state && (state == PlayState.PREPARE || state == PlayState.OPENING) && curPlayItem == mPlayItem) ? true
						: false;
			}
		}
		return false;
	}

	private void setOnClickListeners(ViewHolder viewHolder, View view,
			final int postion, final QueryRingResListResult.RingResItem resListItem) {
		// An empty handler makes the row root clickable with no action of its own.
		view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View arg0) {
            }
        });
		// Each listener is kept in a tag and updated through setInfo, so one instance serves a row
		// view across all its rebinds.
		OnClickRingItemListener ringitemListener = (OnClickRingItemListener) viewHolder.mTitleLayout
				.getTag();
		if (null == ringitemListener) {
			ringitemListener = new OnClickRingItemListener(postion, resListItem);
			viewHolder.mTitleLayout.setTag(ringitemListener);
		} else {
			ringitemListener.setInfo(postion, resListItem);
		}
		viewHolder.mTitleLayout.setOnClickListener(ringitemListener);
		// Uses a keyed tag because the enjoy container's plain tag is left free.
		OnClickStoreListener likeListener = (OnClickStoreListener) viewHolder.mEnjoyContainer
				.getTag(R.id.adapter_clike_listener_tag);
		if (null == likeListener) {
			likeListener = new OnClickStoreListener(postion, resListItem);
			viewHolder.mEnjoyContainer.setOnClickListener(likeListener);
			viewHolder.mEnjoyContainer.setTag(R.id.adapter_clike_listener_tag,
					likeListener);
		} else {
			likeListener.setInfo(postion, resListItem);
			viewHolder.mEnjoyContainer.setOnClickListener(likeListener);
		}
		OnClickPlayListener playListener = (OnClickPlayListener) viewHolder.mPlayCtrl
				.getTag();
		if (null == playListener) {
			playListener = new OnClickPlayListener(postion, resListItem);
			viewHolder.mPlayCtrl.setTag(playListener);
		} else {
			playListener.setInfo(postion, resListItem);
		}
		viewHolder.mPlayCtrl.setOnClickListener(playListener);

		// The action buttons are wired only for the opening row, and only when a listener exists;
		// every other row has them cleared.
		if (mOpeningItem >= 0 && postion == mOpeningItem && postion >= 0
				&& null != mListener) {
			if (isShowCRLayout(resListItem)) {
				viewHolder.mSetColorRingLayout
						.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View arg0) {
                                mListener.onClickSetColorRing(postion,
                                        resListItem);
                            }
                        });
				viewHolder.mSetColorRingLayout.setVisibility(View.GONE);
			} else {
				viewHolder.mSetColorRingLayout.setVisibility(View.GONE);
			}

			// The same callback serves both buttons; true asks for a ring to be set from the
			// download, false comes from the local-ring button.
			viewHolder.mDownloadRingLayout
					.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View arg0) {
                            mListener.onClickDownload(postion, resListItem, true);
                        }
                    });
			viewHolder.mSetLocalRingLayout
					.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View arg0) {
                            mListener.onClickDownload(postion, resListItem, false);
                        }
                    });

			// The store button reports onClickLike, the same callback the enjoy container uses.
			OnClickStoreListener storeListener = (OnClickStoreListener) viewHolder.mStoreLayout
					.getTag(R.id.adapter_clike_listener_tag);
			if (null == storeListener) {
				storeListener = new OnClickStoreListener(postion, resListItem);
				viewHolder.mStoreLayout.setOnClickListener(storeListener);
				viewHolder.mStoreLayout.setTag(R.id.adapter_clike_listener_tag,
						storeListener);
			} else {
				storeListener.setInfo(postion, resListItem);
				viewHolder.mStoreLayout.setOnClickListener(storeListener);
			}

			viewHolder.mDownloadCtlIV
					.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View arg0) {
                            mListener.onClickDownloadCtrl(postion, resListItem);
                        }
                    });
		} else {
			clearDownloadListener(viewHolder);
		}
	}

	/**
	 * Joins singer and description with " · ". For example, "A" and "B" give "A · B", a blank
	 * singer with "B" gives " · B", and a blank description returns the singer or "".
	 */
	private String formatSinger(String singer, String desc) {
		if (TextLayoutUtils.isBlank(singer)) {
			singer = "";
		}
		if (!TextLayoutUtils.isBlank(desc)) {
			return String.format("%1$s · %2$s", singer, desc);
		}
		return singer;
	}

	/**
	 * On ICS and later, only the row matching mHasOpenIndex animates its collapse, and clearing
	 * the index keeps later binds from animating again. Other rows, and older SDKs, just hide the
	 * area. The play button is then swapped back for the rank, overriding the setting made earlier
	 * in getView.
	 */
	private void hideBILLayout(ViewHolder viewHolder, int position) {
		if (RingItemAdapter.getSdkVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (position == mHasOpenIndex) {
				CollapseAnimation collapseAnim = new CollapseAnimation(
						viewHolder.mBLILayout, 250);
				viewHolder.mBLILayout.startAnimation(collapseAnim);
				mHasOpenIndex = -1;
			} else {
				viewHolder.mBLILayout.setVisibility(View.GONE);
			}
		} else {
			viewHolder.mBLILayout.setVisibility(View.GONE);
		}
		showOrHidePlayBtn(viewHolder, true);
	}

	/**
	 * Called only for the opening row; mDownloadState chooses which panel fills the expanded area.
	 */
	private void showBLILayout(ViewHolder viewHolder,
			final QueryRingResListResult.RingResItem resListItem,
			final int position) {

		switch (mDownloadState) {
		case 0:
			showSelectLayout(viewHolder, resListItem, position);
			break;
		case 1:
			showDownloadingLayout(viewHolder, resListItem, position);
			break;
		case 2:
			showPauseDownloadLayout(viewHolder, resListItem, position);
			break;
		default:
			break;
		}
	}

	/**
	 * Removes every action listener so a collapsed or recycled row cannot fire callbacks for a
	 * stale position.
	 */
	private void clearDownloadListener(ViewHolder viewHolder) {
		viewHolder.mBLIMenuLayout.setOnClickListener(null);
		viewHolder.mSetColorRingLayout.setOnClickListener(null);
		viewHolder.mDownloadRingLayout.setOnClickListener(null);
		viewHolder.mSetLocalRingLayout.setOnClickListener(null);
		viewHolder.mStoreLayout.setOnClickListener(null);
		viewHolder.mDownloadProgressLayout.setOnClickListener(null);
		viewHolder.mDownloadCtlIV.setOnClickListener(null);
		viewHolder.mDownloadProgressTV.setOnClickListener(null);
	}

	/**
	 * Expands the area with MarginAnimation on ICS and later; older SDKs zero the bottom margin
	 * directly. It then shows the play button in place of the rank and shows the menu with both
	 * download panels hidden.
	 */
	private void showSelectLayout(ViewHolder viewHolder,
			QueryRingResListResult.RingResItem resListItem, int postion) {
		if (RingItemAdapter.getSdkVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			MarginAnimation marginAnim = new MarginAnimation(
					viewHolder.mBLILayout, 250);
			viewHolder.mBLILayout.startAnimation(marginAnim);
		} else {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewHolder.mBLILayout
					.getLayoutParams();
			lp.bottomMargin = 0;
		}
		showOrHidePlayBtn(viewHolder, false);
		viewHolder.mBLILayout.setVisibility(View.VISIBLE);
		viewHolder.mBLIMenuLayout.setVisibility(View.VISIBLE);
		viewHolder.mDownloadLayout.setVisibility(View.GONE);
		viewHolder.mDownloadProgressLayout.setVisibility(View.GONE);
		// Shows a tip anchored on the set-colorring button while this row is the opening one.
		if (isCurrentOpenning(postion) && null != resListItem) {
			TipHelper.showTipOnLayout(mContext,
					viewHolder.mSetColorRingLayout,
					viewHolder.mSetColorRingLayout, true);
		}

	}

	/**
	 * True only for the opening row; mOpeningItem is read at call time.
	 */
	private boolean isCurrentOpenning(final int postion) {
		if (postion == mOpeningItem) {
			return true;
		}
		return false;
	}

	/**
	 * The menu gives way to the progress panel, which is filled from the last stored progress. The
	 * pause icon marks the control as the way to pause.
	 */
	private void showDownloadingLayout(ViewHolder viewHolder,
			QueryRingResListResult.RingResItem resListItem, int postion) {
		viewHolder.mBLILayout.setVisibility(View.VISIBLE);
		viewHolder.mBLIMenuLayout.setVisibility(View.GONE);
		viewHolder.mDownloadLayout.setVisibility(View.VISIBLE);
		viewHolder.mDownloadProgressLayout.setVisibility(View.VISIBLE);
		viewHolder.mDownloadProgressTV.setText(PercentFormatter
				.formatPercentText(mCurSize, mTotalSize));
		viewHolder.mDownloadProgressBar.setMax(mTotalSize);
		viewHolder.mDownloadProgressBar.setProgress(mCurSize);
		viewHolder.mDownloadCtlIV
				.setImageResource(R.drawable.btn_download_control_pause);
	}

	/**
	 * Same panels as downloading, but with the start icon; the percent text and bar are left as
	 * last drawn.
	 */
	private void showPauseDownloadLayout(ViewHolder viewHolder,
			QueryRingResListResult.RingResItem resListItem, int postion) {
		viewHolder.mBLILayout.setVisibility(View.VISIBLE);
		viewHolder.mBLIMenuLayout.setVisibility(View.GONE);
		viewHolder.mDownloadLayout.setVisibility(View.VISIBLE);
		viewHolder.mDownloadProgressLayout.setVisibility(View.VISIBLE);
		viewHolder.mDownloadCtlIV
				.setImageResource(R.drawable.btn_download_control_start);
	}

	/**
	 * @param mode
	 *            true: 显示标题，隐藏播放按钮<br/>
	 *            false: 显示标题和播放按钮
	 * */
	private void setToSearchTitleMode(ViewHolder viewHolder, boolean mode) {
		if (mode) {
			viewHolder.mTitleLayout.setVisibility(View.VISIBLE);
			viewHolder.mTitle.setVisibility(View.VISIBLE);
			viewHolder.mPlayCtrl.setVisibility(View.GONE);
		} else {
			viewHolder.mTitleLayout.setVisibility(View.VISIBLE);
			viewHolder.mTitle.setVisibility(View.VISIBLE);
			viewHolder.mPlayCtrl.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Every callback receives the adapter position and the bound RingResItem.
	 */
	public interface OnSearchRingClickListener {
		public void onClickRingItem(int postion, RingResItem item);

		public void onClickPlay(int postion, RingResItem item);

		public void onClickOpen(int postion, RingResItem item);

		public void onClickSetColorRing(int postion, RingResItem item);

		public void onClickDownload(int postion, RingResItem item,
				boolean setAsRing);

		public void onClickDownloadCtrl(int position, RingResItem item);

		public void onClickLike(int postion, RingResItem item);

		public void onClickShare(int postion, RingResItem item);

		public void onClickDetail(int postion, RingResItem item);
	}

	/**
	 * When null, every click listener here silently does nothing.
	 */
	OnSearchRingClickListener mListener;

	/**
	 * Playing a row also opens it. If the opening row changes, the old one is kept for the
	 * collapse animation and the download state resets to 0 without a separate rebind. For
	 * example, with row 2 open, setPlayingIndex(5) gives mHasOpenIndex 2, mOpeningItem 5 and state
	 * 0.
	 */
	public void setPlayingIndex(int index) {
		mPlayingIndex = index;
		if (mOpeningItem != index) {
			mHasOpenIndex = mOpeningItem;
			mOpeningItem = index;
			mDownloadState = 0;
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Changes only the playing row; the opening row and download state stay as they are.
	 */
	public void setStopPlayIndex(int index) {
		mPlayingIndex = index;
		this.notifyDataSetChanged();
	}

	/**
	 * Unlike setPlayingIndex, this keeps mDownloadState, and it records the previous open row even
	 * when the index is unchanged.
	 */
	public void setOpenIndex(int index) {
		mHasOpenIndex = mOpeningItem;
		mOpeningItem = index;
		this.notifyDataSetChanged();
	}

	/**
	 * Keeps a mutable position and item so one listener can be retargeted with setInfo when its
	 * row view is reused.
	 */
	private abstract class BaseListener implements View.OnClickListener {
		protected int mPostion;
		protected QueryRingResListResult.RingResItem mResItem;

		public BaseListener(int position,
				QueryRingResListResult.RingResItem item) {
			mPostion = position;
			mResItem = item;
		}

		public void setInfo(int position,
				QueryRingResListResult.RingResItem item) {
			mPostion = position;
			mResItem = item;
		}
	}

	/**
	 * Handles a tap on the title area; negative positions are ignored.
	 */
	private class OnClickRingItemListener extends BaseListener {
		public OnClickRingItemListener(int position,
				QueryRingResListResult.RingResItem item) {
			super(position, item);
		}

		@Override
		public void onClick(View v) {
			if (mPostion >= 0 && null != mListener) {
				// If this row is already open and nothing is playing, only onClickOpen fires;
				// otherwise onClickOpen fires before onClickPlay.
				if (mOpeningItem != -1 && !PlayerHelper.isPlaying()
						&& mOpeningItem == mPostion) {
					mListener.onClickOpen(mPostion, mResItem);
				} else {
					mListener.onClickOpen(mPostion, mResItem);
					mListener.onClickPlay(mPostion, mResItem);
				}
			}
		}
	}

	/**
	 * Forwards taps on the play button without checking the position.
	 */
	private class OnClickPlayListener extends BaseListener {
		public OnClickPlayListener(int position,
				QueryRingResListResult.RingResItem item) {
			super(position, item);
		}

		@Override
		public void onClick(View v) {
			if (null != mListener) {
				mListener.onClickPlay(mPostion, mResItem);
			}
		}
	}

	/**
	 * Serves both the enjoy container and the store button, and reports each tap as a like.
	 */
	private class OnClickStoreListener extends BaseListener {
		public OnClickStoreListener(int position,
				QueryRingResListResult.RingResItem item) {
			super(position, item);
		}

		@Override
		public void onClick(View v) {
			if (null != mListener) {
				mListener.onClickLike(mPostion, mResItem);
			}
		}
	}

	/**
	 * 暂时没有用
	 * */
	private class OnClickCommentListener extends BaseListener {
		/**
		 * Forwards taps to onClickDetail.
		 */
		public OnClickCommentListener(int position,
				QueryRingResListResult.RingResItem item) {
			super(position, item);
		}

		@Override
		public void onClick(View v) {
			if (null != mListener) {
				mListener.onClickDetail(mPostion, mResItem);
			}
		}
	}

	/**
	 * The rank and the play button share one slot: true shows the rank and false shows the play
	 * button.
	 */
	private void showOrHidePlayBtn(ViewHolder viewHolder, boolean hide) {
		if (hide) {
			viewHolder.mPlayCtrl.setVisibility(View.GONE);
			viewHolder.mIndexView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.mPlayCtrl.setVisibility(View.VISIBLE);
			viewHolder.mIndexView.setVisibility(View.GONE);
		}
	}

	/**
	 * 1 marks a cool ring and takes precedence; 2 marks a ring that can be set as a colorring; 0
	 * means neither. The result goes to setTextWithLines.
	 */
	private int initRingIconType(QueryRingResListResult.RingResItem resItem) {
		int resType = 0;
		if (resItem.isCoolRingRes()) {
			resType = 1;
		} else if (isShowCRLayout(resItem)) {
			resType = 2;
		}
		return resType;
	}

	/**
	 * The operator stays 0 when there is no config or the user is not logged in; a null item
	 * always gives false.
	 */
	private boolean isShowCRLayout(QueryRingResListResult.RingResItem resItem) {
		final ConfigInfo configInfo = AppConfigManager.getInstance()
				.getConfigInfo();
		int operator = 0;
		if (null != configInfo && configInfo.isLogin()) {
			operator = configInfo.getOperator();
		}
		return (null != resItem && resItem.isCanSetColorRing(operator));
	}
}
