package com.iflytek.stat;

/**
 * 审核打点
 */
public class CheckStat extends BaseStat {

	private static final long serialVersionUID = 1L;

	public String vid;
	public String rid;	//资源id

	public CheckStat(String vid, String rscId, String action) {
		this.vid = vid;
		this.rid = rscId;
		this.opt = action;
	}

	@Override
	protected String getType() {
		return "70006";
	}
}
