/*
 * A Runnable that closes the submit dialog and, if a listener is set, passes it a fixed
 * network-retry message instead of any server error detail.
 */
package com.iflytek.ui.bussness;

import com.iflytek.voiceshow22.R;

/**
 * Reports a failed submit request on the UI thread
 *
 */
class SubmitErrorTask implements Runnable {
    final SubmitColorringHelper mHelper;
    
    SubmitErrorTask(SubmitColorringHelper helper) {
        mHelper = helper;
    }
    
    @Override
    public void run() {
        mHelper.dismissDialog();
        if (mHelper.mListener != null) {
            mHelper.mListener.onSubmitError(mHelper.mContext.getString(R.string.network_exception_retry_later));
        }
    }
}
