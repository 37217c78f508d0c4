package com.iflytek.ui.setring;

import android.content.Intent;

import com.iflytek.ui.BasePH20Activity;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.SetSpecialRingViewEntity;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.ContactListHelper;

import java.util.ArrayList;

/**
 * Sets the ring file "path" (named "name") for contacts picked from "contacts".
 */
public class SetSpecialRingActivity extends BasePH20Activity
{
	@Override
	protected BaseViewEntity initViewEntity()
	{
		Intent intent = getIntent();
		ContactListHelper contacts = (ContactListHelper) intent.getSerializableExtra("contacts");
		return new SetSpecialRingViewEntity(this, getApplication(), this, intent.getStringExtra("name"),
			intent.getStringExtra("path"), contacts == null ? new ArrayList<ContactInfo>() : contacts.getContacts(), false);
	}
}
