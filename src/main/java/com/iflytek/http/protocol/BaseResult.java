/*
 * Holds the status, return code and description shared by every server reply, plus a caller tag
 * and the points value mAddMoney, which the request classes check after a successful reply. The
 * predicates compare these strings case-insensitively, so null and unknown values yield false.
 */
package com.iflytek.http.protocol;

import java.io.Serializable;

public class BaseResult implements Serializable {

	private final static long serialVersionUID = 1L;

	public final static String RETCODE_NOT_RING_USER = "7010";

	public final static String RETCODE_NOT_IFLYTEK_RING_USER = "7011";

	public String status = null;

	public String returnCode = null;

	public String returnDesc = null;

	private Object mTag;

	public int mAddMoney = 0;
	public static final String REQUEST_SUCCESS_TAG = "success";
	public static final String REQUEST_FAILED_TAG = "failure";

	public void setTag(Object tag) {
		mTag = tag;
	}

	public Object getTag() {
		return mTag;
	}

	public boolean isNotRingUser() {
		return RETCODE_NOT_RING_USER.equalsIgnoreCase(returnCode);
	}

	public boolean isNotIflytekRingUser() {
		// Return code 7010 also counts, so this is true whenever isNotRingUser is.
		return isNotRingUser() || RETCODE_NOT_IFLYTEK_RING_USER.equalsIgnoreCase(returnCode);
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Accepts both "success" and "true"; requestSuccess and requestFailed can both be false at
	 * once, e.g. when status is null.
	 */
	public boolean requestSuccess() {
		return REQUEST_SUCCESS_TAG.equalsIgnoreCase(status) || "true".equalsIgnoreCase(status);
	}

	public boolean requestFailed() {
		return REQUEST_FAILED_TAG.equalsIgnoreCase(status) || "fail".equalsIgnoreCase(status)
				|| "false".equalsIgnoreCase(status);
	}

	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

	public String getReturnCode() {
		return returnCode;
	}

	public void setReturnDesc(String returnDesc) {
		this.returnDesc = returnDesc;
	}

	public String getReturnDesc() {
		return returnDesc;
	}

	public boolean phoneNoUsed() {
		return "2107".equalsIgnoreCase(getReturnCode());
	}

}
