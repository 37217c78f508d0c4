/*
 * Two-button update prompt with fixed button labels. A blank title falls back to a default, and a
 * blank message leaves the layout's content text unchanged. Either button closes the dialog first
 * and then tells the listener: onUpdate for OK, onLater for cancel.
 */
package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.iflytek.utility.TextLayoutUtils;
import com.iflytek.voiceshow22.R;

public class UpdateDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private TextView titleView;
	private TextView contentView;
	private TextView okView;
	private TextView cancelView;
	private UpdateDialogListener listener;
	private int updateMode = -1;

	public UpdateDialog(Context context, String title, String message,
			int updateMode, UpdateDialogListener listener) {
		super(context);
		// requestWindowFeature has to run before setContentView, which setupContent calls as its
		// last step.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		this.context = context;
		this.listener = listener;
		this.updateMode = updateMode;
		setupContent(title, message);
	}

	private final void setupContent(String title, String message) {
		View dlgView = LayoutInflater.from(context).inflate(
				R.layout.update_dlg_layout, null, false);
		titleView = (TextView) dlgView.findViewById(R.id.title);
		contentView = (TextView) dlgView.findViewById(R.id.content);
		okView = (TextView) dlgView.findViewById(R.id.dlg_ok);
		cancelView = (TextView) dlgView.findViewById(R.id.dlg_cancel);
		okView.setText("立即更新");
		cancelView.setText("稍后再说");
		// 将标题和内容进行显示
		if (!TextLayoutUtils.isBlank(title)) {
			titleView.setText(title);
		} else {
			titleView.setText("升级");
		}
		if (!TextLayoutUtils.isBlank(message)) {
			contentView.setText(message);
		}
		okView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		this.setContentView(dlgView);
	}

	@Override
	public void onClick(View view) {
		// Dispatch is by view id, so only the two ids bound in setupContent react.
		switch (view.getId()) {
		case R.id.dlg_ok:
			this.dismiss();
			if (listener != null) {
				listener.onUpdate();
			}
			break;
		case R.id.dlg_cancel:
			this.dismiss();
			if (listener != null) {
				listener.onLater();
			}
			break;
		}
	}

	public interface UpdateDialogListener {
		public void onUpdate();

		public void onLater();
	}
}
