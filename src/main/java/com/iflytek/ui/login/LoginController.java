/*
 * Runs a regular account login. startLogin fills a LoginRequest and passes it to RequestFactory
 * with a LoginResponseHandler as the callback. That handler posts a LoginResultTask or a
 * LoginErrorTask onto the UI thread of the context Activity. Those tasks read this controller's
 * package-private context and listener, and call handleLoginSuccess when the request succeeds.
 * cancel stops the pending request and drops the listener, so any task that still runs skips the
 * listener calls.
 */
package com.iflytek.ui.login;

import android.content.Context;
import android.content.Intent;

import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.RequestListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.login.LoginRequest;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.ui.AppConfigManager;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.voiceshow22.R;

import java.io.IOException;

/**
 * 登录接口协议
 */
public class LoginController
{
	Context context;
	private HttpRequest httpTask = null;
	LoginListener listener;
	private String loginName;
	private String password;

	private RequestListener callback = new LoginResponseHandler(this);

	public void startLogin(Context context, String from, String account, String nickname, String photoUrl, String password,
                           LoginListener listener)
	{
		this.context = context;
		// loginName holds the account type passed as from, not the account itself; it is the value
		// onLoginSucceededWithAccount receives.
		this.loginName = from;
		LoginRequest request = new LoginRequest();
		request.setAccount(account);
		request.setAccType(from);
		request.setNickname(nickname);
		request.setPicUrl(photoUrl);
		request.setFreeTrial(context.getString(R.string.support_free_use));
		// The password is sent as the request token and is also kept so that a successful login
		// can store it in the config through setLoginPwd.
		this.password = password;
		request.setToken(password);
		httpTask = RequestFactory.create(request, callback, request.getParams(), context);

		this.listener = listener;
		if (this.listener != null)
		{
			this.listener.onLoginStarted();
		}
	}

	/**
	 * The config is updated and marked ready before it is saved. A save error is only printed, so
	 * the listener, the "broadcast_login" broadcast and the business status query still run.
	 */
	final void handleLoginSuccess(LoginResult result)
	{

		ConfigInfo config = AppConfigManager.getInstance().getConfigInfo();
		config.setAutoLogin(true);
		// 更新数据
		config.setUserBussnessInfo(result.getUserBussnessInfo());
		config.setAccountInfo(result.getAccountInfo());
		config.setFreeTips(result.getFreeTips());
		config.setLoginPwd(password);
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
			listener.onLoginSucceededWithAccount(result, loginName);
		}
		Intent intent = new Intent("broadcast_login");
		context.sendBroadcast(intent);
		KuRingManagerService.startQueryBusinessStatus(context);
	}

	/**
	 * Repeated calls only clear the listener again, because httpTask is set to null after its
	 * first cancel.
	 */
	public void cancel()
	{
		if (httpTask != null)
		{
			httpTask.cancel();
			httpTask = null;
		}
		listener = null;
	}

	public static interface LoginListener
	{
		public void onLoginStarted();

		public void onLoginFailed(LoginResult result);
		
		public void onLoginSucceededWithAccount(LoginResult result, String acctype);

		public void onNetworkError();
	}
}
