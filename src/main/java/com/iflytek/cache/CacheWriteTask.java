/*
 * Runnable that performs one deferred DiskCache.put of a key, value and ttl; any Throwable is
 * logged with the key and swallowed, so the thread that queued it never learns of the failure.
 */
package com.iflytek.cache;

import com.iflytek.utility.DebugLog;

import lib.disk.cache.DiskCache;

import java.io.Serializable;

public class CacheWriteTask implements Runnable{
	private final  String key;
	private final Serializable value;
	private final int ttlSeconds;
	private final DiskCache store;
	
	public CacheWriteTask(final String key,final Serializable value,final int ttlSeconds,final DiskCache store){
		this.key=key;
		this.value=value;
		this.ttlSeconds=ttlSeconds;
		this.store=store;
	}

	@Override
	public void run() {
		try{
			store.put(key, value, ttlSeconds);
		}catch (Throwable e) {
			DebugLog.error("audiodev", "存储"+key+"失败");
			e.printStackTrace();
		}
		
	}

}
