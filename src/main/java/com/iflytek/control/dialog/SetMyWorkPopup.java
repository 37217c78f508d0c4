/*
 * Drives a full-width popup for applying the user's own work as a colour, phone, alarm or message
 * ring. It has a choice panel, then a download panel with progress and a play or pause control.
 * After a phone ring is picked, that panel ends in a completion state that offers a default or
 * contact ring. Ring choices go to a RingChoiceListener, while the download control and popup
 * dismissal go to a DownloadControlListener. Download state arrives through showDownloading,
 * setDownloadProgress, setPlaying and onDownloadFinished, and phoneRingSet decides how a finished
 * download ends.
 */
package com.iflytek.control.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.http.WebMusicItem;
import com.iflytek.ui.helper.PercentFormatter;
import com.iflytek.ui.helper.TipHelper;
import com.iflytek.voiceshow22.R;

public class SetMyWorkPopup implements View.OnClickListener, View.OnTouchListener, PopupWindow.OnDismissListener
{
	public interface DownloadControlListener
	{
		void onDownloadControlClick();
		
		void onPopupDismissed();
	}
	
	private PopupWindow popupWindow;
	private RingChoiceListener ringListener;
	private LinearLayout selectLayout;
	private LinearLayout downloadLayout;
	private LinearLayout downloadCompleteLayout;
	private RelativeLayout downloadProgressLayout;
	private ProgressBar downloadProgressBar;
	private ImageView downloadControl;
	private LinearLayout smsRingLayout;
	private ImageView smsRingIcon;
	private LinearLayout alarmRingLayout;
	private ImageView alarmRingIcon;
	private LinearLayout phoneRingLayout;
	private ImageView phoneRingIcon;
	private LinearLayout colorRingLayout;
	private ImageView colorRingIcon;
	private View defaultRingView;
	private View contactRingView;
	private ImageView typeIcon;
	private TextView typeTitle;
	private View anchorView;
	private WebMusicItem musicItem;
	private TextView downloadProgressText;
	private DownloadControlListener actionListener;
	/**
	 * Set when the phone ring is picked and cleared when the alarm or message ring is picked. It decides whether onDownloadFinished
	 * shows the completion panel or closes the popup.
	 */
	private boolean phoneRingSet = false;
	private Context context;
	
	/**
	 * Builds the popup at once, so context must be an Activity, because initViews casts it to read
	 * the display width.
	 */
	public SetMyWorkPopup(Context context, RingChoiceListener listener)
	{
		this.context = context;
		this.ringListener = listener;
		initViews(R.layout.setmywork_popupwindow_layout);
	}
	
	public void setActionListener (DownloadControlListener actionListener)
	{
		this.actionListener = actionListener;
	}

	/**
	 * Each ring option wires both its layout and its icon, so a tap on either reaches the same
	 * branch of onClick and onTouch.
	 */
	private void initViews(int layoutId)
	{
		final View view = LayoutInflater.from(context).inflate(layoutId, null);
		colorRingLayout = (LinearLayout) view.findViewById(R.id.setmywork_setcolorring);
		colorRingIcon = (ImageView) view.findViewById(R.id.setmywork_setcolorring_iv);
		phoneRingLayout = (LinearLayout) view.findViewById(R.id.setmywork_setphonering);
		phoneRingIcon = (ImageView) view.findViewById(R.id.setmywork_setphonering_iv);
		alarmRingLayout = (LinearLayout) view.findViewById(R.id.setmywork_setalarmring);
		alarmRingIcon = (ImageView) view.findViewById(R.id.setmywork_setalarmring_iv);
		smsRingLayout = (LinearLayout) view.findViewById(R.id.setmywork_setsmsring);
		smsRingIcon = (ImageView) view.findViewById(R.id.setmywork_setsmsring_iv);
		selectLayout = (LinearLayout) view.findViewById(R.id.setmywork_select_layout);
		downloadLayout = (LinearLayout) view.findViewById(R.id.setmywork_download_layout);
		downloadProgressBar = (ProgressBar) view.findViewById(R.id.setmywork_download_progressdlg_pb);
		downloadControl = (ImageView) view.findViewById(R.id.setmywork_download_control);
		downloadProgressLayout = (RelativeLayout) view.findViewById(R.id.setmywork_downloadprogress_layout);
		downloadCompleteLayout = (LinearLayout) view.findViewById(R.id.setmywork_downloadcomplete_layout);
		defaultRingView = view.findViewById(R.id.setmywork_set_defaultring);
		contactRingView = view.findViewById(R.id.setmywork_set_contactring);
		typeIcon = (ImageView) view.findViewById(R.id.setmywork_type_icon);
		typeTitle = (TextView) view.findViewById(R.id.setmywork_type_title);
		downloadProgressText = (TextView) view.findViewById(R.id.setmywork_download_progress_text);
		
		colorRingLayout.setOnClickListener(this);
		colorRingIcon.setOnClickListener(this);
		phoneRingLayout.setOnClickListener(this);
		phoneRingIcon.setOnClickListener(this);
		alarmRingLayout.setOnClickListener(this);
		alarmRingIcon.setOnClickListener(this);
		smsRingLayout.setOnClickListener(this);
		smsRingIcon.setOnClickListener(this);
		colorRingLayout.setOnTouchListener(this);
		colorRingIcon.setOnTouchListener(this);
		phoneRingLayout.setOnTouchListener(this);
		phoneRingIcon.setOnTouchListener(this);
		alarmRingLayout.setOnTouchListener(this);
		alarmRingIcon.setOnTouchListener(this);
		smsRingLayout.setOnTouchListener(this);
		smsRingIcon.setOnTouchListener(this);
		downloadControl.setOnClickListener(this);
		defaultRingView.setOnClickListener(this);
		contactRingView.setOnClickListener(this);
		
		// The popup is as wide as the current display, read through the activity's window manager,
		// and its height wraps the content.
		int displayWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
		popupWindow = new PopupWindow(view, displayWidth, LayoutParams.WRAP_CONTENT);
		// A background drawable together with focusable and outside-touchable lets a tap outside
		// close the popup, and that dismissal reaches onDismiss.
		popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent_background));
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(this);
		// When called from the constructor, anchorView is still null here, because setAnchorView
		// can only run after construction.
		TipHelper.showTipOnLayout(context, colorRingLayout, anchorView, false);
	}
	
	public void setAnchorView(View anchorView)
	{
		this.anchorView = anchorView;
	}
	
	public void setMusicItem(WebMusicItem musicItem)
	{
		this.musicItem = musicItem;
	}
	
	@Override
	public void onClick(View v)
	{
		// Only the colour ring choice closes the popup. Phone, alarm and message choices keep it
		// open and relabel the download panel through setType.
		if (v == colorRingLayout || v == colorRingIcon)
		{
			if (ringListener != null)
			{
				ringListener.onSetColorRing();
			}
			if (popupWindow != null)
			{
				popupWindow.setFocusable(false);
				popupWindow.dismiss();
			}
		}
		else if (v == phoneRingLayout || v == phoneRingIcon)
		{
			phoneRingSet = true;
			if (ringListener != null)
			{
				ringListener.onSetPhoneRing();
			}
			setType(R.drawable.btn_setmywork_phonering, R.string.set_phonering);
		}
		else if (v == alarmRingLayout || v == alarmRingIcon)
		{
			phoneRingSet = false;
			if (ringListener != null)
			{
				ringListener.onSetAlarmRing();
			}
			setType(R.drawable.btn_setmywork_alarmring, R.string.set_alarmring);
		}
		else if (v == smsRingLayout || v == smsRingIcon)
		{
			phoneRingSet = false;
			if (ringListener != null)
			{
				ringListener.onSetSmsRing();
			}
			setType(R.drawable.btn_setmywork_smsring, R.string.set_smsring);
		}
		else if (v == downloadControl)
		{
			if (actionListener != null)
			{
				actionListener.onDownloadControlClick();
			}
		}
		else if (v == defaultRingView)
		{
			// Both completion options pass musicItem, which stays null unless setMusicItem was
			// called.
			if (ringListener != null)
			{
				ringListener.onSetDefaultRing(musicItem);
			}
		}
		else if (v == contactRingView)
		{
			if (ringListener != null)
			{
				ringListener.onSetContactRing(musicItem);
			}
		}
	}
	
	public void dismiss()
	{
		if (popupWindow != null)
		{
			popupWindow.dismiss();
		}
	}
	
	/**
	 * With LEFT and TOP gravity, x and y are offsets from the window's top-left corner. The choice
	 * panel is restored on every showing, hiding a download panel left from an earlier one.
	 */
	public void showAtLocation(View parent, int x, int y)
	{
		if (popupWindow == null)
		{
			initViews(R.layout.setmywork_popupwindow_layout);
		}
		popupWindow.showAtLocation(parent, Gravity.LEFT | Gravity.TOP, x, y);
		showSelectLayout();
	}
	
	public void setType(int typeIconRes, int typeTitleRes)
	{
		typeIcon.setImageResource(typeIconRes);
		typeTitle.setText(typeTitleRes);
	}
	
	/**
	 * Switches to the download panel in its progress state and hides both the choice panel and the
	 * completion panel.
	 */
	public void showDownloading(String text)
	{
		downloadLayout.setVisibility(View.VISIBLE);
		selectLayout.setVisibility(View.GONE);
		downloadCompleteLayout.setVisibility(View.GONE);
		downloadProgressLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Only the outer panels are toggled; the inner progress and completion panels keep whatever
	 * visibility the last download left them with.
	 */
	public void showSelectLayout()
	{
		downloadLayout.setVisibility(View.GONE);
		selectLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * After a phone ring pick, the download panel switches to its completion state with the
	 * default and contact options. After an alarm or message pick, the popup closes and onDismiss
	 * fires. A colour pick leaves phoneRingSet as it was.
	 */
	public void onDownloadFinished()
	{
		if (phoneRingSet)
		{
			downloadLayout.setVisibility(View.VISIBLE);
			selectLayout.setVisibility(View.GONE);
			downloadCompleteLayout.setVisibility(View.VISIBLE);
			downloadProgressLayout.setVisibility(View.GONE);
		}
		else
		{
			popupWindow.dismiss();
		}
	}
	
	/**
	 * Max is set before progress so the bar does not clamp the new value against an old, smaller
	 * max. For example, progress 50 of max 200 fills a quarter, and PercentFormatter builds the
	 * label from the same pair.
	 */
	public void setDownloadProgress(int progress, int max)
	{
		downloadProgressBar.setMax(max);
		downloadProgressBar.setProgress(progress);
		CharSequence text = PercentFormatter.formatPercent(progress, max);
		if (downloadProgressText != null)
		{
			downloadProgressText.setText(text);
		}
	}
	
	public void setDownloadMax(int max)
	{
		downloadProgressBar.setMax(max);
	}
	
	/**
	 * Playing shows the pause image and stopped shows the start image, so the control always
	 * offers the opposite action.
	 */
	public void setPlaying(boolean playing)
	{
		if (playing)
		{
			downloadControl.setImageResource(R.drawable.download_pause);
		}
		else
		{
			downloadControl.setImageResource(R.drawable.download_start);
		}
	}

	/**
	 * Runs on every dismissal, whether it comes from a colour choice, onDownloadFinished, dismiss
	 * or a tap outside.
	 */
	@Override
	public void onDismiss()
	{
		if (actionListener != null)
		{
			actionListener.onPopupDismissed();
		}
	}
	/**
	 * onClick calls these. The default and contact variants carry the item set through
	 * setMusicItem.
	 */
	public interface RingChoiceListener
	{
		public void onSetColorRing();
		
		public void onSetPhoneRing();
		
		public void onSetAlarmRing();
		
		public void onSetSmsRing();
		
		public void onSetDefaultRing(WebMusicItem item);
		
		public void onSetContactRing(WebMusicItem item);
	}

	/**
	 * Returns false so the touch is not consumed and the click listener still fires. Down and move
	 * go to onPressDown, and up and cancel restore the touched option's normal icon.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				onPressDown(v);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				resetIcons(v);
				break;
		}
		return false;
	}
	
	/**
	 * The colour ring gets its enabled image back and the other options their plain button images;
	 * views outside the four options are left alone.
	 */
	private void resetIcons(View v)
	{
		if (v == colorRingLayout || v == colorRingIcon)
		{
			colorRingIcon.setImageResource(R.drawable.btn_setmywork_colorring_enabled);
		}
		else if (v == phoneRingLayout || v == phoneRingIcon)
		{
			phoneRingIcon.setImageResource(R.drawable.btn_setmywork_phonering);
		}
		else if (v == alarmRingLayout || v == alarmRingIcon)
		{
			alarmRingIcon.setImageResource(R.drawable.btn_setmywork_alarmring);
		}
		else if (v == smsRingLayout || v == smsRingIcon)
		{
			smsRingIcon.setImageResource(R.drawable.btn_setmywork_smsring);
		}
	}
	
	private void onPressDown(View v)
	{
	}
}
