/*
 * Represents one home feed entry, which may carry a single ring, a suit, an album or an activity,
 * together with a validity window. The JSON constructor builds whichever nested objects are
 * present. Each is-method reports a kind only when the type code and the matching object agree.
 * QueryHomeResResult uses mStartTime and mEndTime to decide whether cached entries are still
 * current.
 */
package com.iflytek.http.protocol.queryhomeres;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * 酷铃内容单元:一个完整的专辑或套装或单曲
 * 
 *
 */
public class KuRingResItem implements Serializable
{

	private static final long serialVersionUID = 1L;

	/**
	 * 资源类型:1:单曲；2:套装；3:专辑；4:活动
	 */
	public static final String RESTYPE_SINGLE = "1";
	public static final String RESTYPE_SUIT = "2";
	public static final String RESTYPE_ALBUM = "3";
	public static final String RESTYPE_ACTIVITY = "4";
	public static final String RESTYPE_ASKRING = "5";

	/**
	 * 资源类型:1:单曲；2:套装；3:专辑(封面专辑)；4:活动
	 */
	public String mResType;
		
	/**
	 * 资源编号（根据类型不同，单曲编号对应：铃声编号 ,套装编号,专辑编号,活动编号）
	 */
	public String mResNo;
		
	/**
	 * 图片
	 */
	public String mImgUrl;
	
	/**
	 * 内容描述（根据类型不同，单曲对应：铃声内容 ,套装对应：套装描述,专辑对应：专辑描述）
	 */
	public String mResDesc;
	
	/**
	 * 创建时间
	 */
	public String mCreatedTime;
	
	/**
	 * 专辑信息
	 */
	public AlbumItem mAlbumItem;
	
	/**
	 * 单曲信息
	 */
	public SingleItem mSingleItem;
	
	/**
	 * 套装信息
	 */
	public SuitItem mSuitItem;
	/**
	 * 活动信息
	 */
	public ActivityItem mActItem;
		
	/**
	 * 活动开始时间
	 */
	public String mStartTime;
	
	/**
	 * 活动结束时间
	 */
	public String mEndTime;
	
			
	public KuRingResItem(){
		super();
	}
	
	public KuRingResItem(JSONObject json){
		if(json.containsKey("restype")){
			this.mResType = json.getString("restype");
		}
		if(json.containsKey("resno")){
			this.mResNo = json.getString("resno");
		}
		if(json.containsKey("imgurl")){
			this.mImgUrl = json.getString("imgurl");
		}
		if(json.containsKey("resdesc")){
			this.mResDesc = json.getString("resdesc");
		}
		if(json.containsKey("createdtime")){
			this.mCreatedTime = json.getString("createdtime");
		}
		// An album whose type is not "1", and is not "2" with a video url, is discarded, so
		// mAlbumItem stays null and isAlbum gives false even when restype is "3".
		if(json.containsKey("album")){
			JSONObject jsonObj = json.getJSONObject("album");
			if(null != jsonObj){
				AlbumItem albumItem= new AlbumItem(jsonObj);
				//过滤非图片或非视频专辑
				if (albumItem.isPicAlbum() || albumItem.isVideoAlbum())
				{
					this.mAlbumItem =  albumItem;
				}				
			}				
		}
		if(json.containsKey("single")){
			JSONObject jsonObj = json.getJSONObject("single");
			if(null != jsonObj){
				this.mSingleItem = new SingleItem(jsonObj);				
			}				
		}
		if(json.containsKey("suit")){
			JSONObject jsonObj = json.getJSONObject("suit");
			if(null != jsonObj){
				this.mSuitItem = new SuitItem(jsonObj);				
			}				
		}
		
		if(json.containsKey("actinfo")){
			JSONObject jsonObj = json.getJSONObject("actinfo");
			if(null != jsonObj){
				this.mActItem = new ActivityItem(jsonObj);				
			}				
		}
		
		
		// Kept as raw strings; QueryHomeResResult parses them with the pattern yyyy-MM-dd
		// HH:mm:ss.
		if(json.containsKey("starttime")){
			this.mStartTime = json.getString("starttime");
		}
		if(json.containsKey("endtime")){
			this.mEndTime = json.getString("endtime");
		}
	}

	/**
	 * 单曲判断
	 */
	public boolean isSingle()
	{
		// Both conditions are needed: restype "1" with no single object, or a single object under
		// another restype, gives false; the other three checks follow the same rule.
		return RESTYPE_SINGLE.equalsIgnoreCase(this.mResType) && this.mSingleItem != null;
	}
	
	/**
	 * 专辑判断
	 */
	public boolean isAlbum()
	{
		return RESTYPE_ALBUM.equalsIgnoreCase(this.mResType) && this.mAlbumItem != null;
	}
	
	/**
	 * 套装判断
	 */
	public boolean isSuit()
	{
		return RESTYPE_SUIT.equalsIgnoreCase(this.mResType) && this.mSuitItem != null;
	}
	
	public boolean isActivity()
	{
		return RESTYPE_ACTIVITY.equalsIgnoreCase(this.mResType) && this.mActItem != null;
	}
}
