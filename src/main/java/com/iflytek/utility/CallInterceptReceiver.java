/*
 * Pauses and resumes the app's player around calls and, while do-not-disturb is working, silences
 * the ringer for unwanted incoming calls. onReceive acts only when the telephony call state
 * changes, records the number and time, and hands the state to handleCallState, which consults
 * isInQuietTime and shouldMute. The saved ringer mode, the muted flag and the recent-caller map
 * are instance fields, so restoring the ringer relies on this same instance seeing the later
 * state.
 */
package com.iflytek.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

import com.iflytek.player.PlayerService;
import com.iflytek.ui.MyApplication;

import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CallInterceptReceiver extends BroadcastReceiver {
	private String incomingNumber = "0";
	private AudioManager audioManager;
	private int originalRingerMode = AudioManager.RINGER_MODE_NORMAL;
	private int lastCallState = TelephonyManager.CALL_STATE_IDLE;
	private PhoneNoDisturb noDisturb;
	/**
	 * Insertion-ordered map from number to call start time, capped at 50 by checkRepeatCall; its
	 * first entry is the oldest.
	 */
	private LinkedHashMap<String,Long> recentCallers = new LinkedHashMap<String, Long>(50);
	private Long callStartTime;
	private boolean muted = false;

	@Override
	public void onReceive(Context context, Intent intent) {
	    if (audioManager == null) {
	        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	    }
		noDisturb = MyApplication.getInstance().getNoDisturb();
		
		if(!intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL))
		{
			TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			int callState = tManager.getCallState();
			// Broadcasts repeating the current state are skipped, so each transition is handled
			// once.
			if (callState == lastCallState) {
				return;
			}
			lastCallState = callState;
			incomingNumber = intent.getStringExtra("incoming_number");
			callStartTime = System.currentTimeMillis();
			
			if (noDisturb != null) {
				if (noDisturb.mWorking) {
					handleCallState(callState, incomingNumber);
				}
			}
			
			PlayerService playerService = MyApplication.getInstance().getPlayerService();
			if (playerService != null) {
				// Ringing and off-hook pause playback; returning to idle resumes it.
				switch (callState) {
				case TelephonyManager.CALL_STATE_RINGING:
				case TelephonyManager.CALL_STATE_OFFHOOK:
					playerService.suspendPlayback();
					break;
				case TelephonyManager.CALL_STATE_IDLE:
					playerService.resumePlayback();
					break;
				}
			}
		}
	}

	private void handleCallState(int callState, String incomingNumber) {
	    switch (callState) {
        case TelephonyManager.CALL_STATE_RINGING:
            if (isInQuietTime() && shouldMute(incomingNumber)) {
                String name = noDisturb.mWhiteMap != null ? noDisturb.mWhiteMap.get(this.incomingNumber) : null;
                name = name + "|" + this.incomingNumber;
                // The mode is saved for restoring; if the phone is already silent, muted stays
                // false so the later idle or off-hook state leaves the ringer alone.
                originalRingerMode = audioManager.getRingerMode();
                if (originalRingerMode == AudioManager.RINGER_MODE_SILENT) {
                    muted = false;
                    return;
                }
                muted = true;
                audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			}
            break;
        	
        case TelephonyManager.CALL_STATE_IDLE:
        case TelephonyManager.CALL_STATE_OFFHOOK:
            if(muted)
            {
                muted = false;
                audioManager.setRingerMode(originalRingerMode);
            }
            break;
		}
    }
	
	/**
	 * 是否在免打扰时段内
	 * @return
	 */
	private boolean isInQuietTime() {
		if (noDisturb == null) {
			return false;
		}
		if (!noDisturb.isValid()) {
			return false;
		}
		
		// Both bounds are placed on today's date, so only the time of day matters.
		Calendar c = Calendar.getInstance();
		
		// 按时间判断是否在免打扰时段
		c.set(Calendar.HOUR_OF_DAY, noDisturb.mStartHour);
		c.set(Calendar.MINUTE, noDisturb.mStartMinute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		long from = c.getTimeInMillis();
		c.set(Calendar.HOUR_OF_DAY, noDisturb.mEndHour);
		c.set(Calendar.MINUTE, noDisturb.mEndMinute);
		long to = c.getTimeInMillis();
		boolean inTime = false;
		// With start before end, such as 08:00–12:00, the bounds are inclusive. For a window
		// across midnight such as 22:00–07:00, a 23:00 call is inside, while a 12:00 call is
		// before 22:00 and after 07:00 and is not. Equal bounds match neither branch and give
		// false.
		if (from < to) {
			if (callStartTime < from || callStartTime > to) {
				inTime = false;
			} else {
				inTime = true;
			}
		} else if (from > to) {
			// 跨越零点的时段
			if (callStartTime < from && callStartTime > to) {
				inTime = false;
			} else {
				inTime = true;
			}
		}

		return inTime;
	}

	/**
	 * 是否应该设为静音
	 * @param incomingNumber
	 * @return
	 */
	private boolean shouldMute(String incomingNumber) {
		// Whitelisted numbers are never muted; others are muted unless repeat detection is on and
		// checkRepeatCall finds a recent call.
		boolean mute = true;
		if (noDisturb == null) {
			mute = false;
		} else if (noDisturb.mWhiteMap != null && noDisturb.mWhiteMap.size() > 0) {
			if (noDisturb.mWhiteMap.containsKey(incomingNumber)) { // 白名单中的号码不夺铃
				mute = false;
			} else { // 检查白名单之外的连续呼入
				if (noDisturb.mRepeatEnable) {
					mute = !checkRepeatCall(); // 如果是连续呼入, 则允许铃声响起
				}
			}
		} else { // 无白名单时, 免打扰时段内的电话都夺铃
			if (noDisturb.mRepeatEnable) {
				mute = !checkRepeatCall(); // 如果是连续呼入, 则允许铃声响起
			}
		}
		
		return mute;
	}

	/**
	 * 如果在最近呼叫列表中, 返回<b>true</b>, 否则返回false
	 * @return
	 */
	private boolean checkRepeatCall() {
		boolean repeat = false;
		if (recentCallers.containsKey(incomingNumber)) {
			Long lastTime = recentCallers.get(incomingNumber);
			// A call 150000 ms after the last one from the same number is within 3 * 60 * 1000 =
			// 180000 ms, so it counts as a repeat and may ring.
			if (lastTime == 0 || (callStartTime - lastTime) <= 3 * 60 * 1000) { // 设定最后呼叫时间不记录, 或在3分钟以内
				repeat = true;
			}
			// Removing then re-adding moves the number to the end, keeping oldest-first order.
			recentCallers.remove(incomingNumber); // 先从列表中删除
		}
		if (recentCallers.size() >= 50) { // 最多允许50条记录, 超过时删除首条
			Set<Map.Entry<String,Long>> set = recentCallers.entrySet();
			Iterator<Map.Entry<String,Long>> iter = set.iterator();
			String key = iter.next().getKey();
			recentCallers.remove(key);
		}
		recentCallers.put(incomingNumber, callStartTime); // 添加到末尾
		
		return repeat;
	}

}
