/*
 * Holds a user's profile from a baseuserinfo XML element: caller number, nickname, level, level
 * description, avatar URL and YouTu fields, filled by the static parse method. Display helpers
 * choose between the nickname and a masked phone number, and isTheSameForYouTu compares two
 * profiles by YouTu number and caller. The avatar bitmap is kept alongside but is transient, so it
 * is not written when the object is serialized and comes back null.
 */
package com.iflytek.http.protocol.loadconfig;

import android.graphics.Bitmap;

import com.iflytek.xml.XmlTextReader;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * <baseuserinfo>元素
 * 用户资料元素
 * 
 */
public class BaseUserInfo  implements Serializable{
	/**
	 * 用户头像图片对象
	 * 头像信息对象为非协议中的信息，该参数放置到该对象中更加合适
	 */
	private transient Bitmap mUserIcon = null;
	public String mCaller;
	public String mNickName;
	public String mLevel;
	public String mLevelDesc;
	public String mIconUrl;
	//in youtu
	public String mYouTuNo;
	public String mYouTuType;
	
	
	public BaseUserInfo() {
		super();
	}
	
	/**
	 * Copies only the caller, nickname, level, level description and icon URL; the YouTu fields
	 * and the icon bitmap keep their defaults.
	 */
	public BaseUserInfo(BaseUserInfo other) {
		super();
		mCaller = other.mCaller;
		mNickName = other.mNickName;
		mLevel = other.mLevel;
		mLevelDesc = other.mLevelDesc;
		mIconUrl = other.mIconUrl;
	}
	/**
	 * 是否是同一个  according to youtu item some fields
	 * @param another
	 * @return
	 */
	public boolean isTheSameForYouTu(BaseUserInfo another) {
		// Returns false when either of this object's key fields is null; otherwise the YouTu
		// number must match ignoring case and the caller must match exactly, so a null field on
		// the other side also yields false.
		if (another != null) {
			return !(mYouTuNo == null ||  mCaller == null ) 
			   ?mYouTuNo.equalsIgnoreCase(another.mYouTuNo) && mCaller.equals(another.mCaller):false;
			
		}
		return false;
	}
	
	/**
	 * @param userIcon 设置用户图像
	 */
	public void setUserIcon(Bitmap userIcon) {
		mUserIcon = userIcon;
	}
	
	/**
	 * @return 获取用户图像
	 */
	public Bitmap getUserIcon() {
		return mUserIcon;
	}

	public void setCaller(String caller) {
		mCaller = caller;
	}

	public String getCaller() {
		return mCaller;
	}

	public void setNickName(String nickName) {
		mNickName = nickName;
	}

	public String getNickName() {
		return mNickName;
	}
	
	public boolean hasNickName(){
		// Whitespace-only nicknames count as absent.
		return mNickName!=null&&mNickName.trim().length()>0;
	}
	
	
	
	public void setLevel(String level) {
		mLevel = level;
	}

	public String getLevel() {
		return mLevel;
	}

	public void setLevelDesc(String levelDesc) {
		mLevelDesc = levelDesc;
	}

	public String getLevelDesc() {
		return mLevelDesc;
	}

	public void setIconUrl(String iconUrl) {
		mIconUrl = iconUrl;
	}

	public String getIconUrl() {
		return mIconUrl;
	}

    /**
     * 当用户的昵称存在时候，优先显示昵称；如果用户昵称不存在，则显示用户的电话
     */
    public String getDisPlayAuthor() {
        // Falls back to the masked caller, which is null when the caller is not 11 characters long
        // after trimming.
        return ((null == mNickName) || "".equals(mNickName.trim())) ?  this.getDisPlayCaller() : mNickName ;
    }

    /**
	 * 格式化转换用户的电话号码
	 */
	public String getDisPlayCaller() {
        String displayCaller = null;
		// Only an 11-character trimmed caller is masked: "12345678901" keeps its first three and
		// last four characters and becomes "123****8901"; any other length returns null.
		if(null != mCaller && mCaller.trim().length() == 11) {
            String caller = mCaller.trim();
			displayCaller = caller.substring(0,3) + "****" + caller.substring(7);
		}
		return displayCaller;
	}
	
	/**
	 * 
	 * @param parser
	 * @param endTag 如果不为空的话，那么为这个结束标签的时候结束
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public final static BaseUserInfo parse(XmlPullParser parser, String endTag)
				throws IOException, XmlPullParserException{
		BaseUserInfo baseuserinfo = new BaseUserInfo();
		int type = parser.getEventType();
		while (XmlPullParser.END_DOCUMENT != type) {
			String tag = parser.getName();
			// Events without a name, such as text, are skipped, but the parser still advances at
			// the bottom of the loop.
			if (null != tag) {
				
				if (type == XmlPullParser.START_TAG) {
					if ("caller"
								.equalsIgnoreCase(tag)) {
						baseuserinfo.setCaller(XmlTextReader.readText(parser, tag));

					} else if ("nickname"
							.equalsIgnoreCase(tag)) {
						baseuserinfo.setNickName(XmlTextReader.readText(parser, tag));
					} else if ("level"
							.equalsIgnoreCase(tag)) {
						baseuserinfo.setLevel(XmlTextReader.readText(parser, tag));
					} else if ("leveldesc"
							.equalsIgnoreCase(tag)) {
						baseuserinfo.setLevelDesc(XmlTextReader.readText(parser, tag));
					} else if ("picurl"
							.equalsIgnoreCase(tag)) {
						baseuserinfo.setIconUrl(XmlTextReader.readText(parser, tag));
					} else if ("youtuno".equalsIgnoreCase(tag)) {
						baseuserinfo.mYouTuNo = XmlTextReader.readText(parser, tag);
					} else if ("yoututype".equalsIgnoreCase(tag)) {
						baseuserinfo.mYouTuType = XmlTextReader.readText(parser, tag);
					}
				}
				if (type == XmlPullParser.END_TAG) {
					// With no endTag the loop stops at the closing baseuserinfo tag; otherwise it
					// stops at the given end tag. Both are matched ignoring case.
					if(null == endTag 
							&& "baseuserinfo"
							.equalsIgnoreCase(tag)){
						
						break;
					}else if(null != endTag
							&& endTag.equalsIgnoreCase(tag)){
						break;
					}
				}
			}
			type = parser.next();
		}
        
		return baseuserinfo;
	}
}
