/*
 * Shows a dialog asking the user to open the ring service by calling a fixed number, and dials
 * that number from the confirm button. show() builds the view and BackKeyDialog on first use, and
 * fillText() then sets the description and formats the button label. onClick() routes both
 * buttons, and dismiss() does nothing until show() has built the dialog.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iflytek.ui.AnimationActivity;
import com.iflytek.voiceshow22.R;

/**
 * 
 * 开通长款炫铃引导框
 * 
 * 
 */
public class OpenColorRingDialog implements View.OnClickListener {
	private Context context;
	private BackKeyDialog dialog;

	private TextView descView;

	private TextView okButton;

	private View cancelButton;

	public OpenColorRingDialog(Context context) {
		this.context = context;
	}

	private void buildDialog() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.please_call_opencolorring_dialog, null);
		descView = (TextView) view.findViewById(R.id.desc);
		okButton = (TextView) view.findViewById(R.id.dlg_ok);
		cancelButton = view.findViewById(R.id.dlg_cancel);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		dialog = new BackKeyDialog(context);
		dialog.setContentView(view);
		fillText();
	}

	/**
	 * 给控件填充文本内容
	 */
	private void fillText() {
		descView.setText(R.string.open_ring_by_caller);
		String openNumber = "12530222";
		String mDiananmeLable = "彩铃";
		// The format string takes two arguments in order, the number and then the label. The
		// number must match the one dialed in onClick(), so a change to one needs the same change
		// to the other.
		String btnDesc = String.format(
				context.getString(R.string.open_ring_by_caller_btn_tip),
				openNumber, mDiananmeLable);
		okButton.setText(btnDesc);

	}

	/**
	 * 显示弹框
	 */
	public void show() {
		if (dialog == null) {
			buildDialog();
		}
		dialog.show();

	}

	/**
	 * 消除弹框
	 */
	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}

	}

	@Override
	public void onClick(View v) {
		if (v == okButton) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_DIAL);
			Uri data = Uri.parse("tel:" + "12530222");
			intent.setData(data);
			int animationIn = R.anim.push_left_in;
			int animationOut = R.anim.push_right_out;
			// An AnimationActivity opens the dial screen with the push-left-in / push-right-out
			// transition, and any other Context starts it plainly. Either way this dialog is
			// dismissed afterwards.
			if (context instanceof AnimationActivity) {
				((AnimationActivity) context).startActivity(intent,
						animationIn, animationOut);
			} else {
				context.startActivity(intent);
			}
			dismiss();
		} else if (v == cancelButton) {
			dismiss();
		}

	}

}
