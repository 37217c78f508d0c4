/*
 * Builds the "searchring" paged request, request code 196, which searches rings either by keyword
 * or by singer and song. createRequest and getParser both parse replies with
 * SearchRingAndSuitParser. getParams checks the search type and collects the search fields and
 * config-driven options into ProtocolParams. It then builds a JSON paged request under module
 * "qpm" with the page id, a page number and an optional page size.
 */
package com.iflytek.http.protocol.searchringandsuit;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.GenericRequest;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.ui.AppConfigManager;
import com.iflytek.utility.DebugLog;
import com.iflytek.utility.NumberParser;
import com.iflytek.utility.TextLayoutUtils;

public class SearchRingAndSuitRequest extends PagedProtocol {

    private String keyWord; //关键字
    private String singer;  // 歌手名
    private String song;  // 歌曲名
    private String wordFrom = "2";  // 输入查找内容的来源
    private String searchType = "1";    // 接口搜索类型
    private String log; // 日志
    private String mVssid;
    private String searchSid;
    private boolean isHot; // 搜索类型为热门搜索，为ture；否则为false。
    private boolean onlyCr = false;

    /**
     * @param keyWord    关键字
     * @param singer     歌手名
     * @param song       歌曲名
     * @param searchType 接口搜索类型
     * @param searchSid  搜索id
     * @param isHot      是否为热门搜索
     * @param wordFrom   输入查找内容的来源
     */
    public SearchRingAndSuitRequest(String keyWord, String singer, String song, String searchType,
                                    String searchSid, boolean isHot, String wordFrom) {
        this.apiName = "searchring";
        this.requestCode = 196;
        this.keyWord = keyWord;
        this.singer = singer;
        this.song = song;
        this.searchType = searchType;
        this.searchSid = searchSid;
        this.isHot = isHot;
        this.wordFrom = wordFrom;
    }

    /**
     * When set, getParams adds onlycr=1, and it may also add the account-based options in
     * addOptionalParams.
     */
    public void setOnlyCr(boolean onlyCr) {
        this.onlyCr = onlyCr;
    }

    @Override
    public HttpRequest createRequest() {
        return new GenericRequest(apiName, new SearchRingAndSuitParser());
    }

    @Override
    public XmlResultParser getParser() {
        return new SearchRingAndSuitParser();
    }

    @Override
    public String getParams() {
        // 参数校验
        if (("3".equals(searchType) || "4".equals(searchType))
                && TextLayoutUtils.isBlank(singer) && TextLayoutUtils.isBlank(song)) {
            DebugLog.error("jdoe", "原生和哼唱搜索歌曲名和歌手名不能同时为空...");
            return "";
        }
        ProtocolParams params = new ProtocolParams();
        // The keyword is sent only when singer and song are both blank: with singer "A" and any
        // keyword, no keyword param is added.
        if (TextLayoutUtils.isBlank(singer) && TextLayoutUtils.isBlank(song)) {
            params.addStringParam("keyword", keyWord);
        }
        params.addStringParam("singer", singer);
        params.addStringParam("song", song);
        params.addStringParam("wordfrom", wordFrom);
        params.addStringParam("searchsid", searchSid);
        params.addStringParam("vssid", mVssid);
        params.addStringParam("searchtype", searchType);
        params.addStringParam("log", log);
        // The boolean is sent as "1" or "0".
        params.addStringParam("ishot", isHot ? "1" : "0");
        params.addStringParam("reclog", "1");
        addOptionalParams(params);

        // 未设置每页大小时不传
        Integer pageSize = TextLayoutUtils.isBlank(getPageSize()) ? null
                : Integer.valueOf(NumberParser.parseIntOrZero(getPageSize()));
        int pageNum = TextLayoutUtils.isBlank(getPage()) ? 0 : NumberParser.parseIntOrZero(getPage());
        BusinessLogicalProtocol proto = new BusinessLogicalProtocol();
        return proto.buildJsonPagedRequestWithModule(params, "qpm",
                getPageId(), pageNum, pageSize);
    }

    /**
     * The onlycr flag depends only on onlyCr. isdiyring and opttype are added only when onlyCr is
     * set, AppConfigManager, its config and its account info all exist, and the account's caller
     * is not blank; otherwise the method returns early.
     */
    private void addOptionalParams(ProtocolParams params) {
        if (onlyCr) {
            params.addStringParam("onlycr", "1");
        }
        if (AppConfigManager.getInstance() == null) {
            return;
        }
        ConfigInfo configInfo = AppConfigManager.getInstance().getConfigInfo();
        if (configInfo == null) {
            return;
        }
        AccountInfo accountInfo = configInfo.getAccountInfo();
        if (accountInfo == null || !TextLayoutUtils.isNotBlank(accountInfo.getCaller())
                || !onlyCr) {
            return;
        }

        params.addStringParam("isdiyring", configInfo.getUserDiyRingStatus2());
        // Operators 1, 2 and 3 are sent as the same digit; any other value sends an empty opttype.
        switch (configInfo.getOperator()) {
            case 1:
                params.addStringParam("opttype", "1");
                break;
            case 2:
                params.addStringParam("opttype", "2");
                break;
            case 3:
                params.addStringParam("opttype", "3");
                break;
            default:
                params.addStringParam("opttype", "");
                break;
        }
    }

}
