/*
 * Report record for a push-message event: it holds the message id, the app package name and the
 * push source, and the constructor puts the action code into the inherited opt field.
 */
package com.iflytek.stat;

/**
 * 
 * 消息打点.
 * 
 */
public class MsgStat  extends BaseStat{
	
	private static final long serialVersionUID = 8536499648716811702L;
	
	//消息类型
	public static final String  MSG_TYPE_BAIDU="1";	//百度
	public static final String  MSG_TYPE_GETUI="2";	//个推
	
	//消息操作行为
	public static final String  OPT_TYPE_RECEIVE="1";	//消息收到
	public static final String  OPT_TYPE_SHOW="2";		//展现
	public static final String  OPT_TYPE_OPEN="3";		//打开
	
	//消息id
	public String mid;
	//应用包名
	public String mnm;
	//消息类型
	public String ptype;


	
	public MsgStat(String mid,String mnm,String optType,String ptype){
		this.mid=mid;
		this.mnm=mnm;
		this.ptype=ptype;
		this.opt=optType;
	}


	@Override
	protected String getType() {
		// Fixed record type code for message events; RingStat and SearchStat each return a
		// different code.
		return "70005";
	}

}
