/*
 * Produces Spanned text holding one inline drawable resource sized in dp. It passes Html.fromHtml
 * an img tag whose src is the resource id, plus an ImageGetter that turns that id back into a
 * Drawable. The shared instance stores the last Context passed in, and the getter reads it while
 * fromHtml runs.
 */
package com.iflytek.ui.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;

import com.iflytek.ui.MyApplication;
import com.iflytek.utility.DimenUtils;
import com.iflytek.voiceshow22.R;

public class HtmlImageHelper {

	private static HtmlImageHelper instance;
	Context context;
	
	public static HtmlImageHelper getInstance() {
		if (instance == null)
			instance = new HtmlImageHelper();
		return instance;
	}

	public Spanned getImageSpanned(Context context, int imgId) {
		// Stored for SizedImageGetter, which runs during the fromHtml call below and resolves
		// resources against this context.
		this.context = context;
		// The default size is 26 by 16 dp.
		return Html.fromHtml("<img src='" + imgId + "' align = 'center'/>",
				new SizedImageGetter(26,16), null);
	}
	
	public Spanned getImageSpanned(Context context, int imgId, int width, int height){
		this.context = context;
		return Html.fromHtml("<img src='" + imgId + "' align = 'center'/>", new SizedImageGetter(width,height), null);
	}

	Html.ImageGetter imageGetter = new ResourceImageGetter(this);

	public Spanned getKuyinSpanned(Context context) {
		// Ignores the context argument and uses the application context; the badge is drawn at 42
		// by 20 dp.
		return getImageSpanned(MyApplication.getInstance().getApplicationContext(), R.drawable.ringtype_kuyin,42,20);
	}
	public Spanned getSmallKuyinSpanned(Context context) {
		return getImageSpanned(MyApplication.getInstance().getApplicationContext(), R.drawable.ringtype_kuyin,32,17);
	}
	public Spanned getColorRingSpanned(Context context) {
		return getImageSpanned(context, R.drawable.ring_colorring, 30,20);
	}
	public Spanned getNewRingSpanned(Context context) {
		return getImageSpanned(context, R.drawable.ringtype_new);
	}
	public Spanned getHotRingSpanned(Context context) {
		return getImageSpanned(context, R.drawable.ringtype_hot);
	}
	
	private class SizedImageGetter implements Html.ImageGetter {
		private int width;
		private int height;
		
		public SizedImageGetter(int width, int height) {
			this.width = width;
			this.height = height;
		}
		
		@Override
		public Drawable getDrawable(String resId) {
			Drawable d = null;
			int id = 0;
			try {
				// A non-numeric src leaves id at 0, so no drawable is returned.
				id = Integer.parseInt(resId);
			} catch (Exception e) {
			}
			if (id > 0) {
				d = context.getResources().getDrawable(id);
				// Width and height are in dp and are converted to pixels for the bounds, which set
				// the size at which the image span is drawn.
				int mHeight = DimenUtils.dpToPx(height, context);
				d.setBounds(0, 0,DimenUtils.dpToPx(width, context), mHeight);
			}
			return d;
		}
		
	}

}
