/*
 * Shows two web pages in a ViewPager under two tabs, the earn page first and the market page
 * second, each a WebViewEntity created in createView. Tapping a tab and swiping the pager both go
 * through setCurTab, so the tab text colour and underline follow the current page. onDestroy
 * forwards to both page entities.
 */
package com.iflytek.ui.viewentity;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iflytek.control.TimeoutProgressDialog;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.MyPagerAdapter;
import com.iflytek.voiceshow22.R;

import java.util.ArrayList;
import java.util.List;

public class GoldCoinEntity extends BaseViewEntity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	private String mCoinCount;

	public GoldCoinEntity(Context context, Application application, AnimationActivity activity, String coinCount) {
		super(context, application, activity);
		mCoinCount = coinCount;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The child entities exist only after createView has run, so each is null-checked before
		// being destroyed.
		if (mEntity1 != null) {
			mEntity1.onDestroy();
		}

		if (mEntity2 != null) {
			mEntity2.onDestroy();
		}
	}

	@Override
	public CharSequence getTitle() {
		return "我的金币";
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onTimeout(TimeoutProgressDialog progressDialog, int requestCode) {
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	private ViewPager mPager;
	private MyPagerAdapter mPagerAdapter;
	private View mTab0;
	private View mTab1;
	private TextView mTabTv0;
	private TextView mTabTv1;
	private View mTabLine0;
	private View mTabLine1;

	// 子列表
	private WebViewEntity mEntity1;
	private WebViewEntity mEntity2;

	@Override
	protected View createView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.goldcoin_layout, null);
		mTab0 = view.findViewById(R.id.seek_ring_tab1);
		mTab1 = view.findViewById(R.id.seek_ring_tab2);
		mTabTv0 = (TextView) view.findViewById(R.id.seek_ring_tabt_tv1);
		mTabTv1 = (TextView) view.findViewById(R.id.seek_ring_tabt_tv2);
		mTabLine0 = view.findViewById(R.id.seek_ring_tabt_line1);
		mTabLine1 = view.findViewById(R.id.seek_ring_tabt_line2);
		mTab0.setOnClickListener(this);
		mTab1.setOnClickListener(this);

		mPager = (ViewPager) view.findViewById(R.id.seekring_pager);
		mPager.setOnPageChangeListener(this);

		String goldMarkUrl = mContext.getResources().getString(R.string.goldcoin_market_url);
		String goldEarnUrl = mContext.getResources().getString(R.string.goldcoin_earn_url);

		// Both pages take their URL from string resources; page 0 loads the earn URL and page 1
		// the market URL, matching tab 0 and tab 1.
		mEntity1 = new WebViewEntity(mContext, mApplication, mActivity, goldEarnUrl, "");
		mEntity2 = new WebViewEntity(mContext, mApplication, mActivity, goldMarkUrl, "");

		List<View> list = new ArrayList<View>();
		// getView is called on each child so its view can be handed to the pager adapter in page
		// order.
		list.add(mEntity1.getView());
		list.add(mEntity2.getView());
		mPagerAdapter = new MyPagerAdapter(list);
		mPager.setAdapter(mPagerAdapter);

		// Highlights the first tab to match the pager's starting page.
		setCurTab(0);

		return view;
	}

	/**
	 * Colours the selected tab's text with seekringtab_sel and its line with seek_ring_tab_line,
	 * and resets the other tab to seekringtab_nor and transparent; an index other than 0 or 1
	 * leaves both tabs unchanged.
	 */
	private void setCurTab(int idx) {
		int colorNor = mContext.getResources().getColor(R.color.seekringtab_nor);
		int colorSel = mContext.getResources().getColor(R.color.seekringtab_sel);
		int colorLine = mContext.getResources().getColor(R.color.seek_ring_tab_line);
		int colorTrans = mContext.getResources().getColor(R.color.transparent);
		switch (idx) {
		case 0:
			mTabTv0.setTextColor(colorSel);
			mTabTv1.setTextColor(colorNor);
			mTabLine0.setBackgroundColor(colorLine);
			mTabLine1.setBackgroundColor(colorTrans);
			break;
		case 1:
			mTabTv0.setTextColor(colorNor);
			mTabTv1.setTextColor(colorSel);
			mTabLine0.setBackgroundColor(colorTrans);
			mTabLine1.setBackgroundColor(colorLine);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mTab0) {
			setCurTab(0);
			// setCurTab runs first, and onPageSelected runs it again when the page actually
			// changes, repainting the same state.
			mPager.setCurrentItem(0);
		} else if (v == mTab1) {
			setCurTab(1);
			mPager.setCurrentItem(1);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int idx) {
		// Keeps the tabs in step when the user swipes between pages.
		setCurTab(idx);
	}

}
