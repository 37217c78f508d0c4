/*
 * Holds DIY-ring and ring status codes plus their detail strings, filled by RingStatusParser. The
 * status getters map blank or "0" to "-1", while hasOpenDiy and hasOpenRing test the raw fields
 * for exactly "1".
 */
package com.iflytek.http.protocol.queryuserringstatus;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.TextLayoutUtils;

public class QueryUserRingStatusResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public String mDiyDeatil;

    public String mDiyStatus;
    public String mRingStatus;

    public String mRingDetail;

    public QueryUserRingStatusResult() {
    }

    public String getRingStatus() {
        // For example, "0" or a value isBlank accepts returns "-1", and "2" is returned unchanged.
        if (TextLayoutUtils.isBlank(mRingStatus) || mRingStatus.equals("0")) {
            return "-1";
        }
        return mRingStatus;
    }

    public void setRingStatus(String status) {
        mRingStatus = status;
    }

    public String getDiyStatus() {
        if (TextLayoutUtils.isBlank(mDiyStatus) || mDiyStatus.equals("0")) {
            return "-1";
        }
        return mDiyStatus;
    }

    public void setDiyStatus(String status) {
        mDiyStatus = status;
    }

    /**
     * Tests the raw field, not getDiyStatus, so only an exact "1" counts as open.
     */
    public boolean hasOpenDiy() {
        return "1".equals(mDiyStatus);
    }

    public boolean hasOpenRing() {
        return "1".equals(mRingStatus);
    }
}
