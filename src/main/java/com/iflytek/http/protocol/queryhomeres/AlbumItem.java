/*
 * Holds one ring album read from a fastjson object, plus helpers that classify it and check how
 * complete its ring list is. The JSON constructor copies each field only when its key is present,
 * so absent keys leave null, zero or false. It also builds the nested AuthorItem and one
 * RingResItem per reslist element. The constructor never sets mRingResult, so hasRingResult and
 * hasGetAllRing stay false until other code assigns it.
 */
package com.iflytek.http.protocol.queryhomeres;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.queryalbumres.QueryAlbumResResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult.RingResItem;
import com.iflytek.utility.NumberParser;
import com.iflytek.utility.TextLayoutUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 精选铃声专辑
 *
 */
public class AlbumItem implements Serializable
{

	private static final long serialVersionUID = 1L;
	/*
	 * 专辑类型： 1:封面 专辑；2:视频专辑
	 */
	public static final String ALBUM_TYPE_PIC = "1";
	/**
	 * mAlbumType is compared with these two values ignoring case; any other value makes both
	 * isPicAlbum and isVideoAlbum false.
	 */
	public static final String ALBUM_TYPE_VIDEO = "2";

	/**
	 * 专辑编号
	 */
	public String mAlbumNo;
	
	/**
	 * 专辑类型：1图片 2视频
	 */
	public String mAlbumType;

	/**
	 * 专辑名称
	 */
	public String mAlbumName;

	/**
	 * 专辑内容
	 */
	public String mContent;

	/**
	 * 缩略图地址
	 */
	public String mImgUrl;
	
	/**
	 * 极小图，头像
	 */
	public String mSmallImgUrl;
	/**
	 * 视频地址
	 */
	public String mVideoUrl;
	/**
	 * 视频播放次数
	 */
	public long mVideoPlayTimes = 0;
	
	
	/**
	 * 创建时间
	 */
	public String mCreatedTime;

	/**
	 *  分享次数
	 */
	public String mShareTimes;
	
	/**
	 * 评论数
	 */
	public int mCommentTimes;
	
	/**
	 * 铃声数
	 */
	public int mRingCount;
	
	/**
	 * 专辑描述
	 */
	public String mAlbumDesc;

	/**
	 * 作者信息
	 */
	public AuthorItem mAuthor;
	
	/**
	 * 单曲铃声列表
	 */
	public List<RingResItem> mRingList ;
		
	/**
	 * 是否新专辑
	 */
	public String mIsNew;
	/**
	 * 专辑的单曲列表，有更多
	 * */
	public QueryAlbumResResult mRingResult;
	
	/**
	 * 单曲列表是否全显示
	 * */
	public boolean mShowAllRing = false;

	public AlbumItem()
	{
		super();
	}

	/**
	 * Counts (vplayttimes, commenttimes, ringcount) arrive as strings and go through NumberParser,
	 * while sharetimes is kept as the raw string.
	 */
	public AlbumItem(JSONObject json)
	{
		if (json.containsKey("albumno"))
		{
			this.mAlbumNo = json.getString("albumno");
		}
		if (json.containsKey("albumtype"))
		{
			this.mAlbumType = json.getString("albumtype");
		}

		if (json.containsKey("albumname"))
		{
			this.mAlbumName = json.getString("albumname");
		}

		if (json.containsKey("content"))
		{
			this.mContent = json.getString("content");
		}
		if (json.containsKey("imgurl"))
		{
			this.mImgUrl = json.getString("imgurl");
		}
		if (json.containsKey("simgurl"))
		{				
			this.mSmallImgUrl = json.getString("simgurl");
		}
		if (json.containsKey("videourl"))
		{
			this.mVideoUrl = json.getString("videourl");
		}

		// 视频播放次数
		if (json.containsKey("vplayttimes"))
		{
			this.mVideoPlayTimes = NumberParser.parseLongOrZero(json.getString("vplayttimes"));
		}
		
		if (json.containsKey("createdtime"))
		{
			this.mCreatedTime = json.getString("createdtime");
		}

		if (json.containsKey("sharetimes"))
		{
			String shareTime = json.getString("sharetimes");
			this.mShareTimes = shareTime;				
		}
		if (json.containsKey("commenttimes"))
		{
			this.mCommentTimes = NumberParser.parseIntOrZero(json.getString("commenttimes"));
		}
		
		if (json.containsKey("ringcount"))
		{
			this.mRingCount = NumberParser.parseIntOrZero(json.getString("ringcount"));
		}
		
		if (json.containsKey("albumdesc"))
		{
			this.mAlbumDesc = json.getString("albumdesc");
		}

		if (json.containsKey("author"))
		{
			JSONObject jsonObj = json.getJSONObject("author");
			if (null != jsonObj)
			{
				this.mAuthor = new AuthorItem(jsonObj);
			}
		}

		if (json.containsKey("reslist"))
		{
			// mRingList is created only when reslist is present and non-null, so an album without
			// it keeps a null list; each element is cast to JSONObject, which throws
			// ClassCastException for any other element type.
			JSONArray jsonArr = json.getJSONArray("reslist");
			if (null != jsonArr)
			{					
				Iterator<Object> iterator = jsonArr.iterator();
				this.mRingList = new ArrayList<RingResItem>();
				while (iterator.hasNext())
				{
					JSONObject jsonObj = (JSONObject) iterator.next();
					RingResItem resItem = new RingResItem(jsonObj);
					this.mRingList.add(resItem);						
				}
			}				
		}
		
		//是否新专辑
		if (json.containsKey("isnew"))
		{
			this.mIsNew = json.getString("isnew");
		}
	}
	
	/*
	 * 是否新专辑
	 */
	public boolean isNewAlbum(){
		// Only the exact string "1" marks a new album; null or any other value gives false.
		if("1".equals(this.mIsNew)){
			return true;
		}
		return false;
	}
	
	/*
	 * 是否图片类型
	 */
	public boolean isPicAlbum(){
		return ALBUM_TYPE_PIC.equalsIgnoreCase(mAlbumType);
	}
	
	/**
	 * 是否视频类型（需有视频地址）
	 */
	public boolean isVideoAlbum() 
	{
		// A type of "2" alone is not enough: a null or blank mVideoUrl makes this false, and
		// KuRingResItem then drops the album.
		return ALBUM_TYPE_VIDEO.equalsIgnoreCase(mAlbumType) && TextLayoutUtils.isNotBlank(this.mVideoUrl);
	}
	
	public boolean hasRingResult(){
		// True only when mRingResult holds at least one ring.
		if(mRingResult!=null && mRingResult.mRingList!=null && mRingResult.mRingList.size()>0){
			return true;
		}
		return false;
	}
	
	public boolean hasMoreRing(){
		// Compares the rings embedded in the album with the server's ringcount: 3 rings in reslist
		// with ringcount 10 gives true; a null list gives false whatever the count.
		if(mRingList!=null && mRingList.size() < mRingCount){
			return true;			
		}
		return false;
	}
	
	/**
	 * 是否获取到专辑的全部单曲
	 */
	public boolean hasGetAllRing(){
		// Uses mRingResult rather than mRingList and is true once its list size reaches
		// getTotal(), so 20 loaded of a total of 20 gives true; a null result or list gives false.
		if (this.mRingResult != null && mRingResult.mRingList != null && mRingResult.mRingList.size() >= mRingResult.getTotal())
		{
			return true;
		}
		return false;	
	}
	
	/**
	 * 获取专辑中的第index首歌
	 * @param index
	 */
	public RingResItem getRingItem(int index)
	{
		// Returns null instead of throwing for a null list or an index outside 0..size-1.
		if (this.mRingList != null && index >= 0 && index < this.mRingList.size())
		{
			return this.mRingList.get(index);
		}
		return null;
	}
}
