/*
 * Watches incoming SMS through SmsInboxWatcher and, while detection is enabled, pulls a
 * verification code out of messages from numbers listed in the app config and hands it to a
 * CodeListener. enableDetection arms detection together with a one-hour Timer whose ExpiryTask
 * posts back to handler; disableDetection stops it and forgets the last code. One shared instance
 * lives in instance until destroy clears it.
 */
package com.iflytek.ui.helper;

import android.app.Activity;
import android.os.Handler;

import com.iflytek.ui.AppConfigManager;
import com.iflytek.utility.SmsInboxWatcher;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SmsCodeReader implements SmsInboxWatcher.SmsFilter {

	public static SmsCodeReader instance = null;

	/**
	 * 取得实例
	 * 
	 * @return
	 */
	public static SmsCodeReader getInstance() {
		if (instance == null) {
			instance = new SmsCodeReader();
		}

		return instance;
	}

	public void destroy() {
		disableDetection();
		if (reader != null) {
			reader.unregisterObserver();
		}

		// Clearing the static makes the next getInstance call build a fresh reader.
		instance = null;
	}

	/**
	 * 检测回调
	 */
	public interface CodeListener {
		/**
		 * @param code
		 *            校验码
		 */
		public void onCodeExtracted(String code);
	}

	private CodeListener listener;
	private String lastCode = null;

	public void setListener(CodeListener listener) {
		this.listener = listener;
		// A code found before the listener was set is replayed to it at once.
		if (lastCode != null && this.listener != null) {
			this.listener.onCodeExtracted(lastCode);
		}
	}

	private SmsInboxWatcher reader;

	private boolean enabled = false;

	private Timer timeoutTimer = null;
	private TimerTask timeoutTask = null;
	
	/**
	 * Bound to the looper of the thread that creates this object, where ExpiryTask's posts run;
	 * that thread must have a looper.
	 */
	Handler handler = new Handler();

	public void startSmsWatch(Activity act) {
		// The observer is registered only once; later calls keep the first activity's
		// registration.
		if (reader == null) {
			reader = new SmsInboxWatcher();
			reader.setCallback(this);
			reader.registerObserver(act);
		}
	}

	/**
	 * 启动校验码自动检测
	 */
	public void enableDetection() {
		disableDetection();

		enabled = true;

		// 超时启动规避检测
		timeoutTimer = new Timer();
		timeoutTask = new ExpiryTask(this);
		// 60 * 60 * 1000 is 3,600,000 ms, one hour.
		timeoutTimer.schedule(timeoutTask, 60 * 60 * 1000);
	}

	/**
	 * 关闭检测
	 */
	public void disableDetection() {
		enabled = false;
		lastCode = null;

		if (timeoutTimer != null) {
			timeoutTimer.cancel();
			timeoutTimer = null;
		}
	}

	/**
	 * 检测是否加入过滤
	 */
	@Override
	public boolean isFiltered(String content, String phoneNumber) {
		if (!enabled) {
			return false;
		}

		try {
			if (AppConfigManager.getInstance().isReady()) {
				List<String> phoneList = AppConfigManager.getInstance()
						.getConfigInfo().getSMSDownNoList();
				if (phoneList == null || phoneList.size() <= 0) {
					return false;
				}

				// A leading +86 is stripped so the number can equal a configured entry; the
				// comparison is exact.
				if (phoneNumber.startsWith("+86")) {
					phoneNumber = phoneNumber.substring(3);
				}

				boolean match = false;
				int size = phoneList.size();
				for (int i = 0; i < size; i++) {
					if (phoneNumber.equals(phoneList.get(i))) {
						match = true;
						break;
					}
				}

				if (match) {
					lastCode = extractVerifyCode(content);
					if (listener != null) {
						// The listener hears every match, even when no code was found.
						listener.onCodeExtracted(lastCode);
					}

					// True only for a non-blank code, so messages without one are not treated as
					// filtered.
					return lastCode != null && lastCode.trim().length() > 0;
				}
			}

		} catch (Throwable e) {
			// Any failure reads as not filtered.
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * 提取短信中的校验码(优先取6位数字)
	 */
	public static String extractVerifyCode(String body) {
		if (body == null) {
			return null;
		}

		String string = new String(body);

		// Example: body code 123456, valid 5 min becomes a string whose tokens are empty, 123456
		// and 5, so 123456 is returned.
		String verify = string.replaceAll("[^0-9]+", " ");

		String codes[] = verify.split(" ");
		for (int i = 0; i < codes.length; i++) {
			if (codes[i].length() == 6) {
				return codes[i];
			}
		}

		// Without a six-digit token, the whole digit string is returned with its spaces kept: code
		// 1234 gives a space followed by 1234.
		return verify;
	}

}
