package com.iflytek.utility;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.iflytek.ui.MyApplication;

import java.util.Calendar;

/**
 * Content observer that mutes the notification and ring streams while the no-disturb period is
 * active, then restores them after two seconds.
 */
public class SmsDisturbObserver extends ContentObserver {
	public final static Uri SMS_URI = Uri.parse("content://sms/");
	public final static Uri SMS_CONTENT_URI = Uri.parse("content://sms");

	private Context context;
	private AudioManager audioManager ;

	public SmsDisturbObserver(Handler handler,Context context) {
		super(handler);
		this.context = context;
	}

    
	private int savedNotificationVolume;
	private int savedRingVolume;
	private RingerRestoreHandler handler = new RingerRestoreHandler();
	// -1 表示未保存铃声模式
	private int savedRingerMode = -1;
	@Override  
    public void onChange(boolean selfChange) {  
        super.onChange(selfChange);  
        try {
        	PhoneNoDisturb disturb = MyApplication.getInstance().getNoDisturb();
        	if(disturb != null && disturb.mWorking && isInDisturbPeriod(disturb)){
        		if(audioManager == null){
            		audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
            	}
        		int notificationVolume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        		int ringVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
        		int currentRingerMode = audioManager.getRingerMode();
        		// Volumes and mode are saved and muted only when the ringer is normal and at least
        		// one stream is audible. Once silent, later changes fail this check, so the saved
        		// values are never overwritten with zeros.
        		if(currentRingerMode != AudioManager.RINGER_MODE_VIBRATE && currentRingerMode != AudioManager.RINGER_MODE_SILENT && (notificationVolume != 0 || ringVolume != 0)){
        			savedNotificationVolume = notificationVolume;
		    		savedRingerMode = currentRingerMode;
		    		savedRingVolume = ringVolume;
		    		audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);	
		    		audioManager.setStreamVolume(AudioManager.STREAM_RING, 0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		    		audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		    		
		    		// Any pending restore is dropped so that only one restore is queued at a time.
		    		handler.removeCallbacksAndMessages(null);
		    		// The value 100 must match the case in RingerRestoreHandler. The delay is 2000
		    		// ms.
		    		handler.sendEmptyMessageDelayed(100, 2000);
        		}
        		
        	}	
		} catch (Exception e) {
			e.printStackTrace();
		}
        
    }
	
    /**
     * Builds today's start and end from the hour and minute fields. If start < end, now must be
     * within [start, end]. Otherwise the window crosses midnight: for 22:00–07:00, 23:00 and 06:00
     * are inside and 12:00 is not. Equal start and end, or an invalid setting, gives false.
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
			 
			 // Seconds and milliseconds stay zero because the same calendar is reused.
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
     * The no-argument Handler binds to the Looper of the thread that builds this observer.
     */
    private final class RingerRestoreHandler extends Handler {
    	
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				DebugLog.error("SmsRestore", "回复短信音");
				if(audioManager == null){
					audioManager = (AudioManager) MyApplication.getInstance().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
				}
				// The ringer mode is restored before the volumes. The value -1 marks that no mode
				// is saved.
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
