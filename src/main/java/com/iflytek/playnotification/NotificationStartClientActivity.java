/*
 * Runs when the notification body is tapped: it finishes itself at once and opens
 * `SplashActivity`. If the manager service is running, the existing task is brought forward. A
 * local-push tap starts a new task carrying the page ID; otherwise it starts a plain new task.
 * Local-push taps are also counted for statistics whichever branch runs.
 */
package com.iflytek.playnotification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.iflytek.ui.helper.StatPlatformEventManager;
import com.iflytek.utility.ServiceChecker;
import com.iflytek.utility.StatisticsUtils;

/**
 * 点击通知栏时打开的Activity，随即结束自身并启动SplashActivity
 * 若KuRingManagerService正在运行，说明客户端正在运行，则将已有任务带到前台
 * 否则以新任务启动SplashActivity，本地提醒时附带要打开的页面ID
 */
public class NotificationStartClientActivity extends Activity {
	private String fromType;
	private static int defaultCode = 0x000c;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Calling `finish` here only schedules the finish, so the rest of `onCreate` still runs
		// and starts the next activity.
		finish();
		Intent intent = getIntent();
		fromType = intent.getStringExtra("from_type");
		// The running-service check comes first, so for a local push with the service running the
		// page ID is not passed on.
		if(isManagerServiceRunning(this)){
			openMainActivity();
		}else if("type_local_push".equals(fromType)){
			openLocalPushPage(intent.getStringExtra("local_push_pageid"));			
		}else{
			openMainActivityNewTask();
		}		
		
		// The statistics are recorded for every local-push tap, separately from the branch above.
		if("type_local_push".equals(fromType)){
			StatPlatformEventManager.flushEvents().addMsgStat("localpushmsg", "酷音使用提醒", "3", "");
			StatisticsUtils.onEvent(NotificationStartClientActivity.this, "click_local_push");
		}
	}

	
	private void openMainActivity(){
		Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClassName(getPackageName(), "com.iflytek.ui.SplashActivity");
        // `RESET_TASK_IF_NEEDED` with the launcher action and category brings the app's existing
        // task forward rather than stacking a new splash over it.
        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
	}
	
	private void openMainActivityNewTask(){
		Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClassName(getPackageName(), "com.iflytek.ui.SplashActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
	}
	
	/**
	 * 打开本地提醒对应的页面
	 * @param viewID 本地提醒的页面ID
	 */
	private void openLocalPushPage(String viewID){
		Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClassName(getPackageName(), "com.iflytek.ui.SplashActivity");
        intent.putExtra("local_push_pageid", viewID);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
	}

	/**
	 * Uses the application context and the package name to look up the service by its class name.
	 */
	private boolean isManagerServiceRunning(Context context) {
		return ServiceChecker.isServiceRunning(context.getApplicationContext(),
				"com.iflytek.ui.KuRingManagerService",
				context.getPackageName());
	}
	
}
