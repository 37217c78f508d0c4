/*
 * Sends a bind-account login request and reports its progress to a BindLoginListener.
 * startBindLogin builds a BindAccountProtocol request and gives it to RequestFactory with this
 * object as the RequestListener. The HTTP callbacks post a BindLoginResultTask or a
 * BindLoginErrorTask onto the UI thread of the context Activity. Those tasks read the account,
 * context and listener fields stored here, which is why those fields are package-private. On
 * success, handleLoginSuccess copies the result into the shared ConfigInfo, saves it, notifies the
 * listener, broadcasts "broadcast_login" and starts the business status query.
 */
package com.iflytek.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.RequestListener;
import com.iflytek.http.protocol.bindaccount.BindAccountProtocol;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.ui.AppConfigManager;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.voiceshow22.R;

import java.io.IOException;

/**
 * 绑定帐号登录
 */
public class BindAccountLogin implements RequestListener
{
	public static interface BindLoginListener
	{
		public void onLoginStarted();

		public void onLoginFailed(LoginResult result, String account);

		public void onLoginSucceeded(LoginResult result, String account);

		public void onNetworkError();
	}

	private HttpRequest httpTask = null;
	String account;
	Context context;

	BindLoginListener listener;

	public void startBindLogin(Context context, String id, String from, String account, String nickname, String photoUrl,
			String bindState, String extraInfo, BindLoginListener listener)
	{
		// If any of these four is null, the call returns silently: no request is sent and
		// onLoginStarted is not fired. photoUrl, bindState and extraInfo are not checked.
		if (id == null || account == null || nickname == null || from == null)
		{
			return;
		}

		this.account = account;
		this.context = context;

		BindAccountProtocol request = new BindAccountProtocol(id, from, account, nickname, photoUrl, bindState,
				extraInfo, context.getString(R.string.support_free_use));
		httpTask = RequestFactory.create(request, this, request.getParams(), context);

		// onLoginStarted fires only after the request has been handed to RequestFactory.
		this.listener = listener;
		if (this.listener != null)
		{
			this.listener.onLoginStarted();
		}
	}

	/**
	 * The cast means context must be an Activity, or a ClassCastException is thrown here; the
	 * result is then handled on that Activity's UI thread.
	 */
	@Override
	public void onHttpRequestCompleted(BaseResult result, int tag)
	{
		((Activity) context).runOnUiThread(new BindLoginResultTask(this,  result));
	}

	@Override
	public void onHttpRequestError(int tag, int errorType, String errorMessage)
	{
		((Activity) context).runOnUiThread(new BindLoginErrorTask(this));

	}

	/**
	 * A failed save is only printed, so the listener, the broadcast and the status query still run
	 * with the in-memory config already updated and marked ready.
	 */
	final void handleLoginSuccess(LoginResult result)
	{
		ConfigInfo config = AppConfigManager.getInstance().getConfigInfo();
		config.setAutoLogin(true);
		// 更新数据
		config.setUserBussnessInfo(result.getUserBussnessInfo());
		config.setAccountInfo(result.getAccountInfo());
		config.setFreeTips(result.getFreeTips());
		AppConfigManager.getInstance().setReady(true);
		try
		{
			ConfigInfo.save(context, config);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if (listener != null)
		{
			listener.onLoginSucceeded(result, account);
		}
		Intent intent = new Intent("broadcast_login");
		context.sendBroadcast(intent);
		KuRingManagerService.startQueryBusinessStatus(context);
	}
}
