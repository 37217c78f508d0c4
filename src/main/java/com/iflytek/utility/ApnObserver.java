package com.iflytek.utility;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

/**
 * Watches the preferred APN and re-applies the proxy when it changes.
 */
public class ApnObserver extends ContentObserver {

	private final Context context;

	public ApnObserver(Context context, Handler handler) {
		super(handler);
		this.context = context;
	}

	@Override
	public void onChange(boolean selfChange) {
		ProxyManager.getInstance(context).checkNetworkChange();
	}
}
