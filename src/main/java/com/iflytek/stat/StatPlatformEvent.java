/*
 * Packages queued analytics events into one signed upload for the statistics platform. The
 * constructor reads the product id, key and endpoint from string resources. createRequest builds a
 * StatRequest whose URL carries product, channel, gzip flag, timestamp and signature, and
 * getParams supplies the body from buildStatJson. The body pairs a common-info object under "cm"
 * with the event array under "log".
 */
package com.iflytek.stat;

import android.net.Uri;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.bli.DeviceInfo;
import com.iflytek.http.protocol.evtstat.EvtStatBaseProtocol;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.ui.AppConfigManager;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.Md5Util;
import com.iflytek.utility.MacAddressUtils;
import com.iflytek.voiceshow22.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StatPlatformEvent extends EvtStatBaseProtocol{
	
	
	@Override
	public boolean isPlainText() {
		return false;
	}
	
	private String proId=null;
	private String appKey=null;
	private String apiUrl=null;
	
	
	
		
	/**
	 * The resource lookups go through MyApplication.getInstance(), so this object must be
	 * constructed after the application exists.
	 */
	public StatPlatformEvent(){
		super();
		this.apiName="statplatform";
		this.requestCode=215;
		this.proId=MyApplication.getInstance().getResources().getString(R.string.stat_platform_proid);
		this.appKey=MyApplication.getInstance().getResources().getString(R.string.stat_platform_key);
		this.apiUrl=MyApplication.getInstance().getResources().getString(R.string.stat_platform_api_url);
	}
	
    @Override
    public HttpRequest createRequest() {
        return new StatRequest(buildRequestUrl());
    }

    /**
     * 生成接口请求URL端串，包括各种共通信息
     * 
     * @return 返回接口请求URL字串
     */
    private String buildRequestUrl() {
        // A 17-digit local timestamp down to milliseconds. The same string goes into ts and into
        // computeSign, so the query time and the signature always match.
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault())
                .format(new Date(System.currentTimeMillis()));
        Uri uri = Uri.parse(apiUrl)
                .buildUpon()
                .appendQueryParameter("proid", proId)
                .appendQueryParameter("cnid", MyApplication.channelCode).appendQueryParameter("gzip", "1")
                .appendQueryParameter("ts", timeStamp)
                .appendQueryParameter("tk", computeSign(timeStamp)).build();
        return uri.toString();
    }
    

	public String buildStatJson(){
		
		
			JSONArray jsonArray=new JSONArray();
			
			// events is inherited; when it is null or empty, "log" is sent as an empty array.
			if(events!=null&&!events.isEmpty()){
				jsonArray.addAll(events);
			}
			ConfigInfo configInfo=AppConfigManager.getInstance().getConfigInfo();
			JSONObject jsonObject=new JSONObject();
			if(configInfo!=null){
				AccountInfo accountInfo=configInfo.getAccountInfo();
				String userType=null;
				// A non-null caller is used as acc, with acctp "1". Otherwise acc is the user id,
				// and acctp is "1" to "4" for phone, QQ, Tencent or Sina, taking the first match.
				// If nothing matches, acctp is omitted. With no config, neither acc nor acctp is
				// sent.
				if(configInfo.getCaller()!=null){
					jsonObject.put("acc", configInfo.getCaller());
					userType="1";
				}else{
					jsonObject.put("acc", configInfo.getUserId());
					if(accountInfo!=null){
						 if(accountInfo.isPhoneNumber()){	//电话注册
								userType="1";
							}else if(accountInfo.isQQ()){
								userType="2";
							}else if(accountInfo.isTencent()){
								userType="3";
							}else if(accountInfo.isSina()){
								userType="4";
							}
					}
				}
				if(userType!=null){
					jsonObject.put("acctp", userType);
				}
			}
			jsonObject.put("imsi", DeviceInfo.getInstance().readSubscriberId());	//IMSI
			jsonObject.put("cuid", DeviceInfo.getInstance().getMacAddress());		//CUID
			jsonObject.put("ops", "2");  											//OPS
			jsonObject.put("apv", DeviceInfo.getInstance().getImsi());			//APV
			jsonObject.put("mac", MacAddressUtils.getMacAddress(MyApplication.getInstance()));	//MAC
			jsonObject.put("imei", DeviceInfo.getInstance().getDeviceId());		//IMEI
			jsonObject.put("ua", DeviceInfo.getInstance().getDeviceInfo());		//UA			
			jsonObject.put("appcode", DeviceInfo.getInstance().getAppTag());		//APPCODE
			// equalsIgnoreCase is called on the returned type, so that value must be non-null. Any
			// type other than Wi-Fi reports "3".
			if(DeviceInfo.getInstance().getNetworkType().equalsIgnoreCase("wifi")){
				jsonObject.put("net", "2");	//网络类型	wifi
			}else{
				jsonObject.put("net", "3");	//网络类型	移动网络
			}
			
			JSONObject rootJsonObject =new JSONObject();
			rootJsonObject.put("cm", jsonObject);
			rootJsonObject.put("log", jsonArray);
			return rootJsonObject.toString();
	
	}
	

    protected String computeSign(String timeStamp) {
    	// tk is the MD5 of proId, the timestamp and appKey joined with no separators, so appKey
    	// itself never appears in the URL.
    	String sign=Md5Util.md5(proId+timeStamp+appKey);
    	return sign;
    }

    @Override
    public String getParams() {
        return buildStatJson();
    }

}
