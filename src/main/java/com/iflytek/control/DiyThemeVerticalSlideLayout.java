package com.iflytek.control;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;

/**
 * 主题页用的两层拖动布局，拖动规则由 DiyThemeVerticalSlideDragCallback 给出。
 */
public class DiyThemeVerticalSlideLayout extends VerticalSlideLayout {
	public DiyThemeVerticalSlideLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	ViewDragHelper.Callback createCallback() {
		return new DiyThemeVerticalSlideDragCallback(this);
	}
}
