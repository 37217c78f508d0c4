/*
 * Dialog styled with MyDialog_Theme, with no title bar and a transparent decor view, so only its
 * content's own background is visible.
 */
package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Window;

import com.iflytek.voiceshow22.R;

public class TransparentDialog extends Dialog {

	public TransparentDialog(Context context) {
		super(context, R.style.MyDialog_Theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
     	getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
	}

}
