/*
 * Builds and shows a dialog that offers a free activity, leaving the description text, button
 * label, request and "later" action to subclasses. showDialog inflates the layout on first use,
 * and a later showDialog after dismissDialog builds fresh views. A click on the get button calls
 * requestFreeActivity, and a click on the later view calls notifyLater and then closes the dialog.
 * Subclasses store the running request in the shared request field, and both the progress dialog's
 * cancel and its timeout cancel that request and clear it.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.control.TimeoutProgressDialog;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.RequestListener;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;
import com.iflytek.voiceshow22.R;

/**
 * 领取免费活动Dialog
 * 
 */
public abstract class BaseFreeDialog implements DialogInterface.OnCancelListener, View.OnClickListener,
		TimeoutProgressDialog.OnTimeoutListener, RequestListener {

	protected Context context = null;
	/**
	 * Null until showDialog builds it, and set back to null by dismissDialog so that the next show
	 * inflates the layout again.
	 */
	protected BackKeyDialog dialog = null;
	protected FreeTips freeTips;

	private TextView titleView = null;
	protected TextView descView = null;
	protected TextView descView2 = null;
	protected Button getButton = null;	//免费获取按钮
	private TextView laterView = null;	//稍后领取按钮

	/**
	 * Assigned by subclasses when a request starts, and cleared after it is cancelled so it is
	 * never cancelled twice.
	 */
	protected HttpRequest request = null;
	protected TimeoutProgressDialog progressDialog = null;
	protected FreeActivityListener listener;
	
	public BaseFreeDialog(Context context, FreeTips freeTips, FreeActivityListener listener)
	{
		this.context = context;
		this.freeTips = freeTips;
		this.listener = listener;
	}
	
	/**
	 * Each view is looked up before the hook that writes to it (titleView before initTitle, both
	 * description views before fillContent, getButton before updateButton), so changing this order
	 * would leave a subclass hook with a null view.
	 */
	private void initDialog() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View dlgView = inflater.inflate(R.layout.free_activity_tip_layout, null);
		titleView = (TextView) dlgView.findViewById(R.id.user_title_view);	//标题
		initTitle();
		descView = (TextView) dlgView.findViewById(R.id.free_activity_des_view);
		descView2 = (TextView)dlgView.findViewById(R.id.free_activity_des_view2);
		// The second description view starts hidden, so it only appears if a subclass makes it
		// visible.
		descView2.setVisibility(View.GONE);
		fillContent();
		
		getButton = (Button) dlgView.findViewById(R.id.get_free_activity_btn);
		getButton.setOnClickListener(this);
		updateButton();
		laterView = (TextView) dlgView.findViewById(R.id.later_use_view);
		initLaterView();
		laterView.setOnClickListener(this);

		dialog = new BackKeyDialog(context);
		dialog.setContentView(dlgView);
	}

	private void initLaterView() {
		SpannableString ss = new SpannableString("以后再说");
		ss.setSpan(new UnderlineSpan(), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		laterView.setText(ss);
	}

	public abstract void fillContent();

	private void initTitle() {
		if (freeTips != null) {
			String userType = freeTips.mUserType;
			// A null user type becomes "", which gives a title with no highlight.
			if (userType == null) {
				userType = "";
			}

			String title = String.format(context.getString(R.string.free_tip_title), userType);
			
			SpannableString ss = new SpannableString(title);
			if (userType.length() != 0) {
				// The highlight assumes the formatted title begins with this literal prefix, so
				// the user type follows it; for a 3-character user type, the span covers
				// characters 3 to 6.
				int start = "亲爱的".length();
				int end = start + freeTips.mUserType.length();
				ss.setSpan(new ForegroundColorSpan(
						context.getResources().getColor(R.color.free_info_high_color)), start,
						end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			titleView.setText(ss);
		}
	}
	
	public abstract void updateButton();


	/**
	 * Builds the views only when no dialog exists, so repeated calls reuse the same dialog.
	 */
	public void showDialog() {
		if (dialog == null) {
			initDialog();
		}
		dialog.show();
	}

	public void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.get_free_activity_btn:
			requestFreeActivity();
			break;
		case R.id.later_use_view:
			notifyLater();
			dismissDialog();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 请求开通免费活动
	 */
	public abstract void requestFreeActivity();

	
	public abstract void notifyLater();

	/**
	 * The progress dialog has this object as its cancel listener, so backing out of the progress
	 * dialog aborts the request in flight.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		if (request != null) {
			request.cancel();
			request = null;
		}
	}

	public void showProgress(int timeoutCode, boolean cancelable, int tag) {
		// A new progress dialog is created only when none is showing, so a second call while one
		// is visible does nothing.
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = new TimeoutProgressDialog(context, timeoutCode);
			progressDialog.setCancelable(cancelable);
			progressDialog.setTag(tag);
			progressDialog.setOnCancelListener(this);
			progressDialog.setTimeoutListener(this);
			progressDialog.show();
		}
	}

	/**
	 * 停止progressDialog
	 */
	public void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Default timeout handling cancels the request and shows a network-timeout toast. Subclasses
	 * may override it.
	 */
	@Override
	public void onTimeout(TimeoutProgressDialog dlg, int actionCode) {
		if (request != null) {
			request.cancel();
			request = null;
		}
		Toast.makeText(context, R.string.network_timeout, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * FreeActivityDialog and FreeResultTask call the success, later and failed callbacks, and
	 * always pass null as the url.
	 */
	public interface FreeActivityListener {
		void onGetFreeActivitySuccess(String msg, String url);
		void onGetFreeActivityLater(String url);
		void onGetFreeFailed(String url);
		void onOpenDiyringSuccess(String msg);
	}
}
