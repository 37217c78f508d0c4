package com.iflytek.playnotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.iflytek.player.PlayerService;
import com.iflytek.ui.helper.PlayerHelper;

/**
 * 通知栏按钮：播放键转成本地广播RPNReceiver.post_play交给界面处理，关闭键停止播放并移除通知
 */
public class RPNReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("RPNReceiver.play".equals(intent.getAction())) {
			LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("RPNReceiver.post_play"));
		} else if ("RPNReceiver.logoutclient".equals(intent.getAction())) {
			PlayerService service = PlayerHelper.getPlayerService();
			if (service != null) {
				service.stopPlayback();
			}
			NotificationPlayer.release();
		}
	}
}
