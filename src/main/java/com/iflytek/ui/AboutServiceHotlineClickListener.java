/*
 * Forwards any click it receives to callServiceHotline on the AboutContentActivity passed to its
 * constructor.
 */
package com.iflytek.ui;

import android.view.View;

/**
 * 关于页面中的点击事件
 */
class AboutServiceHotlineClickListener implements View.OnClickListener
{
	final AboutContentActivity activity;

	/**
	 * 构造方法
	 * @param activity 所在的activity
	 */
	AboutServiceHotlineClickListener(AboutContentActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View paramView)
	{
		activity.callServiceHotline();
	}
}
