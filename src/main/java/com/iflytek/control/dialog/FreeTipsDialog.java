/*
 * Offers a free DIY colour-ring activity: it fills BaseFreeDialog's description and button, and on
 * request submits a colour-ring task through the shared SubmitColorringHelper with itself as
 * listener. setRingInfo must run first, since the submit sends the stored name, path, author and
 * tag. On success it posts a notification, caches a task for the caller, starts a status query and
 * shows a DiyRingTipDialog whose OK is forwarded by OpenDiyRingOkListener with successTag.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.widget.Toast;

import com.iflytek.cache.CacheManager;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querytaskstatus.QueryTaskStatusResult;
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResult;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;
import com.iflytek.ui.AppConfigManager;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.bussness.BusinessManager;
import com.iflytek.ui.bussness.SubmitColorringHelper;
import com.iflytek.ui.data.NotificationHelper;
import com.iflytek.voiceshow22.R;

public class FreeTipsDialog extends BaseFreeDialog implements SubmitColorringHelper.SubmitListener {

	private String ringName;
	
	private String ringPath;
	
	private String ringAuthor;
	
	private boolean fromSettings;
	
	public FreeTipsDialog(Context context, FreeTips freeTips,
			BaseFreeDialog.FreeActivityListener listener) {
		super(context, freeTips, listener);
	}
	
	public void setRingInfo(String name, String path, String author, String successTag, boolean fromSettings) {
		this.ringName = name;
		this.ringPath = path;
		this.ringAuthor = author;
		this.successTag = successTag;
		this.fromSettings = fromSettings;
	}
	
	@Override
	public void fillContent() {
		this.descView.setText(R.string.free_expire_desc);
	}

	/**
	 * Package-visible so OpenDiyRingOkListener can pass it on to the listener.
	 */
	String successTag;
	
	@Override
	public void updateButton() {
		if (freeTips != null) {
			// The fee tip fills the placeholder in open_diyring_desc; with no freeTips the button
			// keeps its existing text.
			getButton.setText(String.format(context.getString(R.string.open_diyring_desc), freeTips.mFeeTip));
		}
	}

	@Override
	public void requestFreeActivity() {
		ConfigInfo configInfo = AppConfigManager.getInstance().getConfigInfo();
		String caller = configInfo.getCaller();
		// Without a caller number nothing is submitted and the dialog stays open; a config that
		// forbids setting or opening rings closes it instead.
		if (caller == null || "".equalsIgnoreCase(caller)) {
			return;
		}
		if (!configInfo.isRingtoneSetable() || !configInfo.isCanOpenDiyRing()) {
			dismissDialog();
			return;
		}
		SubmitColorringHelper helper = BusinessManager.getInstance().getSubmitColorringHelper();
		// The helper is shared, so each request points its listener at this dialog before
		// submitting.
		helper.setListener(this);
		helper.submitColorringTask(context, 2, 
				ringName, ringPath, ringAuthor, successTag, fromSettings, "0001");
	}

	@Override
	public void notifyLater() {
		dismissDialog();
	}

	@Override
	public void onHttpRequestCompleted(BaseResult result, int tag) {
		
	}

	@Override
	public void onHttpRequestError(int code, int tag, String desc) {
	}

	@Override
	public void onSubmitSuccess(SubmitColorringTaskResult result) {
		
		String submitTip = context.getString(R.string.submit_openbusiness_tip);
		NotificationHelper.notifyMessage(context, submitTip);
		
		ConfigInfo info = AppConfigManager.getInstance().getConfigInfo();
		if (info != null) {
			String caller = info.getCaller();
			if (caller != null && !"".equals(caller.trim())) {
				QueryTaskStatusResult.TaskItem task = CacheManager.getTask(caller);
				// A task is stored only when none is cached for this caller; an existing entry is
				// kept unchanged.
				if (task == null) {
					task = new QueryTaskStatusResult.TaskItem();
					task.mCaller = caller;
					task.mTaskId = "1";
					task.mTaskStatus = "2";
					CacheManager.putTask(task);
				}
			}
		}
		//主动查一次
		KuRingManagerService.startQueryBusinessStatus(context);
		
		String tipInfo = String.format(context.getString(R.string.open_diyring_and_setring_success_tip), 
				AppConfigManager.getInstance().getConfigInfo().getColoringStr(context), this.ringAuthor);
		// The tip dialog is shown before this one is dismissed.
		DiyRingTipDialog tipDialog = new DiyRingTipDialog(context, tipInfo, true, false);
		tipDialog.setListener(new OpenDiyRingOkListener(this));
		tipDialog.show();
		dismissDialog();
	}
	
	@Override
	public void onSubmitError(String desc) {
		// On failure the error text is shown and this dialog stays open.
		Toast.makeText(context, desc, Toast.LENGTH_LONG).show();
	}

}
