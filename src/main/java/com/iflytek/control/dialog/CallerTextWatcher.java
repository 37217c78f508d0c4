package com.iflytek.control.dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 手机号码输入框内容改变的监听器：有内容时显示清空按钮，内容清空后隐藏它
 * 
 * @category com.iflytek.control.dialog
 */
class CallerTextWatcher implements TextWatcher {

	private final View clearButton;

	CallerTextWatcher(CallerInputDialog dialog) {
		this.clearButton = dialog.clearNumButton;
	}

	CallerTextWatcher(PhoneLoginDialog dialog) {
		this.clearButton = dialog.clearButton;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
	}
}
