/*
 * Wraps TelephonyManager in a single instance that reports the SIM operator code, its MNC, a
 * carrier type, the network type and the subscriber id. The instance is created with the first
 * context passed, and later contexts are ignored. getSimType depends on getMnc, which depends on
 * getSimOperator, so all three reflect the live operator code.
 */
package com.iflytek.utility;

import android.content.Context;
import android.telephony.TelephonyManager;

public class PhoneInfoMgr {
    
	//获取手机SIM卡信息的管理类：TelephonyManager
	public enum SimCardType {UNKNOWN, SIM,UIM,USIM};
	public enum SimType{
	    /**
         * 中国移动
         */
        China_Mobile,
        /**
         * 中国联通
         */
        China_Unicom,
        /**
         * 中国电信
         */
        China_Telecom,
        /**
         * 未知
         */
        Unknown};

    private static PhoneInfoMgr instance = null;
    private TelephonyManager telephonyManager;

	private String simOperatorCache = null;
	private String subscriberId = null; // 获取用户唯一ID，不通的sim卡不同的ID。
	private PhoneInfoMgr(Context context) {
    	super();
    	// 取得相关系统服务
    	telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
    public static PhoneInfoMgr getInstance(Context context) {
		if (instance == null) {
			instance = new PhoneInfoMgr(context);
		}
		return instance;
	}
    public String getSimOperator(){
        return telephonyManager.getSimOperator();
    }
    
    public String getMnc()
    {
        String simOperator = getSimOperator();
        // A code shorter than five characters gives null, which getSimType reports as Unknown.
        if(simOperator == null || simOperator.length() < 5)
        {
            return null;
        }
        // Characters 3 and 4 of the MCC+MNC code are the MNC, so "46001" gives "01".
        String mnc = simOperator.substring(3, 5);
        return mnc; 
    }
    
    /**
     * 获取Sim卡运营商类型，目前只区分：中国移动、中国联通、中国电信、未知
     * @return SimType
     */
    public SimType getSimType()
    {
        String mnc = getMnc();
        if(mnc != null)
        {
            // Only the MNC is compared; the MCC is not checked. For example, "01" maps to
            // China_Unicom.
            if(mnc.equals("00") || mnc.equals("02"))
            {
                return SimType.China_Mobile;
            }
            else if(mnc.equals("01"))
            {
                return SimType.China_Unicom;
            }
            else if(mnc.equals("03") || mnc.equals("05"))
            {
                return SimType.China_Telecom;
            }
        }
        return SimType.Unknown;
    }
    
    /**
     * 获取网络的接入方式，TelephonyManager为空时返回-1。
     *
     * @return the current {@link TelephonyManager} NETWORK_TYPE_xxxx for data
     *         transmission
     */
    public int getNetworkType()
    {
        return telephonyManager == null? -1 : telephonyManager.getNetworkType();
    }

    /**
     * 返回用户唯一ID（SIM卡的IMSI）。
     */
    public String getSubscriberId() {
        // Read from TelephonyManager on every call; the field is overwritten each time.
        subscriberId = telephonyManager.getSubscriberId();
        return subscriberId;
    }
}
