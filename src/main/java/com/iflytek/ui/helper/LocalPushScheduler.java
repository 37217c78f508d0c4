/*
 * Schedules a one-shot AlarmManager broadcast with action start_local_notification and receives it
 * in a PushReceiver that the constructor registers; that receiver posts the notification and
 * schedules the next alarm. startAlarm schedules only when isLocalPushEnabled finds the
 * server-side local push config switched on. The class also stores the last client use time in
 * preferences.
 */
package com.iflytek.ui.helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.util.Log;

import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.ui.MyApplication;

/**
 * 本地推送定时器
 */
public  class LocalPushScheduler {

	Context context;

	public LocalPushScheduler(Context ctx) {
		this.context = ctx;
		alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// Field initializers run before this body, so receiver already holds a PushReceiver here.
		context.registerReceiver(receiver, new IntentFilter("start_local_notification"));
	}

	/**
	 * 后台计时服务
	 */
	private AlarmManager alarmManager;

	private PendingIntent pendingIntent;

	private BroadcastReceiver receiver = new PushReceiver(this);
 

	/**
	 * 开启广播终端,定时时间为seconds
	 * 
	 * @param seconds
	 */
	public void startAlarmSeconds(int seconds) {
		startAlarm((long) (seconds * 1000));
	}

	/**
	 * 开启广播终端,定时时间为 delay
	 * 
	 * @param delay
	 */
	public void startAlarm(long delay) {
		if(isLocalPushEnabled() == false){
			return ;
		}
		if (alarmManager == null) {
			alarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
		}
		// Cancelling first keeps at most one pending alarm, so repeated calls do not stack alarms.
		cancelAlarm();
		Intent it = new Intent();
		it.setAction("start_local_notification");
		// Request code 0 and the fixed action make every PendingIntent built here match the same
		// alarm.
		this.pendingIntent = PendingIntent
				.getBroadcast(context, 0, it, 0);
		// RTC_WAKEUP fires at wall-clock now plus delay and wakes the device if it is asleep.
		alarmManager.set(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + delay, pendingIntent);
		Log.e("", "localpush startAlarm = " + delay);
		
	}

	/**
	 * 取消广播终端
	 */
	public void cancelAlarm() {
		if (alarmManager == null) {
			alarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
		}
		// Without a stored PendingIntent an equal one is built, so an alarm set earlier with the
		// same action and request code can still be cancelled.
		if (pendingIntent == null) {
			Intent it = new Intent();
			it.setAction("start_local_notification");
			this.pendingIntent = PendingIntent
					.getBroadcast(context, 0, it, 0);
		}
		
		alarmManager.cancel(this.pendingIntent);
		pendingIntent = null;
		
		
	}
	
	/**
	 * 如果本地推送服务开启
	 * @return
	 */
	public boolean isLocalPushEnabled(){
		QueryConfigsResult result = MyApplication.getInstance().getConfigsResult();
		if (result != null) {
			// Enabled only when a config result exists, its alarm switch is on and its interval is
			// positive.
			if (result.mLocalPushConfig != null && result.mLocalPushConfig.isalarm) {
				if(result.mLocalPushConfig.interval > 0){
					return true;
				}
				else{
					return false;
				}
			}
			else{
				return false;
			}
		} else {
			return false;
		}
	}
	
	public long getLastUseTime(){
		SharedPreferences pref = context.getSharedPreferences(
				"use_client_param.file", Context.MODE_PRIVATE);
		// Returns 0 when no use time has ever been saved.
		return pref.getLong("use_client_latest_time", 0);
	}
	
	public void saveLastUseTime(){
		SharedPreferences pref = context.getSharedPreferences(
				"use_client_param.file", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();	
		edit.putLong("use_client_latest_time", System.currentTimeMillis());
		edit.commit();
	}

}
