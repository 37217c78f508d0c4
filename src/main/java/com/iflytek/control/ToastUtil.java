/*
 * Builds toasts from the toast layout, anchored to the top of the screen and stretched
 * horizontally, shifted down by the shared static yOffset. The two overloads differ only in taking
 * the text as a string or a resource id. Callers must show the returned toast.
 */
package com.iflytek.control;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.voiceshow22.R;

/**
 * 自定义Toast工具类
 * 
 */
public class ToastUtil {

	// 距离顶部的偏移量
	private static int yOffset = -1;
	/**
	 * Applied to the text view only when positive; it is private and no method here assigns it, so
	 * it stays -1 and the width is left to the layout.
	 */
	private static int toastWidth = -1;

	/**
	 * Affects toasts built after the call; until it is set, yOffset is -1.
	 */
	public static final void setYOffset(int offset) {
		yOffset = offset;
	}

	public static final Toast makeToast(Context context, String text,
			int duration) {
		Toast toast = new Toast(context);
		// 获取LayoutInflater对象
		LayoutInflater inflater = LayoutInflater.from(context);

		// 由layout文件toast.xml文件创建一个View对象
		View layout = inflater.inflate(R.layout.toast, null);

		TextView tv = (TextView) layout.findViewById(R.id.toast_text);
		if (toastWidth > 0)
			tv.setWidth(toastWidth);
		tv.setText(text);

		toast.setView(layout);
		toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, yOffset);
		toast.setDuration(duration);
		return toast;
	}

	public static final Toast makeToast(Context context, int textId,
			int duration) {
		Toast toast = new Toast(context);
		// 获取LayoutInflater对象
		LayoutInflater inflater = LayoutInflater.from(context);

		// 由layout文件toast.xml文件创建一个View对象
		View layout = inflater.inflate(R.layout.toast, null);

		TextView tv = (TextView) layout.findViewById(R.id.toast_text);
		if (toastWidth > 0)
			tv.setWidth(toastWidth);
		tv.setText(textId);

		toast.setView(layout);
		toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, yOffset);
		toast.setDuration(duration);
		return toast;
	}
}
