/*
 * Report record for actions on ring tones: it holds the ring's id, audio URL, title and creation
 * time, plus the page (pid) and the object type, id and name where the action happened. The
 * operation code goes into the inherited opt field. One constructor pulls the ring fields from a
 * RingResItem; the other takes them as strings. getType supplies the fixed record code.
 */
package com.iflytek.stat;

import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;

/**
 * 铃音板块打点
 */
public class RingStat extends BaseStat {


	private static final long serialVersionUID = 2242465706036274831L;
	
	// 板块ID
	public static final String PID_RECOMMEND = "1";// 推荐页
	public static final String PID_EXCLUSIVE = "2";// 专属页
	public static final String PID_TAORING = "3";// 淘铃页
	public static final String PID_SEEKRING = "4";// 个性寻歌页
	public static final String PID_MINE = "5";// 我的页
	public static final String PID_SEARCH = "6";// 搜索页
	public static final String PID_MSG = "7";// 消息中心
	public static final String PID_DIY_SQUARE = "8";// DIY广场
	public static final String PID_SUIT = "9";// 套装页
	public static final String PID_TALENTS = "10";// 明星板块
	public static final String PID_CATEGORY = "11";// 分类页
	public static final String PID_RANKTOP = "12";// 榜单页

	

	
	// 对象类型，空间对象类型
	public static  String OT_SEEKRING="1";	//个性寻歌
	public static  String OT_VIDEO_ALBUM="2";  //视频专辑
	public static  String OT_NOR_ALBUM="3";	//图片专辑
	public static  String OT_SUIT="4";		//套装
	public static  String OT_SINGLE_ALBUM="5";  //单曲
	public static  String OT_PROG="6";			//专题
	public static  String OT_ACT="7";			//活动
	public static  String OT_EXC_MAINPAGE="8";  //专属主页
	public static  String OT_MSG="9";			//个性寻歌消息
	public static  String OT_RING_DETAIL="10";  //铃音主详情
	public static  String OT_CUR_RING_REC="11";  //铃音猜你喜欢
	public static String OT_RANK="12";           //榜单
	public static String OT_CATEGORY="6";           //分类

	//用户操作
	public static   String OPT_PLAY="2";	//播放
	public static   String OPT_SET_CR_SUCCESS="3";	//设彩铃成功
	public static   String OPT_SET_RING_SUCCESS="4";//设铃音成功
	public static   String OPT_CLICK_DOWNLOAD="5";  //下载
	public static   String OPT_LIKE="6";	//赞
	public static   String OPT_SET_ALRAM_SUCCESS="7";	//设闹钟成功
	public static   String OPT_SETSMS_SUCCESS="8";	//设短信铃音成功
	public static   String OPT_COMMENT="9";	//评论
	
	public static   String OPT_ENTER_DETAIL="12";	//访问
	public static   String OPT_SHARE_WX="13";	   //分享到微信好友
	public static   String OPT_SHARE_WX_CIRCLE="14";	 //分享到微信朋友圈
	public static   String OPT_SHARE_QQ="15";	 //分享到QQ好友
	public static   String OPT_SHARE_SINA="16";	 //分享到新浪微博
	public static   String OPT_SHARE_TX_WB="17";// 分享到腾讯微博
	public static   String OPT_RENREN="18";// 分享到人人网
	public static   String OPT_SHARE_SMS="19";	 //分享到短信
	public static   String OPT_SHARE_QZONE="20";	 //分享到qq空间
	public static   String OPT_SET_OPTCR="21";	 //推荐彩铃
	public static   String OPT_ORDER_DIYRING="22";	 //个性寻歌
	public static   String OPT_SET_CONTACT_RING="23";	 //通信录设置
	
	
	public static   String OPT_CLICK_SET_DIYRING="24";	 //点击设置彩铃
	public static   String OPT_CLICK_SET_RING="25";	 //点击设置铃声
	public static   String OPT_CLICK_SET_ALRAM="26";	 //点击设置闹钟
	public static   String OPT_CLICK_SET_SMS="27";	 //点击设置短信
	public static   String OPT_CLICK_SET_OPT_CR="28";	 //点击设置推荐
	
	
	public static   String OPT_PLAY_VIDEO="29";	 //广场视频播放
	
	
	public static   String OPT_ONE_KEY_SET_SUIT_SUCCESS="116";	 //一键设置套装

	
	public static   String OPT_ONCLICK_FREE_SEND="30";	 //免流量点击
	
	// 板块ID，只在部分板块中使用
	public String clid;
	public String clnm;
	
	

	// 铃音ID
	public String tid;
	// 铃音url
	public String turl;
	// 铃音名称
	public String tnm;
	// 铃音创建时间
	public String ttime;
	// 对象类型
	public String ot;
	// 板块ID
	public String pid;
	// 对象ID
	public String oid;
	// 对象名称
	public String onm;
	// 合辑ID，专辑ID，专属ID
	public String lsid;
	// 合辑名称，专辑名称，专属名称
	public String lsnm;
	// 操作时间
	public String opdt;
	//综艺名称
	public String cmnm;
	//综艺id
	public String cmid;
	//节目名称
	public String pn;
	//铃音标签
	public String tlb;
	//铃音榜单
	public String trv;
	
	
	/**
	 * A null ring leaves tid, turl, tnm and ttime null, but the page, object and operation are
	 * still recorded. The parameter named opdt is the operation code and is stored in opt; the
	 * opdt field is left unset.
	 */
	public RingStat(
			QueryRingResListResult.RingResItem ring,
			String pid,
			String ot,
			String oid,
			String onm,
			String opdt){
		if(ring!=null){
			this.tid=ring.getId();
			this.turl=ring.getAudioUrl();
			this.tnm=ring.getTitle();
			this.ttime=ring.mCreatedTime;
		}
		this.pid=pid;
		this.ot=ot;
		this.oid=oid;
		this.onm=onm;
		this.opt=opdt;
	}

	
	/**
	 * Ring fields arrive in the order tid, tnm, ttime, turl, which differs from the order they are
	 * assigned in; positional arguments must follow this signature.
	 */
	public RingStat(String tid,String tnm,String ttime,String turl,String pid,String ot,String oid,String onm,String opdt){
		this.tid=tid;
		this.turl=turl;
		this.tnm=tnm;
		this.ttime=ttime;
		this.pid=pid;
		this.ot=ot;
		this.oid=oid;
		this.onm=onm;
		this.opt=opdt;
	}
	@Override
	protected String getType() {
		// Fixed record type code for ring events.
		return "70001";
	}
	
	

}
