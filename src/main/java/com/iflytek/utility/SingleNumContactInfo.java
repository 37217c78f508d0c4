/*
 * A ContactInfo variant with a single number in mNumber; its isMatch checks that number instead of
 * the inherited number list.
 */
package com.iflytek.utility;

public class SingleNumContactInfo extends ContactInfo{

	private static final long serialVersionUID = -5687435111827676992L;

	public String mNumber;

	public String getPhoneNumber() {
		return mNumber;
	}

	public void setPhoneNumber(String number) {
		this.mNumber = number;
	}
	
	@Override
	public boolean isMatch(String keyWord)
	{
	    if(keyWord != null)
        {
	        keyWord = keyWord.trim();
            // Checks the name, the number when not blank, the full pinyin and the word prefixes;
            // only the keyword is trimmed.
            return ((mName != null && mName.trim().toUpperCase().contains(keyWord))
                    || (TextLayoutUtils.isNotBlank(mNumber) && mNumber.trim().contains(keyWord)) 
                    || (mFullPinYin != null && mFullPinYin.trim().toUpperCase().contains(keyWord))
                    || (mWordPinYinPrefix != null && mWordPinYinPrefix.trim().toUpperCase().contains(keyWord))
                    );
        }
        return false;
	}
}
