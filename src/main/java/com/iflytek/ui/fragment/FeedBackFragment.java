/*
 * Collects feedback text and a contact, sends them as a user advice request, and closes the screen
 * on success. createView builds the form: the contact is prefilled for logged-in users, the
 * content field gets a length filter, and a survey link appears only when the server's feedback
 * config carries a URL. commit checks the content, creates the request through RequestFactory and
 * shows a wait dialog. The request callbacks dismiss that dialog, then toast or finish on the UI
 * thread, and onDestroy cancels any request still pending.
 */
package com.iflytek.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.control.TimeoutProgressDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.RequestListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.useradvice.UserAdviceRequest;
import com.iflytek.ui.AppConfigManager;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.WebViewActivity;
import com.iflytek.ui.helper.LengthInputFilter;
import com.iflytek.utility.AnimationUtil;
import com.iflytek.utility.SoftInputUtils;
import com.iflytek.utility.UrlOpener;
import com.iflytek.utility.TextLayoutUtils;
import com.iflytek.voiceshow22.R;

public class FeedBackFragment extends BaseFragment implements View.OnClickListener, RequestListener {

	/**
	 * Null when no dialog exists; dismissWaitDlg sets it back to null after dismissing.
	 */
	private TimeoutProgressDialog mWaitDlg = null;

	private EditText mAddressText, mFeedContent;

	protected TextView mTitleTv = null;

	/**
	 * Handle returned by RequestFactory.create, kept so onDestroy can cancel a request that has
	 * not finished.
	 */
	private HttpRequest mRequestHandler = null;

	private View mCommit;

	private TextView mSurveyTv;

	private String mSurveyTitle = "";
	private String mSurveyUrl = "";
	private QueryConfigsResult.FeedBackConfig mFeedBackConfig;
	private ImageView mGobackIV;


	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(mActivity).inflate(R.layout.feedback, null);

		view.findViewById(R.id.menu_act_title_layout).setBackgroundColor(MyApplication.tabsColor);
		mTitleTv = (TextView) view.findViewById(R.id.menu_act_title);
		mTitleTv.setText(R.string.feedback);
		mGobackIV = (ImageView)view.findViewById(R.id.title_goback);
		mGobackIV.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mActivity.finish();
					}
				}
		);

		mAddressText = (EditText) view.findViewById(R.id.editfeedbackaddress);
		mFeedContent = (EditText) view.findViewById(R.id.editfeedbackcontent);
		
		ConfigInfo configInfo = AppConfigManager.getInstance().getConfigInfo();
		// Logged-in users for whom isDiyRingUser2 is true get a different hint in the content
		// field.
		if(configInfo != null && configInfo.isLogin() && configInfo.isDiyRingUser2()) {
			mFeedContent.setHint(R.string.feedback_edit_hint_vip_ver);
		}

		// The content field is focused and given a LengthInputFilter set to a maximum length of
		// 100.
		LengthInputFilter lenFilter = new LengthInputFilter(mFeedContent, mActivity, 1);
		lenFilter.setMaxLength(100);
		mFeedContent.requestFocus();
		mFeedContent.setFilters(new InputFilter[] { lenFilter });

		mCommit = view.findViewById(R.id.feedbackcommit);
		mCommit.setOnClickListener(this);

		// For logged-in users the contact field starts with the caller from the config; it can
		// still be edited.
		if (configInfo != null && configInfo.isLogin()) {
			mAddressText.setText(configInfo.getCaller());
		}
		
		SoftInputUtils.showKeyboardDelayed(mActivity);
		mSurveyTv = (TextView) view.findViewById(R.id.survey);
		mSurveyTv.setOnClickListener(this);
		// The survey link comes from the server's feedback config; without one it stays hidden.
		mFeedBackConfig = MyApplication.getInstance().getConfigsResult().mFeedBackConfig;
		if (mFeedBackConfig != null && !TextLayoutUtils.isBlank(mFeedBackConfig.texturl)) {
			mSurveyTitle = mFeedBackConfig.text;
			mSurveyUrl = mFeedBackConfig.texturl;
			mSurveyTv.setText(mSurveyTitle);
		} else {
			mSurveyTv.setVisibility(View.GONE);
		}
		
		return view;
	}


	@Override
	public void onClick(View v) {
		if (v == mCommit) {
			commit();
		} else if (v == mSurveyTv) {
			gotoSurvey();
		}
	}

	private void gotoSurvey() {

		// The survey view is hidden when the config or its URL is missing, so this path runs with
		// a config. isOpenInnerWeb picks the in-app WebViewActivity; otherwise the URL goes to
		// UrlOpener.
		if (mFeedBackConfig.isOpenInnerWeb()) {
			Intent intent = new Intent(mActivity, WebViewActivity.class);
			intent.putExtra("url", mSurveyUrl);
			mActivity.startActivity(intent);
		} else {
			UrlOpener.openUrl(mActivity, mSurveyUrl);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		cancelRequest();
	}

	private void cancelRequest() {
		// Setting the handle to null after cancelling makes repeated calls do nothing.
		if (null != mRequestHandler) {
			mRequestHandler.cancel();
			mRequestHandler = null;
		}
	}

	private void commit() {
		// 留意地址
		String address = mAddressText.getText().toString();
		String content = mFeedContent.getText().toString();

		UserAdviceRequest request = new UserAdviceRequest();

		// Whitespace-only content is not sent: for example "  " trims to "" and the field shakes
		// instead. userId is sent as an empty string and from as "0".
		if (!content.trim().equals("")) {
			request.setUserId("");
			request.setFrom("0");
			request.setAdviceInfo(content);
			request.setContact(address);

			mRequestHandler = RequestFactory.create(request, this, request.getParams(), mActivity);
			showWaitDlg();

		} else if (content.trim().equals("")) {
			AnimationUtil.shake(mFeedContent);
		}

	}

	protected void dismissWaitDlg() {
		if (null != mWaitDlg) {
			mWaitDlg.dismiss();
			mWaitDlg = null;
		}
	}

	protected void showWaitDlg(int timeout, boolean cancelable) {
		// A new dialog is built only when there is none or the old one is not showing. A dialog
		// already on screen is just shown again, and the fragment acts as both its cancel and its
		// timeout listener.
		boolean isShow = false;
		if (null == mWaitDlg) {
			isShow = true;
		} else {
			if (!mWaitDlg.isShowing()) {
				isShow = true;
			}
		}
		if (isShow) {
			mWaitDlg = new TimeoutProgressDialog(mActivity, timeout);
			mWaitDlg.setCancelable(cancelable);
			mWaitDlg.setOnCancelListener(this);
			mWaitDlg.setTimeoutListener(this);
		}
		mWaitDlg.show();
	}

	protected void showWaitDlg() {
		showWaitDlg(true);
	}

	protected void showWaitDlg(boolean cancelable) {
		// The parameterless variants are cancelable and pass a timeout of 0.
		showWaitDlg(0, cancelable);
	}

	@Override
	public void onHttpRequestCompleted(final BaseResult result, final int reqType) {
		dismissWaitDlg();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// On success the activity always finishes, with the success toast only for request
				// type 107. A failure toasts the server's description, and a result that is
				// neither does nothing.
				if (result.requestSuccess()) {
					if(reqType == 107) {
						toast(R.string.commitsuccess);
					}
					mActivity.finish();
				} else if (result.requestFailed()) {
					toast(result.getReturnDesc());
				}
			}
		});

	}

	@Override
	public void onHttpRequestError(final int reqType, int errorCode, String errorMsg) {

		// Network errors dismiss the dialog and show a generic retry toast, whatever the error
		// code or message.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissWaitDlg();
				toast(R.string.network_exception_retry_later);
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are reported in pairs on resume and pause.
		flowerCollectorPageStart();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		flowerCollectorPageEnd();
	}
}
