/*
 * Drives one ring-opening exchange with the server and reports the outcome through
 * RingOpenListener. Both entry points record the context, the pending TextProtocol and an open
 * type ("2" for openColorringConfirm, "1" for openColorringSet), then either show a confirm dialog
 * whose listener resumes the flow later or go straight on: show progress, post a 30-second timeout
 * message and send a system-time request. Reply 114 stamps that time into the pending request and
 * sends it; that request's reply clears the timeout and is mapped to callbacks and ConfigInfo
 * ring-status flags. The dialog listeners, TimeoutHandler and AvDialogTask share the
 * package-private context, callback and timeoutHandler fields.
 */
package com.iflytek.ui.bussness;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.cache.CacheManager;
import com.iflytek.control.TimeoutProgressDialog;
import com.iflytek.control.dialog.DiyColorRingDialog;
import com.iflytek.control.dialog.NormalColorRingDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.RequestListener;
import com.iflytek.http.protocol.TextProtocol;
import com.iflytek.http.protocol.gettime.GetSysTimeProtocol;
import com.iflytek.http.protocol.gettime.GetSysTimeResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.setcolorringbyidv3.ShareResult;
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResult;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;
import com.iflytek.ui.AppConfigManager;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.ServerRequestManager;
import com.iflytek.ui.data.NotificationHelper;
import com.iflytek.ui.helper.ClientConfig;
import com.iflytek.utility.DebugLog;
import com.iflytek.voiceshow22.R;

/**
 * @ClassName: ColorringOpener
 * @Description: 开通彩铃的逻辑处理类
 */
public class ColorringOpener implements DialogInterface.OnCancelListener,TimeoutProgressDialog.OnTimeoutListener, RequestListener{

	/** 开通彩铃 */
	public static int TYPE_OPEN = 0;
	/** 提交彩铃任务 */
	public static int TYPE_SUBMIT = 1;
	/** 订购彩铃 */
	public static int TYPE_ORDER = 2;

	/**
	 * 
	 * @ClassName: RingOpenListener
	 * @Description: 网络请求回调接口
	 * 
	 */
	public interface RingOpenListener {
		/**
		 * 开通彩铃成功时回调
		 * 
		 * @param result
		 *            BaseResult类
		 */
		void onOpenRingtoneSuccess(BaseResult result);

		/**
		 * 设置或订购彩铃成功时回调
		 * 
		 * @param result
		 *            BaseResult类
		 * @param type
		 *            结果类型，TYPE_OPEN、TYPE_SUBMIT 或 TYPE_ORDER
		 */
		void onOrderRingtoneSuccess(BaseResult result, int type);

		/**
		 * 无主叫号码回调
		 */
		void onNoCaller();

		/**
		 * 立即设置彩铃回调
		 * 
		 * @param text
		 *            开通类型，"1" 或 "2"
		 */
		void onSetColorring(String text);

		/**
		 * 取消设置彩铃回调
		 * 
		 * @param text
		 *            开通类型
		 */
		void onCancelSet(String text);

		/**
		 * 展示免费彩铃活动
		 * 
		 * @param openType
		 *            彩铃分类，彩铃、炫铃、全部
		 * @param freeTips
		 *            免费彩铃的数据类
		 */
		void onShowFreeActivity(int openType, FreeTips freeTips);

		/**
		 * 
		 * @Description: 免费彩铃活动已过期时回调
		 * @param openType
		 *            彩铃分类，彩铃、炫铃、全部
		 * @param freeTips
		 *            免费彩铃文本信息
		 * @param openTypeStr
		 *            开通类型文本信息
		 */
		void onShowFreeActivityExpire(int openType, FreeTips freeTips,
				String openTypeStr);

		/**
		 * 需要开通彩铃或炫铃业务时回调
		 * 
		 * @param regType
		 *            彩铃分类，彩铃、炫铃、全部
		 * @param operatorType
		 *            开通类型文本信息
		 */
		void onNeedRegRingtoneUser(int regType, String operatorType);

		/**
		 * 返回显示错误提示信息
		 * 
		 * @param text
		 *            错误文本信息
		 */
		void onRingTipError(String text);
	}

	/**
	 * @ClassName: BussnessUnavailableListener
	 * @Description: 业务不可用接口
	 * 
	 */
	public interface BussnessUnavailableListener {
		/**
		 * Both openers call this on a failed reply with 3010 or 3100; when no listener is set,
		 * those codes fall through to ordinary error handling.
		 */
		void onBussnessNotAvailable();
	}

	private BussnessUnavailableListener unavailableListener;
	/**
	 * Reused by showProgress while non-null; dismissProgress clears it only for a dialog this
	 * class owns.
	 */
	private TimeoutProgressDialog progressDialog;
	/**
	 * Holds whichever request is in flight: first the time request, then the ring request that
	 * replaces it.
	 */
	private HttpRequest requestHandle = null; // 请求处理类
	/**
	 * Sent only after reply 114, once handleText has applied the server time.
	 */
	private TextProtocol ringRequest = null; // 获取系统时间后发送的请求
	/**
	 * Also forwarded as the text argument of the need-register and expired-free-activity
	 * callbacks.
	 */
	private String openType; // 开通类型，"1" 或 "2"

	/**
	 * Each open call overwrites it, and error strings are read from it.
	 */
	Context context;

	RingOpenListener callback = null;

	/**
	 * Built in the field initializer, so the no-argument Handler constructor ties it to the Looper
	 * of the thread that creates this opener.
	 */
	Handler timeoutHandler = new TimeoutHandler(this);

	/**
	 * 显示要开通彩铃的对话框
	 * 
	 * @param context
	 *            上下文
	 * @param requst
	 *            TextProtocol类
	 * @param fee
	 *            费用
	 * @param deadline
	 *            有效期
	 * @param ringName
	 *            彩铃名称
	 * @param feeDescription
	 *            费用描述
	 * @param requsetDymSuitName
	 *            当前情景设置
	 * @param shouldAlert
	 *            是否弹窗提示
	 */
	public void openColorringConfirm(Context context, TextProtocol requst,
			String fee, String deadline, String ringName, String feeDescription,
			String requsetDymSuitName, boolean shouldAlert) {
		this.context = context;
		this.ringRequest = requst;
		this.openType = "2";

		// With no ConfigInfo the call only logs; no dialog, request or callback follows.
		ConfigInfo config = AppConfigManager.getInstance().getConfigInfo();
		if (null == config) {
			DebugLog.error("fgtian", "Config is null");
		} else {
			if (shouldAlert) {
				new NormalColorRingDialog(context, fee, deadline, ringName,
						feeDescription, requsetDymSuitName,
						new ConfirmSetListener(this, context)).show();
			} else {
				// The dialog is up and the 30-second message 0 is queued before the request
				// starts, so a reply that never comes ends in handleTimeout.
				showProgress(this.context, false);
				timeoutHandler.sendEmptyMessageDelayed(0, 30000);
				sendRequest(context);
			}
		}
	}

	/**
	 * 
	 * @Description: 显示设置彩铃时的对话框
	 * 
	 * @param context
	 *            上下文
	 * @param requst
	 *            TextProtocol类
	 * @param requsetRingName
	 *            铃音名称
	 * @param tip
	 *            提示
	 * @param requsetDymSuitName
	 *            请求情景设置
	 * @param shouldAlert
	 *            是否需要弹窗提示
	 */
	public void openColorringSet(Context context, TextProtocol requst,
			String requsetRingName, boolean tip, String requsetDymSuitName,
			boolean shouldAlert) {

		// Runs before the config check, so the free-DIY activity is cancelled even when nothing
		// else happens.
		KuRingManagerService.cancelFreediyRingActivity(context);

		this.context = context;
		this.ringRequest = requst;
		this.openType = "1";

		ConfigInfo config = AppConfigManager.getInstance().getConfigInfo();
		if (null == config) {
			DebugLog.error("fgtian", "Config is null");
		} else {
			if (shouldAlert) {
				// Hides earlier progress behind the confirm dialog; the field is kept, so
				// showProgress shows the same dialog again on confirm.
				if (null != progressDialog) {
					progressDialog.dismiss();
				}

				new DiyColorRingDialog(context, null, requsetRingName, tip,
						requsetDymSuitName,
						new ConfirmDialogListener(this, context)).show();
			} else {
				showProgress(this.context, false);
				timeoutHandler.sendEmptyMessageDelayed(0, 30000);
				sendRequest(context);
			}
		}
	}

	/**
	 * 使用外部传入的进度对话框，之后请求结束时不再关闭它
	 * 
	 * @param dialog
	 *            进度对话框
	 */
	public void setProgressDialog(TimeoutProgressDialog dialog) {

		// A null argument is ignored; a given dialog puts dismissProgress into keep-open mode,
		// where it is only made cancelable.
		if (dialog != null) {
			dialogPersistent = false;
			this.progressDialog = dialog;
		}
	}

	/**
	 * 取消网络请求
	 */
	public void cancelRequest() {
		if (requestHandle != null) {
			requestHandle.cancel();
			requestHandle = null;
		}
	}

	/**
	 * Always starts with the time request; ringRequest follows from onHttpRequestCompleted once
	 * reply 114 arrives.
	 */
	protected void sendRequest(Context context) {
		GetSysTimeProtocol protocol = new GetSysTimeProtocol();
		requestHandle = RequestFactory.create(protocol, this,
				protocol.getParams(),context);
	}

	/**
	 * 设置回调
	 * 
	 * @param callback
	 *            RingOpenListener类
	 */
	public void setCallback(RingOpenListener callback) {
		this.callback = callback;
	}

	public void setUnavailableListener(BussnessUnavailableListener listener) {
		this.unavailableListener = listener;
	}

	/**
	 * 
	 * @Description: 通知开通彩铃成功
	 * 
	 */
	protected void notifyOpenSuccess(BaseResult result) {
		if (callback != null) {
			callback.onOpenRingtoneSuccess(result);
		}
	}

	protected void notifyOrderSuccess(BaseResult result, int type) {
		if (callback != null) {
			callback.onOrderRingtoneSuccess(result, type);
		}
	}

	protected void notifyNoCaller() {
		if (callback != null) {
			callback.onNoCaller();
		}
	}

	protected void notifyNeedRegister(int regType, String message) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (callback != null) {
			callback.onNeedRegRingtoneUser(regType, message);
		}
	}

	protected void notifyTipError(String message) {
		if (callback != null) {
			callback.onRingTipError(message);
		}
	}

	// ProgressDialog helper -->

	private boolean dialogPersistent = true;

	/**
	 * The cancel listener is attached only for cancelable dialogs, and every call in this code
	 * passes false.
	 */
	protected void showProgress(Context context, boolean cancelable) {
		if (progressDialog == null) {
			progressDialog = new TimeoutProgressDialog(context);
		}

		progressDialog.setTimeoutListener(this);
		progressDialog.setTimeoutMillis(-1);
		progressDialog.setCancelable(cancelable);
		if (cancelable) {
			progressDialog.setOnCancelListener(this);
		}
		progressDialog.show();
	}

	/**
	 * An owned dialog is dismissed and dropped only if it is showing; otherwise it stays for
	 * reuse.
	 */
	protected void dismissProgress() {
		if (!dialogPersistent) {
			progressDialog.setCancelable(true);
		} else if (progressDialog != null && progressDialog.isShowing() == true) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	// <--

	// Timeout listener -->

	@Override
	public void onTimeout(TimeoutProgressDialog dialog, int timeoutMillis) {
	}

	// <--

	// TimeoutHandler reference -->

	final void handleTimeout() {
		// Reached from TimeoutHandler when 30 seconds pass with no reply clearing message 0;
		// reports network_timeout through onRingTipError.
		dismissProgress();
		cancelRequest();

		notifyTipError(context.getString(R.string.network_timeout));
	}

	// <--

	@Override
	public void onCancel(DialogInterface dialog) {

		// Removing the queued timeout first keeps handleTimeout from firing after the user has
		// cancelled.
		timeoutHandler.removeCallbacksAndMessages(null);
		cancelRequest();
	}

	@Override
	public void onHttpRequestCompleted(BaseResult result, int requestId) {
		// Reply 114 only starts the next request, so progress and the timeout stay for it; every
		// other reply ends the exchange here. A null 114 result therefore leaves the progress up
		// until the timeout fires.
		if (114 != requestId) {
			dismissProgress();
			timeoutHandler.removeCallbacksAndMessages(null);
		}

		if (result != null) {
			if (result.requestSuccess() == true) {
				// Success ids: 104 reports opening, 162 a submitted task (ring status set to "1"),
				// 214 an order, 114 continues the chain; any other id counts as TYPE_OPEN and
				// marks both ring statuses "1" in config and cache.
				if (104 == requestId) {
					notifyOpenSuccess(result);

				} else if (162 == requestId) {
					handleSubmitSuccess(result);

					ConfigInfo config = AppConfigManager.getInstance()
							.getConfigInfo();
					if (config != null) {
						config.setUserRingStatus2("1", true);
					}

				} else if (214 == requestId) {
					handleOrderSuccess(result);
				} else if (114 == requestId) {
					// ringRequest must have been set by an open call before the time reply
					// arrives.
					GetSysTimeResult timeResult = (GetSysTimeResult) result;
					ringRequest.handleText(timeResult.getSysTime());

					requestHandle = RequestFactory.create(ringRequest, this,
							ringRequest.getParams(),context);
				} else {
					notifyOrderSuccess(result, TYPE_OPEN);

					ConfigInfo config = AppConfigManager.getInstance()
							.getConfigInfo();
					if (config != null) {
						config.setUserRingStatus2("1", true);
						config.setUserDIYRingStatus2("1", true, context);
						CacheManager.saveDyStatus("1", config.getUserId());
						CacheManager.saveRingStatus("1", config.getUserId());
					}
				}
			} else {
				if (104 == requestId) {
					notifyTipError(context
							.getString(R.string.open_ring_failed));
				} else if (214 == requestId) {

					// A failed 214 with code 7100 shows OpenColorRingDialog through AvDialogTask
					// instead of a tip.
					if ("7100".equals(result
							.getReturnCode())) {
						showAvDialogOnUi();
					} else {
						notifyTipError(result.getReturnDesc());
					}
				} else if (114 == requestId) {
					// This path skipped the cleanup above, so it dismisses progress and clears the
					// timeout itself.
					dismissProgress();
					timeoutHandler.removeCallbacksAndMessages(null);

					notifyTipError(result.getReturnDesc());
				} else {
					String code = result.getReturnCode();
					// Failures of any other id are cast to ShareResult, so those replies must
					// carry that type.
					ShareResult shareResult = (ShareResult) result;

					// Cleared on every such failure, so only a short free tip from this reply
					// survives.
					ServerRequestManager.sFreeTips = null; // 重置网络返回的时机数据
					if (ClientConfig.supportsFreeUse(context)) {
						FreeTips freeTip = shareResult.mFreeTips; // 拿到网络请求的限时免费数据
						// Example: 7010 gives 1, 7011 gives 2, 7019 gives 3, and any other code
						// gives 0.
						int type = ReturnCodes.getOpenTypeByCode(code); // 得到开通的类型
						if (freeTip != null) {
							if (freeTip.isTake()) {
								// A taken normal free tip shows the free activity and returns
								// before any return-code handling; a taken short free tip is
								// stored and the codes below still run.
								if (freeTip.isNormalFree()) {
									if (callback != null) {
										callback.onShowFreeActivity(type,freeTip);
									}
									return;
								} else if (freeTip.isShortFree()) {
									ServerRequestManager.sFreeTips = freeTip;
								}

							} else if (freeTip.isExpire()) {
								// An expired tip reports the expiry with openType, resets the DIY
								// status to "0" and returns early too.
								if (callback != null) {
									callback.onShowFreeActivityExpire(type,
											freeTip, openType);
								}

								ConfigInfo config = AppConfigManager
										.getInstance().getConfigInfo();
								if (config != null) {
									config.setUserDIYRingStatus2("0", true,
											context);
								}
								return;
							}
						}
					}
					
					// 7010 passes regType 1 and clears the ring status, 7011 passes 2 and clears
					// the DIY status, 7019 passes 3 and clears both; notifyNeedRegister also
					// dismisses progress.
					if ("7010".equalsIgnoreCase(code)) {
						notifyNeedRegister(1, openType);

						ConfigInfo config = AppConfigManager.getInstance()
								.getConfigInfo();
						if (config != null) {
							config.setUserRingStatus2("0", true);
						}
					} else if ("7011".equalsIgnoreCase(code)) {
						notifyNeedRegister(2, openType);

						ConfigInfo config = AppConfigManager.getInstance()
								.getConfigInfo();
						if (config != null) {
							config.setUserDIYRingStatus2("0", true, context);
						}
					} else if ("7019".equalsIgnoreCase(code)) {

						notifyNeedRegister(3, openType);
						ConfigInfo config = AppConfigManager.getInstance()
								.getConfigInfo();
						if (config != null) {
							config.setUserRingStatus2("0", true);
							config.setUserDIYRingStatus2("0", true, context);
						}
					} else if ("7023".equalsIgnoreCase(code)) {
						// do nothing, just show alert.
						notifyTipError(result.getReturnDesc());
					} else if ("1501".equalsIgnoreCase(code)) {
						notifyNoCaller();
					} else if (ReturnCodes.isSpecialCode(code)
							&& unavailableListener != null) {
						// Reached only with a listener set; otherwise 3010 and 3100 fall to the
						// final else and show their return description.
						unavailableListener.onBussnessNotAvailable();
					} else if ("7038".equals(code)) {
						notifyTipError(result.getReturnDesc());
					} else if ("7021".equalsIgnoreCase(code)) {
						// Code 7021 goes to the success callback as TYPE_OPEN rather than as an
						// error.
						notifyOrderSuccess(result, TYPE_OPEN);
					} else {
						notifyTipError(result.getReturnDesc());
					}
				}
			}
		}
	}

	@Override
	public void onHttpRequestError(int requestId, int errorType, String msg) {
		// The request id is ignored, so a failed time request and a failed ring request end the
		// same way.
		timeoutHandler.removeCallbacksAndMessages(null);
		dismissProgress();

		notifyTipError(context.getString(R.string.network_exception_retry_later));
	}

	private void handleSubmitSuccess(BaseResult result) {
		// The 162 result is cast to SubmitColorringTaskResult; its returnDesc is replaced with the
		// submit tip before the TYPE_SUBMIT callback reads it.
		CacheForEverHelper.saveTaskParams((SubmitColorringTaskResult) result);
		String msg = context.getString(R.string.submit_setring_tip);

		KuRingManagerService.startQueryBusinessStatus(context);

		NotificationHelper.notifyMessage(context, "\u221a " + msg);
		result.setReturnDesc(msg);
		notifyOrderSuccess(result, TYPE_SUBMIT);
	}

	private void handleOrderSuccess(BaseResult result) {
		notifyOrderSuccess(result, TYPE_ORDER);
	}

	/**
	 * Casts the stored context to Activity, so the 7100 path needs an Activity context.
	 */
	private void showAvDialogOnUi() {
		((Activity) context).runOnUiThread(new AvDialogTask(this));
	}

}
