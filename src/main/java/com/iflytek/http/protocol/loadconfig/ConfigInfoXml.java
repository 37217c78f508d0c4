/*
 * Converts the config XML to a ConfigInfo object and back. parseBytes and parseStream put the raw
 * bytes into a namespace-aware pull parser that decodes them as UTF-8, then pass it to
 * parseConfigInfo. parseConfigInfo walks every event to the end of the document. For each tag it
 * knows, it either reads one text value through XmlTextReader or hands the same parser to the
 * nested parsers of UserBussnessInfo, BussnessPermission, AccountInfo, FreeTips and FreeFlowItem.
 * toXml goes the other way and writes a config document from the ConfigInfo plus values taken from
 * the running app. writeTextTag is the shared helper, also used by UserInfo, that leaves null
 * values out.
 */
package com.iflytek.http.protocol.loadconfig;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Xml;

import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querydymlist.BindInfo;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;
import com.iflytek.ui.MyApplication;
import com.iflytek.xml.XmlTextReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class ConfigInfoXml {
	
	/**
	 * Parses what has been written to data so far; toByteArray copies the buffer, so data can be
	 * reused afterwards without affecting this parse.
	 */
	public static ConfigInfo parseBytes(ByteArrayOutputStream data) throws IOException, XmlPullParserException{
		return parseStream(new ByteArrayInputStream(data.toByteArray()));
	}
	
	/**
	 * 解析配置为对象ConfigInfo
	 * @param stream 配置XML数据流
	 * @return ConfigInfo
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static ConfigInfo parseStream(InputStream stream) throws IOException, XmlPullParserException {
		XmlPullParserFactory factory  = null; 
        XmlPullParser parser = null;  
        
        factory = XmlPullParserFactory.newInstance();  
        // With namespace awareness, getName returns local names, so the tag comparisons below
        // ignore any prefix.
        factory.setNamespaceAware(true);  
        parser = factory.newPullParser();  

        // The bytes are decoded as UTF-8, the same encoding that toXml declares.
        parser.setInput(stream, "utf-8");  
        return parseConfigInfo(parser);
	}
	
	/**
	 * Starts from the parser's current event and runs until END_DOCUMENT, so tags are matched at
	 * any nesting depth, not only as children of the root, and tags it does not list are skipped.
	 * A repeated tag overwrites the earlier value, except smsdownno and freeflow, which append.
	 * The nested parsers advance this same parser themselves, and the loop resumes from wherever
	 * they leave it.
	 */
	public static ConfigInfo parseConfigInfo(XmlPullParser parser) throws IOException, XmlPullParserException{
		ConfigInfo info = new ConfigInfo();
		
		int event = parser.getEventType();
		String tagName;
		
        while(event!=parser.END_DOCUMENT)
        {  
            // getName is null for text and document events; that does no harm because only
            // START_TAG is acted on.
            tagName = parser.getName();
            switch(event)
            {
	            case XmlPullParser.START_TAG:
		            // The tags from status through autologin, except publicbaseurl and caller, are
		            // compared case-sensitively with equals; the rest use equalsIgnoreCase. For
		            // example, <Caller> is accepted but <Status> is skipped.
		            if( "status".equals(tagName) ){
	            		info.setStatus(XmlTextReader.readText(parser, "status"));
	                }
		            else if( "baseurl".equals(tagName) ){
	            		info.setBaseUrl(XmlTextReader.readText(parser, "baseurl"));
	                }
		            else if( "publicbaseurl".equalsIgnoreCase(tagName) ){
	            		info.setPublicUrl(XmlTextReader.readText(parser, "publicbaseurl"));
	                }
		            else if( "needupdate".equals(tagName) ){
	            		info.setNeedupdate(XmlTextReader.readText(parser, "needupdate"));
	                }
		            else if( "updateinfo".equals(tagName) ){
	            		info.setUpdateInfo(XmlTextReader.readText(parser, "updateinfo"));
	                }
		            else if( "updateversion".equals(tagName) ){
	            		info.setUpdateVersion(XmlTextReader.readText(parser, "updateversion"));
	                }
		            else if( "downloadurl".equals(tagName) ){
	            		info.setDownloadUrl(XmlTextReader.readText(parser, "downloadurl"));
	                }
		            else if( "caller".equalsIgnoreCase(tagName) ){
	            		info.setCaller(XmlTextReader.readText(parser, tagName));
		            }
		            else if( "sid".equals(tagName) ){
	            		info.setSid(XmlTextReader.readText(parser, "sid"));
		            }
		            else if( "uid".equals(tagName) ){
	            		info.setUid(XmlTextReader.readText(parser, "uid"));
		            }
		            else if( "friendrecommend".equals(tagName) ){
	            		info.setFriendRecommend(XmlTextReader.readText(parser, "friendrecommend"));
		            }
		            else if( "loginstatus".equals(tagName) ){
		            	String strLoginStatus = XmlTextReader.readText(parser, "loginstatus");
		            	// A null or empty loginstatus is stored as "1", so an empty <loginstatus/>
		            	// counts the same as "1".
		            	if(strLoginStatus == null || strLoginStatus.length() == 0)
		            		strLoginStatus = "1";
	            		info.setLoginStatus(strLoginStatus);
	                }
		            else if( "autologin".equals(tagName) ){ 
	            		// Only the exact text "1" turns auto-login on; "true" or "0" leave it
	            		// false. toXml writes the value back through booleanToString, so a saved
	            		// true reloads as true.
	            		info.setAutoLogin(XmlTextReader.readText(parser, "autologin").equals("1"));
	                }
		            else if("time".equalsIgnoreCase(tagName) ){
	            		info.setSystemTime(XmlTextReader.readText(parser, tagName));
	                }
		            else if( "check".equalsIgnoreCase(tagName) ){
	            		info.setCheck(XmlTextReader.readText(parser, tagName));
	                }
		            else if("userbussnessinfo".equalsIgnoreCase(tagName)) {
	            		// UserBussnessInfo.parse reads the user part up to </userinfo> with this
	            		// same parser, so a <caller> inside it sets the user's caller, not
	            		// ConfigInfo's.
	            		info.setUserBussnessInfo(UserBussnessInfo.parse(parser));
	                }
		            else if("ringconfirm".equalsIgnoreCase(tagName)) {
	            		info.setRingConfirm(XmlTextReader.readText(parser, tagName));
	                }
		            else if("logintype".equalsIgnoreCase(tagName)) {
	            		info.setLoginType(XmlTextReader.readText(parser, tagName));
	                }
		            else if("permission".equalsIgnoreCase(tagName)) {
	            		info.setBussnessPermission(BussnessPermission.parsePermission(parser));
	                }
		            else if("openringtonetype".equalsIgnoreCase(tagName)) {
	            		info.setOpenRingtoneType(XmlTextReader.readText(parser, tagName));
	                }
		            else if("versionname".equalsIgnoreCase(tagName)) {
	            		info.setVersionName(XmlTextReader.readText(parser, tagName));
	                }
		            else if("downfrom".equalsIgnoreCase(tagName)) {
	            		info.setDownFrom(XmlTextReader.readText(parser, tagName));
	                }
		            else if("appid".equalsIgnoreCase(tagName)) {
	            		// When the document came from toXml, this tag holds MyApplication.appKey
	            		// rather than a field that was read from ConfigInfo.
	            		info.setInnerAppId(XmlTextReader.readText(parser, tagName));
	                }
		            else if("ringtonedesc".equalsIgnoreCase(tagName)) {
	            		info.setOpenRingTypeDesc(XmlTextReader.readText(parser, tagName));
	                }
		            else if("passwd".equalsIgnoreCase(tagName)) {
	            		info.setLoginPwd(XmlTextReader.readText(parser, tagName));
	                }
	            	// 短信上行设置
		            else if("smsup".equalsIgnoreCase(tagName)) {
	            		info.setSMSUpLink(XmlTextReader.readText(parser, tagName));
	                }
		            else if("smsupno".equalsIgnoreCase(tagName)) {
	            		info.setSMSUpLinkNo(XmlTextReader.readText(parser, tagName));
	                }
		            else if("smsdownno".equalsIgnoreCase(tagName)) {
	            		// Appended instead of set, so each smsdownno element adds one more number.
	            		info.addSMSDownNo(XmlTextReader.readText(parser, tagName));
	                }
	            	// 推送消息设置
		            else if("pushinfostarttime".equalsIgnoreCase(tagName)) {
	            		info.setPushInfoStartTime(XmlTextReader.readText(parser, tagName));
	                }
		            else if("pushinfoendtime".equalsIgnoreCase(tagName)) {
	            		info.setPushInfoEndTime(XmlTextReader.readText(parser, tagName));
	                }
		            else if("pushinfointerval".equalsIgnoreCase(tagName)) {
	            		info.setPushInfoInterval(XmlTextReader.readText(parser, tagName));
	                }
		            else if("accountinfo".equalsIgnoreCase(tagName)) {
	            		info.setAccountInfo(AccountInfo.parse(parser, tagName));
	                }
		            else if("freetips".equalsIgnoreCase(tagName)) {
	            		info.setFreeTips(FreeTips.parse(parser, tagName));
	                }
		            else if("freeflow".equalsIgnoreCase(tagName)) {
	            		// Each freeflow element adds one item. toXml wraps the items in a
	            		// freeflowlist element; this loop ignores that wrapper and matches the
	            		// items by their own tag.
	            		info.addFreeFlowItem(FreeFlowItem.parse(parser, tagName));
	                }
		            else if("appurl".equalsIgnoreCase(tagName)) {
	            		info.setAppUrl(XmlTextReader.readText(parser, tagName));
	                }
		            else if("searchhint".equalsIgnoreCase(tagName)) {
	            		info.setSearchHint(XmlTextReader.readText(parser, tagName));
	                }
		            else if("vsearchhint".equalsIgnoreCase(tagName)) {
	            		info.setVSearchHint(XmlTextReader.readText(parser, tagName));
	                }
                break;
            }
            // Called after every event, including the handled ones, so the loop moves past
            // wherever the text reader or nested parser stopped.
            event = parser.next();
        }  
		
		return info;
	}
	
	/**
	 * Writes a standalone UTF-8 document with root config whose children use the tag names
	 * parseConfigInfo reads, so the result can be fed back through parseBytes. Scalar fields go
	 * through writeTextTag, so a null field produces no element and is left untouched when the
	 * text is parsed again.
	 */
	public static String toXml(Context context, ConfigInfo info) throws IOException{
		XmlSerializer xmlSerializer = Xml.newSerializer();
		StringWriter stringWriter = new StringWriter(); 

        xmlSerializer.setOutput(stringWriter);   
        xmlSerializer.startDocument("utf-8", true); //设置是否独立
        xmlSerializer.startTag("", "config");
        
        writeTextTag(xmlSerializer, info.getStatus(), "status");
        writeTextTag(xmlSerializer, info.getBaseUrl(), "baseurl");
        writeTextTag(xmlSerializer, info.getPublicUrl(), "publicbaseurl");
        writeTextTag(xmlSerializer, info.getNeedupdate(), "needupdate");
        writeTextTag(xmlSerializer, info.getUpdateInfo(), "updateinfo");
        writeTextTag(xmlSerializer, info.getUpdateVersion(), "updateversion");
        writeTextTag(xmlSerializer, info.getCaller(), "caller");
        writeTextTag(xmlSerializer, info.getUid(), "uid");
        writeTextTag(xmlSerializer, info.getSid(), "sid");
        writeTextTag(xmlSerializer, info.getFriendRecommend(), "friendrecommend");
        // autologin is a boolean, so it is always written, as "1" or "0".
        writeTextTag(xmlSerializer, booleanToString(info.getAutoLogin()), "autologin");
        writeTextTag(xmlSerializer, info.getLoginPwd(), "passwd");
        writeTextTag(xmlSerializer, info.getPushInfoStartTime(), "pushinfostarttime");
        writeTextTag(xmlSerializer, info.getPushInfoEndTime(), "pushinfoendtime");
        writeTextTag(xmlSerializer, info.getPushInfoInterval(), "pushinfointerval");

        UserBussnessInfo userBussnessInfo = info.getUserBussnessInfo();
        // The wrapper is written only when the user business info exists. Its writeXML emits
        // userinfo before ringbussnessinfo, which is the order UserBussnessInfo.parse reads them
        // in.
        if(userBussnessInfo != null){
        	xmlSerializer.startTag("", "userbussnessinfo");
        	userBussnessInfo.writeXML(xmlSerializer);
        	xmlSerializer.endTag("", "userbussnessinfo");
        }
        
        //帐号信息
        AccountInfo accountInfo = info.getAccountInfo();
        if(accountInfo != null){
        	xmlSerializer.startTag("", "accountinfo");
        	ConfigInfoXml.writeTextTag(xmlSerializer, accountInfo.mId, "id");
        	ConfigInfoXml.writeTextTag(xmlSerializer, accountInfo.mAccount, "account");
        	ConfigInfoXml.writeTextTag(xmlSerializer, accountInfo.mNickName, "nickname");
        	ConfigInfoXml.writeTextTag(xmlSerializer, accountInfo.mHeadPicUrl, "picurl");
        	ConfigInfoXml.writeTextTag(xmlSerializer, accountInfo.mAccType, "acctype");
        	ConfigInfoXml.writeTextTag(xmlSerializer, accountInfo.mBgUrl, "bgurl");
        	// These four go through String.valueOf, so writeTextTag never skips them, unlike the
        	// string fields above.
        	ConfigInfoXml.writeTextTag(xmlSerializer, String.valueOf(accountInfo.mEnjoyCount), "enjoy");
        	ConfigInfoXml.writeTextTag(xmlSerializer, String.valueOf(accountInfo.mOptType), "opttype");
        	ConfigInfoXml.writeTextTag(xmlSerializer, String.valueOf(accountInfo.mMoney), "money");
        	ConfigInfoXml.writeTextTag(xmlSerializer, String.valueOf(accountInfo.mFrezzMoney), "frezzmoney");
        	
        	List<BindInfo> bindList = accountInfo.getBindList();
        	// A null or empty bind list writes no bindlist element at all.
        	if(bindList != null && bindList.size() > 0){
        		xmlSerializer.startTag("", "bindlist");
        		for( BindInfo b : bindList){
        			xmlSerializer.startTag("", "bindinfo");
        			ConfigInfoXml.writeTextTag(xmlSerializer, b.mId, "id");
        			ConfigInfoXml.writeTextTag(xmlSerializer, b.mAccount, "account");
        			ConfigInfoXml.writeTextTag(xmlSerializer, b.mHeadPicUrl, "picurl");
        			ConfigInfoXml.writeTextTag(xmlSerializer, b.mNickName, "nickname");
        			ConfigInfoXml.writeTextTag(xmlSerializer, b.mAccType, "acctype");
        			xmlSerializer.endTag("", "bindinfo");
        		}
        		
        		xmlSerializer.endTag("", "bindlist");
        	}
        	
        	xmlSerializer.endTag("", "accountinfo");
        }
     
		List<FreeFlowItem> flows = info.getFreeFlowList();
		// A null or empty free-flow list writes no freeflowlist element. Each item is written with
		// the freeflow tag, which parseConfigInfo passes to FreeFlowItem.parse.
		if(flows != null && flows.size() > 0){
			xmlSerializer.startTag("", "freeflowlist");
			for(FreeFlowItem f : flows){
				xmlSerializer.startTag("", "freeflow");
				writeTextTag(xmlSerializer, f.mFlowType, "flowtype");
				writeTextTag(xmlSerializer, f.mHostUrl, "hosturl");
				writeTextTag(xmlSerializer, f.mOldHostUrl, "oldhost");
				writeTextTag(xmlSerializer, f.mNewHostUrl, "newhost");
				xmlSerializer.endTag("", "freeflow");
			}
			xmlSerializer.endTag("", "freeflowlist");
		}
		
		// downfrom, versionname and appid come from the running app, not from info. On reload they
		// go to setDownFrom, setVersionName and setInnerAppId, so they describe the app that wrote
		// the document.
		ConfigInfoXml.writeTextTag(xmlSerializer, MyApplication.altAppKey, "downfrom");
		
		// If the package lookup fails, the stack trace is printed and only versionname is left
		// out; the rest of the document is still written.
		try {
			String pkg = context.getPackageName();
			PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(pkg, 0);
			ConfigInfoXml.writeTextTag(xmlSerializer, pkgInfo.versionName, "versionname");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		//当前应用ID
		ConfigInfoXml.writeTextTag(xmlSerializer, MyApplication.appKey, "appid");
		
		writeTextTag(xmlSerializer, info.getSearchHint(), "searchhint");
		writeTextTag(xmlSerializer, info.getVSearchHint(), "vsearchhint");
		
		xmlSerializer.endTag("", "config");
		// endDocument closes any open tags and flushes the serializer, so the StringWriter holds
		// the complete text before it is returned.
		xmlSerializer.endDocument();
		
		return stringWriter.toString();
	}
	
	/**
	 * Maps true to "1" and false to "0", which are the values the autologin check in
	 * parseConfigInfo reads.
	 */
	private static String booleanToString(boolean value){
		return value ? "1" : "0";
	}
	
	/**
	 * Writes <tagName>value</tagName> with an empty namespace and returns whether it did. A null
	 * value writes nothing and returns false; an empty string still writes the element.
	 */
	public static boolean writeTextTag(XmlSerializer out, String value, String tagName) throws IOException{
		boolean ret = value != null;
		if(ret){
			out.startTag("", tagName);
			out.text(value);
			out.endTag("", tagName);
		}
		
		return ret;
	}
}
