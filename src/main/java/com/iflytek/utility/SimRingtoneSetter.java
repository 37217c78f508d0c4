/*
 * Adds a per-SIM step to the inherited ringtone handling: after the parent's onSetRingtone, a call
 * or SMS ringtone is also applied to each inserted SIM. The SIM API is reached only through
 * reflection on Telephony$SIMInfo. Any exception is logged and skips the remaining SIMs.
 */
package com.iflytek.utility;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class SimRingtoneSetter extends AudioInfoReader {

	private void setSimRingtone(Context context, Uri uri, int type) {
		try {
			final String SIM_INFO_CLASS = "android.provider.Telephony$SIMInfo";

			Class<?> simInfoClass = Class.forName(SIM_INFO_CLASS);
			Method getSimList = simInfoClass.getMethod("getInsertedSIMList", Context.class);
			Method setRingtone = simInfoClass.getMethod("setCallRingTone", Context.class, String.class, long.class);
			Method setSmsRing = simInfoClass.getMethod("setSMSRingTone", Context.class, String.class, long.class);

			// Get list of currently inserted SIMs.
			@SuppressWarnings("unchecked")
			List<Object> simInfoList = (List<Object>) getSimList.invoke(null, context);

			for (Object siminfo : simInfoList) {
				Field mSimIdField = simInfoClass.getField("mSimId");
				// The value is boxed so it can travel through the Object[] and be unboxed to the
				// long parameter by invoke.
				Long simId = mSimIdField.getLong(siminfo);

				Object[] args = new Object[] { context, uri.toString(), simId };

				// 1: 来电铃声, 2: 短信铃声
				switch (type) {
				case 1:
					setRingtone.invoke(siminfo, args);
					break;

				case 2:
					setSmsRing.invoke(siminfo, args);
					break;

				}
			}
		} catch (Exception e) {
			Log.e("RingtoneManagerForBaiduYi", String.valueOf(e.getLocalizedMessage()), e);
		}
	}

	@Override
	protected void onSetRingtone(Context context, String[] fileInfo, Uri uri) {
		super.onSetRingtone(context, fileInfo, uri);

		// Compares fileInfo[0] with the first ringtone or SMS-tone field to pick type 1 or 2; any
		// other kind gets only the parent's handling.
		if (getRingtoneFields()[0].equals(fileInfo[0])) {
			setSimRingtone(context, uri, 1);
		} else if (getSmsToneFields()[0].equals(fileInfo[0])) {
			setSimRingtone(context, uri, 2);
		}
	}

}
