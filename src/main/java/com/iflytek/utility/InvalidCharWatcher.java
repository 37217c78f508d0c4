/*
 * Keeps an EditText free of disallowed characters. After every change it filters the whole text,
 * and if anything was removed, it writes back the result and moves the cursor to the end.
 */
package com.iflytek.utility;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 限制输入过滤特殊字符
 *
 */
public class InvalidCharWatcher implements TextWatcher {
	
	private String invalidCharRegex = "[^[\\u4E00-\\u9FA5][\\uF900-\\uFA2D][a-zA-Z0-9].-]";//除汉字，字符以外的其它字符都过滤
	private String backslashRegex = "\\\\";//不能输入反斜杠
	private EditText editText;
	
	/**
	 * Only the EditText is kept; the context and id are not used.
	 */
	public InvalidCharWatcher(Context activity , EditText input, int id) {
		this.editText = input;
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String old = editText.getText().toString();
		String news = filterText(old);
		if (!old.equals(news)) {
			// setText fires onTextChanged again, but the filtered text passes unchanged, so the
			// recursion stops after one extra call.
			editText.setText(news);
			editText.setSelection(news.length());
		}
	}
	
	public String filterText(String s){
		Pattern pattern = Pattern.compile(invalidCharRegex);
		Matcher matcher = pattern.matcher(s);
		// Each pass also trims, so leading and trailing whitespace is removed along with the
		// matched characters.
		String newString = matcher.replaceAll("").trim();
		
		pattern = Pattern.compile(backslashRegex);
		matcher = pattern.matcher(newString);
		newString = matcher.replaceAll("").trim();
		
		return newString;
	}

}
