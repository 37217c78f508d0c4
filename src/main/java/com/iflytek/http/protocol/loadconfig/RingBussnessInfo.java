/*
 * Holds a user's ring business state read from a ringbussnessinfo XML element: whether the
 * ringtone and custom ringtone services are open, the prompts and fee texts for opening them, how
 * opening is done, a nested BussnessPermission, and free-flow fee settings. parse fills the object
 * from a pull parser and hands the permission element to BussnessPermission.parsePermission.
 * writeXML emits the same tag names parse matches. Two setters normalise their input to "0" or
 * "1", and the boolean queries compare the stored strings against those codes.
 */
package com.iflytek.http.protocol.loadconfig;

import com.iflytek.utility.DebugLog;
import com.iflytek.utility.TextLayoutUtils;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * <ringbussnessinfo>元素 业务信息元素。
 */
public class RingBussnessInfo implements Serializable {

    /**
     * Log tag used when a setter rejects an invalid code.
     */
    public static final String TAG = "RingBussnessInfo";
    
    /**
     * The two ringsetable codes; setRingSetable accepts only these and stores "0" for anything
     * else, including null.
     */
    private static final String RING_SET_ENABLED = "1";
    private static final String RING_SET_DISABLED = "0";
    
    /**
     * setOpenRingType accepts only these two codes and stores "0", the website code, for any other
     * input, including null.
     */
    private static final String OPEN_RING_TYPE_INTERFACE = "1";
    private static final String OPEN_RING_TYPE_OFFICE_WEBSITE = "0";
    
    /**
     * ringsetable = "0" 表示用户未开通彩铃业务；
     * ringsetable = "1" 表示用户已开通彩铃业务。
     */
    private String mRingSetAble = RING_SET_DISABLED;

    /**
     *
     * diyopenable = "0" 表示用户未开通自定义彩铃业务；
     * diyopenable = "1" 表示用户已开通自定义彩铃业务。
     */
    public String mIsCanOpenDiyRing = RING_SET_ENABLED;
    
    /**
     * 开通彩铃的口令
     */
    private String mOpenRingtonePrompt;
    
    /**
     * 开通个性化彩铃彩铃的口令
     */
    private String mOpenDiyRingPrompt;
    
    /**
     * 权限
     */
    private BussnessPermission mPermission;
    
    
    /**
     * openringtonetype = "0" 表示用户需在官网开通彩铃业务；
     * openringtonetype = "1" 表示用户可在客户端直接开通彩铃业务。
     */
    private String mOpenRingtoneType;
    
    /**
     * 开通彩铃的地址(only desc)
     */
    private String mOpenRingtoneTypeDesc;
    
    /**
     * 开通个性化彩铃的资费信息
     */
    private String mOpenDiyRingFeeInfo;
    
    /**
     * 开通彩铃的资费信息
     */
    private String mOpenRingFeeInfo;
    /**
     * 公有彩铃资费
     */
    private String mRingFee;
    
    /**
     * 个性铃声资费
     */
    private String mDiyFee;
    
    /**
     * 流量瘦身资费
     */
    private String mFreeFlowDiyFee;
    
    /**
     * 设置流量瘦身的网络
     * 1 可使用非WAP接口
     * 2 可使用WAP接口
     * 3 可使用所有接口
     */
    private String mFreeFlowApn;
    
    public boolean isRingSetable() {
        // mRingSetAble starts as "0", so this returns false until a valid "1" is set.
        return RING_SET_ENABLED.equals(mRingSetAble);
    }
    
    public void setRingSetable(String value){
        // The value is stored first and then overwritten with "0" if it is neither code, so after
        // this call the field holds "0" or "1". An error is logged when a value is rejected.
        mRingSetAble = value;
        if(!(RING_SET_DISABLED.equals(value) || RING_SET_ENABLED.equals(value))){
            DebugLog.error(TAG, "ringsetable: 不合法");
            mRingSetAble = RING_SET_DISABLED;
        }
    }
    
    public boolean isCanOpenDiyRing(){
        // The field starts as "1", and parse assigns the raw diyopenable text without any check,
        // so any value other than exactly "1" makes this false.
        return RING_SET_ENABLED.equals(mIsCanOpenDiyRing);
    }
    
  
    
    
    public void setOpenRingPrompt(String openRingtonePrompt) {
        mOpenRingtonePrompt = openRingtonePrompt;
    }

    public String getOpenRingPrompt() {
        return mOpenRingtonePrompt;
    }

    /**
     * 设置开通个性化彩铃的口令
     * @param openDiyRingPrompt
     */
    public void setOpenDiyRingPrompt(String openDiyRingPrompt){
        mOpenDiyRingPrompt = openDiyRingPrompt;
    }
    
    /**
     * 返回开通个性化彩铃的口令
     * @return 
     */
    public String getOpenDiyRingPrompt(){
        return mOpenDiyRingPrompt;
    }
    
    
    public void setPermission(BussnessPermission permission){
        mPermission = permission;
    }
    
    public BussnessPermission getPermission(){
        // Null until parse meets a permission element or the setter is called, so callers must
        // check before use.
        return mPermission;
    }
    
    /**
     * 设置开通彩铃的方式
     * @param type
     */
    public void setOpenRingType(String type) {
        // Invalid or null input falls back to "0", which makes isNeedOpenRingOnOfficeWebsite true
        // and canOpenRingOnInterface false.
        mOpenRingtoneType = type;
        if(!(OPEN_RING_TYPE_INTERFACE.equals(type)
                ||OPEN_RING_TYPE_OFFICE_WEBSITE.equals(type))){
            DebugLog.error(TAG, "openringtype: 字段值不合法");
            mOpenRingtoneType = OPEN_RING_TYPE_OFFICE_WEBSITE;
        }
    }
    
    public boolean isNeedOpenRingOnOfficeWebsite(){
        // Before any call to setOpenRingType the type is null, so both this method and
        // canOpenRingOnInterface return false.
        return OPEN_RING_TYPE_OFFICE_WEBSITE.equalsIgnoreCase(mOpenRingtoneType);
    }
    
    public boolean canOpenRingOnInterface(){
        return OPEN_RING_TYPE_INTERFACE.equals(mOpenRingtoneType);
    }
    
    public void setOpenRingTypeDesc(String openRingtoneTypeDesc) {
        mOpenRingtoneTypeDesc = openRingtoneTypeDesc;
    }

    public String getOpenRingTypeDesc() {
        return mOpenRingtoneTypeDesc;
    }

    
    /**
     * 设置开通彩铃的资费信息
     * @param value
     */
    public void setOpenRingFeeInfo(String value){
        mOpenRingFeeInfo = value;
    }
    
    /**
     * 返回开通彩铃的资费信息
     * @return
     */
    public String getOpenRingFeeInfo(){
        return mOpenRingFeeInfo;
    }
    
    /**
     * 设置开通个性化彩铃的资费信息
     * @param value
     */
    public void setOpenDiyRingFeeInfo(String value){
        mOpenDiyRingFeeInfo = value;
    }
    
    /**
     * 返回开通个性化彩铃的资费信息
     * @return
     */
    public String getOpenDiyRingFeeInfo(){
        return mOpenDiyRingFeeInfo;
    }
    
   /**
    * 保存公有铃声资费
    * @param ringFee
    */
    public void setRingFee(String ringFee) {
        mRingFee = ringFee;
    }

    /**
     * 返回公有铃声资费
     * @return
     */
    public String getRingFee() {
        return mRingFee;
    }

    /**
     * 保存个性铃声资费
     * @param diyFee
     */
    public void setDiyFee(String diyFee) {
        mDiyFee = diyFee;
    }

    /**
     * 返回个性铃声资费
     * @return
     */
    public String getDiyFee() {
        return mDiyFee;
    }
    
    /**
     * 是否支持流量瘦身下的资费
     * @return：true-支持资费显示，false-不显示
     */
    public boolean isSupportFreeFlowFee(){
    	// True only when the free-flow APN is exactly "1", "2" or "3" and the free-flow fee passes
    	// TextLayoutUtils.isNotBlank. An APN of "4" or null gives false whatever the fee is.
    	return (isOnlySupFreeFlowNet()
    			||isOnlySupFreeFlowWap()
    			||isSupFreeFlowAllApn())
    			&&TextLayoutUtils.isNotBlank(mFreeFlowDiyFee);
    }
    
    /**
     * 是否只支持非WAP下流量瘦身的资费显示
     * @return
     */
    public boolean isOnlySupFreeFlowNet(){
    	// Each of these three checks matches one exact code, so at most one of them is true for a
    	// given value.
    	return TextLayoutUtils.isNotBlank(mFreeFlowApn)
    		&&"1".equals(mFreeFlowApn);
    }
    
    /**
     * 是否只支持WAP下的资费显示
     * @return
     */
    public boolean isOnlySupFreeFlowWap(){
    	return TextLayoutUtils.isNotBlank(mFreeFlowApn)
    		&&"2".equals(mFreeFlowApn);
    }
    
    /**
     * 是否支持所有接口下的资费显示
     * @return
     */
    public boolean isSupFreeFlowAllApn(){
    	return TextLayoutUtils.isNotBlank(mFreeFlowApn)
    		&&"3".equals(mFreeFlowApn);
    }
    
    /**
     * 保存流量瘦身设定的网络
     * @param freeFlowApn
     */
    public void setFreeFlowApn(String freeFlowApn) {
    	mFreeFlowApn = freeFlowApn;
	}
    
    /**
     * 保存流量瘦身资费
     * @param freeFlowFee
     */
    public void setFreeFlowFee(String freeFlowFee) {
    	mFreeFlowDiyFee = freeFlowFee;
	}
    
    /**
     * 返回流量瘦身的资费信息
     * @return
     */
    public String getFreeFlowFee(){
    	return mFreeFlowDiyFee;
    }
    
    public void writeXML(XmlSerializer out) throws IOException{
        // Tags are written in a fixed order under the names parse matches, including diyfee2 for
        // the free-flow fee and freeapn for its network setting.
        ConfigInfoXml.writeTextTag(out,mRingSetAble,"ringsetable");
        ConfigInfoXml.writeTextTag(out, mIsCanOpenDiyRing, "diyopenable");
        ConfigInfoXml.writeTextTag(out,mOpenRingtonePrompt,"openringtoneprompt");
        ConfigInfoXml.writeTextTag(out, mOpenDiyRingPrompt, "opendiyringtoneprompt");
        // The permission wrapper is always written. When no permission object is set it is left
        // empty, and parse then reads it back as a BussnessPermission with every field at -1.
        out.startTag("", "permission");
        if(null != mPermission)
            mPermission.writeXML(out);
        out.endTag("", "permission");
        
        ConfigInfoXml.writeTextTag(out,mOpenRingtoneType,"openringtonetype");
        ConfigInfoXml.writeTextTag(out,mOpenRingtoneTypeDesc,"openringtonetypedesc");
        ConfigInfoXml.writeTextTag(out, mOpenDiyRingFeeInfo, "opendiyringfeeinfo");
        ConfigInfoXml.writeTextTag(out, mOpenRingFeeInfo, "openringfeeinfo");
        ConfigInfoXml.writeTextTag(out, mRingFee, "ringfee");
        ConfigInfoXml.writeTextTag(out, mDiyFee, "diyfee");
        ConfigInfoXml.writeTextTag(out, mFreeFlowDiyFee, "diyfee2");
        ConfigInfoXml.writeTextTag(out, mFreeFlowApn, "freeapn");
    }
    
    /**
     * Walks pull-parser events from the current position, fills fields from known child tags
     * matched ignoring case, and skips unknown tags and events without a name. With root null it
     * stops at the closing ringbussnessinfo tag; otherwise it stops at the closing tag named root,
     * or at the end of the document.
     */
    public final static RingBussnessInfo parse(XmlPullParser parser, String root) throws IOException, XmlPullParserException{
        
        RingBussnessInfo bussnessInfo = new RingBussnessInfo();
        int type = parser.getEventType();
        while (XmlPullParser.END_DOCUMENT != type) {
            String tag = parser.getName();
            if (null == tag) {
                type = parser.next();
                continue;
            }
            if (type == XmlPullParser.START_TAG) {
                if ("ringsetable".equalsIgnoreCase(tag)) {
                    // Goes through setRingSetable, so an invalid code is stored as "0".
                    bussnessInfo.setRingSetable(XmlTextReader.readText(parser, tag));
                } else if("diyopenable".equalsIgnoreCase(tag)){
                    bussnessInfo.mIsCanOpenDiyRing = XmlTextReader.readText(parser, tag);
                }else if ("openringtoneprompt".equalsIgnoreCase(tag)) {
                    bussnessInfo.setOpenRingPrompt(XmlTextReader.readText(parser, tag));
                } else if("opendiyringtoneprompt".equalsIgnoreCase(tag)){
                    bussnessInfo.setOpenDiyRingPrompt(XmlTextReader.readText(parser, tag));
                }else if ("permission".equalsIgnoreCase(tag)) {
                    // parsePermission starts on this permission start tag and returns at its
                    // closing tag, so the permission's child tags never reach this loop. The outer
                    // next call then moves past that closing tag.
                    BussnessPermission permission = BussnessPermission.parsePermission(parser);
                    bussnessInfo.setPermission(permission);

                    
                } else if ("openringtonetype".equalsIgnoreCase(tag)) {
                    // Validated by setOpenRingType, so a bad value becomes "0".
                    bussnessInfo.setOpenRingType(XmlTextReader.readText(parser, tag));
                    
                } else if ("openringtonetypedesc".equalsIgnoreCase(tag)) {
                    bussnessInfo.setOpenRingTypeDesc(XmlTextReader.readText(parser, tag));
                } else if ("opendiyringfeeinfo".equalsIgnoreCase(tag)){
                    bussnessInfo.setOpenDiyRingFeeInfo(XmlTextReader.readText(parser, tag));
                } else if ("openringfeeinfo".equalsIgnoreCase(tag)){
                    bussnessInfo.setOpenRingFeeInfo(XmlTextReader.readText(parser, tag));
                } else if ("ringfee".equalsIgnoreCase(tag)) {
                    bussnessInfo.setRingFee(XmlTextReader.readText(parser, tag));
                } else if ("diyfee".equalsIgnoreCase(tag)) {
                    bussnessInfo.setDiyFee(XmlTextReader.readText(parser, tag));
                } else if ("diyfee2".equalsIgnoreCase(tag)) {
                    bussnessInfo.setFreeFlowFee(XmlTextReader.readText(parser, tag));
                } else if ("freeapn".equalsIgnoreCase(tag)) {
                    bussnessInfo.setFreeFlowApn(XmlTextReader.readText(parser, tag));
                } 
            } else if (type == XmlPullParser.END_TAG) {
                
                if (null == root
                        && "ringbussnessinfo".equalsIgnoreCase(tag)) {

                    break;
                } else if (null != root && root.equalsIgnoreCase(tag)) {
                    break;
                }
            }
            type = parser.next();
        }
        
        
        
        
        // Fields whose tags were absent keep their defaults: mRingSetAble is "0",
        // mIsCanOpenDiyRing is "1", and the rest, including the permission, are null.
        return bussnessInfo;
    }

	/**
	 * Returns the raw stored code. It is null until setOpenRingType runs and "0" or "1"
	 * afterwards.
	 */
	public String getOpenRingtoneType() {
		return mOpenRingtoneType;
	}

	

}
