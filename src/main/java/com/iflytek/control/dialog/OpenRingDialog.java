/*
 * Shows a dialog that offers to open the colour ring (彩铃) service for one ring, in a mode chosen
 * by openType. Type 1 shows a "call customer service" layout whose OK button opens the dialer.
 * Type 2 shows a direct-open layout whose OK button sends a request. When caller is known, the
 * request goes through SubmitColorringHelper and comes back in onSubmitSuccess or onSubmitError.
 * When caller is blank, it goes through DiyRingOpener, whose results are posted to the UI thread
 * as UpdateUserInfoTask or ShowToastTask. Views are built on the first showDialog and dropped by
 * dismissDialog, and outcomes are reported through OpenRingCallback.
 */
package com.iflytek.control.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cache.CacheManager;
import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querytaskstatus.QueryTaskStatusResult;
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResult;
import com.iflytek.ui.AppConfigManager;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.ServerRequestManager;
import com.iflytek.ui.bussness.BusinessManager;
import com.iflytek.ui.bussness.DiyRingOpener;
import com.iflytek.ui.bussness.SubmitColorringHelper;
import com.iflytek.ui.data.NotificationHelper;
import com.iflytek.utility.TextLayoutUtils;
import com.iflytek.voiceshow22.R;

public class OpenRingDialog implements DialogInterface.OnCancelListener, View.OnClickListener,
		DiyRingOpener.DiyRingtoneCallback, SubmitColorringHelper.SubmitListener {

	/**
	 * Null until the first showDialog and again after dismissDialog; showDialog rebuilds all views
	 * whenever it is null.
	 */
	private BackKeyDialog dialog;
	private TextView titleText;
	// 不能直接开通彩铃dialog的控件
	private LinearLayout cannotOpenLayout;
	private TextView cannotOpenDesc;

	// 不支持开通彩铃dialog的控件
	private LinearLayout unsupportDiyLayout;

	// 开通铃声dialog的控件
	private LinearLayout openRingOnlyLayout;
	private TextView openRingOnlyDesc;
	private TextView openFeeText;
	// 按钮
	private TextView okButton;
	private View cancelButton;

	/**
	 * Only 1 and 2 change the layout or the OK action; any other value leaves the inflated layout
	 * as is and makes OK do nothing.
	 */
	private int openType = -1;// 彩铃类型，
								// 1、不能直接开通彩铃，提示呼叫客服；2、仅开通彩铃；
	OpenRingCallback callback;

	/**
	 * Read from config in initDialog and used both in the dialog texts and in the success tip of
	 * onSubmitSuccess.
	 */
	private String coloringStr = null;
	private String caller;
	/**
	 * Passed unchanged to the submit request; ringName also fills the description and success
	 * texts.
	 */
	private String ringId, ringName, ringExtra;
	private boolean needSetRing;
	Context context;

	/**
	 * Only stores the arguments; no view is built until showDialog.
	 */
	public OpenRingDialog(Context context, int type, String caller,
			String ringName, String ringId, String ringExtra,
			boolean needSetRing, OpenRingCallback callback) {
		this.context = context;
		this.openType = type;
		this.caller = caller;
		this.ringName = ringName;
		this.ringId = ringId;
		this.ringExtra = ringExtra;
		this.needSetRing = needSetRing;
		this.callback = callback;
	}

	private void initDialog() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View content = inflater.inflate(R.layout.open_ring_dialog, null);
		titleText = (TextView) content.findViewById(R.id.title);
		cannotOpenLayout = (LinearLayout) content
				.findViewById(R.id.cannot_open_ring_layout);
		cannotOpenDesc = (TextView) content
				.findViewById(R.id.cannot_open_ring_desc);
		unsupportDiyLayout = (LinearLayout) content
				.findViewById(R.id.unsupport_open_diyring_layout);
		openRingOnlyLayout = (LinearLayout) content
				.findViewById(R.id.open_ring_only_layout);
		openRingOnlyDesc = (TextView) content
				.findViewById(R.id.open_ring_only_desc);
		openFeeText = (TextView) content.findViewById(R.id.open_fee1);
		okButton = (TextView) content.findViewById(R.id.dlg_ok);
		cancelButton = content.findViewById(R.id.dlg_cancel);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		dialog = new BackKeyDialog(context);
		dialog.setOnCancelListener(this);
		dialog.setContentView(content);

		// Read once per build, so a dialog rebuilt after dismissDialog picks up the current config
		// value.
		coloringStr = AppConfigManager.getInstance().getConfigInfo()
				.getColoringStr(context);

		// Must run after the views are found and coloringStr is set, because it writes into both.
		updateViewsByType();
	}

	private void updateViewsByType() {
		// Changing the OK button's weight changes its share of the button row: 3 for the longer
		// dial label of type 1, 1 for type 2.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) okButton
				.getLayoutParams();
		if (openType == 1) {
			cannotOpenLayout.setVisibility(View.VISIBLE);
			unsupportDiyLayout.setVisibility(View.GONE);
			openRingOnlyLayout.setVisibility(View.GONE);
			// Both title and description format strings take arguments in the order coloringStr,
			// ringName, coloringStr.
			titleText.setText(String.format(
					context.getString(R.string.open_ring_title), coloringStr));
			cannotOpenDesc.setText(String.format(
					context.getString(R.string.open_ring_desc), coloringStr,
					ringName, coloringStr));
			// The label combines the operator hotline number from config with the colour ring
			// name.
			String okStr = String.format(
					context.getString(R.string.open_ring_by_caller_btn_tip),
					AppConfigManager.getInstance().getConfigInfo()
							.getOptCompanyCaller(), coloringStr);
			okButton.setText(okStr);
			okButton.setTextSize(17);
			lp.weight = 3;
		} else if (openType == 2) {
			cannotOpenLayout.setVisibility(View.GONE);
			unsupportDiyLayout.setVisibility(View.GONE);
			openRingOnlyLayout.setVisibility(View.VISIBLE);
			titleText.setText(String.format(
					context.getString(R.string.open_ring_title), coloringStr));
			openRingOnlyDesc.setText(String.format(
					context.getString(R.string.open_ring_desc), coloringStr,
					ringName, coloringStr));
			openFeeText.setText(R.string.open_colorring_only_fee);
			okButton.setText("确认开通");
			lp.weight = 1;
		}
	}

	public void showDialog() {
		if (dialog == null) {
			initDialog();
		}
		dialog.show();
	}

	/**
	 * Clearing the reference makes the next showDialog inflate a fresh layout.
	 */
	public void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	public void onClick(View v) {
		if (v == okButton) {
			switch (openType) {
			case 1: {
				// ACTION_DIAL only fills the number into the dialer without placing the call; this
				// dialog stays open.
				Intent dialIntent = new Intent();
				dialIntent.setAction(Intent.ACTION_DIAL);
				dialIntent.setData(Uri.parse("tel:"
						+ AppConfigManager.getInstance().getConfigInfo()
								.getOptCompanyCaller()));
				context.startActivity(dialIntent);
			}
				break;
			case 2: {
				// Chooses the request path by whether a caller number was passed in.
				if (TextLayoutUtils.isBlank(caller)) {
					// 本地没有彩铃crbt，需要发送请求获取
					requestOpenRingByCaller();
				} else {
					requestOpenRing();
				}
			}
				break;
			default:
				break;
			}
		} else if (v == cancelButton) {
			dismissDialog();
		}
	}

	private void requestOpenRing() {
		// Registers this dialog so the helper's outcome arrives in onSubmitSuccess or
		// onSubmitError.
		SubmitColorringHelper helper = BusinessManager.getInstance().getSubmitColorringHelper();
		helper.setListener(this);
		helper.submitColorringTask(context, 1, caller, ringId, ringName,
				ringExtra, needSetRing, "0001");
	}

	private void requestOpenRingByCaller() {
		// This local shadows the caller field and takes the caller from config instead.
		String caller = AppConfigManager.getInstance().getConfigInfo()
				.getCaller();
		DiyRingOpener ringOpener = BusinessManager.getInstance().getDiyRingOpener();
		ringOpener.setCallback(this);
		ringOpener.openRing(context, caller, null, 1, "0001", "");
	}

	private void stopRingService() {
		// 如果免费试听资费不为空，则停止铃音播放
		if (ServerRequestManager.sFreeTips != null) {
			KuRingManagerService.doNothing(context);
		}
	}

	@Override
	public void onSubmitSuccess(SubmitColorringTaskResult result) {
		// The dialog is closed first so the success tip below replaces it on screen.
		dismissDialog();

		String submitTip = context.getString(R.string.submit_openbusiness_tip);
		// The notification text is a fixed symbol character, a space, then the submit tip.
		NotificationHelper
				.notifyMessage(context, String.valueOf((char) 0x221a) + " "
						+ submitTip);
		// 提交任务成功，保存caller,taskType
		ConfigInfo info = AppConfigManager.getInstance().getConfigInfo();
		// A task is seeded only when config has a non-blank caller and no task is cached for it
		// yet, so an existing cached task is left unchanged.
		if (info != null) {
			String checkCaller = info.getCaller();
			if (checkCaller != null && !"".equals(checkCaller.trim())) {
				QueryTaskStatusResult.TaskItem taskItem = CacheManager.getTask(checkCaller);
				if (taskItem == null) {
					taskItem = new QueryTaskStatusResult.TaskItem();
					taskItem.mCaller = checkCaller;
					taskItem.mTaskId = "1";
					taskItem.mTaskStatus = "2";
					CacheManager.putTask(taskItem);
				}
			}

		}

		// 开始轮询业务状态
		KuRingManagerService.startQueryBusinessStatus(context);
		// 开通成功，免费试听资费清空
		ServerRequestManager.sFreeTips = null;

		String content = String.format(
				context.getString(R.string.open_ring_and_setring_success_tip),
				coloringStr, coloringStr, ringName);
		DiyRingTipDialog tip = new DiyRingTipDialog(context, content, false, false);
		// Confirming the tip forwards this result to the callback through OpenRingTaskListener.
		tip.setListener(new OpenRingTaskListener(this, result));
		tip.show();
	}

	@Override
	public void onSubmitError(String error) {
		// The dialog stays open after the error toast, so OK can be pressed again.
		Toast.makeText(context, error, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onCancel(final DialogInterface dialog) {
		stopRingService();
	}

	/**
	 * runOnUiThread needs context to be an Activity; any other Context makes the cast throw
	 * ClassCastException.
	 */
	@Override
	public void onDiyRingtoneSuccess(int type, BaseProtocol p, BaseResult result) {
		((Activity) context).runOnUiThread(new UpdateUserInfoTask(this, result));
	}

	// 開通彩鈴成功回調
	public interface OpenRingCallback {
		/**
		 * Called by UpdateUserInfoTask after the DiyRingOpener path succeeds.
		 */
		void onOpenRingSuccess();

		/**
		 * Called by OpenRingTaskListener with taskStatus 1 once the user confirms the submit
		 * success tip.
		 */
		void onOpenRingTaskSuccess(
				SubmitColorringTaskResult submitColorringTaskResult,
				int taskStatus);// 提交彩鈴任務處理成功
	}

	@Override
	public void onNeedRegRingtoneUser(int type, String caller) {
	}

	/**
	 * Posts the error toast to the UI thread; the same Activity requirement as
	 * onDiyRingtoneSuccess applies.
	 */
	@Override
	public void onDiyTipError(String errorTip) {
		((Activity) context).runOnUiThread(new ShowToastTask(this, errorTip));
	}

}
