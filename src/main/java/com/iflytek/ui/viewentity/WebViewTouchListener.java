package com.iflytek.ui.viewentity;

import android.view.MotionEvent;
import android.view.View;

/**
 * 按下网页时让WebView取得焦点，网页中的输入框才能弹出键盘。不消费触摸事件。
 */
class WebViewTouchListener implements View.OnTouchListener {
	final WebViewEntity entity;

	WebViewTouchListener(WebViewEntity entity) {
		this.entity = entity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) && !v.hasFocus()) {
			v.requestFocus();
		}
		return false;
	}
}
