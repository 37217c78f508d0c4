package com.iflytek.ui.viewentity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.iflytek.control.PlayButton;
import com.iflytek.player.PlayState;
import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.ContactInfo;
import com.iflytek.voiceshow22.R;

import java.util.List;
import java.util.Map;

/**
 * 联系人铃声列表：先列出设了专属铃声的联系人，再列出其他联系人(铃声为当前来电铃声)。
 * 每行可试听、设置铃声，专属铃声可重置。索引字母到行号的对应来自charMap。
 */
public class MyContactsAdapter extends BaseAdapter implements SectionIndexer {

	/** 行上的操作，position 为整个列表中的行号 */
	public interface OnContactItemClickListener {
		void onPlayContactRing(int position);

		void onSetContactRing(int position);

		void onResetContactRing(int position);
	}

	private final LayoutInflater mInflater;
	private final List<ContactInfo> mSpecialList;
	private final List<ContactInfo> mNormalList;
	private final OnContactItemClickListener mListener;
	private Map<String, Integer> mCharMap;
	private final AudioInfo mCurRing;
	private int mPlayIndex = -1;
	private PlayState mPlayState = PlayState.UNINIT;

	public MyContactsAdapter(Context context, List<ContactInfo> specialList, List<ContactInfo> normalList,
			OnContactItemClickListener listener, Map<String, Integer> charMap, AudioInfo curRing) {
		mInflater = LayoutInflater.from(context);
		mSpecialList = specialList;
		mNormalList = normalList;
		mListener = listener;
		mCharMap = charMap;
		mCurRing = curRing;
	}

	public void updateCharMap(Map<String, Integer> charMap) {
		mCharMap = charMap;
	}

	/** 更新正在试听的行 */
	public void refreshUI(int position, PlayState state) {
		mPlayIndex = position;
		mPlayState = state;
		notifyDataSetChanged();
	}

	private int specialCount() {
		return mSpecialList == null ? 0 : mSpecialList.size();
	}

	@Override
	public int getCount() {
		return specialCount() + (mNormalList == null ? 0 : mNormalList.size());
	}

	@Override
	public Object getItem(int position) {
		return position < specialCount() ? mSpecialList.get(position) : mNormalList.get(position - specialCount());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.my_contacts_item, null);
		}
		ContactInfo info = (ContactInfo) getItem(position);
		boolean special = position < specialCount();
		((TextView) convertView.findViewById(R.id.contact_name)).setText(info.mName);
		String ring = special ? info.mRingName : (mCurRing == null ? null : mCurRing.mName);
		((TextView) convertView.findViewById(R.id.contact_ring)).setText(ring == null ? "" : ring);
		PlayButton play = (PlayButton) convertView.findViewById(R.id.play_ctrl);
		play.setPlayStatusIcon(position == mPlayIndex && mPlayState == PlayState.PLAYING ? R.drawable.btn_play_stop
				: R.drawable.btn_play_start);
		play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onPlayContactRing(position);
			}
		});
		convertView.findViewById(R.id.contact_set).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onSetContactRing(position);
			}
		});
		View reset = convertView.findViewById(R.id.contact_reset);
		reset.setVisibility(special ? View.VISIBLE : View.GONE);
		reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onResetContactRing(position);
			}
		});
		return convertView;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// 35 是 '#'，其余按字符查，如 65 即 "A"
		String key = sectionIndex == 35 ? "#" : String.valueOf((char) sectionIndex);
		if (mCharMap != null && mCharMap.containsKey(key)) {
			return mCharMap.get(key);
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}
