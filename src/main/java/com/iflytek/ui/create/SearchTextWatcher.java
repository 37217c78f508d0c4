/*
 * Drives the local music search from the text box, and only afterTextChanged acts. Text that
 * TextLayoutUtils.isBlank reports as blank sends message 100004 to the fragment's handler instead
 * of filtering. Any other text shows mClearEditView and runs mLocalMusicFilter with the full text
 * as the key.
 */
package com.iflytek.ui.create;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.iflytek.utility.TextLayoutUtils;

/**
 * 本地音乐搜索输入框文字变化监听类
 * 
 */
class SearchTextWatcher implements TextWatcher {
	/** 持有外部Fragment的引用 */
	final LocalMusicFragment fragment;

	SearchTextWatcher(LocalMusicFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String key = s.toString();
		if (TextLayoutUtils.isBlank(key)) {
			fragment.mHandler.sendEmptyMessage(100004);
		} else {
			fragment.mClearEditView.setVisibility(View.VISIBLE);
			fragment.mLocalMusicFilter.filter(key);
		}
	}
}
