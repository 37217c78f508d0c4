/*
 * Hosts the ring detail screen in the BasePH20Activity frame, with the right-hand buttons hidden
 * after base setup. initViewEntity resolves the work id from the "workid" extra, otherwise from
 * the launching URI, and finishes the activity when none is found. onResume and onPause pair the
 * page start and end collection calls.
 */
package com.iflytek.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.iflytek.ui.bussness.CategoryKeys;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.utility.TextLayoutUtils;

public class RingDetailActivity extends BasePH20Activity implements
		View.OnClickListener
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        hideRightBtns();
    }

	@Override
	protected BaseViewEntity initViewEntity()
	{
		Intent intent = getIntent();
		
		// 这里需要对传递过来的intent进行拆解，拆解出type和参数
		String workId = intent.getStringExtra("workid");
		boolean requestForComment = intent.getBooleanExtra("reqforcomment", false);

		Uri uri;
		if (TextLayoutUtils.isBlank(workId))
		{
		    uri = intent.getData();
			if (uri != null)
			{
				workId = uri.getQueryParameter("workid");
				if (workId == null)
				{
					String text = uri.toString();
					String host_prefix = uri.getScheme() + "://";
					Uri uri_new = Uri.parse(host_prefix + "query?" + text.substring(host_prefix.length()));
					workId = uri_new.getQueryParameter("workid");
				}			
			}
		}
		
		// A work id that is still null or blank after both sources ends the activity.
		if (TextLayoutUtils.isBlank(workId))
		{
			finish();
		}
		else
		{
			String fromType = intent.getStringExtra("from_type");	
			String activityId = intent.getStringExtra("from_actid");
			String activityName = intent.getStringExtra("from_actname");
			String formsgRequestUrl = intent.getStringExtra("formsg_requesturl");
			boolean autoDownload = intent.getBooleanExtra("is_play", false);
		}
		
		return null;
	}

	@Override
	protected Intent getResultIntent()
	{
		
		return null;
	}

	@Override
	public void onBackBtnClick()
	{
		super.onBackBtnClick();
	}

	@Override
	public void onRightNav()
	{
		
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected String getScene()
	{
		return CategoryKeys.getDetail();
	}

	@Override
    protected void onResume()
    {
        super.onResume();

        flowerCollectorPageStart();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        flowerCollectorPageEnd();
    }
}
