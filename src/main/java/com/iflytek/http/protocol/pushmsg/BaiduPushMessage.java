/*
 * Models a push message received as JSON and turns it into Android intents. The JSON constructor
 * reads the top-level title, description and push_sp fields, then the nested custom_content object
 * for version, type, subtype, id and other fields, and turns its nested b object into
 * PushMessageMetaData. The type checks then choose behaviour: getActivityIntent maps a system
 * notification's subtype to an activity or broadcast intent. getPendingIntentOrReceiver wraps a
 * click broadcast whose request code comes from getPendingIntentId. The message itself is put into
 * Bundles as a Serializable, so the types of the fields it holds must stay serializable.
 */
package com.iflytek.http.protocol.pushmsg;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.ui.RingDetailActivity;
import com.iflytek.ui.WebActivity;
import com.iflytek.ui.act.HuoDongActivity;
import com.iflytek.utility.DebugLog;
import com.iflytek.utility.NumberParser;
import com.iflytek.utility.TextLayoutUtils;
import com.iflytek.utility.UrlUtils;

import java.io.Serializable;
import java.util.Random;

/**
 * 推送消息类.
 */

public class BaiduPushMessage implements Serializable {
	
    /**
     * Changing this value makes instances serialized under the old value fail to deserialize, for
     * example those already placed in a Bundle.
     */
    private static final long serialVersionUID = 1L;
	
	//消息相关
	public String mTitle;//标题
	public String mDescription;//消息摘要
	public String mBurl;
	
	public String mPushSp;//1-百度  2-个推
	
	public String mVersion;
	public String mMsgType;//消息类型 1-系统通知 2-系统用户消息 3-用户消息
	public String mMsgSubType;
	public String mMsgTime;
	public String mID;
	public String mUserID;
	/**
	 * Filled only when custom_content holds an object under b; otherwise null, which the intent
	 * branches below check before use.
	 */
	public PushMessageMetaData mMetaData;
	
	public BaiduPushMessage() {
		
	}
	
	/**
	 * @param jsonstr 推送过来的JSON字符串
	 */
	public BaiduPushMessage(String jsonstr) {
	    // fastjson parses the text. Input whose top level is not an object, such as an array,
	    // fails the cast with ClassCastException.
	    this((JSONObject) JSONObject.parse(jsonstr));
	}

	public BaiduPushMessage(JSONObject jsonobj) {
		super();
		
		// Each field is set only when its key is present, so absent keys leave it null; for
		// example {"title":"Hi"} sets only mTitle.
		if (jsonobj.containsKey("title")) {
            mTitle = jsonobj.getString("title");
        }
        
		if (jsonobj.containsKey("description")) {
		    mDescription = jsonobj.getString("description");
		}
		
		
		if (jsonobj.containsKey("push_sp")) {
	        mPushSp = jsonobj.getString("push_sp");
	    }
		
		
		// Without custom_content the parse ends here, leaving type, subtype, id and metadata null,
		// so isNotification() and isSystemUserMessage() both return false.
		if (!jsonobj.containsKey("custom_content")) {
		    return;
		}
		
		// From here on, keys are read from the nested object, since jsonobj no longer refers to
		// the outer JSON.
		jsonobj = jsonobj.getJSONObject("custom_content");
		
		if (jsonobj.containsKey("v")) {
			mVersion = jsonobj.getString("v");
		}
		
		if (jsonobj.containsKey("mt")) {
			mMsgType = jsonobj.getString("mt");
		}
		
		if (jsonobj.containsKey("id")) {
			mID = jsonobj.getString("id");
		}
		
		if (jsonobj.containsKey("uid")) {
			mUserID = jsonobj.getString("uid");
		}
		
		
		if (jsonobj.containsKey("mst")) {
			mMsgSubType = jsonobj.getString("mst");
		}
		
		if (jsonobj.containsKey("met")) {
		    mMsgTime = jsonobj.getString("met");
		}
		
		if (jsonobj.containsKey("burl")) {
			mBurl = jsonobj.getString("burl");
		}
		
		
		// The nested b object becomes the metadata; a null value under b leaves mMetaData null.
		if (jsonobj.containsKey("b")) {
			jsonobj = jsonobj.getJSONObject("b");
			
			if (jsonobj != null) {
			    mMetaData = new PushMessageMetaData(jsonobj);
			}
		}
	}
	 
	public static final String LAST_TIMING_TIME = "last_TIMING_time";
	public static final String PUSH_CYCLE_TIME  ="push_cycle_time";
	public static final String REQUEST_PUSH_MESSAGE = "com.iflytek.ringdiyclient.request_push_message";
	public static final String	NOTIFICATION_CLICK	= "com.iflytek.ringdiyclient_notificationclick";
	public static final String	NOTIFICATION_UPDATE	= "com.iflytek.ringdiyclient_notificationupdate";
	
	public static final String NOTIFY_PUSH_MESSAGE = "com.iflytek.ringdiyclient.notify_push_message";
	//json tags
	public static final String PUSHINFO_TAG = "data";
	public static final String PUSHINFO_USERID = "userid";
	/**
	 * Values of push_sp; isGetuiMsg compares only against PUSHSP_GETUI.
	 */
	public static final String PUSHSP_BAIDU = "1";
	public static final String PUSHSP_GETUI = "2";
	
	//消息类型
	public static final String MT_SYSTEM_NOTIFICATION = "1";//系统通知
	public static final String MT_SYSTEM_MESSAGE = "2";//运营商消息
	public static final String MT_USER_MESSAGE = "3";//用户定制消息
	
	//通告消息的子类型
	public static final String MST_UPDATE = "1";//应用版本升级
	public static final String MST_STARTUP_CLIENT = "2";//启动客户端
	public static final String MST_BROWSER = "3";//网页浏览
	public static final String MST_INNET_WEBVIEW = "4";//内置webview
	
	public static final String MST_SEEKRING = "5";//求铃
	public static final String MST_VIDEO_ALBUM = "6";//视频专辑
	public static final String MST_PIC_ALBUM = "7";//图片专辑
	public static final String MST_RING_SKIN = "8";//皮肤专辑
	public static final String MST_SINGLE_RING = "9";//单铃详情
	public static final String MST_HUODONG = "10";//活动
	public static final String MST_DUJIA = "11";
	public static final String MST_CREATE = "12";
	
	/**
	 * 99 is missing from isNotificationValid's list, so such notifications get no pending intent,
	 * while getActivityIntent routes them to its NOTIFICATION_CLICK fallback.
	 */
	public static final String MST_CUSTOM = "99";//定制
	
	//原创通过审核状态
	public static final String MST_CR_NOTPASS="1";  // 未通过原创审核
	
	/**
	 * These status codes reuse the strings 1 to 9 that the subtypes above also use, so a value's
	 * meaning depends on which set it is compared against.
	 */
	public static final String MST_CR_CHECKPASS="2"; // 通过原创评估

	public static final String MST_CR_SET_OK="3";  // 已完成铃声详情
	
	public static final String MST_CR_COMMITED="4"; // 已经提交评估
	
	public static final String MST_WORK_GUANZHU = "5";
	
	public static final String MST_WORK_STORED = "6";
	
	//求铃状态
	public static final String MST_SEEKRING_ANSWERD="7"; // 有人回复求铃
	
	public static final String MST_SEEKRING_TACKED="8"; // 有人接求铃
	
	public static final String MST_RING_HAS_BEEN_DELETE="9"; // 铃声已经被删除
	
	//自定义字段
	public static class PushMessageMetaData implements Serializable
	{
		/**
		 * PushMessageMetaData must stay Serializable because the outer message, which holds it, is
		 * put into Bundles whole.
		 */
		private static final long serialVersionUID = 1L;
		//系统消息自定义字段
		public String mForce;//是否强制更新
		public String mNewVersion;//新的版本号
		public String mUrl;//地址
		public String mRN;//铃声名称
		public String mFN;//原始文件名
		public String mFID;//原始文件ID
		public String mSETT;
		
		public int mCoin;//铃音币
		public String mText;
		public String mID;
		
		public PushMessageMetaData() {
			
		}
		public PushMessageMetaData(JSONObject jsonobj) {
			super();
            // Keys of the b object are copied only when present; for example {"id":"42","rn":"x"}
            // sets mID to 42 and mRN to x and leaves the rest null.
            if (jsonobj.containsKey("f")) {
                mForce = jsonobj.getString("f");
            }
            if (jsonobj.containsKey("v")) {
                mNewVersion = jsonobj.getString("v");
            }
            if (jsonobj.containsKey("u")) {
                mUrl = jsonobj.getString("u");
            }
			if (jsonobj.containsKey("id")) {
				mID = jsonobj.getString("id");
			}
            if (jsonobj.containsKey("rn")) {
                mRN = jsonobj.getString("rn");
            }
			if (jsonobj.containsKey("text")) {
				mText = jsonobj.getString("text");
			}
            if (jsonobj.containsKey("fn")) {
                mFN = jsonobj.getString("fn");
            }
            if (jsonobj.containsKey("fid")) {
                mFID = jsonobj.getString("fid");
            }
			if (jsonobj.containsKey("sett")) {
				mSETT = jsonobj.getString("sett");
			}
            if (jsonobj.containsKey("coin")) { 
                // The coin text is converted by NumberParser.parseIntOrZero; without a coin key,
                // mCoin keeps Java's default of 0.
                mCoin = NumberParser.parseIntOrZero(jsonobj.getString("coin"));
            }
		}
	}
	
	
	public String getTitle() {
		return mTitle;
	}
	
	public String getDescription() {
		return mDescription;
	}
	
	public boolean isNotification(String msgType) {
	    // An explicit msgType overrides the stored type: isNotification("1") is true even when
	    // mMsgType is "2". Only null falls back to mMsgType.
	    if (msgType == null) {
	        return MT_SYSTEM_NOTIFICATION.equals(mMsgType);
	    }
	    
		return MT_SYSTEM_NOTIFICATION.equals(msgType);
	}
	public boolean isNotification(){
		return this.isNotification(null);
	}
	 
	public boolean isGetuiMsg() {
	    // Only a push_sp of exactly "2" counts; a missing push_sp gives false.
	    if (PUSHSP_GETUI.equals(mPushSp)) {
	        return true;
	    }
	    
	    return false;
	}
	
	//消息类型是否支持
	public boolean isNotificationValid() {
		// Accepts subtypes 1 to 12, matched ignoring case. Null, 99 and anything else are
		// rejected, which makes getPendingIntentOrReceiver skip those notifications.
		if ( MST_UPDATE.equalsIgnoreCase(mMsgSubType) 
		   ||MST_STARTUP_CLIENT.equalsIgnoreCase(mMsgSubType)
		   ||MST_BROWSER.equalsIgnoreCase(mMsgSubType)
		   ||MST_INNET_WEBVIEW.equalsIgnoreCase(mMsgSubType)
		   ||MST_SEEKRING.equalsIgnoreCase(mMsgSubType) 
		   ||MST_VIDEO_ALBUM.equalsIgnoreCase(mMsgSubType)
		   ||MST_PIC_ALBUM.equalsIgnoreCase(mMsgSubType) 
		   ||MST_RING_SKIN.equalsIgnoreCase(mMsgSubType)
		   ||MST_SINGLE_RING.equalsIgnoreCase(mMsgSubType) 
		   ||MST_HUODONG.equalsIgnoreCase(mMsgSubType)
		   ||MST_DUJIA.equalsIgnoreCase(mMsgSubType) 
		   ||MST_CREATE.equalsIgnoreCase(mMsgSubType)
		   ) {
			
			return true;
		}
		
		return false;
	}

	//是否运营商消息
	public boolean isSystemUserMessage() {
		return MT_SYSTEM_MESSAGE.equals(mMsgType);
	}
	
	public boolean isSystemUserMessage(String msgType) {
		
		// Same rule as isNotification(String): a non-null argument replaces the stored type.
		if (msgType == null) {
			return MT_SYSTEM_MESSAGE.equals(mMsgType);
		}
		
		return MT_SYSTEM_MESSAGE.equals(msgType);
	}
	
	//得到对应的页面传递进来的Intent
	public Intent getActivityIntent(Context context,String msgType,String msgSubType) {
		Intent intent = null;
		// Only system notifications can produce an intent. A system user message returns null
		// without logging, and any other type logs and returns null.
		if (isNotification(msgType)) {
			
			// A blank subtype argument falls back to the stored subtype, so callers can pass null
			// to use the message's own.
			if (TextLayoutUtils.isBlank(msgSubType)) {
				msgSubType = mMsgSubType;
			}
			
			if (MST_UPDATE.equals(msgSubType)){
				//更新版本
			    if (mMetaData != null && !TextLayoutUtils.isBlank(mMetaData.mUrl)) {
			    	// The broadcast carries the whole message under data. Without metadata or a
			    	// non-blank URL, the update branch returns null.
			    	intent = new Intent(NOTIFICATION_UPDATE);
			    	Bundle bundle = new Bundle();
			    	bundle.putSerializable(PUSHINFO_TAG, this);
			    	intent.putExtras(bundle);
				} 
	
			}else if(MST_STARTUP_CLIENT.equals(msgSubType)) {
				intent = null;
			}
				else if(MST_BROWSER.equals(msgSubType)) {
				//WEB浏览
			    if (mMetaData != null) {
					String url = mMetaData.mUrl;
					// Only URLs that UrlUtils.isHttpUrl accepts open in the external viewer;
					// others leave the intent null.
					if(!TextLayoutUtils.isBlank(url) && UrlUtils.isHttpUrl(url)){
						intent  = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
					}
			    }
				
			}else if(MST_INNET_WEBVIEW.equals(msgSubType)) {
				//内置浏览器
			    if (mMetaData != null) {
					String url = mMetaData.mUrl;
					if(!TextLayoutUtils.isBlank(url) && UrlUtils.isHttpUrl(url)){
						intent  = new Intent(context,WebActivity.class);
						intent.putExtra("webview_url", url);
					}
			    }
				
			}else if(MST_SEEKRING.equals(msgSubType)){
				//求铃
			    if (mMetaData != null) {
				    // Subtypes 5, 6, 7, 8 and 11 build no intent, so getActivityIntent returns
				    // null for them.
				    if (TextLayoutUtils.isBlank(mMetaData.mID)) {
				    }
			    }
			    
			}else if(MST_VIDEO_ALBUM.equals(msgSubType)||MST_PIC_ALBUM.equals(msgSubType)){
				//视频专辑和图片专辑
			    if (mMetaData != null) {
			    	if (TextLayoutUtils.isBlank(mMetaData.mID)) {
					}
			    }
			    
			}else if(MST_RING_SKIN.equals(msgSubType)){
				//皮肤专辑
				if (mMetaData != null) {
					if (TextLayoutUtils.isBlank(mMetaData.mID)) {
					}
				}

			}else if(MST_SINGLE_RING.equals(msgSubType)){
				//单铃详情
			    if (mMetaData != null) {
				    if (!TextLayoutUtils.isBlank(mMetaData.mID)) {
				    	// Requires a non-blank id, passed as workid; for example, id 42 opens the
				    	// detail screen for work 42 with from_type set to msg.
				    	intent = new Intent(context,RingDetailActivity.class);
						intent.putExtra("workid", mMetaData.mID);
						intent.putExtra("from_type","msg");
			            intent.putExtra("reqforcomment", false);//不需要进入点击评论dialog
				    }
			    }
			    
			}else if(MST_HUODONG.equals(msgSubType)){
				//活动
			    if (mMetaData != null) {
				    // Requires a non-blank URL; the message title and the metadata id go along as
				    // title and actid.
				    if (!TextLayoutUtils.isBlank(mMetaData.mUrl)) {
				    	intent = new Intent(context,HuoDongActivity.class);
						intent.putExtra("link_url",mMetaData.mUrl);
						intent.putExtra("title", mTitle);
						intent.putExtra("actid", mMetaData.mID);
						intent.putExtra("from_type", "fromtype_msg");
						intent.putExtra("reqforcomment", false);//不需要进入点击评论dialog
				    }
			    }
			    
			}else if(MST_DUJIA.equals(msgSubType)){
			    if (mMetaData != null) {
				    if (TextLayoutUtils.isBlank(mMetaData.mID)) {
				    }
			    }
			    
			} else {
				// Any other subtype, including 12 and 99, becomes a NOTIFICATION_CLICK broadcast
				// carrying this message under data.
				intent = new Intent(NOTIFICATION_CLICK);
				Bundle bundle = new Bundle();
				bundle.putSerializable(PUSHINFO_TAG, this);
				intent.putExtras(bundle);
			}
			
		}else if(!isSystemUserMessage(msgType)){
			DebugLog.error("devuser", "不支持的类型");
		}
		
		return intent;
		
	}
	
	//得到点击通知时发出广播的PendingIntent
	public PendingIntent getPendingIntentOrReceiver(Context context) {
		PendingIntent pendingIntent = null;
		
		// A blank id gives null before any type check, so even a supported message without an id
		// gets no pending intent.
		if(TextLayoutUtils.isBlank(mID)){
			DebugLog.error("devuser", "消息的ID为空，直接忽略");
		}else if((isNotification() && isNotificationValid()) || isSystemUserMessage()){
			Intent intent = new Intent("com.iflytek.android.pushservice.action.notification.CLICK");
			// The action is fixed, so pending intents are told apart here by request code. With
			// FLAG_UPDATE_CURRENT, an existing one with the same code is reused and its extras are
			// replaced.
			pendingIntent =  PendingIntent.getBroadcast(context, getPendingIntentId(), intent , PendingIntent.FLAG_UPDATE_CURRENT);
		}else{
			DebugLog.error("devuser", "不支持的类型");
		}
		
	    return pendingIntent;
	}
	
	public int getPendingIntentId() {
		int reqid;
		
		// A numeric id is used as is, so "1234" gives 1234. A null id, or one Integer.parseInt
		// rejects such as "abc" or a value beyond int range, gives a random code from 0 to 9998,
		// so the same message can get a different code on each call.
		if (mID != null) {
	        try {
	        	reqid = Integer.parseInt(mID);
			} catch (Exception e) {
			    reqid = new Random().nextInt(9999);
			}
        }else{
            reqid = new Random().nextInt(9999);
        }

		return reqid;
	}
}
