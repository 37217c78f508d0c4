package com.iflytek.utility;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 打开URL的工具类
 */
public class UrlOpener {

	public static final void openUrl(Context ctx, String url) {
		openUrlWithClass(ctx, url, null, null);
	}

	private static final void openUrlWithClass(Context ctx, String url,
			String pkg, String cls) {
		// Check if protocol in URL
		int i = url.indexOf("http://");
		String urlWithProtocol = url;
		if (i < 0 && url.indexOf("https://") < 0) {
			urlWithProtocol = "http://" + url;
		}
		else {
			urlWithProtocol = url;
		}
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);

		// Needed when ctx is not an Activity, since starting an activity from another context
		// requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		intent.setData(Uri.parse(urlWithProtocol));

		if (pkg != null && cls != null) {
			intent.setClassName(pkg, cls);
		}

		ctx.startActivity(intent);
	}

}
