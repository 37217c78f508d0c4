/*
 * Binds a list of downloaded AudioInfo items to card-style rows, each with a play button and an
 * expandable menu (set as ring, delete). Two indexes drive the rows: mPlayingItem and
 * mOpeningItem. setPlayingIndex also moves the open menu to the playing row, setOpenIndex moves
 * only the menu, and both call notifyDataSetChanged so that getView redraws every visible row.
 * Clicks go to OnDownloadRingClickListener by position, and getView rebinds the listeners on each
 * call because recycled rows may carry another position.
 */
package com.iflytek.ui.viewentity;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.control.PlayButton;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayerService;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.PlayerHelper;
import com.iflytek.utility.AudioInfo;
import com.iflytek.voiceshow22.R;

import java.util.List;

/**
 * 用户下载列表适配器
 * 
 */
public class UserDownloadListAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private List<AudioInfo> mItems;
	private Context mContext;
	
	/**正在播放item***/
	private int mPlayingItem = -1;
	/**正在打开菜单的item**/
	private int mOpeningItem = -1;
	/**
	 * 5dp converted to pixels in the constructor; open rows set their bottom padding to 0 so the
	 * menu joins the card.
	 */
	private int mBottomPadding = 0;
	
	OnDownloadRingClickListener mListener;
	public UserDownloadListAdapter(Context context, List<AudioInfo> items, OnDownloadRingClickListener listener)
	{
		this.mLayoutInflater = LayoutInflater.from(context);
		this.mItems = items;
		this.mContext = context;
		this.mListener = listener;
		mBottomPadding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 5, mContext.getResources().getDisplayMetrics());
	}

	@Override
	public int getCount()
	{
		// A null list counts as empty, but getItem and getView still index mItems directly.
		return (null == mItems) ? 0 : mItems.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	private ViewHolder initViewHolder(View view)
	{
		ViewHolder holder = new ViewHolder();
		holder.mSepLine = view.findViewById(R.id.sep_line);
		holder.mTitleLayout = view.findViewById(R.id.ringitem_title_layout);
		holder.mPlayCtrl = (PlayButton) view.findViewById(R.id.ringitem_play_btn);
		holder.mSingerTV = (TextView) view.findViewById(R.id.ringitem_singer);
		holder.mTitle = (TextView) view.findViewById(R.id.ringitem_title);
		holder.mBLIArrow = view.findViewById(R.id.ringitem_bli_arrow);
		holder.mBLILayout = view.findViewById(R.id.work_business_layout);
		holder.mBLIMenuLayout = view.findViewById(R.id.work_menu_layout);
		holder.mSettingLayout = view.findViewById(R.id.work_set_setting);
		holder.mDeleteLayout = view.findViewById(R.id.work_delete);
		
		return holder;
		
		
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{	
		ViewHolder holder = null;
		// Rows are reused: a new view gets a fresh ViewHolder as its tag, and a recycled one reads
		// it back.
		if(convertView == null)
		{
			convertView = mLayoutInflater.inflate(R.layout.my_download_item_layout, null);
			holder = initViewHolder(convertView);
			convertView.setTag(holder);
		}
		else
		{
			 holder = (ViewHolder) convertView.getTag();
		}
		///设置View所对应的数据		
		
		final AudioInfo info = mItems.get(position);
		//设置事件侦听
		setOnClickListeners(holder, convertView, position);
		
		holder.mTitle.setText(info.getTitle());
		holder.mSingerTV.setText(info.mSinger);
		
		// Shows progress only on the playing row while the service state is PLAYING; a paused
		// playing row shows the start icon.
		if(position == mPlayingItem && isPlaying(position))
		{
			int pos = PlayerHelper.getPlayerService(null).getPosition();
			holder.mPlayCtrl.showProgress(pos);
		}
		else{
			holder.mPlayCtrl.setPlayStatusIcon(R.drawable.btn_play_start);
		}
		holder.mPlayCtrl.setPauseBgImg(R.drawable.btn_play_stop);
		//设置边距
		int leftPad = convertView.getPaddingLeft();
		int topPad = convertView.getPaddingTop();
		int bottomPad = convertView.getPaddingBottom();
		int rightPad = convertView.getPaddingRight();
		// The open row loses its bottom padding and separator and shows its menu; every other row
		// gets them back, because a recycled view may have been an open row.
		if(position == mOpeningItem)
		{
			bottomPad = 0;
			holder.mSepLine.setVisibility(View.GONE);
			showBLILayout(holder);
		}
		else
		{	
			bottomPad = mBottomPadding;
			holder.mSepLine.setVisibility(View.VISIBLE);
			hideBILLayout(holder);
			// Runs after setOnClickListeners, so on closed rows the setting listener set moments
			// before is removed again; the delete listener stays.
			clearDownloadListener(holder);
		}
		
		//设置背景
		if(getCount() == 1)
		{
			convertView.setBackgroundResource(R.drawable.bg_card_default);
			holder.mSepLine.setVisibility(View.GONE);
		}
		else if(getCount() > 1)
		{
			if(position == 0)
			{
			  convertView.setBackgroundResource(R.drawable.bg_card_top);
			}
			else if(position == getCount() - 1)
			{
				convertView.setBackgroundResource(R.drawable.bg_card_bottom);
				holder.mSepLine.setVisibility(View.GONE);
			}
			else
			{
				convertView.setBackgroundResource(R.drawable.bg_card_middle);  
			}
		}		
		// Padding is reapplied on every bind, since the left, top and right values come from the
		// view itself and only the bottom changes.
		convertView.setPadding(leftPad, topPad, rightPad, bottomPad);
		
		return convertView;
	}
	
	public int getOpenIndex()
	{
		return mOpeningItem;
	}
	
	public int getPlayingIndex()
	{
		return mPlayingItem;
	}
	
	/**
	 * 判断是否正在播放
	 */
	private boolean isPlaying(int pos)
	{
		boolean isPlaying = false;
		// True only when pos is the playing index and the player service exists and reports
		// PLAYING.
		if(mPlayingItem == pos)
		{
			PlayerService service = MyApplication.getInstance().getPlayerService();
			if(null != service)
			{
				PlayState state = service.getState();
				if(null != state && state == PlayState.PLAYING)
				{
					isPlaying = true;
				}
			}
		}
		return isPlaying;	
	}
	
	private void setOnClickListeners(ViewHolder holder, View root, final int position)
	{ 
		// The empty listener makes the row background clickable, so taps outside the title and
		// play button are consumed with no callback.
		root.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
			}
		});
		
		holder.mTitleLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(null != mListener)
				{
					mListener.onClickRingItem(position);
				}
			}			
		});
				
		holder.mPlayCtrl.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(null != mListener)
				{
					mListener.onClickPlay(position);
				}
				
			}
		});
		// With no listener, the menu entries get no new listeners and clearDownloadListener
		// removes the setting and menu ones.
		if(mListener != null)
		{
			holder.mSettingLayout.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					mListener.onClickSetLocalRing(position);
				}
			});
			holder.mDeleteLayout.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					mListener.onClickDelete(position);
				}
			});
		}else{
			clearDownloadListener(holder);
		}
	}

	
	private void hideBILLayout(ViewHolder holder)
	{
	
		holder.mBLILayout.setVisibility(View.GONE);
		holder.mBLIArrow.setVisibility(View.GONE);
	}
	
	private void showBLILayout(ViewHolder holder)
	{
		holder.mBLILayout.setVisibility(View.VISIBLE);
		holder.mBLIArrow.setVisibility(View.VISIBLE);
		holder.mBLIMenuLayout.setVisibility(View.VISIBLE);
		
	}
	
	private void clearDownloadListener(ViewHolder holder)
	{
		holder.mBLIMenuLayout.setOnClickListener(null);
		holder.mSettingLayout.setOnClickListener(null);
	}

	
	/**设置正在播放item**/
	public void setPlayingIndex(int itemIdx)
	{
		// Also moves the open menu to the playing row, so starting playback always opens that
		// row's menu.
		this.mPlayingItem = itemIdx;
		if(mOpeningItem != mPlayingItem)
		{
			mOpeningItem = mPlayingItem;
		}
		this.notifyDataSetChanged();
		
	}
	
	/**菜单打开**/
	public void setOpenIndex(int itemIdx)
	{
		// Only the menu row changes; the playing index stays as it was.
		this.mOpeningItem = itemIdx;
		this.notifyDataSetChanged();
	}

	private class ViewHolder
	{
		public View mSepLine;
		
		public View mTitleLayout;
		
		/**播放按钮**/
		public PlayButton mPlayCtrl;
		
		/**标题**/
		public TextView mTitle;
		
		/**歌手**/
		public TextView mSingerTV;
		
		/**业务菜单箭头**/
		public View mBLIArrow;
		
		/*** 业务菜单***/
		public View mBLILayout;
		
		public View mBLIMenuLayout;
		
		
		public View mSettingLayout;
		public View mDeleteLayout;
	}
	
	public interface OnDownloadRingClickListener{
		public void onClickRingItem(int position);
		public void onClickPlay(int position);
		public void onClickSetLocalRing(int position);
		public void onClickDelete(int position);
		public void onClickOpen(int position);
	}
}
