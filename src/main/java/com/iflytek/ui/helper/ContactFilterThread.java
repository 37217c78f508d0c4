/*
 * Filters an in-memory contact list on its own background thread and reports each result to a
 * listener. A blank key is answered at once on the caller's thread with the full list. Any other
 * key is upper-cased, trimmed and posted to FilterHandler, which runs the cached or the direct
 * filter and calls the listener from the background thread.
 */
package com.iflytek.ui.helper;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.TextLayoutUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 类名称：ContactFilterThread
 * 类描述：通讯录过滤线程类，用于实现在独立的线程中对通讯录进行过滤，该类使用缓存机制，根据前一次的过滤结果进行过滤，这样可以提升过滤速度
 */
@SuppressLint("DefaultLocale")
public class ContactFilterThread extends HandlerThread {

	// 空结果列表：当没有过滤结果或者过滤条件为空的时候返回空集合，避免不必要的对象创建
	final public static List<ContactInfo> emptyResult = new ArrayList<ContactInfo>();

	// 对过滤后的结果进行缓存：相同的过滤条件直接返回缓存结果，只针对模糊搜索进行缓存
	private HashMap<String, List<ContactInfo>> filterCache = new HashMap<String, List<ContactInfo>>();

	// 待过滤的通讯录列表(已读取到内存中的联系人列表)
	private final List<ContactInfo> contacts;

	// 独立线程中的消息处理者
	private FilterHandler filterHandler;

	// 通知联系人搜索结果的事件监听者
	private final OnFilterResultListener listener;

	public interface OnFilterResultListener {
		public void onFilterResult(List<ContactInfo> contacts);
	}

	/**
	 * Runs on this thread's looper; message 100 selects the cached filter and 101 the direct one,
	 * with the key carried in obj.
	 */
	private final class FilterHandler extends Handler {
		public FilterHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
			case 100:
				String filterKey = (String)msg.obj;
				filterWithCache(filterKey);
				break;
			case 101:
				String key = (String)msg.obj;
				filterDirect(key);
				break;
			}
		}
	}

	public ContactFilterThread(List<ContactInfo> contacts, OnFilterResultListener listener) {
		super("ContactFilter");
		this.contacts = contacts;
		this.listener = listener;
		// Starting here makes the thread alive before any request, so getLooper waits for its
		// looper instead of returning null.
		this.start();
	}

	public void requestFilter(String filterKey) {
		if (this.filterHandler == null) {
			this.filterHandler = new FilterHandler(getLooper());
		}

		// Here the listener runs synchronously on the calling thread, unlike the posted path.
		if (TextLayoutUtils.isBlank(filterKey)) {
			this.listener.onFilterResult(this.contacts);
		} else {
			// Example: " zh " is sent as "ZH", so "zh" and "ZH" share one cache entry.
			filterKey = filterKey.toUpperCase().trim();

			Message msg = this.filterHandler.obtainMessage(100, filterKey);
			this.filterHandler.sendMessage(msg);
		}
	}
	
	/**
	 * 提交一个搜索请求
	 * 
	 * @param filterKey
	 */
	public void requestFilterAsync(String filterKey) {
		if (this.filterHandler == null) {
			this.filterHandler = new FilterHandler(getLooper());
		}

		if (TextLayoutUtils.isBlank(filterKey)) {
			this.listener.onFilterResult(this.contacts);
		} else {
			filterKey = filterKey.toUpperCase().trim();

			// Same preparation as requestFilter, but message 101 bypasses the cache.
			Message msg = this.filterHandler.obtainMessage(101, filterKey);
			this.filterHandler.sendMessage(msg);
		}
	}

	/**
	 * Answers from the cache when the exact key was seen before; otherwise it looks for the
	 * longest cached key that the new key starts with. Example: with "Z" and "ZH" cached, "ZHA"
	 * picks "ZH". If that cached result is empty, the new key is recorded as empty without a scan.
	 */
	private void filterWithCache(String key) {
		if (filterCache.containsKey(key)) {
			listener.onFilterResult(filterCache.get(key));
		} else {
			int j = 0;

			List<ContactInfo> cachedContacts = contacts;
			int length = 0;
			String index = null;
			if (!this.filterCache.isEmpty()) {
				// 查找与当前条件前缀匹配的最长缓存条件
				for (String cacheKey : filterCache.keySet()) {
					if (key.startsWith(cacheKey) && ((length = cacheKey.length()) > j)) {
						j = length;
						index = cacheKey;
					}
				}

				if (index != null) {
					cachedContacts = this.filterCache.get(index);
				}
			}

			if (cachedContacts.isEmpty()) {
				// The shared emptyResult is stored and handed out, so a listener must never add to
				// it; that would change every later empty result.
				filterCache.put(key, emptyResult);
				listener.onFilterResult(emptyResult);
			} else {
				List<ContactInfo> filteredContacts = new ArrayList<ContactInfo>();
				for (ContactInfo info : contacts) {
					if (matches(info, key)) {
						filteredContacts.add(info);
					}
				}

				// Misses are cached too, so a repeated key is answered without scanning.
				if (filteredContacts.isEmpty()) {
					this.filterCache.put(key, emptyResult);
					this.listener.onFilterResult(emptyResult);
				} else {
					this.filterCache.put(key, filteredContacts);
					this.listener.onFilterResult(filteredContacts);
				}
			}
		}
	}
	
	/**
	 * Reads and writes no cache; an empty contact list or blank key returns emptyResult without
	 * scanning.
	 */
	private void filterDirect(String key) {
		if (this.contacts.isEmpty() || TextLayoutUtils.isBlank(key)) {
			// 通讯录为空或者key为空，直接返回空集合
			this.listener.onFilterResult(emptyResult);
		} else {
			List<ContactInfo> ret = new ArrayList<ContactInfo>();
			for (ContactInfo info : contacts) {
				if (matches(info, key)) {
					ret.add(info);
				}
			}

			if (ret.isEmpty()) {
				// 无搜索结果
				this.listener.onFilterResult(emptyResult);
			} else {
				// 返回搜索结果
				this.listener.onFilterResult(ret);
			}
		}
	}

	/**
	 * 判断一个联系人是否与特定的字符串匹配
	 * 
	 * @param contact 待判断的联系人
	 */
	protected boolean matches(ContactInfo contact, String key) {
		// A null entry never matches instead of throwing.
		return (contact != null ? contact.isMatch(key) : false);
	}
}
