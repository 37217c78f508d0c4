/*
 * Submits a colour-ring task to the server, either for an existing resource or for a new one built
 * from a title, script, theme and background, and reports the outcome through SubmitListener. Each
 * submit method reads the caller and user id from AppConfigManager, builds the protocol object,
 * starts the request through RequestFactory with this helper as its RequestListener, and shows a
 * cancelable TimeoutProgressDialog. The network callbacks hand off to SubmitSuccessTask or
 * SubmitErrorTask on the UI thread. Those tasks share mContext, mListener and the dialog through
 * package access. Cancelling the dialog, or letting it time out, cancels the pending request.
 */
package com.iflytek.ui.bussness;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.iflytek.control.TimeoutProgressDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.RequestListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.makeandsubmitcolorringtask.MakeAndSubmitColorRingTaskRequest;
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorRingTaskProtocol;
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResult;
import com.iflytek.http.protocol.uploadscript.UploadScriptInfo;
import com.iflytek.ui.AppConfigManager;
import com.iflytek.ui.MyApplication;
import com.iflytek.voiceshow22.R;

public class SubmitColorringHelper implements DialogInterface.OnCancelListener, TimeoutProgressDialog.OnTimeoutListener, RequestListener {
    public interface SubmitListener {
        public void onSubmitSuccess(SubmitColorringTaskResult result);
        
        public void onSubmitError(String msg);
    }
    
    /**
     * Set by each submit call and cast to Activity in the network callbacks, so the context passed
     * in must be an Activity.
     */
    Context mContext;
    private TimeoutProgressDialog mDialog;
    SubmitListener mListener;
    /**
     * Holds only the latest request: a second submit before the first finishes overwrites it, and
     * a cancel then reaches only the newer one.
     */
    private HttpRequest mRequest = null;
    
    public void submitColorringTask(Context context, int ringTone, String resID, String resName, String resType, String vcn, boolean bDefault, String censorStatus)
    {
        mContext = context;
        ConfigInfo info = AppConfigManager.getInstance().getConfigInfo();
        if(info != null){
            
            String caller = info.getCaller();
            String userID = info.getUserId();
            // When the config is missing, the user id is null or the caller is blank, nothing is
            // sent, no dialog appears and the listener is never called.
            if (userID != null && caller != null && !"".equals(caller.trim())){
                SubmitColorRingTaskProtocol protocol = new SubmitColorRingTaskProtocol(ringTone, caller,
                        userID, resID, resName, resType, vcn, bDefault, MyApplication.getInstance().getCurrentUserId());
                protocol.setFeeType(censorStatus);
                // The request is stored before the dialog is shown, so a cancel from the dialog
                // finds a request to abort.
                mRequest = RequestFactory.create(protocol, this, protocol.getParams(), context);
                showDialog(mContext, true, 0);
            }
        }

    }
    public void makeAndSubmitColorringTask(Context context, int ringTone, String title,
            String vcn, boolean bDefault, String ret, UploadScriptInfo script,
            String themeId,int duration, String censorStatus,String bgmId) {
        mContext = context;
        ConfigInfo info = AppConfigManager.getInstance().getConfigInfo();
        if (info != null) {
            
            String caller = info.getCaller();
            String userID = info.getUserId();
            if (userID != null && caller != null && !"".equals(caller.trim())){
                MakeAndSubmitColorRingTaskRequest protocol = new MakeAndSubmitColorRingTaskRequest(ringTone, caller, userID, title, vcn, bDefault, ret,bgmId);
                protocol.setScriptInfo(script);
                protocol.setThemeId(themeId);
                protocol.setDuration(duration);
                // All setters run before getParams, so script, theme, duration and fee type go
                // into the request params.
                protocol.setFeeType(censorStatus);
                mRequest = RequestFactory.create(protocol, this, protocol.getParams(), context);
                showDialog(mContext, true, 0);
            }
        } 
       
    }
    public void setListener(SubmitListener listener)
    {
        this.mListener = listener;
    }
    
    @Override
    public void onHttpRequestCompleted(BaseResult result, int id) {
        
        // A null result is handled like a network error with code -1, so the listener gets the
        // generic retry message.
        if(null == result){
            onHttpRequestError(-1, id, null);
        }else{
            ((Activity)mContext).runOnUiThread(new SubmitSuccessTask(this, result));
        }
    }
    
    /**
     * The error code and exception text are dropped; only a fixed message reaches the listener, on
     * the UI thread.
     */
    @Override
    public void onHttpRequestError(int errorCode, int id, String exception) {
        ((Activity)mContext).runOnUiThread(new SubmitErrorTask(this));
    }
    
    protected void showDialog(Context context, boolean cancelable, int tag)
    {
        mDialog = new TimeoutProgressDialog(context, tag);
        mDialog.setTimeoutListener(this);
        mDialog.setCancelable(cancelable);
        // Only a cancelable dialog forwards a back-press cancel to onCancel, which aborts the
        // request.
        if (cancelable)
            mDialog.setOnCancelListener(this);
        mDialog.show();
    }
    
    protected void dismissDialog()
    {
        if (mDialog != null && mDialog.isShowing())
        {
            mDialog.dismiss();
            // The reference is cleared only when the dialog was showing.
            mDialog = null;
        }
    }

    @Override
    public void onTimeout(TimeoutProgressDialog td, int tag) {
        // onCancel ignores its argument and only aborts the pending request.
        onCancel(mDialog);
        if (null != mListener) {
            mListener.onSubmitError(mContext.getString(R.string.network_timeout));
        }
    }
    @Override
    public void onCancel(DialogInterface dialog) {
        if(mRequest != null){
            mRequest.cancel();
            mRequest = null;
        }
    }
}
