/*
 * Offers a ring as a color ring, as a ringtone, alarm or SMS tone, or for saving only. For the
 * color ring, loadContacts() checks the local file, login and bound caller, then either uploads
 * the audio first or calls queryAndSet(). queryAndSet() checks pending tasks and regional support,
 * then saves the work with set flag "2" or first queries the user's ring status on the shared
 * Volley queue. Responses return through onVolleyResponse() by request code: 229 is the save and
 * 234 is the status query. Cancelling or timing out the progress dialog stops the request named by
 * its tag. The ringtone, alarm and SMS buttons set selectedType to 1, 2 or 3, and all go through
 * onOptionSelected(), which copies the file on RunnableExecutor and resumes through the handler.
 */
package com.iflytek.control.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolResponseAdapter;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querytaskstatus.QueryTaskStatusResult;
import com.iflytek.http.protocol.queryuserringstatusv5.QueryUserRingStatusRequest;
import com.iflytek.http.protocol.queryuserringstatusv5.QueryUserRingStatusResultV5;
import com.iflytek.http.protocol.savework.SaveWorkProtocol;
import com.iflytek.http.protocol.savework.SaveWorkResult;
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResult;
import com.iflytek.http.protocol.uploadscript.UploadScriptResult;
import com.iflytek.http.protocol.uploadscript.UploadScriptResultV5;
import com.iflytek.http.protocol.uploadscript.UploadScriptV5Task;
import com.iflytek.player.streamplayer.AudioParam;
import com.iflytek.ui.AppConfigManager;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.bussness.RingOpenDispatcher;
import com.iflytek.ui.create.runnable.AudioTask;
import com.iflytek.ui.create.runnable.FileCopyTask;
import com.iflytek.ui.create.runnable.RunnableExecutor;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.helper.MultiFileUploader;
import com.iflytek.control.TimeoutProgressDialog;
import com.iflytek.utility.DebugLog;
import com.iflytek.utility.PhoneInfoMgr;
import com.iflytek.utility.StatisticsUtils;
import com.iflytek.utility.TextLayoutUtils;
import com.iflytek.voiceshow22.R;

import java.io.File;

/**
 * 带有编辑界面的铃音选项弹框类
 * 
 */
@SuppressLint("InflateParams")
public class RingSetOptionsDialog extends RingSetDialog implements OpenRingDialog.OpenRingCallback,
		OpenDiyRingToSetRingDialog.OpenDiyRingListener, ProtocolResponseAdapter.ResponseCallback,
		AudioTask.TaskListener, MultiFileUploader.UploadCallback{
	/**
	 * 回调
	 */
	public interface RingSetCallback {
		/**
		 * 需要更多资源回调
		 */
		public void onNeedDownload(String phoneNumber);

		/**
		 * 新建作品并且设置成功
		 */
		public void onWorkSaveAndSetSucess(String workNo, String phoneNumber);
	}

	// 内容布局
	private View rootView;

	protected View onlySaveBtn, colorBtn;

	// 初始化的请求队列
	protected RequestQueue requestQueue;

	protected RingSetCallback callback2;

	private static RequestQueue sharedQueue;

	/**
	 * The queue is created once, on first use, and the method is synchronized so that concurrent
	 * first calls cannot build two queues. It is built on the application object rather than on
	 * the dialog's activity.
	 */
	private static synchronized RequestQueue getSharedQueue() {
		if (sharedQueue == null) {
			sharedQueue = Volley.newRequestQueue(MyApplication.getInstance());
		}
		return sharedQueue;
	}

	protected SaveWorkDialog.SaveWorkListener saveCallback;

	protected boolean autoSave;

	/**
	 * A value of 0 skips the local-file checks and asks callback2 to download the audio. Values 1
	 * and 2 choose the aac or mp3 upload and copy handling.
	 */
	protected int ringType2;

	/**
	 * phoneNumber is passed to SaveWorkDialog.setServerAudioUrl() and to SaveWorkProtocol. When it
	 * is blank for types 1 and 2, loadContacts() uploads the file first.
	 */
	protected String phoneNumber, songGenre,songArtist,songAlbum, songTag, songNote;

	private String ringTitle;

	/**
	 * When this names an existing file, the ringtone, alarm and SMS options set it directly
	 * instead of copying again. Cancel and back press delete it for types 1 and 2.
	 */
	String ringFilePath;

	private SaveWorkDialog saveDialog;

	private PhoneLoginDialog.LoginResultListener smsLoginListener = new LoginResultCallback(
			this);
	
	/**
	 * 手机登陆后的操作监听器
	 */
	private PhoneLoginDialog.LoginStateListener phoneLoginListener = new LoginSuccessCallback(
            this
	);
	
	
	
	/**
	 * 文件上传处理器
	 */
	protected MultiFileUploader fileUploader;
	
	/**
	 * 文件上传请求码
	 */
	protected final int uploadRequestCode = 1002;

	public RingSetOptionsDialog(Activity activity, BaseFragment fragment,
								int ringType, String phoneNumber, String ringId, String ringType2,
								String filePath, String ringName, String ringTitle, Handler handler,
								RingSetSuccessDialog.PlayStartListener callback, RingSetCallback callback2, boolean autoSave,
								SaveWorkDialog.SaveWorkListener saveCallback) {
		super();

		// One queue shared by these dialogs; onCancel and onTimeout cancel its requests by request code.
		requestQueue = getSharedQueue();

		this.activity = activity;
		this.fragment = fragment;
		// The int parameter ringType is stored as ringType2, and the String parameter ringType2 is
		// stored as the inherited ringType. Every branch in this class reads the int field
		// ringType2.
		this.ringType2 = ringType;
		this.phoneNumber = phoneNumber;
		this.filePath = filePath;
		this.ringName = ringName;
		this.ringTitle = ringTitle;
		this.ringId = ringId;
		this.ringType = ringType2;
		this.handler = handler;

		this.callback = callback;
		this.callback2 = callback2;
		this.saveCallback = saveCallback;
		this.autoSave = autoSave;

		this.resetOnDismiss = false;
	}

	@Override
	protected void createDialog() {
		View view = LayoutInflater.from(activity).inflate(
				R.layout.select_options_layout, null);
		rootView = view;

		colorBtn = view.findViewById(R.id.set_color_btn);
		ringLayout = view.findViewById(R.id.set_ringtone_btn);

		smsLayout = view.findViewById(R.id.set_sms_btn);
		alarmLayout = view.findViewById(R.id.set_alarm_btn);
		onlySaveBtn = view.findViewById(R.id.only_save_btn);
		cancelButton = view.findViewById(R.id.close_btn);

		colorBtn.setOnClickListener(this);
		ringLayout.setOnClickListener(this);
		smsLayout.setOnClickListener(this);
		alarmLayout.setOnClickListener(this);
		onlySaveBtn.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		// OwnedRingDialog makes a back press also clear the selection and delete the local file.
		// This object listens for both dismiss and cancel.
		dialog = new OwnedRingDialog(this, activity);
		dialog.setOnDismissListener(this);
		dialog.setOnCancelListener(this);
		dialog.getWindow().setWindowAnimations(R.style.dialog_alpha_anim);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view);

	}

	@Override
	public void onClick(View v) {
		if (v == colorBtn) {
			loadContacts();
		} else if (v == onlySaveBtn) {
			showSaveDialog();
		} else if (v == ringLayout) {
			selectedType = 1;
			onOptionSelected();
		} else if (v == alarmLayout) {
			selectedType = 2;
			onOptionSelected();
		} else if (v == smsLayout) {
			selectedType = 3;
			onOptionSelected();
		} else if (v == cancelButton) {
			// A selectedType of -1 marks that no option was chosen. The same reset happens on back
			// press and in showSaveDialog().
			selectedType = -1;
			dialog.dismiss();
			StatisticsUtils.onEvent(activity, "click_set_localring_cancel");
			deleteLocalFile();
		}

	}

	/**
	 * Hands the save step to a new SaveWorkDialog, carrying over the song extras and share info,
	 * then closes this dialog with no option selected. The saveDialog field is kept so that
	 * handleActivityResult() can forward request 1003 to it.
	 */
	private void showSaveDialog() {
		saveDialog = new SaveWorkDialog(activity, fragment,
				activity.getString(R.string.save_title), ringId, ringTitle,
				filePath, ringType2, autoSave, handler, saveCallback);

		saveDialog.setExtras(songGenre, songArtist,songAlbum);
		saveDialog.setShareInfo(songNote, songTag);
		saveDialog.setServerAudioUrl(phoneNumber);

		saveDialog.show();
		selectedType = -1;
		dialog.dismiss();
	}

	/** 设置彩铃按钮点击后触发事件 */
	protected void loadContacts() {

		// Types 1 and 2 must have an existing local file before anything else happens, and a
		// missing one ends with a toast. Type 0 has no file to check.
		if (ringType2 != 0) {
			if (TextLayoutUtils.isBlank(filePath)) {
				showToastById(R.string.no_file_insdcard);
				return;
			}

			File file = new File(filePath);
			if (!file.exists()) {
				showToastById(R.string.no_file_insdcard);
				return;
			}
		}

		AppConfigManager mgr = AppConfigManager.getInstance();
		ConfigInfo info = mgr.getConfigInfo();
		// If the config is missing or the user is not logged in, onDialogClosed() opens a login or
		// caller-input dialog and the flow stops here.
		if (info == null || !info.isLogin()) {
			onDialogClosed();
			return;
		}

		// A logged-in user with no bound caller is sent to bindCaller(), and the flow stops here
		// as well.
		if (!info.hasCaller()) {
			bindCaller();
			return;
		}

		// Type 0, and types 1 and 2 with a non-blank phoneNumber, go straight to queryAndSet().
		// Any other type value does nothing.
		switch (ringType2) {
			case 0:
				queryAndSet(phoneNumber);
				break;
			case 1:
			case 2:
				// 服务端还没有音频时先上传作品
				if (TextLayoutUtils.isBlank(phoneNumber)) {
					uploadFile(true);
				} else {
					queryAndSet(phoneNumber);
				}
				break;
		}
	}

	/**
	 * Only request code 1003 is handled, and only after showSaveDialog() has created a save
	 * dialog.
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 1003:
				if (saveDialog != null) {
					saveDialog.onActivityResult(resultCode, requestCode, data);
				}
				break;
		}
	}

	protected void onDialogClosed() {

		// 获取手机卡信息
		PhoneInfoMgr phoneMgr = PhoneInfoMgr
				.getInstance(activity);
		// The login path depends on whether the config reports SMS uplink support for this SIM's
		// subscriber id. It opens a PhoneLoginDialog if so, or a CallerInputDialog if not, and
		// both report to smsLoginListener. The options dialog is then closed if it is still
		// showing.
		String subscriberId = phoneMgr.getSubscriberId();
		// 当前运营商是否支持短信上行
		boolean isSMSUpLink = AppConfigManager.getInstance().getConfigInfo().isSupportSMSUpLink(subscriberId);

		if (isSMSUpLink) {

			PhoneLoginDialog phoneLoginDialog = new PhoneLoginDialog(activity,
					5, smsLoginListener);
			phoneLoginDialog.setNormalButtonText(activity
					.getString(R.string.phone_login_changetype_normal_settip));
			phoneLoginDialog.show2();
		} else {

			CallerInputDialog dialog = new CallerInputDialog(activity,
					0, smsLoginListener);
			dialog.show();

		}
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * 绑定手机号
	 */
	private void bindCaller() {
		// 获取手机卡信息
		PhoneInfoMgr phoneMgr = PhoneInfoMgr
				.getInstance(activity);
		String subscriberId = phoneMgr.getSubscriberId();
		// 当前运营商是否支持短信上行
		boolean isSMSUpLink = AppConfigManager.getInstance().getConfigInfo()
		        .isSupportSMSUpLink(subscriberId);

		// Branches the same way as onDialogClosed(), except that the result goes to
		// phoneLoginListener, set as a state listener or a callback, instead of to
		// smsLoginListener.
		if (isSMSUpLink) {

			PhoneLoginDialog phoneLoginDialog = new PhoneLoginDialog(activity,
			        4, null);
			phoneLoginDialog.setStateListener(phoneLoginListener);
			phoneLoginDialog
			        .setNormalButtonText(activity
			                .getString(R.string.phone_login_changetype_normal_settip));
			phoneLoginDialog.show2();
		} else {
			CallerInputDialog dialog = new CallerInputDialog(activity,
			        1, null);
			dialog.setCallback(phoneLoginListener);
			dialog.show();

		}

		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}

	}
	
	/**
	 * 上传作品文件
	 */
	protected void uploadFile(boolean showProgress) {
		if (showProgress) {
			// The progress dialog is tagged with uploadRequestCode, so cancelling it or letting it
			// time out stops the upload through reportOpened().
			showProgress(true, -1, uploadRequestCode);
		}

		fileUploader = new MultiFileUploader();
		fileUploader.addFilePath(filePath);

		// 根据不同类型，选择大文件上传策略
		if (ringType2 == 2) {
			if (filePath.endsWith("mp3")) {
				fileUploader.setUploader(new UploadScriptV5Task("mp3"));
			} else if (filePath.endsWith("aac")) {
				fileUploader.setUploader(new UploadScriptV5Task("aac"));
			}
		} else if (ringType2 == 1) {
			fileUploader.setUploader(new UploadScriptV5Task("aac"));
		}

		fileUploader.setCallback(this);
		fileUploader.startUpload(true, activity);
	}

	/**
	 * Cancels and forgets any running upload. It is reached when the upload's progress dialog is
	 * cancelled or times out.
	 */
	protected void reportOpened() {
		if (fileUploader != null) {
			fileUploader.cancel();
			fileUploader = null;
		}
	}

	/**
	 * 显示弹框
	 */
	@Override
	public void show3() {

		// There is nothing to offer when both phoneNumber and filePath are blank.
		if (TextLayoutUtils.isBlank(phoneNumber) && TextLayoutUtils.isBlank(filePath)) {
			return;
		}
		if (dialog == null) {
			createDialog();
		}

		// The isFinishing() check keeps the dialog from being shown on a closing activity. All
		// five option buttons share one animation instance, so they scale in together.
		if (dialog != null && activity != null && !activity.isFinishing()) {
			dialog.show();
			rootView.setAnimation(AnimationUtils.loadAnimation(activity,
					R.anim.alpha_in));
			Animation anim = createSetAnimation();
			colorBtn.setAnimation(anim);
			ringLayout.setAnimation(anim);
			alarmLayout.setAnimation(anim);
			smsLayout.setAnimation(anim);
			onlySaveBtn.setAnimation(anim);
		}

	}

	@Override
	public void onUploadError(int errorCode) {
		handler.post(new UploadErrorTask(this, errorCode));
	}

	@Override
	public void onUploadComplete(UploadScriptResult result) {
	}
	
	@Override
	public void onUploadV5Complete(UploadScriptResultV5 result) {
        handler.post(new UploadResultTask(this, result));
	}

	/** 查询彩铃状态并设置彩铃 */
	final void queryAndSet(final String filePath) {

		ConfigInfo config = AppConfigManager.getInstance().getConfigInfo();
		if (config != null) {
			String caller = config.getCaller();
			if (caller != null && !"".equals(caller.trim())) {
				// If the cache holds a task for this caller that is still opening a DIY ring or
				// ring, setting is blocked: the progress dialog closes and the user gets a toast.
				QueryTaskStatusResult.TaskItem task = com.iflytek.cache.CacheManager.getTask(caller);
				if (task != null
						&& (task.openingDiyRing() || task.openingRing())) {
					dismissProgress();
					showToastById(R.string.opening_diyring_tip);
					return;
				}
			}
		}

		if (!checkRingSetable()) {
			dismissProgress();
			return;
		}

		// If the cached account is already both a DIY-ring user and a ring user, the work is saved
		// and set at once with flag "2". Otherwise the status is queried fresh with key "3" before
		// deciding.
		AccountInfo accountInfo = config.getAccountInfo();
		boolean openRing = accountInfo != null && accountInfo.isDiyRingUser2()
				&& accountInfo.isRingUser2();
		if (openRing) {
			saveWork("2");

		} else {
			queryRingStatus(config.getCaller(),
					"3");

		}
	}

	/** 保存作品 */
	private void saveWork(String saveAndSetFlag) {
		// phoneNumber is required; when it is blank, the method logs and returns without sending
		// any request.
		if (TextLayoutUtils.isBlank(phoneNumber)) {
			DebugLog.error("devuser", "必传参数为空");
			return;
		}

		SaveWorkProtocol request = new SaveWorkProtocol(phoneNumber, ringTitle,
				saveAndSetFlag, "0");
		// When ringId is present, it is attached as work info with the other three fields left
		// empty.
		if (TextLayoutUtils.isNotBlank(ringId)) {
			request.setWorkInfo("", "", "", ringId);
		}
		request.setVoiceParams(songGenre, songArtist, songAlbum);

		// An already visible progress dialog is reused. Its timeout restarts at 30000 ms and its
		// tag switches to this request code, so cancel and timeout then act on the save request.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.restartTimeout(30000);
			progressDialog.setTag(request.getRequestCode());
		} else {
			showProgress(true, 30000,
					request.getRequestCode());
		}
		requestQueue.add(ProtocolResponseAdapter.createRequest(
				request, this));
	}

	/** 查询彩铃状态 **/
	private void queryRingStatus(String caller, String searchKey) {
		QueryUserRingStatusRequest request = new QueryUserRingStatusRequest(
				caller, searchKey);
		requestQueue.add(ProtocolResponseAdapter.createRequest(
				request, this));

		// Reuses the progress dialog the same way saveWork() does, tagging it with the status
		// request's code.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.restartTimeout(30000);
			progressDialog.setTag(request.getRequestCode());
		} else {
			showProgress(true, 30000,
					request.getRequestCode());
			showProgress(true, 30000,
					request.getRequestCode());
		}
	}

	/**
	 * Returns true only when the config exists and allows both ringtone setting and DIY-ring
	 * opening. Each refusal shows the same regional message, while a missing config returns false
	 * with no message.
	 */
	protected boolean checkRingSetable() {
		ConfigInfo baseInfo = AppConfigManager.getInstance()
				.getConfigInfo();
		if (baseInfo != null) {
			if (!baseInfo.isRingtoneSetable()) {
				reportSetResult("很抱歉，你所在的地市暂不支持");
			} else if (!baseInfo.isCanOpenDiyRing()) {
				reportSetResult("很抱歉，你所在的地市暂不支持");
			} else {
				return true;
			}
		}

		return false;
	}

	protected void retryAfterLogin() {
		loadContacts();
	}

	protected void retryAfterCaller() {
		loadContacts();
	}

	protected void reportSetResult(String message) {
		Toast toast = Toast.makeText(activity, message, Toast.LENGTH_LONG);
		toast.show();
	}

	protected void showToastById(int textId) {
		Toast toast = Toast.makeText(activity, activity.getString(textId),
				Toast.LENGTH_LONG);
		toast.show();
	}

	/**
	 * Code 229 carries the save response, and code 234 carries the status query. Any other code is
	 * reported as a network failure. After a successful 234 the progress dialog stays open,
	 * because onRingStatusResult() may go on to call saveWork().
	 */
	@Override
	public void onVolleyResponse(BaseResult result, int requestCode,
								 boolean isImmediate) {
		switch (requestCode) {
			case 229:
				dismissProgress();
				onSaveWorkResult((SaveWorkResult) result);
				break;
			case 234:
				if (result != null && result.requestSuccess()) {
					onRingStatusResult((QueryUserRingStatusResultV5) result);
				} else {
					dismissProgress();
					if (result != null) {
						reportSetResult(result.getReturnDesc());
					} else {
						reportSetResult("查询彩铃状态失败，请稍后重试");
					}
				}
				break;
			default:
				dismissProgress();
				reportSetResult("网络请求失败，请稍后再试");
				break;
		}
	}

	/** 收到新作品保存后返回结果 */
	private void onSaveWorkResult(SaveWorkResult result) {
		// On success, callback2 receives the new work number, this dialog closes, and a dialog
		// says the ring takes about 4 hours to apply.
		if (result == null || result.requestFailed()) {
			reportSetResult("彩铃设置提交失败,请稍后再试");
			return;
		}

		if (callback2 != null) {
			callback2.onWorkSaveAndSetSucess(result.mWorkNo, phoneNumber);
		}

		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		SettingSuccessDialog successDialog = new SettingSuccessDialog(activity,
				"正在为你设置彩铃", "正在为你设置彩铃《" + ringTitle + "》,预计4小时后生效",
				"4小时");
		successDialog.show();
	}

	/** 查询彩铃状态完成 */
	private void onRingStatusResult(QueryUserRingStatusResultV5 result) {
		AppConfigManager mgr = AppConfigManager.getInstance();
		ConfigInfo info = mgr.getConfigInfo();
		if (info != null) {
			AccountInfo accountInfo = info.getAccountInfo();
			if (accountInfo == null) {
				dismissProgress();
				reportSetResult("查询彩铃状态失败，请稍后重试");
				return;
			}
			// The fresh statuses are written into the cached AccountInfo before the checks below
			// read them.
			accountInfo.setUserDIYRingStatus2(result.mDiyRingStatus, true, activity);
			accountInfo.setUserRingStatus2(result.mCRingStatus, true);
			if (accountInfo.isDiyRingUser2() && accountInfo.isRingUser2()) {
				saveWork("2");
			} else {
                dismissProgress();

				// openType is 3 when both isDiyRingUser2() and isRingUser2() are false, 1 when
				// only isRingUser2() is false, and 2 when only isDiyRingUser2() is false. This
				// object receives the open callbacks, and their success handlers call
				// saveWork("2").
				int openType = -1;
				if (!accountInfo.isDiyRingUser2()
						&& !accountInfo.isRingUser2()) {
					openType = 3;
				} else if (!accountInfo.isRingUser2()) {
					openType = 1;
				} else if (!accountInfo.isDiyRingUser2()) {
					openType = 2;
				}

				if (openType != -1) {
					RingOpenDispatcher.openRingByType(activity, openType, null,
							null, ringTitle, null, true, this, this);
				}
			}
		}

	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Only a TimeoutProgressDialog's cancel is handled, and its tag decides what to stop.
		// Codes 229 and 234 cancel the Volley requests tagged with that code, and
		// uploadRequestCode stops the uploader.
		if (dialog instanceof TimeoutProgressDialog) {
			TimeoutProgressDialog toDialog = (TimeoutProgressDialog) dialog;
			int requestCode = toDialog.getTag();
			switch (requestCode) {
				case 229:
					if (requestQueue != null) {
						requestQueue.cancelAll(Integer.valueOf(229));
					}
					break;
				case 234:
					if (requestQueue != null) {
						requestQueue
								.cancelAll(Integer.valueOf(234));
					}
					break;
				case uploadRequestCode:
					reportOpened();
					break;
			}
		}
	}

	@Override
	public void onTimeout(TimeoutProgressDialog dialog, int requestCode) {
		// Closes the progress dialog and shows a timeout toast, then stops work by the dialog's
		// tag, as onCancel() does. The tag is read from the dialog, not from the requestCode
		// argument.
		super.onTimeout(dialog, requestCode);
		dismissProgress();
		showToastById(R.string.network_timeout);
		if (dialog instanceof TimeoutProgressDialog) {
			TimeoutProgressDialog toDialog = dialog;
			int requestCode2 = toDialog.getTag();
			switch (requestCode2) {
				case 229:
					if (requestQueue != null) {
						requestQueue.cancelAll(Integer.valueOf(229));
					}
					break;
				case 234:
					if (requestQueue != null) {
						requestQueue
								.cancelAll(Integer.valueOf(234));
					}
					break;
				case uploadRequestCode:
					reportOpened();
					break;
			}
		}
	}

	@Override
	public void onOpenDiyRingTaskSuccess(SubmitColorringTaskResult result,
			int requestCode) {

	}

	/**
	 * Once the missing DIY ring is opened, the work is saved and set.
	 */
	@Override
	public void onOpenDiyRingSuccess(int requestCode) {
		saveWork("2");
	}

	@Override
	public void onOpenDiyRingClickOK(int requestCode) {

	}

	@Override
	public void onOpenDiyRingClickCancel(int requestCode) {

	}

	@Override
	public void onOpenDiyRingEnter(int requestCode) {

	}

	@Override
	public void onOpenRingTaskSuccess(SubmitColorringTaskResult result,
			int requestCode) {

	}

	/**
	 * Once the missing ring service is opened, the work is saved and set.
	 */
	@Override
	public void onOpenRingSuccess() {
		saveWork("2");
	}

	private Animation createSetAnimation() {
		// Runs a scale-expand and, 150 ms later, a scale-reduce under one shared interpolator.
		// fillAfter keeps the final scale in place.
		AnimationSet animationSet = new AnimationSet(true);
		Animation shrinkAnimation = AnimationUtils.loadAnimation(activity,
				R.anim.anim_scale_expand);
		Animation expantAnimation = AnimationUtils.loadAnimation(activity,
				R.anim.anim_scale_reduce);
		expantAnimation.setStartOffset(150);

		animationSet.addAnimation(shrinkAnimation);
		animationSet.addAnimation(expantAnimation);

		animationSet.setFillAfter(true);
		return animationSet;
	}

	final void deleteLocalFile() {
		// Only types 1 and 2 have a copied file to delete, and the result of delete() is not
		// checked.
		switch (ringType2) {
		case 1:
		case 2:
			if (TextLayoutUtils.isNotBlank(ringFilePath)) {
				File file = new File(ringFilePath);
				if (file.exists()) {
					file.delete();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Type 0 has no local audio, so callback2 is asked to download it. For other types, an
	 * existing ringFilePath is set as the ringtone directly. Otherwise a progress dialog tagged 0
	 * is shown, and the source is copied through FileCopyTask, with onRunComplete() continuing the
	 * flow.
	 */
	final void onOptionSelected() {
		// 没有下载过，需要先下载
		if (ringType2 == 0) {
			if (callback2 != null) {
				callback2.onNeedDownload(phoneNumber);
			}
		} else {
			boolean copied = false;
			if (TextLayoutUtils.isNotBlank(ringFilePath)) {
				File storeFile = new File(ringFilePath);
				copied = storeFile.exists();
			}

			if (copied) {
				setRingtone(ringFilePath);
			} else {
				showProgress(true, -1, 0);
				startDownload();
			}
		}
	}

	private void startDownload() {
		// The copy target gets .aac for type 1, and .mp3 for type 2 or any other value.
		String suffix = ".mp3";
		switch (ringType2) {
		case 1:
			suffix = ".aac";
			break;
		case 2:
			suffix = ".mp3";
			break;
		default:
			break;
		}

		final FileCopyTask task = new FileCopyTask(filePath, // 源路径
				ringName,// 目标名称
				suffix, // 目标后缀
				this // 监听器
		);
		RunnableExecutor.getInstance().submit(task);
	}

	@Override
	public void onRunProgress(int taskId, int progress, int max) {

	}

	@Override
	public void onRunComplete(String filePath, int taskId) {
		// Copy completion and errors are posted to the handler rather than handled on the thread
		// that reports them.
		handler.post(new AudioStatusTask(this, taskId, filePath));
	}

	@Override
	public void onRunError(int taskId, int cause) {
		handler.post(new AudioProcessErrorTask(this));
	}

	@Override
	public void onUpdateDuration(int duration) {

	}

	@Override
	public void onUpdateAudioParam(AudioParam param) {

	}

}
