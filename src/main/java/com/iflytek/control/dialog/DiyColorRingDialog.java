/*
 * Builds a confirm dialog for setting a DIY ring on first use and reuses it after that. The title
 * and fee tip come from the ring or suit name plus a config string. show builds the view only when
 * no dialog exists yet, and dismiss does nothing before that. The OK button notifies the listener,
 * closes the dialog and logs a statistics event. Cancel only closes the dialog and logs its own
 * event.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iflytek.ui.AppConfigManager;
import com.iflytek.ui.helper.HtmlImageHelper;
import com.iflytek.utility.StatisticsUtils;
import com.iflytek.utility.TextLayoutUtils;
import com.iflytek.voiceshow22.R;

public class DiyColorRingDialog implements android.view.View.OnClickListener {
	private BackKeyDialog dialog;
	private View cancelButton;
	private TextView okButton;
	private ConfirmListener listener;
	private String ringName;
	private String suitName;
	private Context context;
	private TextView titleText;
	private TextView tipText;

	public interface ConfirmListener {
		void onConfirm();
	}

	/**
	 * The constructor only stores the inputs; nothing is inflated until show is first called.
	 */
	public DiyColorRingDialog(Context context, String ringId, String ringName,
			boolean hasGotten, String suitName, ConfirmListener listener) {
		this.context = context;
		this.ringName = ringName;
		this.suitName = suitName;
		this.listener = listener;
	}

	private void buildDialog() {
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.set_diycolorring_dialog, null);
		titleText = (TextView) contentView.findViewById(R.id.title);
		tipText = (TextView) contentView.findViewById(R.id.set_diyring_tip);
		okButton = (TextView) contentView.findViewById(R.id.dlg_ok);
		cancelButton = contentView.findViewById(R.id.dlg_cancel);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		dialog = new BackKeyDialog(context);
		dialog.setContentView(contentView);
		String lvzuanStr = AppConfigManager.getInstance().getConfigInfo()
				.getColoringStr(context);
		// A non-blank suit name takes priority over the ring name. With neither, the title is
		// hidden rather than formatted with null.
		if (TextLayoutUtils.isNotBlank(suitName)) {
			titleText.setText(String.format(
					context.getString(R.string.set_diyring_suit_title),
					suitName));
		} else {
			if (ringName != null) {
				titleText.setText(String.format(
						context.getString(R.string.set_diyring_title), ringName,
						lvzuanStr));
			} else {
				titleText.setVisibility(View.GONE);
			}
		}
		// append adds to any text the layout already holds, so these lines must run only once per
		// dialog; the null check in show ensures that.
		tipText.append(context.getString(R.string.set_diyring_fee_tip));
		tipText.append(HtmlImageHelper.getInstance()
				.getSmallKuyinSpanned(context));
		tipText.append(String.format("的%s", lvzuanStr));
	}

	public void show() {
		if (dialog == null) {
			buildDialog();
		}
		dialog.show();
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public void onClick(View view) {
		// The listener runs before dismiss, so it is called while the dialog is still showing.
		if (view == okButton) {
			if (listener != null) {
				listener.onConfirm();
			}
			dismiss();
			StatisticsUtils.onEvent(context, "click_lvzuan_set_ok");
		} else if (view == cancelButton) {
			dismiss();
			StatisticsUtils.onEvent(context, "click_lvzuan_set_cancel");
		}
	}
}
