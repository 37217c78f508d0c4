/*
 * Runnable that hands a fetched contact list to the RingSetDialog reached through the callback's
 * owner field, once the handler runs it.
 */
package com.iflytek.control.dialog;

import java.util.List;

class ContactsDeliverTask implements Runnable
{
	final ContactFetchCallback callback;
	final List contacts;
	
	ContactsDeliverTask(ContactFetchCallback callback, List contacts)
	{
		this.callback = callback;
		this.contacts = contacts;
	}

	@Override
	public void run()
	{
		callback.owner.onContactsLoaded(contacts);
	}
}
