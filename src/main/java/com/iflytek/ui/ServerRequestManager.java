package com.iflytek.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.cache.CacheManager;
import com.iflytek.http.SplashDownloader;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.ProtocolResponseAdapter;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.RequestListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsProtocol;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.queryrecordexamples.QueryRecordExamplesProtocol;
import com.iflytek.http.protocol.queryrecordexamples.QueryRecordExamplesResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListRequest;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.http.protocol.querysplashimages.QuerySplashImagesProtocol;
import com.iflytek.http.protocol.querysplashimages.QuerySplashImagesResult;
import com.iflytek.http.protocol.querytaskstatus.QueryTaskStatusRequest;
import com.iflytek.http.protocol.querytaskstatus.QueryTaskStatusResult;
import com.iflytek.http.protocol.queryuserinfo.QueryUserInfoProtocol;
import com.iflytek.http.protocol.queryuserringstatus.QueryUserRingStatusResult;
import com.iflytek.http.protocol.queryuserringstatus.RingStatusProtocol;
import com.iflytek.http.protocol.queryvoicemodel.QueryVoiceModelRequest;
import com.iflytek.http.protocol.queryvoicemodel.QueryVoiceModelResult;
import com.iflytek.http.protocol.revbs.QueryRevbsResult;
import com.iflytek.http.protocol.revbs.RevbProtocol;
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResult;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;
import com.iflytek.http.protocol.updateuserdownloadringstatus.UpdateUserDownloadRingStatusProtocol;
import com.iflytek.http.protocol.updateuserdownloadringstatus.UpdateUserDownloadRingStatusResult;
import com.iflytek.push.BindPrefs;
import com.iflytek.ui.create.VoiceChangeAdapter;
import com.iflytek.ui.data.NotificationHelper;
import com.iflytek.ui.helper.DownloadHelper;
import com.iflytek.ui.helper.DownloadQueue;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.ui.helper.SplashImageManager;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.DebugLog;
import com.iflytek.utility.Md5Util;
import com.iflytek.utility.NetworkTypeUtil;
import com.iflytek.voiceshow22.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Issues background server queries for the service. HttpRequest results come back through the
 * RequestListener callbacks. Volley results come back through onVolleyResponse.
 */
public class ServerRequestManager implements RequestListener,
		ProtocolResponseAdapter.ResponseCallback {
	private static final int REQUEST_QUERY_BUSINESS_STATUS = 156;
	private static final int REQUEST_UPDATE_BAIDU_PUSH_ACCOUNT = 172;
	/**
	 * Seconds; alarm delays are multiplied by 1000 before use.
	 */
	private static final int BAIDU_PUSH_UPDATE_DELAY_SECONDS = 120;
	/**
	 * Seconds; this is the initial delay for the push account update scheduled from
	 * dispatchAction.
	 */
	private static final int BUSINESS_STATUS_INITIAL_DELAY = 30;
	/**
	 * Milliseconds; sendDelayedMessage substitutes this value when it is given a delay of 0.
	 */
	private static final int TASK_QUERY_FAILSAFE_DELAY = 30000;
	Timer timer;
	private TimerTask timerTask;
	private HttpRequest splashRequest;
	private HttpRequest voiceModelRequest;
	private HttpRequest taskStatusRequest;
	private HttpRequest ringResListRequest;
	private HttpRequest pushAccountRequest;
	HttpRequest downloadStatusRequest;
	private PendingIntent businessStatusIntent;
	private PendingIntent pushAccountIntent;
	private Handler freeDiyHandler = new Handler();
	/**
	 * Delayed messages go through a weak reference, so a pending message does not keep this
	 * manager alive.
	 */
	private WeakHandler messageHandler = new WeakHandler(this);
	private String loginOrBind = "login";
	private int loginRetryCount = 0;
	protected String account;
	protected String channel;
	Context context;
	Handler callbackHandler = new Handler();
	SplashDownloader imageLoader = null;
	protected AlarmManager alarmManager;
	private Handler uiHandler = new Handler();
	/**
	 * Task-status poll budget, spent one per tickTaskStatus. It is reset to 60, or to the cached
	 * query count, when polling starts.
	 */
	private int remainingQueries = 60;
	private String currentCaller = null;
	public static FreeTips sFreeTips;
	HttpRequest userInfoRequest = null;
	private RequestQueue requestQueue;
	/**
	 * Every Handler field binds to the Looper of the constructing thread, so this constructor
	 * needs a thread with a Looper. Callbacks posted to these handlers run on that thread.
	 */
	public ServerRequestManager(Context paramContext, String paramString1,
			String paramString2, AlarmManager paramAlarmManager) {
		this.context = paramContext;
		this.account = paramString1;
		this.channel = paramString2;
		this.alarmManager = paramAlarmManager;
		this.requestQueue = Volley.newRequestQueue(paramContext);
	}

	@Override
	public void onVolleyResponse(BaseResult paramBaseResult, int paramInt,
			boolean paramBoolean) {

		// Results are ignored when paramBoolean is true. Id 245 carries a QueryConfigsResult and
		// id 249 a QueryRevbsResult.
		if (paramInt == 245) {

			if (!paramBoolean) {

				if (paramBaseResult != null) {
					handleConfigsResult((QueryConfigsResult) paramBaseResult);
				}
			}
		} else if (paramInt == 249) {
			if (paramBoolean == false && (paramBaseResult != null)
					&& (paramBaseResult.requestSuccess() == true)) {
				QueryRevbsResult revb = (QueryRevbsResult) paramBaseResult;
				// An empty result leaves the previously saved revbs in place.
				if (null != revb && revb.size() > 0) {
					CacheForEverHelper.saveRevbs(revb);
				}
			}
		}
	}

	@Override
	public void onHttpRequestCompleted(BaseResult paramBaseResult,
			int paramInt) {
		// Moves result handling off the request's callback thread and onto callbackHandler's
		// thread.
		this.callbackHandler.post(new ResultDispatchTask(this, paramInt,
				paramBaseResult));

	}

	@Override
	public void onHttpRequestError(int paramInt1, int paramInt2, String paramString) {
		this.callbackHandler.post(new ErrorDispatchTask(this, paramInt2));
	}

	/**
	 * paramInt1 is the message code that handleDelayedMessage switches on. A delay of 0 becomes
	 * the 30 000 ms failsafe.
	 */
	private void sendDelayedMessage(int paramInt1, int paramInt2) {
		if (paramInt2 == 0)
			paramInt2 = TASK_QUERY_FAILSAFE_DELAY;
		this.messageHandler.sendEmptyMessageDelayed(paramInt1, paramInt2);
	}

	void cancelMessage(int paramInt) {
		this.messageHandler.removeMessages(paramInt);
	}

	private void handleDelayedMessage(int paramInt) {
		switch (paramInt) {
		// Keeps rescheduling the update with no delay until BindPrefs reports a binding.
		case REQUEST_UPDATE_BAIDU_PUSH_ACCOUNT:
			if (!BindPrefs.isBound(this.context)) {
				scheduleUpdatePushAccount(0);
			}
			break;
		// The task-status request did not answer within the failsafe delay, so drop it and arm the
		// next poll.
		case REQUEST_QUERY_BUSINESS_STATUS:
			cancelTaskStatusQuery();
			restartTaskStatusTimer();
			break;
		default:
			break;
		}
	}

	/**
	 * Cancels in-flight requests, the login retry timer and the splash downloader.
	 */
	public void cancelAll() {
		cancelUserInfoQuery();
		cancelSplashRequest();
		cancelImageRequest();
		cancelTaskStatusQuery();
		cancelRecommendRingRes();
		cancelVoiceModelRequest();
	}

	public void dispatchAction(Intent paramIntent, String paramString) {
		if ("query_user_info".equals(paramString)) {
			// A "bind_force" value makes requestUserInfo send the stored user id as well. Starting
			// here also resets the retry count.
			this.loginOrBind = paramIntent.getStringExtra("loginorbind");
			startDelayedUserInfoQuery(5000);
		} else if ("splash".equals(paramString)) {
			requestSplashImages();
		} else if ("show_freediyring_activity".equals(paramString)) {
			showFreeDiyRing();
		} else if ("cancel_freediyring_activity".equals(paramString)) {
			cancelFreeDiyRing();
		} else if ("start_query_business_status".equals(paramString)) {
			startBusinessStatusQuery();
		} else if ("cancel_query_business_status".equals(paramString)) {
			cancelBusinessStatusQuery();
		} else if ("start_update_friends_dynamic".equals(paramString)) {
			ConfigInfo localConfigInfo = (ConfigInfo) paramIntent
					.getSerializableExtra("config");
		} else if ("cancel_update_friends_dynamic".equals(paramString)) {
		} else if ("query_bli_status".equals(paramString)) {
			queryUserRingStatus();
		} else if ("query_recommend_ringres".equals(paramString)) {
			queryRecommendRingRes();
		} else if ("query_user_download_status".equals(paramString)) {
			queryUserDownloadStatus();
		} else if ("cancel_user_download_status".equals(paramString)) {
			cancelUserDownloadStatus();
		} else if ("update_user_download_status".equals(paramString)) {
			updateUserDownloadStatusDelayed();
		} else if ("update_baidu_push_account".equals(paramString)) {
			scheduleUpdatePushAccount(BUSINESS_STATUS_INITIAL_DELAY);
		} else if ("init_migu_sdk".equals(paramString)) {
			initMiguSdk();
		} else if ("voice_model".equals(paramString)) {
			queryVoiceModel();
		} else if ("freesend_themes".equals(paramString)) {
		} else if ("query_server_configs".equals(paramString)) {
			queryServerConfigs();
			queryRevbs();
		} else if ("query_ttstemplate".equals(paramString)) {
		} else if ("record_examples".equals(paramString)) {
			// 录音范例
			queryRecordExamples();
		}
	}

	/**
	 * loginRetryCount grows by one for each request sent. After the fifth attempt the failure is
	 * reported by toast and broadcast; before that, another attempt follows in 3 s without
	 * resetting the count.
	 */
	void handleLoginFailure(String msg, String returnCode) {
		if (this.loginRetryCount >= 5) {
			this.userInfoRequest = null;
			Toast.makeText(this.context, msg, Toast.LENGTH_SHORT).show();
			Intent localIntent = new Intent("com.iflytek.ringdiyclient.login.failed");
			localIntent.putExtra("com.iflytek.ringdiyclient.login.returncode", returnCode);
			localIntent.putExtra("com.iflytek.ringdiyclient.login.returndesc", msg);
			this.context.sendBroadcast(localIntent);
		} else {
			scheduleUserInfoQuery(3000, false);
		}
	}

	private void startDelayedUserInfoQuery(int delay) {
		scheduleUserInfoQuery(delay, true);
	}

	/**
	 * Cancels first, so at most one request or one timer is pending. A delay of 0 or less sends
	 * the request immediately on this thread.
	 */
	private void scheduleUserInfoQuery(int delay, boolean resetRetries) {
		cancelUserInfoQuery();
		if (resetRetries)
			this.loginRetryCount = 0;
		if (delay <= 0) {
			requestUserInfo();
		} else {
			this.timer = new Timer();
			this.timerTask = new PostDelayTimerTask(this);
			this.timer.schedule(this.timerTask, delay);
		}
	}

	/**
	 * Does nothing, and does not count an attempt, while no config is loaded.
	 */
	final void requestUserInfo() {
		cancelUserInfoQuery();
		ConfigInfo localConfigInfo = AppConfigManager.getInstance()
				.getConfigInfo();
		if (localConfigInfo != null) {
			QueryUserInfoProtocol localQueryUserInfoProtocol = new QueryUserInfoProtocol();
			if (this.account == null) {
				DebugLog.error("jsmith", "不应该到这里");
			}
			localQueryUserInfoProtocol.setImsi(this.account);
			localQueryUserInfoProtocol.setFreeTrial(context
					.getString(R.string.support_free_use));
			if ("bind_force".equalsIgnoreCase(this.loginOrBind)) {
				localQueryUserInfoProtocol.setUserId(localConfigInfo
						.getUserId());
				localQueryUserInfoProtocol
						.setBindType("2");
			}
			this.userInfoRequest = RequestFactory.create(localQueryUserInfoProtocol,
					this, localQueryUserInfoProtocol.requestWithConfig(
							this.context, localConfigInfo), this.context);
			this.loginRetryCount = (1 + this.loginRetryCount);
		}
	}

	public void cancelUserInfoQuery() {
		if (this.userInfoRequest != null) {
			this.userInfoRequest.cancel();
			this.userInfoRequest = null;
		}
		if (this.timer != null) {
			this.timer.cancel();
			this.timer = null;
		}
	}

	private void requestSplashImages() {
		// Splash images are fetched only on WiFi.
		if (!NetworkTypeUtil.isWifi(NetworkTypeUtil.getNetworkType(this.context))) {
			DebugLog.error("mbrown",
					"当前状态为非WiFi环境，不下载splash背景图片::KuringBgHttpRequestManager>>Line449");
		} else {
			QuerySplashImagesProtocol splashProtocol = new QuerySplashImagesProtocol();
			this.splashRequest = RequestFactory.create(splashProtocol, this,
					splashProtocol.getParams(), this.context);
		}
	}

	/**
	 * Fallback path: shows the cached splash items that are still in time. With none, no
	 * downloader is created.
	 */
	final void loadLocalImages() {
		SplashImageManager localSplashImageManager = new SplashImageManager(
				this.context);
		List<SplashDownloader.DownloadTask> localList = localSplashImageManager
				.getInTimeFileItems();
		if ((localList == null) || (localList.isEmpty()))
			return;
		resolveLocalPaths(localList);
		this.imageLoader = new SplashDownloader(this.context);
		this.imageLoader.addTasks(localList);
		this.uiHandler.post(new TaskRunnable(this));
	}

	/**
	 * Rewrites each task's url in place through FreeFlowHelper. Null entries are skipped, and a
	 * null or empty list is left as is.
	 */
	private void resolveLocalPaths(List<SplashDownloader.DownloadTask> list) {
		if (list != null && list.size() > 0)
			for (SplashDownloader.DownloadTask task : list) {
				if (task != null) {
					task.url = FreeFlowHelper.rewriteUrlForFreeFlow(context,
							task.url);
				}
			}
	}

	private void cancelSplashRequest() {
		if (this.splashRequest != null) {
			this.splashRequest.cancel();
			this.splashRequest = null;
		}
	}

	private void cancelImageRequest() {
		if (this.imageLoader != null) {
			this.imageLoader.stop();
			this.imageLoader = null;
		}
	}

	void handleSplashImagesResult(QuerySplashImagesResult paramQuerySplashImagesResult) {
		// A null or failed response falls back to the locally stored splash items.
		if ((null == paramQuerySplashImagesResult)
				|| (!paramQuerySplashImagesResult.requestSuccess())) {
			loadLocalImages();
		} else {
			SplashImageManager splashImageManager = new SplashImageManager(this.context);
			splashImageManager.updateSplash(this.context,paramQuerySplashImagesResult);
			List<SplashDownloader.DownloadTask> localList = splashImageManager
					.getInTimeFileItems();
			resolveLocalPaths(localList);
			if ((localList != null)
					&& (!localList.isEmpty())) {
				this.uiHandler.post(new SendRequestTask(this, localList));
			}
		}
	}

	/**
	 * Acts only when sFreeTips is set. Clearing first leaves a single ResetHolderTask pending,
	 * which runs after 3 s.
	 */
	private void showFreeDiyRing() {
		if (sFreeTips != null) {
			cancelFreeDiyRing();
			this.freeDiyHandler.postDelayed(new ResetHolderTask(this), 3000L);
		}
	}

	private void cancelFreeDiyRing() {
		if (this.freeDiyHandler != null)
			this.freeDiyHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Polling needs a non-blank caller. Defaults are a 30 s first delay and 60 queries, unless
	 * cached task params supply the start time and query count.
	 */
	private void startBusinessStatusQuery() {
		ConfigInfo localConfigInfo = AppConfigManager.getInstance()
				.getConfigInfo();
		if (localConfigInfo != null) {
			String str1 = localConfigInfo.getCaller();
			if ((str1 == null) || ("".equals(str1.trim())))
				return;

			int delay = 30;
			remainingQueries = 60;
			SubmitColorringTaskResult paramParams = CacheForEverHelper
					.loadTaskParams();
			if (paramParams != null) {
				delay = paramParams.getStartTime();
				remainingQueries = paramParams.getQueryCount();
			}
			scheduleBusinessStatusAlarm(delay);
		}
	}

	/**
	 * Replaces any earlier alarm and in-flight task query. The delay is in seconds and multiplied
	 * as an int, so 30 becomes now + 30 000 ms, and values above 2 147 483 overflow.
	 */
	private void scheduleBusinessStatusAlarm(int delay) {
		cancelBusinessStatusQuery();
		Intent localIntent = new Intent();
		localIntent.setAction("query_business_status_task");
		this.businessStatusIntent = PendingIntent.getBroadcast(this.context, 0,
				localIntent, 0);
		this.alarmManager.set(AlarmManager.RTC_WAKEUP, delay * 1000 + System.currentTimeMillis(),
				this.businessStatusIntent);
	}

	/**
	 * Stopping polling also drops any in-flight task-status request and its failsafe message.
	 */
	private void cancelBusinessStatusQuery() {
		if (this.businessStatusIntent != null) {
			this.alarmManager.cancel(this.businessStatusIntent);
			this.businessStatusIntent = null;
		}
		cancelTaskStatusQuery();
	}

	final void queryUserRingStatus() {
		ConfigInfo configInfo = AppConfigManager.getInstance()
				.getConfigInfo();
		DebugLog.error("jsmith", "正在查询用户业务状态1");
		String caller = null;
		if (configInfo != null) {
			caller = configInfo.getCaller();
			DebugLog.error("jsmith", "正在查询用户业务状态2");
			if (caller != null) {
				DebugLog.error("jsmith", "正在查询用户业务状态3");
				// Remembers the caller sent, so the result handler can tell whether the caller
				// changed meanwhile.
				currentCaller = caller;

				RingStatusProtocol ringStatusRequest = new RingStatusProtocol(
						caller);
				RequestFactory.create(ringStatusRequest, this,
						ringStatusRequest.getParams(), this.context);
			}
		}
	}

	private void queryRecommendRingRes() {
		QueryRingResListRequest localQueryRingResListRequest = new QueryRingResListRequest(
				"0");
		localQueryRingResListRequest.setPageSize("200");
		localQueryRingResListRequest
				.setCategoryId("Download2SetDIYRingCategoryID");
		localQueryRingResListRequest.setType("1");
		this.ringResListRequest = RequestFactory.create(
				localQueryRingResListRequest, this,
				localQueryRingResListRequest.getParams(), this.context);
	}

	private void cancelRecommendRingRes() {
		if (this.ringResListRequest != null) {
			this.ringResListRequest.cancel();
			this.ringResListRequest = null;
		}
	}

	void handleRingResListResult(
			QueryRingResListResult paramQueryRingResListResult) {
		// Only a successful, non-empty list replaces the cached recommendations.
		if ((paramQueryRingResListResult != null)
				&& (paramQueryRingResListResult.requestSuccess())
				&& (paramQueryRingResListResult.getRingResListSize() > 0))
			CacheForEverHelper.saveRecommendRingRes(paramQueryRingResListResult);
	}

	private void updateUserDownloadStatusDelayed() {
		UserDownloadStatusHandler h = new UserDownloadStatusHandler(this);
		h.sendEmptyMessageDelayed(0, 2000);
	}

	/**
	 * getConfigInfo() is dereferenced directly, so a config must already be loaded.
	 */
	private void queryUserDownloadStatus() {
		String userId = AppConfigManager.getInstance().getConfigInfo()
				.getUserId();
		UpdateUserDownloadRingStatusProtocol localUpdateUserDownloadRingStatusProtocol = new UpdateUserDownloadRingStatusProtocol(
				true, userId);
		this.downloadStatusRequest = RequestFactory.create(
				localUpdateUserDownloadRingStatusProtocol, this,
				localUpdateUserDownloadRingStatusProtocol.getParams(),
				this.context);
	}

	private void cancelUserDownloadStatus() {
		if (this.downloadStatusRequest != null) {
			this.downloadStatusRequest.cancel();
			this.downloadStatusRequest = null;
		}
	}

	void handleDownloadStatusResult(UpdateUserDownloadRingStatusResult result) {
		// A failed or null result leaves MyApplication unchanged.
		if (result != null && result.requestSuccess()) {
			MyApplication.getInstance().setNoticeCount(result.mDownloadTimes);
			MyApplication.getInstance().setSavedTabIndex(result.mCancelTimes);
			MyApplication.getInstance().setConfigChecked(
					result.mIsSetColorRingRecent);
			MyApplication.getInstance().markNeedsRefresh();
		}
	}

	/**
	 * Arms the next poll after the cached time interval, or 30 s by default. A blank caller stops
	 * polling instead; a missing config does nothing.
	 */
	final void restartTaskStatusTimer() {
		ConfigInfo localConfigInfo = AppConfigManager.getInstance()
				.getConfigInfo();
		if (localConfigInfo != null) {
			String str1 = localConfigInfo.getCaller();
			if ((str1 != null) && (!"".equals(str1.trim()))) {
				int delay = 30;
				SubmitColorringTaskResult paramParams = CacheForEverHelper
						.loadTaskParams();
				if (paramParams != null) {
					delay = paramParams.getTimeInterval();
				}
				scheduleBusinessStatusAlarm(delay);
			} else {
				cancelBusinessStatusQuery();
			}

		}
	}

	/**
	 * Ring and DIY status are stored in the config and, keyed by user id, in CacheManager, but
	 * only while the caller matches the one queried.
	 */
	void handleUserRingStatusResult(QueryUserRingStatusResult paramQueryUserRingStatusResult) {
		if (paramQueryUserRingStatusResult != null
				&& paramQueryUserRingStatusResult.requestSuccess()) {
			ConfigInfo localConfigInfo = AppConfigManager.getInstance()
					.getConfigInfo();
			if (localConfigInfo != null && this.currentCaller != null) {
				String str1 = localConfigInfo.getCaller();
				if (str1 != null) {
					// the caller changed while the query was running, so query again
					if (!str1.equals(this.currentCaller)) {
						queryBusinessStatusAfter(0);
					} else {
						localConfigInfo.setUserRingStatus2(paramQueryUserRingStatusResult.getRingStatus(), true);
						localConfigInfo.setUserDIYRingStatus2(paramQueryUserRingStatusResult.getDiyStatus(), true, this.context);
						CacheManager.saveRingStatus(paramQueryUserRingStatusResult.getRingStatus(), localConfigInfo.getUserId());
						CacheManager.saveDyStatus(paramQueryUserRingStatusResult.getDiyStatus(), localConfigInfo.getUserId());
					}

				}
			}
		}
	}

	/**
	 * The delay is in seconds. A value of 0 or less queries synchronously.
	 */
	private void queryBusinessStatusAfter(int delay) {
		if (delay <= 0) {
			queryUserRingStatus();
		} else {
			RefreshTask task = new RefreshTask(this);
			this.callbackHandler.postDelayed(task, delay * 1000);
		}
	}

	private void queryTaskStatus() {
		ConfigInfo configInfo = AppConfigManager.getInstance()
				.getConfigInfo();
		if (configInfo != null) {
			String str1 = configInfo.getCaller();
			if ((str1 == null) || ("".equals(str1.trim()))) {
				cancelBusinessStatusQuery();
			} else {
				cancelTaskStatusQuery();
				QueryTaskStatusRequest localQueryTaskStatusRequest = new QueryTaskStatusRequest(
						str1);
				this.taskStatusRequest = RequestFactory.create(
						localQueryTaskStatusRequest, this,
						localQueryTaskStatusRequest.getParams(),
						this.context);
				// Failsafe: if no result arrives within 30 000 ms, handleDelayedMessage cancels
				// this request and re-arms the alarm.
				sendDelayedMessage(REQUEST_QUERY_BUSINESS_STATUS, 0);
			}
		}
	}

	private void cancelTaskStatusQuery() {
		if (this.taskStatusRequest != null) {
			this.taskStatusRequest.cancel();
			this.taskStatusRequest = null;
			// The failsafe message is removed only when a request was actually in flight.
			cancelMessage(REQUEST_QUERY_BUSINESS_STATUS);
		}
	}

	void handleTaskStatusResult(QueryTaskStatusResult paramQueryTaskStatusResult) {
		cancelMessage(REQUEST_QUERY_BUSINESS_STATUS);
		// The next poll is armed before the result is inspected. A failed query therefore still
		// continues polling until the budget runs out or the server asks to stop.
		restartTaskStatusTimer();
		if (paramQueryTaskStatusResult != null
				&& paramQueryTaskStatusResult.requestSuccess()) {
			ConfigInfo localConfigInfo = AppConfigManager.getInstance()
					.getConfigInfo();
			if (localConfigInfo != null) {
				String str1 = localConfigInfo.getCaller();
				if ((str1 == null) || ("".equals(str1.trim()))) {
					cancelBusinessStatusQuery();
				} else {

					List<QueryTaskStatusResult.TaskItem> localList = paramQueryTaskStatusResult.getTaskList();
					int i = localList.size();
					if (i > 0) {
						// Only tasks with an id for the current caller are considered. A task seen
						// for the first time is always notified and saved.
						for (QueryTaskStatusResult.TaskItem localTaskItem1 : localList) {
							if ((localTaskItem1.mTaskId != null)
									&& (localTaskItem1.mCaller != null)
									&& (localTaskItem1.mCaller.equals(str1))) {
								QueryTaskStatusResult.TaskItem localTaskItem2 = CacheForEverHelper.loadTaskItem(localTaskItem1);
								if (localTaskItem2 != null) {
									// notify only when the status of a running task changed
									if ((!localTaskItem2.isStop())
											&& (localTaskItem1.mTaskStatus != null)
											&& (!localTaskItem1.mTaskStatus
													.equals(localTaskItem2.mTaskStatus))) {
										NotificationHelper.notifyTaskResult(
												this.context, localTaskItem1);
										CacheForEverHelper.saveTaskItem(localTaskItem1);
									}
								} else {
									NotificationHelper.notifyTaskResult(
											this.context, localTaskItem1);
									CacheForEverHelper.saveTaskItem(localTaskItem1);
								}
							}
						}

						// The last list entry is cached as the current task and triggers a
						// ring-status refresh.
						QueryTaskStatusResult.TaskItem localTaskItem3 = localList.get(i - 1);
						if ((localTaskItem3 != null)
								&& (localTaskItem3.mTaskId != null)
								&& (localTaskItem3.mCaller != null)) {
							CacheManager.putTask(localTaskItem3);
							queryUserRingStatus();
						}
					}

					// The server can end polling, which also cancels the alarm just armed above.
					if (paramQueryTaskStatusResult.isStopQuery()) {
						cancelBusinessStatusQuery();
					}
				}
			}
		}
	}

	/**
	 * The business-status alarm ("query_business_status_task") fired: query the task status.
	 */
	public void onPlayerBroadcast() {
		this.businessStatusIntent = null;
		tickTaskStatus();
	}

	/**
	 * The push-account alarm ("update_baidu_push_account") fired. The push service that would take
	 * the account is not part of this app, so there is no request to send.
	 */
	public void onDownloadBroadcast() {
		this.pushAccountIntent = null;
	}

	/**
	 * Each call spends one query. With a budget of 60, the 61st call cancels polling instead of
	 * querying.
	 */
	public void tickTaskStatus() {
		if (remainingQueries <= 0) {
			cancelBusinessStatusQuery();
		} else {
			remainingQueries--;
			queryTaskStatus();
		}
	}

	/**
	 * The delay is in seconds, and 0 fires right away. Any earlier alarm and in-flight request are
	 * dropped first.
	 */
	private void scheduleUpdatePushAccount(int paramInt) {
		cancelPushAccountUpdate();
		Intent localIntent = new Intent();
		localIntent.setAction("update_baidu_push_account");
		this.pushAccountIntent = PendingIntent.getBroadcast(this.context, 0,
				localIntent, 0);
		this.alarmManager.set(AlarmManager.RTC_WAKEUP, paramInt * 1000 + System.currentTimeMillis(),
				this.pushAccountIntent);
	}

	private void cancelPushAccountUpdate() {
		if (this.pushAccountIntent != null) {
			this.alarmManager.cancel(this.pushAccountIntent);
			this.pushAccountIntent = null;
		}
		if (this.pushAccountRequest != null) {
			this.pushAccountRequest.cancel();
			this.pushAccountRequest = null;
		}
	}

	public void onStop() {
	}
	/**
	 * Success records the bound user id only when logged in. Any failure retries after 120 s.
	 */
	void handlePushAccountResult(BaseResult paramBaseResult) {
		if ((paramBaseResult != null) && (paramBaseResult.requestSuccess())) {
			ConfigInfo configInfo = AppConfigManager.getInstance()
					.getConfigInfo();
			if ((configInfo != null) && (configInfo.isLogin()))
				BindPrefs.saveBindUserId(this.context, configInfo.getUserId());
		} else {
			scheduleUpdatePushAccount(BAIDU_PUSH_UPDATE_DELAY_SECONDS);
		}
	}
	private void initMiguSdk() {
		new Thread(new NoOpRunnable(this)).start();
	}

	private void queryVoiceModel() {
		QueryVoiceModelRequest voiceRequest = new QueryVoiceModelRequest();
		this.voiceModelRequest = RequestFactory.create(voiceRequest, this,
				voiceRequest.getParams(), this.context);
	}

	private void cancelVoiceModelRequest() {
		if (this.voiceModelRequest != null) {
			this.voiceModelRequest.cancel();
			this.voiceModelRequest = null;
		}
	}

	void handleVoiceModelBase(BaseResult baseResult) {
		// The model is cached before the download step, so a non-WiFi network still updates the
		// cache.
		if ((baseResult != null) && (baseResult.requestSuccess())) {
			QueryVoiceModelResult voiceResult = ((QueryVoiceModelResult) baseResult);
			CacheForEverHelper.saveVoiceModel(voiceResult);
			handleVoiceModelResult(voiceResult);
		}
	}
	private void handleVoiceModelResult(QueryVoiceModelResult voiceResult) {
		if (!NetworkTypeUtil.isWifi(NetworkTypeUtil.getNetworkType(this.context))) {
			DebugLog.error("mbrown",
					"当前网络状态为非WiFi环境，不下载声音模板::HomeTabFragmentActivity>>line575");
		} else if ((voiceResult != null)
				&& (voiceResult.getRoleCount() != 0)) {
			List<QueryVoiceModelResult.VoiceModelRole> models = voiceResult
					.getRoleList();
			for (int i = 0; i < models.size(); i++)
				downloadVoiceItems(((QueryVoiceModelResult.VoiceModelRole) (VoiceChangeAdapter.VoiceChangeDataInterface) models
						.get(i)).mParams);
			// The worker is started only when this pass or an earlier one left downloads queued.
			if (DownloadQueue.getInstance().size() > 0) {
				KuRingManagerService.startWorker();
			}
		}
	}

	/**
	 * Files are named by the MD5 of their url. Background audio goes to the BGM dir and prefix or
	 * tail audio to the audio-effect dir; other actions are skipped. One DownloadHelper is created
	 * lazily and shared across the list.
	 */
	private void downloadVoiceItems(List<QueryVoiceModelResult.VoiceModelItem> voiceItems) {
		int voiceItemSize = (voiceItems != null) ? voiceItems.size() : 0;
		if ((voiceItems != null) && (voiceItemSize > 0)) {
			DownloadHelper voiceDownloader = null;
			for (int i = 0; i < voiceItemSize; i++) {
				QueryVoiceModelResult.VoiceModelItem item = voiceItems.get(i);
				if (null != item) {
					String url = item.mAudioUrl;
					if (null != url) {
						String storagePath = null;
						String idx = null;
						String savePath = null;
						String filePath = null;
						if (QueryVoiceModelResult.ACTION_ADD_BACKGROUND
								.equals(item.mAction)) {
							storagePath = StoragePaths.getInstance().prepareBgmDir();
							idx = Md5Util.md5(url);
							savePath = idx + ".pcm";
							filePath = storagePath + idx;
						} else if ((QueryVoiceModelResult.ACTION_ADD_PREFIX
								.equals(item.mAction))
								|| (QueryVoiceModelResult.ACTION_ADD_TAIL
										.equals(item.mAction))) {

							storagePath = StoragePaths.getInstance().getAudioEffDir();
							idx = Md5Util.md5(url);
							savePath = idx + ".pcm";
							filePath = storagePath + idx;
						} else
							continue;
						if (!new File(filePath).exists()) {
							if (voiceDownloader == null) {
								voiceDownloader = new DownloadHelper(this.context);
							}
							voiceDownloader.downloadIfMissing(url, idx,
									savePath, storagePath);
						}
					}
				}
			}
		}
	}

	private void queryServerConfigs() {
		// Recreates the Volley queue if it is missing. The result arrives in onVolleyResponse as
		// id 245.
		if (this.requestQueue == null) {
			this.requestQueue = Volley.newRequestQueue(this.context);
		}
		QueryConfigsProtocol p = new QueryConfigsProtocol();
		this.requestQueue.add(ProtocolResponseAdapter.createRequest(p, this));
	}
	private void handleConfigsResult(QueryConfigsResult queryConfigsResult) {
		if (null != queryConfigsResult && queryConfigsResult.requestSuccess()) {
			CacheForEverHelper.saveServerConfigs(queryConfigsResult);
		}
	}

	private void queryRecordExamples() {
		QueryRecordExamplesProtocol protocol = new QueryRecordExamplesProtocol();
		protocol.setPage(0);
		// Uses the application context rather than this.context.
		RequestFactory.create(protocol, this, protocol.getParams(),
				MyApplication.getInstance());
	}

	void handleRecordExamplesResult(
			QueryRecordExamplesResult queryRecordExamplesResult) {
		if (queryRecordExamplesResult != null && queryRecordExamplesResult.requestSuccess()) {
			CacheForEverHelper.saveRecordExamples(queryRecordExamplesResult);
		}
	}
	private void queryRevbs() {
		RevbProtocol p = new RevbProtocol();
		// The result arrives in onVolleyResponse as id 249, and only a non-empty success is saved.
		if (this.requestQueue == null) {
			this.requestQueue = Volley.newRequestQueue(this.context);
		}

		this.requestQueue.add(ProtocolResponseAdapter.createRequest(p, this));
	}

	/**
	 * Messages that arrive after the manager has been collected are dropped.
	 */
	public static class WeakHandler extends Handler {
		private WeakReference<ServerRequestManager> ownerRef;

		public WeakHandler(ServerRequestManager paramBusinessManager) {
			this.ownerRef = new WeakReference<ServerRequestManager>(
					paramBusinessManager);
		}

		@Override
		public final void handleMessage(Message paramMessage) {
			super.handleMessage(paramMessage);
			ServerRequestManager businessManager = this.ownerRef.get();
			if (businessManager == null) {
				return;
			}

			businessManager.handleDelayedMessage(paramMessage.what);
		}
	}
}
