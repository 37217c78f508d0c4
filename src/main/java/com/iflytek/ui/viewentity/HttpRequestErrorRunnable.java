package com.iflytek.ui.viewentity;

import com.iflytek.voiceshow22.R;

class HttpRequestErrorRunnable implements Runnable {
	  final BaseBLIViewEntity.HttpReqListener listener;
	  final int requestTypeId;

	  HttpRequestErrorRunnable(BaseBLIViewEntity.HttpReqListener listener, int requestTypeId)
	    {
		  this.listener = listener;
		  this.requestTypeId = requestTypeId;
	    }

	    public void run() {
	      // Closes the wait dialog for the listed types. The network toast below is shown for
	      // every type.
	      switch (requestTypeId)
	      {
	      
	      case 120:
	    case 133:
	    case 134:
	    case 135:
	    case 136:
	    case 145:
	    	listener.entity.dismissWaitDialog();
	      }

	      listener.entity.toast( R.string.network_exception_retry_later, "BaseBLIViewEntity::1");
	    }
}
