/*
 * Builds and shows the notice that appears after the DIY ringtone is opened, and reports to a
 * TipOkListener when the user leaves it. The constructor inflates the whole layout at once. The
 * two booleans decide whether the second tip line and the fee tip line stay visible. Pressing OK
 * calls onTipOk and then dismisses. Cancelling goes through TipCancelListener, which also calls
 * onTipOk. Once dismiss has run, the wrapped dialog reference is null, so later show and dismiss
 * calls do nothing.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.loadconfig.RingBussnessInfo;
import com.iflytek.ui.AppConfigManager;
import com.iflytek.ui.helper.HtmlImageHelper;
import com.iflytek.voiceshow22.R;

public class DiyRingTipDialog implements View.OnClickListener {
	private LayoutInflater inflater;
	private View okButton;
	private TextView tipText, tipText2, tipText3;
	private String message;
	private boolean showTip2 = false, showFeeTip = false;
	private Context context;
	/**
	 * Package-private so TipCancelListener can reach the same listener on cancel.
	 */
	TipOkListener listener = null;
	private BackKeyDialog dialog = null;

	public DiyRingTipDialog(Context context, String ringTipMsg,
			boolean isShowTip, boolean isShowFeeTip) {
		this.context = context;
		this.message = ringTipMsg;
		inflater = LayoutInflater.from(this.context);
		showTip2 = isShowTip;
		showFeeTip = isShowFeeTip;
		initView();
	}

	private void initView() {
		View tipView = inflater.inflate(R.layout.open_diyring_success_tipdlg,
				null);
		tipText = (TextView) tipView.findViewById(R.id.tipdlgtip);
		tipText.setText(message);

		tipText2 = (TextView) tipView.findViewById(R.id.tipdlgtip2);
		tipText2.append(context.getString(R.string.open_diyring_success_tip1));
		tipText2
				.append(HtmlImageHelper.getInstance().getSmallKuyinSpanned(context));
		tipText2.append(context.getString(R.string.open_diyring_success_tip2));

		tipText3 = (TextView) tipView.findViewById(R.id.tipdlgtip3);
		// The fee line is shown only when requested and when buildFeeTip finds a matching
		// free-flow case; otherwise it is removed from layout with GONE.
		if (!showFeeTip) {
			tipText3.setVisibility(View.GONE);
		} else {
			String freeFlowTip = buildFeeTip(context);
			if (freeFlowTip != null) {
				tipText3.setText(freeFlowTip);
			} else {
				tipText3.setVisibility(View.GONE);
			}

		}

		okButton = tipView.findViewById(R.id.tipdlgok);
		okButton.setOnClickListener(this);
		if (!showTip2) {
			tipText2.setVisibility(View.GONE);
		}

		dialog = new BackKeyDialog(context);
		dialog.setContentView(tipView);
		// Cancelable, so the back key triggers the cancel listener below and the listener hears
		// onTipOk in that case as well.
		dialog.setCancelable(true);
		TipCancelListener listener = new TipCancelListener(this);
		dialog.setOnCancelListener(listener);
	}

	/**
	 * Returns null unless the config supports free-flow fees and the business info reports one of
	 * three modes. The checks run in order: all APNs first (caller only), then NET only, then WAP
	 * only. The last two use the same format string, with "NET" or "WAP" filled in after the
	 * caller.
	 */
	public String buildFeeTip(Context context) {
		String strFeeTip = null;
		ConfigInfo configInfo = AppConfigManager.getInstance().getConfigInfo();
		if (configInfo.isSupportFreeFlowFee()) {
			RingBussnessInfo ringInfo = configInfo.getUserBussnessInfo()
					.getBussnessInfo();
			if (ringInfo.isSupFreeFlowAllApn()) {
				String caller = configInfo.getCaller();
				strFeeTip = String.format(
						context.getString(R.string.open_diyring_with_feeflow_success_tip2),
						caller);
			} else if (ringInfo.isOnlySupFreeFlowNet()) {
				strFeeTip = String.format(
						context
								.getString(R.string.open_diyring_with_feeflow_success_tip1),
						configInfo.getCaller(), "NET");
			} else if (ringInfo.isOnlySupFreeFlowWap()) {
				strFeeTip = String.format(
						context
								.getString(R.string.open_diyring_with_feeflow_success_tip1),
						configInfo.getCaller(), "WAP");
			}
		}
		return strFeeTip;
	}

	public void show() {
		if (dialog != null) {
			dialog.show();
		}
	}

	/**
	 * Nulling the reference makes the wrapper single-use: show after dismiss is a no-op.
	 */
	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	public void onClick(View view) {
		// The listener is notified before dismissal, so it still runs while the dialog is on
		// screen.
		if (view == okButton) {
			if (listener != null) {
				listener.onTipOk();
			}
			dismiss();
		}
	}

	public void setListener(TipOkListener l) {
		listener = l;
	}

	public interface TipOkListener {
		public abstract void onTipOk();
	}
}
