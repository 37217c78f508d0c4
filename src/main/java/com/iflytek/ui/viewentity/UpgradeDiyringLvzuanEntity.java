/*
 * Shows a page that invites the user to open the custom coloring-ring / VIP service, and picks one
 * of three layouts from the user's status in the app config. createView finds the views, wires the
 * click button and the description list, then initUserStatus sets mDialogStatus and fills the
 * texts. For members it loads the avatar through the shared image cache and shows the support QQ
 * groups and phone numbers. A button click runs startOpen, which either shows an info dialog or
 * asks the shared DiyRingOpener to open the service, with this object as the callback. On success,
 * onHttpRequestSucc marks both services open in the config and cache, then reruns initUserStatus
 * so the page switches layout.
 */
package com.iflytek.ui.viewentity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.control.TimeoutProgressDialog;
import com.iflytek.control.dialog.DiyRingTipDialog;
import com.iflytek.control.dialog.OpenDiyRingDialog;
import com.iflytek.control.dialog.OpenVipDescAdapter;
import com.iflytek.control.dialog.UnsupportDiyringDialog;
import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.openring.OpenRingResult;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.cache.CacheManager;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.AppConfigManager;
import com.iflytek.ui.BasePH20Activity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.bussness.BusinessManager;
import com.iflytek.ui.bussness.CategoryKeys;
import com.iflytek.ui.bussness.DiyRingOpener;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.utility.DebugLog;
import com.iflytek.utility.IdGenerator;
import com.iflytek.utility.TextLayoutUtils;
import com.iflytek.voiceshow22.R;

import edu.mit.mobile.android.imagecache.ImageCache;

import java.util.List;

/**
 * 普通彩铃用户，自定义彩铃升级到铃钻用户的提示
 */
public class UpgradeDiyringLvzuanEntity extends BaseViewEntity implements View.OnClickListener,
		DiyRingOpener.DiyRingtoneCallback, ImageCache.OnImageLoadListener {

	private TextView mServerQQ;
	private TextView mServerCaller;
	
	/**
	 * Member-only block (avatar, description, support lines); initUserStatus shows it and hides
	 * mOpenLayout only for DLG_STATUS_ISDIYUSER.
	 */
	private View mUserInfoLayout;
	private TextView mVipDesc;
	private ImageView mUserIcon;
	/**
	 * Id of the latest avatar load request, kept so that onImageLoaded can drop results of older
	 * or foreign requests; null until the first load.
	 */
	private Integer mMyIconID = null;
	/**
	 * Fetched and registered only in the member branch of initUserStatus, so it stays null for
	 * other users, and onDestroy checks for that.
	 */
	private ImageCache mImageCache;
	private View mOpenLayout;
	private TextView mDescTv1;
	private TextView mDescTv2;
	private View mClickBtn;
	private TextView mClickTitle;
	
	private TextView mVipFeeTv;
	private TextView mColorringFeeTv;
		
	private ListView mDesListView;
	
	/**彩铃统一名称**/
	private String mRingName = AppConfigManager.getInstance().getConfigInfo().getColoringStr(mContext);
	/**
	 * Both names are read from the config once, when the entity is built; mRingName is substituted
	 * into the texts of the both-open layout.
	 */
	private String mBusinessName = AppConfigManager.getInstance().getConfigInfo().getBusinessName(mContext);
	
	/**用户状态：自定义彩铃用户、彩铃用户或都需开通**/
	private int mDialogStatus;
	/**
	 * Values of mDialogStatus. initUserStatus tests the custom-ring flag before the ring flag, so
	 * a user with both flags gets 1.
	 */
	public static final int DLG_STATUS_ISDIYUSER =  1;
	public static final int DLG_STATUS_ISRINGUSER =  2;
	public static final int DLG_STATUS_NEEDBOTHOPEN =  3;
	
	public UpgradeDiyringLvzuanEntity(Context context, Application application, AnimationActivity activity)
	{
		super(context, application, activity);
	}
	
	@Override
	public void onTimeout(TimeoutProgressDialog dlg, int reason)
	{
		
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		
	}

	@Override
	protected View createView()
	{
		View view = LayoutInflater.from(mContext).inflate(R.layout.open_diyring_layout_at_mine, null);
		mOpenLayout = view.findViewById(R.id.click_open_layout);
		mDescTv1 = (TextView) view.findViewById(R.id.desc1);
		mDescTv2 = (TextView) view.findViewById(R.id.desc2);
		
		mClickBtn = view.findViewById(R.id.click_btn);
		mClickTitle = (TextView) view.findViewById(R.id.click_title);
		
		mVipFeeTv = (TextView) view.findViewById(R.id.kuyin_vip_fee);
		mColorringFeeTv = (TextView) view.findViewById(R.id.colorring_fee);
				
		mDesListView = (ListView) view.findViewById(R.id.desc_list);
		
		mUserInfoLayout = view.findViewById(R.id.userinfo_layout);
		mServerQQ = (TextView) view.findViewById(R.id.kuyin_server_qq);
		mServerCaller = (TextView) view.findViewById(R.id.kuyin_server_caller);
		mUserIcon = (ImageView) view.findViewById(R.id.user_icon);
		mVipDesc = (TextView) view.findViewById(R.id.kuyin_vip_desc);
		
		// Only this button is wired; what it does depends on mDialogStatus at click time.
		mClickBtn.setOnClickListener(this);
		mDesListView.setAdapter(new OpenVipDescAdapter(mContext));
		
		// Must come after every findViewById above, because it writes into these views right away.
		initUserStatus();
		
		return view;
	}
	
	/**
	 * 初始化用户状态
	 */
	private void initUserStatus()
	{
		ConfigInfo configInfo = AppConfigManager.getInstance().getConfigInfo();
		// The order of these checks sets priority: custom-ring status wins over plain
		// coloring-ring status, which wins over neither.
		if(configInfo.isDiyRingUser2())
		{//自定义彩铃用户
			mDialogStatus = DLG_STATUS_ISDIYUSER;
		}
		else if(configInfo.isRingUser2())
		{//普通彩铃用户
			mDialogStatus = DLG_STATUS_ISRINGUSER;
		}else
		{//普通用户
			mDialogStatus = DLG_STATUS_NEEDBOTHOPEN;
		}
		
		switch(mDialogStatus)
		{
			case DLG_STATUS_ISDIYUSER:				
			{//2.显示用户头像
				mUserInfoLayout.setVisibility(View.VISIBLE);
				mOpenLayout.setVisibility(View.GONE);
				
				mImageCache = MyApplication.getInstance().getImageCache();
				// Paired with the unregister call in onDestroy; without it, avatars that finish
				// loading later would never reach onImageLoaded.
				mImageCache.registerOnImageLoadListener(this);
				String headUrl = configInfo.getAccountInfo().mHeadPicUrl;
				// With a blank URL no load starts, and the icon keeps whatever the layout sets.
				if(!TextLayoutUtils.isBlank(headUrl))
				{
					loadUserImage(headUrl);
				}
				//3.显示描述信息
				configInfo.getNickName();
				String userName = configInfo.getCaller();
				String desc = String.format(mContext.getString(R.string.open_kuyin_vip_desc), userName);
				SpannableString desc2 = new SpannableString(desc);
				// If the caller is null, String.format prints the text "null" and no color is
				// applied.
				if(userName != null)
				{
					int len = desc.length();
					// Colors from fixed offset 8 to the end of the formatted text; for a
					// 20-character desc, characters 8 through 19 turn red.
					desc2.setSpan(new ForegroundColorSpan(
							mContext.getResources().getColor(R.color.client_normal_red)), 8, len, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				}

				mVipDesc.setText(desc2);				

				// Support lines are filled only for members; the other layouts hide
				// mUserInfoLayout.
				initQQAndCaller();
				break;
			}
			// Neither service is open, so the coloring-ring fee line is shown and the click text
			// names the ring, since both must be opened.
			case DLG_STATUS_NEEDBOTHOPEN:
			{
				//1.显示用户名和运营商
				//3.显示tip1
				mUserInfoLayout.setVisibility(View.GONE);
				mOpenLayout.setVisibility(View.VISIBLE);
				initDesc1(configInfo);
				//2.显示开通彩铃按钮
				mColorringFeeTv.setVisibility(View.VISIBLE);
				mColorringFeeTv.setText(String.format(mContext.getString(R.string.open_colorring_fee), mRingName));
				mClickTitle.setText(String.format(mContext.getString(R.string.open_kuyin_vip_click_desc1), mRingName));
				//4.显示开通彩铃再开通自定义彩铃tip
				mDescTv2.setText(String.format(mContext.getString(R.string.open_kuyin_vip_user_tip5), mRingName));
				break;
				
			}
			case DLG_STATUS_ISRINGUSER:
			{
				mUserInfoLayout.setVisibility(View.GONE);
				mOpenLayout.setVisibility(View.VISIBLE);
				//1.显示用户名和运营商
				initDesc1(configInfo);
				//2.显示开通按钮
				mColorringFeeTv.setVisibility(View.GONE);
				mClickTitle.setText(R.string.open_kuyin_vip_click_desc);
				mDescTv2.setText(R.string.open_kuyin_vip_user_tip4);
				break;
			}
			default:
				break;
		
		}
		
		// The cast throws if the host activity is not a BasePH20Activity. The title is refreshed
		// only after mDialogStatus is set, because getTitle picks its text from it.
		BasePH20Activity activity = (BasePH20Activity) mActivity;
		activity.refreshTitle();
	}
	
	private void initDesc1(ConfigInfo configInfo)
	{
		configInfo.getNickName();
		String userName = configInfo.getCaller();		
		String optName = configInfo.getOptSimpCompanyName();
		// The format takes the operator name first, then the caller; the red span starts at fixed
		// offset 7 and, as above, only when the caller is non-null.
		String desc1 = String.format(mContext.getString(R.string.
				open_kuyin_vip_user_tip1), optName, userName);
		SpannableString desc12 = new SpannableString(desc1);
		if(userName != null)
		{
			int len = desc1.length();
			desc12.setSpan(new ForegroundColorSpan(
					mContext.getResources().getColor(R.color.client_normal_red)), 7, len, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		}
		mDescTv1.setText(desc12);
		mVipFeeTv.setText(String.format(mContext.getString(R.string.open_kuyin_vip_fee), configInfo.getDiyFee()));
	}
	
	private void initQQAndCaller()
	{
		// When no configs result is cached, both support lines keep their layout text.
		QueryConfigsResult qcr = MyApplication.getInstance().getConfigsResult();
		if(qcr != null)
		{
			List<String> qqList = qcr.mQQList;
			if(qqList != null && !qqList.isEmpty())
			{
				// At most two entries are shown, joined by the server separator or "、" when it is
				// blank; ["a","b","c"] with a blank separator gives "a、b".
				if(qqList.size() >= 2)
				{
					String qqSep = qcr.mQQSep;
					if(TextLayoutUtils.isBlank(qqSep))
					{
						qqSep = "、";
					}
					String qqStr = qqList.get(0) + qqSep + qqList.get(1);
					mServerQQ.setText(String.format("官方QQ群：%s", qqStr));
				}
				else
				{
					mServerQQ.setText(String.format("官方QQ群：%s", qqList.get(0)));
				}
			}
			else
			{
				String qqStr = mContext.getString(R.string.official_qq);
				mServerQQ.setText(String.format("官方QQ群：%s", qqStr));
			}
			
			// Same rule as the QQ list: the first two phone numbers, joined by mCallerSep or "、".
			List<String> callerList = qcr.mCallerList;
			if(callerList != null && !callerList.isEmpty())
			{
				if(callerList.size() >= 2)
				{
					String qqSep = qcr.mCallerSep;
					if(TextLayoutUtils.isBlank(qqSep))
					{
						qqSep = "、";
					}
					String qqStr = callerList.get(0) + qqSep + callerList.get(1);
					mServerCaller.setText(String.format("VIP客服电话：%s", qqStr));
				}
				else
				{
					mServerCaller.setText(String.format("VIP客服电话：%s", callerList.get(0)));
				}
			}
			else
			{
				mServerCaller.setText(String.format("VIP客服电话：%s", mContext.getString(R.string.open_kuyin_server_caller_num)));
			}
		}
	}
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Null when the member layout was never shown, so nothing was registered.
		if (mImageCache != null)
		{
			mImageCache.unregisterOnImageLoadListener(this);
		}
	}
	
	@Override
	public CharSequence getTitle()
	{
		// Members see the upgrade title; every other status gets the open-VIP title.
		if(mDialogStatus == DLG_STATUS_ISDIYUSER){
			return mContext.getString(R.string.mypage_open_lvzuan);
		}else{
			return mContext.getString(R.string.open_kuyin_vip_title);
		}
	}
	

	@Override
	public void onClick(View v)
	{
		if(v == mClickBtn)
		{
			startOpen();
		}
	}
	private void startOpen()
	{
		//true:铃声可设置
		//true:可开通自定义彩铃
		ConfigInfo configInfo = AppConfigManager.getInstance().getConfigInfo();		
		boolean isRingTone = configInfo.isRingtoneSetable();
		boolean isCanOpen = configInfo.isCanOpenDiyRing();	
		// DLG_STATUS_ISDIYUSER has no branch here, so a click in that state does nothing (its
		// button block is also hidden).
		if (mDialogStatus == DLG_STATUS_NEEDBOTHOPEN) {
			// 1.不支持自定义彩铃弹出提示框
			if (!isCanOpen) {
				new UnsupportDiyringDialog(mContext).show();
			} else {
				// 需要到官网上开通
				if (configInfo.isNeedOpenOnOfficeWebsite()) {
					OpenDiyRingDialog openDialog = new OpenDiyRingDialog(
							mActivity, null);
					openDialog.show();
				} else {
					// 3.支持自定义彩铃，开通自定义彩铃、彩铃
					startOpenDiyRing(3);
				}
			}
		}else if(mDialogStatus == DLG_STATUS_ISRINGUSER){
			// 1.不支持自定义彩铃弹出提示框
			if (!isCanOpen || !isRingTone) {
				new UnsupportDiyringDialog(mContext).show();
			} else {
				// 3.支持自定义彩铃，开通自定义彩铃
				startOpenDiyRing(2);
			}
		
		}
	}	
	
	/**
	 * 开通自定义彩铃
	 */
	private void startOpenDiyRing(int openMode)
	{
		String number = AppConfigManager.getInstance().getConfigInfo().getCaller();
		// With a blank caller number nothing happens, with no message to the user.
		if(!TextLayoutUtils.isBlank(number))
		{
			DiyRingOpener opener = BusinessManager.getInstance().getDiyRingOpener();
			// The callback is set before openRing, so results come back to onDiyRingtoneSuccess
			// and onDiyTipError here.
			opener.setCallback(this);
			opener.openRing(mContext, number, null, openMode, "0001", CategoryKeys.getMypageUpdate());
		}	
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

	@Override
	public void onDiyRingtoneSuccess(final int requestId,
			final BaseProtocol protocolObj, final BaseResult result) {
		// Only request id 104 is handled; other ids are ignored. The work is posted with
		// runOnUiThread so the view updates run on the UI thread, which requires mContext to be an
		// Activity.
		if(104 == requestId)
		{
			((Activity)mContext).runOnUiThread(new Runnable(){
				@Override
				public void run() {
					onHttpRequestSucc(result, 104);
				}
			});
		}
	}

	@Override
	public void onNeedRegRingtoneUser(int openRingType, String fee) {
		
	}

	@Override
	public void onDiyTipError(final String err) {
		((Activity)mContext).runOnUiThread(new Runnable(){
			@Override
			public void run() {
				Toast.makeText(mContext, err, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	public void onStartUpload(String info) {
		
	}

	public void onDiyNeedLogin(String info) {
	}
	
	/**
	 * Casts the result to OpenRingResult. It sets both statuses to "1" in the config and the
	 * cache, then calls initUserStatus again so the layout and title match the new status before
	 * the success tip appears.
	 */
	final void onHttpRequestSucc(BaseResult result, int requestId)
	{
		
		String msg = mContext.getString(R.string.open_kuyin_vip_success_tip);

		//更新用户状态
		ConfigInfo configInfo = AppConfigManager.getInstance().getConfigInfo();
		OpenRingResult openResult = (OpenRingResult) result;
		configInfo.setUserBussnessInfo(openResult.getUserBussnessInfo());
		
		configInfo.setUserDIYRingStatus2("1", true, mContext);
		configInfo.setUserRingStatus2("1", true);
		String userId = configInfo.getUserId();
		CacheManager.saveDyStatus("1", userId);
		CacheManager.saveRingStatus("1", userId);
		
		initUserStatus();
		DiyRingTipDialog tip = new DiyRingTipDialog(mContext, msg, true, false);
		tip.setListener(new DiyRingTipDialog.TipOkListener() {
			
			@Override
			public void onTipOk() {
			}
		});
		tip.show();
	}
	
	
	private void loadUserImage(String imgUrl)
	{
		// Cancels the previous load, if any, so a slow earlier avatar cannot finish after the new
		// one.
		Integer preId = (Integer) mUserIcon
				.getTag(R.id.ic__load_id);
		
		if (null != preId)
		{// 释放前次图片
			mImageCache.cancel(preId.intValue());
		}
		
		
		imgUrl = FreeFlowHelper.rewriteUrlForFreeFlow(mActivity, imgUrl);
		DebugLog.error("loadimage", "MyPageTabFragment: "+imgUrl);
		
		
		// The new id is stored in both the field and the view tag: the field filters
		// onImageLoaded, and the tag lets the next call cancel this request.
		mMyIconID = IdGenerator.getInstance().nextRangeOneId();
		Uri uri = Uri.parse(imgUrl);

		mUserIcon.setTag(R.id.ic__load_id, mMyIconID);
		mUserIcon.setTag(R.id.ic__uri, uri);

		try
		{
			// Asks for a 120x120 image. A drawable already in the cache is shown at once; on null
			// the placeholder is shown until onImageLoaded delivers the result under the same id.
			Drawable drawable = mImageCache.loadImage(
					mMyIconID.intValue(), uri, 120,
					120);
			if(null != drawable)
			{
				mUserIcon.setImageDrawable(drawable);
			}else
			{
				mUserIcon.setImageResource(R.drawable.auther_img);
			}

		} catch (Exception e)
		{
			e.printStackTrace();
			mUserIcon.setImageResource(R.drawable.auther_img);
		}
	}

	@Override
	public void onImageLoaded(int requestId, Uri imgUri, Drawable drawable)
	{
		// Drops callbacks that arrive before any load started, and callbacks for other requests
		// that share the cache.
		if (null == mMyIconID)
		{
			return;
		}
		if (mMyIconID != requestId)
		{
			return;
		}
		mUserIcon.setImageDrawable(drawable);
	}

}
