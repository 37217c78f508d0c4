/*
 * Hosts a single BaseFragment inside the layout given by getLayoutID; the fragment comes from the
 * subclass through getFragment(intent). When no fragment is supplied the activity finishes, and
 * when the fragment manager already holds one tagged "fragment" after recreation, that instance is
 * reused instead of adding a second one.
 */
package com.iflytek.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.utility.DeviceUtils;
import com.iflytek.voiceshow22.R;

public class BaseFragmentActivity extends AnimationActivity
{
	protected BaseFragment mFragment;
	protected FragmentManager mFragmentManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		DeviceUtils.adjustSmartBar(this);
		
		super.onCreate(savedInstanceState);
		
		setContentView(getLayoutID());
		
		// A fresh fragment is built from the intent every time, so that a null result can end the
		// activity, even when a restored instance then replaces it.
		mFragment = getFragment(getIntent());
		if (mFragment == null)
		{
			finish();
		}
		else
		{
			mFragmentManager = getSupportFragmentManager();
			BaseFragment restored = (BaseFragment) mFragmentManager.findFragmentByTag("fragment");
			if (restored != null)
			{
				mFragment = restored;
			}
			else
			{
				FragmentTransaction ft = mFragmentManager.beginTransaction();
				ft.add(R.id.fragment_container, mFragment, "fragment");
				// commitAllowingStateLoss does not throw if the state is already saved, but the
				// add can then be lost on restore.
				ft.commitAllowingStateLoss();
			}
		}
	}
	
	protected int getLayoutID()
	{
		return R.layout.fragment_activity;
	}
	
	/**
	 * The default returns null, which makes onCreate finish the activity, so subclasses must
	 * override this.
	 */
	protected BaseFragment getFragment(Intent intent)
	{
		// please override this
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);		
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
}
