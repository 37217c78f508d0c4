/*
 * Lets the user apply a local ring file as phone ringtone, alarm, message tone or a contact's
 * ring, and reports each choice to the server. show3 builds the option dialog on first use. A
 * click records selectedType and either calls RingSetter directly or loads contacts; the dialog's
 * dismissal then maps selectedType to a RingSetSuccessDialog and resets it to -1. Contacts come
 * from ContactManager's cache or from a ContactsFetcher whose result is posted back through the
 * handler, and SetSpecialRingActivity is then started with the caller's requestCode.
 */
package com.iflytek.control.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.setlocalringbyid.SetLocalRingByIdProtocol;
import com.iflytek.control.TimeoutProgressDialog;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.AppConfigManager;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.data.ContactManager;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.helper.WeiboShareCallback;
import com.iflytek.ui.setring.SetSpecialRingActivity;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.ContactListHelper;
import com.iflytek.utility.ContactsFetcher;
import com.iflytek.utility.NumberParser;
import com.iflytek.utility.RequestPool;
import com.iflytek.utility.RingSetter;
import com.iflytek.utility.StatisticsUtils;
import com.iflytek.voiceshow22.R;

import java.io.File;
import java.util.List;

public class RingSetDialog implements DialogInterface.OnCancelListener,DialogInterface.OnDismissListener,View.OnClickListener,TimeoutProgressDialog.OnTimeoutListener
{
	/**
	 * setRingtone calls the first two with the selectedType value 1, 2 or 3; the cancel button
	 * calls onCancelSet.
	 */
	public interface OnRingSetListener
	{
		void onSetSuccess(int ringType);
	
		void onSetFailed(int ringType);
		
		void onCancelSet();
	}
	
	private ContactsFetcher contactFetcher;
	protected View ringLayout;
	protected View alarmLayout;
	protected View smsLayout;
	protected View contactLayout;
	protected View cancelButton;
	protected Dialog dialog;
	protected TimeoutProgressDialog progressDialog;
	private OnRingSetListener listener;
	/**
	 * When false, neither reportSetResult nor reportOpened sends anything.
	 */
	private boolean enabled = true;
	protected Handler handler;
	protected String filePath;
	protected String ringName;
	/**
	 * 1 phone ring, 2 alarm, 3 message tone, 4 contact ring, -1 nothing chosen. onDismiss reads it
	 * and then always resets it to -1.
	 */
	protected int selectedType = -1;
	protected Activity activity;
	protected BaseFragment fragment;
	protected String ringId;
	protected String ringType;
	/**
	 * Once true, every later reportSetResult request is sent with setAddMoney(false); the first
	 * report of a choice is built before this flag is raised.
	 */
	protected boolean ringSet = false;
	private int requestCode = 0;
	protected RingSetSuccessDialog.PlayStartListener callback;
	/**
	 * Forwarded to RingSetSuccessDialog. When nothing is selected, it also lets onDismiss call
	 * onDialogClosed, but only for this class's own dialog.
	 */
	protected boolean resetOnDismiss = true;
	
	/**
	 * Leaves activity null, so createDialog builds nothing and show3 shows nothing unless the
	 * fields are filled in some other way.
	 */
	public RingSetDialog()
	{
	}
	
	public RingSetDialog(Activity activity,BaseFragment fragment,int requestCode,String ringId,String ringType,String filePath,String ringName,Handler handler,RingSetSuccessDialog.PlayStartListener callback)
	{
		this.activity = activity;
		this.fragment = fragment;
		this.requestCode = requestCode;
		this.filePath = filePath;
		this.ringName = ringName;
		this.handler = handler;
		this.ringId = ringId;
		this.ringType = ringType;
		this.callback = callback;
		MyApplication.getInstance().setKeepAliveLogin(true);
	}
	
	protected void createDialog()
	{
		// A missing or finishing activity leaves dialog null, which show3 checks before showing.
		if (activity != null && !activity.isFinishing())
		{
			View view = LayoutInflater.from(activity).inflate(R.layout.set_local_ring_dialog, null);
			ringLayout = view.findViewById(R.id.set_ring_layout);
			ringLayout.setOnClickListener(this);
			alarmLayout = view.findViewById(R.id.set_alarm_layout);
			alarmLayout.setOnClickListener(this);
			smsLayout = view.findViewById(R.id.set_sms_layout);
			smsLayout.setOnClickListener(this);
			contactLayout = view.findViewById(R.id.set_contact_layout);
			contactLayout.setOnClickListener(this);
			cancelButton = view.findViewById(R.id.dlg_cancel);
			cancelButton.setOnClickListener(this);
			
			// ResettingDialog clears selectedType on back press; the dismiss listener registered
			// below performs the follow-up ring step.
			dialog = new ResettingDialog(this,activity);
			dialog.setContentView(view);
			dialog.getWindow().setWindowAnimations(R.style.dialog_pop_anim);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setOnDismissListener(this);
		}
	}
	
	public void setListener(OnRingSetListener listener)
	{
		this.listener = listener;
	}
	
	public void show3()
	{
		if (dialog == null)
		{
			createDialog();
		}
		// This report is sent on every show3() call, even when the dialog cannot be shown.
		reportOpened();
		// The activity is checked again because it may have started finishing since the dialog was
		// built.
		if (dialog != null && activity != null && !activity.isFinishing())
		{
			dialog.show();
		}
	}
	
	public void dismiss3()
	{
		if (dialog != null)
		{
			dialog.dismiss();
		}
	}

	@Override
	public void onClick(View v)
	{
		// Types 1 to 3 go through setRingtone, which checks the file. The contact branch checks
		// the file itself, because it skips setRingtone and loads contacts instead.
		if (v == ringLayout)
		{
			selectedType = 1;
			setRingtone(filePath);
		}
		else if (v == alarmLayout)
		{
			selectedType = 2;
			setRingtone(filePath);
		}
		else if (v == smsLayout)
		{
			selectedType = 3;
			setRingtone(filePath);
		}
		else if (v == contactLayout)
		{
			if (!new File(filePath).exists())
			{
				Toast.makeText(activity, R.string.no_file_insdcard, Toast.LENGTH_LONG).show();
				return;
			}
			selectedType = 4;
			loadContacts();
			StatisticsUtils.onEvent(activity, "set_contactsring");
			StatisticsUtils.onEvent(activity, "click_set_contacts");
			// A contact choice is reported with tag 0, the same tag as a phone ring.
			reportSetResult("0");
			ringSet = true;
		}
		else if (v == cancelButton)
		{
			// Clearing the selection before dismissing makes onDismiss take its default branch
			// instead of opening a success dialog.
			selectedType = -1;
			dialog.dismiss();
			if (listener != null)
			{
				listener.onCancelSet();
			}
			StatisticsUtils.onEvent(activity, "click_set_localring_cancel");
		}
	}
	
	protected void setRingtone(final String filePath)
	{
		// A missing file resets the selection and returns before dismiss, so the option dialog
		// stays open.
		if (!new File(filePath).exists())
		{
			Toast.makeText(activity, R.string.no_file_insdcard, Toast.LENGTH_LONG).show();
			selectedType = -1;
			return;
		}
		
		// Example: picking the alarm sets selectedType to 2. If setAlarm succeeds, the listener
		// gets onSetSuccess(2), tag 1 is reported, and dismiss makes onDismiss call runSetRing(2,
		// null). On failure selectedType becomes -1, so the same dismiss opens no success dialog.
		switch (selectedType)
		{
			case 1:
				// As for alarm and SMS, ringSet is set only after reportSetResult.
				if (RingSetter.setRingtone(activity, filePath, ringName))
				{
					// Clearing the contact cache makes the next contact choice fetch again instead
					// of reusing cached entries.
					ContactManager.getInstance().clear();
					if (listener != null)
					{
						listener.onSetSuccess(selectedType);
					}
				}
				else
				{
					if (listener != null)
					{
						listener.onSetFailed(selectedType);
					}
					selectedType = -1;
				}
				StatisticsUtils.onEvent(activity, "set_phonering");
				StatisticsUtils.onEvent(activity, "click_set_phonering");
				reportSetResult("0");
				ringSet = true;
				break;
			case 2:
				if (RingSetter.setAlarm(activity, filePath, ringName))
				{
					if (listener != null)
					{
						listener.onSetSuccess(selectedType);
					}
				}
				else
				{
					if (listener != null)
					{
						listener.onSetFailed(selectedType);
					}
					selectedType = -1;
				}
				StatisticsUtils.onEvent(activity, "set_alarmring");
				StatisticsUtils.onEvent(activity, "click_set_alarm");
				reportSetResult("1");
				ringSet = true;
				break;
			case 3:
				if (RingSetter.setSmsRingtone(activity, filePath, ringName))
				{
					if (listener != null)
					{
						listener.onSetSuccess(selectedType);
					}
				}
				else
				{
					if (listener != null)
					{
						listener.onSetFailed(selectedType);
					}
					selectedType = -1;
				}
				StatisticsUtils.onEvent(activity, "set_smsring");
				StatisticsUtils.onEvent(activity, "click_set_sms");
				reportSetResult("2");
				ringSet = true;
				break;
			default:
				break;
		}
		// Dismissing runs onDismiss, which reads the selectedType left by the switch above.
		dialog.dismiss();
	}
	
	private void startSpecialRingActivity(List<ContactInfo> contacts)
	{
		// Sends the name, the path and the contacts wrapped in a ContactListHelper. The result
		// returns under requestCode to the fragment if one is set, else to the activity, with
		// slide animations when the starter supports them.
		Intent intent = new Intent(activity, SetSpecialRingActivity.class);
		intent.putExtra("name", ringName);
		intent.putExtra("path", filePath);
		intent.putExtra("contacts", new ContactListHelper(contacts));
		if (fragment != null)
		{
			fragment.startActivityForResult(intent,
					requestCode,
					R.anim.push_left_in,
					R.anim.push_right_out);
		}
		else if (activity != null)
		{
            if (activity instanceof AnimationActivity)
            {
                ((AnimationActivity) activity).startActivityForResult( intent, requestCode,
                        R.anim.push_left_in,
                        R.anim.push_right_out);
            }
            else
            {
            	activity.startActivityForResult(intent, requestCode);
            }
		}
	}
	
	private void loadContacts()
	{
		// Cached contacts open the activity at once. Otherwise startWithoutSim begins a fetch and
		// a cancelable progress dialog, with timeout -1 and tag -1, waits for the result.
		if (!ContactManager.getInstance().isEmpty())
		{
			startSpecialRingActivity(ContactManager.getInstance().getContacts());
		}
		else
		{
			contactFetcher = new ContactsFetcher();
			contactFetcher.startWithoutSim(activity, false, new ContactFetchCallback(this));
			
			Toast.makeText(activity, "正在读取通讯录", Toast.LENGTH_LONG).show();
			showProgress(true, -1, -1);
		}
	}
	
	// Entry point for the fetch callback, posted back through the handler
	void onContactsLoaded(List<ContactInfo> contacts)
	{
		onContactsLoadedInternal(contacts);
	}
	
	private void onContactsLoadedInternal(List<ContactInfo> contacts)
	{
		dismissProgress();
		// A null or empty result only shows a toast, and no activity is started.
		if (contacts == null || contacts.isEmpty())
		{
			Toast.makeText(activity, "未获取到联系人", Toast.LENGTH_LONG).show();
		}
		else
		{
			startSpecialRingActivity(contacts);
		}
	}
	
	protected void showProgress(boolean cancelable, int timeoutMillis, int tag)
	{
		// Any earlier progress dialog is closed first, so only one is ever tracked. Cancelling it
		// goes to onCancel and a timeout goes to onTimeout.
		dismissProgress();
		
        progressDialog = new TimeoutProgressDialog(activity);
        progressDialog.setTag(tag);
        progressDialog.setCancelable(cancelable);
        progressDialog.setTimeoutMillis(timeoutMillis);
        progressDialog.setOnCancelListener(this);
        progressDialog.setTimeoutListener(this);
        progressDialog.show();
	}
	
	protected void dismissProgress()
	{
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			// Nulling the field lets showProgress, onContactsLoadedInternal and onTimeout each
			// call this without closing a dialog twice.
			progressDialog = null;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		// Registered only on the progress dialog. It cancels a pending contact fetch, drops its
		// reference and reports tag 4.
		if (contactFetcher != null)
		{
			contactFetcher.cancel();
			contactFetcher = null;
		}
		reportSetResult("4");
	}
	
	/**
	 * Tags used: 0 phone or contact ring, 1 alarm, 2 message tone, 4 cancel. WeiboShareCallback
	 * also receives the tag parsed to an int, with -1 if parsing fails. Nothing is sent without a
	 * ringId or a request pool.
	 */
	private void reportSetResult(String opTag)
	{
		if (enabled && ringId != null)
		{
			ConfigInfo configInfo = AppConfigManager.getInstance().getConfigInfo();
			SetLocalRingByIdProtocol protocol = new SetLocalRingByIdProtocol(configInfo.getUserId(),ringId,ringType,opTag,null,null);
			if (ringSet)
			{
				protocol.setAddMoney(false);
			}
			RequestPool poll = MyApplication.getInstance().getMessageTimer();
			if (poll != null)
			{
				poll.submit(protocol, null, null, new WeiboShareCallback(NumberParser.parseIntOrDefault(opTag, -1)));
			}
		}
	}
	
	private void onDialogClosed()
	{
	}
	
	/**
	 * Unlike reportSetResult, this skips the ringId check, always uses tag 4 with
	 * setAddMoney(false), and goes through RequestFactory instead of the request pool.
	 */
	private void reportOpened()
	{
		if (enabled)
		{
            MyApplication.getInstance().incrementNoticeCount();
            ConfigInfo configInfo = AppConfigManager.getInstance().getConfigInfo();
            SetLocalRingByIdProtocol protocol = new SetLocalRingByIdProtocol(configInfo.getUserId(),ringId,ringType,"4",null,null);
            protocol.setAddMoney(false);
            RequestFactory.create(protocol, null, protocol.getParams(), activity);
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		// Converts the selection to the code RingSetSuccessDialog takes: phone 1 becomes 0, alarm
		// 2 stays 2, message 3 becomes 1. Choice 4 opens nothing here, because setContactRing is
		// the path that shows code 3.
		switch (selectedType)
		{
			case 1:
				runSetRing(0, null);
				break;
			case 2:
				runSetRing(2, null);
				break;
			case 3:
				runSetRing(1, null);
				break;
			case 4:
				break;
			default:
				if (dialog == this.dialog && resetOnDismiss)
				{
					onDialogClosed();
				}
				break;
		}
		// Resetting means a later dismissal of the same dialog cannot repeat the ring step.
		selectedType = -1;
	}
	
	public void resetSelection()
	{
		selectedType = -1;
	}
	
	private void runSetRing(int type, ContactInfo contact)
	{
		new RingSetSuccessDialog(activity, type, contact, callback, resetOnDismiss).show4();
	}
	
	public void setContactRing(ContactInfo contact)
	{
		runSetRing(3, contact);
	}

	/**
	 * Only the progress dialog closes; the fetch is not cancelled, so a late result still reaches
	 * onContactsLoaded.
	 */
	@Override
	public void onTimeout(TimeoutProgressDialog progressDialog, int timeoutMillis)
	{
		dismissProgress();
	}
}
