/*
 * Holds one page of system push messages. The page header comes from BasePageResult, and the
 * message wrappers are appended in arrival order through addMessage. Each wrapper is filled from
 * one JSON object. The nested message is built from "content", and the start time is formatted
 * lazily on first request.
 */
package com.iflytek.http.protocol.querysyspushmsg;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.pushmsg.BaiduPushMessage;
import com.iflytek.utility.TextLayoutUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QuerySysPushMsgResult extends BasePageResult {
	private static final long serialVersionUID = 1L;
	/**
	 * Starts as an empty list, so size and isEmpty never see null unless a caller replaces this
	 * public field.
	 */
	public List<BaiduSystemPushMessageWrapper> mMessageList = new ArrayList<BaiduSystemPushMessageWrapper>();

	public void addMessage(BaiduSystemPushMessageWrapper item) {
		this.mMessageList.add(item);
	}

	public int size() {
		return mMessageList.size();
	}

	public boolean isEmpty() {
		return mMessageList.isEmpty();
	}

	public static class BaiduSystemPushMessageWrapper implements Serializable {
		private static final long serialVersionUID = 1L;
		public String mPushMessageID;
		public String mSystemType;
		public String mPushStartTime;
		public String mPushEndTime;
		public String mMessageType;
		public BaiduPushMessage mMessage;
		/**
		 * A cache for getFormatStartDate. It stays null until that method first runs with a
		 * non-null start time.
		 */
		public String mFormatPushStartTime;

		public BaiduSystemPushMessageWrapper() {
		}
		
		/**
		 * Computes the value once and reuses it, so later changes to mPushStartTime are not
		 * reflected. While the start time is null, the result is null and is recomputed on each
		 * call.
		 */
		public String getFormatStartDate(){
			if(this.mFormatPushStartTime == null){
				mFormatPushStartTime = formatStartDate();
			}
			return mFormatPushStartTime;
		}
		
		/**
		 * Keeps the text before the first space; for example "A B" gives "A". A value with no
		 * space, or one that starts with a space (index 0), is returned unchanged.
		 */
		private String formatStartDate(){
			String res = this.mPushStartTime;
			if(this.mPushStartTime == null){
				return null;
			}
			int spaceIndex = res.indexOf(" ");
			if(spaceIndex > 0){
				res = res.substring(0, spaceIndex);
			}
			return res;
		}

		/**
		 * Any key that is absent leaves its field null. This includes "content", which leaves
		 * mMessage null, so getTitle and getDescription then return null.
		 */
		public BaiduSystemPushMessageWrapper(JSONObject json) {
			if (json.containsKey("pushmsgid")) {
				mPushMessageID = json.getString("pushmsgid");
			}
			if (json.containsKey("systemtype")) {
				mSystemType = json.getString("systemtype");
			}
			if (json.containsKey("pushstarttime")) {
				mPushStartTime = json.getString("pushstarttime");
			}
			if (json.containsKey("pushendtime")) {
				mPushEndTime = json.getString("pushendtime");
			}
			if (json.containsKey("msgtype")) {
				mMessageType = json.getString("msgtype");
			}
			if (json.containsKey("content")) {
				// If reading "content" as an object throws, the value is re-read as a string and
				// parsed. A blank string leaves mMessage null. Text that fails to parse throws out
				// of this constructor, because the catch block has no guard of its own.
				try{
					JSONObject mJson = json.getJSONObject("content");
					if(mJson != null){
						mMessage = new BaiduPushMessage(mJson);
					}
				}catch(Exception ex){
					// "content" may come as a JSON string instead of an object
					String content = json.getString("content");
					if(TextLayoutUtils.isNotBlank(content)){
						JSONObject contentJson = JSONObject.parseObject(content);
						if(contentJson != null){
							mMessage =  new BaiduPushMessage(contentJson);
						}
					}
				}
			}
		}
		
		public String getTitle(){
			return this.mMessage != null ? mMessage.getTitle() : null;
		}
		
		public String getDescription(){
			return this.mMessage != null ? mMessage.getDescription() : null;
		}
	}
}
