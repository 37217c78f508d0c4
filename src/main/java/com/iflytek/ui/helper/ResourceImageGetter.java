/*
 * Lets Html render img tags whose source is a numeric drawable resource id, loading the drawable
 * through the host's context.
 */
package com.iflytek.ui.helper;

import android.graphics.drawable.Drawable;
import android.text.Html;

/**
 * 类名称：ResourceImageGetter
 * 类描述：集成系统的ImageGetter,用于从资源图片文件加载图片
 */
class ResourceImageGetter implements Html.ImageGetter {
	final HtmlImageHelper host;

	ResourceImageGetter(HtmlImageHelper host) {
		this.host = host;
	}

	@Override
	public Drawable getDrawable(String source) {
		int id = 0;

		try {
			// A non-numeric source leaves id at 0, so null is returned and no image is loaded.
			id = Integer.parseInt(source);
		} catch (Exception e) {

		}

		Drawable d = null;
		if (id > 0) {
			d = host.context.getResources().getDrawable(id);
			int h = d.getIntrinsicHeight();
			// Setting bounds to the intrinsic size lays the image out at its natural dimensions.
			d.setBounds(0, 0, d.getIntrinsicWidth(), h);

		}

		return d;
	}
}
