package com.iflytek.ui;

import android.content.Intent;

import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.fragment.FeedBackFragment;

/**
 * Hosts the feedback form; the fragment draws its own title bar.
 */
public class FeedbackActivity extends BaseFragmentActivity
{
	@Override
	protected BaseFragment getFragment(Intent intent)
	{
		return new FeedBackFragment();
	}
}
