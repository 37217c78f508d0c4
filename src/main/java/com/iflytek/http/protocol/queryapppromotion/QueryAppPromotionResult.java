/*
 * Holds a response's promotion entries in two lists, list banners in lproms and gif banners in
 * gproms, and checks them against a cached earlier result for the red dot. needShowReddot and
 * synchroCache copy the clicked flag onto the new entries from cached entries that match by
 * AppPromotion.equals. They therefore change this object as well as answering.
 */
package com.iflytek.http.protocol.queryapppromotion;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.utility.TextLayoutUtils;

import java.util.ArrayList;
import java.util.List;

public class QueryAppPromotionResult extends BasePageResult {

    private static final long serialVersionUID = -7396583038744225751L;
    /** banner应用(以list形式展现banner) */
    public ArrayList<AppPromotion> lproms;
    /** gif-banner应用(以翻框形式展示gif的banner) */
    public ArrayList<AppPromotion> gproms;

    /**
     * A null argument is ignored; the list is created on first use and entries are appended,
     * duplicates included.
     */
    public void addListProms(ArrayList<AppPromotion> proms) {
        if (proms != null) {
            if (null == lproms) {
                lproms = new ArrayList<AppPromotion>();
            }
            lproms.addAll(proms);
        }
    }

    public void addGridProms(ArrayList<AppPromotion> proms) {
        if (proms != null) {
            if (null == gproms) {
                gproms = new ArrayList<AppPromotion>();
            }
            gproms.addAll(proms);
        }
    }

    public List<AppPromotion> getListProms() {
        return lproms;
    }

    public List<AppPromotion> getGridProms() {
        return gproms;
    }

    /**
     * Incoming entries are appended only to lists that already exist here, so if lproms or gproms
     * is still null, the other result's matching list is dropped.
     */
    public void merge(QueryAppPromotionResult result) {
        super.merge(result);

        if (null != lproms && null != result && null != result.getListProms()) {
            lproms.addAll(result.getListProms());
        }

        if (null != gproms && null != result && null != result.getGridProms()) {
            gproms.addAll(result.getGridProms());
        }
    }

    /**
     * 是否需要显示小红点
     * 
     * @param result 当前缓存数据
     */
    public boolean needShowReddot(QueryAppPromotionResult result) {

        // Only new entries with reddot 1 that are not yet clicked count, and without a cached list
        // the first such entry returns true. Otherwise each equal cached entry is checked: one
        // with reddot 1 that was clicked marks the new entry clicked, any other returns true, and
        // a new entry with no equal cached entry never shows the dot. Example: a cached A with
        // reddot 0 gives true; a cached A with reddot 1 that was clicked gives false.
        if (null != lproms) {
            for (AppPromotion baseNew : lproms) {
                if (baseNew != null
                        && TextLayoutUtils.isEqualOrBothBlank(AppPromotion.RED_DOT_YES, baseNew.reddot)
                        && !baseNew.hasClickedReddot) {
                    if (null != result && null != result.lproms) {
                        for (AppPromotion baseOld : result.lproms) {
                            if (baseOld != null && baseOld.equals(baseNew)) {
                                if ((TextLayoutUtils.isEqualOrBothBlank(AppPromotion.RED_DOT_YES,
                                        baseOld.reddot) && baseOld.hasClickedReddot)
                                        || baseNew.hasClickedReddot) {
                                    baseNew.hasClickedReddot = true;
                                } else {
                                    return true;
                                }
                            }
                        }
                    } else {
                        // 以前没有缓存，但是新的数据来了，发现有一个是需要显示小红点的，且没有点击过（缓存的是谁点击了）
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Marks a new entry clicked when an equal cached entry had reddot 1 and was clicked; flags are
     * only set, never cleared, and gproms is untouched.
     */
    public void synchroCache(QueryAppPromotionResult resultOld) {
        if (null != lproms && null != resultOld && null != resultOld.lproms) {
            for (AppPromotion baseNew : lproms) {
                if (baseNew != null && null != resultOld.lproms) {
                    for (AppPromotion baseOld : resultOld.lproms) {
                        if (baseOld != null && baseOld.equals(baseNew)
                                && TextLayoutUtils.isEqualOrBothBlank(AppPromotion.RED_DOT_YES, baseOld.reddot)
                                && baseOld.hasClickedReddot) {
                            baseNew.hasClickedReddot = true;
                        }
                    }
                }
            }
        }
    }

}
