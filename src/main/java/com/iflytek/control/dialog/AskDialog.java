/*
 * Shows a two-button confirm/cancel alert and forwards the user's choice to an optional
 * AskListener. Both buttons share this object as their click handler, and onClick maps the button
 * id to onAskDialogConfirm or onAskDialogCancel. Cancelling the dialog (for example with the back
 * key) also reaches onAskDialogCancel through the cancel override. The listener may be set at any
 * time before interaction; when it is null, choices are simply dropped.
 */
package com.iflytek.control.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.iflytek.voiceshow22.R;

/**
 * 通用对话框,用于显示提示信息,提供确定及取消两个按钮.
 * 
 */
public class AskDialog extends AlertDialog implements DialogInterface.OnClickListener {
	private AskListener listener = null;

	public void setListener(AskListener l) {
		listener = l;
	}

	public AskDialog(Context context, String title, String content) {
		super(context);
		setTitle(title);
		setMessage(content);
		// Registering this instance for both buttons means onClick must tell them apart by the
		// button constant.
		setButton(DialogInterface.BUTTON_POSITIVE,
				context.getString(R.string.ok), this);
		setButton(DialogInterface.BUTTON_NEGATIVE,
				context.getString(R.string.cancel), this);
	}

	@Override
	public void cancel() {
		if (listener != null) {
			listener.onAskDialogCancel();
		}
		super.cancel();
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int button) {
		switch (button) {
		case BUTTON_POSITIVE:
			if (listener != null) {
				listener.onAskDialogConfirm();
			}
			break;
		case BUTTON_NEGATIVE:
			if (listener != null) {
				listener.onAskDialogCancel();
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keCode, KeyEvent event) {
		// The search key is consumed so it cannot act on the dialog; all other keys keep their
		// default handling.
		if (keCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		} else {
			return super.onKeyDown(keCode, event);
		}
	}

	public interface AskListener {
		public abstract void onAskDialogConfirm();

		public abstract void onAskDialogCancel();
	}
}
