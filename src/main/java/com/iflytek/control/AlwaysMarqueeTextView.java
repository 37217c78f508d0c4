package com.iflytek.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯文本：isFocused() 返回 setFocus 设定的值（默认 true），使文字不获焦点也一直滚动。
 */
public class AlwaysMarqueeTextView extends TextView {
	private boolean focus = true;

	public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFocus(boolean focus) {
		this.focus = focus;
		invalidate();
	}

	@Override
	public boolean isFocused() {
		return focus;
	}
}
