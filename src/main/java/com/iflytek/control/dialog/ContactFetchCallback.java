/*
 * Receives the contact list from a ContactsFetcher and posts its delivery onto the owning
 * RingSetDialog's handler, so onContactsLoaded runs on that handler's thread; single-number
 * results are ignored.
 */
package com.iflytek.control.dialog;

import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.ContactsFetcher;
import com.iflytek.utility.SingleNumContactInfo;

import java.util.List;

class ContactFetchCallback implements ContactsFetcher.FetchCallback
{
	final RingSetDialog owner;
	
	ContactFetchCallback(RingSetDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public void onFetcherContactsComplete(List<ContactInfo> contacts)
	{
		owner.handler.post(new ContactsDeliverTask(this, contacts));
	}
	
	@Override
	public void onFetcherSingleNubContactsComplete(List<SingleNumContactInfo> contacts)
	{
	}
}
