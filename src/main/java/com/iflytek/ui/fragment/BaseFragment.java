package com.iflytek.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.control.TimeoutProgressDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.player.PlayerService;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.helper.PlayerHelper;
import com.iflytek.ui.helper.StatPlatformEventManager;
import com.iflytek.utility.DateTimeUtils;
import com.iflytek.utility.DebugLog;
import com.iflytek.utility.TextLayoutUtils;
import com.iflytek.voiceshow22.R;

import java.lang.ref.WeakReference;

/**
 * Base of the app's fragments: the same toast, wait dialog, timer and page hooks that
 * BaseViewEntity gives the view entities. Timers end in onTickTimeout(id); UI messages reach
 * handleMessage; onAsyncAction runs getAsyncDelay() ms after the view is built.
 */
public abstract class BaseFragment extends Fragment
	implements DialogInterface.OnCancelListener, TimeoutProgressDialog.OnTimeoutListener
{
	private static final int MSG_ASYNC_ACTION = -50;
	/** Refresh interval of needRefresh: 30 minutes. */
	private static final long REFRESH_INTERVAL_MINUTES = 30;

	public FragmentActivity mActivity;
	public final UIHandler mHandler = new UIHandler(this);
	private final TimerHandler mTimer = new TimerHandler(this);
	protected TimeoutProgressDialog mWaitDialog;
	protected boolean mIsActivated;
	protected String mLoc;
	protected String mLocId;
	protected String mLocName;
	protected String mLocType;

	public abstract class EventRunnable implements Runnable
	{
		public abstract void RunEx();

		@Override
		public final void run()
		{
			if (mActivity != null)
			{
				RunEx();
			}
		}
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		mActivity = (FragmentActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null)
		{
			mLoc = args.getString("tag_loc");
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = createView(inflater, container, savedInstanceState);
		onHandleInitLogic();
		mHandler.sendEmptyMessageDelayed(MSG_ASYNC_ACTION, getAsyncDelay());
		return view;
	}

	protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	protected void onHandleInitLogic()
	{
	}

	public void loadData()
	{
	}

	public CharSequence getTitle()
	{
		return null;
	}

	protected int getAsyncDelay()
	{
		return 0;
	}

	protected void onAsyncAction()
	{
	}

	protected void handleMessage(Message msg)
	{
	}

	@Override
	public void onResume()
	{
		super.onResume();
		mIsActivated = true;
	}

	@Override
	public void onPause()
	{
		super.onPause();
		mIsActivated = false;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		mIsActivated = false;
		mTimer.removeCallbacksAndMessages(null);
		mHandler.removeCallbacksAndMessages(null);
		dismissWaitDialog();
	}

	/** A tab became the shown one. */
	public void onPageStart()
	{
		mIsActivated = true;
	}

	/** A tab stopped being the shown one. */
	public void onPageEnd()
	{
		mIsActivated = false;
	}

	protected void cancelAllRequest()
	{
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return false;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * True when no refresh time is stored or the last one is older than the refresh interval. The
	 * stored label reads "更新时间：yyyy-MM-dd HH:mm"; a time that does not parse counts as old.
	 */
	protected boolean needRefresh(String refreshTime)
	{
		if (TextLayoutUtils.isBlank(refreshTime))
		{
			return true;
		}
		String time = refreshTime.substring(refreshTime.indexOf('：') + 1);
		return DateTimeUtils.minutesSince("yyyy-MM-dd HH:mm", time) >= REFRESH_INTERVAL_MINUTES;
	}

	/** Returns true when the result was handled here; no code needs it so far. */
	protected boolean parseInvalidAndErrorCode(BaseResult result, int requestCode)
	{
		return false;
	}

	/**
	 * A time of 0 means 30000 ms; starting again restarts the countdown.
	 */
	public final void startTimer(int id, int time)
	{
		if (time == 0)
		{
			time = 30000;
		}
		mTimer.removeMessages(id);
		mTimer.sendEmptyMessageDelayed(id, time);
	}

	public final void startTimer(int id)
	{
		startTimer(id, 0);
	}

	public final void stopTimer(int id)
	{
		mTimer.removeMessages(id);
	}

	protected void onTickTimeout(int id)
	{
	}

	/**
	 * While a dialog is showing, further calls are ignored.
	 */
	public final void showWaitDialog(boolean cancelable, int timeout, int tag)
	{
		if (mActivity == null)
		{
			return;
		}
		if (mWaitDialog == null || !mWaitDialog.isShowing())
		{
			mWaitDialog = new TimeoutProgressDialog(mActivity, timeout);
			mWaitDialog.setCancelable(cancelable);
			mWaitDialog.setTag(tag);
			mWaitDialog.setOnCancelListener(this);
			mWaitDialog.setTimeoutListener(this);
			mWaitDialog.show();
		}
	}

	public final void dismissWaitDialog()
	{
		if (mWaitDialog != null)
		{
			mWaitDialog.dismiss();
			mWaitDialog = null;
		}
	}

	@Override
	public void onTimeout(TimeoutProgressDialog dialog, int tag)
	{
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
	}

	/** Toasts are dropped while the fragment is not attached. */
	public final void toast(String text)
	{
		if (mActivity instanceof AnimationActivity)
		{
			((AnimationActivity) mActivity).toast(text);
		}
	}

	public final void toast(int textId)
	{
		if (mActivity instanceof AnimationActivity)
		{
			((AnimationActivity) mActivity).toast(textId);
		}
	}

	public final void toast(int textId, String logTag)
	{
		toast(textId);
		DebugLog.error("toast", logTag);
	}

	protected final void toastNoMore()
	{
		toast(R.string.toast_no_more, "");
	}

	public void runOnUiThread(Runnable r)
	{
		if (mActivity != null)
		{
			mActivity.runOnUiThread(r);
		}
	}

	public void startActivity(Intent intent, int enterAnim, int exitAnim)
	{
		startActivity(intent);
		if (mActivity != null)
		{
			mActivity.overridePendingTransition(enterAnim > 0 ? enterAnim : 0, exitAnim > 0 ? exitAnim : 0);
		}
	}

	public void startActivityForResult(Intent intent, int requestCode, int enterAnim, int exitAnim)
	{
		startActivityForResult(intent, requestCode);
		if (mActivity != null)
		{
			mActivity.overridePendingTransition(enterAnim > 0 ? enterAnim : 0, exitAnim > 0 ? exitAnim : 0);
		}
	}

	protected final void stopPlayerForce()
	{
		PlayerService player = PlayerHelper.getPlayerService(mActivity);
		if (player != null)
		{
			player.stopPlayback();
		}
	}

	public void flowerCollectorPageStart()
	{
		FlowerCollector.onResume(mActivity);
		FlowerCollector.onPageStart(getClass().getName());
	}

	public void flowerCollectorPageEnd()
	{
		FlowerCollector.onPageEnd(getClass().getName());
		FlowerCollector.onPause(mActivity);
	}

	/** Records a user operation (page, location id, object type, operation). */
	protected void analyseUserOptStat(String loc, String locId, String objType, String opt, int reportType,
		Object extra)
	{
		StatPlatformEventManager.flushEvents().addNewStat(loc, locId, objType, "", "", opt, "", reportType, null);
	}

	/** Records the outcome of a server request made for a page. */
	protected void analyseServerStat(String loc, String locId, String objType, String opt, String result,
		String desc, String code, String extra, int reportType, Object params)
	{
		StatPlatformEventManager.flushEvents().addNewStat(loc, locId, objType, result, code, opt, desc, reportType, null);
	}

	public static class UIHandler extends Handler
	{
		private final WeakReference<BaseFragment> mRef;

		public UIHandler(BaseFragment fragment)
		{
			mRef = new WeakReference<BaseFragment>(fragment);
		}

		public final void postEvent(Runnable event)
		{
			if (mRef.get() != null)
			{
				post(event);
			}
		}

		@Override
		public void handleMessage(Message msg)
		{
			BaseFragment fragment = mRef.get();
			if (fragment == null)
			{
				return;
			}
			if (msg.what == MSG_ASYNC_ACTION)
			{
				fragment.onAsyncAction();
				return;
			}
			fragment.handleMessage(msg);
		}
	}

	private static class TimerHandler extends Handler
	{
		private final WeakReference<BaseFragment> mRef;

		TimerHandler(BaseFragment fragment)
		{
			mRef = new WeakReference<BaseFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg)
		{
			BaseFragment fragment = mRef.get();
			if (fragment != null)
			{
				fragment.onTickTimeout(msg.what);
			}
		}
	}
}
