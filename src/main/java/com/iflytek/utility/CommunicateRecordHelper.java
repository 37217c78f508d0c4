/*
 * Provides CommunicateRecord, a serializable record of a contact's name, number, checked state and
 * id that is read and written through plain getters and setters. The outer class only contains it.
 */
package com.iflytek.utility;

import java.io.Serializable;

public class CommunicateRecordHelper {
	public static class CommunicateRecord implements Serializable{
		private static final long serialVersionUID = 1L;
		public String mContactName ;
		public String mUserNumber ;
		/**
		 * A Boolean object, so it stays null, neither checked nor unchecked, until it is set.
		 */
		public Boolean mIsChecked ;
		private String mId ;

		public String getContactName() {
			return mContactName;
		}

		public void setContactName(String contactName) {
			this.mContactName = contactName;
		}

		public String getUserNumber() {
			return mUserNumber;
		}

		public void setUserNumber(String userNumber) {
			this.mUserNumber = userNumber;
		}

		public Boolean getIsChecked() {
			return mIsChecked;
		}

		public void setIsChecked(Boolean isChecked) {
			this.mIsChecked = isChecked;
		}

		public void setId(String id) {
			this.mId = id;
		}

		public String getId() {
			return mId;
		}
		
	}
}
