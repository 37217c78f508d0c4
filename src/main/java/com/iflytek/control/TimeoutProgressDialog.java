package com.iflytek.control;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.iflytek.voiceshow22.R;

/**
 * 一个带timeout功能的进度对话框。
 * 
 * timeout 默认值是30秒 。
 */
public class TimeoutProgressDialog extends Dialog {
	public interface OnTimeoutListener {
		void onTimeout(TimeoutProgressDialog dialog, int tag);
	}

	/**
	 * Must equal DialogTimeoutHandler.MSG_TIMEOUT, which is the value it dispatches on.
	 */
	private static final int MSG_TIMEOUT = 0;
	private static final int defaultTimeoutMillis = 30000;

	public static final int getDefaultTimeout() {
		return defaultTimeoutMillis;
	}

	private OnTimeoutListener timeoutListener = null;
	/**
	 * The one-argument constructor passes 0, so by default show() uses the 30000 ms default. A
	 * negative value never times out.
	 */
	private int timeoutMillis = -1;
	private int tag;
	private Handler timeoutHandler = new DialogTimeoutHandler(this);

	public TimeoutProgressDialog(Context context) {
		this(context, 0);
	}

	public TimeoutProgressDialog(Context context, int timeout) {
		super(context);
		timeoutMillis = timeout;
	}

	/**
	 * Sets the timeout in milliseconds. Specify 0 to use the global default
	 * value (defaults to 30 seconds). When the timeout is negative, the dialog
	 * will never timeout. The timeout becomes effective since the next showing.
	 * 
	 * @param millis
	 *            the timeout in milliseconds.
	 */
	public void setTimeoutMillis(int millis) {
		timeoutMillis = millis;
	}

	/**
	 * 重置延迟时间
	 */
	public void restartTimeout(int delay) {
		// Drops any pending timeout and starts a new one of delay milliseconds.
		timeoutHandler.removeMessages(MSG_TIMEOUT);
		timeoutHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, delay);
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public int getTag() {
		return tag;
	}

	public void setTimeoutListener(OnTimeoutListener listener) {
		timeoutListener = listener;
	}

	@Override
	public void show() {
		// A value of 0 is replaced by 30000 once, and stays 30000 after that.
		if (timeoutMillis == 0)
			timeoutMillis = defaultTimeoutMillis;
		if (timeoutMillis > 0) {
			// The timer starts at show(), so a later setTimeoutMillis waits for the next show.
			timeoutHandler
					.sendEmptyMessageDelayed(MSG_TIMEOUT, timeoutMillis);
		}
		super.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// no dialog title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The no-title feature must be requested before setContentView, or the window throws.
		setContentView(R.layout.progress_dialog);
		// Color 0 is fully transparent, so only the inflated layout is visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
	}

	final void notifyTimeout() {
		// With no listener, or when already hidden, a timeout leaves the dialog as it is.
		if (timeoutListener != null && isShowing()) {
			// The dialog is dismissed before the callback, so the listener sees it closed.
			dismiss();
			timeoutListener.onTimeout(this, tag);
		}
	}

	@Override
	public void dismiss() {
		// The pending timeout is removed first, so it cannot fire after a manual dismiss.
		timeoutHandler.removeMessages(MSG_TIMEOUT);
		try {
			super.dismiss();
		} catch (Exception e) {
		}
	}
}
