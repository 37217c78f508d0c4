package com.iflytek.utility;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

import com.iflytek.ui.MyApplication;

import java.util.Calendar;

/**
 * Broadcast variant of the same logic: it mutes on an incoming message during the no-disturb
 * period.
 */
public class SmsDisturbReceiver extends BroadcastReceiver {
    private AudioManager audioManager ;  
    private int savedNotificationVolume;
    private int savedRingVolume;
    /**
     * Shared by the scheduling call and the restore case, so the two cannot drift apart.
     */
    private final int restoreWhat = 100;
	private	ReceiverRestoreHandler handler = new ReceiverRestoreHandler();
	// -1 表示未保存铃声模式
	private int savedRingerMode = -1;
	
    @Override  
    public void onReceive(Context context, Intent intent) {
    	
    	PhoneNoDisturb disturb = MyApplication.getInstance().getNoDisturb();
    	if(disturb != null && disturb.mWorking && isInDisturbPeriod(disturb)){
    		DebugLog.error("NoDisturb", "【勿扰模式】收到短息广播 ");
    		if(audioManager == null){
        		audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        	}
    		int notificationVolume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
    		int ringVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
    		int currentRingerMode = audioManager.getRingerMode();
    		// Saves and mutes only from normal mode with an audible stream. Once silent, repeated
    		// broadcasts leave the saved values untouched.
    		if(currentRingerMode != AudioManager.RINGER_MODE_VIBRATE && currentRingerMode != AudioManager.RINGER_MODE_SILENT && (notificationVolume != 0 || ringVolume != 0)){
    			savedNotificationVolume = notificationVolume;
	    		savedRingerMode = currentRingerMode;
	    		savedRingVolume = ringVolume;
	    		audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);	
	    		audioManager.setStreamVolume(AudioManager.STREAM_RING, 0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
	    		audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
	    		
	    		// Drops any pending restore before queuing the new one two seconds out.
	    		handler.removeCallbacksAndMessages(null);
	    		handler.sendEmptyMessageDelayed(restoreWhat, 2000);
    		}
    		
    	}else{
    		DebugLog.error("NoDisturb", "收到了短信广播，不管了");
    	}
        
	}
    
    /**
     * Overnight windows such as 22:00–07:00 match both 23:00 and 06:00. Equal start and end never
     * match.
     */
    private boolean isInDisturbPeriod(PhoneNoDisturb pnd) {
		boolean result = false;
		if (pnd == null || !pnd.isValid()) {
			result = false;
		} else {
			 Calendar calendar  = Calendar.getInstance();
			 calendar.set(Calendar.HOUR_OF_DAY, pnd.mStartHour);
			 calendar.set(Calendar.MINUTE, pnd.mStartMinute);
			 calendar.set(Calendar.SECOND, 0);
			 calendar.set(Calendar.MILLISECOND, 0);
			 long sTime = calendar.getTimeInMillis();
			 
			 calendar.set(Calendar.HOUR_OF_DAY, pnd.mEndHour);
			 calendar.set(Calendar.MINUTE, pnd.mEndMinute);
			 long eTime = calendar.getTimeInMillis();
			 long curMillis = Long.valueOf(System.currentTimeMillis());
		    
			 result = sTime < eTime ? 
			                (curMillis< sTime || curMillis > eTime ? false : true)
			                :
			                (sTime <= eTime || (curMillis < sTime && curMillis > eTime ) ? false : true) ;
			 	 
		}
		return result;
	}

    
    
    /**
     * The handler keeps a reference to this receiver until the delayed restore message runs.
     */
    @SuppressLint("HandlerLeak")
	private class ReceiverRestoreHandler extends Handler {
    	
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case restoreWhat:
				DebugLog.error("SmsRestore", "回复短信音");
				if(audioManager == null){
					audioManager = (AudioManager) MyApplication.getInstance().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
				}
				// The mode is restored first, then -1 marks that nothing is saved, then the
				// volumes are restored.
				audioManager.setRingerMode(savedRingerMode);
				savedRingerMode = -1;
				audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, savedNotificationVolume, AudioManager.FLAG_ALLOW_RINGER_MODES);
				audioManager.setStreamVolume(AudioManager.STREAM_RING, savedRingVolume, AudioManager.FLAG_ALLOW_RINGER_MODES);
				break;

			default:
				break;
			}

		}

	}
}
