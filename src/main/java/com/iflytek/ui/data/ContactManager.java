/*
 * Holds one process-wide cache of contact lists behind a lazily created singleton, plus a
 * persisted flag recording whether contact loading has started. Callers install lists with
 * setContacts or setContactsWithSingleNum, then read, clear or patch them, and replaceContact
 * swaps an entry by id without changing its position. The flag lives in its own private
 * SharedPreferences file, so it survives process restarts while the cached lists do not.
 */
package com.iflytek.ui.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.SingleNumContactInfo;
import com.iflytek.utility.TextLayoutUtils;

import java.util.List;

/**
 * 联系人缓存管理器
 */
public class ContactManager {
	private static ContactManager instance = null;
	List<ContactInfo> contacts;
	/** 只有单号码的联系人 **/
	List<SingleNumContactInfo> singleNumContacts;

	public static final ContactManager getInstance() {
		if (instance == null) {
			instance = new ContactManager();
		}
		return instance;
	}

	/**
	 * 设置联系人
	 * 
	 * @param contacts
	 */
	public void setContacts(List<ContactInfo> contacts) {
		// Keeps the caller's list object itself, so later changes to that list show through
		// getContacts, and clear empties it for the caller too.
		this.contacts = contacts;
	}

	/**
	 * 设置联系人
	 * 
	 * @param contacts
	 * @param singleContacts
	 */
	public void setContactsWithSingleNum(List<ContactInfo> contacts,
			List<SingleNumContactInfo> singleContacts) {
		this.contacts = contacts;
		singleNumContacts = singleContacts;
	}

	/**
	 * 替换联系人
	 * 
	 * @param newContact
	 */
	public void replaceContact(ContactInfo newContact) {
		String contactId = newContact.getId();
		// Does nothing if the cache is null or empty or the new id is blank; an id that matches no
		// entry also leaves the list untouched.
		if (isEmpty() || TextLayoutUtils.isBlank(contactId)) {
			return;
		}

		ContactInfo targetContact = null;
		for (ContactInfo contact : contacts) {
			if (contactId.equals(contact.getId())) {
				targetContact = contact;
				break;
			}
		}

		if (null != targetContact) {
			// The index is taken before removal so the replacement lands in the same slot, e.g. a
			// match at index 3 of 5 is removed and the new contact is inserted back at 3.
			int position = contacts.indexOf(targetContact);
			// 移除原来联系人
			contacts.remove(targetContact);
			// 添加新联系人（保持列表顺序）
			contacts.add(position, newContact);
		}

	}

	/**
	 * 联系人信息为空
	 * 
	 * @return
	 */
	public boolean isEmpty() {
		return contacts == null || contacts.isEmpty();
	}

	/**
	 * 清空联系人信息
	 */
	public void clear() {
		if (null != contacts) {
			contacts.clear();
		}
	}

	/**
	 * 获取联系人信息
	 * 
	 * @return
	 */
	public List<ContactInfo> getContacts() {
		return contacts;
	}

	private static final String CONTACT_XML_NAME = "has_start_get_contacts.xml";
	private static final String CONTACT_KEY = "has_start_get_contacts";

	/**
	 * 是否已开始获取联系人
	 * 
	 * @param context
	 * @return
	 */
	public boolean isContactsRequested(Context context) {
		SharedPreferences sp = context.getSharedPreferences(CONTACT_XML_NAME,
				Context.MODE_PRIVATE);
		return sp.getBoolean(CONTACT_KEY, false);
	}

	/**
	 * 设置是否已开始获取联系人
	 * 
	 * @param context
	 * @param bool
	 */
	public void setContactsRequested(Context context, boolean bool) {
		SharedPreferences sp = context.getSharedPreferences(CONTACT_XML_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(CONTACT_KEY, bool);
		editor.commit();
	}

}
