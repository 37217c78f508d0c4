/*
 * Shows a tip dialog that is built at construction. The main text is shown with the last
 * occurrence of the highlight text colored, or the fallback text is shown when the main text is
 * blank. Tapping OK calls the optional listener, and any click handled here closes the dialog.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iflytek.utility.TextLayoutUtils;
import com.iflytek.voiceshow22.R;

public class SettingSuccessDialog implements android.view.View.OnClickListener {
	private BackKeyDialog dialog;
	private View okView;
	private String fallbackText;
	private String mainText;
	private String highlightText;
	Context context;
	private TextView tipText;

	public SettingSuccessDialog(Context context, String fallbackText,
			String mainText, String highlightText) {
		super();
		this.context = context;
		this.fallbackText = fallbackText;
		this.mainText = mainText;
		this.highlightText = highlightText;
		initView();
	}

	public interface ClickOkListener {
		public void onClickOk();
	}

	public void setListener(ClickOkListener listener) {
		this.listener = listener;
	}

	private ClickOkListener listener;

	protected void initView() {
		dialog = new BackKeyDialog(context);
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.seting_success_dialog, null);
		tipText = (TextView) contentView.findViewById(R.id.tipdlgtip);
		okView = contentView.findViewById(R.id.tipdlgok);
		okView.setOnClickListener(this);
		dialog.setContentView(contentView);
		// 根据完整文本、高亮文本设置显示的文本
		if (TextLayoutUtils.isNotBlank(mainText)) {
			if (TextLayoutUtils.isNotBlank(highlightText)) {
				int highlightStartIndex = mainText.lastIndexOf(highlightText);
				if (highlightStartIndex != -1) {
					SpannableString ss;
					ss = new SpannableString(mainText);
					ss.setSpan(
							new ForegroundColorSpan(context.getResources()
									.getColor(
											R.color.set_colorring_effecttime_color)),
							highlightStartIndex, highlightStartIndex
									+ highlightText.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					tipText.setText(ss);
				} else {
					tipText.setText(mainText);
				}
			} else {
				tipText.setText(mainText);
			}
		} else if (TextLayoutUtils.isNotBlank(fallbackText)) {
			tipText.setText(fallbackText);
		}
	}

	public void show() {
		dialog.show();
	}

	@Override
	public void onClick(View view) {
		if (view == okView) {
			if (listener != null) {
				listener.onClickOk();
			}
		}
		// The dialog is dismissed after the listener call, for any view this listener is called
		// with.
		dialog.dismiss();
	}
}
