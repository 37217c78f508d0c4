package com.iflytek.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.player.PlayerService;
import com.iflytek.config.MainTabHelper;
import com.iflytek.control.dialog.CustomAskDialog;
import com.iflytek.ui.create.LocalMusicEditFragment;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.fragment.GoodAppFragment;
import com.iflytek.utility.StatisticsUtils;
import com.iflytek.voiceshow22.R;

import java.util.HashMap;

/**
 * Home screen: one tab per entry of res/xml/tab_config (MyApplication.tabConfigs), each showing the
 * fragment MainTabHelper makes for its id. Leaving the edit tab with unsaved work asks first.
 */
public class HomeTabFragmentActivity extends AnimationActivity implements View.OnClickListener
{
	/** Set when a forced update was refused; the home screen then closes. */
	public static boolean isFirstLaunch = false;

	/** Background requests of KuRingManagerService run once home is reached. */
	private static final String[] START_METHODS = { "splash", "voice_model", "record_examples",
		"query_recommend_ringres", "query_bli_status", "query_user_download_status" };

	int previousTab = -1;
	int currentTab = -1;

	private FragmentManager mFragmentManager;
	private Fragment[] mFragments;
	private ImageView[] mTabIcons;
	private TextView[] mTabLabels;
	private View[] mTabDots;
	private boolean mHasPendingTab = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_tab_activity);
		mFragmentManager = getSupportFragmentManager();

		int count = MyApplication.tabConfigs.size();
		mFragments = new Fragment[count];
		mTabIcons = new ImageView[count];
		mTabLabels = new TextView[count];
		mTabDots = new View[count];
		LinearLayout tabBar = (LinearLayout) findViewById(R.id.home_tab_bar);
		for (int i = 0; i < count; i++)
		{
			tabBar.addView(createTabView(i), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}

		int startTab = 0;
		String pageId = getIntent().getStringExtra("key_push_pageid");
		if (pageId != null)
		{
			try
			{
				int index = Integer.parseInt(pageId);
				if (index >= 0 && index < count)
				{
					startTab = index;
				}
			}
			catch (NumberFormatException e)
			{
				e.printStackTrace();
			}
		}
		if (count > 0)
		{
			currentTab = startTab;
			switchFragment(-1, currentTab, true);
			updateTabStyle(currentTab);
		}

		for (String method : START_METHODS)
		{
			Intent intent = new Intent(this, KuRingManagerService.class);
			intent.putExtra("method", method);
			startService(intent);
		}
	}

	private View createTabView(int index)
	{
		MainTabHelper tab = MyApplication.tabConfigs.get(index);
		FrameLayout frame = new FrameLayout(this);
		frame.setTag(Integer.valueOf(index));
		frame.setOnClickListener(this);

		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setGravity(Gravity.CENTER);
		ImageView icon = new ImageView(this);
		content.addView(icon, new LinearLayout.LayoutParams(dp(26), dp(26)));
		TextView label = new TextView(this);
		label.setText(tab.tabLabel);
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		label.setGravity(Gravity.CENTER);
		content.addView(label);
		frame.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT));

		View dot = new View(this);
		dot.setBackgroundColor(Color.RED);
		dot.setVisibility(View.GONE);
		FrameLayout.LayoutParams dotParams = new FrameLayout.LayoutParams(dp(8), dp(8), Gravity.TOP | Gravity.RIGHT);
		dotParams.setMargins(0, dp(4), dp(16), 0);
		frame.addView(dot, dotParams);

		mTabIcons[index] = icon;
		mTabLabels[index] = label;
		mTabDots[index] = dot;
		return frame;
	}

	private int dp(int value)
	{
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (isFirstLaunch)
		{
			isFirstLaunch = false;
			finish();
		}
		sendLocalPushAction("cancel_local_push_alarm");
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		sendLocalPushAction("start_local_push_alarm");
	}

	private void sendLocalPushAction(String action)
	{
		Intent intent = new Intent(this, PlayerService.class);
		intent.setAction(action);
		startService(intent);
	}

	@Override
	public void onClick(View v)
	{
		selectTab(((Integer) v.getTag()).intValue());
	}

	/**
	 * Leaving the edit tab with unsaved work asks before switching; the listener then switches.
	 */
	private void selectTab(int position)
	{
		if (position == currentTab)
		{
			return;
		}
		Fragment current = currentTab >= 0 ? mFragments[currentTab] : null;
		if (current instanceof LocalMusicEditFragment
			&& MainTabHelper.isJianjiTab(MyApplication.tabConfigs.get(currentTab).tabId)
			&& ((LocalMusicEditFragment) current).needSaveData())
		{
			CustomAskDialog dialog = new CustomAskDialog(this, getString(R.string.create_work_exit_tip), null, "确定", null,
				false);
			dialog.setListener(new HomeTabSwitchOkListener(this, (LocalMusicEditFragment) current, position));
			dialog.show();
			return;
		}
		previousTab = currentTab;
		currentTab = position;
		switchFragment(previousTab, currentTab, true);
		updateTabStyle(position);
		reportTabClick(position, "1");
	}

	/**
	 * Hides the fragment of tab from and shows (creating it the first time) that of tab to. With
	 * notifyPage, the two fragments are told their page ended and started.
	 */
	void switchFragment(int from, int to, boolean notifyPage)
	{
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		Fragment old = from >= 0 && from != to ? mFragments[from] : null;
		if (old != null)
		{
			ft.hide(old);
		}
		Fragment target = mFragments[to];
		if (target == null)
		{
			String tabId = MyApplication.tabConfigs.get(to).tabId;
			target = MainTabHelper.createTabFragment(tabId);
			mFragments[to] = target;
			ft.add(R.id.home_fragment_container, target, tabId);
		}
		else
		{
			ft.show(target);
		}
		ft.commitAllowingStateLoss();
		mFragmentManager.executePendingTransactions();

		if (notifyPage)
		{
			if (old instanceof BaseFragment)
			{
				((BaseFragment) old).onPageEnd();
			}
			if (target instanceof BaseFragment)
			{
				((BaseFragment) target).onPageStart();
			}
		}
	}

	/** Selected tab: its selected icon and the tabs colour; the others: plain icon, grey text. */
	void updateTabStyle(int pos)
	{
		for (int i = 0; i < mTabIcons.length; i++)
		{
			boolean selected = i == pos;
			int resId = MainTabHelper.getTabIconResId(selected, MyApplication.tabConfigs.get(i).tabId);
			if (resId != -1)
			{
				mTabIcons[i].setImageResource(resId);
			}
			mTabLabels[i].setTextColor(selected ? MyApplication.tabsColor : Color.GRAY);
		}
	}

	void reportTabClick(int pos, String action)
	{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("tab", MyApplication.tabConfigs.get(pos).tabId);
		params.put("action", action);
		StatisticsUtils.onEventWithParams(this, "home_tab_click", params);
	}

	/** Records whether the discover tab has something new to show. */
	public void setHasPendingTab(boolean hasPending)
	{
		mHasPendingTab = hasPending;
	}

	/** Shows or hides the red dot of the tab that hosts the discover fragment. */
	public void notifyVisibility(boolean visible)
	{
		for (int i = 0; i < mFragments.length; i++)
		{
			if (mFragments[i] instanceof GoodAppFragment)
			{
				mTabDots[i].setVisibility(visible && mHasPendingTab ? View.VISIBLE : View.GONE);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		Fragment current = currentTab >= 0 ? mFragments[currentTab] : null;
		if (current instanceof BaseFragment && ((BaseFragment) current).onKeyDown(keyCode, event))
		{
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		String pageId = intent.getStringExtra("key_push_pageid");
		if (pageId == null)
		{
			return;
		}
		try
		{
			int index = Integer.parseInt(pageId);
			Fragment current = currentTab >= 0 ? mFragments[currentTab] : null;
			if (index < 0 || index >= mFragments.length || index == currentTab)
			{
				return;
			}
			if (current instanceof LocalMusicEditFragment && ((LocalMusicEditFragment) current).needSaveData())
			{
				CustomAskDialog dialog = new CustomAskDialog(this, getString(R.string.create_work_exit_tip), null, "确定",
					null, false);
				dialog.setListener(new HomeTabSwitchConfirmListener(this, (LocalMusicEditFragment) current, index));
				dialog.show();
				return;
			}
			selectTab(index);
		}
		catch (NumberFormatException e)
		{
			e.printStackTrace();
		}
	}
}
