/*
 * Untitled dialog that shows a title, a message, and a download progress bar with two percentage
 * labels. The layout is inflated once in the constructor, and the view references are kept for
 * setProgress. Back-key presses are reported to the registered ProgressCancelListener before
 * normal key handling continues, while the search key is swallowed.
 */
package com.iflytek.upgrade;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.voiceshow22.R;

/**
 * 软件升级下载过程，进度显示的对话框
 */
public class ProgressDialog extends Dialog {	
	private Context context;
	private ProgressBar progressBar;
	private TextView progressText;
	private TextView percentText;

	/**
	 * Receives back-key presses; DownloadReceiver registers itself here.
	 */
	private ProgressCancelListener listener;
	
	/**
	 * 构造函数
	 * @param context -- Context
	 * @param title -- 对话框的提示文字
	 * @param content -- 显示的内容文字
	 */
	public ProgressDialog(Context context, String title, String content){
		super(context);
		// The window feature must be requested before initViews calls setContentView; the
		// transparent background removes the default window background behind the layout.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		this.context = context;
		initViews(title, content);
	}
	
	private void initViews(String title, String content){
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated without a parent, then set as the whole dialog content; the bar and both labels
		// are kept for later progress updates.
		View view = inflater.inflate(R.layout.myprogress_dlg, null);
		
		TextView titleText = (TextView)view.findViewById(R.id.title);
		titleText.setText(title);
		TextView contentText = (TextView)view.findViewById(R.id.content);
		contentText.setText(content);
		
		progressBar = (ProgressBar)view.findViewById(R.id.progress);
		percentText = (TextView)view.findViewById(R.id.percent1);
		progressText = (TextView)view.findViewById(R.id.percent2);
		this.setContentView(view); //显示对话框
	}
	
	/**
	 * 设置回退键的监听器
	 * @param listener -- ProgressCancelListener
	 */
	public void setListener(ProgressCancelListener listener) {
		this.listener = listener;
	}

	/**
	 * 键盘按键的事件响应
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The search key is consumed so it never reaches the default handling.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) 
			return true;
		// Back is reported to the listener and then still passed to Dialog's own handling, which
		// cancels only if the dialog is cancelable.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (listener != null)
				listener.onBackKey();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 设置进度条的进度
	 * @param progress -- 用百分数表示的进度百分比
	 */
	public void setProgress(int progress) {
		progressBar.setProgress(progress);
		// For progress 42, the labels read "42%" and "42/100"; the value is not clamped, so
		// callers pass 0 to 100.
		String percent = progress + "%";
		String total = progress + "/100";
		percentText.setText(percent);
		progressText.setText(total);
	}
	
	public interface ProgressCancelListener{
		public void onBackKey();
	}

}
