/*
 * Builds the request bodies the app sends, as XML strings through XmlBuilder or XmlStreamWriter
 * and as JSON strings through fastjson. Most builders fill a base section from the DeviceInfo
 * singleton, the application's channel id, the AppConfigManager account info and a Baidu account
 * loaded by CacheForEverHelper. They then add each ProtocolParams pair in list order. The
 * XmlBuilder methods catch every failure and return null, while the JSON builders let exceptions
 * reach the caller. Only buildXmlRequestWithConfig uses the device fields on this instance,
 * refreshing them through initDeviceInfo first.
 */
package com.iflytek.bli;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.uploadscript.UploadScriptInfo;
import com.iflytek.push.BaiduUserInfo;
import com.iflytek.ui.AppConfigManager;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.AppVersionUtil;
import com.iflytek.utility.NetworkTypeUtil;
import com.iflytek.utility.TextLayoutUtils;
import com.iflytek.voiceshow22.R;
import com.iflytek.xml.pack.XmlBuilder;
import com.iflytek.xml.pack.XmlElement;
import com.iflytek.xml.pack.XmlPacker;
import com.iflytek.xml.pack.XmlStreamWriter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class BusinessLogicalProtocol
{
	private ProtocolCache protocolCache = new ProtocolCache();
	
	
	public static enum UpdateType
	{
		noNeed,
		recommend,
		force,
	}

	public BusinessLogicalProtocol()
	{

	}
	/**
	 * The request root holds cmd (only when cmd is non-null), then base, then param. param must be
	 * non-null: a null param throws inside the try and the method returns null.
	 */
	public String buildCmdXmlRequest(ProtocolCmdType cmd, ProtocolParams param)
	{
		try
		{
			XmlBuilder xmlBuilder = new XmlBuilder();
			XmlElement root = xmlBuilder.addRoot("request");
			
			if (cmd != null)
				root.addChild("cmd").setValue(cmd.toString());

			XmlElement elementBaseInfo = root.addChild("base");
			// Tags are paired with getters exactly as written, for example uid with getMacAddress
			// and version with getImsi. The other builders repeat this pairing, so keep them in
			// step when editing one.
			elementBaseInfo.addChild("appid").setValue(DeviceInfo.getInstance().getUserId());
			elementBaseInfo.addChild("uid").setValue(DeviceInfo.getInstance().getMacAddress());
			elementBaseInfo.addChild("imsi").setValue(DeviceInfo.getInstance().readSubscriberId());
			elementBaseInfo.addChild("imei").setValue(DeviceInfo.getInstance().getDeviceId());
			elementBaseInfo.addChild("sid").setValue(DeviceInfo.getInstance().getPhoneModel());
			elementBaseInfo.addChild("caller").setValue(DeviceInfo.getInstance().getAndroidId());
			
			elementBaseInfo.addChild("apn").setValue(DeviceInfo.getInstance().getUdid());
			elementBaseInfo.addChild("nettype").setValue(DeviceInfo.getInstance().getNetworkType());
			elementBaseInfo.addChild("protocolver").setValue(DeviceInfo.getInstance().getSerialNo());
			elementBaseInfo.addChild("osid").setValue(DeviceInfo.getInstance().getPlatform());
			// The CDATA markers are part of the value string itself; the JSON builders send the
			// same getter value without them.
			elementBaseInfo.addChild("ua").setValue("<![CDATA[" + DeviceInfo.getInstance().getDeviceInfo() + "]]>");
			elementBaseInfo.addChild("version").setValue(DeviceInfo.getInstance().getImsi());
			elementBaseInfo.addChild("userid").setValue(DeviceInfo.getInstance().getOsVersion());


			// The mac tag carries the application's channel id rather than a DeviceInfo value.
			elementBaseInfo.addChild("mac").setValue(MyApplication.getInstance().getChannelId());
			
			elementBaseInfo.addChild("appcode").setValue(DeviceInfo.getInstance().getAppTag());


			// With no account info, both acc and act elements are still added, given null values.
			AccountInfo info = AppConfigManager.getInstance().getConfigInfo().getAccountInfo();
			elementBaseInfo.addChild("acc").setValue(info == null ? null : info.mAccount);
			elementBaseInfo.addChild("act").setValue(info == null ? null : info.mAccType);

			// puid and pcnid appear only when a Baidu account is cached; otherwise base simply
			// lacks them.
			BaiduUserInfo baiduUserInfo = CacheForEverHelper.loadBaiduAccount();
			if (baiduUserInfo != null)
			{
				elementBaseInfo.addChild("puid").setValue(baiduUserInfo.mBaiduUserID);
				elementBaseInfo.addChild("pcnid").setValue(baiduUserInfo.mBaiduChannelID);
			}

			XmlElement elementLoadConfigParam = root.addChild("param");

			// Each pair becomes a child of param named after the pair's Name, in list order.
			ArrayList<ProtocolParams.ProtocolParam> params = param.getParams();
			for (int nIdx = 0; nIdx < params.size(); nIdx++)
				elementLoadConfigParam.addChild(params.get(nIdx).Name).setValue(params.get(nIdx).Value);

			return XmlPacker.pack(xmlBuilder);
		}
		catch (Exception ex)
		{
			// Every failure in the try collapses to null, from a null config info to a packing
			// error, so callers must check for it.
			return null;
		}
	}
	
	

	/**
	 * Uses the same base section as buildCmdXmlRequest but has no cmd element. A null param still
	 * yields an empty param element rather than a failure.
	 */
	public String buildXmlRequest(ProtocolParams param)
	{
		try
		{
			XmlBuilder xmlBuilder = new XmlBuilder();
			XmlElement root = xmlBuilder.addRoot("request");

			XmlElement elementBaseInfo = root.addChild("base");
			elementBaseInfo.addChild("appid").setValue(DeviceInfo.getInstance().getUserId());
			elementBaseInfo.addChild("uid").setValue(DeviceInfo.getInstance().getMacAddress());
			elementBaseInfo.addChild("imsi").setValue(DeviceInfo.getInstance().readSubscriberId());
			elementBaseInfo.addChild("imei").setValue(DeviceInfo.getInstance().getDeviceId());
			elementBaseInfo.addChild("sid").setValue(DeviceInfo.getInstance().getPhoneModel());
			elementBaseInfo.addChild("caller").setValue(DeviceInfo.getInstance().getAndroidId());
			
			elementBaseInfo.addChild("apn").setValue(DeviceInfo.getInstance().getUdid());
			elementBaseInfo.addChild("nettype").setValue(DeviceInfo.getInstance().getNetworkType());
			elementBaseInfo.addChild("protocolver").setValue(DeviceInfo.getInstance().getSerialNo());
			elementBaseInfo.addChild("osid").setValue(DeviceInfo.getInstance().getPlatform());
			elementBaseInfo.addChild("ua").setValue("<![CDATA[" + DeviceInfo.getInstance().getDeviceInfo() + "]]>");
			elementBaseInfo.addChild("version").setValue(DeviceInfo.getInstance().getImsi());
			elementBaseInfo.addChild("userid").setValue(DeviceInfo.getInstance().getOsVersion());

			
			elementBaseInfo.addChild("mac").setValue(MyApplication.getInstance().getChannelId());
			
			elementBaseInfo.addChild("appcode").setValue(DeviceInfo.getInstance().getAppTag());


			AccountInfo info = AppConfigManager.getInstance().getConfigInfo().getAccountInfo(); 
			elementBaseInfo.addChild("acc").setValue(info == null ? null : info.mAccount); 
			elementBaseInfo.addChild("act").setValue(info == null ? null : info.mAccType);

			BaiduUserInfo baiduUserInfo = CacheForEverHelper.loadBaiduAccount();
			if (baiduUserInfo != null)
			{
				elementBaseInfo.addChild("puid").setValue(baiduUserInfo.mBaiduUserID);
				elementBaseInfo.addChild("pcnid").setValue(baiduUserInfo.mBaiduChannelID);
			}

			XmlElement elementLoadConfigParam = root.addChild("param");
			if (param != null)
			{
				ArrayList<ProtocolParams.ProtocolParam> params = param.getParams();
				for (int nIdx = 0; nIdx < params.size(); nIdx++)
				{
					String strValue = params.get(nIdx).Value;

					elementLoadConfigParam.addChild(params.get(nIdx).Name).setValue(strValue);
				}
			}
			return XmlPacker.pack(xmlBuilder);
		}
		catch (Exception ex)
		{
			return null;
		}
	}

	/**
	 * Like buildXmlRequest, but it also appends each baseParams pair inside base. baseParams must
	 * be non-null: a null one throws inside the try and gives null, while a null param just leaves
	 * param empty.
	 */
	public String buildXmlRequestWithBaseParams(ProtocolParams param, ProtocolParams baseParams)
	{
		try
		{
			XmlBuilder xmlBuilder = new XmlBuilder();
			XmlElement root = xmlBuilder.addRoot("request");

			XmlElement elementBaseInfo = root.addChild("base");
			elementBaseInfo.addChild("appid").setValue(DeviceInfo.getInstance().getUserId());
			elementBaseInfo.addChild("uid").setValue(DeviceInfo.getInstance().getMacAddress());
			elementBaseInfo.addChild("imsi").setValue(DeviceInfo.getInstance().readSubscriberId());
			elementBaseInfo.addChild("imei").setValue(DeviceInfo.getInstance().getDeviceId());
			elementBaseInfo.addChild("sid").setValue(DeviceInfo.getInstance().getPhoneModel());
			elementBaseInfo.addChild("caller").setValue(DeviceInfo.getInstance().getAndroidId());
			
			elementBaseInfo.addChild("apn").setValue(DeviceInfo.getInstance().getUdid());
			elementBaseInfo.addChild("nettype").setValue(DeviceInfo.getInstance().getNetworkType());
			elementBaseInfo.addChild("protocolver").setValue(DeviceInfo.getInstance().getSerialNo());
			elementBaseInfo.addChild("osid").setValue(DeviceInfo.getInstance().getPlatform());
			elementBaseInfo.addChild("ua").setValue("<![CDATA[" + DeviceInfo.getInstance().getDeviceInfo() + "]]>");
			elementBaseInfo.addChild("version").setValue(DeviceInfo.getInstance().getImsi());
			elementBaseInfo.addChild("userid").setValue(DeviceInfo.getInstance().getOsVersion());

			
			elementBaseInfo.addChild("mac").setValue(MyApplication.getInstance().getChannelId());
			
			elementBaseInfo.addChild("appcode").setValue(DeviceInfo.getInstance().getAppTag());


			AccountInfo info = AppConfigManager.getInstance().getConfigInfo().getAccountInfo();
			elementBaseInfo.addChild("acc").setValue(info == null ? null : info.mAccount);
			elementBaseInfo.addChild("act").setValue(info == null ? null : info.mAccType);

			BaiduUserInfo baiduUserInfo = CacheForEverHelper.loadBaiduAccount();
			if (baiduUserInfo != null)
			{
				elementBaseInfo.addChild("puid").setValue(baiduUserInfo.mBaiduUserID);
				elementBaseInfo.addChild("pcnid").setValue(baiduUserInfo.mBaiduChannelID);
			}
			ArrayList<ProtocolParams.ProtocolParam> baseParamsParams = baseParams.getParams();
			for (int i = 0; i < baseParamsParams.size(); i++)
			{
				// These extra pairs go in base, not param, after appcode, acc, act and any puid
				// and pcnid.
				elementBaseInfo.addChild(baseParamsParams.get(i).Name).setValue(baseParamsParams.get(i).Value);
			}

			XmlElement elementLoadConfigParam = root.addChild("param");
			if (param != null)
			{
				ArrayList<ProtocolParams.ProtocolParam> params = param.getParams();
				for (int nIdx = 0; nIdx < params.size(); nIdx++)
					elementLoadConfigParam.addChild(params.get(nIdx).Name).setValue(params.get(nIdx).Value);
			}

			return XmlPacker.pack(xmlBuilder);
		}
		catch (Exception ex)
		{
			return null;
		}
	}


	/**
	 * Streams the same base section through XmlStreamWriter, where writeElement takes the value
	 * first and the tag second. It then writes the params and, when present, the script info
	 * inside param. Unlike the XmlBuilder methods, it leaves out acc and act entirely when there
	 * is no account info.
	 */
	public String buildUploadScriptXml(UploadScriptInfo scriptInfo, ProtocolParams params)
	{
		XmlStreamWriter writer = new XmlStreamWriter();
		try
		{
			writer.startDocument("request");
			writer.startTag("base");

			writer.writeElement(DeviceInfo.getInstance().getUserId(), "appid");
			writer.writeElement(DeviceInfo.getInstance().getMacAddress(), "uid");
			writer.writeElement(DeviceInfo.getInstance().readSubscriberId(), "imsi");
			writer.writeElement(DeviceInfo.getInstance().getDeviceId(), "imei");
			writer.writeElement(DeviceInfo.getInstance().getPhoneModel(), "sid");
			writer.writeElement(DeviceInfo.getInstance().getAndroidId(), "caller");
			writer.writeElement(DeviceInfo.getInstance().getUdid(), "apn");
			writer.writeElement(DeviceInfo.getInstance().getNetworkType(), "nettype");
			writer.writeElement(DeviceInfo.getInstance().getSerialNo(), "protocolver");
			writer.writeElement(DeviceInfo.getInstance().getPlatform(), "osid");
			writer.writeElement("<![CDATA[" + DeviceInfo.getInstance().getDeviceInfo() + "]]>", "ua");
			writer.writeElement(DeviceInfo.getInstance().getImsi(), "version");
			writer.writeElement(DeviceInfo.getInstance().getOsVersion(), "userid");
			
			writer.writeElement(MyApplication.getInstance().getChannelId(), "mac");
			
			writer.writeElement(DeviceInfo.getInstance().getAppTag(), "appcode");


			AccountInfo info = AppConfigManager.getInstance().getConfigInfo().getAccountInfo();
			if (info != null)
			{
				writer.writeElement(info.mAccount, "acc");
				writer.writeElement(info.mAccType, "act");
			}
			BaiduUserInfo baiduUserInfo = CacheForEverHelper.loadBaiduAccount();
			if (baiduUserInfo != null)
			{
				writer.writeElement(baiduUserInfo.mBaiduUserID, "puid");
				writer.writeElement(baiduUserInfo.mBaiduChannelID, "pcnid");
			}

			// Tags are opened and closed in nested order: base is closed before param opens, and
			// param is closed before endDocument.
			writer.endTag("base");
			writer.startTag("param");
			if (params != null)
			{
				ArrayList<ProtocolParams.ProtocolParam> reqParams = params.getParams();
				for (ProtocolParams.ProtocolParam p : reqParams)
					writer.writeElement(p.Value, p.Name);
			}

			// The script info is written after all params, still inside param, under the
			// scriptinfo tag; what it contains is decided by UploadScriptInfo.
			if (scriptInfo != null)
				scriptInfo.appendScriptInfo("scriptinfo", writer);

			writer.endTag("param");

			return writer.endDocument();
		}
		catch (IllegalArgumentException e)
		{
			// Only these three exception types are caught. Each prints its trace and falls through
			// to the null return, while any other exception, such as one from a null config info,
			// reaches the caller.
			e.printStackTrace();
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return null;
	}
	
	// Reads a public field of Build by name; empty when it cannot be read
	private static String getBuildProperty(String propName)
	{
		String reslut = "";
		try
		{
			Class clazz = Build.class;
			// getField looks up only public fields by exact name, such as MODEL. An unknown name
			// throws, and the catch leaves the empty result.
			Field field = clazz.getField(propName);
			Build build = new Build();
			// Build's fields are static, so the instance only satisfies the get call. A null field
			// value throws on toString and also ends as an empty string.
			reslut = (field != null) ? (field.get(build).toString()) : "";
			return reslut;
		}
		catch (Exception e)
		{
		}
		return reslut;
	}


	/**
	 * These fields are filled by initDeviceInfo and read only by buildXmlRequestWithConfig. Two
	 * calls on one instance overwrite the same fields.
	 */
	private String imsi;
	private String imei;
	private String osType;
	private String userAgent;
	private String model;
	private String protocolVersion;
	private String apn;
	private String appId;
	private String appVersion;
	/**
	 * Reads the subscriber and device ids from TelephonyManager and builds the user agent from
	 * Build fields. It also fetches the protocol version string, network type, app key and version
	 * name. It runs before the try in buildXmlRequestWithConfig, so anything it throws reaches
	 * that method's caller instead of becoming null.
	 */
	private void initDeviceInfo(Context context)
	{
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		imsi = tm.getSubscriberId();
		imei = tm.getDeviceId();
		osType = "Android";

		// Worked example: manufacturer X, model Y, product Z and release 4.4 give
		// X|Y|Z|ANDROID4.4, with no separator between ANDROID and the release.
		userAgent = BusinessLogicalProtocol.getBuildProperty("MANUFACTURER") + "|" + 
				BusinessLogicalProtocol.getBuildProperty("MODEL") + "|" +
				BusinessLogicalProtocol.getBuildProperty("PRODUCT") + "|" +
				"ANDROID" + android.os.Build.VERSION.RELEASE;
		
		model = BusinessLogicalProtocol.getBuildProperty("MODEL");
		// A model starting with oms in any letter case, like OMS-1, switches osType to oms;
		// otherwise it stays Android.
		if (model.toLowerCase().startsWith("oms"))
			osType = "oms";
		
		protocolVersion = context.getString(R.string.protocol_version);
		apn = NetworkTypeUtil.getNetworkType(context);
		appId = MyApplication.appKey;
		appVersion = AppVersionUtil.getVersionName(context);
	}

	/**
	 * Builds base mostly from the freshly read device fields and the given configInfo instead of
	 * DeviceInfo. uid, sid and caller come from configInfo, and there are no userid or appcode
	 * elements. A null configInfo throws inside the try and gives null.
	 */
	public String buildXmlRequestWithConfig(Context context, ProtocolParams param, ConfigInfo configInfo)
	{
		initDeviceInfo(context);

		try
		{
			XmlBuilder xmlBuilder = new XmlBuilder();
			XmlElement root = xmlBuilder.addRoot("request");

			XmlElement elementBaseInfo = root.addChild("base");
			elementBaseInfo.addChild("appid").setValue(appId);
			elementBaseInfo.addChild("uid").setValue(configInfo.getUid());
			elementBaseInfo.addChild("imsi").setValue(imsi);
			elementBaseInfo.addChild("imei").setValue(imei);
			elementBaseInfo.addChild("sid").setValue(configInfo.getSid());
			elementBaseInfo.addChild("caller").setValue(configInfo.getCaller());
			elementBaseInfo.addChild("apn").setValue(apn);
			// nettype still comes from DeviceInfo, while apn holds the network type read in
			// initDeviceInfo.
			elementBaseInfo.addChild("nettype").setValue(DeviceInfo.getInstance().getNetworkType());
			elementBaseInfo.addChild("protocolver").setValue(protocolVersion);
			elementBaseInfo.addChild("osid").setValue(osType);
			// The user agent goes in as built, without the CDATA wrapper the other XML builders
			// add.
			elementBaseInfo.addChild("ua").setValue(userAgent);
			elementBaseInfo.addChild("version").setValue(appVersion);
			
			

			
			elementBaseInfo.addChild("mac").setValue(MyApplication.getInstance().getChannelId());
			
			// acc and act come from AppConfigManager, not from the configInfo passed in.
			AccountInfo info = AppConfigManager.getInstance().getConfigInfo().getAccountInfo();
			elementBaseInfo.addChild("acc").setValue(info == null ? null : info.mAccount);
			elementBaseInfo.addChild("act").setValue(info == null ? null : info.mAccType);
			
			BaiduUserInfo baiduUserInfo = CacheForEverHelper.loadBaiduAccount();
			if (baiduUserInfo != null)
			{
				elementBaseInfo.addChild("puid").setValue(baiduUserInfo.mBaiduUserID);
				elementBaseInfo.addChild("pcnid").setValue(baiduUserInfo.mBaiduChannelID);
			}

			XmlElement elementLoadConfigParam = root.addChild("param");
			if (param != null)
			{
				ArrayList<ProtocolParams.ProtocolParam> params = param.getParams();
				for (int nIdx = 0; nIdx < params.size(); nIdx++)
				{
					String strValue = params.get(nIdx).Value;

					elementLoadConfigParam.addChild(params.get(nIdx).Name).setValue(strValue);
				}
			}
			return XmlPacker.pack(xmlBuilder);
		}
		catch (Exception ex)
		{
			return null;
		}
	}
	
	
	
	/**
	 * Builds a JSON object with base and, only when param is non-null, a param object. Paging
	 * values go into base as strings: page 2 with pagesize 20 adds "page":"2" and "pagesize":"20",
	 * and a null pagesize leaves pagesize out.
	 */
	public String buildJsonPagedRequest(ProtocolParams param, String pgid, int page, Integer pagesize)
	{
	
		JSONObject jsonObject = new JSONObject();
		JSONObject baseInfo = new JSONObject();
		baseInfo.put("appid", DeviceInfo.getInstance().getUserId());
		baseInfo.put("uid", DeviceInfo.getInstance().getMacAddress());
		baseInfo.put("imsi", DeviceInfo.getInstance().readSubscriberId());
		baseInfo.put("imei", DeviceInfo.getInstance().getDeviceId());
		baseInfo.put("sid", DeviceInfo.getInstance().getPhoneModel());
		baseInfo.put("caller", DeviceInfo.getInstance().getAndroidId());
		baseInfo.put("apn", DeviceInfo.getInstance().getUdid());
		baseInfo.put("nettype", DeviceInfo.getInstance().getNetworkType());
		baseInfo.put("protocolver", DeviceInfo.getInstance().getSerialNo());
		baseInfo.put("osid", DeviceInfo.getInstance().getPlatform());
		baseInfo.put("ua", DeviceInfo.getInstance().getDeviceInfo());
		baseInfo.put("version", DeviceInfo.getInstance().getImsi());
		baseInfo.put("userid", DeviceInfo.getInstance().getOsVersion());
		baseInfo.put("mac", MyApplication.getInstance().getChannelId());
		baseInfo.put("appcode", DeviceInfo.getInstance().getAppTag());
		// Without account info, acc and act are left out entirely, whereas the XML builders add
		// them with null values.
		AccountInfo info = AppConfigManager.getInstance().getConfigInfo().getAccountInfo();
		if(info != null){
			baseInfo.put("acc", info.mAccount);
			baseInfo.put("act", info.mAccType);
		}
		BaiduUserInfo baiduUserInfo = CacheForEverHelper.loadBaiduAccount();
		if (baiduUserInfo != null)
		{
			baseInfo.put("puid", baiduUserInfo.mBaiduUserID);
			baseInfo.put("pcnid", baiduUserInfo.mBaiduChannelID);
		}
		baseInfo.put("pgid", pgid);
		// page is an int, so it is always present, as its decimal string.
		baseInfo.put("page", String.valueOf(page));
		if(pagesize != null){
			baseInfo.put("pagesize", String.valueOf(pagesize.intValue()));
		}
		
		JSONObject jsonParam = new JSONObject();
		if (param != null)
		{
			ArrayList<ProtocolParams.ProtocolParam> params = param.getParams();
			for (int nIdx = 0; nIdx < params.size(); nIdx++)
			{
				String strValue = params.get(nIdx).Value;
				// jsonParam is a map, so a repeated name keeps only its last value.
				jsonParam.put(params.get(nIdx).Name, strValue);
			}
			jsonObject.put("param", jsonParam);
		}
		
		jsonObject.put("base", baseInfo);
		
		return jsonObject.toString();
	}
	
	
	/**
	 * The param pairs end up under the key named by cmd, not under a param key.
	 */
	public String buildJsonRequest(ProtocolParams param, String cmd){
		return buildJsonRequestWithModule(param, cmd, null);
	}

	/**
	 * Unlike buildJsonPagedRequest, the params object is always present and sits under the key
	 * named by cmd. It is empty when param is null: cmd "login" yields {"base":{...},"login":{}}.
	 * A non-blank apkUserId replaces the default userid value.
	 */
	public String buildJsonRequestWithModule(ProtocolParams param, String cmd, String apkUserId)
	{

		JSONObject jsonObject = new JSONObject();
		JSONObject baseInfo = new JSONObject();
		baseInfo.put("appid", DeviceInfo.getInstance().getUserId());
		baseInfo.put("uid", DeviceInfo.getInstance().getMacAddress());
		baseInfo.put("imsi", DeviceInfo.getInstance().readSubscriberId());
		baseInfo.put("imei", DeviceInfo.getInstance().getDeviceId());
		baseInfo.put("sid", DeviceInfo.getInstance().getPhoneModel());
		baseInfo.put("caller", DeviceInfo.getInstance().getAndroidId());
		baseInfo.put("apn", DeviceInfo.getInstance().getUdid());
		baseInfo.put("nettype", DeviceInfo.getInstance().getNetworkType());
		baseInfo.put("protocolver", DeviceInfo.getInstance().getSerialNo());
		baseInfo.put("osid", DeviceInfo.getInstance().getPlatform());
		baseInfo.put("ua", DeviceInfo.getInstance().getDeviceInfo());
		baseInfo.put("version", DeviceInfo.getInstance().getImsi());
		if(TextLayoutUtils.isNotBlank(apkUserId)){
			baseInfo.put("userid", apkUserId);
		}else{
			baseInfo.put("userid", DeviceInfo.getInstance().getOsVersion());
		}

		baseInfo.put("mac", MyApplication.getInstance().getChannelId());

		baseInfo.put("appcode", DeviceInfo.getInstance().getAppTag());
		AccountInfo info = AppConfigManager.getInstance().getConfigInfo().getAccountInfo();
		if(info != null){
			baseInfo.put("acc", info.mAccount);
			baseInfo.put("act", info.mAccType);
		}
		BaiduUserInfo baiduUserInfo = CacheForEverHelper.loadBaiduAccount();
		if (baiduUserInfo != null)
		{
			baseInfo.put("puid", baiduUserInfo.mBaiduUserID);
			baseInfo.put("pcnid", baiduUserInfo.mBaiduChannelID);
		}
		
		JSONObject jsonParam = new JSONObject();
		if (param != null)
		{
			ArrayList<ProtocolParams.ProtocolParam> params = param.getParams();
			for (int nIdx = 0; nIdx < params.size(); nIdx++)
			{
				String strValue = params.get(nIdx).Value;
				jsonParam.put(params.get(nIdx).Name, strValue);
			}
		}
		
		jsonObject.put("base", baseInfo);
		jsonObject.put(cmd, jsonParam);
		return jsonObject.toString();
	}
	
	/**
	 * Combines the paged and module forms. Paging values go in base, and params go under the cmd
	 * key, which is present even when param is null.
	 */
	public String buildJsonPagedRequestWithModule(ProtocolParams param, String cmd, 
			String pgid, int page, Integer pagesize)
	{
		JSONObject jsonObject = new JSONObject();
		JSONObject baseInfo = new JSONObject();
		baseInfo.put("appid", DeviceInfo.getInstance().getUserId());
		baseInfo.put("uid", DeviceInfo.getInstance().getMacAddress());
		baseInfo.put("imsi", DeviceInfo.getInstance().readSubscriberId());
		baseInfo.put("imei", DeviceInfo.getInstance().getDeviceId());
		baseInfo.put("sid", DeviceInfo.getInstance().getPhoneModel());
		baseInfo.put("caller", DeviceInfo.getInstance().getAndroidId());
		baseInfo.put("apn", DeviceInfo.getInstance().getUdid());
		baseInfo.put("nettype", DeviceInfo.getInstance().getNetworkType());
		baseInfo.put("protocolver", DeviceInfo.getInstance().getSerialNo());
		baseInfo.put("osid", DeviceInfo.getInstance().getPlatform());
		baseInfo.put("ua", DeviceInfo.getInstance().getDeviceInfo());
		baseInfo.put("version", DeviceInfo.getInstance().getImsi());
		baseInfo.put("userid", DeviceInfo.getInstance().getOsVersion());

		baseInfo.put("pgid", pgid);
		baseInfo.put("page", String.valueOf(page));
		if(pagesize != null){
			baseInfo.put("pagesize", String.valueOf(pagesize.intValue()));
		}
		
		baseInfo.put("mac", MyApplication.getInstance().getChannelId());

		baseInfo.put("appcode", DeviceInfo.getInstance().getAppTag());
		AccountInfo info = AppConfigManager.getInstance().getConfigInfo().getAccountInfo();
		if(info != null){
			baseInfo.put("acc", info.mAccount);
			baseInfo.put("act", info.mAccType);
		}
		BaiduUserInfo baiduUserInfo = CacheForEverHelper.loadBaiduAccount();
		if (baiduUserInfo != null)
		{
			baseInfo.put("puid", baiduUserInfo.mBaiduUserID);
			baseInfo.put("pcnid", baiduUserInfo.mBaiduChannelID);
		}
		
		JSONObject jsonParam = new JSONObject();
		if (param != null)
		{
			ArrayList<ProtocolParams.ProtocolParam> params = param.getParams();
			for (int nIdx = 0; nIdx < params.size(); nIdx++)
			{
				String strValue = params.get(nIdx).Value;
				jsonParam.put(params.get(nIdx).Name, strValue);
			}
		}
		
		jsonObject.put("base", baseInfo);
		jsonObject.put(cmd, jsonParam);
		return jsonObject.toString();
	}
	
	/**
	 * Adds the items of entrys as a JSON array under keyName inside the cmd object, next to the
	 * param pairs. Because the array is put after the loop, it replaces any param with the same
	 * name.
	 */
	public String buildJsonListRequest(ProtocolParams param, String cmd, List<?> entrys, String keyName)
	{

		
		JSONObject jsonObject = new JSONObject();
		JSONObject baseInfo = new JSONObject();
		baseInfo.put("appid", DeviceInfo.getInstance().getUserId());
		baseInfo.put("uid", DeviceInfo.getInstance().getMacAddress());
		baseInfo.put("imsi", DeviceInfo.getInstance().readSubscriberId());
		baseInfo.put("imei", DeviceInfo.getInstance().getDeviceId());
		baseInfo.put("sid", DeviceInfo.getInstance().getPhoneModel());
		baseInfo.put("caller", DeviceInfo.getInstance().getAndroidId());
		baseInfo.put("apn", DeviceInfo.getInstance().getUdid());
		baseInfo.put("nettype", DeviceInfo.getInstance().getNetworkType());
		baseInfo.put("protocolver", DeviceInfo.getInstance().getSerialNo());
		baseInfo.put("osid", DeviceInfo.getInstance().getPlatform());
		baseInfo.put("ua", DeviceInfo.getInstance().getDeviceInfo());
		baseInfo.put("version", DeviceInfo.getInstance().getImsi());
		baseInfo.put("userid", DeviceInfo.getInstance().getOsVersion());

		baseInfo.put("mac", MyApplication.getInstance().getChannelId());
		
		
		baseInfo.put("appcode", DeviceInfo.getInstance().getAppTag());
		AccountInfo info = AppConfigManager.getInstance().getConfigInfo().getAccountInfo();
		if(info != null){
			baseInfo.put("acc", info.mAccount);
			baseInfo.put("act", info.mAccType);
		}
		BaiduUserInfo baiduUserInfo = CacheForEverHelper.loadBaiduAccount();
		if (baiduUserInfo != null)
		{
			baseInfo.put("puid", baiduUserInfo.mBaiduUserID);
			baseInfo.put("pcnid", baiduUserInfo.mBaiduChannelID);
		}
		
		JSONObject jsonParam = new JSONObject();
		if (param != null)
		{
			ArrayList<ProtocolParams.ProtocolParam> params = param.getParams();
			for (int nIdx = 0; nIdx < params.size(); nIdx++)
			{
				String strValue = params.get(nIdx).Value;
				jsonParam.put(params.get(nIdx).Name, strValue);
			}
		}
		
		JSONArray jsonEntrys = new JSONArray();
		// Elements are added as given and are turned into JSON only when toString runs at the end.
		jsonEntrys.addAll(entrys);
		jsonParam.put(keyName, jsonEntrys);
		
		jsonObject.put("base", baseInfo);
		jsonObject.put(cmd, jsonParam);
		return jsonObject.toString();
	}
	
	/**
	 * Serializes only the pairs as a flat JSON object with no base section; a null param gives
	 * "{}".
	 */
	public String buildJsonParamsObject(ProtocolParams param)
	{

		JSONObject jsonObject = new JSONObject();
		
		if (param != null)
		{
			ArrayList<ProtocolParams.ProtocolParam> params = param.getParams();
			for (int nIdx = 0; nIdx < params.size(); nIdx++)
			{
				String strValue = params.get(nIdx).Value;
				jsonObject.put(params.get(nIdx).Name, strValue);
			}
		}
		
		return jsonObject.toString();
	}
}
