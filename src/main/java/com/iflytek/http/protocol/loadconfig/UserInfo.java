/*
 * Holds the user part of the business info: the caller, nickname, level and icon fields inherited
 * from BaseUserInfo, two status codes and the default ring. The status codes are stored as strings
 * and interpreted by the is... checks: ring status "1" means open, and DIY status "1" means paid
 * and "0" free. parseUserInfo fills an instance from a pull parser until </userinfo>. writeXML
 * writes the same tag names back, with the default-ring fields nested in a defaultring element.
 */
package com.iflytek.http.protocol.loadconfig;

import com.iflytek.http.protocol.querydefaultring.QueryDefRingResult;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class UserInfo extends BaseUserInfo {
	private String mRingStatus;
	private String mDiyRingStatus;
	
	/**
	 * Starts as an empty object so the setDefRing... methods can fill it one field at a time
	 * during parsing. Those methods write into it directly, so they need it to be non-null.
	 */
	private QueryDefRingResult.DefaultRingInfo mDefRingInfo = new QueryDefRingResult.DefaultRingInfo();

	@Override
	public void setCaller(String value) {
		mCaller = value;
	}
	
	@Override
	public String getCaller() {
		return mCaller;
	}
	
	public void setRingStatus(boolean isOpen){
		// true is stored as "1" and false as "0", the only values isRingtoneUser distinguishes.
		setRingStatus((isOpen == true) ? "1" : "0");
	}
	
	public void setRingStatus(String status){
		mRingStatus = status;
	}
	
	public String getRingStatus(){
		return mRingStatus;
	}
	
	/**
	 * 是否开通彩铃
	 */
	public boolean isRingtoneUser(){
		return "1".equals(mRingStatus);
	}

	public void setDiyRingStatus(boolean isOpen){
		// false is stored as "2", not "0". "0" would read back as a free DIY user, whereas "2"
		// makes isDiyRingtoneUser, isPayDiyRingtoneUser and isFreeDiyRingtoneUser all return
		// false.
		setDiyRingStatus((isOpen == true) ? "1" : "2");
	}
	
	public void setDiyRingStatus(String status){
		mDiyRingStatus = status;
	}
	
	public String getDiyRingStatus(){
		return mDiyRingStatus;
	}
	
	/**
	 * 是否开通DIY彩铃（付费或免费）
	 */
	public boolean isDiyRingtoneUser(){
		// For example, "1" or "0" give true, while "2" or null give false.
		return "1".equals(mDiyRingStatus) || "0".equalsIgnoreCase(mDiyRingStatus);
	}
	
	/**
	 * 是否开通付费DIY彩铃
	 */
	public boolean isPayDiyRingtoneUser(){
		return "1".equals(mDiyRingStatus);
	}
	
	/**
	 * 是否开通免费DIY彩铃
	 */
	public boolean isFreeDiyRingtoneUser(){
		return "0".equalsIgnoreCase(mDiyRingStatus);
	}
	
	public QueryDefRingResult.DefaultRingInfo getDefRingInfo() {
		return mDefRingInfo;
	}

	public void setDefRingInfo(QueryDefRingResult.DefaultRingInfo value) {
		mDefRingInfo = value;
	}

	/**
	 * Writes into the current mDefRingInfo object, so the change is also seen by anyone holding
	 * the object returned by getDefRingInfo.
	 */
	public void setDefRingID(String value){
		mDefRingInfo.mId = value;
	}
	
	public void setDefRingName(String value){
		mDefRingInfo.mRingName = value;
	}
	
	public void setDefRingCategoryName(String value){
		mDefRingInfo.mCategoryName = value;
	}
	
	public void setDefRingCreateTime(String value){
		mDefRingInfo.mCreateTime = value;
	}
	
	/**
	 * Writes only the inner elements; the caller supplies the surrounding userinfo element.
	 * writeTextTag skips null string fields, but defaultring is always written, and it is empty
	 * when mDefRingInfo is null.
	 */
	public void writeXML(XmlSerializer out) throws IOException{
		ConfigInfoXml.writeTextTag(out, mCaller, "caller");
		ConfigInfoXml.writeTextTag(out, mNickName, "nickname");
		ConfigInfoXml.writeTextTag(out, mLevel, "level");
		ConfigInfoXml.writeTextTag(out, mLevelDesc, "leveldesc");
		ConfigInfoXml.writeTextTag(out, mIconUrl, "picurl");
		ConfigInfoXml.writeTextTag(out, mRingStatus, "ringstatus");
		ConfigInfoXml.writeTextTag(out, mDiyRingStatus, "diyringstatus");
		
		out.startTag("", "defaultring");
		if(mDefRingInfo != null){
			ConfigInfoXml.writeTextTag(out, mDefRingInfo.mId, "id");
			ConfigInfoXml.writeTextTag(out, mDefRingInfo.mRingName, "ringname");
			ConfigInfoXml.writeTextTag(out, mDefRingInfo.mCategoryName, "categoryname");
			ConfigInfoXml.writeTextTag(out, mDefRingInfo.mCreateTime, "createdtime");
		}
		out.endTag("", "defaultring");
	}
	
	/**
	 * Tags are matched case-insensitively at any depth. So id, ringname, categoryname and
	 * createdtime are taken as default-ring fields wherever they appear before </userinfo>, not
	 * only inside defaultring. A repeated tag overwrites the earlier value.
	 */
	public static UserInfo parseUserInfo(XmlPullParser parser) throws IOException, XmlPullParserException{
		UserInfo info = new UserInfo();
		int event = parser.getEventType();
		String tagName;
		
        while(event!=parser.END_DOCUMENT)
        {            
            tagName = parser.getName();
            // Events without a name, such as text, skip the switch and go straight to next().
            if(tagName !=null){
	            //统一处理各标签项
	            switch(event)
	            {
		            case XmlPullParser.START_TAG:
			            if( "caller".equalsIgnoreCase(tagName)){
		            		info.setCaller(XmlTextReader.readText(parser, tagName));
		                }
			            else if("nickname".equalsIgnoreCase(tagName)){
		            		info.setNickName(XmlTextReader.readText(parser, tagName));
		                }
			            else if("level".equalsIgnoreCase(tagName)){
		            		info.setLevel(XmlTextReader.readText(parser, tagName));
		                }
			            else if("leveldesc".equalsIgnoreCase(tagName)){
		            		info.setLevelDesc(XmlTextReader.readText(parser, tagName));
		                }
			            else if("picurl".equalsIgnoreCase(tagName)){
		            		info.setIconUrl(XmlTextReader.readText(parser, tagName));
		                }
			            else if("ringstatus".equalsIgnoreCase(tagName)){
		            		info.setRingStatus(XmlTextReader.readText(parser, tagName));
		                }
			            else if("diyringstatus".equalsIgnoreCase(tagName)){
		            		info.setDiyRingStatus(XmlTextReader.readText(parser, tagName));
		                }
			            else if("id".equalsIgnoreCase(tagName)){
		            		info.setDefRingID(XmlTextReader.readText(parser, tagName));
		                }
			            else if("ringname".equalsIgnoreCase(tagName)){
		            		info.setDefRingName(XmlTextReader.readText(parser, tagName));
		                }
			            else if("categoryname".equalsIgnoreCase(tagName)){
		            		info.setDefRingCategoryName(XmlTextReader.readText(parser, tagName));
		                }
			            else if("createdtime".equalsIgnoreCase(tagName)){
		            		info.setDefRingCreateTime(XmlTextReader.readText(parser, tagName));
		                }
	                break;
	                
	            case XmlPullParser.END_TAG:
	                // Returns on </userinfo> without advancing, which leaves the parser on that
	                // end tag for the next reader. Without this end tag, the scan runs to
	                // END_DOCUMENT and returns whatever it collected.
	                if( "userinfo".equalsIgnoreCase(tagName)){
	                	return info;
	                }
	                break;
	            }
            }// end if
            event = parser.next();//触发下一个事件
        }
		
		return info;
	}
}
