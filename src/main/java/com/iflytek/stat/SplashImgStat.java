package com.iflytek.stat;

/**
 * 闪屏图片打点
 */
public class SplashImgStat extends BaseStat {

	private static final long serialVersionUID = 1L;

	public String imgurl;	//图片地址
	public String download;	//是否已下载

	public SplashImgStat(String imgurl, String download) {
		this.imgurl = imgurl;
		this.download = download;
	}

	@Override
	protected String getType() {
		return "70007";
	}
}
