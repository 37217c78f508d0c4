/*
 * Asks the user to confirm ordering a colour ring and reports the answer to a RingOrderListener. A
 * back-key dialog is built on the first show and fills its title, deadline and fee lines from the
 * constructor values; later show calls reuse it, so those lines are filled only once. OK and
 * cancel each dismiss the dialog and log a statistics event. An open-success notice from
 * OpenDiyRingDialog also closes it.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ui.AppConfigManager;
import com.iflytek.utility.DateTimeUtils;
import com.iflytek.utility.StatisticsUtils;
import com.iflytek.utility.TextLayoutUtils;
import com.iflytek.voiceshow22.R;

public class NormalColorRingDialog implements View.OnClickListener, OpenDiyRingDialog.OpenSuccessListener
{
    public interface RingOrderListener
    {
        void onConfirm();
        
        void onCancel();
    }
	private Context context;
	private View okButton;
	private View cancelButton;
	private BackKeyDialog dialog;
	private TextView titleText;
	private TextView deadlineText;
	private TextView feeText;
	private String fee;
    private String deadline;
	private String ringName;
	private String suitName;
	private String feeDescription;
	private RingOrderListener listener;
	
	public NormalColorRingDialog(Context context, String ringName, String feeDescription, String fee, String deadline, String suitName, RingOrderListener listener)
	{
		this.context = context;
		this.fee = fee;
		this.deadline = deadline;
		this.ringName = ringName;
		this.feeDescription = feeDescription;
		this.suitName = suitName;
		this.listener = listener;
	}
	
	private void createDialog()
	{
		final View view = LayoutInflater.from(context).inflate(R.layout.set_normalcolorring_dialog, null);
		titleText = (TextView) view.findViewById(R.id.title);
		deadlineText = (TextView) view.findViewById(R.id.deadline);
		feeText = (TextView) view.findViewById(R.id.fee);
		okButton = view.findViewById(R.id.dlg_ok);
		cancelButton = view.findViewById(R.id.dlg_cancel);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		
		dialog = new BackKeyDialog(context);
		dialog.setContentView(view);
		// A non-blank suit name takes priority. Otherwise the title names the ring and the
		// configured colouring label, and a blank ring name hides the title altogether.
		if (TextLayoutUtils.isNotBlank(suitName))
		{
			titleText.setText(String.format(context.getString(R.string.set_normalring_suit_title), suitName));
		}
		else
		{
			ConfigInfo config = AppConfigManager.getInstance().getConfigInfo();
			String coloringName = config.getColoringStr(context);
			if (!TextLayoutUtils.isBlank(ringName))
			{
				titleText.setText(String.format(context.getString(R.string.set_normalring_title), ringName, coloringName));
			}
			else
			{
				titleText.setVisibility(View.GONE);
			}
		}

		if (!TextLayoutUtils.isBlank(deadline))
		{
			// The deadline must match yyyy-MM-dd HH:mm:ss; DateTimeUtils.formatChineseDate
			// reformats it before it is placed in the deadline template.
			String d = DateTimeUtils.formatChineseDate("yyyy-MM-dd HH:mm:ss", deadline);
			deadlineText.setText(String.format(context.getString(R.string.set_normalring_deadline), d));
		}
		else
		{
			deadlineText.setVisibility(View.GONE);
		}
		
		// With a fee, tip1 shows the fee and its description and tip2 shows the fee alone. A blank
		// fee hides the line whatever the description holds.
		if (!TextLayoutUtils.isBlank(fee))
		{
		    if (!TextLayoutUtils.isBlank(feeDescription))
		    {
		        feeText.setText(String.format(context.getString(R.string.set_normalring_fee_tip1), fee, feeDescription));
		    }
		    else
		    {
                feeText.setText(String.format(context.getString(R.string.set_normalring_fee_tip2), fee));
		    }
		}
		else
		{
		    feeText.setVisibility(View.GONE);
		}
	}
	
	public void show()
	{
		// Built only on the first call, so field values changed after that never reach the shown
		// text.
		if (dialog == null)
		{
			createDialog();
		}
		dialog.show();
	}
	
	public void dismiss()
	{
		if (dialog != null)
		{
			dialog.dismiss();
		}
	}

	@Override
	public void onClick(View v)
	{
		// On OK the listener hears first and the dialog closes afterwards. On cancel the dialog
		// closes and the event is logged before the listener is told.
		if (v == okButton)
		{
			if (listener != null)
			{
				listener.onConfirm();
			}
			dismiss();
			StatisticsUtils.onEvent(context, "click_optring_set_ok");
		}
		else if (v == cancelButton)
		{
			dismiss();
			StatisticsUtils.onEvent(context, "click_optring_set_cancel");
			if (listener != null)
			{
				listener.onCancel();
			}
		}
	}

	@Override
	public void onOpenSuccess()
	{
		dismiss();
	}
}
