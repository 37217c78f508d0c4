/*
 * Masks the middle four digits of an 11-character phone number, so 13812345678 becomes
 * 138****5678; any other length, or null, gives null.
 */
package com.iflytek.utility;

/**
 * 手机号码工具类
 */
public class PhoneNumberUtil 
{

	/**
	 * 将手机号码的中间四位变成 <b>****</b>
	 * @param phone
	 * @return
	 */
	public static final String maskPhoneNumber(String phone) 
	{
		String masked = null;
		
		if(phone != null && phone.length() == 11)
		{
			masked = phone.substring(0, 3) + "****" + phone.substring(7);
		}
		
		return masked;
	}

}
