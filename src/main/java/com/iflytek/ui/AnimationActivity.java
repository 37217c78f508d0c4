package com.iflytek.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.iflytek.control.ToastUtil;
import com.iflytek.sunflower.FlowerCollector;

import java.util.List;

/**
 * Base of every screen: keeps the activity on the application's stack, starts activities with
 * transition animations, shows toasts and tells when the app moves to the front or the back.
 */
public class AnimationActivity extends FragmentActivity
{
	/** 0 unknown, 1 in front, 2 in back (see ForegroundHandler). */
	int mCurClientStatus = 0;
	private ForegroundHandler mForegroundHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mForegroundHandler = new ForegroundHandler(this);
		addToStack();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mForegroundHandler.sendEmptyMessage(0);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		mForegroundHandler.sendEmptyMessage(1);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		mForegroundHandler.removeCallbacksAndMessages(null);
		MyApplication.getInstance().unregisterActivity(this);
	}

	protected void addToStack()
	{
		MyApplication.getInstance().registerActivity(this);
	}

	protected void playNotify(String url)
	{
	}

	/**
	 * An animation id of -1 (or 0) leaves that side without animation.
	 */
	public void startActivity(Intent intent, int enterAnim, int exitAnim)
	{
		startActivity(intent);
		overridePendingTransition(enterAnim > 0 ? enterAnim : 0, exitAnim > 0 ? exitAnim : 0);
	}

	public void startActivityForResult(Intent intent, int requestCode, int enterAnim, int exitAnim)
	{
		startActivityForResult(intent, requestCode);
		overridePendingTransition(enterAnim > 0 ? enterAnim : 0, exitAnim > 0 ? exitAnim : 0);
	}

	public void toast(String text)
	{
		toast(text, Toast.LENGTH_SHORT);
	}

	public void toast(int textId)
	{
		toast(textId, Toast.LENGTH_SHORT);
	}

	public void toast(String text, int duration)
	{
		Toast.makeText(this, text, duration).show();
	}

	public void toast(int textId, int duration)
	{
		Toast.makeText(this, textId, duration).show();
	}

	public void customToast(String text)
	{
		ToastUtil.makeToast(this, text, Toast.LENGTH_SHORT).show();
	}

	public void customToast(int textId)
	{
		ToastUtil.makeToast(this, textId, Toast.LENGTH_SHORT).show();
	}

	public void flowerCollectorPageStart()
	{
		FlowerCollector.onResume(this);
		FlowerCollector.onPageStart(getClass().getName());
	}

	public void flowerCollectorPageEnd()
	{
		FlowerCollector.onPageEnd(getClass().getName());
		FlowerCollector.onPause(this);
	}

	boolean isAppOnForeground()
	{
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null)
		{
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo info : processes)
		{
			if (info.processName.equals(getPackageName()))
			{
				return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}

	/** Called once when the app comes back to the front. */
	protected void optAfterSwitchFore()
	{
	}

	/** Called when the app has gone to the back. */
	protected void optAfterSwitchBack()
	{
	}
}
