/*
 * Base screen with a title bar, a back button, a right button and a content area that subclasses
 * fill through setContentLayout. It manages one timeout loading dialog; when that dialog is
 * requested while the activity is paused, showing it is deferred until the next onResume. As a
 * RequestListener it sends results and errors to UI-thread runnables, and pendingRequest is
 * cancelled when the dialog times out or is cancelled.
 */
package com.iflytek.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.control.TimeoutProgressDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.RequestListener;
import com.iflytek.utility.DeviceUtils;
import com.iflytek.voiceshow22.R;

public class CustomBaseActivity extends AnimationActivity implements
		DialogInterface.OnCancelListener, TimeoutProgressDialog.OnTimeoutListener, RequestListener
{
	private RelativeLayout contentLayout = null;

	private LayoutInflater inflater = null;
	private ImageView goBackBtn;
	TextView rightBtn;

	protected TextView titleText = null;
	private boolean resumed = true;
	/**
	 * Set when a dialog was created while the activity was not resumed; onResume shows that dialog
	 * and then clears the flag.
	 */
	private boolean showPending = false;
	protected HttpRequest pendingRequest = null;

	private TimeoutProgressDialog loadingDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		DeviceUtils.adjustSmartBar(this);
		// The layout and its views are set up before super.onCreate, so a subclass onCreate that
		// runs after super can use them.
		setContentView(R.layout.menuact_baselayout);		
		contentLayout = (RelativeLayout) findViewById(R.id.menuact_content);
		inflater = LayoutInflater.from(this);
		titleText = (TextView) findViewById(R.id.menu_act_title);
		goBackBtn = (ImageView)findViewById(R.id.title_goback);
		
		goBackBtn.setOnClickListener(new BaseActivityClickListener(this));
		super.onCreate(savedInstanceState);
		
		rightBtn = (TextView)findViewById(R.id.right_btn);
		rightBtn.setOnClickListener(new BaseActivitySecondClickListener(this));
	}

	@Override
	protected void onPause()
	{
		resumed = false;
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		resumed = true;

		if (showPending)
		{
			if (loadingDialog != null)
			{
				loadingDialog.show();
			}
			showPending = false;
		}

		super.onResume();
	}

	protected void setContentLayout(int layoutResId)
	{
		// Inflating with a null parent means the layout_ attributes on the inflated root are
		// ignored when it is added to contentLayout.
		addContentRoot(inflater.inflate(layoutResId, null));
	}
	
	protected void addContentRoot(View rootView)
	{
		contentLayout.addView(rootView);
	}
	
	protected void setTitleText(String text) {
		titleText.setText(text);
	}

	/**
	 * 
     * @param timeout - 显示对话框的时间，若在这个时间内检测到对话框未关闭的话，就会触发onTimeOut
     */
	protected void showLoadingDialog(int timeout, boolean cancelable)
	{
		// A new dialog is created only when none exists or the current one is not showing; while a
		// dialog is showing the call does nothing, and that dialog keeps its original timeout.
		if (loadingDialog == null || loadingDialog != null && !loadingDialog.isShowing() )
		{
			showPending = true;
			loadingDialog = new TimeoutProgressDialog(this, timeout);
			loadingDialog.setCancelable(cancelable);
			loadingDialog.setOnCancelListener(this);
			loadingDialog.setTimeoutListener(this);
			if (resumed)
			{
				loadingDialog.show();
				showPending = false;
			}
		}
	}

	protected void dismissLoadingDialog()
	{
		if (loadingDialog != null)
		{
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	@Override
	public void onTimeout(TimeoutProgressDialog source, int autoIncrementProgress)
	{
		if (source != null)
		{
			source.cancel();
		}
		// Only a timeout from the current dialog cancels pendingRequest; a timeout from an older
		// dialog just cancels that dialog and shows the toast.
		if (loadingDialog == source && pendingRequest != null)
		{
			pendingRequest.cancel();
			pendingRequest = null;
		}
		toast(R.string.network_timeout);
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		cancelPendingRequest();
	}

	protected void cancelPendingRequest()
	{
		if (pendingRequest != null)
		{
			pendingRequest.cancel();
			pendingRequest = null;
		}
	}

	@Override
	public void onHttpRequestCompleted(BaseResult result, int requestId)
	{
		// Failure paths dismiss the dialog on the calling thread and then toast on the UI thread;
		// a successful result is passed to HandleResultRunnable without dismissing the dialog
		// here.
		if (result != null)
		{
			if (!result.requestSuccess())
			{
				dismissLoadingDialog();
				runOnUiThread(new ToastResultRunnable(this, requestId, result));
			}
			else
			{
				runOnUiThread(new HandleResultRunnable(this, result, requestId));
			}
		}
		else
		{
			dismissLoadingDialog();
			runOnUiThread(new ToastNetworkErrorRunnable(this));
		}
	}

	@Override
	public void onHttpRequestError(int requestId, int errorCode, String errorMsg)
	{
		runOnUiThread(new HideAndToastRunnable(this));
	}

	/**
	 * Empty hook that subclasses can override to handle request results.
	 */
	protected void onRequestResult(BaseResult result, int requestId)
	{

	}

	public void exit()
	{
		finish();
	}
	
	public void setRightBtnVisibility(int visibility)
	{
		rightBtn.setVisibility(visibility);
	}
	public void onEmptyHook()
	{
		
	}
}
