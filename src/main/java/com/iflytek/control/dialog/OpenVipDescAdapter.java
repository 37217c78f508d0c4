/*
 * Supplies list rows describing VIP benefits, where each row is an icon, a title and a subtitle
 * picked by position from parallel resource arrays. The row count is the length of titleResIds.
 * Views are recycled through a ViewHolder kept in each view's tag. Row 0 builds its texts by
 * appending inline image spans between strings. Row 1 puts the configured colour ring name into
 * format strings. The last row gets extra bottom padding.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.ui.AppConfigManager;
import com.iflytek.ui.helper.HtmlImageHelper;
import com.iflytek.utility.DimenUtils;
import com.iflytek.utility.TextLayoutUtils;
import com.iflytek.voiceshow22.R;

public class OpenVipDescAdapter extends BaseAdapter {
	private Context context;

	/**
	 * The three arrays are indexed together by position, so they must keep the same length;
	 * getCount reads only this one.
	 */
	private int[] titleResIds = { R.string.open_kuyin_vip_desc00,
			R.string.open_kuyin_vip_desc1 };
	private int[] subTitleResIds = { R.string.open_kuyin_vip_sub_desc0,
			R.string.open_kuyin_vip_sub_desc1 };
	private int[] iconResIds = { R.drawable.open_vip_0, R.drawable.open_vip_1 };

	/**
	 * Converted once from 16, 12 and 30 dp in the constructor.
	 */
	private int verticalPadding;
	private int horizontalPadding;
	private int bottomPadding;

	public OpenVipDescAdapter(Context context) {
		this.context = context;
		verticalPadding = DimenUtils.dpToPx(16.0F, context);
		horizontalPadding = DimenUtils.dpToPx(12.0F, context);
		bottomPadding = DimenUtils.dpToPx(30.0F, context);
	}

	@Override
	public int getCount() {
		return titleResIds.length;
	}

	@Override
	public Object getItem(int position) {
		// Rows carry no data object; getView builds everything from the position alone.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row caches its child views in the tag; recycled rows reuse them instead of
		// searching again.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.open_kuyin_vip_desc_list_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.img);
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.subTitleView = (TextView) convertView
					.findViewById(R.id.sub_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (position == 0) {
			holder.subTitleView.setVisibility(View.VISIBLE);
			// Clearing first matters because a recycled view still holds the previous row's text,
			// and the appends below would add to it.
			holder.subTitleView.setText("");
			holder.subTitleView.append("带");
			holder.subTitleView.append(HtmlImageHelper.getInstance()
					.getImageSpanned(context, R.drawable.ring_colorring, 22,
							14));
			holder.subTitleView.append(context
					.getString(subTitleResIds[position]));
		} else if (position == 1) {
			holder.subTitleView.setVisibility(View.VISIBLE);
			holder.subTitleView.setText(String.format(context
					.getString(subTitleResIds[position]),
					AppConfigManager.getInstance().getConfigInfo()
							.getColoringStr(context)));
		} else {
			String subTitle = context.getString(subTitleResIds[position]);
			if (TextLayoutUtils.isBlank(subTitle)) {
				holder.subTitleView.setVisibility(View.GONE);
			} else {
				holder.subTitleView.setVisibility(View.VISIBLE);
				holder.subTitleView.setText(subTitle);
			}
		}

		holder.icon.setImageResource(iconResIds[position]);

		if (position == 0) {
			// Cleared for the same reason as the subtitle, before the appended pieces.
			holder.titleView.setText("");
			holder.titleView.append(context
					.getString(R.string.open_kuyin_vip_desc00));
			holder.titleView.append(HtmlImageHelper.getInstance()
					.getSmallKuyinSpanned(context));
			holder.titleView.append(context
					.getString(R.string.open_kuyin_vip_desc01));
		} else if (position == 1) {
			holder.titleView.setText(String.format(context
					.getString(titleResIds[position]),
					AppConfigManager.getInstance().getConfigInfo()
							.getColoringStr(context)));
		} else {
			holder.titleView.setText(titleResIds[position]);
		}

		convertView.getLayoutParams();
		// With two rows, position 1 gets 30 dp at the bottom and position 0 gets 0; all rows get
		// 16 dp on top and 12 dp on each side.
		if (position == getCount() - 1) {
			convertView.setPadding(horizontalPadding, verticalPadding,
					horizontalPadding, bottomPadding);
		} else {
			convertView.setPadding(horizontalPadding, verticalPadding,
					horizontalPadding, 0);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView icon;
		TextView titleView;
		TextView subTitleView;
	}
}
