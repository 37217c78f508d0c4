/*
 * Opens a DIY ring for one ring id: openRing checks the id, asks through an AskDialog when
 * ConfigInfo requires confirmation, and otherwise calls sendOpenRequest directly, which
 * AskDialogListener also calls on confirm. sendOpenRequest fills an OpenRingRequest from its
 * arguments, shows progress and sends it with this object as listener. onHttpRequestCompleted maps
 * replies to DiyRingtoneCallback, to resultListener for 5014 or to the business-unavailable
 * listener, while the dialog's timeout stops the request.
 */
package com.iflytek.ui.bussness;

import android.content.Context;
import android.content.DialogInterface;

import com.iflytek.control.TimeoutProgressDialog;
import com.iflytek.control.dialog.AskDialog;
import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.RequestListener;
import com.iflytek.http.protocol.TextProtocol;
import com.iflytek.http.protocol.gettime.GetSysTimeResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.openring.OpenRingRequest;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.ui.AppConfigManager;
import com.iflytek.utility.DebugLog;
import com.iflytek.voiceshow22.R;

/**
 * @ClassName: DiyRingOpener
 * @Description: 开通炫铃的逻辑处理
 */
public class DiyRingOpener implements DialogInterface.OnCancelListener,
        TimeoutProgressDialog.OnTimeoutListener, RequestListener {
    /**
     * onCancel cancels and clears this handle; a second call finds it null.
     */
    private HttpRequest requestHandle = null;
    /**
     * Sent after a 114 reply once handleText applies the server time, and passed to the success
     * callback for ids other than 104.
     */
    private TextProtocol ringRequest = null;
    /**
     * Set by sendOpenRequest, not openRing; reply handlers and onTimeout read strings from it.
     */
    private Context context;

    /**
     * Consulted only for failure code 5014.
     */
    private DiyRingResultListener resultListener;

    /**
     * May be null; every notify method checks it, so replies are then dropped.
     */
    private DiyRingtoneCallback callback;

    private AskDialog confirmDialog = null;

    public void setCallback(DiyRingtoneCallback callback) {
        this.callback = callback;
    }

    public interface DiyRingtoneCallback {
        void onDiyRingtoneSuccess(int sourceId, BaseProtocol protocol,
                BaseResult result);

        void onDiyTipError(String message);

        void onNeedRegRingtoneUser(int regType, String message);
    }

    /**
     * Consulted only for failure codes 3010 and 3100.
     */
    private ColorringOpener.BussnessUnavailableListener bussnessListener;

    /**
     * @ClassName: DiyRingResultListener
     * @Description: 拓展的接口方法，暂时未使用
     */
    public interface DiyRingResultListener {
        void onResult(int responseId, BaseProtocol protocol, BaseResult result);
    }

    /**
     * Replaced by every showProgress call and cleared by dismissProgress.
     */
    private TimeoutProgressDialog progressDialog = null;

    public Context getContext() {
        return this.context;
    }

    /**
     * @Description: 打开炫铃
     * 
     * @param context
     *            上下文
     * @param ringId
     *            炫铃id
     * @param ringName
     *            炫铃名称
     * @param type
     *            开通类型
     * @param source
     *            开通时机
     * @param tag
     *            标记信息
     */
    public void openRing(Context context, String ringId, String ringName,
            int type, String source, String tag) {
        ConfigInfo config = AppConfigManager.getInstance().getConfigInfo();
        // A null or blank id returns before anything else, with no callback.
        if (null == ringId || "".equals(ringId.trim())) {
            return;
        }

        if (config != null) {
            // Confirmation covers only type 3 and type 2; any other type returns here with no
            // dialog or request, while without confirmation every type is sent. Example: type 1
            // with confirmation required does nothing.
            if (config.isNeedRingConfirm()) {
                if (type == 3) {
                    String businessName = getBusinessName(context);
                    String ringLabel = getRingLabel(context);
                    // Both formats take the ring label first and the business name second.
                    String title = String.format(context.getString(R.string.confirm_open_both_ring_title), ringLabel,businessName);
                    String message = String.format(context.getString(R.string.ask_confirm_open_both_ring_message),ringLabel ,businessName);

                    confirmDialog = new AskDialog(context, title, message);
                } else if (type == 2) {
                    String title = String.format(context
                            .getString(R.string.confirm_opendiyring_title),
                            getBusinessName(context));
                    String message = String.format(context
                            .getString(R.string.ask_confirm_opendiyring_message),
                            getBusinessName(context));

                    confirmDialog = new AskDialog(context, title, message);
                } else {
                    return;
                }
                // The listener holds every argument, so confirming replays sendOpenRequest with
                // the same values.
                confirmDialog.setListener(new AskDialogListener(this, context, ringId, ringName, type, source, tag));
                confirmDialog.show();
            } else {
                sendOpenRequest(context, ringId, ringName, type, source, tag);
            }
        }
    }

    /**
     * 发送开通炫铃的请求
     * 
     * @param context
     *            上下文
     * @param ringId
     *            炫铃id
     * @param ringName
     *            炫铃名称
     * @param type
     *            开通类型
     * @param source
     *            开通时机
     * @param tag
     *            标记信息
     */
    final void sendOpenRequest(Context context, String ringId,
            String ringName, int type, String source, String tag) {
        this.context = context;
        OpenRingRequest request = new OpenRingRequest();
        // Mapping: ringId to extraParam, ringName to rcode, type to registerType, source to
        // feeType, tag to scene.
        request.setExtraParam(ringId);
        request.setRcode(ringName);
        request.setRegisterType(type);
        request.setFeeType(source);
        request.setScene(tag);

        // Not cancelable, so the dialog's cancel listener is not attached.
        showProgress(context, false, 0);
        requestHandle = RequestFactory.create(request, this,
                request.getParams(),context);
    }

    /**
     * 网络请求结果回调方法
     * 
     * @param result
     *            请求返回的BaseResult类
     * @param requestId
     *            请求标识id
     */
    @Override
    public void onHttpRequestCompleted(BaseResult result, int requestId) {
        // Reply 114 leads on to another request, so progress stays up for it; every other reply
        // dismisses it here.
        if (114 != requestId) {
            dismissProgress();
        }
        if (result != null) {
            if (result.requestSuccess() == true) {
                if (104 == requestId) {
                    // A 104 success passes a null protocol; other successful ids pass ringRequest.
                    notifyDiyRingtoneSuccess(requestId, null, result);

                } else if (114 == requestId) {
                    DebugLog.error("bussness", "请求系统时间接口成功");

                    GetSysTimeResult timeResult = (GetSysTimeResult) result;
                    // The 114 reply is cast to GetSysTimeResult, and its time is stamped into
                    // ringRequest before that is sent on this listener.
                    ringRequest.handleText(timeResult.getSysTime());

                    DebugLog.error("bussness", "请求保存彩铃接口");

                    requestHandle = RequestFactory.create(ringRequest, this,
                            ringRequest.getParams(),context);
                } else {
                    notifyDiyRingtoneSuccess(requestId, ringRequest, result);
                }
            } else {
                String code = result.getReturnCode();
                String text = result.getReturnDesc();

                // Unlike ColorringOpener, the register callbacks here get the server's return
                // description; 7010 maps to 1, 7011 to 2, 7019 to 3.
                if ("7010".equalsIgnoreCase(code)) {
                    notifyNeedRegister(1, text);
                } else if ("7011".equalsIgnoreCase(code)) {
                    notifyNeedRegister(2, text);
                } else if ("7019".equalsIgnoreCase(code)) {
                    notifyNeedRegister(3, text);

                } else if (resultListener != null
                        && "5014".equalsIgnoreCase(code)) {
                    // 5014 reaches resultListener only when one is set; otherwise it continues
                    // down the chain.
                    resultListener.onResult(requestId, ringRequest, result);
                } else if (ReturnCodes.isSpecialCode(code)
                        && bussnessListener != null) {
                    bussnessListener.onBussnessNotAvailable();
                } else if (104 == requestId) {
                    notifyTipError(context
                            .getString(R.string.open_diyring_failed));
                }
            }
        }
    }

    /**
     * 网络请求错误回调
     * 
     * @param errorId
     *            请求标识id
     * @param errorType
     *            错误类型
     * @param text
     *            提示文本
     */
    @Override
    public void onHttpRequestError(int errorId, int errorType, String text) {
        // Any network error ends with one generic tip, whatever the request id.
        dismissProgress();
        notifyTipError(context
                .getString(R.string.network_exception_retry_later));
    }

    /**
     * 取消对话框按钮回调
     * 
     * @param dialog
     *            对话框
     */
    @Override
    public void onCancel(DialogInterface dialog) {

        if (requestHandle != null) {
            requestHandle.cancel();
            requestHandle = null;
        }
    }

    /**
     * The notify methods forward only when the callback is set.
     */
    protected void notifyDiyRingtoneSuccess(int sourceId,
            BaseProtocol protocol, BaseResult result) {
        if (callback != null) {
            callback.onDiyRingtoneSuccess(sourceId, protocol, result);
        }
    }

    protected void notifyNeedRegister(int regType, String message) {
        if (callback != null) {
            callback.onNeedRegRingtoneUser(regType, message);
        }
    }

    protected void notifyTipError(String message) {
        if (callback != null) {
            callback.onDiyTipError(message);
        }
    }

    /**
     * 显示进度条
     * 
     * @param context
     *            上下文
     * @param cancelable
     *            是否可取消
     * @param timeout
     *            超时时间
     */
    protected void showProgress(Context context, boolean cancelable,
            int timeout) {
        // Builds a fresh dialog each call; the cancel listener is attached only when cancelable.
        progressDialog = new TimeoutProgressDialog(context, timeout);
        progressDialog.setTimeoutListener(this);
        progressDialog.setCancelable(cancelable);

        if (cancelable) {
            progressDialog.setOnCancelListener(this);
        }
        progressDialog.show();
    }

    /**
     * 取消对话框对象
     */
    protected void dismissProgress() {
        // A dialog that is not showing stays in the field.
        if (progressDialog != null && progressDialog.isShowing() == true) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 超时方法
     * 
     * @param dialog
     *            对话框
     * @param timeoutMillis
     *            超时时间(毫秒)
     */
    @Override
    public void onTimeout(TimeoutProgressDialog dialog, int timeoutMillis) {
        // Reuses onCancel to cancel the request, then dismisses and reports network_timeout using
        // the context stored by sendOpenRequest.
        onCancel(progressDialog);
        dismissProgress();
        notifyTipError(getContext().getString(R.string.network_timeout));
    }
    
    /**
     * 获取运营商名称
     * 
     * @param context
     *            上下文
     * @return 业务名称
     */
    private String getBusinessName(Context context) {
    	// Gives the alternate business-name string only when the account's mOptType is 2; a
    	// missing config or account gives business_name.
    	ConfigInfo config = AppConfigManager.getInstance().getConfigInfo();
        if (null != config) {
        	AccountInfo accountInfo = config.getAccountInfo();
            if (null != accountInfo && accountInfo.mOptType == 2) {
            	return context.getString(R.string.unicom_business_name);
            }
		}
        return context.getString(R.string.business_name);
    }

    /**
     * Same mOptType 2 test as getBusinessName, picking the xuanling string over ring; the type 3
     * prompt uses it as its first argument.
     */
    public String getRingLabel(Context context){
        ConfigInfo config = AppConfigManager.getInstance().getConfigInfo();
        if(null != config)
        {
            AccountInfo accountInfo = config.getAccountInfo();
            if(null != accountInfo && accountInfo.mOptType == 2)
            {
                return context.getString(R.string.xuanling);
            }
        }
        return context.getString(R.string.ring);
    }
}
