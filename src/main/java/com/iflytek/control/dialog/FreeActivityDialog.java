/*
 * Fills the free-activity dialog with the use time and fee highlighted, and sends the claim
 * request when the button is pressed. Results arrive through the RequestListener callbacks, which
 * post FreeResultTask or FreeFailTask to the UI thread, so the context must be an Activity.
 */
package com.iflytek.control.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Toast;

import com.iflytek.control.TimeoutProgressDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;
import com.iflytek.http.protocol.takefreeusediyring.TakeFreeUseDiyRingProtocol;
import com.iflytek.ui.AppConfigManager;
import com.iflytek.ui.helper.HtmlImageHelper;
import com.iflytek.voiceshow22.R;

public class FreeActivityDialog extends BaseFreeDialog {

	public FreeActivityDialog(Context context, FreeTips freeTips,
			FreeActivityListener listener) {
		super(context, freeTips, listener);
	}

	@Override
	public void fillContent() {
		if (freeTips != null) {
			String useTime = freeTips.mUseTime;
			String feeTip = freeTips.mFeeTip;
			if (useTime == null)
				useTime = "";
			if (feeTip == null)
				feeTip = "";
			// Null fields are replaced with "" before formatting, so the format never receives
			// null.
			String text = String.format(context.getString(R.string.free_get_desc1), useTime, feeTip);
			
			SpannableString ss = new SpannableString(text);
			
			// The highlight targets are the values with their unit suffixes added; for use time
			// "3" the code searches for "3个月". Only the first match is coloured, and a value not
			// found in the text is left plain.
			String userTimeSpan = useTime+"个月";
			String feeSpan = feeTip+"元/月";
			
			int index;
			index = text.indexOf(userTimeSpan);
			if(-1 != index) {
				int end = index + userTimeSpan.length();
				ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.free_info_high_color)), index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			index = text.indexOf(feeSpan);
			if(-1 != index) {
				int end = index + feeSpan.length();
				ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.free_info_high_color)), index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			
			descView.setText(ss);
			
			// The second description is built by appending to it. Because each initDialog inflates
			// new views, text does not pile up across re-shows.
			descView2.setVisibility(View.VISIBLE);
			descView2.append(context.getString(R.string.free_get_desc2));
			Spanned span = HtmlImageHelper.getInstance().getSmallKuyinSpanned(context);
			// The inline image is optional, and the two text parts are joined directly when it is
			// missing.
			if(span != null)
				descView2.append(span);
			descView2.append(context.getString(R.string.free_get_desc3));
		}
	}

	@Override
	public void requestFreeActivity() {
		String userPhone = AppConfigManager.getInstance().getConfigInfo().getCaller();
		// When no caller number is configured, nothing is sent and no progress is shown, so the
		// click has no visible effect.
		if(userPhone != null)
		{
			TakeFreeUseDiyRingProtocol freeUseProtocol = new TakeFreeUseDiyRingProtocol(
					userPhone, freeTips.mActId, freeTips.mFreeType);
			// The request is kept in the base field so that cancelling or timing out the progress
			// dialog can abort it.
			request = 
				RequestFactory.create(freeUseProtocol, this,
						freeUseProtocol.getParams(), context);
			showProgress(30000, true, freeUseProtocol.getRequestCode());
		}
	}

	@Override
	public void updateButton() {
		getButton.setText("立即免费领取!!");
	}

	@Override
	public void notifyLater() {
		if(listener != null)
			listener.onGetFreeActivityLater(null);
	}

	@Override
	public void onHttpRequestCompleted(BaseResult baseResult, int actionCode) {
		if (null == baseResult) {
			// A null result is treated as an error with code -1, which leads to the same failure
			// path.
			onHttpRequestError(-1, actionCode,
					null);
		} else {
			// 在主线程中处理
			((Activity) context)
					.runOnUiThread(new FreeResultTask(this, baseResult));
		}
	}

	/**
	 * The error code and reason are ignored, and every error gives the same failure toast.
	 */
	@Override
	public void onHttpRequestError(int errorCode, int actionCode,
			String reasonMsg) {
		((Activity) context)
				.runOnUiThread(new FreeFailTask(this));
	}

	/**
	 * Same cancellation as the base class, but it shows the claim-failed message instead of the
	 * network-timeout one.
	 */
	@Override
	public void onTimeout(TimeoutProgressDialog dlg, int actionCode) {
		if (request != null) {
			request.cancel();
			request = null;
		}
		Toast.makeText(context, R.string.get_freeact_failed,
				Toast.LENGTH_LONG).show();
	}
}
