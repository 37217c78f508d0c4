package com.iflytek.ui.viewentity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * WebView失去焦点时收起软键盘。
 */
class WebViewFocusListener implements View.OnFocusChangeListener {
	final WebViewEntity entity;

	WebViewFocusListener(WebViewEntity entity) {
		this.entity = entity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		}
	}
}
