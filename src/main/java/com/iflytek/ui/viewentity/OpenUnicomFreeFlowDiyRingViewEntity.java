/*
 * Builds the Unicom free-flow package page and opens the DIY ring service from it. createView
 * inflates the layout, scales two bundled bitmaps, and fills in the monthly fee, notices and tip
 * text, while the constructor fixes mDialogStatus once from ConfigInfo. A click on the open button
 * routes on that status either to an explanatory dialog or to the shared DiyRingOpener, with this
 * entity registered as its callback. A success callback with status 104 is posted to the UI
 * thread, where onHttpRequestSucc stores the opened status and shows a tip dialog that finishes
 * the activity.
 */
package com.iflytek.ui.viewentity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.internal.ViewCompat;
import com.iflytek.cache.CacheManager;
import com.iflytek.control.BitmapMgr;
import com.iflytek.control.TextViewGroup;
import com.iflytek.control.TimeoutProgressDialog;
import com.iflytek.control.dialog.DiyRingTipDialog;
import com.iflytek.control.dialog.OpenDiyRingDialog;
import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.http.protocol.openring.OpenRingResult;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.AppConfigManager;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.bussness.BusinessManager;
import com.iflytek.ui.bussness.CategoryKeys;
import com.iflytek.ui.bussness.DiyRingOpener;
import com.iflytek.utility.TextLayoutUtils;
import com.iflytek.voiceshow22.R;

/**
 * 联通流量包页面
 */
public class OpenUnicomFreeFlowDiyRingViewEntity extends BaseViewEntity
		implements View.OnClickListener, DiyRingOpener.DiyRingtoneCallback {
	private TextView mFeeInfoView;
	private View mOpenView;

	private TextView mLvZuanView;

	private TextViewGroup mNotices;

	private String mRingName;
	private String mBusinessName;
	/**
	 * Set only in the constructor and read by openFreeFlowDiyRing and onHttpRequestSucc, so later
	 * changes to ConfigInfo are not seen by this page.
	 */
	private int mDialogStatus = DLG_STATUS_NOTRINGUSER_CANNOT_OPEN;
	public static final int DLG_STATUS_NOTRINGUSER_CANNOT_OPEN = 1;
	public static final int DLG_STATUS_NOTRINGUSER_CAN_OPEN = 2;
	public static final int DLG_STATUS_ISRINGUSER = 3;
	public static final String BG = "drawable/unicom_freflow_bg.png";
	public static final String IMAGE = "drawable/unicom_free_flow_image.png";

	/**
	 * Owned by this entity and recycled in onDestroy; each stays null if BitmapMgr could not load
	 * the image.
	 */
	private Bitmap mFreeFlowBGImage = null;
	private Bitmap mFreeFlowImage = null;


	public OpenUnicomFreeFlowDiyRingViewEntity(Context context,
			Application application, AnimationActivity activity) {
		super(context, application, activity);
		ConfigInfo configInfo = AppConfigManager.getInstance().getConfigInfo();
		// The ring-user check comes first, so a ring user gets DLG_STATUS_ISRINGUSER even when
		// isNeedOpenOnOfficeWebsite is also true.
		if (configInfo.isRingUser2()) {
			mDialogStatus = DLG_STATUS_ISRINGUSER;
		} else if (configInfo.isNeedOpenOnOfficeWebsite()) {
			mDialogStatus = DLG_STATUS_NOTRINGUSER_CANNOT_OPEN;
		} else {
			mDialogStatus = DLG_STATUS_NOTRINGUSER_CAN_OPEN;
		}
		// Both names are read once here and only used to format the success message.
		mRingName = AppConfigManager.getInstance().getConfigInfo().getColoringStr(mContext);
		mBusinessName = AppConfigManager.getInstance().getConfigInfo().getBusinessName(mContext);
	}

	@Override
	public void onTimeout(TimeoutProgressDialog dlg, int what) {

	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	@Override
	protected View createView() {
		View rootView = LayoutInflater.from(mContext).inflate(
				R.layout.register_unicom_freeflow_layout, null);
		mFreeFlowBGImage = BitmapMgr.loadBitmap(mContext, BG, BitmapMgr.EBitmap.ARGB_8888);
		// If loading fails, free_flow_bg keeps whatever background the layout gives it.
		if (mFreeFlowBGImage != null) {
			BitmapDrawable bitmapDrawable = new BitmapDrawable(
					mContext.getResources(), mFreeFlowBGImage);
			ViewCompat.setBackground(rootView.findViewById(R.id.free_flow_bg),
					bitmapDrawable);
		}
		mFreeFlowImage = BitmapMgr.loadBitmap(mContext, IMAGE, BitmapMgr.EBitmap.ARGB_8888);
		if (mFreeFlowImage != null) {
			ImageView imageView = (ImageView) rootView.findViewById(R.id.image);
			imageView.setImageBitmap(mFreeFlowImage);
			ViewGroup.LayoutParams params = imageView.getLayoutParams();
			// Screens wider than 720 keep the 720 base and scale by 1.5, for example screenWidth
			// 1080 and a 400 px image give 1.5*720*400/720 = 600; narrower screens use their own
			// width, so 480 gives 480*400/720 = 266.
			int width = 720;
			float times = 1;
			int screenWidth = MyApplication.getInstance()
					.getActivityHelper(mActivity).width;
			// 宽屏按720为基准放大1.5倍，否则按屏幕宽度缩放
			if (screenWidth > width) {
				times = 1.5f;
			} else {
				width = screenWidth;
			}
			// The product is computed in float and then truncated, so the size is rounded down.
			int targetWidth = (int) (times * width
					* mFreeFlowImage.getWidth() / 720);
			int targetHeight = (int) (times * width
					* mFreeFlowImage.getHeight() / 720);
			params.height = targetHeight;
			params.width = targetWidth;
		}
		mFeeInfoView = (TextView) rootView.findViewById(R.id.fee);
		mOpenView = rootView.findViewById(R.id.open_diy_ring);
		mLvZuanView = (TextView) rootView.findViewById(R.id.lvzuan_tip);
		String fee = AppConfigManager.getInstance().getConfigInfo().getFreeFlowFee();
		// A blank fee falls back to "10", and that value feeds both the fee line and the notice
		// text.
		if(TextLayoutUtils.isBlank(fee)){
			fee = "10";
		}

		String feeInfo = fee + "元/月";
		ConfigInfo configInfo = AppConfigManager.getInstance().getConfigInfo();
		// The extra clause appears under the same condition the constructor uses for
		// DLG_STATUS_NOTRINGUSER_CAN_OPEN, matching the case where the basic ring function is
		// opened as well.
		if (configInfo != null&&(!AppConfigManager.getInstance().getConfigInfo().isRingUser2())
				&& !configInfo.isNeedOpenOnOfficeWebsite()) {
			feeInfo += "，同时为你开通炫铃基本功能，费用详询当地运营商";
		}
		
		mFeeInfoView.setText(feeInfo);
		mOpenView.setOnClickListener(this);
		
		
		mNotices = (TextViewGroup)rootView.findViewById(R.id.text_notice);
		String notice = String.format(mContext.getString(R.string.unicom_freeflow_notice), fee);
		mNotices.setData(notice, R.layout.unicom_freeflow_textview, 5);
		
		mLvZuanView.setText(formatLVZuanTip());

		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy; the fields are nulled so a repeated call skips the recycle.
		if (mFreeFlowBGImage != null) {
			mFreeFlowBGImage.recycle();
			mFreeFlowBGImage = null;
		}
		if (mFreeFlowImage != null) {
			mFreeFlowImage.recycle();
			mFreeFlowImage = null;
		}
	}
	
	private CharSequence formatLVZuanTip(){
		// The img tag is resolved by mGetter, which ignores its src value.
		String htmlString = "<html>赠送酷音VIP功能，全场免费更换带有<img src='2130837950'/>的炫铃哦！还能自己录制炫铃~</html>";
		return Html.fromHtml(htmlString, mGetter, null);
	}
	
	/**
	 * Every image source maps to ringtype_kuyin1; setting the bounds to its intrinsic size is
	 * needed, because a drawable with empty bounds would draw nothing inside the text.
	 */
	Html.ImageGetter mGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			Drawable  getDrawable = mContext.getResources().getDrawable(R.drawable.ringtype_kuyin1);
			int imageHeight = getDrawable.getIntrinsicHeight();
			getDrawable.setBounds(0, 0,getDrawable.getIntrinsicWidth(), imageHeight);

			return getDrawable;
		}
	}; 

	@Override
	public CharSequence getTitle() {
		return MyApplication.appLabel + "联通流量包";
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onClick(View v) {
		// Only the open button is handled; other views passed in do nothing.
		if (v == mOpenView) {
			openFreeFlowDiyRing();
		}
	}

	private void openFreeFlowDiyRing() {
		// A status outside the three constants falls through with no action.
		switch (mDialogStatus) {
		case DLG_STATUS_NOTRINGUSER_CANNOT_OPEN:
			OpenDiyRingDialog openDiyDaringDialog = new OpenDiyRingDialog(
					mActivity, null);
			openDiyDaringDialog.show();
			break;
		case DLG_STATUS_NOTRINGUSER_CAN_OPEN:
			// Both paths send action code "0002" and differ only in the open type, 3 when the ring
			// function is opened too and 2 for an existing ring user.
			startOpenDiyRing(3, "0002");
			break;
		case DLG_STATUS_ISRINGUSER:
			startOpenDiyRing(2, "0002");
			break;
		}

	}

	private void startOpenDiyRing(int openType, String actionCode) {
		final String caller = AppConfigManager.getInstance().getConfigInfo().getCaller();
		// With no caller number the request is dropped without any message to the user.
		if (caller == null || "".equalsIgnoreCase(caller)) {
			return;
		}

		DiyRingOpener diyRingOpener = BusinessManager.getInstance()
				.getDiyRingOpener();
		// The callback is set on the shared opener before openRing so that its results come back
		// to this entity.
		diyRingOpener.setCallback(this);
		diyRingOpener.openRing(mContext, caller, null, openType, actionCode,
				CategoryKeys.getMypageUpdate());
	}

	@Override
	public void onDiyRingtoneSuccess(int status, BaseProtocol protocol,
			final BaseResult result) {
		// Only status 104 is acted on; the result is handed to the UI thread through mContext cast
		// to Activity.
		if (104 == status) {
			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					onHttpRequestSucc(result, 104);
				}
			});
		}
	}

	public void onDiyNeedLogin(String telephone) {
	}

	@Override
	public void onNeedRegRingtoneUser(int exec, String registerUrl) {

	}

	@Override
	public void onDiyTipError(final String msg) {
		// The opener may report from a background thread, so the toast is posted to the UI thread.
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
			}
		});
	}

	public void onStartUpload(String photoType) {
	}

	final void onHttpRequestSucc(BaseResult result, int nTypes) {
		String msg = "";
		// The combined message naming both the business and the ring is used only when the ring
		// function was opened alongside it.
		if (mDialogStatus == DLG_STATUS_NOTRINGUSER_CAN_OPEN) {
			msg = String.format(
					mContext.getString(R.string.open_both_bli_success),
					mBusinessName, mRingName);
		} else {
			msg = String.format(mContext.getString(R.string.open_diyring_sucess),
					mBusinessName);
		}

		// The cast expects the opener to deliver an OpenRingResult for status 104.
		OpenRingResult openRingResult = (OpenRingResult) result;

		// 写状态
		ConfigInfo configInfo = AppConfigManager.getInstance().getConfigInfo();
		UserBussnessInfo userBussinessInfo = openRingResult.getUserBussnessInfo();
		configInfo.setUserBussnessInfo(userBussinessInfo);
		// The status "1" is written both to ConfigInfo and to CacheManager under the current user
		// id, so the stored state matches the in-memory config.
		configInfo.setUserDIYRingStatus2("1", true,
				mContext);
		configInfo.setUserRingStatus2("1", true);
		CacheManager.saveDyStatus("1", configInfo.getUserId());
		CacheManager.saveRingStatus("1",
				configInfo.getUserId());

		DiyRingTipDialog diyRingTipDialog = new DiyRingTipDialog(mContext, msg, true,true);
		diyRingTipDialog.setListener(new DiyRingTipDialog.TipOkListener() {
			@Override
			public void onTipOk() {
				// Closing the dialog finishes the hosting activity, returning the user from this
				// page.
				if(mActivity != null){
					mActivity.finish();
				}
			}
		});
		diyRingTipDialog.show();
	}
}
