package com.iflytek.ui.create;

import android.content.Intent;

import com.iflytek.ui.BaseFragmentActivity;
import com.iflytek.ui.fragment.BaseFragment;

/**
 * Picks a song from the phone's music for the edit tab; the chosen song goes back as the result.
 */
public class LocalMusicActivity extends BaseFragmentActivity
{
	@Override
	protected BaseFragment getFragment(Intent intent)
	{
		return new LocalMusicFragment();
	}
}
