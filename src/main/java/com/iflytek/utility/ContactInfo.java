/*
 * Holds a contact with one name, a list of numbers and pinyin forms that PinyinUtil fills through
 * the PinyinResult setters. isMatch searches the name, the numbers, the full pinyin and the word
 * prefixes in that order. compareTo orders contacts by trimmed full pinyin, with blank values
 * first. The UNKNOWN to TELECOM constants are the values used for mOptType.
 */
package com.iflytek.utility;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressLint("DefaultLocale")
public class ContactInfo implements PinyinUtil.PinyinResult,Serializable,Comparable<ContactInfo> {
	private static final long serialVersionUID = -3389924975965251201L;
	public String mName;
	private List<String> mNumbers = new ArrayList<String>();
	public String mFullPinYin;
	private String mSortNameKey;
	public String mNamePinYinPrefix;
	public String mWordPinYinPrefix;
	public String mRingPath;
	public String mRingName;
	public boolean mHasSetRing = false;
	public boolean mSelected = false ;
	public Boolean mChecked ;
	/**
	 * Starts as UNKNOWN; the other constants give the values it can take.
	 */
	public int mOptType = UNKNOWN ;
	public String mDisplayNumber ;
	private String mId ;
	public static final int UNKNOWN=0 ;
	public static final int MOBILE=1 ;
	public static final int UNICOM=2 ;
	public static final int TELECOM=3 ;
	public String getContactName() {
		return mName;
	}

	public void setContactName(String contactName) {
		this.mName = contactName;
		// The sort key is the name's pinyin lowercased with the default locale.
		mSortNameKey = PinyinUtil.toPinyinString(mName, "").toLowerCase(Locale.getDefault());
	}

	public List<String> getUserNumbers() {
		return mNumbers;
	}

	
	public void addUserNumber(String userNumber) {
		this.mNumbers.add(userNumber);
	}

	public Boolean getIsChecked() {
		return mChecked;
	}

	public void setIsChecked(Boolean isChecked) {
		this.mChecked = isChecked;
	}

	public void setId(String id) {
		this.mId = id;
	}

	public String getId() {
		return mId;
	}

	@Override
	public void setFullPinYin(String fullPinYin) {
		this.mFullPinYin = fullPinYin;
		
	}

	@Override
	public void setAllWordsPrefix(String allPinYin) {
		this.mWordPinYinPrefix = allPinYin;
		
	}

	@Override
	public void setPrefix(String prefix) {
		this.mNamePinYinPrefix = prefix;
		
	}
	public boolean isMatch(String keyWord)
	{
	    if(keyWord == null){
	        return false;
	    }
        keyWord = keyWord.trim();
        
        if(mName != null && mName.trim().toUpperCase().contains(keyWord))
        {
            return true;
        }
        if(mNumbers != null && !mNumbers.isEmpty())
        {
            int len = mNumbers.size();
            for (int i = 0; i < len; i++) {
                String phoneNum = mNumbers.get(i);
                // Each stored number is trimmed, so numbers added must be non-null; numbers are
                // matched as given, without uppercasing.
                if(phoneNum.trim().contains(keyWord))
                {
                    return true;
                }
            }
            
        }
        if( (mFullPinYin != null && mFullPinYin.trim().toUpperCase().contains(keyWord)) ||
                  (mWordPinYinPrefix != null && mWordPinYinPrefix.trim().toUpperCase().contains(keyWord)))
        {
            return true;
        }
        return false;
        
	}
	
	@Override
	public int compareTo(ContactInfo  another) {
		
		// Blank against blank gives 0, an own blank gives -1, and another's blank gives 1; ""
		// against "LI" gives -1, so blank contacts sort first.
		return (this==null?0: 
				(another==null? 1: 
					(TextLayoutUtils.isBlank(mFullPinYin)?
							(TextLayoutUtils.isBlank(another.mFullPinYin)?0:-1): (TextLayoutUtils.isBlank(another.mFullPinYin)?1 : mFullPinYin.trim().compareTo(another.mFullPinYin.trim())))));
	}
}
