package com.iflytek.stat;

/**
 * 活动打点
 */
public class ActivityStat extends BaseStat {

	private static final long serialVersionUID = 1L;

	public String fid;	//活动id
	public String rtp;	//资源类型
	public String rid;	//资源id
	public String code;	//imei或兑换码
	public String times;	//次数

	public ActivityStat(String fid, String rscType, String rscId, String imeiOrCode, String action, String times) {
		this.fid = fid;
		this.rtp = rscType;
		this.rid = rscId;
		this.code = imeiOrCode;
		this.opt = action;
		this.times = times;
	}

	@Override
	protected String getType() {
		return "70004";
	}
}
