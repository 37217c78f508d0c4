package com.iflytek.utility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 在Intent中传递联系人列表("contacts")。
 */
public class ContactListHelper implements Serializable {

	private static final long serialVersionUID = 1L;

	private final ArrayList<ContactInfo> mContacts;

	public ContactListHelper(List<ContactInfo> contacts) {
		mContacts = contacts == null ? new ArrayList<ContactInfo>() : new ArrayList<ContactInfo>(contacts);
	}

	public List<ContactInfo> getContacts() {
		return mContacts;
	}
}
