/*
 * Shows each ContactInfo as a row with its name and its phone numbers joined by " / ", and lets a
 * fast-scroll index jump to a letter section. Row views are inflated once and reused through a
 * ViewHolder kept in the view's tag. A section jump uses the letter-to-row map when one is set;
 * otherwise it scans the list for the first pinyin initial that matches. replaceData swaps the
 * list and refreshes it, while replaceMap only swaps the map.
 */
package com.iflytek.ui.viewentity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.PinyinUtil;
import com.iflytek.voiceshow22.R;

import java.util.List;
import java.util.Map;

public class SetRingSpecialAdapter extends BaseAdapter implements SectionIndexer {

    private LayoutInflater mInflater;
    private List<ContactInfo> mInfos = null;
    private Map<String, Integer> mPosMap;
    private Context mContext;


    public SetRingSpecialAdapter(Context context, List<ContactInfo> mInfos,
	    Map<String, Integer> map) {
	mContext = context;
	mInflater = LayoutInflater.from(mContext);
	this.mInfos = mInfos;
	this.mPosMap = map;
    }

    @Override
    public int getCount() {
	// A null list counts as zero rows, so the list stays empty until replaceData supplies data.
	return mInfos == null ? 0 : mInfos.size();
    }

    @Override
    public Object getItem(int position) {
	// Returns the position itself, not the ContactInfo; callers get the contact through
	// getMyListData.
	return position;
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

    public List<ContactInfo> getMyListData() {
	return mInfos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

	ViewHolder holder;

	// Only new rows inflate and look up their views; recycled rows read back the holder that
	// setTag stored.
	if(convertView == null) {
	    convertView = mInflater.inflate(R.layout.setring_specialitem_layout, null);
	    holder = new ViewHolder();
	    holder.mNameTv = (TextView)convertView.findViewById(R.id.contact_name);
	    holder.mNumTv = (TextView)convertView.findViewById(R.id.contact_num);
	    convertView.setTag(holder);
	} else {
	    holder = (ViewHolder)convertView.getTag();
	}
	ContactInfo data = mInfos.get(position);

	// A null entry skips both setters, so a recycled row keeps its previous text.
	if(data != null) {
	    if(data.mName != null && !"".equals(data.mName)) {
		holder.mNameTv.setText(data.mName);
		holder.mNameTv.setVisibility(View.VISIBLE);
	    } else {
		// A null or empty name hides the name view, so only the numbers show.
		holder.mNameTv.setVisibility(View.GONE);
	    }
	    holder.mNumTv.setText(formatPhoneNumber(data.getUserNumbers()));
	}
	return convertView;
    }

    private String formatPhoneNumber(List<String> nums) {
	String result = "";
	if(nums != null && !nums.isEmpty()) {
	    StringBuilder builder = new StringBuilder();
	    int count = nums.size();
	    // The separator goes only between entries: ["123","456"] gives "123 / 456", and a single
	    // number gets none.
	    for(int i = 0;i < count;i ++) {
		builder.append(nums.get(i));
		if(i < count - 1)
		    builder.append(" / ");
	    }
	    result = builder.toString();
	}
	
	return result;
    }

    private static final class ViewHolder {
	public TextView mNameTv, mNumTv;
    }

    public void replaceData(List<ContactInfo> data) {
	mInfos = data;
	notifyDataSetChanged();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
	// 35 is '#', the section for names that do not start with a letter
	if(mPosMap != null) {
	    String key;
	    if(sectionIndex == 35) {
		key = "#";
	    } else {
		// Other indices are cast to char, so 65 looks up the key "A"; a key not in the map falls
		// through to -1.
		key = String.valueOf((char)sectionIndex);
	    }
	    if(mPosMap.containsKey(key)) {
		return mPosMap.get(key);
	    }
	} else {
	    // Without a map, each name's pinyin index must be non-empty, or substring throws; char and
	    // int are compared by code value.
	    for(int i = 0; i < mInfos.size(); i++) {
		String name = PinyinUtil.toPinyinIndex(mInfos.get(i).mName)
			.substring(0, 1).toUpperCase();
		char firstChar = name.charAt(0);

		if(sectionIndex == 35) {
		    if(!PinyinUtil.isLetter(firstChar)) {
			// For '#', the first name not starting with a letter gives its row.
			return i;
		    }
		} else if(firstChar == sectionIndex) {
		    return i;
		}
	    }

	}

	return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
	return 0;
    }

    public void replaceMap(Map<String, Integer> map) {
	// The new map is used from the next section lookup on; no refresh is triggered.
	mPosMap = map;

    }

    @Override
    public Object[] getSections() {
	return null;
    }
}
