/*
 * A phone-number login dialog. The user enters an 11-character number, and the first OK requests
 * an SMS verification code; once the code row is showing, OK starts a login with the entered code.
 * HTTP results are moved to the UI thread with runOnUiThread, and a Timer posts a once-per-second
 * countdown to a Handler that drives the resend control. Numbers that were used before are saved
 * in SharedPreferences and offered as autocomplete suggestions. The static notFinishedCaller
 * carries a number whose code was requested into later instances, so those open in code-entry
 * state. A progress dialog tagged 0 (code request) or 1 (login) decides what cancel and timeout
 * abort.
 */
package com.iflytek.control.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.control.TimeoutProgressDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.RequestListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.randomcode.RandomCodeRequest;
import com.iflytek.ui.AppConfigManager;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.SmsCodeReader;
import com.iflytek.ui.login.BindAccountLogin;
import com.iflytek.ui.login.LoginController;
import com.iflytek.utility.SoftInputUtils;
import com.iflytek.utility.TextLayoutUtils;
import com.iflytek.voiceshow22.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CallerInputDialog implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener,
        View.OnClickListener, TimeoutProgressDialog.OnTimeoutListener, RequestListener, SmsCodeReader.CodeListener {

    /**
     * This must be an Activity, because the HTTP callbacks cast it to Activity to reach the UI
     * thread. The helper classes in this package also read it for toasts.
     */
    Context context;

    /**
     * This is null after dismiss(), and show() then rebuilds the whole view tree through
     * initViews().
     */
    private BackKeyDialog dialog;

    /**
     * The progress dialog. Its tag is 0 for a code request and 1 for a login, and onCancel and
     * onTimeout read that tag to choose what to abort.
     */
    private TimeoutProgressDialog dlg = null;

    private LayoutInflater inflater;

    private LinearLayout rootLayout;

    private View centerLayout;

    /**
     * Package-visible so that PhoneFocusListener and CallerTextWatcher can read and change it.
     */
    AutoCompleteTextView phoneNumedit = null;

    View clearNumButton;

    private RelativeLayout getcodeLayout;

    private EditText codeedit = null;

    /**
     * The trimmed number taken by the last code request or login attempt. HttpResultRunnable
     * copies it into notFinishedCaller when the code request succeeds.
     */
    String curCaller = null;

    private TextView getCodeAgainBtn;

    TextView timeText;

    /**
     * Notified only on the bind-account path (mode other than 0). The phone-login path reports to
     * resultListener instead.
     */
    private PhoneLoginDialog.LoginStateListener callback;

    private PhoneLoginDialog.LoginResultListener resultListener;

    private View mOkBtn;

    private View mCancelBtn;

    /**
     * The code read at login time. It is reused by onAskDialogConfirm when the bind login is
     * retried.
     */
    private String randomCode = null;

    private TextView titleText;

    /**
     * 0 logs in through LoginController; any other value uses BindAccountLogin for the current
     * user id.
     */
    private int mode;

    /**
     * Passed to the bind login. It starts at "1" and is set to "2" once the user confirms the
     * return-code 2108 prompt.
     */
    private String loginType = "1";

    private LoginController phoneLogin;

    private BindAccountLogin userLogin;

    /** 所有的历史手机号码 */
    private List<String> allOldCallers = new ArrayList<String>();

    /** 不完整的手机号码，在弹出对话框的时候回填手机号码用 */
    public static String notFinishedCaller;

    /** 网络请求的Handle */
    private HttpRequest requestHandle = null;

    /** 获取随机码按钮初始化显示时间 */
    int countTime = 60;

    /**
     * A new Timer is created for each code request, and stopCountdown cancels the current one.
     */
    private Timer timer;

    private TimerTask timerTask;

    /**
     * Decides what OK does: false requests a code, true attempts login. It becomes true once the
     * code row is shown or a pending caller is restored, and is cleared when a layout is built
     * without a pending caller.
     */
    private boolean isWaitingForRandomCode = false;

    /**
     * Created on the thread that builds this object, so countdown ticks run on that thread's
     * looper, which is the UI thread when the dialog is built from an activity.
     */
    private Handler handler = new Handler();

    /**
     * The order matters. Saved numbers are loaded before initViews so the first adapter already
     * lists them, and rootLayout only exists after initViews. The SMS reader gets this object as
     * its listener but stays disabled until a code is requested.
     */
    public CallerInputDialog(Context context, int mode, PhoneLoginDialog.LoginResultListener resultListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.mode = mode;
        this.resultListener = resultListener;

        loadSavedCallers();
        initViews();

        int screenHeight = MyApplication.getInstance().getCurrentActivityHelper().height;
        // The top padding is one fifth of the screen height. For example, a height of 1920 gives
        // 1920 * 1 / 5 = 384 px.
        rootLayout.setPadding(0, screenHeight * 1 / 5, 0, 0);

        SoftInputUtils.showKeyboardDelayed(this.context);

        // 默认不开启自动匹配的功能
        SmsCodeReader.getInstance().disableDetection();
        SmsCodeReader.getInstance().setListener(this);
    }

    public void setCallback(PhoneLoginDialog.LoginStateListener callback) {
        this.callback = callback;
    }

    /**
     * setText fires the text watcher just as typing would.
     */
    public void setCaller(String caller) {
        phoneNumedit.setText(caller);
    }

    /**
     * Blank text leaves the default title in place.
     */
    public void setTitleText(String text) {
        if (TextLayoutUtils.isNotBlank(text)) {
            titleText.setText(text);
        }
    }

    /**
     * Each call inflates a fresh layout and creates a new BackKeyDialog. The pending number is
     * restored before the dialog wraps the content, and the suggestion adapter is attached last.
     */
    private void initViews() {
        dialog = null;
        View contentV = inflater.inflate(R.layout.input_caller_dialog_layout, null);

        titleText = (TextView) contentV.findViewById(R.id.input_caller_title);
        titleText.setText(R.string.phone_bind_setcoloringtitle);

        rootLayout = (LinearLayout) contentV.findViewById(R.id.input_caller_root_layout);
        centerLayout = contentV.findViewById(R.id.input_caller_center_layout);

        phoneNumedit = (AutoCompleteTextView) contentV.findViewById(R.id.input_caller_numedit);
        // Suggestions appear after a single typed character.
        phoneNumedit.setThreshold(1);
        phoneNumedit.setOnFocusChangeListener(new PhoneFocusListener(this));

        clearNumButton = contentV.findViewById(R.id.clear_edit);
        phoneNumedit.addTextChangedListener(new CallerTextWatcher(this));

        getcodeLayout = (RelativeLayout) contentV.findViewById(R.id.input_caller_codeedit_layout);
        codeedit = (EditText) contentV.findViewById(R.id.input_caller_codeedit);
        getCodeAgainBtn = (TextView) contentV.findViewById(R.id.input_caller_get_code_again_btn);
        timeText = (TextView) contentV.findViewById(R.id.input_caller_get_code_time);
        timeText.setVisibility(View.INVISIBLE);
        getCodeAgainBtn.setOnClickListener(this);
        mOkBtn = contentV.findViewById(R.id.dlg_ok);
        mCancelBtn = contentV.findViewById(R.id.dlg_cancel);
        mOkBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        clearNumButton.setOnClickListener(this);

        restoreSavedCaller();
        dialog = new BackKeyDialog(context);
        dialog.setContentView(contentV);
        dialog.setCancelable(true);
        dialog.setOnCancelListener(this);
        dialog.setOnDismissListener(this);
        refreshCallerAdapter();
    }

    /**
     * A pending number that is not blank after trimming shows the code row at once, without
     * animation, and makes OK go straight to login. Otherwise the row is hidden and OK requests a
     * code.
     */
    private void restoreSavedCaller() {
        if (notFinishedCaller != null && !"".equals(notFinishedCaller.trim())) {
            getcodeLayout.setVisibility(View.VISIBLE);
            phoneNumedit.setText(notFinishedCaller);
            clearNumButton.setVisibility(View.VISIBLE);
            codeedit.requestFocus();
            isWaitingForRandomCode = true;
        } else {
            getcodeLayout.setVisibility(View.GONE);
            clearNumButton.setVisibility(View.INVISIBLE);
            isWaitingForRandomCode = false;
        }
    }

    /**
     * Rebuilds the views after a dismiss and registers the SMS listener again, because onDismiss
     * cleared it.
     */
    public void show() {
        if (dialog == null) {
            initViews();
        }
        SmsCodeReader.getInstance().setListener(this);
        dialog.show();
    }

    /**
     * Dropping the reference makes the next show() build a new dialog. The SMS cleanup happens in
     * onDismiss.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * 显示输入验证码的部分
     */
    final void showCodeInput() {
        // Only the first switch animates; a call while the row is already visible does nothing.
        if (getcodeLayout.getVisibility() != View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.input_caller_anim);
            getcodeLayout.startAnimation(animation);
            getcodeLayout.setVisibility(View.VISIBLE);
            codeedit.requestFocus();
            isWaitingForRandomCode = true;
        }
    }

    /**
     * Checks only the length: the trimmed number must have exactly 11 characters, so "138 0000
     * 0000" (13 after trimming) is rejected. On success it starts the countdown, enables SMS
     * detection, remembers the number, and sends a "getsm" request with use "login". The reply
     * arrives in onHttpRequestCompleted or onHttpRequestError.
     */
    private void requestRandomCode() {
        // The old code is cleared even when the check below fails.
        codeedit.setText("");
        curCaller = phoneNumedit.getText().toString().trim();
        if (curCaller == null || curCaller.length() != 11) {
            Toast.makeText(context, R.string.please_input_correct_phonenum, Toast.LENGTH_LONG).show();
            return;
        }
        countTime = 60;
        timer = new Timer();
        timerTask = new CallerInputCountdownTask(this);
        // With a delay of 0 and a period of 1000 ms, the first tick shows 60 at once and the rest
        // follow one per second.
        timer.schedule(timerTask, 0, 1000);
        timeText.setVisibility(View.VISIBLE);
        getCodeAgainBtn.setVisibility(View.INVISIBLE);
        // 设置通知自动匹配短信
        SmsCodeReader.getInstance().enableDetection();
        // Only a number that was not stored yet is saved, and only then are the suggestions
        // rebuilt.
        if (addCaller(curCaller)) {
            refreshCallerAdapter();
        }
        // 1: 构造请求协议
        RandomCodeRequest request = new RandomCodeRequest();
        request.setExtraParam(curCaller);
        request.setUse("login");
        request.setCmd("getsm");
        // The handle is kept so that cancel and timeout can abort this request.
        requestHandle = RequestFactory.create(request, this, request.getParams(), context);

        // 2: 显示页面loading UI
        showLoading(TimeoutProgressDialog.getDefaultTimeout(), true, 0);
    }

    /**
     * A new progress dialog is created only when none is showing. A call made while one is visible
     * keeps that dialog and its tag.
     */
    private void showLoading(int timeout, boolean cancelable, int tag) {
        if (dlg == null || (dlg != null && !dlg.isShowing())) {
            dlg = new TimeoutProgressDialog(context, timeout);
            dlg.setTag(tag);
            dlg.setCancelable(cancelable);
            dlg.setOnCancelListener(this);
            dlg.setTimeoutListener(this);
            dlg.show();
        }
    }

    /**
     * Called from the timer thread; posting the tick hands the view update to the handler's
     * thread.
     */
    final void postCountdownTick() {
        handler.post(new CountdownTick(this));
    }

    final void hideLoading() {
        if (dlg != null) {
            dlg.dismiss();
            dlg = null;
        }
    }

    /**
     * 超时的监听
     * 
     * @see com.iflytek.control.TimeoutProgressDialog.OnTimeoutListener#onTimeout(TimeoutProgressDialog, int)
     */
    @Override
    public void onTimeout(TimeoutProgressDialog progressDialog, int tag) {
        // Cancelling the progress dialog also notifies onCancel through its cancel listener. The
        // switch below aborts according to the tag directly.
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        switch (tag) {
            case 0:
                if (requestHandle != null) {
                    requestHandle.cancel();
                    requestHandle = null;
                }
                break;
            case 1:
                if (phoneLogin != null) {
                    phoneLogin.cancel();
                }
                break;
            default:
                break;
        }

        Toast.makeText(context, R.string.network_timeout, Toast.LENGTH_SHORT).show();
    }

    /**
     * Loading UI取消的监听
     * 
     * @see android.content.DialogInterface.OnCancelListener#onCancel(DialogInterface)
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        // Both the progress dialog and the main dialog register this listener. It acts on the
        // current progress dialog's tag whichever dialog was cancelled, and does nothing when no
        // progress dialog exists.
        if (dlg != null) {
            if (dlg.getTag() == 0) {
                // 1: 取消网络请求
                if (requestHandle != null) {
                    requestHandle.cancel();
                    requestHandle = null;
                }
            } else if (dlg.getTag() == 1) {
                if (phoneLogin != null) {
                    phoneLogin.cancel();
                }
            }
        }
    }

    /**
     * Returns true only when the number has 11 characters after trimming and no exact match is
     * already stored. In that case it appends the number and saves the whole list.
     */
    private boolean addCaller(String curCaller) {
        if (curCaller != null && curCaller.trim().length() == 11) {
            int n = allOldCallers.size();
            for (int i = 0; i < n; i++) {
                if (allOldCallers.get(i).equals(curCaller)) {
                    return false;
                }
            }

            allOldCallers.add(curCaller);
            saveCallers();
            return true;
        }
        return false;
    }

    /**
     * 更新AutoCompetelText的Adapter
     */
    private void refreshCallerAdapter() {
        // A new adapter is built over the live list each time; it is rebuilt after each addition.
        ArrayAdapter<String> callerAdapter = new ArrayAdapter<String>(context, R.layout.textsearchitem, allOldCallers);
        phoneNumedit.setAdapter(callerAdapter);
    }

    /**
     * 从sp中载入保存过的手机号
     */
    private void loadSavedCallers() {
        // The list is stored as SIZE plus CALLER0 to CALLER(SIZE-1);
        // entries that are not 11 characters after trimming are skipped.
        SharedPreferences preference = context.getSharedPreferences("com.iflytek.ui.oldcallers", Context.MODE_PRIVATE);
        int totalCount = preference.getInt("SIZE", 0);
        String meet = null;
        for (int i = 0; i < totalCount; i++) {
            meet = preference.getString("CALLER" + i, "");
            if (meet != null && meet.trim().length() == 11) {
                allOldCallers.add(meet);
            }
        }
    }

    /**
     * 保存
     */
    public void saveCallers() {
        // Writes SIZE and the CALLERi keys from the in-memory list in the same index order that
        // loadSavedCallers reads. commit writes synchronously.
        SharedPreferences preference = context.getSharedPreferences("com.iflytek.ui.oldcallers", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preference.edit();
        int count = allOldCallers.size();
        edit.putInt("SIZE", count);
        String s = null;
        for (int i = 0; i < count; i++) {
            s = allOldCallers.get(i);
            if (s != null && s.trim().length() == 11) {
                edit.putString("CALLER" + i, s);
            }
        }
        edit.commit();
    }

    /**
     * 获取随机码请求返回
     * 
     * @see com.iflytek.http.protocol.RequestListener#onHttpRequestCompleted(BaseResult,
     *      int)
     */
    @Override
    public void onHttpRequestCompleted(BaseResult result, int tag) {
        ((Activity) context).runOnUiThread(new HttpResultRunnable(this, result));
    }

    /**
     * Any error, whatever its number, resets the resend control and hides the loading dialog on
     * the UI thread.
     */
    @Override
    public void onHttpRequestError(int tag, int errorNo, String error) {
        ((Activity) context).runOnUiThread(new CallerInputNetworkErrorRunnable(this));
    }

    /**
     * Needs an 11-character number and a non-empty code. If the app is already logged in with the
     * same number, it only shows a toast with the masked number. Otherwise mode 0 starts a phone
     * login and other modes start a bind-account login, and the results come back through
     * PhoneLoginCallback or LoginCallback.
     */
    private void login() {
        curCaller = phoneNumedit.getText().toString().trim();
        randomCode = codeedit.getText().toString().trim();
        if (curCaller == null || curCaller.length() != 11) {
            Toast.makeText(context, R.string.please_input_correct_phonenum, Toast.LENGTH_LONG).show();
            return;
        }
        if (randomCode == null || "".equalsIgnoreCase(randomCode)) {
            String toast = String.format(context.getString(R.string.please_input_correct_randomcode));
            Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
            return;
        }

        ConfigInfo configInfo = AppConfigManager.getInstance().getConfigInfo();
        if (configInfo.isLogin() && curCaller.equals(configInfo.getCaller())) {
            String toast = String.format(context.getString(R.string.login_with_the_same_phone_no),
                    maskPhone(AppConfigManager.getInstance().getConfigInfo().getCaller()));
            Toast.makeText(context, toast, Toast.LENGTH_LONG).show();
        } else {
            if (mode == 0) {
                phoneLogin = new LoginController();
                phoneLogin.startLogin(context, "1", curCaller, null, null, randomCode, new PhoneLoginCallback());
            } else {
                userLogin = new BindAccountLogin();
                userLogin.startBindLogin(context, configInfo.getUserId(), randomCode, "1", curCaller, null, null,
                        loginType, new LoginCallback());
            }
        }
    }

    /**
     * Keeps the first three and the last four characters of an 11-character number, so 13812345678
     * becomes 138****5678. The input needs at least 7 characters.
     */
    private String maskPhone(String phone) {
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * Dialog被销毁的监听
     * 
     * @see android.content.DialogInterface.OnDismissListener#onDismiss(DialogInterface)
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // Turns off SMS detection and unregisters, so an extracted code does not reach a dismissed
        // dialog. show() registers again.
        SmsCodeReader.getInstance().disableDetection();
        SmsCodeReader.getInstance().setListener((SmsCodeReader.CodeListener) null);
    }

    @Override
    public void onClick(View v) {
        if (v == getCodeAgainBtn) {
            requestRandomCode();
        } else if (v == mOkBtn) {
            submit();
        } else if (v == mCancelBtn) {
            dismiss();
        } else if (v == clearNumButton) {
            // Clears both fields, so the next OK still follows isWaitingForRandomCode.
            phoneNumedit.setText("");
            codeedit.setText("");
        }
    }

    /**
     * 提交，按正常业务逻辑来，如果还不知道手机号码，只能先请求随机码。 如果知道手机号码，且有验证码，则直接进行登录，
     * 如果有手机号码，但没有随机码，则重新获取一次随机码。
     */
    private void submit() {
        if (isWaitingForRandomCode) {
            login();
        } else {
            requestRandomCode();
        }
    }

    /**
     * 自动从短信中解析出随机码以后，会回调此方法。 此方法应该处理： 1.将对应的验证码设置到验证码位置。 2.剩下的事情就不管了
     * 
     * @see com.iflytek.ui.helper.SmsCodeReader.CodeListener#onCodeExtracted(String)
     */
    @Override
    public void onCodeExtracted(String randomCode) {
        // Only fills the field; the user still has to press OK to log in.
        codeedit.setText(randomCode);
    }

    /**
     * Handles the bind-account login outcome and, for return code 2108, the answer to the
     * confirmation prompt.
     */
    private class LoginCallback implements BindAccountLogin.BindLoginListener, AskDialog.AskListener {
        @Override
        public void onLoginStarted() {
            // Tag 1 makes cancel and timeout abort the login controller.
            showLoading(TimeoutProgressDialog.getDefaultTimeout(), true, 1);
        }

        @Override
        public void onNetworkError() {
            hideLoading();
        }

        /**
         * On success it closes everything, notifies callback and clears the pending number, so the
         * next dialog opens in number-entry state.
         */
        @Override
        public void onLoginSucceeded(LoginResult result, String from) {
            hideLoading();
            dismiss();

            if (callback != null) {
                callback.onSuccess();
            }

            // 登录成功则清空 CallerInputDialog.notFinishedCaller
            notFinishedCaller = null;
        }

        @Override
        public void onLoginFailed(LoginResult result, String from) {
            hideLoading();

            String code = null;
            if (result != null) {
                code = result.getReturnCode();
            }

            // Return code 2108 shows the server's description in an AskDialog; confirming it
            // retries the bind with loginType "2". Any other failure shows a toast and notifies
            // callback.
            if (code != null && "2108".equals(code)) {
                AskDialog dialog = new AskDialog(context, MyApplication.appLabel, result.getReturnDesc());
                dialog.setListener(this);
                dialog.show();
            } else {
                Toast.makeText(context, result.getReturnDesc(), Toast.LENGTH_LONG).show();

                if (callback != null) {
                    callback.onFailed();
                }
            }
        }

        @Override
        public void onAskDialogConfirm() {
            // Retries only while the app is logged in, reusing the last number and code. A new
            // LoginCallback receives the outcome.
            ConfigInfo configInfo = AppConfigManager.getInstance().getConfigInfo();
            if (configInfo != null && !configInfo.isNotLogin()) {
                loginType = "2";

                userLogin = new BindAccountLogin();
                userLogin.startBindLogin(context, configInfo.getUserId(), randomCode, "1", curCaller, null, null,
                        loginType, new LoginCallback());
            }
        }

        @Override
        public void onAskDialogCancel() {
            // Declining drops the pending number, so the next dialog asks for a number again.
            notFinishedCaller = null;
        }
    }

    /**
     * Used in mode 0, and reports to resultListener rather than callback.
     */
    private class PhoneLoginCallback implements LoginController.LoginListener {
        @Override
        public void onLoginStarted() {
            showLoading(TimeoutProgressDialog.getDefaultTimeout(), true, 1);
        }

        @Override
        public void onNetworkError() {
            hideLoading();
        }

        @Override
        public void onLoginSucceededWithAccount(LoginResult result, String from) {
            hideLoading();
            dismiss();

            if (resultListener != null) {
                resultListener.onSuccess();
            }

            // 登录成功则清空 CallerInputDialog.notFinishedCaller
            notFinishedCaller = null;
        }

        /**
         * The pending number is kept here, so a later dialog reopens with the code row.
         */
        @Override
        public void onLoginFailed(LoginResult result) {
            hideLoading();

            if (resultListener != null) {
                resultListener.onFailed(result);
            }
        }
    }

    /**
     * Called when the countdown ends and after failed code requests. It makes the resend control
     * usable again and stops the timer.
     */
    protected void resetCodeButton() {
        getCodeAgainBtn.setEnabled(true);
        getCodeAgainBtn.setVisibility(View.VISIBLE);
        timeText.setVisibility(View.GONE);
        stopCountdown();
    }

    /**
     * Cancelling both the task and the timer stops further scheduling. A tick that is already
     * posted to the handler can still run.
     */
    final void stopCountdown() {
        if (timerTask != null) {
            timerTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
    }
}
