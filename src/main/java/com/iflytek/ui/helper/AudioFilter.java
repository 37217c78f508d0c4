/*
 * Filters a list of AudioInfo items by a text prefix on a dedicated background thread and reports
 * each result to a FilterListener. filter() runs on the caller's thread: a blank prefix is
 * answered at once with the whole source list, and any other prefix is uppercased, trimmed and
 * posted to FilterHandler, which runs the match on this thread's looper. Each item is tested
 * through matches(), and empty results are reported as the shared EMPTY_LIST. resultCache holds
 * per-prefix results for the cached path and is only touched from handleMessage, so it stays on
 * one thread.
 */
package com.iflytek.ui.helper;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.TextLayoutUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/*******************************************************************************
 * ContactFilter
 ******************************************************************************/
@SuppressLint("DefaultLocale")
public class AudioFilter extends HandlerThread {

	/**
	 * Every empty result is reported as this one instance, so listeners receive the same list
	 * object each time.
	 */
	public static final ArrayList<AudioInfo> EMPTY_LIST = new ArrayList<AudioInfo>();

	private final ArrayList<AudioInfo> sourceList;
	private final FilterListener listener;

	private FilterHandler filterHandler;
	/**
	 * Maps an uppercased, trimmed prefix to its result list; read and written only by
	 * filterWithCache.
	 */
	private HashMap<String, ArrayList<AudioInfo>> resultCache = new HashMap<String, ArrayList<AudioInfo>>();

	public AudioFilter(ArrayList<AudioInfo> sourceList, FilterListener listener) {
		super("ContactFilter");
		this.sourceList = sourceList;
		this.listener = listener;
		// The thread is started here so that getLooper() in filter() can return a looper;
		// getLooper blocks until the thread has prepared one.
		start();
	}

	private void filterWithCache(String prefix) {
		ArrayList<AudioInfo> parentList = null;

		ArrayList<AudioInfo> resultList = resultCache.get(prefix);
		if (resultList != null) {
			this.listener.onFilterResult(resultList);
			return;
		}

		// Picks the longest cached key that starts the query: with cache keys A and AB and query
		// ABC, maxPrefixLen ends at 2 and parentList is the list cached for AB.
		int maxPrefixLen = 0;
		if (!resultCache.isEmpty()) {
			Iterator<String> it = resultCache.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				if (prefix.startsWith(key)) {
					if (key.length() > maxPrefixLen) {
						maxPrefixLen = key.length();
						parentList = resultCache.get(key);
					}
				}
			}
		}

		if (parentList == null) {
			parentList = this.sourceList;
		}
		// No item matched a shorter prefix, so none can match this longer one, and the empty
		// result is cached without scanning.
		if (parentList.isEmpty()) {
			resultCache.put(prefix, EMPTY_LIST);
			this.listener.onFilterResult(EMPTY_LIST);
			return;
		}

		resultList = new ArrayList<AudioInfo>();
		Iterator<AudioInfo> it = sourceList.iterator();
		while (it.hasNext()) {
			AudioInfo info = it.next();
			if (matches(info, prefix)) {
				resultList.add(info);
			}
		}

		if (resultList.isEmpty()) {
			resultCache.put(prefix, EMPTY_LIST);
			listener.onFilterResult(EMPTY_LIST);
		} else {
			resultCache.put(prefix, resultList);
			listener.onFilterResult(resultList);
		}
	}

	/**
	 * Filter audio items that match <code>prefix</code>. Matching runs on
	 * this handler thread.
	 * 
	 * @param prefix
	 *            string used to filter items.
	 */
	public void filter(String prefix) {
		// Created lazily on the first call, on this thread's looper.
		if (filterHandler == null) {
			filterHandler = new FilterHandler(getLooper());
		}
		if (TextLayoutUtils.isBlank(prefix)) {
			// Delivered synchronously on the caller's thread, unlike the non-blank path, whose
			// result arrives on the filter thread.
			listener.onFilterResult(sourceList);
		} else {
			prefix = prefix.toUpperCase().trim();
			// What 101 routes to filterOnHandler, the uncached path.
			Message message = filterHandler.obtainMessage(101, prefix);
			filterHandler.sendMessage(message);
		}
	}

	private void filterOnHandler(String prefix) {
		if (sourceList.isEmpty() || TextLayoutUtils.isBlank(prefix)) {
			listener.onFilterResult(EMPTY_LIST);
			return;
		}

		List<AudioInfo> resultList = new ArrayList<AudioInfo>();
		Iterator<AudioInfo> it = sourceList.iterator();
		while (it.hasNext()) {
			AudioInfo info = it.next();
			if (matches(info, prefix)) {
				resultList.add(info);
			}
		}

		if (resultList.isEmpty()) {
			listener.onFilterResult(EMPTY_LIST);
		} else {
			listener.onFilterResult(resultList);
		}
	}

	/**
	 * Null entries never match; the prefix reaching here is already uppercased and trimmed.
	 */
	protected boolean matches(AudioInfo acccount, String prefix) {
		if (null == acccount) {
			return false;
		}

		return acccount.isMatch(prefix);
	}

	/*******************************************************************************
	 * FilterHandler
	 ******************************************************************************/

	private final class FilterHandler extends Handler {
		public FilterHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// What 100 runs the cached filter and what 101 the uncached one; other codes are
			// ignored.
			switch (msg.what) {
			case 100:
				filterWithCache((String) msg.obj);
				break;
			case 101:
				filterOnHandler((String) msg.obj);
				break;
			}
		}
	}

	/*******************************************************************************
	 * FilterListener
	 ******************************************************************************/
	public interface FilterListener {
		void onFilterResult(List<AudioInfo> contacts);
	}

}
