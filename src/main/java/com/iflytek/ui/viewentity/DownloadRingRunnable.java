package com.iflytek.ui.viewentity;

import com.iflytek.http.WebMusicItem;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.NetworkMonitor;
import com.iflytek.utility.StorageUtils;
import com.iflytek.utility.UrlUtils;
import com.iflytek.voiceshow22.R;

/**
 * Runs on a worker or handler thread to download the ring at url through the entity's download
 * helper, checking the network and free space first.
 */
class DownloadRingRunnable implements Runnable {
	final BaseBLIViewEntity entity;
	final String url;

	DownloadRingRunnable(BaseBLIViewEntity entity,String url)
	  {
		this.entity = entity;
		this.url = url;
	  }

	  public void run() {
		  // A network type of -1 is treated as no connection; only a toast is shown and nothing is
		  // downloaded.
		  if (-1 == NetworkMonitor.getInstance(entity.mContext).getActiveNetworkType()) {  
		  entity.toast( R.string.network_exception_retry_later, "BaseBLIViewEntity::8");  
		  } else {
			  if ((url != null) && !"".equals(url.trim())) {
				  // When space is short the run stops without the failure toast used for a blank
				  // url.
				  if (!StorageUtils.checkAvailableSpace(entity.mContext))
			    {
			      return;
			    }
	    	boolean set_local = false;
	    	// 设置类型 "0" 表示本地设置
	    	if ("0".equals(entity.mSetType)) {
	    		set_local = true;
			}


	        // The helper is created once and reused. On reuse, set-local, work window and set type
	        // are refreshed so values from an earlier run do not carry over.
	        if (entity.mDownloadHelper == null) {  
	        	entity.createDownloadHelper(set_local);
		    }else {
		    	entity.mDownloadHelper.setSucceeded(set_local);
		    	entity.mDownloadHelper.setListener(entity.mSetMyWorkWindow);
		    	entity.mDownloadHelper.setSetType(entity.mSetType);
		    }

	        final String fileName = entity.mLocalRingName + "_" + MyApplication.appLabel
					+ '_' + UrlUtils.getFileName(url);
	        WebMusicItem wmi = new  WebMusicItem();
	        wmi.setFileDownloadUrl(url);
	        wmi.setFileName(fileName);
	        entity.mDownloadHelper.startDownload(wmi);
			}
	      else
	      {
	    	  entity.toast("设置失败，请稍后再试");
	      }
		  }
	    }
}
