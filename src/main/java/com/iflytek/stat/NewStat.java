/*
 * Builds one analytics record for the event manager in one of two shapes, chosen by constructor: a
 * user-action log (tp "0"), or a service-call log (tp "1") that also carries request name, status,
 * description, result type and duration. Both constructors first call initRegularParam to fill
 * device model, timestamp and network state. They then copy the caller's values, turning pos into
 * a string and converting an optional ProtocolParams into JSON through BusinessLogicalProtocol.
 * The static strings are the location, object-type and operation codes that callers pass in.
 */
package com.iflytek.stat;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.DeviceInfo;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.AnalyseEventManager;
import com.iflytek.utility.DateTimeUtils;
import com.iflytek.utility.NetworkMonitor;
import com.iflytek.utility.NetworkTypeUtil;

public class NewStat extends AnalyseEventManager.BaseEvtData {
	
	private static final long serialVersionUID = -116201952323014016L;
	
	public static final String KEY_STATINFO="key_statinfo";
	
	public static final String TAG_LOC="tag_loc";
	
	/**
	 * Ranking-list codes sit outside the numbered runs below: location "74" and object "36".
	 */
	public static   String LOCTYPE_RANKTOP="74";
	public static   String OBJTYPE_RANKTOP="36";

	
	/**
	 * Location-type codes run from "1" to "30" with no gaps, in declaration order; a new screen
	 * takes the next free number.
	 */
	public static  String LOCTYPE_SEEKRING="1";
	public static  String LOCTYPE_VIDEO_ALBUM="2";
	public static  String LOCTYPE_NOR_ALBUM="3";
	public static   String LOCTYPE_SUIT="4";
	public static  String LOCTYPE_SINGLE_ALBUM="5";
	public static  String LOCTYPE_PROG="6";
	public static  String LOCTYPE_ACT="7";
	public static  String LOCTYPE_EXC_MAINPAGE="8";
	public static  String LOCTYPE_MSG="9";
	public static  String LOCTYPE_RING_DETAIL="10";
	public static  String LOCTYPE_CUR_RING_REC="11";
	public static String LOCTYPE_RANK="12";
	public static String LOCTYPE_CATEGORY="13";
	public static String LOCTYPE_CHOICE_RING="14";
	public static String LOCTYPE_MY_DOWNLOAD="15";
	public static String LOCTYPE_MY_WORKS="16";
	public static String LOCTYPE_MY_STOREING="17";
	public static String LOCTYPE_RINGCHECK="18";
	public static String LOCTYPE_STARZONE="19";
	public static String LOCTYPE_RINGDETAILREC="20";
	public static String LOCTYPE_COLORRINGHISTORY="21";
	public static String LOCTYPE_RINGHISTORY="22";
	public static String LOCTYPE_ALARMHISTORY="23";
	public static String LOCTYPE_SMSHISTORY="24";
	public static String LOCTYPE_RECRING="25";
	public static String LOCTYPE_LOCALRING="26";
	public static String LOCTYPE_GOODAPP="27";
	public static String LOCTYPE_CALLSHOW="28";
	public static String LOCTYPE_SETTING="29";
	public static String LOCTYPE_LOCALMUSICEDIT="30";
	
	/**
	 * Object-type codes "1" to "15" reuse numbers from the location list with other meanings. For
	 * example, "10" is the ring-detail location but a ring object. A code is only meaningful
	 * together with the field it is stored in.
	 */
	public static  String OBJTYPE_SEEKRING="1";
	public static  String OBJTYPE_VIDEO_ALBUM="2";
	public static  String OBJTYPE_PIC_ALBUM="3";
	public static  String OBJTYPE_SUIT="4";
	public static  String OBJTYPE_SINGLERING="5";
	public static  String OBJTYPE_PROG="6";
	public static  String OBJTYPE_ACT="7";
	public static  String OBJTYPE_EXC_MAINPAGE="8";
	public static  String OBJTYPE_MSG="9";
	public static  String OBJTYPE_RING="10";
	public static  String OBJTYPE_CREATETHEME="11";
	public static  String OBJTYPE_RINGCHECK="12";
	public static  String OBJTYPE_STARZONE="13";
	public static  String OBJTYPE_GOODAPP="14";
	public static  String OBJTYPE_CALLSHOW="15";
	
	//用户操作
	public static final String OPT_ENTER_DETAIL="1";	//访问
	public static final String OPT_PLAY="2";	//播放
	public static final String OPT_STOP="3";	//停止
	public static final String OPT_SENDSONG_CLICK="4";	//个性寻歌发起
	public static final String OPT_SENDSONG_SUCCESS="5";	//个性寻歌成功
	public static final String OPT_LIKE="6";	//赞
	public static final String OPT_CANCEL_LIKE="7";	//取消赞
	public static final String OPT_COMMENT_SUCCESS="8";	//评论
	public static final String OPT_ONE_KEY_SET_SUIT_SUCCESS="9";	//一键套装
	public static final String OPT_DELETE="10";	//删除
	public static final String OPT_CHECKUP="11";	//检入
	public static final String OPT_SAVE_CLICK="12";	//保存到本地
	/**
	 * Code "13" is not used; the save-to-local sequence goes 12, then 14 to 16.
	 */
	public static final String OPT_SAVE_RESULT="14";	//保存到本地返回
	public static final String OPT_CANCEL="15";	//保存到本地取消
	public static final String OPT_CONFIRM="16";	//保存到本地确认
	public static final String OPT_PRAISE="17";	//赞
	public static final String OPT_PRAISE_CANCEL="18";	//取消赞
	public static final String OPT_REFRESH="19";	//刷新
	public static final String OPT_GETMORE="20";	//加载
	public static final String OPT_GET_SMSCODE="21";	//获取验证码
	public static final String OPT_LOGIN_CLICK="22";	//登录点击
	public static final String OPT_LOGIN_RESULT="23";	//登录操作结果
	public static final String OPT_BIND_CLICK="24";	//绑定点击
	public static final String OPT_BIND_RESULT="25";	//绑定操作结果
	public static final String OPT_LOGIN_BY_SMSONESTEP_CLICK="26";	//一键登录点击
	public static final String OPT_BIND_BY_SMSONESTEP_CLICK="27";	//一键绑定点击
	public static final String OPT_FULLSCREEN="28";	//播放界面点击进入全屏
	public static final String OPT_EXITFULLSCREEN="29";	//播放界面点击退出全屏
	public static final String OPT_ONE_KEY_SET_SUIT_CLICK="30";	//一键套装点击
	/**
	 * These ordering codes continue the 200 series that starts at 201 further down, so a new code
	 * in that series must avoid 201 to 217.
	 */
	public static final String OPT_ORDER_DIYRING_CONFIRM="209";	//确认订购个性寻歌铃音
	public static final String OPT_ORDER_DIYRING_CANCEL="210";	//取消订购个性寻歌铃音
	public static final String OPT_ORDER_DIYRING_RESULT="211";	//订购个性寻歌铃音操作结果
	public static final String OPT_ORDER_COLORRING_CONFIRM="212";	//确认订购彩铃(金曲、推荐)
	public static final String OPT_ORDER_COLORRING_CANCEL="213";	//彩铃(金曲、推荐)取消
	public static final String OPT_ORDER_COLORRING_RESULT="214";	//订购金曲、推荐铃音返回
	public static final String OPT_ORDER_COLORRING_DIYRING_CONFIRM="215";	//设为彩铃点击(通过个性寻歌试听)
	public static final String OPT_ORDER_COLORRING_DIYRING_CANCEL="216";	//取消设为彩铃点击试听
	public static final String OPT_ORDER_COLORRING_DIYRING_RESULT="217";	//通过个性寻歌设为彩铃操作结果
	
	
	/**
	 * Setting and download codes pair a click with a success for each target, for example 102 for
	 * the ring click and 103 for ring success.
	 */
	public static final String OPT_SET_CLICK="101";	//设为全能铃音点击
	public static final String OPT_SET_RING_CLICK="102";	//点击设为铃音
	public static final String OPT_SET_RING_SUCCESS="103";	//设为铃音成功
	public static final String OPT_SET_ALARM_CLICK="104";	//点击设为闹钟
	public static final String OPT_SET_ALARM_SUCCESS="105";	//闹钟成功
	public static final String OPT_SET_SMS_CLICK="106";	//点击设为短信
	public static final String OPT_SET_SMS_SUCCESS="107";	//短信成功
	public static final String OPT_SET_CONTACTRING_CLICK="108";	//点击设为联系人
	public static final String OPT_SET_CONTACTRING_SUCCESS="109";	//联系人成功
	public static final String OPT_DOWNLOAD_CLICK="110";  //点击下载
	public static final String OPT_DOWNLOAD_SUCCESS="111"; //下载成功
	
	public static final String OPT_SET_DIYRING_CLICK="201";	//设为个性寻歌铃音点击
	public static final String OPT_SET_DIYRING_CONFIRM="202";	//设为个性寻歌铃音
	public static final String OPT_SET_DIYRING_CANCEL="203";	//取消设为个性寻歌铃音
	public static final String OPT_SET_DIYRING_RESULT="204";	//设为个性寻歌铃音操作结果
	public static final String OPT_SET_OPTRING_CLICK="205";	//设为彩铃点击
	public static final String OPT_SET_OPTRING_CONFIRM="206";	//设为彩铃
	public static final String OPT_SET_OPTRING_CANCEL="207";	//取消设为彩铃彩铃(推荐、金曲)
	public static final String OPT_SET_OPTRING_RESULT="208";	//设为彩铃(推荐、金曲)返回
	
	
	
	//分享点击
	public static final String OPT_SHARE_CLICK="301";	//点击分享
	public static final String OPT_SHARE_WXFDS_CLICK="303";	//微信好友
	public static final String OPT_SHARE_WXFDS_SUCCESS="304";
	public static final String OPT_SHARE_CIRCLE_CLICK="305"; //朋友圈
	public static final String OPT_SHARE_CIRCLE_SUCCESS="306";
	public static final String OPT_SHARE_QQ_CLICK="307";	//QQ
	public static final String OPT_SHARE_QQ_SUCCESS="308";
	public static final String OPT_SHARE_QZONE_CLICK="309";	//QQ空间
	public static final String OPT_SHARE_QZONE_SUCCESS="310";
	public static final String OPT_SHARE_SINAWB_CLICK="311";	//新浪微博
	public static final String OPT_SHARE_SINAWB_SUCCESS="312";

	
	/**
	 * Values for the ret field of service-call records.
	 */
	public static final String RET_STATUS_SUCCESS="1";
	public static final String RET_STATUS_FAILED="0";
	
	
	
	///打点类型
	public String type="80000";
	public String tp;  //日志类型(0用户行为日志，1服务调用日志)

	public String loc;	//模块位置

	public String locid;	//模块位置id

	public String locn;	//模块位置名称

	public String loctype;	//数组（模块类型），这里是 模块类型（厂商），如导学、icon编号等
	
	//出现的对象信息
	public String obj;	//内容id
	public String objtype;	//类型（多类型）如彩铃等 描述具体对象类别如彩铃还是视频等
	
	//接口调用
	public String reqname;//请求接口名称
	
	//请求状态
	//服务调用日志开始
	public String ret;//请求状态
	/**
	 * These service-call fields, together with reqname and dur, are filled only by the second
	 * constructor; user-action records leave them null.
	 */
	public String retdesc;//服务描述
	public String resobj;//返回对象类型
	//服务调用日志结束
	
	//通用项
	public String pos;//位置信息
	/**
	 * Stays null when the constructor gets no ProtocolParams; otherwise it holds the JSON string
	 * built from them.
	 */
	public String ext;//备用字段,服务端定义新字段时,如遇特殊情况可使用
	public String seq;//流水号
	public String sid;	//手机型号
	/**
	 * Set when the record is constructed, not when it is uploaded.
	 */
	public String time;	//打点时间
	public String net;	//网络信息
	public String evt;	//用户操作
	public String dur;//时长


	/**
	 *  用户行为操作日志
	 */
	public NewStat(String loc,String locid,String locn,String loctype,String obj,String objtype,String evt,int pos,ProtocolParams ext,String seq){
		// User-action form: tp is "0" and the service-call fields stay null. The device, time and
		// network fields come from initRegularParam, never from the caller.
		this.initRegularParam();	
		this.tp="0";
		this.loc=loc;
		this.locid=locid;
		this.locn=locn;
		this.loctype=loctype;
		this.obj=obj;
		this.objtype=objtype;
		this.evt=evt;
		// Because pos is an int, this is always a numeric string; position 3 becomes "3".
		this.pos=String.valueOf(pos);
		// A new BusinessLogicalProtocol is created for each record only to serialise the extra
		// parameters.
		if(ext!=null){
			BusinessLogicalProtocol businessLogicalProtocol=new BusinessLogicalProtocol();
			this.ext=businessLogicalProtocol.buildJsonParamsObject(ext);
		}
		this.seq=seq;
	}
	
	/**
	 *  服务调用日志
	 */
	public NewStat(String loc,String locid,String locn,String loctype,String obj,String objtype,String evt,String reqname,String ret,String retdesc,String resobj,String dur,int pos,ProtocolParams ext,String seq){
		// Service-call form: it differs from the user-action constructor only in tp "1" and the
		// six request fields. dur arrives as a string already formatted by the caller.
		this.initRegularParam();
		this.tp="1";
		this.loc=loc;
		this.locid=locid;
		this.locn=locn;
		this.loctype=loctype;
		this.obj=obj;
		this.objtype=objtype;
		this.evt=evt;
		this.reqname=reqname;
		this.ret=ret;
		this.retdesc=retdesc;
		this.resobj=resobj;
		this.dur=dur;
		this.pos=String.valueOf(pos);
		if(ext!=null){
			BusinessLogicalProtocol businessLogicalProtocol=new BusinessLogicalProtocol();
			this.ext=businessLogicalProtocol.buildJsonParamsObject(ext);
		}
		this.seq=seq;
	}
	/**
	 * Fills the fields that no caller supplies. It passes MyApplication.getInstance() as the
	 * context, so a record can only be built once the application object exists.
	 */
	private void initRegularParam(){
		//手机型号
		this.sid=DeviceInfo.getInstance().getPhoneModel();
		//打点时间
		this.time=DateTimeUtils.getNowDateTime();
		// Three-way network code: no connection gives "1", a Wi-Fi connection gives "2", and any
		// other connection gives "3". The connection check comes first, so the network type is
		// read only when some network is up.
		if(NetworkMonitor.isAnyNetworkConnected(MyApplication.getInstance())){
			if(NetworkTypeUtil.isWifi(NetworkTypeUtil.getNetworkType(MyApplication.getInstance()))){
				this.net="2";//wifi
			}else{
				this.net="3";//移动网络
			}
		}else{
			this.net="1";//没有网络
		}
	}
}
