/*
 * Rewrites request URLs according to host tables chosen by the current network type.
 * findFreeFlowItem maps the network type to a FreeFlowItem from the app config, loading and saving
 * a bundled XML list when the config has none. rewriteUrlForFreeFlow swaps a listed host inside a
 * URL, while getFreeFlowUrl replaces the whole URL with the item's host URL. Both return the input
 * unchanged when ClientConfig reports no support or no item applies.
 */
package com.iflytek.ui.helper;

import android.content.Context;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.loadconfig.FreeFlowHost;
import com.iflytek.http.protocol.loadconfig.FreeFlowItem;
import com.iflytek.ui.AppConfigManager;
import com.iflytek.utility.NetworkTypeUtil;
import com.iflytek.voiceshow22.R;

import java.io.IOException;
import java.util.List;

/**
 * 免流量帮助类
 */
public class FreeFlowHelper {

	/**
	 * 对指定的url进行host替换, 以便支持免流量服务.<br>
	 * 即使没有替换也返回原参数, 不返回null.
	 * 
	 * @param context
	 * @param url
	 */
	public static String rewriteUrlForFreeFlow(Context context, String url) {
		// A null URL returns null; every other path through this method returns a non-null string.
		if (url == null)
			return null;

		if (!ClientConfig.supportsFreeFlow(context)) {
			return url;
		}

		FreeFlowItem item = findFreeFlowItem(context);
		if (item != null) {
			String retUrl = null;
			int hostSize = item.mHostsList.size();

			boolean findReplace = false;
			// Entries are tried in list order and only the first whose old host occurs in the URL
			// is used; String.replace then swaps every occurrence of that host.
			for (int i = 0; i < hostSize; i++) {
				FreeFlowHost hostEntity = item.mHostsList.get(i);
				if (url.contains(hostEntity.mOldHost)) {
					retUrl = url.replace(hostEntity.mOldHost,
							hostEntity.mNewHost);
					findReplace = true;
					break;
				}
			}

			if (!findReplace) {
				retUrl = url;
			}

			return retUrl;

		}

		return url;
	}

	/**
	 * 根据指定的url进行返回免流量的url.<br>
	 * 即使没有返回原参数, 不返回null.
	 * 
	 * @param context
	 * @param url
	 */
	public static String getFreeFlowUrl(Context context, String url) {
		String retUrl = null;
		if (!ClientConfig.supportsFreeFlow(context)) {
			return url;
		}

		FreeFlowItem item = findFreeFlowItem(context);
		if (item != null) {
			// The scheme test ignores case because the host URL is lowercased first; any other
			// scheme falls back to the given URL.
			if (item.mHostUrl != null
					&& item.mHostUrl.toLowerCase().startsWith("http://")) {
				retUrl = item.mHostUrl;
			} else {
				retUrl = url;
			}
		} else {
			retUrl = url;
		}
		return retUrl;
	}

	private static FreeFlowItem findFreeFlowItem(Context context) {
		FreeFlowItem item = null;

		String type = NetworkTypeUtil.getNetworkType(context);
		// Wi-Fi or an unknown network type yields no item, so callers keep the original URL.
		if (type == null || NetworkTypeUtil.isWifi(type)) {
			return null;
		}

		List<FreeFlowItem> itemList = AppConfigManager.getInstance()
				.getConfigInfo().getFreeFlowList();
		// A missing or empty config list is replaced by the bundled list, which is also written
		// back to the config; a failed save is only printed, and the list is still used for this
		// call.
		if (itemList == null || itemList.size() <= 0) {
			itemList = FreeFlowXmlParser.parse(context, R.xml.freeflow_list);
			AppConfigManager.getInstance().getConfigInfo()
					.setFreeFlowList(itemList);
			try {
				ConfigInfo.save(context, AppConfigManager.getInstance()
						.getConfigInfo());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Each network type maps to one flow type; a type matching none of these leaves item null.
		if (NetworkTypeUtil.isCmnet(type)) {
			item = findFlowItemByType(itemList, FreeFlowItem.FLOW_TYPE_MOBILE);

		} else if (NetworkTypeUtil.isCmwap(type)) {
			item = findFlowItemByType(itemList,
					FreeFlowItem.FLOW_TYPE_MOBILE_WAP);

		} else if (NetworkTypeUtil.isUniNet(type)) {
			item = findFlowItemByType(itemList, FreeFlowItem.FLOW_TYPE_UNICOM);

		} else if (NetworkTypeUtil.isUniWap(type)) {
			item = findFlowItemByType(itemList,
					FreeFlowItem.FLOW_TYPE_UNICOM_WAP);

		} else if (NetworkTypeUtil.isCtnet(type)) {
			item = findFlowItemByType(itemList, FreeFlowItem.FLOW_TYPE_TELCOM);

		} else if (NetworkTypeUtil.isCtwap(type)) {
			item = findFlowItemByType(itemList,
					FreeFlowItem.FLOW_TYPE_TELCOM_WAP);

		} else {
			// 未知网络
		}

		return item;
	}

	public static FreeFlowItem findFlowItemByType(List<FreeFlowItem> itemList,
			String type) {
		if (itemList != null && itemList.size() > 0 && type != null) {
			for (FreeFlowItem item : itemList) {
				if (item != null && item.mFlowType != null) {
					String subId = type;
					String flowId = item.mFlowType;

					// Matching ignores case and trims the item's type but not the given one; the
					// first match in list order wins.
					if (subId.equalsIgnoreCase(flowId.trim())) {
						return item;
					}
				}
			}
		}

		return null;
	}
}
