/*
 * Wraps a single DiskCache, opened under the app's package name, behind static helpers that store
 * and fetch Serializable values by string key. init must run first. It sets up CacheForEverHelper,
 * borrows that helper's executor for writes and drops expired entries; before that the helpers
 * return false or null, or do nothing. Writes are queued as CacheWriteTask jobs on the executor,
 * so a true result means queued, not written. Reads and removals go straight to the store on the
 * calling thread. The typed helpers choose fixed or uid-suffixed keys and check the type with
 * instanceof when reading back.
 */
package com.iflytek.cache;

import android.content.Context;

import com.iflytek.http.protocol.querydymlist.WeiboFriends;
import com.iflytek.http.protocol.querytaskstatus.QueryTaskStatusResult;
import com.iflytek.utility.AudioInfoData;

import lib.disk.cache.DiskCache;

import java.io.Serializable;
import java.util.concurrent.ExecutorService;

public class CacheManager {

	
	private final DiskCache store;
	
	private static CacheManager instance;

	/**
	 * Throws instead of returning null, so each caller below catches the exception and turns it
	 * into its own failure result.
	 */
	private static final CacheManager requireInstance(){
		if(instance==null){
			throw new NullPointerException("还没有调用初始化函数");
		}
		return instance;
	}

	/**
	 * Once an instance exists, later calls are ignored. The executor is assigned after
	 * construction and comes from the helper initialised just above, so the order of these steps
	 * matters.
	 */
	public static final void init(Context context){
		if(instance==null){
			CacheForEverHelper.init(context);
			instance = new CacheManager(context);
			instance.executor=CacheForEverHelper.getInstance().executor;
			flush();
		}
		
	}
	
	public static final void flush(){
		if(instance!=null)
		instance.store.removeExpired();
	}
	
	private CacheManager(Context context){
		  store = DiskCache.open(context, context.getPackageName());
	}
	
	public DiskCache getStore(){
		return store;
	}
	
	/**
	 * Set only by init; putWithTtl uses it to run writes off the caller's thread.
	 */
	private ExecutorService executor;
	
	public static final boolean put(String key,Serializable value){
		return putWithTtl(key, value, -1);
	}
	
	/**
	 * The ttl is handed unchanged to DiskCache.put through CacheWriteTask; put uses -1.
	 */
	public static final boolean putWithTtl(String key, Serializable value, int ttl){
		
			CacheManager manager;
			try {
				manager = requireInstance();
				if(manager==null){
					return Boolean.FALSE;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return Boolean.FALSE;
			}
			DiskCache store = manager.getStore();
			if(store!=null){
				// The write runs later on the executor, and a failure there is only logged, so a
				// get for this key right after may still miss.
				CacheWriteTask task=new CacheWriteTask(key,value,ttl,store);
				manager.executor.execute(task);
				return Boolean.TRUE;
			}
			return Boolean.FALSE;
	}
	
	public static final Object get(String key){
		
			CacheManager manager;
			try {
				manager = requireInstance();
				if(manager==null){
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			DiskCache store = manager.getStore();
			if(store!=null){
				return store.get(key);
			}
			return null;
	}
	
	
	/**
	 * Keyed by the caller string, so a newer task for the same caller replaces the older one; a
	 * task with no id or caller is refused.
	 */
	public static final boolean putTask(QueryTaskStatusResult.TaskItem task){
		if(task==null || task.mTaskId==null || task.mCaller==null){
			return false;
		}
		return put(task.mCaller, task);
	}
	
	/**
	 * Returns null both when nothing is stored and when the key holds a value of another type.
	 */
	public static final QueryTaskStatusResult.TaskItem getTask(String caller){
		Object object = get(caller);
		if(object!=null && object instanceof QueryTaskStatusResult.TaskItem){
			return (QueryTaskStatusResult.TaskItem)object;
		}else{
			return null;
		}
	}
	
	/**
	 * Stored under the raw uid; a null friends object returns false without touching the cache.
	 */
	public static  final boolean putFriends(WeiboFriends friends, String weiboUid){
		if(friends==null){
			return Boolean.FALSE;
		}else{
			return put(weiboUid, friends);
		}
	}
	
	/**
	 * Two separate slots, one for the mp3-only listing and one for all audio, chosen by onlyMp3;
	 * null or empty data is not stored.
	 */
	public static boolean putAudioInfo(AudioInfoData data,boolean onlyMp3){
		if(data!=null && data.hasData()){
			return onlyMp3?put("local_audio_only_mp3",data):put("local_audio_all",data);
		}else{
			return false;
		}
	}
	
	public static AudioInfoData getAudioInfo(boolean onlyMp3){
		Object object = onlyMp3?get("local_audio_only_mp3"):get("local_audio_all");
		if(object!=null && object instanceof AudioInfoData){
			return (AudioInfoData)object;
		}else{
			return null;
		}
	}
	
	/**
	 * Runs on the caller's thread, not on the write executor used by putAudioInfo.
	 */
	public static final void removeAudioInfo(boolean onlyMp3){
		CacheManager manager;
		try {
			manager = requireInstance();
			if(manager==null){
				return ;
			}
		} catch (Exception e) {
			 e.printStackTrace();
			 return;
		} 
		DiskCache store = manager.store;
		if(store!=null){
			if(onlyMp3){
				store.remove("local_audio_only_mp3");
			}else{
				store.remove("local_audio_all");
			}
		}
	}
	
	/**
	 * Kept for 3600 under "key_dy_status" plus uid, so uid "42" gives key "key_dy_status42"; a
	 * null status writes nothing and leaves any earlier value in place.
	 */
	public static void saveDyStatus(String status,String uid){
		String key = "key_dy_status"+uid;
		if (status != null) {
			putWithTtl(key, status,3600);
		}
	}
	
	
	/**
	 * True only for the string "1", ignoring case; a missing or expired entry, or any other value,
	 * gives false.
	 */
	public static boolean isDyStatus(String uid){
		Object obj = get("key_dy_status"+uid);
		if (obj != null && obj instanceof String) {
			String ret = (String) obj;
			if(ret.equalsIgnoreCase("1")){
				return true;
			}
			
		}
		return false;
	}
	
	/**
	 * Same scheme as saveDyStatus, with the prefix "key_ring_status" and the same 3600 ttl.
	 */
	public static void saveRingStatus(String status,String uid){
		String key = "key_ring_status"+uid;
		if (status != null) {
			putWithTtl(key, status,3600);
		}
	}
	
	
	/**
	 * True only when the stored string equals "1", ignoring case.
	 */
	public static boolean isRingStatus(String uid){
		Object obj = get("key_ring_status"+uid);
		if (obj != null && obj instanceof String) {
			String ret = (String) obj;
			if(ret.equalsIgnoreCase("1")){
				return true;
			}
			
		}
		return false;
	}
}
