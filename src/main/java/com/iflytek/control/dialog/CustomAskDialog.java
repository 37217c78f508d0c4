/*
 * Builds a title-less OK/cancel dialog from the ask_dlg layout with an optional title, message and
 * button labels, and reports which button closed it to an AskDialogListener set through
 * setListener. Both constructors strip the title bar and window background, then delegate to
 * setupContent. Each click dismisses the dialog first and then notifies the listener.
 */
package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.iflytek.utility.TextLayoutUtils;
import com.iflytek.voiceshow22.R;

public class CustomAskDialog extends Dialog implements View.OnClickListener {

	protected Context context;
	
	private TextView messageText;

	public CustomAskDialog(Context context, String message,
			CharSequence messageContent, boolean gravityCenter) {
		super(context);
		// Window features must be requested before setupContent calls setContentView, or Android
		// throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.context = context;
		// Null button texts keep the layout's own OK and cancel labels.
		setupContent(message, messageContent,null,null,gravityCenter);
	}

	public CustomAskDialog(Context context, String message, String messageContent,String oktext,String cancelText,
			boolean gravityCenter) {
		super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.context = context;
		setupContent(message, messageContent,oktext,cancelText,gravityCenter);
	}
	
	public void setListener(AskDialogListener listener) {
		this.listener = listener;
	}

	/**
	 * Field initializers run before each constructor body, so this colour is already set when
	 * setupContent reads it.
	 */
	private int okColor = Color.parseColor("#f7455d");
	
	private void setupContent(String title, CharSequence messageText,String oktext,String cancelText, boolean gravityCenter) {
		
		LayoutInflater inflater = LayoutInflater.from(context);
		View contentView = inflater.inflate(R.layout.ask_dlg, null);
		TextView messsageView = (TextView) contentView.findViewById(R.id.title);
		// A blank title or message hides its view entirely rather than showing an empty line.
		if(TextLayoutUtils.isBlank(title)) {
			messsageView.setVisibility(View.GONE);
		}else {
			messsageView.setText(title);
		}
		
		this.messageText = (TextView) contentView.findViewById(R.id.content);
		if(TextLayoutUtils.isBlank(messageText)) {
			this.messageText.setVisibility(View.GONE);
		}else {
			this.messageText.setText(messageText);
		}

		// Only a false gravityCenter forces centre gravity here; true leaves the gravity defined
		// in ask_dlg.
		if (!gravityCenter) {
			messsageView.setGravity(Gravity.CENTER);
			this.messageText.setGravity(Gravity.CENTER);
		}

		TextView okView = (TextView) contentView.findViewById(R.id.dlg_ok);
		okView.setTextColor(okColor);
		if(!TextLayoutUtils.isBlank(oktext)){
			okView.setText(oktext);
		}
		okView.setOnClickListener(this);

		TextView cancelView = (TextView) contentView.findViewById(R.id.dlg_cancel);
		if(!TextLayoutUtils.isBlank(cancelText)){
			cancelView.setText(cancelText);
		}
		cancelView.setOnClickListener(this);
		
		this.setContentView(contentView);
	}

	public interface AskDialogListener {

		public void onClickOk();
		
		public void onClickCancel();
	}
	
	protected AskDialogListener listener;

	/**
	 * The dialog is dismissed before the listener runs; with no listener a click only closes it.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dlg_ok:
			dismiss();
			if(listener != null) {
				listener.onClickOk();
			}
			break;
		case R.id.dlg_cancel:
			dismiss();
			if(listener != null) {
				listener.onClickCancel();
			}
			break;
		}
	}
}
