/*
 * Holds one single ring entry of the home feed; its only constructor reads a fastjson object.
 */
package com.iflytek.http.protocol.queryhomeres;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult.RingResItem;

import java.io.Serializable;

/**
 * 酷铃内容单元:一个单曲
 * 
 */
public class SingleItem implements Serializable
{

	private static final long serialVersionUID = 1L;

	/**
	 * 单曲编号
	 */
	public String mSingleNo;
		
	/**
	 * 单曲名称
	 */
	public String mName;
		
	/**
	 * 单曲内容
	 */
	public String mContent;
	
	/**
	 * 缩略图地址
	 */
	public String mImgUrl;
	
	/**
	 * 创建时间
	 */
	public String mCreatedTime;
	
	/*
	 * 作者信息
	 */
	public AuthorItem mAuthor;
	
	/**
	 * Description: 铃声单元
	 */
	public RingResItem mRingResItem;
			
	/**
	 * 单曲铃声
	 */
	public SingleItem(JSONObject json){
		
		// Each field is set only when its key is present; the nested author and resitem objects
		// become an AuthorItem and a RingResItem, and a null nested value leaves the field null.
		if(json.containsKey("singleno"))
		{
			this.mSingleNo = json.getString("singleno");
		}
		
		if(json.containsKey("sname"))
		{
			this.mName = json.getString("sname");
		}
		if(json.containsKey("content"))
		{
			this.mContent = json.getString("content");
		}
		if(json.containsKey("imgurl"))
		{
			this.mImgUrl = json.getString("imgurl");
		}
		if(json.containsKey("createdtime"))
		{
			this.mCreatedTime = json.getString("createdtime");
		}
		if(json.containsKey("author"))
		{
			JSONObject jsonObj = json.getJSONObject("author");
			if(null != jsonObj){
				this.mAuthor = new AuthorItem(jsonObj);
			}				
		}
		
		if(json.containsKey("resitem"))
		{
			JSONObject jsonObj = json.getJSONObject("resitem");	
			if(null != jsonObj){
				this.mRingResItem = new RingResItem(jsonObj);
			}				
		}
	}

}
