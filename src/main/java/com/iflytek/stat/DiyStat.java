package com.iflytek.stat;

/**
 * 原创打点
 */
public class DiyStat extends BaseStat {

	private static final long serialVersionUID = 1L;

	public String fid;	//入口id
	public String nver;	//节点版本
	public String dsrc;	//原创来源
	public String dform;	//原创形式
	public String rtp;	//资源类型
	public String did;	//原创id

	public DiyStat(String fid, String nodeVer, String diySource, String diyForm, String rscType, String diyId, String action) {
		this.fid = fid;
		this.nver = nodeVer;
		this.dsrc = diySource;
		this.dform = diyForm;
		this.rtp = rscType;
		this.did = diyId;
		this.opt = action;
	}

	@Override
	protected String getType() {
		return "70008";
	}
}
