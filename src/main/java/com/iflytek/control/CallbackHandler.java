/*
 * Handler that, whatever message it gets, asks the held LoadMoreScrollListener to run
 * checkLoadMore.
 */
package com.iflytek.control;

import android.os.Handler;
import android.os.Message;

class CallbackHandler extends Handler {
	final LoadMoreScrollListener callback;
	CallbackHandler(LoadMoreScrollListener listener){
		callback = listener;
	}
	@Override
	public void handleMessage(Message msg){
		callback.checkLoadMore();
	}
}
