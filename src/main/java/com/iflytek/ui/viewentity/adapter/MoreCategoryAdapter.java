package com.iflytek.ui.viewentity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.http.protocol.querycategory.QueryCategoryResult;
import com.iflytek.utility.DimenUtils;

import java.util.List;

/**
 * "更多"分类弹窗的格子：前4个分类在标签栏上，这里列出第5个起的分类，当前分类高亮。
 */
public class MoreCategoryAdapter extends BaseAdapter {

	/** 标签栏上的分类数，弹窗第一格是列表中的这一项 */
	private static final int FIRST = 4;

	private final Context mContext;
	private final List<QueryCategoryResult.CategoryItem> mList;
	private final QueryCategoryResult.CategoryItem mSelected;

	public MoreCategoryAdapter(Context context, List<QueryCategoryResult.CategoryItem> list,
			QueryCategoryResult.CategoryItem selected) {
		mContext = context;
		mList = list;
		mSelected = selected;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : Math.max(0, mList.size() - FIRST);
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position + FIRST);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) convertView;
		if (view == null) {
			view = new TextView(mContext);
			int pad = DimenUtils.dpToPx(10, mContext);
			view.setPadding(pad, pad, pad, pad);
			view.setGravity(Gravity.CENTER);
			view.setSingleLine(true);
		}
		QueryCategoryResult.CategoryItem item = mList.get(position + FIRST);
		view.setText(item.mTitle);
		view.setTextColor(item == mSelected ? Color.parseColor("#e5364a") : Color.parseColor("#333333"));
		return view;
	}
}
