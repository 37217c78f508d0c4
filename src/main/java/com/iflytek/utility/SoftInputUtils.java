package com.iflytek.utility;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Timer;

public class SoftInputUtils {

	/**
	 * 打开软键盘,延迟800毫秒执行打开
	 * 
	 * @param mContextEt
	 */
	public static void showKeyboardDelayed(final Context mContextEt) {
		// Each call makes its own Timer. The task cancels it after the single run.
		final Timer timer = new Timer();
		timer.schedule(new ShowKeyboardTask(mContextEt, timer), 800);
	}

	/**
	 * Returns whether the input method actually hid.
	 */
	public static boolean hideKeyboard(EditText editText) {
		InputMethodManager imm = (InputMethodManager) editText.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		return imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

}
