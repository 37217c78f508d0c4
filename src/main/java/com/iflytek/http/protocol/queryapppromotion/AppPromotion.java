/*
 * Holds one promotion entry read from a fastjson object and converts it to the AppItem shape used
 * by application lists. The constructor copies string keys. Equality compares only id, name and
 * desc, which lets QueryAppPromotionResult match a fresh entry against its cached copy even when
 * the images, link, red dot or timestamp changed.
 */
package com.iflytek.http.protocol.queryapppromotion;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.queryapplist.AppItem;
import com.iflytek.utility.TextLayoutUtils;

import java.io.Serializable;

/**
 * 活动推荐应用（banner应用、gif-banner应用、外链banner应用）
 */
public class AppPromotion implements Serializable {

    private static final long serialVersionUID = 7812628314552515781L;
    /** 推荐位ID */
    public String id;
    /** 推荐位名称 */
    public String name;
    /** 推荐位描述 */
    public String desc;
    /** 如果是列表banner，表示列表页的图片地址，否则为空 */
    public String simg;
    /** 内容：如果是列表banner，表示详情页的图片地址，否则图片的地址(gif-banner应用的地址) */
    public String pimg;
    /** 跳转的流量跟踪url(http) */
    public String linkurl;
    /** 1表示包含小红点，0表示不包含 */
    public String reddot;
    /** 推荐位更新的时间戳，内容も更新变更时，时间戳也会跟随改变 */
    public String ts;

    /** 是否点击过红点 */
    public boolean hasClickedReddot;

    public static final String RED_DOT_YES = "1";
    public static final String RED_DPT_NO = "0";

    /**
     * Each field is set only when its key exists, so a missing key leaves null; hasClickedReddot
     * is not read from JSON and starts false. A null json throws NullPointerException.
     */
    public AppPromotion(JSONObject json) {
        if (json.containsKey("id")) {
            this.id = json.getString("id");
        }
        if (json.containsKey("name")) {
            this.name = json.getString("name");
        }
        if (json.containsKey("desc")) {
            this.desc = json.getString("desc");
        }
        if (json.containsKey("simg")) {
            this.simg = json.getString("simg");
        }
        if (json.containsKey("pimg")) {
            this.pimg = json.getString("pimg");
        }
        if (json.containsKey("linkurl")) {
            this.linkurl = json.getString("linkurl");
        }

        if (json.containsKey("reddot")) {
            this.reddot = json.getString("reddot");
        }

        if (json.containsKey("ts")) {
            this.ts = json.getString("ts");
        }
    }

    /**
     * Maps id, name, desc and linkurl directly and uses the list image simg as the icon; pimg,
     * reddot and ts are not carried over.
     */
    public AppItem parserAppPromotion() {
        AppItem item = new AppItem();
        item.mAppId = this.id;
        item.mAppIcon = this.simg;
        item.mAppName = this.name;
        item.mAppDesc = this.desc;
        item.mLinkUrl = this.linkurl;

        return item;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (this == o) {
            result = true;
        } else if (o == null) {
            result = false;
        } else if (o instanceof AppPromotion) {
            AppPromotion app = (AppPromotion) o;
            // Compares id, name and desc in that order through TextLayoutUtils.isEqualOrBothBlank
            // and returns false at the first mismatch; reddot, the images, the link and ts never
            // affect the result.
            result = TextLayoutUtils.isEqualOrBothBlank(this.id, app.id);
            if (!result) {
                return result;
            }
            result = TextLayoutUtils.isEqualOrBothBlank(this.name, app.name);
            if (!result) {
                return result;
            }
            result = TextLayoutUtils.isEqualOrBothBlank(this.desc, app.desc);
        } else {
            result = false;
        }
        return result;
    }
}
