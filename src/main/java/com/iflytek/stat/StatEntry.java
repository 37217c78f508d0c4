package com.iflytek.stat;

/**
 * 统计落地实体.
 * 
 */
public class StatEntry {

	/** 键 */
	public String key;

	/** 值 */
	public String value;
}
