/*
 * Receives the result of a share request from RequestPool. On success, it builds share text from
 * the returned share URL, the app label and a label for the ring type given at construction. A
 * failed request, a non-success result or a blank share URL produces no text. appendAccountHint
 * then checks the client setting and the configured account info for each weibo service.
 */
package com.iflytek.ui.helper;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.setcolorringbyidv3.ShareResult;
import com.iflytek.ui.AppConfigManager;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.data.ClientSettings;
import com.iflytek.utility.RequestPool;
import com.iflytek.voiceshow22.R;

/**
 * 分享微博的回调处理类
 *
 */
public class WeiboShareCallback implements RequestPool.RequestListener{
	private int shareType;
	/**
	 * 构造函数
	 * @param type 分享的类型
	 */
	public WeiboShareCallback(int type) {
		shareType = type;
	}
	 /**
     * 获取分享的Url地址
     * 
     * @param result 分享微博返回的数据类型
     * @return 分享的微博Url
     */
    public final String getShareUrl(ShareResult result) {
        // A null, empty or whitespace-only URL counts as missing; a non-blank one is returned
        // untrimmed.
        if (result == null || result.mShareUrl == null || result.mShareUrl.trim().length() <= 0) {
            return null;
        }

        return result.mShareUrl;
    }

    /**
     * 生成微博的内容信息
     * 
     * @param result 分享微博返回的数据类型
     * @param type 铃声类别
     * @return
     */
    private String buildShareText(ShareResult result, int type) {
        final String url = getShareUrl(result);
        if (url == null) {
            return null;
        }
        String sharetype;
        // Type 60 maps to 彩铃, 0 and 3 to 来电铃声, 1 to 闹铃, 2 to 短信音, and any other value to the
        // generic 铃声. Integer.parseInt of the literals yields the plain ints 0 to 3.
        if (60 == type) {
            sharetype = "彩铃";
        } else if (Integer.parseInt("0") == type || Integer.parseInt("3") == type) {
            sharetype = "来电铃声";
        } else if (Integer.parseInt("1") == type) {
            sharetype = "闹铃";
        } else if (Integer.parseInt("2") == type) {
            sharetype = "短信音";
        } else {
            sharetype = "铃声";
        }
        // The share_wbcontent_setring format receives the app label, the type label and the URL,
        // in that order.
        String weibo = String.format(MyApplication.getInstance().getString(R.string.share_wbcontent_setring),
        		MyApplication.appLabel, //应用别名
        		sharetype, //铃声类型(彩铃，铃声，来电铃声等)
        		url//分享的URL地址
                );
        return weibo;
    }

    /**
     * 根据配置和用户添加微博账号信息
     */
    public final void appendAccountHint(final String weibo) {
        // Proceeds only when the posting setting is open, a config is loaded, and it holds account
        // info, with a non-null text.
        if (ClientSettings.loadSettings(MyApplication.getInstance()).isPostWeiBoOpen()) {
            // 微博分享中账号
            AccountInfo accInfo;
            // 从配置中获取的帐号信息
            final ConfigInfo configInfo = AppConfigManager.getInstance().getConfigInfo();
            if (configInfo != null) {
                accInfo = configInfo.getAccountInfo();
                if (accInfo != null && weibo != null) {
                    if (accInfo.isTencentExist()) {
                        String.format(MyApplication.getInstance().getString(R.string.share_wbcontent_addtencaccount),
                        		weibo);
                    }
                    if (accInfo.isSinaExist()) {
                    	 String.format(MyApplication.getInstance().getString(R.string.share_wbcontent_addsinaaccount),
                       		weibo);
                    }

                }
            }
        }
    }

	/**
	 * 后台请求池请求成功后调用
	 */
	@Override
	public void onBackgroundPoolRequestCompleted(BaseResult baseResult,
			int requestType, String actionType, Object objectTag) {
		ShareResult result = null;
		if (baseResult !=null && baseResult.requestSuccess()) {
			// The cast assumes this listener is registered only for requests whose result is a
			// ShareResult; any other type throws ClassCastException.
			result = (ShareResult) baseResult;
			String text = buildShareText(result,shareType);
			if (text!=null) {
				appendAccountHint(text);
			}
		}
	}
	/**
	 *后台请求池请求失败
	 */
	@Override
	public void onBackgroundPoolRequestError(int errorCode, int requestType,
			String actionType, Object objectTag) {
		
	}

}
