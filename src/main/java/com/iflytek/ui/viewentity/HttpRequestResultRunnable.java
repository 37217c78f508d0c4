package com.iflytek.ui.viewentity;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.http.protocol.setcolorringbyidv3.ShareResult;

/**
 * Handles a finished request on the UI side, choosing the entity callback by request type id.
 */
class HttpRequestResultRunnable implements Runnable {
		final BaseBLIViewEntity.HttpReqListener listener;
		final BaseResult result;
		final int requestTypeId;

		HttpRequestResultRunnable(BaseBLIViewEntity.HttpReqListener listener, BaseResult result, int requestTypeId)
	  {
		this.listener = listener;
		this.result = result;
		this.requestTypeId = requestTypeId;
	  }

	  public void run() {
	      // Each cast below assumes the result class matches its request id; a mismatch throws
	      // ClassCastException. Type 120 leaves the wait dialog alone, while the others close it
	      // before their callback runs.
	      if (result.requestSuccess()) {
	        switch (requestTypeId)
	        {
	        
	        case 120: // 铃声资源列表
	  	      listener.entity.onRingResListResult((QueryRingResListResult)result);
	  	      return;
	  	      
	        case 133: // 喜欢/取消喜欢
	        	listener.entity.dismissWaitDialog();
	  	      listener.entity.onLikeOrUnLikeOK((ShareResult)result);
	  	      return;
	  	      
	        case 134: // 添加评论
	        	listener.entity.dismissWaitDialog();
	  	      listener.entity.onAddCommentOK();
	  	      return;
	  	      
	        case 135: // 分享
	        	listener.entity.dismissWaitDialog();
	  	      listener.entity.onShareOK((ShareResult)result);
	  	      return;
	          
	        case 136: // 获取动态分享地址
	        	listener.entity.dismissWaitDialog();
	  	      listener.entity.onDynShareUrlGet((ShareResult)result);
	  	      return;
	          
	        case 145: // 关注/取消关注
	        	listener.entity.dismissWaitDialog();
	  	      listener.entity.onEnjoyOrUnEnjoyPerson(result);
	  	      return;
	       
	        }
	      } else{
	        // On failure the dialog is closed for the same types, but no callback or toast
	        // follows. Unlisted ids are ignored in both branches.
	        switch (requestTypeId)
	        {
	     
	        case 133:
	        case 134:
	        case 135:
	        case 136:
	        case 145:
	        	listener.entity.dismissWaitDialog();
	        }
	      }
	    }
}
