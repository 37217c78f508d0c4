package com.iflytek.ui;

/**
 * Moves the splash pager to the next page, wrapping to the first page after the last, without
 * animation.
 */
class SplashPagerRunnable implements Runnable {
    final SplashActivity activity;

    SplashPagerRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    public void run() {
        int currentItem = activity.viewPager.getCurrentItem();
        // With 3 pages, page 1 moves to 2 and page 2 wraps to 0. With one page, or an empty list
        // (size-1 is -1), the result is always 0.
        if (currentItem < activity.pageViews.size() - 1) {
            ++currentItem;
        } else {
            currentItem = 0;
        }
        activity.viewPager.setCurrentItem(currentItem, false);
    }
}
