/*
 * A vertical LinearLayout that shows a string as one inflated TextView per line. setData stores
 * the text, the item layout and the spacing converted from dp to px, then posts this Runnable to
 * the view. run therefore executes later on the UI thread, replaces every child and requests
 * layout. Orientation is always vertical, whatever value is passed to setOrientation.
 */
package com.iflytek.control;

import android.content.Context;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.utility.DimenUtils;

public class TextViewGroup extends LinearLayout implements Runnable {

	private LayoutInflater inflater;

	private String text;
	private int layoutResId;

	private int itemSpacing = 0;

	private boolean autoLink = false;
	private int autoLinkMask = Linkify.ALL;

	public TextViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
	}

	public TextViewGroup(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public void setOrientation(int orientation) {
		// Ignores the argument, so the lines always stack vertically.
		super.setOrientation(VERTICAL);
	}

	public void setData(String text, int layoutResId, float itemSpacing) {
		this.text = text;
		this.layoutResId = layoutResId;
		this.itemSpacing = DimenUtils.dpToPx(itemSpacing, this.getContext());
		post(this);
	}

	@Override
	public void run() {
		removeAllViews();
		if(null==text){
			return;
		}
		// split drops trailing empty strings, so trailing newlines add no views, while an empty
		// text yields a single empty TextView.
		String[] tmp = text.split("\n");
		if (tmp == null) {
			return;
		}
		TextView tv;
		LayoutParams lp;
		boolean first = true;

		for (String q : tmp) {
			// Each line after the first gets itemSpacing added to its top margin; for example, 8
			// px of spacing on fresh params gives a top margin of 8. Those lines fall back to
			// FILL_PARENT width and WRAP_CONTENT height when the inflated view has no LinearLayout
			// params, whereas the first line is then added with default params.
			if (!first) {
				tv = (TextView) inflater.inflate(layoutResId, null);
				if (autoLink) {
					tv.setAutoLinkMask(autoLinkMask);
				}
				ViewGroup.LayoutParams tmpQ = tv.getLayoutParams();
				if (tmpQ == null || !(tmpQ instanceof LayoutParams)) {
					tmpQ = null;
				}
				lp = (LayoutParams) tmpQ;
				
				if (lp == null) {
					lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				}
				lp.topMargin += itemSpacing;
			} else {
				tv = (TextView) inflater.inflate(layoutResId, null);
				if (autoLink) {
					tv.setAutoLinkMask(autoLinkMask);
				}
				ViewGroup.LayoutParams tmpQ = tv.getLayoutParams();
				if (tmpQ == null || !(tmpQ instanceof LayoutParams)) {
					tmpQ = null;
				}
				lp = (LayoutParams) tmpQ;
				first = false;
			}
			tv.setText(q);
			if (lp == null) {
				addView(tv);
			} else {
				addView(tv, lp);
			}

		}

		this.requestLayout();

	}

}
