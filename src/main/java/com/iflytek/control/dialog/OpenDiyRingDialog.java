/*
 * Offers the DIY ringtone membership and starts the opening request, or sends the user to the
 * operator's dialer. The constructor picks one of three modes from the global config. show lazily
 * builds the view, and updateView fills it according to that mode. Button clicks call requestOpen
 * with a platform number and an action code, which hands the work to the shared DiyRingOpener with
 * this object as its callback. The callbacks come back on another path and are moved to the UI
 * thread through SuccessRunnable or ErrorToastRunnable. handleOpenResult then updates config and
 * cache, dismisses this dialog and shows DiyRingTipDialog.
 */
package com.iflytek.control.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.openring.OpenRingResult;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.AppConfigManager;
import com.iflytek.ui.bussness.BusinessManager;
import com.iflytek.ui.bussness.CategoryKeys;
import com.iflytek.ui.bussness.DiyRingOpener;
import com.iflytek.ui.helper.HtmlImageHelper;
import com.iflytek.cache.CacheManager;
import com.iflytek.utility.TextLayoutUtils;
import com.iflytek.voiceshow22.R;

//开通彩铃
public class OpenDiyRingDialog implements View.OnClickListener ,DiyRingOpener.DiyRingtoneCallback{
	/**
	 * Package-private because ErrorToastRunnable reads it; the callbacks cast it to Activity, so
	 * it must be an Activity when a request is made.
	 */
	Context context = null;
	private OpenSuccessListener listener = null;
	private BackKeyDialog dialog;
	private TextView title;
	private View normalLayout, freeFlowLayout;
	private TextView okButton, tip1Text , tip2Text , feeText ,permissionDesc;
	private View cancelButton, upgradeFreeFlowButton, upgradeNormalButton,
			cancelButton2;
	/**
	 * Fixed in the constructor; it picks both the layout shown in updateView and the platform
	 * number or dial action used in onClick.
	 */
	private int type = 1;
	private String coloringStr;
	/**
	 * Remembered by requestOpen so that handleOpenResult can decide, once the asynchronous reply
	 * arrives, whether to show the fee tip.
	 */
	private String actionCode;
	private String businessName;
	
	private final static int TYPE_GO_OPERATOR = 1; 
	private final static int TYPE_NORMAL = 2;
	private final static int TYPE_FREE_FLOW = 3;
	
	/**
	 * Mode precedence: a config that passes isRingUser2 gets the free-flow mode even if it also
	 * needs the official website; only otherwise is the website check consulted, and NORMAL is the
	 * fallback.
	 */
	public OpenDiyRingDialog(Context context ,OpenSuccessListener listener) {
		this.context = context;
		this.listener = listener;
		ConfigInfo config = AppConfigManager.getInstance().getConfigInfo();
		if(config.isRingUser2()){
			type = TYPE_FREE_FLOW;
			
		}else if(config.isNeedOpenOnOfficeWebsite()){
			type = TYPE_GO_OPERATOR;
		}else{
			type = TYPE_NORMAL;
		}
		coloringStr = AppConfigManager.getInstance().getConfigInfo().getColoringStr(context);
		businessName = AppConfigManager.getInstance().getConfigInfo().getBusinessName(context);
	}

	/**
	 * Runs only from show, when no dialog exists yet, so the text appended by updateView is added
	 * once even if the dialog is shown repeatedly.
	 */
	private void initView() {
		View view = LayoutInflater.from(context).inflate(R.layout.open_diyring_dialog, null);
		
		title = (TextView)view.findViewById(R.id.title);
		
		permissionDesc = (TextView) view.findViewById(R.id.permission_desc1);
		tip1Text = (TextView) view.findViewById(R.id.open_diyring_tip1);
		tip2Text = (TextView) view.findViewById(R.id.open_diyring_tip2);
		
		feeText = (TextView) view.findViewById(R.id.diyring_fee);
		normalLayout = view.findViewById(R.id.normal_operator_layout);
		okButton = (TextView) view.findViewById(R.id.dlg_ok);
		cancelButton = view.findViewById(R.id.dlg_cancel);

		freeFlowLayout = view.findViewById(R.id.freeflow_operator_layout);
		upgradeFreeFlowButton = view.findViewById(R.id.upgrade_free_flow_btn);
		upgradeNormalButton = view.findViewById(R.id.upgrade_normal_btn);
		cancelButton2 = view.findViewById(R.id.dlg_cancel2);
		
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		
		upgradeFreeFlowButton.setOnClickListener(this);
		upgradeNormalButton.setOnClickListener(this);
		cancelButton2.setOnClickListener(this);
		
		dialog = new BackKeyDialog(context);
		dialog.setContentView(view);
		
		updateView();
	}

	/**
	 * Uses append for the tip lines, so a second call would duplicate their text; it is only
	 * reached through initView.
	 */
	private void updateView(){
		String titleStr = String.format("%s用户权益",context.getString(R.string.kuyin_vip));
		title.setText(titleStr);
		String permissionDescStr = String.format(context.getString(R.string.diyring_permission_tip),coloringStr);
		permissionDesc.setText(permissionDescStr);
		tip1Text.append(context.getString(R.string.open_diyring_tip1));
		tip1Text.append(HtmlImageHelper.getInstance().getSmallKuyinSpanned(context));
		tip1Text.append(String.format(context.getString(R.string.open_diyring_tip2), coloringStr));
		
		tip2Text.append(context.getString(R.string.open_diyring_tip3));
		tip2Text.append(HtmlImageHelper.getInstance().getSmallKuyinSpanned(context));
		tip2Text.append(coloringStr);
		
		// The ok button's weight is changed below to widen it, 3 for the dial case and 1 for the
		// confirm case, relative to its siblings in the LinearLayout.
		LinearLayout.LayoutParams okParams = (LinearLayout.LayoutParams)okButton.getLayoutParams();
		ConfigInfo config = AppConfigManager.getInstance().getConfigInfo();
		switch(type){
		// The operator mode always uses the normal layout, with the ok button turned into a dial
		// prompt filled with the operator's number and the coloring string.
		case TYPE_GO_OPERATOR:
			freeFlowLayout.setVisibility(View.GONE);
			normalLayout.setVisibility(View.VISIBLE);
			CharSequence goOperatorTip = String.format(context.getString(R.string.open_ring_by_caller_desc_tip1),coloringStr);
			feeText.setText(goOperatorTip);
			CharSequence goOperatorButtonText = String.format(context.getString(R.string.open_ring_by_caller_btn_tip)
					,config.getOptCompanyCaller() ,coloringStr);
			okButton.setText(goOperatorButtonText);
			okButton.setTextSize(17);
			okParams.weight = 3;
			break;
		case TYPE_NORMAL:
			CharSequence fee = null;
			// When free-flow fees are supported, the free-flow layout with its two upgrade buttons
			// replaces the plain confirm/cancel pair.
			if(config.isSupportFreeFlowFee()){
				freeFlowLayout.setVisibility(View.VISIBLE);
				normalLayout.setVisibility(View.GONE);
				fee = buildFreeFlowCombined(context);
			}else{
				freeFlowLayout.setVisibility(View.GONE);
				normalLayout.setVisibility(View.VISIBLE);
				fee = buildFeeWithColoring(context);
				okButton.setText("确认开通");
				okParams.weight = 1;
			}
			// A null fee text hides the fee view instead of leaving it empty.
			if(fee != null){
				feeText.setText(fee);
			}else{
				feeText.setVisibility(View.GONE);
			}
			break;
		// Same layout choice as NORMAL, but with fee builders that do not add the coloring-ring
		// clause.
		case TYPE_FREE_FLOW:
			CharSequence freeFlowFee = null;
			if(config.isSupportFreeFlowFee()){
				freeFlowLayout.setVisibility(View.VISIBLE);
				normalLayout.setVisibility(View.GONE);
				freeFlowFee = buildFreeFlowFee(context);
			}else{
				freeFlowLayout.setVisibility(View.GONE);
				normalLayout.setVisibility(View.VISIBLE);
				freeFlowFee = buildFeeSpan(context);
				okButton.setText("确认开通");
				okParams.weight = 1;
			}
			if(freeFlowFee != null){
				feeText.setText(freeFlowFee);
			}else{
				feeText.setVisibility(View.GONE);
			}
			break;
		}
	}
	
	/**
	 * Returns null when either the operator name or the fee is missing. For a fee of "5", the text
	 * is "资费：5元/月"; start is 3 (the prefix length) and end is 4, so only the "5" is colored.
	 */
	public static CharSequence buildFeeSpan(Context context){
		CharSequence fee = null;
		ConfigInfo config = AppConfigManager.getInstance().getConfigInfo();
		String operatorCompany = config.getOptCompanyName();
		String feeQuota = config.getDiyFee();
		if(operatorCompany != null && feeQuota != null){
			String feeStr = String.format("资费：%s元/月", feeQuota);
			SpannableString feeSpannable =  new SpannableString(feeStr);
			int start = "资费：".length();
			int end = start + feeQuota.length();
			feeSpannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.open_kuyin_vip_phonenum_color)), 
					start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			fee = feeSpannable;
		}
		return fee;
	}
	
	/**
	 * Always returns a string, built from the coloring string and the fee resource; it never
	 * returns null.
	 */
	public static CharSequence buildColoringFee(Context context){
		CharSequence fee = null;
		String coloring = AppConfigManager.getInstance().getConfigInfo().getColoringStr(context);
		fee = String.format(context.getString(R.string.open_ring_fee_tip),coloring);
		return fee;
	}
	
	public static CharSequence buildFeeWithColoring(Context context){
		CharSequence fee = buildColoringFee(context);
		CharSequence retSequ = null;
		ConfigInfo config = AppConfigManager.getInstance().getConfigInfo();
		String operatorCompany = config.getOptCompanyName();
		String feeQuota = config.getDiyFee();
		if(operatorCompany != null && feeQuota != null && fee != null){
			// The coloring text is joined to the format pattern itself, so any percent signs in it
			// would be read as format specifiers.
			String feeStr = String.format("资费：%s元/月" + fee, feeQuota);
			SpannableString feeSpannable =  new SpannableString(feeStr);
			int start = "资费：".length();
			int end = start + feeQuota.length();
			feeSpannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.dark_gray)), 
					start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			retSequ = feeSpannable;
		}
		return retSequ;
	}
	
	
	/**
	 * Returns null when either fee is blank. The first span colors the first occurrence of the
	 * regular fee plus the one character after it. The second span colors everything from the
	 * first "免流量版" marker up to the end of the text.
	 */
	public static CharSequence buildFreeFlowFee(Context context){
		CharSequence quotaSpan = null;
		ConfigInfo config = AppConfigManager.getInstance().getConfigInfo();
		String diyFee = config.getDiyFee();
		String diyFreeFlowFee = config.getDiyFreeFlowFee();
		if (!TextLayoutUtils.isBlank(diyFee) && !TextLayoutUtils.isBlank(diyFreeFlowFee)) {
			String feePrice = String.format(context
					.getString(R.string.freeflow_diyring_fee_desc),  
					diyFee, diyFreeFlowFee);
			SpannableString feeSpan = new SpannableString(feePrice);
			int startToFillFee = feePrice.indexOf(diyFee) ;
			int endToFillFee = startToFillFee + diyFee.length() + 1;
			feeSpan.setSpan(new ForegroundColorSpan(context.getResources()
					.getColor(R.color.dark_gray)), startToFillFee,
					endToFillFee, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			int startToColorFreeFlow = feePrice.indexOf("免流量版");
			feeSpan.setSpan(new ForegroundColorSpan(context.getResources()
					.getColor(R.color.client_normal_green_color)),
					startToColorFreeFlow, feePrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			quotaSpan = feeSpan;
		}
		return quotaSpan;
	}
	
	/**
	 * Combines the free-flow fee text with the coloring-fee text into one string, so the spans
	 * from buildFreeFlowFee are not carried over and are applied again here.
	 */
	public static CharSequence buildFreeFlowCombined(Context context){
		CharSequence flow = buildFreeFlowFee(context);
		CharSequence coloringfee = buildColoringFee(context);
		if(!TextLayoutUtils.isBlank(flow) && !TextLayoutUtils.isBlank(coloringfee)){
			ConfigInfo config = AppConfigManager.getInstance().getConfigInfo();
			String fee = config.getDiyFee();
			// Concatenating through a string drops any existing spans; only the spans set below
			// apply.
			String feePrice = "" + flow + coloringfee;
			SpannableString feeSpan = new SpannableString(feePrice);
			int startToFillFee = feePrice.indexOf(fee) ;
			int endToFillFee = startToFillFee + fee.length() + 1;
			feeSpan.setSpan(new ForegroundColorSpan(context.getResources()
					.getColor(R.color.dark_gray)), startToFillFee,
					endToFillFee, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			// The green span ends right after the first "免收流量费", so the coloring clause that
			// follows keeps its default color.
			int startToColorFreeFlow = feePrice.indexOf("免流量版");
			int moreLength = "免收流量费".length();
			int startToColorCombinedDesc = feePrice.indexOf("免收流量费") + moreLength;
			feeSpan.setSpan(new ForegroundColorSpan(context.getResources()
					.getColor(R.color.client_normal_green_color)),
					startToColorFreeFlow, startToColorCombinedDesc, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			return feeSpan;
		}
		return null;
	}
	/**
	 * Builds the view on first use; later calls reuse the same dialog, because dismiss does not
	 * clear it.
	 */
	public void show() {
		if (dialog == null) {
			initView();
		}
		dialog.show();
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	
	@Override
	public void onClick(View v) {
		// The ok button and the normal-upgrade button share a path: platform 3 for NORMAL or 2 for
		// FREE_FLOW, with action code "0001". The free-flow upgrade button sends "0002" instead.
		if (v == okButton  || v == upgradeNormalButton) {
			switch (type) {
			case TYPE_NORMAL:
				requestOpen(3,"0001");
				break;
			case TYPE_FREE_FLOW:
				requestOpen(2,"0001");
				break;
			case TYPE_GO_OPERATOR:
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_DIAL);
				// Dials the operator's number instead of opening the ringtone through the app; an
				// AnimationActivity gets its custom transition.
				intent.setData(Uri.parse("tel:"+AppConfigManager.getInstance().getConfigInfo().getOptCompanyCaller()));
				if(context instanceof AnimationActivity){
					((AnimationActivity)context).startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
				}else{
					context.startActivity(intent);
				}
				break;
			}
		} else if (v == upgradeFreeFlowButton) {
			switch (type) {
			case TYPE_NORMAL:
				requestOpen(3,"0002");
				break;
			case TYPE_FREE_FLOW:
				requestOpen(2,"0002");
				break;
			}
		}else if(v == cancelButton || v == cancelButton2){
			dismiss();
		}
	}
	/**
	 * Registers this dialog as the opener's callback before starting, so results come back through
	 * onDiyRingtoneSuccess or onDiyTipError.
	 */
	private void requestOpen(final int platform ,final String actionCode){
		this.actionCode = actionCode;
		String ring = AppConfigManager.getInstance().getConfigInfo().getCaller();
		// With no caller in the config, the request is dropped silently, and the dialog stays open
		// without feedback.
		if (ring == null || "".equalsIgnoreCase(ring)) {
			return;
		}
		DiyRingOpener diyRingOpener = BusinessManager.getInstance().getDiyRingOpener();
		diyRingOpener.setCallback(this);
		diyRingOpener.openRing(context,ring ,null,platform , 
				actionCode,CategoryKeys.getOperateMore());
	
	}

	public interface OpenSuccessListener {
		public void onOpenSuccess();
	}

	/**
	 * Intentionally empty: this dialog takes no action when registration is requested.
	 */
	@Override
	public void onNeedRegRingtoneUser(int platform, String userId) {
	}
	
	@Override
	public void onDiyRingtoneSuccess(int code, BaseProtocol protocol,
			BaseResult result) {
		// Only result code 104 is acted on; it is posted to the UI thread because the callback may
		// arrive on another thread.
		if (104 == code) {
			((Activity) context).runOnUiThread(new SuccessRunnable(this,
					result));
		}
	}

	@Override
	public void onDiyTipError(String message) {
		((Activity) context).runOnUiThread(new ErrorToastRunnable(this,
				message));
	}
	
	/**
	 * The toast message names both the business and the coloring ring only in NORMAL mode;
	 * otherwise it names the business alone.
	 */
	void handleOpenResult(BaseResult result, int code) {
		String toastMessage = null;
		if(type == TYPE_NORMAL){
			toastMessage = String.format(context.getString(R.string.open_both_bli_success),businessName,coloringStr);
		}else{
			toastMessage = String.format(context.getString(R.string.open_diyring_sucess),businessName);
		}
		ConfigInfo config = AppConfigManager.getInstance().getConfigInfo();
		//设置用户的业务状况 
		config.setUserBussnessInfo(((OpenRingResult)result).getUserBussnessInfo());
		// Marks both the DIY and ringtone statuses as "1" in the config and in the cache for the
		// current user id.
		config.setUserDIYRingStatus2("1", true, context);
		config.setUserRingStatus2("1", true);
		CacheManager.saveDyStatus("1", config.getUserId());
		CacheManager.saveRingStatus("1", config.getUserId());
		// Dismisses and notifies before the follow-up tip dialog is created.
		dismiss();
		if(listener != null){
			listener.onOpenSuccess();
		}
		// "0002" comes only from the free-flow upgrade button, so the fee tip appears only after
		// that path.
		boolean isShowFeeTip = "0002".equals(actionCode);
		new DiyRingTipDialog(context, toastMessage, true ,isShowFeeTip).show();
	}
}
