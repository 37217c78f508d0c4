package com.iflytek.utility;

import java.io.Serializable;
import java.util.Map;

/**
 * No-disturb settings: the quiet period, the numbers that may still ring and whether a repeated
 * call gets through. Cached as it is.
 */
public class PhoneNoDisturb implements Serializable {

	private static final long serialVersionUID = 1L;

	public boolean mWorking;
	public boolean mRepeatEnable;
	public Map<String, String> mWhiteMap;
	public int mStartHour;
	public int mStartMinute;
	public int mEndHour;
	public int mEndMinute;

	public PhoneNoDisturb(Map<String, String> whiteMap, int startHour, int startMinute, int endHour, int endMinute) {
		mWhiteMap = whiteMap;
		mStartHour = startHour;
		mStartMinute = startMinute;
		mEndHour = endHour;
		mEndMinute = endMinute;
	}

	/** True when both times are real clock times. */
	public boolean isValid() {
		return mStartHour >= 0 && mStartHour < 24 && mEndHour >= 0 && mEndHour < 24
				&& mStartMinute >= 0 && mStartMinute < 60 && mEndMinute >= 0 && mEndMinute < 60;
	}
}
