package com.iflytek.utility;

import android.app.PendingIntent;
import android.content.Context;
import android.telephony.SmsManager;

import java.util.List;

/**
 * 短信发送工具类
 * 
 */
public class SmsSender {

	/**
	 * 发送短信
	 * 
	 * @param context
	 * @param sentItent
	 *            SMS请求发送处理后的intent，可以筛选发送状态
	 * @param content
	 *            发送内容
	 * @param toNbr
	 *            目标号码
	 * @return true成功
	 */
	public static final boolean sendSms(Context context,
			PendingIntent sentItent, String content, String toNbr) {
		// Any null argument returns false without sending.
		if (context == null || null == content || null == toNbr) {
			return false;
		}
		SmsManager sms = SmsManager.getDefault();
		try {
			// 拆分
			if (content.length() > 70) {
				List<String> msgs = sms.divideMessage(content);
				for (String mgs : msgs) {
					sms.sendTextMessage(toNbr, null, mgs, sentItent, null);
				}
			} else {
				sms.sendTextMessage(toNbr, null, content, sentItent, null);
			}
			return true;
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return false;
	}

}
