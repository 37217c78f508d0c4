/*
 * Orders ViewPager.ItemInfo objects ascending by position; compare casts both arguments, so other
 * types throw ClassCastException.
 */
package com.iflytek.control;

import java.util.Comparator;

final class ItemInfoComparator implements Comparator {
	public final int compare(Object x, Object y) {
		return compareByPosition((ViewPager.ItemInfo) x,
				(ViewPager.ItemInfo) y);
	}

	public final int compareByPosition(ViewPager.ItemInfo x, ViewPager.ItemInfo y) {
		return x.position - y.position;
	}
}
