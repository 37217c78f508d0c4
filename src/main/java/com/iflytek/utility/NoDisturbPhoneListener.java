package com.iflytek.utility;

import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.iflytek.player.PlayerService;
import com.iflytek.ui.MyApplication;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 免打扰功能，控制手机的静音状态。
 * 
 * Implement a PhoneStateListener to switch the phone audio mode to silent during 
 * receiving an incoming call and double check the incoming number is in a silent white list. 
 * And also double check the call mode if the mode is repeatable call which with the duration 
 * limit of 3 minutes. Currently only deal with calling event.
 * 
 *
 */
public class NoDisturbPhoneListener extends PhoneStateListener {
	
	private PhoneNoDisturb noDisturb;
	
	private AudioManager audioManager;
	
	private String lastNumber = "0";
	
	private int savedRingerMode = 2; //AudioManager.RINGER_MODE_NORMAL
	
	private int lastCallState = TelephonyManager.CALL_STATE_IDLE;
	
	// For repeatable calls, record the recent incoming calls to check
	private LinkedHashMap<String, Long> recentNumbers = new LinkedHashMap<String, Long>(50);
	
	private Long lastChangeTime;
	
	/*
	 * true while the ringer was switched to silent by this listener, so that the
	 * saved ringer mode is restored when the call ends or is answered.
	*/
    private boolean silencedByUs = false;
	
    public NoDisturbPhoneListener(AudioManager audioManager) {
		super();
		this.audioManager = audioManager;
	}

	public void setNoDisturb(PhoneNoDisturb noDisturb) {
		this.noDisturb = noDisturb;
	}

	/**
	 * Called when the state of the device's call changes.
	 * @param callState State.  This is one of {@link TelephonyManager#CALL_STATE_IDLE},
	 * {@link TelephonyManager#CALL_STATE_OFFHOOK},
	 * {@link TelephonyManager#CALL_STATE_RINGING}. 
	 * @param incomingNumber Incoming phone number.  
	 */
	@Override
	public void onCallStateChanged( int callState, String incomingNumber ) { 
		if ((callState != lastCallState)) {
			lastCallState = callState;
			this.lastNumber = incomingNumber;
			lastChangeTime = System.currentTimeMillis();

			if (noDisturb != null && noDisturb.mWorking) {
				handleCallState(callState, incomingNumber);
			}

			PlayerService playerService = MyApplication.getInstance().getPlayerService();
			if (playerService != null) {
				switch (callState) {
				case TelephonyManager.CALL_STATE_OFFHOOK:  // 接电话
				case TelephonyManager.CALL_STATE_RINGING:  // 响铃
					playerService.suspendPlayback();
					break;
				case TelephonyManager.CALL_STATE_IDLE:     // 挂机
					playerService.resumePlayback();
					break;
				}
			}
			super.onCallStateChanged(callState, incomingNumber);
		}
	}
	
	private void handleCallState(final int callState, final String incomingNumber) {
		switch (callState) {
		case TelephonyManager.CALL_STATE_IDLE:
			if (silencedByUs) {
				silencedByUs = false;
				audioManager.setRingerMode(savedRingerMode);
			}
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			if (silencedByUs) {
				silencedByUs = false;
				audioManager.setRingerMode(savedRingerMode);
			}
			break;
		case TelephonyManager.CALL_STATE_RINGING:
			// Check whether in the quiet hours
			if (isInQuietHours() && shouldSuppress(incomingNumber) ) {
				String log = (noDisturb.mWhiteMap != null ? noDisturb.mWhiteMap.get(lastNumber) : null) + "|" + lastNumber;
				savedRingerMode = audioManager.getRingerMode();
				if (savedRingerMode == AudioManager.RINGER_MODE_SILENT) {
					silencedByUs = false;
					return;
				}

				silencedByUs = true;
				audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			}
			break;
		}
	}
	

	/**
	 * 当前的来电时间是否在免打扰静音设定的时间内
	 * 
	 * @return whether in the quiet hours
	 */
	private boolean isInQuietHours() {
		if (noDisturb == null || !noDisturb.isValid()) {
			return false;
		}

		Calendar calendarTmp = Calendar.getInstance();
		calendarTmp.set(Calendar.HOUR_OF_DAY, noDisturb.mStartHour);
		calendarTmp.set(Calendar.MINUTE, noDisturb.mStartMinute);
		calendarTmp.set(Calendar.SECOND, 0);
		calendarTmp.set(Calendar.MILLISECOND, 0);
		long startTime = calendarTmp.getTimeInMillis();
		calendarTmp.set(Calendar.HOUR_OF_DAY, noDisturb.mEndHour);
		calendarTmp.set(Calendar.MINUTE, noDisturb.mEndMinute);
		long endTime = calendarTmp.getTimeInMillis();
		if (startTime < endTime) {
			if (lastChangeTime < startTime || lastChangeTime > endTime) {
				return false;
			}
		} else if (startTime > endTime) {
			if (lastChangeTime < startTime && lastChangeTime > endTime) {
				return false;
			}
		} else {
			// 开始时间与结束时间相同时不算免打扰时段
			return false;
		}

		return true;
	}
	
	/**
	 * If the incoming call should be muted
	 * 
	 * @param incomingNumber
	 * @return whether should be muted.
	 */
	private boolean shouldSuppress(String incomingNumber) {
		if (noDisturb == null) {
			return false;
		}
		
		// check white list mode
		if (noDisturb.mWhiteMap != null && noDisturb.mWhiteMap.size() > 0) {
			if (noDisturb.mWhiteMap.containsKey(incomingNumber)) {
				return false;
			} else {
				if (noDisturb.mRepeatEnable && checkRepeatCall()) {
					// a repeated call is let through, don't mute it.
					return false;
				} else {
					// otherwise mute the incoming call.
					return true;
				}
			}
		} else {
			if (noDisturb.mRepeatEnable && checkRepeatCall()) {
				return false;
			}
			return true;
		}
	}
	
	/**
	 * 判断来电重复多次来电。
	 * @return whether the Incoming phone call is repeat call
	 */
	private boolean checkRepeatCall() {
		boolean isRepeatCall = false;
		if (recentNumbers.containsKey(lastNumber)) {
			Long previousTime = recentNumbers.get(lastNumber);
			
			// Calculate the two calls' interval
			if (previousTime == 0 || lastChangeTime - previousTime <= 3 * 60 * 1000L) { // 3 minutes
				isRepeatCall = true;
			}
			recentNumbers.remove(lastNumber);
		}

		// The list size at most is 50; Remove the earliest entry.
		if (recentNumbers.size() >= 50) {
			String key = recentNumbers.entrySet().iterator().next().getKey();
			recentNumbers.remove(key);
		}
		recentNumbers.put(lastNumber, lastChangeTime);
		return isRepeatCall;
	}


}
