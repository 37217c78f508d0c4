/*
 * Adds a title bar with a back button, a right button and a title from getMenuTitle on top of the
 * single-fragment host, using the fragment_title_activity layout. The back button finishes the
 * activity unless onClickBack is overridden, and the right button does nothing unless
 * onClickRightBtn is overridden.
 */
package com.iflytek.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.voiceshow22.R;

/**
 * 标题栏页面
 */
public abstract class BaseTitleFragmentActivity extends BaseFragmentActivity implements
		View.OnClickListener 
{
	protected View mTitleLayout;
	private TextView mTitleTv;
	private View mBackView;
	private ImageView mRightBtn;
	
	protected View mFragmetnContainer; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// super.onCreate calls setContentView(getLayoutID()), so the title views below can only be
		// found after it.
		super.onCreate(savedInstanceState);
		mTitleLayout = findViewById(R.id.title_layout);
		mTitleLayout.setBackgroundColor(MyApplication.tabsColor);
		mBackView = findViewById(R.id.go_back);
		mBackView.setOnClickListener(this);
		mRightBtn = (ImageView) findViewById(R.id.right_btn);
		mRightBtn.setOnClickListener(this);
		mTitleTv = (TextView) findViewById(R.id.title);
		mTitleTv.setText(getMenuTitle());
		
		mFragmetnContainer = findViewById(R.id.fragment_container);
	}
	

	@Override
	protected int getLayoutID()
	{
		return R.layout.fragment_title_activity;
	}
	
	protected void hideTitleLayout()
	{
		if (mTitleLayout != null) {
			mTitleLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v)
	{
		if (v == mBackView) {
			onClickBack();
		} else if (v == mRightBtn) {
			onClickRightBtn();
		}
	}

	public void onClickBack()
	{
		finish();
	}

	/**
	 * Sets the image and makes the right button visible in a single call.
	 */
	public void setRightBtnImg(int resid)
	{
		mRightBtn.setImageResource(resid);
		mRightBtn.setVisibility(View.VISIBLE);
	}

	public void onClickRightBtn()
	{

	}

	public abstract String getMenuTitle();

}
