/*
 * Holds a user profile that can be filled from a fastjson object or from an XML pull parser, and
 * can be converted into a BindInfo or an AccountInfo. Both readers treat the flag fields as true
 * only for "1" and copy the other values as strings. The type helpers classify mUserType: "0" or
 * "3" is a normal author, "1" an exclusive one, and null or any other value is neither.
 */
package com.iflytek.http.protocol.queryhomeres;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querydymlist.BindInfo;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 个人用户信息
 * 
 */
public class AuthorItem implements Serializable
{

	private static final long serialVersionUID = 1L;

	/*
	 * 用户类型
	 */
	public static final String USERTYPE_NORMAL = "0";
	public static final String USERTYPE_EXCLUSIVE = "1";
	public static final String USERTYPE_ADMIN = "3";
		  
	/**
	 * 用户id/用户登录名
	 */
	public String mUserId;
		
	/**
	 * 头像地址
	 */
	public String mUserPic;
	
	/**
	 * 昵称
	 */
	public String mUserName;
	
	/**
	 * 用户描述
	 */
	public String mUserDesc;
	
	/**
	 * 是否diy铃声用户:1-是；0否
	 */
	public boolean mIsDiyRingUser;
		
	/*
	 * 用户是否自己赞
	 */
	public boolean mIsUserLiked;
	/**
	 * 用户类型
	 */
	public String mUserType;
	
	//我的作品数
	public String mWorkCount;

	//粉丝数
	public String mFansCount;
	
	/**
	 * Copies id, picture and nickname and sets account and account type to null, since this class
	 * holds neither; toAccountInfo fills an AccountInfo the same way.
	 */
	public BindInfo toBindInfo(){
		BindInfo bindInfo = new BindInfo();
		bindInfo.mId = mUserId;
		bindInfo.mAccount = null;
		bindInfo.mAccType = null;
		bindInfo.mHeadPicUrl = mUserPic;
		bindInfo.mNickName = mUserName;
		
		return bindInfo;
	}
	
	public AuthorItem(){
		super();
	}

	/**
	 * 显示用的昵称
	 */
	public String formatNickName() {
		return mUserName;
	}
	public AccountInfo toAccountInfo(){
		
		AccountInfo bindInfo = new AccountInfo();
		
		bindInfo.mId = mUserId;
		bindInfo.mAccount = null;
		bindInfo.mAccType = null;
		bindInfo.mHeadPicUrl = mUserPic;
		bindInfo.mNickName = mUserName;
		
		return bindInfo;
	}
	
	/**
	 * Keys are read only when present, so a missing key leaves the field's default (null or
	 * false); a flag key that is present with any value but "1" sets false.
	 */
	public AuthorItem(JSONObject json){
		if(json.containsKey("userid")){
			this.mUserId = json.getString("userid");
		}
		if(json.containsKey("usertype")){
			this.mUserType = json.getString("usertype");
		}
		if(json.containsKey("username")){
			this.mUserName = json.getString("username");
		}
		if(json.containsKey("userpic")){
			this.mUserPic = json.getString("userpic");
		}
		if(json.containsKey("userdesc")){
			this.mUserDesc = json.getString("userdesc");
		}
		
		String temp;
		if(json.containsKey("diyringstatus")){
			temp = json.getString("diyringstatus");
			this.mIsDiyRingUser = "1".equals(temp);	
		}
		
		if(json.containsKey("isuserlike")){
			temp = json.getString("isuserlike");
			this.mIsUserLiked = "1".equals(temp);
		}
		if(json.containsKey("workcount")){
			this.mWorkCount = json.getString("workcount");
		}
		if(json.containsKey("fanscount")){
			this.mFansCount = json.getString("fanscount");
		}
	}
	
	/*
	* 从XML中解析作者信息，遇到指定的结束标签tagName时返回
	* @param parser
	* @param tagName
	* @throws IOException
	* @throws XmlPullParserException
	*/
	public static final AuthorItem parse(XmlPullParser parser, String tagName) throws IOException,
	XmlPullParserException
	{
		// Reads from the parser's current event onward, so the caller must position it at or
		// inside the author element; the loop stops at the first end tag whose name equals
		// tagName, ignoring case.
		AuthorItem authorItem = new AuthorItem();
		
		int type = parser.getEventType();
		while (type != XmlPullParser.END_DOCUMENT)
		{
			// Events without a name, such as text, give null here and are skipped.
			String name = parser.getName();
			if (null != name)
			{
				switch (type)
				{
				case XmlPullParser.START_TAG:
				{
					// Child tags are matched ignoring case, and each value is read with
					// XmlTextReader.readText; tags not listed here are ignored.
					if ("userid".equalsIgnoreCase(name))
					{
						authorItem.mUserId = XmlTextReader.readText(parser, name);
					}
					else if ("usertype".equalsIgnoreCase(name))
					{
						authorItem.mUserType = XmlTextReader.readText(parser, name);
					}		
					else if ("username".equalsIgnoreCase(name))
					{
						authorItem.mUserName = XmlTextReader.readText(parser, name);					
					}
					else if ("userpic".equalsIgnoreCase(name))
					{
						authorItem.mUserPic = XmlTextReader.readText(parser, name);	
					}
					else if ("userdesc".equalsIgnoreCase(name))
					{
						authorItem.mUserDesc = XmlTextReader.readText(parser, name);	
					}
					else if ("isuserlike".equalsIgnoreCase(name))
					{
						String temp = XmlTextReader.readText(parser, name);	
						authorItem.mIsUserLiked = "1".equals(temp);	
					}
					else if ("diyringstatus".equalsIgnoreCase(name))
					{
						String temp = XmlTextReader.readText(parser, name);
						
						authorItem.mIsDiyRingUser = "1".equalsIgnoreCase(temp);		
					}
					else if ("workcount".equalsIgnoreCase(name))
					{
						authorItem.mWorkCount = XmlTextReader.readText(parser, name);	
					}
					else if ("fanscount".equalsIgnoreCase(name))
					{
						authorItem.mFansCount = XmlTextReader.readText(parser, name);	
					}
					break;
				}
				
				case XmlPullParser.END_TAG:
				{
					if (tagName.equalsIgnoreCase(name))
					{
						return authorItem;
					}				
					break;
				}

				default:
					break;
				}
			}
			type = parser.next();
		}
		// Reached only when the document ends before the closing tagName; the partly filled item
		// is returned instead of an error.
		return authorItem;
	}
	
	/**
	 * @Description: 是否普通原创作者
	 */
	public boolean isNormalAuthor()
	{
		// Admins ("3") count as normal authors here.
		return (USERTYPE_NORMAL.equals(mUserType) || USERTYPE_ADMIN.equals(mUserType));
	}
	
	/**
	 * @Description: 是否认证原创作者
	 */
	public boolean isExculsiveAuthor()
	{
		return USERTYPE_EXCLUSIVE.equals(this.mUserType);
	}
	
}
