/*
 * Screen that edits the signed-in account's nickname: the field is prefilled with the stored name,
 * a watcher is attached, and the cursor is moved to the end. onEmptyHook validates the text and
 * hands it to modifyNickname, which sends a ModifyUserInfoRequest and shows a loading dialog. The
 * completion and error callbacks post their UI work to the main thread through runnables.
 */
package com.iflytek.ui;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.RequestListener;
import com.iflytek.http.protocol.modifyuserinfo.ModifyUserInfoRequest;
import com.iflytek.utility.InvalidCharWatcher;
import com.iflytek.utility.TextWidthUtils;
import com.iflytek.voiceshow22.R;

public class ModifyNickNameActivity extends CustomBaseActivity implements RequestListener {

	EditText editText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.modify_nickname);
				
		editText = (EditText) this.findViewById(R.id.edit_user_nickname);
		
		String name = AppConfigManager.getInstance().getConfigInfo().getAccountInfo().formatNickName();
		editText.setText(name);
		
		// The watcher receives the same limit of 12 that checkNameLength applies when the name is
		// submitted.
		InvalidCharWatcher watcher = new InvalidCharWatcher(this, editText, 12);
		editText.addTextChangedListener(watcher);
		
		int index = editText.getText().toString().length();
		// setSelection can throw if the index is out of range for the text, so the failure is only
		// logged and the screen still opens.
		try
		{
			editText.setSelection(index);
		}
		catch(Exception e){
			e.printStackTrace();
		}

		this.setTitleText("昵称修改");
		this.setRightBtnVisibility(View.VISIBLE);
	}

	/**
	 * Rejects null or whitespace-only text with a prompt. Otherwise it stores the new request in
	 * pendingRequest and shows a cancelable loading dialog until the callback arrives.
	 */
	private void modifyNickname(String nik) {
		if (null == nik || "".equals(nik.trim())) {
			Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
			return;
		}
		
		ModifyUserInfoRequest req = new ModifyUserInfoRequest();
		req.setUserId(AppConfigManager.getInstance().getConfigInfo().getUserId());
		req.setNickname(nik);
		pendingRequest = RequestFactory.create(req, this, req.getParams(), this);
		showLoadingDialog(0, true);
	}

	@Override
	public void onHttpRequestCompleted(BaseResult result, int method) {
		// Only the result for method 117 is posted to ModifyNickNameResultRunnable; any other
		// method just closes the loading dialog.
		if (117 == method) {
			runOnUiThread(new ModifyNickNameResultRunnable(this, result));

		} else {
			dismissLoadingDialog();
		}
	}

	@Override
	public void onHttpRequestError(int method, int code, String error) {
		runOnUiThread(new NetworkErrorToastRunnable(this));
	}

	/**
	 * Runs the checks in order: wide-character length, then equality with the stored name, then
	 * the blank check in modifyNickname. For example, "   " passes the length check, differs from
	 * the old name and is only rejected by modifyNickname's trim test.
	 */
	@Override
	public void onEmptyHook() {
		Editable editable = editText.getText();
		String newName = "";

		if (null != editable) {
			newName = editable.toString();
			if(null == newName)
		         newName = "";
		}

		boolean und = checkNameLength(newName);
		if (!und) {
			String oldName = AppConfigManager.getInstance().getConfigInfo().getNickName();
			if (newName.equals(oldName)) {
				Toast.makeText(this, "请输入新昵称", Toast.LENGTH_SHORT).show();

			} else {
				modifyNickname(newName);
			}
		}

	}

	/**
	 * Returns true when the name is too long: more than 12 by TextWidthUtils.getWideCharCount. It
	 * also shows the "too long" message, so callers only act on a false result.
	 */
	private boolean checkNameLength(String name) {
		boolean invalid = false;
		if (null != name && TextWidthUtils.getWideCharCount(name) > 12) {
			Toast.makeText(this, this.getString(R.string.outof_rename_num), Toast.LENGTH_SHORT).show();
			invalid = true;
		}

		return invalid;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		flowerCollectorPageStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		flowerCollectorPageEnd();
	}

}
