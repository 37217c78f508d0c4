/*
 * Shows one web page in a WebView built in code inside an inflated container. createView builds
 * and configures the WebView, then loads the url given to the constructor. The back key walks the
 * WebView's history before letting the caller handle it, and onDestroy detaches and destroys the
 * WebView.
 */
package com.iflytek.ui.viewentity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.iflytek.control.TimeoutProgressDialog;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.voiceshow22.R;

@TargetApi(Build.VERSION_CODES.ECLAIR)
public class WebViewEntity extends BaseViewEntity {
	private static final String SACLE_PARAM = "mDefaultScale";
	/**
	 * Reference page width that the initial zoom is scaled against in buildWebView.
	 */
	private static final float WEB_WIDTH = 480;
	private WebViewClient mWebClient = null;
	private RelativeLayout mWebViewLayout;
	private String mUrl;
	private String mTitle;
	WebView mWebView;

	public WebViewEntity(Context c, Application app,
			AnimationActivity activity, String url, String title) {
		super(c, app, activity);
		mUrl = url;
		mTitle = title;
	}

	@Override
	public void onTimeout(TimeoutProgressDialog timeoutDialog, int reqType) {

	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	@Override
	protected View createView() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.webview, null);
		mWebViewLayout = (RelativeLayout) v.findViewById(R.id.webview_layout);
		buildWebView(mWebViewLayout);
		mWebView.setVisibility(View.VISIBLE);
		mWebView.loadUrl(mUrl);
		return v;
	}

	/**
	 * A subclass may override this to return its own client; buildWebView installs whatever this
	 * method returns.
	 */
	protected WebViewClient getWebViewClient() {
		mWebClient = new WebViewClient();
		return mWebClient;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The WebView is removed from its parent and hidden before destroy() is called on it.
		mWebViewLayout.removeAllViews();
		if (null != mWebView) {
			mWebView.setVisibility(View.GONE);
			mWebView.removeAllViews();
			mWebView.destroy();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void buildWebView(RelativeLayout web) {
		mWebView = new WebView(mContext);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		web.addView(mWebView, lp);
		mWebView.setOnTouchListener(new WebViewTouchListener(this));
		mWebView.setOnFocusChangeListener(new WebViewFocusListener(this));
		WebSettings ws = mWebView.getSettings();
		ws.setCacheMode(WebSettings.LOAD_DEFAULT);
		ws.setJavaScriptEnabled(true);
		ws.setAllowFileAccess(true);
		ws.setDatabaseEnabled(true);
		// Web database storage goes in a private directory named "database" inside the app's data
		// area.
		ws.setDatabasePath(mActivity.getApplicationContext()
				.getDir("database", Context.MODE_PRIVATE).getPath());
		ws.setGeolocationEnabled(true);
		mWebView.requestFocus(View.FOCUS_DOWN);
		mWebView.setWebViewClient(getWebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient());
		int screenWidth = MyApplication.getInstance()
				.getActivityHelper(mActivity).width;
		// Scales the page so a 480-wide layout fills the screen. For example, a screen width of
		// 720 gives 720 / 480 * 100 = 150, an initial scale of 150 percent, and a width of 480
		// gives 100.
		int startX = (int) (screenWidth / WEB_WIDTH * 100);
		mWebView.setInitialScale(startX);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Returns true only when the back press was used to go back in the page history; otherwise
		// it returns false so the caller handles it.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			result = true;
		}
		return result;
	}

	@Override
	public CharSequence getTitle() {
		return mTitle;
	}

	@Override
	public String getMenuTip() {
		return null;
	}

	@Override
	public void onActivityResult(int reqeustCode, int resultCode, Intent data) {

	}

}
