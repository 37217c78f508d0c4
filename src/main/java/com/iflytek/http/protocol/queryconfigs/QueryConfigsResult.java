/*
 * Collects client settings that arrive as key/value entries, where each value is a JSON text of
 * its own. parser takes one entry and dispatches on its "key" to a branch or helper that parses
 * the "val" string and fills one area: first page id, feedback link, local push alarm, share tips,
 * default voicers, TTS text limit, QQ and phone service lists, or a popup promotion. Fields keep
 * their initial values until a matching entry arrives, and unknown keys are ignored. getVoicerPic
 * and isPageIdValid are lookups over the parsed data.
 */
package com.iflytek.http.protocol.queryconfigs;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.utility.NumberParser;
import com.iflytek.utility.TextLayoutUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class QueryConfigsResult extends BasePageResult {
    /**
     * Filled only by parseLocalPushConfig. Fields whose keys the JSON omits keep Java defaults:
     * null, 0 and false.
     */
    public static class LocalPushConfig implements Serializable {

        private static final long serialVersionUID = 1315641188452082478L;
        // 通知的提示语
        public String text;

        // 推送通知的间隔时间
        public int interval;

        /**
         * Set to true only when the "isalarm" value is the string "1".
         */
        public boolean isalarm;

        // 通知提示的模板id
        public String id;

    }

    /**
     * Built from one element of the default voice template array. Each of id, imgurl and name is
     * copied only when its key exists and is null otherwise. getVoicerPic matches on id and
     * returns imgurl.
     */
    public static class VoicerInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        //发音人主键
        public String id;

        //发音人头像图片地址
        public String imgurl;

        //发音人显示名称
        public String name;

        public VoicerInfo(JSONObject voicerObj) {
            if (voicerObj.containsKey("id")) {
                id = voicerObj.getString("id");
            }
            if (voicerObj.containsKey("imgurl")) {
                imgurl = voicerObj.getString("imgurl");
            }
            if (voicerObj.containsKey("name")) {
                name = voicerObj.getString("name");
            }
        }
    }

    /**
     * Filled by parsePopPromotionConfig. Each field stays null when its key is missing from the
     * JSON.
     */
    public static class PopPromotionConfig implements Serializable {
        private static final long serialVersionUID = 1456108443385920262L;

        public static final String LINK_TYPT_OF_APK = "1";
        public static final String LINK_TYPT_OF_HTML = "2";

        //type: 链接类型：1 为 apk；
        //2 为 html 页面地址
        public String type;

        //name: 应用名称
        public String name;

        //imageurl：图片地址
        public String imageurl;

        //linkurl：链接地址
        public String linkurl;
    }

    /**
     * Built by parseFeedBackConfig from the "client:page:feedback:link" entry, with the three
     * strings copied as given.
     */
    public static class FeedBackConfig implements Serializable {
        private static final long serialVersionUID = 3962171318273023167L;

        //后台配置的按钮名称
        public String text;

        //后台配置的请求Url
        public String texturl;

        //后台配置的打开方式,为空或1时用内置浏览器打开
        public String opentype;

        /**
         * For example, an opentype of null, "" or "1" gives true, and "2" gives false. Blankness
         * is judged by TextLayoutUtils.isBlank.
         */
        public boolean isOpenInnerWeb(){
            if(TextLayoutUtils.isBlank(opentype) || opentype.equals("1"))
                return true;

            return false;
        }
    }

    /**
     * Only these ids are accepted for mFirstPageId. Matching is exact string equality, so "0" or "
     * 00" are rejected.
     */
    public static final String[] VALID_PAGEID = new String[]{"00", "01", "02", "03", "10", "20", "21", "22", "30", "40"};
    /**
     * Default for mFirstPageId, and itself one of the VALID_PAGEID entries.
     */
    public final static String DEF_PAGE_ID = "00";

    private static final long serialVersionUID = -7775875145431709237L;

    // 本地音乐制作分享文案
    public ArrayList<String> mLocalMusicTips;

    // TTs 分享文案
    public ArrayList<String> mTTsShareTips;

    // 变声分享文案
    public ArrayList<String> mRecordShareTips;

    public ArrayList<VoicerInfo> mVoicerInfos;

    public LocalPushConfig mLocalPushConfig;

    public FeedBackConfig mFeedBackConfig;

    public PopPromotionConfig mPopPromotionConfig;

    /**
     * Default TTS length limit, replaced only by a positive "limit" value in parseTTSLimit.
     */
    public int mTTsMaxLen = 300;

    public String mFirstPageId = DEF_PAGE_ID;

    /**
     * These lists start empty rather than null, so readers can use them even when no service entry
     * arrived. parseQQList and parseCallerList append to them.
     */
    public ArrayList<String> mQQList = new ArrayList<>();

    public ArrayList<String> mCallerList = new ArrayList<>();

    /**
     * Separators start as "、" and are replaced only by a non-blank "sep" value.
     */
    public String mQQSep = "、";
    public String mCallerSep = "、";

    /**
     * Nothing changes when "key" is missing or not recognised, or when a known key has no "val".
     * Each val is a JSON string that is parsed again inside its branch or helper.
     */
    public void parser(JSONObject obj) {
        if (obj.containsKey("key")) {
            String key = obj.getString("key");
            if ("client:page:default".equals(key)) {
                if (obj.containsKey("val")) {
                    parseFirstPageConfig(obj.getString("val"));
                }
            } else if ("client:page:feedback:link".equals(key)) {
                if (obj.containsKey("val")) {
                    parseFeedBackConfig(obj.getString("val"));
                }
            } else if ("client:push:alarm".equals(key)) {
                if (obj.containsKey("val")) {
                    parseLocalPushConfig(obj.getString("val"));
                }
            } else if ("client:share:tts:text".equals(key)) {
                if (obj.containsKey("val")) {
                    // The share-tip branches read a "text" array from the val object. The target
                    // list is recreated only when that array exists, so a later entry with the
                    // same key replaces the earlier tips; null elements are skipped.
                    final JSONObject firstObj = JSONObject.parseObject(obj.getString("val"));
                    JSONArray jsonArray = firstObj.getJSONArray("text");
                    if (null != jsonArray) {
                        Iterator<Object> iterator = jsonArray.iterator();
                        mTTsShareTips = new ArrayList<String>();

                        while (iterator.hasNext()) {
                            String obj1 = (String) iterator.next();
                            if (obj1 != null) {
                                mTTsShareTips.add(obj1);
                            }
                        }
                    }
                }
            } else if ("client:share:voicechange:text".equals(key)) {
                // Same shape as the TTS branch, filling mRecordShareTips instead.
                if (obj.containsKey("val")) {
                    final JSONObject firstObj = JSONObject.parseObject(obj.getString("val"));
                    JSONArray jsonArray = firstObj.getJSONArray("text");
                    if (null != jsonArray) {
                        Iterator<Object> iterator = jsonArray.iterator();
                        mRecordShareTips = new ArrayList<String>();

                        while (iterator.hasNext()) {
                            String obj1 = (String) iterator.next();
                            if (obj1 != null) {
                                mRecordShareTips.add(obj1);
                            }
                        }
                    }
                }
            } else if ("client:share:edit:text".equals(key)) {
                // Same shape again, filling mLocalMusicTips.
                if (obj.containsKey("val")) {
                    final JSONObject firstObj = JSONObject.parseObject(obj.getString("val"));
                    JSONArray jsonArray = firstObj.getJSONArray("text");
                    if (null != jsonArray) {
                        Iterator<Object> iterator = jsonArray.iterator();
                        mLocalMusicTips = new ArrayList<String>();

                        while (iterator.hasNext()) {
                            String obj1 = (String) iterator.next();
                            if (obj1 != null) {
                                mLocalMusicTips.add(obj1);
                            }
                        }
                    }
                }
            } else if ("client:voice:tpl:default".equals(key)) {
                if (obj.containsKey("val")) {
                    // Here val is a JSON array of voicer objects rather than an object. Each
                    // element becomes a VoicerInfo in array order, and mVoicerInfos is replaced as
                    // a whole.
                    JSONArray jsonArray = JSONObject.parseArray(obj.getString("val"));
                    if (null != jsonArray) {
                        Iterator<Object> iterator = jsonArray.iterator();
                        mVoicerInfos = new ArrayList<VoicerInfo>();

                        while (iterator.hasNext()) {
                            JSONObject obj1 = (JSONObject) iterator.next();
                            VoicerInfo voicerInfo = new VoicerInfo(obj1);
                            mVoicerInfos.add(voicerInfo);
                        }
                    }
                }
            } else if ("client:limit:tts:text".equals(key)) {
                if (obj.containsKey("val")) {
                    parseTTSLimit(obj.getString("val"));
                }
            } else if ("client:service:qq".equals(key)) {
                if (obj.containsKey("val")) {
                    parseQQList(obj.getString("val"));
                }
            } else if ("client:service:tel".equals(key)) {
                if (obj.containsKey("val")) {
                    parseCallerList(obj.getString("val"));
                }
            } else if ("client:matrix:android:pic".equals(key)) {
                if (obj.containsKey("val")) {
                    parsePopPromotionConfig(obj.getString("val"));
                }
            }
        }
    }

    /**
     * Keeps at most two non-blank entries: with ["a", "", "b", "c"], the blank is skipped, "a" and
     * "b" are kept, and the loop stops before "c". mQQList is never cleared, so a second qq entry
     * only fills the room the first one left. The separator is read whether or not a list is
     * present.
     */
    private void parseQQList(String val){
        final JSONObject qqObj = JSONObject.parseObject(val);
        if(qqObj.containsKey("qq")){
            JSONArray jsonArray = qqObj.getJSONArray("qq");
            if (null != jsonArray) {
                Iterator<Object> iterator = jsonArray.iterator();
                // The size check sits in the loop condition, so the iterator is not advanced once
                // two entries are held.
                while (iterator.hasNext() && mQQList.size() < 2) {
                    String qq =(String) iterator.next();
                    if(TextLayoutUtils.isNotBlank(qq)){
                        mQQList.add(qq);
                    }
                }
            }
        }

        if(qqObj.containsKey("sep")){
            String sep = qqObj.getString("sep");
            if(TextLayoutUtils.isNotBlank(sep)){
                mQQSep = sep;
            }
        }
    }

    /**
     * Follows the same rules as parseQQList: the "tel" array goes into mCallerList, at most two
     * non-blank entries and never cleared, and "sep" goes into mCallerSep.
     */
    private void parseCallerList(String val){
        final JSONObject qqObj = JSONObject.parseObject(val);
        if(qqObj.containsKey("tel")){
            JSONArray jsonArray = qqObj.getJSONArray("tel");
            if (null != jsonArray) {
                Iterator<Object> iterator = jsonArray.iterator();
                while (iterator.hasNext() && mCallerList.size() < 2) {
                    String qq =(String) iterator.next();
                    if(TextLayoutUtils.isNotBlank(qq)){
                        mCallerList.add(qq);
                    }
                }
            }
        }

        if(qqObj.containsKey("sep")){
            String sep = qqObj.getString("sep");
            if(TextLayoutUtils.isNotBlank(sep)){
                mCallerSep = sep;
            }
        }
    }

    /**
     * A new LocalPushConfig replaces any earlier one, so fields absent from this JSON fall back to
     * defaults instead of keeping old values. interval is read with
     * NumberParser.parseIntOrDefault, falling back to 0.
     */
    private void parseLocalPushConfig(String json) {
        JSONObject obj = JSONObject.parseObject(json);
        mLocalPushConfig = new LocalPushConfig();

        if (obj.containsKey("text")) {
            mLocalPushConfig.text = obj.getString("text");
        }

        if (obj.containsKey("interval")) {
            String val = obj.getString("interval");
            mLocalPushConfig.interval = NumberParser.parseIntOrDefault(val, 0);
        }

        if (obj.containsKey("isalarm")) {
            String val = obj.getString("isalarm");
            mLocalPushConfig.isalarm = val.equalsIgnoreCase("1") ? true : false;
        }

        if (obj.containsKey("id")) {
            mLocalPushConfig.id = obj.getString("id");
        }

    }

    /**
     * For example, " 150 " is trimmed, parsed to 150 and becomes mTTsMaxLen. A parsed result of 0
     * or below, as with "0", leaves the current limit, which is 300 by default.
     */
    private void parseTTSLimit(final String json) {
        JSONObject obj = JSONObject.parseObject(json);

        if (obj.containsKey("limit")) {
            String s = obj.getString("limit");
            if (TextLayoutUtils.isNotBlank(s)) {
                int len = NumberParser.parseIntOrZero(s.trim());
                if (len > 0) {
                    mTTsMaxLen = len;
                }
            }
        }
    }

    /**
     * As with the push config, each call creates a new FeedBackConfig, so keys missing from this
     * JSON end up null.
     */
    private void parseFeedBackConfig(final String json) {
        JSONObject obj = JSONObject.parseObject(json);

        mFeedBackConfig = new FeedBackConfig();

        if (obj.containsKey("text")) {
            mFeedBackConfig.text = obj.getString("text");
        }

        if (obj.containsKey("texturl")) {
            mFeedBackConfig.texturl = obj.getString("texturl");
        }

        if (obj.containsKey("opentype")) {
            mFeedBackConfig.opentype = obj.getString("opentype");
        }
    }

    /**
     * For example, {"id":"21"} sets mFirstPageId to "21". {"id":"05"} is not in VALID_PAGEID and
     * leaves the previous value, "00" by default.
     */
    private void parseFirstPageConfig(final String json) {
        JSONObject obj = JSONObject.parseObject(json);

        if (obj.containsKey("id")) {
            String id = obj.getString("id");
            if (TextLayoutUtils.isNotBlank(id) && isPageIdValid(id)) {
                mFirstPageId = id;
            }
        }
    }

    /**
     * Creates a new PopPromotionConfig on each call and stores type as given, without comparing it
     * to the LINK_TYPT constants.
     */
    private void parsePopPromotionConfig(final String json) {
        JSONObject obj = JSONObject.parseObject(json);

        mPopPromotionConfig = new PopPromotionConfig();
        if(obj.containsKey("imageurl")){
            mPopPromotionConfig.imageurl = obj.getString("imageurl");
        }

        if(obj.containsKey("linkurl")){
            mPopPromotionConfig.linkurl = obj.getString("linkurl");
        }

        if(obj.containsKey("name")){
            mPopPromotionConfig.name = obj.getString("name");
        }

        if(obj.containsKey("type")){
            mPopPromotionConfig.type = obj.getString("type");
        }
    }

    /**
     * Scans VALID_PAGEID in order. A null id, or any id not listed, returns false, since equals on
     * a listed string never matches null.
     */
    public static boolean isPageIdValid(String pageId){
        boolean ret = false;
        for(int i = 0; i < VALID_PAGEID.length; i++){
            if(VALID_PAGEID[i].equals(pageId)){
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * Returns the imgurl of the first voicer whose id equals voicerId. It returns null when
     * voicerId is blank, no voicers were parsed, or none match; a matching voicer without an
     * imgurl also gives null.
     */
    public String getVoicerPic(String voicerId){
        String ret = null;
        if(TextLayoutUtils.isBlank(voicerId)
                || null == mVoicerInfos || mVoicerInfos.isEmpty())
        {
            return null;
        }
        Iterator<VoicerInfo> iterator = mVoicerInfos.iterator();
        while(iterator.hasNext()){
            VoicerInfo info = iterator.next();
            if(voicerId.equals(info.id)){
                ret = info.imgurl;
                break;
            }
        }

        return ret;
    }
}
