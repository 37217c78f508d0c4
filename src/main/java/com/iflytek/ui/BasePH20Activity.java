/*
 * Builds a page with a title bar and a middle area that is filled by a BaseViewEntity the subclass
 * returns from initViewEntity. Pause, resume, destroy, activity results and key presses are
 * forwarded to the entity, and both the title back button and the hardware back key set the
 * entity's result intent before leaving. replaceView swaps the middle view, and mEntityView keeps
 * track of whichever view is currently shown.
 */
package com.iflytek.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.ui.bussness.CategoryKeys;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.utility.DeviceUtils;
import com.iflytek.voiceshow22.R;

/**
 * 手机2.0基础页面
 * 包含title导航条和内容view
 * 内容view由子类实例化到
 */
public abstract class BasePH20Activity extends AnimationActivity implements View.OnClickListener
{
    protected TextView mDiyView;
    protected RelativeLayout mTitleRootLayout;
	protected ImageView mBackIV;
	protected ImageView mRightNavBtn;
	protected TextView mTitleTV;
	protected RelativeLayout mRootLayout;
	
	protected BaseViewEntity mEntity;

    private View mEntityView; // 记录ViewEntity中的View内容，为替换View提供支持
    
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		DeviceUtils.adjustSmartBar(this);
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.title_layout);
		
		mTitleRootLayout = (RelativeLayout)findViewById(R.id.mp_title_layout);
		mTitleRootLayout.setBackgroundColor(MyApplication.tabsColor);
		mTitleRootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new TitleBarLayoutListener(this));
		
		mRootLayout = (RelativeLayout)findViewById(R.id.root_layout);
		
		mBackIV = (ImageView)findViewById(R.id.mp_back);
		mTitleTV = (TextView)findViewById(R.id.mp_title);
		mRightNavBtn = (ImageView)findViewById(R.id.right_nav_btn);
		// The right button starts hidden; setDiyBtnVisibility(false) is what shows it.
		mRightNavBtn.setVisibility(View.GONE);
		mDiyView = (TextView)findViewById(R.id.diy);
		
		// 获取Entity，放到中间区域
		mEntity = initViewEntity();
		// With no entity the activity finishes before any click listener is attached; later
		// callbacks null-check mEntity for this case.
		if (mEntity == null)
		{
			finish();
		}
		else
		{
		    mEntityView = mEntity.getView();
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			// Placing the view BELOW the title bar keeps the content from overlapping it;
			// replaceView uses the same rule.
			lp.addRule(RelativeLayout.BELOW, R.id.mp_title_layout);
			mRootLayout.addView(mEntityView, lp);
			
			mBackIV.setOnClickListener(this);
			mRightNavBtn.setOnClickListener(this);
			
			mTitleTV.setText(mEntity.getTitle());
			
			mDiyView.setOnClickListener(this);
		}
	}
	
	protected abstract BaseViewEntity initViewEntity();
	
	/**
	 * 是否显示自定义View
	 * @param isShow
	 */
	protected void setDiyBtnVisibility(boolean isShow) {
	    if (isShow) {
	        mDiyView.setVisibility(View.VISIBLE);
	        mRightNavBtn.setVisibility(View.GONE);
	    } else {
	        mDiyView.setVisibility(View.GONE);
	        mRightNavBtn.setVisibility(View.VISIBLE);
	    }
	}

	/**
	 * 隐藏自定义或右按钮
	 */
	protected void hideRightBtns() {
	    mDiyView.setVisibility(View.GONE);
        mRightNavBtn.setVisibility(View.GONE);
	}
	
	/**
	 * 显示或隐藏diy按钮
	 * @param isShow
	 */
	public void showOrHideDiyBtn(boolean isShow) {
	    if (isShow) {
	        mDiyView.setVisibility(View.VISIBLE);
	    } else { 
	        mDiyView.setVisibility(View.GONE);
	    }
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		flowerCollectorPageEnd();

		if (mEntity != null)
		{
			mEntity.onPause();
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		flowerCollectorPageStart();
		
		// The scene string, which defaults to CategoryKeys.getDefault(), is passed to
		// setCurrentUserId on every resume.
		MyApplication.getInstance().setCurrentUserId(getScene());

		if (mEntity != null)
		{
			mEntity.onResume();
		}		
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (mEntity != null)
		{
			mEntity.onDestroy();
		}
		
		// Clearing the entity makes any callback arriving after destroy skip the forwarding.
		mEntity = null;
	}
	
	protected String getScene()
	{
		// please override this
		return CategoryKeys.getDefault();
	}
	
	/**
	 * 标题栏返回键点击回调，默认将返回值返回
	 */
	public void onBackBtnClick()
	{
		Intent intent = getResultIntent();
		if (intent != null)
		{
			setResult(RESULT_OK, intent);
		}
		
		finish();
	}
	
	/**
	 * The right button and the diy view both lead to onRightNav, so subclasses handle the two in
	 * one place.
	 */
	@Override
	public void onClick(View v)
	{
		if (v == mBackIV)
		{
			onBackBtnClick(); 
		}
		else if (v == mRightNavBtn)
		{
			onRightNav();
		}
		else if (v == mDiyView) {
		    onRightNav();
        }
	}
	
	/**
	 * 任务栏右导航按钮点击事件，默认不处理
	 */
	public void onRightNav()
	{
		// override this
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		if (mEntity != null)
		{
			mEntity.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * 区域entity的返回值
     * @return - 要返回的Intent，null不处理
     */
	protected Intent getResultIntent()
	{
		if (mEntity != null)
		{
			return mEntity.getResultIntent();
		}
		
		return null;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The result is set before the entity sees the key; an IllegalStateException is caught and
		// printed so that the key is still passed on. If the entity returns true, super never
		// receives the key.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			try
			{
				Intent intent = getResultIntent();
				if (intent != null)
				{
					setResult(RESULT_OK, intent);
				}			
			}
			catch (java.lang.IllegalStateException e)
			{	
				e.printStackTrace();
			}
		}
			
		if (mEntity != null)
		{
			if (mEntity.onKeyDown(keyCode, event))
			{
				return true;
			}
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	public void refreshTitle()
	{
		if (mEntity != null && mTitleTV != null)
		{
			CharSequence title = mEntity.getTitle();
			mTitleTV.setText(title);
		}
	}
	
	public void goToMyFriends()
	{
	}
	
	/**
	 * 需要替换View的时候可以使用该方法
     *
	 * @param view - 要替换到中部的View
	 */
	public void replaceView(View view)
	{
	    // mEntityView points at the view currently shown in the middle area, so that view is
	    // removed here.
	    if (mEntityView != null) {
	        ViewParent parentView = mEntityView.getParent();
	        if (parentView != null && parentView instanceof ViewGroup) {
	            ViewGroup parentVG = (ViewGroup) parentView;
	            parentVG.removeView(mEntityView);
	        }
	    }
			
		// A view that already has a parent cannot be added again without an IllegalStateException,
		// so it is detached from its old parent first.
		ViewParent oldViewParent = view.getParent();
		if (oldViewParent != null && oldViewParent instanceof ViewGroup)
		{
			ViewGroup parentVG = (ViewGroup) oldViewParent;
			parentVG.removeView(view);
		}
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.BELOW, R.id.mp_title_layout);
		mRootLayout.addView(view, lp);
		// Recording the new view lets the next call to replaceView remove it.
		mEntityView = view;
	}
}
