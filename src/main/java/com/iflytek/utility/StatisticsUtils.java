package com.iflytek.utility;

import android.content.Context;

import com.iflytek.sunflower.FlowerCollector;

import java.util.HashMap;

/**
 * 应用统计工具类
 * 
 */
public class StatisticsUtils {
	/**
	 * 统计次数
	 * 
	 * @param id
	 */
	public static void onEvent(Context context, String id) {
		// Passes the event straight to the collector, with no checks of its own.
		FlowerCollector.onEvent(context, id);
	}

	/**
	 * 根据条件统计次数
	 * 
	 * @param id
	 * @param param
	 */
	public static void onEventWithParams(Context context, String id,
			HashMap<String, String> param) {
		FlowerCollector.onEvent(context, id, param);
	}

}
