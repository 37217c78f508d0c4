/*
 * Shows a coin-reward toast at most once every 30 seconds, placed using the static screenHeight.
 * No toast appears until callers set screenHeight above 0. A null context falls back to the
 * application instance.
 */
package com.iflytek.control;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.ui.MyApplication;
import com.iflytek.utility.DebugLog;
import com.iflytek.utility.DimenUtils;
import com.iflytek.voiceshow22.R;

public class RewardToast {
	public static int screenHeight = 0;
	private static long lastToastTime = -1;
	
	public static final void showRewardToast(Context context, int money){
		long current = System.currentTimeMillis();
		// lastToastTime starts at -1, so the first call always passes. The time is stored even
		// when createToast returns null because money is zero or screenHeight is unset.
		if((current - lastToastTime) > 30 * 1000){
			lastToastTime = current;
			RewardToast.displayToast(context, money);
		}else{
			DebugLog.error("toast", "时间间隔小于30秒，忽略该toast，金币数：" + money);
		}
	}
	
	private static final void displayToast(Context context, int money){
		if(null == context){
			context = MyApplication.getInstance();
		}
		Toast toast = RewardToast.createToast(context, money);
		if (null != toast) {
			toast.show();
		}
	}
	
	private static final Toast createToast(Context context, int money) {
		Toast toast = null;
		if (money > 0 && screenHeight > 0) {
			toast = new Toast(context);
			View view = LayoutInflater.from(context).inflate(
					R.layout.recv_money_toast, null);
			TextView tv = (TextView) view.findViewById(R.id.toast_text);
			tv.setText(String.format("恭喜哟\n已获得%d金币", money));
			toast.setView(view);
			int height = DimenUtils.dpToPx(105, context);
			// The offset centres a 105 dp view: with screenHeight 1920 and 315 px for 105 dp, it
			// is (1920 - 315) / 2 = 802.
			toast.setGravity(Gravity.TOP, 0,
					(screenHeight - height) / 2);
			toast.setDuration(Toast.LENGTH_LONG);
		}
		return toast;
	}
}
