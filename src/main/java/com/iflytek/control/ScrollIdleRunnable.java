/*
 * When run, sets the pager's scroll state to 0 and then calls updatePages.
 */
package com.iflytek.control;

class ScrollIdleRunnable implements Runnable {

	final ViewPager pager;


	ScrollIdleRunnable(ViewPager viewpager) {
		pager = viewpager;
	}


	@Override
	public void run() {
		pager.setScrollState(0);
		pager.updatePages();
	}
}
