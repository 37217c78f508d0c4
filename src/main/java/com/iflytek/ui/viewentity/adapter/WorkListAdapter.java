package com.iflytek.ui.viewentity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.control.MultiLineTextView;
import com.iflytek.control.PlayButton;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.CountFormatter;
import com.iflytek.ui.helper.PercentFormatter;
import com.iflytek.utility.TextLayoutUtils;
import com.iflytek.voiceshow22.R;

import java.util.List;

/**
 * 用户作品列表(作品、下载、收藏)。同一时间最多展开一行：按下载状态显示操作菜单或下载进度。
 * 可删除的列表中，菜单的收藏按钮换成删除。-1 表示没有展开、播放或高亮的行。
 */
public class WorkListAdapter extends BaseAdapter {

	/** 行上的操作 */
	public interface ItemListener {
		void onClickPlay(int index, FriendsDymInfo info);

		void onClickOpen(int index, FriendsDymInfo info);

		void onClickLike(int index, FriendsDymInfo info);

		void onClickSetColorRing(int index, FriendsDymInfo info);

		void onClickDownload(int index, FriendsDymInfo info, boolean onlyDownload);

		void onClickDownloadCtrl(int index, FriendsDymInfo info);

		void onClickDelete(int index, FriendsDymInfo info);
	}

	private final Context mContext;
	private final List<FriendsDymInfo> mItems;
	private final ListView mListView;
	private final boolean mShowDelete;
	private final int mEnjoyResId;
	private final boolean mShowNickName;
	private final boolean mIsMe;
	private final ItemListener mListener;
	private int mDownloadState = 0;
	private int mCurSize;
	private int mTotalSize;
	private int mPlayIndex = -1;
	private int mOpenIndex = -1;
	private int mHighlightIndex = -1;
	private PlayableItem mPlayingItem;

	public WorkListAdapter(Context context, List<FriendsDymInfo> items, ListView listView, boolean showDelete,
			int enjoyResId, boolean showNickName, int tabType, boolean isMe, ItemListener listener) {
		mContext = context;
		mItems = items;
		mListView = listView;
		mShowDelete = showDelete;
		mEnjoyResId = enjoyResId;
		mShowNickName = showNickName;
		mIsMe = isMe;
		mListener = listener;
	}

	/** 0 操作菜单，1 下载中，2 暂停下载；状态变化时刷新 */
	public void setDownloadState(int state) {
		if (mDownloadState != state) {
			mDownloadState = state;
			notifyDataSetChanged();
		}
	}

	public int getDownloadState() {
		return mDownloadState;
	}

	/** 更新展开行的下载进度 */
	public void setProgress(int cur, int total) {
		mCurSize = cur;
		mTotalSize = total;
		View view = mOpenIndex >= 0 && mListView != null ? RingItemAdapter.getChildViewAt(mOpenIndex, mListView)
				: null;
		if (view != null && view.getTag() instanceof ViewHolder) {
			bindProgress((ViewHolder) view.getTag());
		} else if (mListView == null) {
			notifyDataSetChanged();
		}
	}

	public int getPlayIndex() {
		return mPlayIndex;
	}

	public void setPlayIndex(int index) {
		mPlayIndex = index;
	}

	public void setPlayingItem(PlayableItem item) {
		mPlayingItem = item;
	}

	public void setOpenIndex(int index) {
		mOpenIndex = index;
		notifyDataSetChanged();
	}

	public void setHighlightIndex(int index) {
		mHighlightIndex = index;
	}

	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		View titleLayout;
		TextView index;
		PlayButton play;
		TextView singer;
		MultiLineTextView title;
		View bliLayout;
		View menuLayout;
		TextView setColorRing;
		View download;
		TextView store;
		View setLocal;
		View enjoyContainer;
		TextView enjoyCount;
		ImageView enjoyImage;
		View downloadLayout;
		View progressLayout;
		ImageView downloadCtrl;
		TextView progressText;
		ProgressBar progressBar;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder h;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.search_ring_list_item, null);
			h = new ViewHolder();
			h.titleLayout = convertView.findViewById(R.id.ringitem_title_inner_layout);
			h.index = (TextView) convertView.findViewById(R.id.ringitem_index);
			h.play = (PlayButton) convertView.findViewById(R.id.ringitem_play_btn);
			h.singer = (TextView) convertView.findViewById(R.id.ringitem_singer);
			h.title = (MultiLineTextView) convertView.findViewById(R.id.ringitem_title);
			h.bliLayout = convertView.findViewById(R.id.work_business_layout);
			h.menuLayout = convertView.findViewById(R.id.work_menu_layout);
			h.setColorRing = (TextView) convertView.findViewById(R.id.work_set_colorring);
			h.download = convertView.findViewById(R.id.work_download_ring);
			h.store = (TextView) convertView.findViewById(R.id.work_store_ring);
			h.setLocal = convertView.findViewById(R.id.work_set_localring);
			h.enjoyContainer = convertView.findViewById(R.id.ringitem_enjoy_image_container);
			h.enjoyCount = (TextView) convertView.findViewById(R.id.enjoy_count);
			h.enjoyImage = (ImageView) convertView.findViewById(R.id.enjoy_image);
			h.downloadLayout = convertView.findViewById(R.id.work_download_layout);
			h.progressLayout = convertView.findViewById(R.id.work_downloadprogress_layout);
			h.downloadCtrl = (ImageView) convertView.findViewById(R.id.work_download_control);
			h.progressText = (TextView) convertView.findViewById(R.id.work_download_progress_text);
			h.progressBar = (ProgressBar) convertView.findViewById(R.id.work_download_progressdlg_pb);
			convertView.setTag(h);
		} else {
			h = (ViewHolder) convertView.getTag();
		}
		final FriendsDymInfo info = mItems.get(position);
		h.index.setText(String.valueOf(position + 1));
		h.title.setTextWithLines(info.getTitle(), 1);
		h.title.setTextColor(position == mHighlightIndex ? Color.RED : Color.BLACK);
		String nick = mShowNickName && info.mAuthor != null ? info.mAuthor.mUserName : null;
		h.singer.setText(TextLayoutUtils.isNotBlank(nick) ? nick : (info.mSinger == null ? "" : info.mSinger));
		h.enjoyCount.setText(CountFormatter.formatCount(info.getEnjoyCount()));
		h.enjoyImage.setImageResource(info.isLike() ? (mEnjoyResId > 0 ? mEnjoyResId : R.drawable.like_true)
				: R.drawable.like_false);
		h.store.setText(mShowDelete ? "删除" : (info.isLike() ? "取消收藏" : "收藏"));

		if (position == mPlayIndex && isPlaying()) {
			h.play.setPlayStatusIcon(R.drawable.btn_play_stop);
		} else {
			h.play.setPlayStatusIcon(R.drawable.btn_play_start);
		}
		h.play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onClickPlay(position, info);
			}
		});
		h.titleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onClickOpen(position, info);
			}
		});
		h.enjoyContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onClickLike(position, info);
			}
		});

		if (position != mOpenIndex) {
			h.bliLayout.setVisibility(View.GONE);
			return convertView;
		}
		h.bliLayout.setVisibility(View.VISIBLE);
		boolean menu = mDownloadState == 0;
		h.menuLayout.setVisibility(menu ? View.VISIBLE : View.GONE);
		h.downloadLayout.setVisibility(menu ? View.GONE : View.VISIBLE);
		h.progressLayout.setVisibility(menu ? View.GONE : View.VISIBLE);
		h.setColorRing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onClickSetColorRing(position, info);
			}
		});
		h.download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onClickDownload(position, info, true);
			}
		});
		h.setLocal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onClickDownload(position, info, false);
			}
		});
		h.store.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mShowDelete) {
					mListener.onClickDelete(position, info);
				} else {
					mListener.onClickLike(position, info);
				}
			}
		});
		h.downloadCtrl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onClickDownloadCtrl(position, info);
			}
		});
		h.downloadCtrl.setImageResource(mDownloadState == 1 ? R.drawable.btn_download_control_pause
				: R.drawable.btn_download_control_start);
		bindProgress(h);
		return convertView;
	}

	private void bindProgress(ViewHolder h) {
		h.progressText.setText(PercentFormatter.formatPercentText(mCurSize, mTotalSize));
		h.progressBar.setMax(mTotalSize);
		h.progressBar.setProgress(mCurSize);
	}

	/** 播放服务正在播放本列表设置的条目 */
	private boolean isPlaying() {
		PlayerService service = MyApplication.getInstance().getPlayerService();
		return service != null && service.getState() == PlayState.PLAYING && service.getCurrentItem() == mPlayingItem;
	}
}
