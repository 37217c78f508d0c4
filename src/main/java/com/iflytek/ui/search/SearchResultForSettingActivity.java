package com.iflytek.ui.search;

import android.content.Intent;

import com.iflytek.ui.BaseFragmentActivity;
import com.iflytek.ui.fragment.BaseFragment;

/**
 * Search results for picking a ring to set; its arguments come in "search_result_for_setting_bundle".
 */
public class SearchResultForSettingActivity extends BaseFragmentActivity
{
	@Override
	protected BaseFragment getFragment(Intent intent)
	{
		SearchResultFragment fragment = new SearchResultFragment();
		fragment.setArguments(intent.getBundleExtra("search_result_for_setting_bundle"));
		return fragment;
	}
}
