/*
 * Collects request parameters as an ordered list of name and string value pairs for the builders
 * in BusinessLogicalProtocol. Ints, booleans and dates are converted to strings as they are added.
 */
package com.iflytek.bli;

import com.iflytek.utility.DateTimeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class ProtocolParams implements Serializable
{
	public class ProtocolParam implements Serializable
	{
		private static final long	serialVersionUID	= 1L;
		public String Name;
		public String Value;
		
		public ProtocolParam(String name, String value)
		{
			Name = name;
			Value = value;
		}
	}

	private static final long	serialVersionUID	= 1L;
	private ArrayList<ProtocolParam>	mParams = new ArrayList<ProtocolParam>();
	
	public void addIntParam(String name, int value)
	{
		mParams.add(new ProtocolParam(name, "" + value));
	}
	
	public void addStringParam(String name, String value)
	{
		mParams.add(new ProtocolParam(name, value));
	}
	
	/**
	 * Skips the pair when either name or value is null; otherwise it wraps the value, so "a"
	 * becomes "<![CDATA[a]]>".
	 */
	public void addStringCDATAParam(String name, String value)
	{
		if (name == null)
			return;
		
		if (value == null)
			return;
		
		String cdataValue = "<![CDATA[" + value + "]]>";
		mParams.add(new ProtocolParam(name, cdataValue));
	}
	
	public void addBooleanParam(String name, boolean value)
	{
		mParams.add(new ProtocolParam(name, value ? "true" : "false"));
	}
	
	public void addDateParam(String name, Date value)
	{
		// value must be non-null, since its time is read directly.
		mParams.add(new ProtocolParam(name, DateTimeUtils.formatTime("yyyy-MM-dd HH:mm:ss", value.getTime())));
	}
	
	/**
	 * Returns the live list, so changes made by the caller alter these params.
	 */
	public ArrayList<ProtocolParam> getParams()
	{
		return mParams;
	}	
}
