package com.iflytek.control.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.bli.Base64Utils;
import com.iflytek.control.TimeoutProgressDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.RequestListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.randomcode.RandomCodeRequest;
import com.iflytek.ui.AppConfigManager;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.SmsCodeReader;
import com.iflytek.ui.login.BindAccountLogin;
import com.iflytek.ui.login.LoginController;
import com.iflytek.utility.DesCipher;
import com.iflytek.utility.SmsSender;
import com.iflytek.utility.SoftInputUtils;
import com.iflytek.utility.TextLayoutUtils;
import com.iflytek.utility.TextWidthUtils;
import com.iflytek.utility.TimeUtil;
import com.iflytek.voiceshow22.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/** 手机号码登录对话框
 * @category com.iflytek.control.dialog
 */
public class PhoneLoginDialog implements DialogInterface.OnCancelListener,DialogInterface.OnDismissListener,View.OnClickListener,TimeoutProgressDialog.OnTimeoutListener,RequestListener,SmsCodeReader.CodeListener{
	/**
	 * Told by the cancel paths, by the bind-login callback, and on broadcast success only when no
	 * LoginResultListener is set.
	 */
	public interface LoginStateListener{
		void onSuccess();
		void onCancel();
		void onFailed();
	}
	
	/**
	 * Told by the cancel paths, the password-login callback and first on broadcast success;
	 * onFailed receives the server result of a password login.
	 */
	public interface LoginResultListener{
		void onSuccess();
		void onFailed(LoginResult result);
		void onCancel();
	}
	
	private LoginStateListener stateListener; 
	
	private LoginResultListener resultListener;
	
	//私有设备id
	private String deviceId;
	//sim卡对应的唯一序列号
	private String subscriberId;
	
	//登录类型
	private String loginType = "1";
	
	public void setStateListener(LoginStateListener stateListener) {
		this.stateListener = stateListener;
	}
	
	/**
	 * 上下文
	 */
	protected Context context;
	
	/** 用于加载布局文件, 在好几个方法中都要用到它, 因此声明为成员变量
	 */
	protected LayoutInflater inflater;
	
	/**
	 * 对话框
	 */
	protected Dialog dialog;

	/**
	 * 对话框的根布局节点
	 */
	protected LinearLayout rootLayout;
	
	/**
	 * 对话框中间的布局节点
	 */
	protected LinearLayout centerLayout;
	
	/**
	 * 标题
	 */
	protected TextView titleView;
	
	/**
	 * Tab bar holding the normal and SMS buttons; updateLayoutForType shows it only for types 3, 4
	 * and 5.
	 */
	protected LinearLayout changeTypeLayout;
	
	//对话框的类型不同，需要显示的布局不同定义各个布局
	
	/** 对话框类型:普通登录
	 */
	protected static final int LOGIN_NORMAL = 0;
	
	/** 对话框类型:手机绑定
	 */
	protected static final int LOGIN_BIND = 1;
	
	/** 对话框类型:会话登录
	 */
	protected static final int LOGIN_SESSION = 2;
	
	/**
	 * 对话框的类型
	 */
	protected int dialogType;
	
	/**
	 * 更改为普通短信认证登录的按钮
	 */
	protected View normalButton;
	
	/**
	 * Text and underline of the two tabs; switchTypeTab gives the selected pair the select colour
	 * and the other pair the normal colours.
	 */
	protected TextView normalButtonText;

	protected View normalButtonLine;
	
	
	protected TextView smsButtonText;
	
	protected View smsButtonLine;
	/**
	 * 更改为短信认证登录的按钮
	 */
	protected View smsButton;
	
	/**
	 * 普通手机登录的布局节点
	 */
	protected View normalLoginLayout;

	/**
	 * 重新获取验证码按钮
	 */
	protected TextView getCodeAgainButton;
	
	/*
	 * 验证码获取实时动态显示等待的时间
	 */
	protected TextView getCodeTimeView;
	
	/**
	 * 确定按钮
	 */
	protected View okButton;
	
	/**
	 * 跳过按钮
	 */
	protected TextView skipButton;
	
	/**
	 * 取消按钮
	 */
	protected View cancelButton;
	
	/**
	 * 手机号码清除按钮
	 */
	protected View clearButton;
	
	/**
	 * 短信登录的布局节点
	 */
	protected View smsLoginLayout;
	
	/**
	 * 短信登录按钮
	 */
	protected View smsLoginButton;
	
	/**
	 * 短信登录描述视图
	 */
	protected TextView smsLoginDescView;
	
	/** 登录的等待对话框
	 */
	protected TimeoutProgressDialog waitDialog = null;
	
	/**
	 * 手机输入框
	 */
	protected AutoCompleteTextView callerEdit = null;
	
	/**
	 * 验证码输入框
	 */
	protected EditText codeEdit = null; 
	
	/** 获取验证码的手机号码
	 */
	protected String caller = null;
	
	/**
	 * 输入的验证码
	 */
	protected String randomCode = null;
	
	/**
	 * 保存前几次输入的号码,避免重复输入
	 */
	protected List<String> oldCallers = new ArrayList<String>();
	
	/** 发送获取验证码短信的请求
	 */
	private HttpRequest randomCodeRequest = null;
	
	/** 普通登录的请求任务
	 */
	private LoginController passwordLoginTask;
	
	/** 绑定登录的请求任务
	 */
	private BindAccountLogin smsLoginTask;
	
	/** 验证码获取的时间
	 */
	int countdownSeconds = 60;
	
	/** 登录的广播接收
	 */
	private LoginReceiver loginReceiver;
	
	/**
	 * 周期性计时任务
	 */
	protected Timer countdownTimer;
	
	/**
	 * Created fresh with countdownTimer for each code request; both are cancelled by
	 * resetGetCodeButton and onDismiss.
	 */
	private TimerTask countdownTask;
	
	/** 通过handler把子线程的操作派送到UI线程去执行
	 */
	private Handler handler = new Handler();
	/**
	 * @param context
	 * @param dialogType 对话框的类型
	 */
	public PhoneLoginDialog(Context context,int dialogType,LoginResultListener resultListener){
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.dialogType = dialogType;
		this.resultListener = resultListener;
		//加载以前输入过的手机号码
		loadOldCallers();
		// Runs after loadOldCallers so the adapter built inside already holds the saved numbers.
		initViews();
		//注册验证码获取监听
		SmsCodeReader.getInstance().disableDetection();
		// Detection stays off until sendRandomCode enables it; the listener is set here and again
		// in show2 because onDismiss clears it.
		SmsCodeReader.getInstance().setListener(this);
	}
	
	/**
	 * Rebuilds every view and a new BackKeyDialog from the layout; called by the constructor and
	 * again by show2 after dismiss2 has nulled dialog, so the view fields always belong to the
	 * current dialog.
	 */
	protected void initViews(){
		dialog = null;
		View view = inflater.inflate(R.layout.phone_login_dialog_layout, null);
		rootLayout = (LinearLayout)view.findViewById(R.id.phone_login_root_layout);
		centerLayout = (LinearLayout)view.findViewById(R.id.phone_login_center_layout);
		titleView = (TextView)view.findViewById(R.id.phone_login_title);
		changeTypeLayout = (LinearLayout)view.findViewById(R.id.phone_login_change_type_layout);
		normalButton = view.findViewById(R.id.normal_btn);
		normalButtonText =(TextView)view.findViewById(R.id.normal_btn_tv);
		normalButtonLine = view.findViewById(R.id.normal_btn_line);
		
		smsButton = view.findViewById(R.id.sms_btn);
		smsButtonLine = view.findViewById(R.id.sms_btn_line);
		smsButtonText =(TextView)view.findViewById(R.id.sms_btn_tv);
		
		normalLoginLayout = view.findViewById(R.id.phone_login_normal_login_layout);
		getCodeAgainButton = (TextView)view.findViewById(R.id.input_caller_get_code_again_btn);
		getCodeTimeView = (TextView)view.findViewById(R.id.input_caller_get_code_time);
		// The countdown text starts hidden; sendRandomCode shows it and resetGetCodeButton hides
		// it again.
		getCodeTimeView.setVisibility(View.GONE);
		okButton = view.findViewById(R.id.dlg_ok);
		callerEdit = (AutoCompleteTextView)view.findViewById(R.id.input_caller_numedit);
		// A threshold of 1 makes saved-number suggestions appear after the first typed character.
		callerEdit.setThreshold(1);
		codeEdit = (EditText)view.findViewById(R.id.input_caller_codeedit);
		cancelButton = view.findViewById(R.id.dlg_cancel);
		clearButton = view.findViewById(R.id.clear_edit);
		// Starts hidden; CallerFocusListener shows it only when the field gains focus with text in
		// it.
		clearButton.setVisibility(View.GONE);
		smsLoginLayout = view.findViewById(R.id.phone_login_sms_login_layout);
		smsLoginButton = view.findViewById(R.id.phone_login_sms_login_btn);
		skipButton = (TextView)view.findViewById(R.id.phone_login_skip2);
		smsLoginDescView = (TextView)view.findViewById(R.id.phone_login_sms_login_desc);
		
		//输入框得到或失去焦点时显示或隐藏清空按钮
		callerEdit.setOnFocusChangeListener(new CallerFocusListener(this));
		//输入框内容改变时间监听，方便清除数据
		callerEdit.addTextChangedListener(new CallerTextWatcher(this));
		// Every clickable view routes to onClick, which tells them apart by identity.
		clearButton.setOnClickListener(this);
		getCodeAgainButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		smsLoginButton.setOnClickListener(this);
		normalButton.setOnClickListener(this);
		smsButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		skipButton.setOnClickListener(this);
		skipButton.setText("取消");
		
		// Safe before the dialog exists because it only touches views; for types 3, 4 and 5 it
		// also registers the login receiver.
		updateLayoutForType();
		dialog = new BackKeyDialog(context);
		dialog.setContentView(view);
		dialog.setCancelable(true);
		// Cancel and dismiss of the main dialog both come back to this object; onCancel tells it
		// apart from the wait dialog by the BackKeyDialog check.
		dialog.setOnCancelListener(this);
		dialog.setOnDismissListener(this);
		
		//手机号码达到11位时，焦点自动转到验证码输入框
		callerEdit.addTextChangedListener(new InputLengthWatcher(context, 11, 3));
		
		//从CallerInputDialog中传递过来的caller不为空，将其显示到callerEdit上
		if((CallerInputDialog.notFinishedCaller != null) && !"".equals(CallerInputDialog.notFinishedCaller.trim())){
			// The text watchers are already attached, so a prefilled 11-digit number also moves
			// focus to the code box.
			callerEdit.setText(CallerInputDialog.notFinishedCaller);
		}
		
		// Binds suggestions to oldCallers; addOldCaller triggers a rebuild after each new number.
		updateCallerAdapter();
		
		//获取屏幕高度
		int screenHeight = MyApplication.getInstance().getCurrentActivityHelper().height;
		// Top padding is a fifth of the screen height, e.g. a height of 1920 gives 384.
		rootLayout.setPadding(0, screenHeight * 1 /5, 0, 0);
	}
	
	public void setCaller(String caller){
		// Setting text fires the attached watchers, including the length watcher that moves focus
		// at 11 characters.
		callerEdit.setText(caller);
	}
	
	public void setNormalButtonText(String str){
		normalButtonText.setText(str);
	}
	
	/**
	 * 给标题赋值
	 * @param title
	 */
	public void setTitle(String title){
		// Blank titles are ignored, so the current title stays.
		if(TextLayoutUtils.isNotBlank(title)){
			titleView.setText(title);
		}
	}
	
	/** 更新各个布局的显示
	 */
	protected void updateLayoutForType(){
		// Types 0, 1 and 2 show only the number-and-code form with no tab bar; types 3, 4 and 5
		// show the tab bar and the uplink form with the SMS tab selected; any other type changes
		// no visibility.
		if(dialogType == LOGIN_NORMAL  || dialogType == LOGIN_SESSION ||
				dialogType == LOGIN_BIND){
			changeTypeLayout.setVisibility(View.GONE);
			normalLoginLayout.setVisibility(View.VISIBLE);
			smsLoginLayout.setVisibility(View.GONE);
			//显示软键盘
			SoftInputUtils.showKeyboardDelayed(context);
			
			//如果是手机绑定，显示绑定标题
			if(dialogType == LOGIN_BIND){
				titleView.setText(R.string.phone_bind_title);
			}
		}else if(dialogType == 3 ||
				dialogType == 5||dialogType==4){
			changeTypeLayout.setVisibility(View.VISIBLE);
			normalLoginLayout.setVisibility(View.GONE);
			smsLoginLayout.setVisibility(View.VISIBLE);
			// The title is hidden for the SMS types, and later tab switches do not show it again.
			titleView.setVisibility(View.GONE);
			//默认为短信认证登录
			switchTypeTab(1);
			if(dialogType == 4){
				// Type 4, paired with LOGIN_BIND in onClick, uses the bind description.
				smsLoginDescView.setText(R.string.phone_login_smsbind_desc);
			}
			//注册登录广播
			registerLoginReceiver();
		}
	}
	/**
	 * Tab 0 highlights the normal tab and dims the SMS tab, tab 1 the reverse; other values change
	 * nothing.
	 */
	private void switchTypeTab(int tab){
		switch(tab){
		case 0:
			smsButtonLine.setBackgroundColor(context.getResources().getColor(R.color.phone_login_change_type_linecolor_normal));
			smsButtonText.setTextColor(context.getResources().getColor(R.color.phone_login_change_type_textcolor_normal));
			normalButtonLine.setBackgroundColor(context.getResources().getColor(R.color.phone_login_change_type_textcolor_select));
			normalButtonText.setTextColor(context.getResources().getColor(R.color.phone_login_change_type_textcolor_select));
			break;
		case 1:
			smsButtonLine.setBackgroundColor(context.getResources().getColor(R.color.phone_login_change_type_textcolor_select));
			smsButtonText.setTextColor(context.getResources().getColor(R.color.phone_login_change_type_textcolor_select));
			normalButtonLine.setBackgroundColor(context.getResources().getColor(R.color.phone_login_change_type_linecolor_normal));
			normalButtonText.setTextColor(context.getResources().getColor(R.color.phone_login_change_type_textcolor_normal));
			break;
		}
	}
	/**
	 * Used on tab switches: unlike updateLayoutForType it keeps the tab bar visible and does not
	 * show the keyboard, and for the normal types it relies on onClick having unregistered the
	 * receiver first.
	 */
	private void updateLoginType(){
		if(dialogType == LOGIN_NORMAL  || dialogType == LOGIN_SESSION ||
				dialogType == LOGIN_BIND){
			normalLoginLayout.setVisibility(View.VISIBLE);
			smsLoginLayout.setVisibility(View.GONE);;
			switchTypeTab(0);
		}else if(dialogType == 3 ||
				dialogType == 5||dialogType==4){
			normalLoginLayout.setVisibility(View.GONE);
			smsLoginLayout.setVisibility(View.VISIBLE);
			switchTypeTab(1);
			if(dialogType == 4){
				smsLoginDescView.setText(R.string.phone_login_smsbind_desc);
			}
			//注册登录广播
			registerLoginReceiver();
		}
	}
	/** 显示对话框
	 */
	public void show2(){
		// dismiss2 nulls dialog, so showing again rebuilds all views and rereads the pending
		// number.
		if(dialog == null){
			initViews();
		}
		// Re-attach, because onDismiss detached this object from SmsCodeReader.
		SmsCodeReader.getInstance().setListener(this);
		if(dialogType == 3 || dialogType == 5 || dialogType == 4){
			// Restores a receiver dropped by a normal-tab switch or an earlier dismiss;
			// registerLoginReceiver's null check prevents a second registration.
			registerLoginReceiver();
		}
		
		dialog.show();
	}
	
	/** 关闭对话框
	 */
	public void dismiss2(){
		// dismiss leads to onDismiss, which stops the countdown and detaches listeners; nulling
		// dialog marks the views for rebuild by show2.
		if(dialog != null){
			dialog.dismiss();
			dialog = null;
		}
	}
	
	/** 发送获取验证码的请求
	 */
	private void sendRandomCode(){
		// Clears any earlier code so it cannot be submitted with the new request.
		codeEdit.setText("");
		caller = callerEdit.getText().toString().trim();
		// Only exactly 11 characters after trimming pass and digits are not checked, e.g. "
		// 12345678901 " passes while "1234567890" shows the toast.
		if(caller != null && caller.length() == 11){
			//需要进行倒数读秒
			getCodeAgainButton.setText("重新获取");
			countdownSeconds = 60;
			countdownTimer = new Timer();
			countdownTask = new PhoneLoginCountdownTask(this);
			// Runs at once and then every 1000 ms until cancelled by resetGetCodeButton,
			// cancelCountdown or onDismiss.
			countdownTimer.schedule(countdownTask, 0, 1000);
			// A disabled, hidden button cannot be clicked again, so no second Timer starts while
			// this countdown runs.
			getCodeAgainButton.setEnabled(false);
			getCodeTimeView.setVisibility(View.VISIBLE);
			getCodeAgainButton.setVisibility(View.INVISIBLE);
			
			//开始自动侦测随机码
			SmsCodeReader.getInstance().enableDetection();
			//保存输入过的手机号码
			if(addOldCaller(caller)){
				// Rebuild suggestions only when the number was new and got saved.
				updateCallerAdapter();
			}
			
			//发送获取验证码的请求
			RandomCodeRequest request = new RandomCodeRequest();
			request.setExtraParam(caller);
			request.setUse("login");
			request.setCmd("getsm");
			// The outcome returns through onHttpRequestCompleted or onHttpRequestError on this
			// object.
			randomCodeRequest = RequestFactory.create(request, this, request.getParams(), context);
			// Tag 0 ties this wait dialog to the code request, so onCancel and onTimeout cancel
			// randomCodeRequest.
			showWaitDialog(TimeoutProgressDialog.getDefaultTimeout(), true, 0);
		}else{
			Toast.makeText(context, R.string.please_input_correct_phonenum, Toast.LENGTH_LONG).show();
		}
	}
	
	/** 提交登录
	 */
	private void submitLogin(){
		// Checks run in order: an 11-character number, a non-empty code, then a number other than
		// the one already logged in; each failure shows a toast and sends nothing.
		caller = callerEdit.getText().toString().trim();
		randomCode = codeEdit.getText().toString().trim();
		
		if(caller != null && caller.length() == 11){
			if(randomCode != null && (!"".equalsIgnoreCase(randomCode))){
					//不能与当前用户一模一样
					ConfigInfo configInfo = AppConfigManager.getInstance().getConfigInfo();
					// Logging in again as the current account is refused, and the toast shows that
					// number through maskPhone.
					if(configInfo.isLogin() && caller.equals(configInfo.getCaller())){	
						String desc = String.format(context.getString(R.string.login_with_the_same_phone_no), 
								maskPhone(AppConfigManager.getInstance().getConfigInfo().getCaller()));
						 Toast.makeText(context, desc, Toast.LENGTH_LONG).show();
					}else{
						// Types 0 and 2 log in through LoginController; every other type,
						// including LOGIN_BIND, binds through BindAccountLogin with the current
						// user id and loginType.
						if(dialogType == LOGIN_NORMAL  || dialogType == LOGIN_SESSION){
							passwordLoginTask = new LoginController();
							passwordLoginTask.startLogin(context, "1", caller, null, null, randomCode, new PasswordLoginCallback());
						}else{
							//绑定登录
							smsLoginTask = new BindAccountLogin();
							smsLoginTask.startBindLogin(context, configInfo.getUserId(), randomCode, "1", caller, null, null, loginType, new SmsLoginCallback());
						}
					}
			}else{
				String desc = String.format(context.getString(R.string.please_input_correct_randomcode));
				 Toast.makeText(context, desc, Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(context, R.string.please_input_correct_phonenum, Toast.LENGTH_LONG).show();
		}
	}
	
	/** 发送上行短信
	 */
	private void sendSmsUplink(){
		// Sends an uplink SMS with the encrypted SIM identifier to the configured uplink number,
		// then asks the service to query user info; LoginReceiver hides the wait dialog when a
		// success or failure broadcast arrives.
		ConfigInfo configInfo = AppConfigManager.getInstance().getConfigInfo();
		
		// 获取设备号码和SIM卡标识
		if (subscriberId == null) {
			// The ids are read once and cached; if getSubscriberId returns null they are read
			// again on the next send.
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			subscriberId = tm.getSubscriberId();
			deviceId = tm.getDeviceId();
		}
		String smsText = buildSmsUplinkText(MyApplication.appKey, subscriberId, deviceId);
		SmsSender.sendSms(context, null, smsText, configInfo.getSMSUpLinkNo());
		// Types 3 and 5 query as a login, any other type as a forced bind.
		if(dialogType == 3 || dialogType == 5){
			//查询登录用户信息
			KuRingManagerService.queryUserInfo(context, "login");
		}else{
			//查询绑定用户信息
			KuRingManagerService.queryUserInfo(context, "bind_force");
		}
		// Tag 1000 matches neither 0 nor 1, so a cancel or timeout of this 30-second wait aborts
		// no request.
		showWaitDialog(30 * 1000, true, 1000);
	}
	
	/** 将手机号码中间四位用****替换
	 */
	private String maskPhone(String phoneNo){
		// Keeps the first 3 characters and everything from index 7, e.g. 12345678901 gives
		// 123****8901; needs at least 7 characters.
		return phoneNo.substring(0, 3) + "****" + phoneNo.substring(7);
	}
	
	/** 添加旧手机号码到历史列表中
	 */
	private boolean addOldCaller(String caller){
		// Returns true only when an 11-character number not already present (exact match) is
		// appended and persisted; duplicates and other lengths return false and change nothing.
		if(caller != null && caller.trim().length() == 11){
			int size = oldCallers.size();
			for(int i = 0 ; i < size ; i ++){
				if(oldCallers.get(i).equals(caller)){
					return false;
				}
			}
			oldCallers.add(caller);
			saveOldCallers();
			return true;
		}else{
			return false;
		}
	}
	
	/** 更新手机号码输入框自动完成
	 */
	protected void updateCallerAdapter(){
		// Built over oldCallers with the textsearchitem row layout; rebuilt whenever a number is
		// added.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, 
				R.layout.textsearchitem, oldCallers);
		
		callerEdit.setAdapter(adapter);
	}
	

	/** 读取以前输入过的手机号码
	 */
	private void loadOldCallers(){
		// Reads SIZE, then keys CALLER0 to CALLER(SIZE-1); missing or non-11-character entries are
		// skipped, so an empty store leaves the list empty.
		SharedPreferences sharedPreferences = context.getSharedPreferences("com.iflytek.ui.oldcallers", Context.MODE_PRIVATE);
		int size = sharedPreferences.getInt("SIZE", 0);
		for(int i = 0 ; i < size ; i ++){
			String caller = sharedPreferences.getString("CALLER" + i, "");
			if(caller != null && caller.trim().length() == 11){
				oldCallers.add(caller);
			}
		}
	}
	
	/** 保存输入的手机号码
	 */
	public void saveOldCallers(){
		// Writes the whole list under the keys loadOldCallers reads, and commit writes
		// synchronously; entries failing the length check get no key but still count in SIZE, and
		// loading skips their missing keys.
		SharedPreferences sharedPreferences = context.getSharedPreferences("com.iflytek.ui.oldcallers", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		int size = oldCallers.size();
		editor.putInt("SIZE", size);
		for(int i = 0 ; i < size ; i ++){
			String caller = oldCallers.get(i);
			if(caller != null && caller.trim().length() == 11){
				editor.putString("CALLER" + i, caller);
			}
		}
		editor.commit();
	}
	
	/**
	 * context must be an Activity for this cast; the result, possibly null, is handled on the UI
	 * thread by SendCodeResultRunnable.
	 */
	@Override
	public void onHttpRequestCompleted(BaseResult result, int handleId) {
		//通知UI线程更新
		((Activity)context).runOnUiThread(new SendCodeResultRunnable(this, result));
	}

	/**
	 * Same Activity requirement; the error code and message are not passed on.
	 */
	@Override
	public void onHttpRequestError(int handleId, int responseCode, String errorMsg) {
		//通知UI线程更新
		((Activity)context).runOnUiThread(new PhoneLoginNetworkErrorRunnable(this));
	}

	/** 显示等待的对话框
	 * @param timeout 超时的毫秒数
	 * @param cancelable 能否取消
	 * @param id
	 */
	private void showWaitDialog(int timeout,boolean cancelable, int id){
		// A new wait dialog is made only when none is showing; otherwise the call is ignored and
		// the shown dialog keeps its tag and timeout, e.g. onLoginStarted during a shown tag-0
		// dialog leaves tag 0.
		if(waitDialog == null || (waitDialog!=null && !waitDialog.isShowing())){
			waitDialog = new TimeoutProgressDialog(context, timeout);
			waitDialog.setTag(id);
			waitDialog.setCancelable(cancelable);
			waitDialog.setOnCancelListener(this);
			waitDialog.setTimeoutListener(this);
			waitDialog.show();
		}
	}
	
	/**
	 * Package-visible so SendCodeResultRunnable can close it; nulling lets the next showWaitDialog
	 * build a fresh one.
	 */
	final void hideWaitDialog(){
		if(waitDialog != null){
			waitDialog.dismiss();
			waitDialog = null;
		}
	}

	/**
	 * The dialog parameter is the timed-out wait dialog, not the field; cancelling it also reaches
	 * onCancel, since this object is its cancel listener. Id 1 aborts the password login, id 0 the
	 * code request, and any other id, such as the uplink's 1000, only shows the toast.
	 */
	@Override
	public void onTimeout(TimeoutProgressDialog dialog, int id) {
		if(dialog != null){
			dialog.cancel();
		}
		
		if(id == 1){
			if(passwordLoginTask != null){
				passwordLoginTask.cancel();
			}
		}else if(id == 0){
			if(randomCodeRequest != null){
				randomCodeRequest.cancel();
				randomCodeRequest = null;
			}
		}
		Toast.makeText(context, R.string.network_timeout, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Fires for both the wait dialog and the main dialog: the request to abort is chosen from
	 * waitDialog's tag, and listeners are told only when the cancelled dialog is a BackKeyDialog,
	 * as the main one is.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		if(waitDialog != null){
			if(waitDialog.getTag() == 0){
				//获取验证码
				if(randomCodeRequest != null){
					randomCodeRequest.cancel();
					randomCodeRequest = null;
				}
			}else if(waitDialog.getTag() == 1){
				//登录
				if(passwordLoginTask != null){
					passwordLoginTask.cancel();
				}
			}
		}
		
		//如果当前对话框被取消，通知外界监听器，恢复状态
		if(dialog instanceof BackKeyDialog){
			if(stateListener != null){
				stateListener.onCancel();
			}
			if(resultListener != null){
				resultListener.onCancel();
			}
		}
	}

	/**
	 * Registered only on the main dialog; it stops the countdown, removes the broadcast receiver
	 * and detaches from the SmsCodeReader singleton so it no longer calls back into this dialog.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		
		if(countdownTask != null){
			countdownTask.cancel();
		}
		if(countdownTimer != null){
			countdownTimer.cancel();
		}
		
		unregisterLoginReceiver();
		SmsCodeReader.getInstance().disableDetection();
		SmsCodeReader.getInstance().setListener(null);
	}
	/**
	 * Views are compared by identity, so each branch matches exactly one button, except that
	 * cancel and skip share a branch.
	 */
	@Override
	public void onClick(View v) {
		if(v == getCodeAgainButton){
			//发送获取验证码的请求
			sendRandomCode();
		}else if(v == clearButton){
			//清空caller
			callerEdit.setText("");
		}else if(v == okButton){
			//登录
			submitLogin();
		}else if(v == cancelButton || v == skipButton){
			//通知取消
			
			if(stateListener != null){
				// Both listeners hear of the cancel before the dialog closes.
				stateListener.onCancel();
			}
			if(resultListener != null){
				resultListener.onCancel();
			}
			dismiss2();
		}else if(v == smsLoginButton){
			//发送上行短信
			sendSmsUplink();
		}else if(v == normalButton){
			//更改为普通登录
            if(dialogType == 3 ){
                // Maps each SMS type to its number-and-code counterpart (3 to 0, 5 to 2, 4 to 1)
                // and drops the receiver, which only the SMS form uses.
                dialogType = LOGIN_NORMAL;
            }else if(dialogType == 5){
            	dialogType = LOGIN_SESSION;
            }else if(dialogType == 4){
            	dialogType = LOGIN_BIND;
            }
            unregisterLoginReceiver();
            updateLoginType();
		}else if(v == smsButton){
			//更改为短信验证码登录
			if(dialogType == LOGIN_NORMAL ){
				// Reverse mapping (0 to 3, 2 to 5, 1 to 4); updateLoginType registers the receiver
				// again.
				dialogType = 3;
			}else if(dialogType == LOGIN_SESSION){
				dialogType = 5;
			}else if(dialogType == LOGIN_BIND){
				dialogType = 4;
			}
			updateLoginType();
		}
	}
	
	/** 生成短信上行文本
	 * @param appKey 每个APP的标识
	 * @param subscriberId SIM卡对应的唯一标识
	 * @param deviceId 设备标识
	 */
	private String buildSmsUplinkText(String appKey,String subscriberId,String deviceId){ 
		// Encrypts the subscriber id, or an empty string when it is null, with DES, Base64-encodes
		// it and builds p=<cipher>|t=<time>|s=1, which fills the uplink format string.
		StringBuilder sb = new StringBuilder();
		if (subscriberId != null){
			sb.append(subscriberId);
		}
		String time = TimeUtil.currentTimeHms();
		// The key comes from the same time string that is placed in the t field.
		byte[] keyBytes = TimeUtil.buildKeyBytes(context,time);
		byte[] desBuffer = DesCipher.desEncrypt(sb.toString().getBytes(),keyBytes);
		String base64String = Base64Utils.encode(desBuffer);
		
		StringBuilder sb2 = new StringBuilder();
		sb2.append("p=").append(base64String).append("|");
		sb2.append("t=").append(time).append("|");
		sb2.append("s=").append("1");
		return String.format(context.getString(R.string.mo_login_sms_uplink_format), sb2.toString());
	}
	
	/**
	 * The null check makes repeat calls register once; each registration is paired with
	 * unregisterLoginReceiver, called by onDismiss and the normal tab.
	 */
	protected void registerLoginReceiver(){
		if(loginReceiver == null){
			loginReceiver = new LoginReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.iflytek.ringdiyclient.login.success");
			intentFilter.addAction("com.iflytek.ringdiyclient.login.failed");
			context.registerReceiver(loginReceiver,intentFilter);
		}
	}
	
	/**
	 * Nulling the field lets a later registerLoginReceiver register again and makes a second
	 * unregister do nothing.
	 */
	protected void unregisterLoginReceiver(){
		if(loginReceiver != null){
			context.unregisterReceiver(loginReceiver);
			loginReceiver = null;
		}
	}
	/**
	 * On success resultListener takes priority and stateListener is told only when no
	 * resultListener is set, then the dialog closes; failure only hides the wait dialog, leaving
	 * the form open for another try.
	 */
	private class LoginReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null){
				String action = intent.getAction();
				 if ("com.iflytek.ringdiyclient.login.success".equals(action)) {
					 hideWaitDialog();
					 if(resultListener != null){
						resultListener.onSuccess(); 
					 }else{
						 if(stateListener != null){
						  stateListener.onSuccess();
						 }
					 }
                     dismiss2();
                 }else if("com.iflytek.ringdiyclient.login.failed".equals(action)){
                	 hideWaitDialog();
                 }
			}
		}
	}
	
	/** 普通登录的回调
	 */
	private class PasswordLoginCallback implements LoginController.LoginListener{
		/**
		 * Tag 1 lets a cancel or timeout abort passwordLoginTask.
		 */
		@Override
		public void onLoginStarted() {
			showWaitDialog(TimeoutProgressDialog.getDefaultTimeout(), true, 1);
		}
		
		/**
		 * Only resultListener hears of the failure, and the dialog stays open.
		 */
		@Override
		public void onLoginFailed(LoginResult loginResult) {
			hideWaitDialog();
			 if(resultListener != null){
             	//通知登录失败
				resultListener.onFailed(loginResult);
             }
		}
		
		/**
		 * Dismisses, notifies, then clears the pending number so initViews does not prefill it
		 * again.
		 */
		@Override
		public void onLoginSucceededWithAccount(LoginResult loginResult,String desc) {
			hideWaitDialog();
			//直接关闭当前对话框
			dismiss2();
			if(resultListener != null){
				resultListener.onSuccess();
			}
			//登录成功，清空待显示的caller
			CallerInputDialog.notFinishedCaller = null;
		}
		/**
		 * Only the wait dialog closes; no listener is told.
		 */
		@Override
		public void onNetworkError() {
			hideWaitDialog();
		}
	}
	
	/** 回调类型为两个接口的回调
	 */
	private class SmsLoginCallback implements AskDialog.AskListener,BindAccountLogin.BindLoginListener{

		/**
		 * Uses the same wait dialog tag as the password login.
		 */
		@Override
		public void onLoginStarted() {
			showWaitDialog(TimeoutProgressDialog.getDefaultTimeout(), true, 1);
		}
		
		/**
		 * Unlike the password path, only stateListener is notified.
		 */
		@Override
		public void onLoginSucceeded(LoginResult result, String desc) {
			hideWaitDialog();
			
			//直接关闭当前对话框
			dismiss2();
			if(stateListener != null){
				stateListener.onSuccess();
			}
			//登录成功，清空待显示的caller
			CallerInputDialog.notFinishedCaller = null;
		}
		
		@Override
		public void onLoginFailed(LoginResult result, String desc) {
			hideWaitDialog();
			
			String returnCode = null;
			if(result != null){
				returnCode = result.getReturnCode();
			}
			
			// Return code 2108 asks the user to confirm, with this callback also serving as the
			// AskDialog listener; any other failure shows the server text and tells stateListener.
			if (returnCode != null && "2108".equals(returnCode)){
				 // 返回码为2108时弹出询问对话框
	            AskDialog dialog = new AskDialog(context, MyApplication.appLabel, result.getReturnDesc());
				dialog.setListener(this);
				dialog.show();
            }else{
                Toast.makeText(context, result.getReturnDesc(), Toast.LENGTH_LONG).show();
    			if(stateListener != null){
    				stateListener.onFailed();
    			}
            }
		}
		
		@Override
		public void onNetworkError() {
			hideWaitDialog();
		}

		/**
		 * Declining clears the pending number and sends no further request.
		 */
		@Override
		public void onAskDialogCancel() {
			CallerInputDialog.notFinishedCaller = null;
		}
		
		//以登录类型"2"重新进行登录
		@Override
		public void onAskDialogConfirm() {
			//重新进行登录
			ConfigInfo configInfo = AppConfigManager.getInstance().getConfigInfo();
			// Retries only while logged in, with loginType 2 and the caller and code of the failed
			// try; loginType is a field, so later bind logins from this dialog also use 2.
			if(configInfo != null && (!configInfo.isNotLogin()) ){
				loginType = "2";
				smsLoginTask = new BindAccountLogin();
				smsLoginTask.startBindLogin(context, configInfo.getUserId(), randomCode, "1", caller, null, null, loginType, new SmsLoginCallback());
			}
		}
	}

	/**
	 * Called by SmsCodeReader once sendRandomCode has enabled detection; it overwrites whatever
	 * was typed.
	 */
	@Override
	public void onCodeExtracted(String code) {
		//验证码提取成功
		codeEdit.setText(code);
	}

	/** 重置获取验证码控件到原始状态
	 */
	protected void resetGetCodeButton(){
		// Used when the countdown reaches 0 and when the code request fails; cancelling both task
		// and timer ends the ticks.
		getCodeAgainButton.setEnabled(true);
		getCodeAgainButton.setVisibility(View.VISIBLE);
		getCodeTimeView.setVisibility(View.GONE);
		if(countdownTask != null){
			countdownTask.cancel();
		}
		if(countdownTimer != null){
			countdownTimer.cancel();
		}
	}
	
	/** 发送消息让界面更新
	 */
	final void postCountdownTick(){
		// Hands the display update to the Handler created with this object, so the view change
		// runs on that Handler's thread instead of the Timer thread.
		handler.post(new CountdownRunnable(this));
	}
	
	/** 取消计时
	 */
	final void cancelCountdown(){
		// Cancels the timer only; countdownTask stays referenced.
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
	}

		/**
		 * 输入框内的文字变化监听器,输入长度达到上限时焦点转到验证码输入框
		 */
		public class InputLengthWatcher implements TextWatcher {

			// 长度计算方式1
			public static final int IGORNE_TYPE_WIDTH = 1;
			
			// 长度计算方式2
			public static final int IGORNE_TYPE_CHINESE = 2;
			

			// 最大的字符数
			private int maxLength;

			// 长度计算方式
			private int lengthMode;

			/**
			 * @param context
			 * @param maxLength
			 *            最大字符数
			 * @param lengthMode
			 *            长度计算方式
			 */
			public InputLengthWatcher(Context context, int maxLength,
					int lengthMode) {
				PhoneLoginDialog.this.context = context;
				this.maxLength = maxLength;
				this.lengthMode = lengthMode;
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void onTextChanged(CharSequence chars, int start,
					int before, int count) {
				// With the mode 3 passed in initViews neither constant matches, so size is the
				// plain length: the 11th digit gives 11 - 11 = 0 and focus moves to the code box.
				// Only exact equality triggers, so a longer pasted text does not.
				String str = chars.toString();
				int size = 0;

				// 根据类型不同使用特殊的计算方式
				if (lengthMode == IGORNE_TYPE_WIDTH) {
					size = TextWidthUtils.getChineseCount(str);
				} else if (lengthMode == IGORNE_TYPE_CHINESE) {
					size = TextWidthUtils.getWideCharCount(str);
				} else {
					size = str.length();
				}

				// 输入上限达到,焦点转到验证码输入框
				if (maxLength - size == 0) {
					codeEdit.requestFocus();
				}
			}
		}

}
