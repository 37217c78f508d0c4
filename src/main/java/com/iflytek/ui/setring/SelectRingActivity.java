package com.iflytek.ui.setring;

import android.content.Intent;

import com.iflytek.http.protocol.queryuseractivity.QueryUserActivityResult;
import com.iflytek.ui.BasePH20Activity;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.SelectRingViewEntity;
import com.iflytek.utility.ContactInfo;

/**
 * Picks a ring to set as colour ring, ringtone, alarm or SMS tone (extra "type"), optionally for
 * one contact ("contact"), from the user's made/liked/downloaded lists when given.
 */
public class SelectRingActivity extends BasePH20Activity
{
	@Override
	protected BaseViewEntity initViewEntity()
	{
		Intent intent = getIntent();
		return new SelectRingViewEntity(this, getApplication(), this, intent.getIntExtra("type", 0),
			(QueryUserActivityResult) intent.getSerializableExtra("make"),
			(QueryUserActivityResult) intent.getSerializableExtra("like"),
			(QueryUserActivityResult) intent.getSerializableExtra("download"),
			null,
			(ContactInfo) intent.getSerializableExtra("contact"));
	}
}
