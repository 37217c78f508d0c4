package com.iflytek.http.protocol.setcolorringbyidv3;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;

/**
 * 设置、点赞、分享等操作返回的分享信息
 */
public class ShareResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public String mShareUrl;
	public String mDymId;
	public String mWorkId;
	public String mWorkType;
	public String mAudioUrl;
	public FreeTips mFreeTips;
	public String mEffecttime;
	public String mEffecttimetips;

	/**
	 * 保存分享文案格式：1铃声，2活动，3主题，4其他
	 */
	public void setShareFormat(int index, String format) {
		switch (index) {
		case 1:
			CacheForEverHelper.saveRingShareFormat(format);
			break;
		case 2:
			CacheForEverHelper.saveEvtShareFormat(format);
			break;
		case 3:
			CacheForEverHelper.saveThemeShareFormat(format);
			break;
		case 4:
			CacheForEverHelper.saveExcShareFormat(format);
			break;
		default:
			break;
		}
	}
}
