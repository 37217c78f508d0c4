/*
 * Holds the default ring returned by a query: one DefaultRingInfo is created with the result, and
 * every setter and getter reads or writes its public fields directly. getDefaultRingInfo returns
 * that same object, so edits made through it and through the setters are visible to each other.
 */
package com.iflytek.http.protocol.querydefaultring;

import com.iflytek.http.protocol.BaseResult;

import java.io.Serializable;

/**
 * 查看默认彩铃反馈结果
 * 
 * 
 */
public class QueryDefRingResult extends BaseResult {
	/**
	 * Set only in the constructor and never reassigned, so it stays non-null for the result's
	 * whole lifetime.
	 */
	private DefaultRingInfo	mDefRing;
	
	/**
	 * 默认铃音内容要从此处解析，用{@code DefaultRingInfo}接收
	 */
	public QueryDefRingResult() {
		super();
		// Created here so the delegating setters and getters never meet a null holder.
		this.mDefRing = new DefaultRingInfo();
	}
	
	public DefaultRingInfo getDefaultRingInfo() {
		return this.mDefRing;
	}
	
	public void setAudioUrl(String url) {
		this.mDefRing.mAudioUrl = url;
	}
	
	public String getAudioUrl() {
		return this.mDefRing.mAudioUrl;
	}
	
	public void setRingId(String id) {
		this.mDefRing.mId = id;
	}
	
	public String getRingId() {
		return this.mDefRing.mId;
	}
	
	public void setRingName(String ringName) {
		this.mDefRing.mRingName = ringName;
	}
	
	public String getRingName() {
		return this.mDefRing.mRingName;
	}
	
	public void setCategoryName(String catName) {
		this.mDefRing.mCategoryName = catName;
	}
	
	public String getCategoryName() {
		return this.mDefRing.mCategoryName;
	}
	
	public void setCreateTime(String createTime) {
		this.mDefRing.mCreateTime = createTime;
	}
	
	public String getCreateTime() {
		return this.mDefRing.mCreateTime;
	}
	
	/**
	 * 默认铃声的信息
	 */
	public static final class DefaultRingInfo implements Serializable {
		public String	mId;				// ID
		public String	mRingName;			// 铃声名称
		public String	mCategoryName;		// 分类名称
		public String	mCreateTime;		// 时间
		public String	mAudioUrl;
	}
}
