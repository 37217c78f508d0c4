package com.iflytek.ui.setring;

import com.iflytek.ui.BasePH20Activity;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.SetRingForCantactsEntity;
import com.iflytek.utility.AudioInfo;

/**
 * Lists the contacts with their ringtones; "key_default_ring" is the phone's current ringtone.
 */
public class SetRingForContactsActivity extends BasePH20Activity
{
	@Override
	protected BaseViewEntity initViewEntity()
	{
		return new SetRingForCantactsEntity(this, getApplication(), this,
			(AudioInfo) getIntent().getSerializableExtra("key_default_ring"));
	}
}
