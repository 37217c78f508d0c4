package com.iflytek.ui.bussness;

/**
 * 返回码处理工具
 */
public class ReturnCodes
{

	/**
	 * 判断返回码是否表示业务不可用
	 * 
	 * @param code
	 *            返回码
	 * @return 是否为 3010 或 3100
	 */
	public static boolean isSpecialCode(String code)
	{
		// The literal is on the left, so a null code returns false instead of throwing.
		return "3010".equals(code) || "3100".equals(code);
	}

	/**
	 * 根据返回码判断彩铃类型（彩铃 or 彩铃＋炫铃）
	 * 
	 * @param code
	 *            彩铃开通返回码
	 * @return 0.任意一个；1.显示彩铃；2.显示炫铃；3.两个都展示。
	 */
	public static int getOpenTypeByCode(String code)
	{
		// 0 is returned for a null or empty code and for any code other than 7010, 7011 and 7019.
		int retValue = 0;
		if (null == code || code.length() == 0)
			return retValue;

		if (code.equals("7010"))
			retValue = 1;
		else if (code.equals("7011"))
			retValue = 2;
		else if (code.equals("7019"))
			retValue = 3;

		return retValue;
	}
}
