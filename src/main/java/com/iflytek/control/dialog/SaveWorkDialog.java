/*
 * Collects a work name, an optional description and a public or private choice, then saves the
 * work on the server. trySave checks the name and login, then saves at once when a server audio
 * URL is known, or first uploads the local audio through MultiFileUploader. Upload callbacks are
 * posted to the handler, and UploadV5ResultTask calls saveWork once a URL arrives. saveWork queues
 * a SaveWorkProtocol request on a Volley queue that runs between onStart and onStop.
 * onVolleyResponse hands the result to handleSaveResult, which tells the SaveWorkListener. One
 * tagged TimeoutProgressDialog spans both steps, so timeout and cancel abort the right work.
 */
package com.iflytek.control.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.iflytek.control.TimeoutProgressDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolResponseAdapter;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.savework.SaveWorkResult;
import com.iflytek.http.protocol.uploadscript.UploadScriptResult;
import com.iflytek.http.protocol.uploadscript.UploadScriptResultV5;
import com.iflytek.http.protocol.uploadscript.UploadScriptV5Task;
import com.iflytek.http.protocol.savework.SaveWorkProtocol;
import com.iflytek.ui.AppConfigManager;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.helper.MultiFileUploader;
import com.iflytek.utility.AnimationUtil;
import com.iflytek.utility.DebugLog;
import com.iflytek.utility.MaxLengthInputFilter;
import com.iflytek.utility.SoftInputUtils;
import com.iflytek.utility.TextLayoutUtils;
import com.iflytek.voiceshow22.R;

/**
 * 保存作品弹框：需要时先上传本地音频，再提交作品信息
 */
@SuppressLint("InflateParams")
public class SaveWorkDialog extends Dialog implements
		DialogInterface.OnDismissListener, View.OnClickListener,
		TimeoutProgressDialog.OnTimeoutListener,
		ProtocolResponseAdapter.ResponseCallback,
		MultiFileUploader.UploadCallback {

	/**
	 * Also read by UploadErrorShowTask, which skips its toast when this is null.
	 */
	protected Context context;
	private Fragment fragment;
	private String workTitle;
	/**
	 * Sent with the work as its audio id, or "" when blank. A blank value also makes the
	 * listener's last argument true on success.
	 */
	protected String audioId;
	/**
	 * Fills the name box at first. trySave overwrites it with the typed name before saving, so
	 * saveWork always sends the latest text.
	 */
	protected String workName;
	/**
	 * Local file that is uploaded when no server URL exists yet. For type 2 its suffix picks the
	 * upload format.
	 */
	protected String audioPath;
	/**
	 * 作品类型，类型 1、2 在服务端地址为空时需先上传本地音频
	 */
	protected int workType;
	/**
	 * Decides whether the public/private toggle row is shown; it is read once, in initView.
	 */
	protected boolean showVisibility;

	/**
	 * Upload callbacks are posted here, so the result and error tasks run on this handler's
	 * thread.
	 */
	protected Handler handler;

	/**
	 * These values are handed unchanged to setVoiceParams in saveWork and stay null if this is
	 * never called.
	 */
	public void setExtras(String extraOne, String extraTwo, String extraThree) {
		this.extraOne = extraOne;
		this.extraTwo = extraTwo;
		this.extraThree = extraThree;
	}

	protected String shareTitle;
	protected String shareDesc;

	/**
	 * A blank title or description is replaced with "", so after this call saveWork sends empty
	 * strings rather than blank or null values.
	 */
	public void setShareInfo(String title, String desc) {
		this.shareTitle = title;
		this.shareDesc = desc;
		if (TextLayoutUtils.isBlank(shareTitle)) {
			shareTitle = "";
		}
		if (TextLayoutUtils.isBlank(shareDesc)) {
			shareDesc = "";
		}
	}

	protected String extraOne;
	protected String extraTwo;
	protected String extraThree;
	/**
	 * The upload in progress, if any; cancelUpload cancels it and clears the field.
	 */
	protected MultiFileUploader uploader;
	protected SaveWorkListener saveListener;
	/**
	 * One progress dialog covers both upload and save. Its tag holds the request code that
	 * onTimeout and CancelListener switch on.
	 */
	protected TimeoutProgressDialog progressDialog;
	/**
	 * Each dialog gets its own queue, built from the application instance. It is started in
	 * onStart and stopped in onStop, so requests are dispatched only while the dialog is started.
	 */
	protected RequestQueue requestQueue = Volley.newRequestQueue(MyApplication
			.getInstance());
	/**
	 * Tag for the upload progress dialog. One more than it, 1003, is the request code for the
	 * login round trip.
	 */
	protected final int uploadRequestCode = 1002;

	protected EditText workNameInput;
	protected View okButton;
	protected EditText workDescInput;

	/**
	 * A non-blank URL lets trySave skip the upload and save directly.
	 */
	public void setServerAudioUrl(String serverAudioUrl) {
		this.serverAudioUrl = serverAudioUrl;
	}

	protected String serverAudioUrl;
	/**
	 * Private by default and flipped by the visibility icon. saveWork sends "1" for public and "2"
	 * for private.
	 */
	protected boolean isPublic = false;
	protected View cancelButton;
	protected ImageView visibilityIcon;
	protected View visibilityView;
	private TextView titleView;
	/**
	 * Holds the cancelable flag passed to the most recent startUpload call.
	 */
	protected boolean uploading = true;

	/**
	 * initView runs at the end, so every field it reads (title, workName, showVisibility, context)
	 * is assigned before it.
	 */
	public SaveWorkDialog(Context context, BaseFragment fragment,
			String title, String shareAudioId, String originWorkName,
			String originAudioPath, int workType, boolean showVisibility,
			Handler handler, SaveWorkListener saveListener) {
		super(context);
		this.context = context;
		this.fragment = fragment;
		this.workTitle = title;
		this.audioId = shareAudioId;
		this.workName = originWorkName;
		this.audioPath = originAudioPath;
		this.workType = workType;
		this.showVisibility = showVisibility;
		this.handler = handler;
		this.saveListener = saveListener;
		// requestWindowFeature has to come before setContentView, which initView calls last.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		getWindow().setWindowAnimations(R.style.dialog_pop_anim);
		initView();
	}

	protected void initView() {
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.save_work_layout, null);
		cancelButton = contentView.findViewById(R.id.dlg_cancel);
		visibilityView = contentView.findViewById(R.id.select_visibility);
		this.titleView = (TextView) contentView.findViewById(R.id.title);
		this.workNameInput = (EditText) contentView
				.findViewById(R.id.edit_work_name);
		workDescInput = (EditText) contentView.findViewById(R.id.edit_work_desc);
		visibilityIcon = (ImageView) contentView
				.findViewById(R.id.visibility_select_iv);
		okButton = contentView.findViewById(R.id.dlg_ok);
		if (showVisibility) {
			visibilityView.setVisibility(View.VISIBLE);
		} else {
			visibilityView.setVisibility(View.GONE);
		}
		cancelButton.setOnClickListener(this);
		visibilityIcon.setOnClickListener(this);
		okButton.setOnClickListener(this);
		this.titleView.setText(workTitle);
		// The name box is limited to 20 characters with its pattern check switched off. The
		// description box gets 30 characters and an empty pattern.
		MaxLengthInputFilter nameFilter = new MaxLengthInputFilter(context);
		nameFilter.setFilterPattern("[^[\\u4E00-\\u9FA5]"
				+ "[a-zA-Z0-9][\\-]._()（）<>《》]|[\\\\]|[\\/]");
		nameFilter.setMaxLength(20);
		nameFilter.setFilterEnabled(false);
		workNameInput.setFilters(new InputFilter[] { nameFilter });
		MaxLengthInputFilter descFilter = new MaxLengthInputFilter(context);
		descFilter.setFilterPattern("");
		descFilter.setMaxLength(30);
		workDescInput.setFilters(new InputFilter[] { descFilter });
		// Sets the icon to match the default private state before the dialog first appears.
		updateVisibilityIcon();
		// CancelListener only acts when the cancelled dialog is a TimeoutProgressDialog, so
		// cancelling this dialog itself goes no further there.
		setOnCancelListener(new CancelListener());
		// The name is prefilled only when a non-blank one was given; otherwise the box stays
		// empty.
		if (TextLayoutUtils.isNotBlank(workName)) {
			workNameInput.setText("");
			workNameInput.append(workName);
		}
		setContentView(contentView);
	}

	private void updateVisibilityIcon() {
		if (visibilityIcon != null) {
			if (isPublic) {
				visibilityIcon.setImageResource(R.drawable.visibility_true);
			} else {
				visibilityIcon.setImageResource(R.drawable.visibility_false);
			}
		}
	}

	@Override
	public void onClick(View view) {
		if (view == visibilityIcon) {
			isPublic = !isPublic;
			updateVisibilityIcon();
		} else if (view == cancelButton) {
			dismiss();
		} else if (view == okButton) {
			trySave();
		}
	}

	/**
	 * The checks run in a fixed order. An empty name shakes the box and stops before login. A
	 * missing login starts login with code 1003, which comes back through onActivityResult and
	 * reruns trySave from the start.
	 */
	private void trySave() {
		String workNameText = workNameInput.getText().toString();
		if (TextLayoutUtils.isBlank(workNameText)) {
			AnimationUtil.shake(workNameInput);
			showToast("你的作品还没命名呢");
			return;
		}
		// 先检查用户的登录信息
		ConfigInfo configInfo = AppConfigManager.getInstance().getConfigInfo();
		if (configInfo == null || !configInfo.isLogin()) {
			startLogin(uploadRequestCode + 1);
			return;
		}
		workName = workNameText;
		SoftInputUtils.hideKeyboard(workNameInput);
		// Type 0 never uploads and needs a server URL already set. Types 1 and 2 upload audioPath
		// first when the URL is blank, or save directly when it is set. Any other type does
		// nothing.
		switch (workType) {
		case 0:
			if (TextLayoutUtils.isNotBlank(serverAudioUrl)) {
				saveWork("0");
			} else {
				showToast("大牌代言出错，请重新制作保存");
			}
			break;
		// 还没有服务端地址时，先上传本地文件
		case 1:
		case 2:
			if (TextLayoutUtils.isBlank(serverAudioUrl)) {
				if (TextLayoutUtils.isBlank(audioPath)) {
					showToast("本地文件不存在,请重新制作保存");
				} else {
					// The upload progress is cancelable. Saving continues in UploadV5ResultTask
					// once the server URL arrives.
					this.startUpload(true);
				}
			} else {
				saveWork("0");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Signs in through the SMS-code dialog; a sign-in re-enters trySave as a RESULT_OK for reqCode.
	 */
	protected final void startLogin(final int reqCode) {
		// Failure and cancel are ignored, so nothing is dismissed and the user can press OK again.
		new CallerInputDialog(context, 0, new PhoneLoginDialog.LoginResultListener() {
			public void onSuccess() {
				onActivityResult(Activity.RESULT_OK, reqCode, null);
			}

			public void onFailed(LoginResult result) {
			}

			public void onCancel() {
			}
		}).show();
	}

	/**
	 * Arguments are result code, then request code, the reverse of Activity.onActivityResult.
	 */
	public void onActivityResult(int resultCode, int requestCode, Intent data) {
		// Only the login code, uploadRequestCode + 1, with RESULT_OK reruns trySave; any other
		// pair is ignored.
		if (resultCode == Activity.RESULT_OK && requestCode == uploadRequestCode + 1) {
			trySave();
		}
	}

	/**
	 * Builds and queues the save request, and returns early without sending when there is no
	 * server URL. payMode is passed through unchanged; every shown caller passes "0".
	 */
	final void saveWork(String payMode) {
		if (TextLayoutUtils.isBlank(serverAudioUrl)) {
			DebugLog.error("workdev", "必传参数为空");
			return;
		}
		SaveWorkProtocol work = null;
		if (isPublic) {
			work = new SaveWorkProtocol(serverAudioUrl, workName, payMode, "1");
		} else {
			work = new SaveWorkProtocol(serverAudioUrl, workName, payMode, "2");
		}
		// A blank audio id is turned into "" here, while the description and title come from
		// setShareInfo.
		work.setWorkInfo(shareDesc, shareTitle, "", TextLayoutUtils.isNotBlank(audioId) ? audioId : "");
		work.setVoiceParams(extraOne, extraTwo, extraThree);
		// The description box is sent as the award word only when it is non-blank.
		String autograph = workDescInput.getText().toString();
		if (TextLayoutUtils.isNotBlank(autograph)) {
			work.setAwardWord(autograph);
		}
		// After an upload, the progress dialog is still open, so it is reused. Its timeout
		// restarts at 30000 ms and its tag switches to the save request code, so a later timeout
		// or cancel aborts the request instead of the finished upload.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.restartTimeout(30000);
			progressDialog.setTag(work.getRequestCode());
		} else {
			showProgress(true, 30000, work.getRequestCode());
		}
		// The response comes back through onVolleyResponse with the protocol's request code.
		Request<?> request = ProtocolResponseAdapter.createRequest(work, this);
		requestQueue.add(request);
	}

	/**
	 * With cancelable true, a cancelable progress dialog tagged uploadRequestCode is shown, with
	 * timeout -1. With false, no progress dialog is opened here.
	 */
	protected void startUpload(boolean cancelable) {
		this.uploading = cancelable;
		if (cancelable) {
			showProgress(true, -1, uploadRequestCode);
		}
		uploader = new MultiFileUploader();
		uploader.addFilePath(audioPath);
		// Type 2 picks the format from the suffix: "a.mp3" uses "mp3" and "a.aac" uses "aac",
		// while any other suffix sets no uploader. Type 1 always uses "aac".
		if (workType == 2) {
			if (audioPath.endsWith("mp3")) {
				uploader.setUploader(new UploadScriptV5Task("mp3"));
			} else if (audioPath.endsWith("aac")) {
				uploader.setUploader(new UploadScriptV5Task("aac"));
			}
		} else if (workType == 1) {
			uploader.setUploader(new UploadScriptV5Task("aac"));
		}
		uploader.setCallback(this);
		uploader.startUpload(true, context);
	}

	/**
	 * Clearing the field makes a second call do nothing.
	 */
	protected void cancelUpload() {
		if (uploader != null) {
			uploader.cancel();
			uploader = null;
		}
	}

	/**
	 * Any earlier progress dialog is closed first, so at most one is held. The tag set here is
	 * what onTimeout and CancelListener switch on.
	 */
	protected void showProgress(boolean cancelable, int timeoutMillis, int tag) {
		hideProgress();
		progressDialog = new TimeoutProgressDialog(context);
		progressDialog.setTag(tag);
		progressDialog.setCancelable(cancelable);
		progressDialog.setTimeoutMillis(timeoutMillis);
		progressDialog.setOnCancelListener(new CancelListener());
		progressDialog.setTimeoutListener(this);
		progressDialog.show();
	}

	/**
	 * Nulling the field lets saveWork tell whether an open progress dialog can be reused.
	 */
	protected void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		requestQueue.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		requestQueue.stop();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
	}

	/**
	 * Closes progress and shows the timeout toast, then aborts the work the tag names.
	 * uploadRequestCode cancels the upload, while 229 and 234 call cancelAll on the queue with
	 * that number.
	 */
	@Override
	public void onTimeout(TimeoutProgressDialog dialog, int what) {
		hideProgress();
		showToastRes(R.string.network_timeout);
		if (dialog instanceof TimeoutProgressDialog) {
			TimeoutProgressDialog progress = dialog;
			switch (progress.getTag()) {
			case uploadRequestCode:
				cancelUpload();
				break;
			case 229:
				if (requestQueue != null) {
					requestQueue.cancelAll(229);
				}
				return;
			case 234: {
				if (requestQueue != null) {
					requestQueue.cancelAll(234);
				}
				break;
			}
			}
		}
	}

	/**
	 * Set on both this dialog and its progress dialog. It only acts for a TimeoutProgressDialog
	 * and aborts the work its tag names, like onTimeout but without a toast.
	 */
	private class CancelListener implements DialogInterface.OnCancelListener {

		@Override
		public void onCancel(DialogInterface dialog) {
			if (dialog instanceof TimeoutProgressDialog) {
				TimeoutProgressDialog progress = (TimeoutProgressDialog) dialog;
				switch (progress.getTag()) {
				case 229:
					if (requestQueue != null) {
						requestQueue.cancelAll(229);
					}
					return;
				case 234: {
					if (requestQueue != null) {
						requestQueue.cancelAll(234);
					}
					break;
				}
				case uploadRequestCode:
					cancelUpload();
					return;
				}
			}
		}
	}

	protected void showToast(String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	protected void showToastRes(int resId) {
		Toast.makeText(context, context.getString(resId), Toast.LENGTH_LONG)
				.show();
	}

	/**
	 * Error handling is posted to the handler. UploadErrorShowTask then closes progress and
	 * chooses the message from errCode.
	 */
	@Override
	public void onUploadError(int errCode) {
		DebugLog.error("workdev", "上传文件失败>>" + errCode);
		handler.post(new UploadErrorShowTask(this, errCode));
	}

	@Override
	public void onUploadComplete(UploadScriptResult result) {

	}

	/**
	 * UploadV5ResultTask stores the new server URL on the handler's thread and calls saveWork when
	 * the URL is non-blank.
	 */
	@Override
	public void onUploadV5Complete(UploadScriptResultV5 result) {
		handler.post(new UploadV5ResultTask(this, result));
	}

	/**
	 * Progress is closed for every response, but only request code 229 is handled, as a
	 * SaveWorkResult. An error or a null response is passed on as null.
	 */
	@Override
	public void onVolleyResponse(BaseResult reponse, int requestCode,
			boolean isError) {
		hideProgress();
		switch (requestCode) {
		case 229: {
			if (reponse != null && !isError) {
				handleSaveResult((SaveWorkResult) reponse);
			} else {
				handleSaveResult(null);
			}
			break;
		}
		}
	}

	/**
	 * On failure the dialog stays open and shows the server's description when a result exists, or
	 * a network retry message when it does not. On success the dialog closes first, then the
	 * listener gets the work number, URL, added money and whether the audio id was blank.
	 */
	private void handleSaveResult(SaveWorkResult result) {
		if (result == null || result.requestFailed()) {
			if (result != null) {
				showToast(result.getReturnDesc());
			} else {
				showToastRes(R.string.network_exception_retry_later);
			}
			if (saveListener != null) {
				saveListener.onSaveWorkFailed();
			}
		} else {
			dismiss();
			if (saveListener != null) {
				saveListener.onSaveWorkSucess(result.mWorkNo, serverAudioUrl,
						result.mAddMoney, TextLayoutUtils.isBlank(audioId));
			}
		}
	}

	public interface SaveWorkListener {
		public void onSaveWorkSucess(String workNo, String playUrl,
				int addMoney, boolean hasPermission);

		public void onSaveWorkFailed();
	}

}
