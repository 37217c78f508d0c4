/*
 * Shows a short text in its own overlay window. The constructor adds an invisible, non-focusable,
 * non-touchable TextView to the WindowManager, and every update re-arms HideTextHandler to hide it
 * one second later. showText only changes the text, so callers make it visible through
 * setTextVisibility and call removeView to take it out of the window.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.iflytek.voiceshow22.R;

public class FloatingTextToast {
	
	private WindowManager windowManager;
	
	public FloatingTextToast(Context context){
		windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		LayoutInflater inflater = LayoutInflater.from(context);
		textView = (TextView)inflater.inflate(R.layout.list_position, null);
		textView.setVisibility(View.INVISIBLE);
		LayoutParams params = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 
				LayoutParams.TYPE_APPLICATION,
				LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCHABLE, 
				PixelFormat.TRANSLUCENT);
		windowManager.addView(textView, params);
	}
	
	TextView textView;
	
	private Handler hideHandler = new HideTextHandler(this);
	
	public void showText(String text){
		// Dropping the pending message first means only the last update counts: calls at 0 ms and
		// 600 ms hide the text at 1600 ms.
		hideHandler.removeMessages(0);
		hideHandler.sendEmptyMessageDelayed(0, 1000);
		if(textView!=null){
			textView.setText(text);
		}
	}
	
	
	public void setTextVisibility(int visibility){
		if(textView!=null){
			textView.setVisibility(visibility);
		}
		hideHandler.removeMessages(0);
		hideHandler.sendEmptyMessageDelayed(0, 1000);
	}
	
	public TextView getTextView(){
		return textView;
	}
	
	public void removeView(){
		if(windowManager!=null&&textView!=null){
			windowManager.removeView(textView);
		}
	}
}
