package com.iflytek.http.protocol.submitcolorringtask;

import com.iflytek.http.protocol.setcolorringbyidv3.ShareResult;
import com.iflytek.utility.NumberParser;

/**
 * 提交彩铃任务的结果，带任务状态查询的参数(秒)
 */
public class SubmitColorringTaskResult extends ShareResult {

	private static final long serialVersionUID = 1L;

	public String mStartTime;
	public String mTimeInterval;
	public String mQueryCount;

	public int getStartTime() {
		return NumberParser.parseIntOrZero(mStartTime);
	}

	public int getTimeInterval() {
		return NumberParser.parseIntOrZero(mTimeInterval);
	}

	public int getQueryCount() {
		return NumberParser.parseIntOrZero(mQueryCount);
	}
}
