package com.iflytek.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.iflytek.utility.DebugLog;
import com.iflytek.utility.TextLayoutUtils;

/*负责中间转发：解析启动参数中的action，合法时转发给对应的Activity*/
public class StartUpClientTransitActivity extends AnimationActivity
{
	public static final String[] allowedActions = {
		"KYRingDetail"
		,"KYThemeDetail"
		,"KYEventDetail"
		,"KYSearch"
		,"KYExcDetail"
        ,"KYSuitDetail"
		,"KYAlbumDetail"
		,"KYActWebPage"
		,"KYSplash"
		};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Uri uri = intent.getData();
		if (uri == null)
		{
			finish();
			DebugLog.error("fgtian", "没有传递URI");
			return;
		}
		
		String actionStr = null;
		String originalURI = uri.toString();
		if (originalURI.toLowerCase().startsWith("kyclient://action="))
		{
			Uri ffUri = Uri.parse("KYClient://query?" + originalURI.substring("kyclient://".length()));
			actionStr = ffUri.getQueryParameter("action");
		}else
		{
			actionStr = uri.getQueryParameter("action");
		}
		if (!isAllowedAction(actionStr))
		{
			DebugLog.error("fgtian", "没有传递ACTION，或者ACTION不合法");
			finish();
			return;
		}

		String strip = uri.toString();
		strip = actionStr + strip.substring(strip.indexOf(":/"));
		intent = new Intent();
		intent.setData(Uri.parse(strip));
		startActivity(intent);
		
		finish();
	}
	
	private boolean isAllowedAction(String actionStr)
	{
		// A null or blank action fails; the comparison ignores case, so "kyringdetail" also
		// passes.
		if (!TextLayoutUtils.isBlank(actionStr))
		{
			for (String startDirection : allowedActions)
			{
				if (startDirection.equalsIgnoreCase(actionStr))
				{
					return true;
				}
			}
		}
		return false;
	}
}
