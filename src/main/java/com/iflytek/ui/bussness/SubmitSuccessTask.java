/*
 * A Runnable that closes the submit dialog and then checks the server result. On success it caches
 * the result through CacheForEverHelper and passes it to onSubmitSuccess; otherwise it passes the
 * server's return description to onSubmitError.
 */
package com.iflytek.ui.bussness;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResult;

/**
 * Handles a completed submit request on the UI thread
 *
 */
class SubmitSuccessTask implements Runnable {
    final SubmitColorringHelper mHelper;
    final BaseResult mResult;
    
    SubmitSuccessTask(SubmitColorringHelper helper, BaseResult result) {
        mHelper = helper;
        mResult = result;
    }
    
    @Override
    public void run() {
        mHelper.dismissDialog();
        if (mResult.requestSuccess()) {
            // The cast requires a successful result to be a SubmitColorringTaskResult. The cache
            // write comes before the listener check, so it runs even when no listener is set.
            SubmitColorringTaskResult result = (SubmitColorringTaskResult)mResult;
            // 保存提交结果
            CacheForEverHelper.saveTaskParams(result);
            
            if (mHelper.mListener != null) {
                mHelper.mListener.onSubmitSuccess(result);
            }
        } else {
            if (mHelper.mListener != null) {
                mHelper.mListener.onSubmitError(mResult.getReturnDesc());
            }
        }
    }
}
