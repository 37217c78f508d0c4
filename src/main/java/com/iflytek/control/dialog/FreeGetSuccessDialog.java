/*
 * Shows a fixed success message with an inline image between two text resources. The dialog's
 * single button closes it. The view is built on the first show, and built again if show is called
 * after a dismiss.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.iflytek.ui.helper.HtmlImageHelper;
import com.iflytek.voiceshow22.R;

public class FreeGetSuccessDialog implements View.OnClickListener {
	
	private Context context;
	private String tip;
	private BackKeyDialog dialog;
	
	public FreeGetSuccessDialog(Context context, String tip) {
		this.context = context;
		this.tip = tip;
	}
	
	/**
	 * Unlike FreeActivityDialog, this appends the image span without checking it for null.
	 */
	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View dlgView = inflater.inflate(R.layout.free_get_tip_layout, null);
		TextView descView = (TextView) dlgView.findViewById(R.id.free_activity_des_view);
		descView.append(context.getString(R.string.free_get_success_tip1));
		Spanned span = HtmlImageHelper.getInstance().getSmallKuyinSpanned(context);
		descView.append(span);
		descView.append(context.getString(R.string.free_get_success_tip2));
		
		Button btn = (Button)dlgView.findViewById(R.id.get_free_activity_btn);
		btn.setOnClickListener(this);
		
		dialog = new BackKeyDialog(context);
		dialog.setContentView(dlgView);
	}

	public void show() {
		// Builds the view only when no dialog exists, so calling show twice reuses the current
		// dialog.
		if (dialog == null) {
			initView();
		}
		dialog.show();
	}

	/**
	 * Clearing the reference means the next show inflates a fresh layout.
	 */
	public void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.get_free_activity_btn:
			dismissDialog();
			break;
		}
	}
}
