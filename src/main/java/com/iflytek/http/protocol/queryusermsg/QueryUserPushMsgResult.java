/*
 * Holds a page of push messages. Each BaiduUserPushMessageWrapper is built from one fastjson
 * object, and the outer result collects them alongside a remaining-rewards string and an author.
 * Wrapper fields whose keys are absent keep their defaults: null for the strings, message and
 * author, and true for the read flag.
 */
package com.iflytek.http.protocol.queryusermsg;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.pushmsg.BaiduPushMessage;
import com.iflytek.http.protocol.queryhomeres.AuthorItem;
import com.iflytek.utility.TextLayoutUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QueryUserPushMsgResult extends BasePageResult {
    /**
     * Serializable wrapper for one message entry; its fields are public and set only by the JSON
     * constructor or by callers.
     */
    public static class BaiduUserPushMessageWrapper implements Serializable {
        private static final long serialVersionUID = 1L;
        public String mPushMessageID;
        public String mType;
        public String mMessageType;
        public BaiduPushMessage mMessage;
        public String mCreatedTime;
        /**
         * Starts as read, and only a present "readstatus" key can change it.
         */
        public boolean mIsRead = true;
        public AuthorItem mSendAuthor;

        public BaiduUserPushMessageWrapper() {
        }

        public BaiduUserPushMessageWrapper(JSONObject jsonObject) {
            if (jsonObject.containsKey("pushmsgid")) {
                mPushMessageID = jsonObject.getString("pushmsgid");
            }
            if (jsonObject.containsKey("type")) {
                mType = jsonObject.getString("type");
            }
            if (jsonObject.containsKey("msgtype")) {
                mMessageType = jsonObject.getString("msgtype");
            }
            if (jsonObject.containsKey("createdtime")) {
                mCreatedTime = jsonObject.getString("createdtime");
            }
            if (jsonObject.containsKey("readstatus")) {
                // Only the exact string "1" counts as read; "0", "true" or a null value all mark
                // the message unread.
                mIsRead = "1".equals(jsonObject.getString("readstatus"));
            }
            if (jsonObject.containsKey("content")) {
                try {
                    // The content may arrive either as a nested object or as text holding JSON;
                    // the nested-object read is tried first.
                    JSONObject contentObject = jsonObject.getJSONObject("content");
                    if (contentObject != null) {
                        BaiduPushMessage message = new BaiduPushMessage(contentObject);
                        mMessage = message;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        String content = jsonObject.getString("content");
                        if (TextLayoutUtils.isNotBlank(content)) {

                            JSONObject content2 = JSONObject.parseObject(content);
                            BaiduPushMessage message = new BaiduPushMessage(content2);
                            mMessage = message;
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }

            }
            if (jsonObject.containsKey("sendauthor")) {
                // The sender is read only as a nested object, with no text fallback like the one
                // for content.
                JSONObject authorObject = jsonObject.getJSONObject("sendauthor");
                mSendAuthor = new AuthorItem(authorObject);
            }
        }
    };

    private static final long serialVersionUID = 1L;

    public String mRemainRewards;

    /**
     * Public list that addMessage appends to in arrival order; size and isEmpty report on it.
     */
    public List<BaiduUserPushMessageWrapper> mMessageList = new ArrayList<BaiduUserPushMessageWrapper>();
    
    public AuthorItem mAuthor;

    public QueryUserPushMsgResult() {
    }

    public void addMessage(BaiduUserPushMessageWrapper msg) {
        mMessageList.add(msg);
    }

    public int size() {
        return mMessageList.size();
    }

    public boolean isEmpty() {
        return mMessageList.isEmpty();
    }
}
