package com.iflytek.http.protocol.evtstat;

import com.iflytek.ui.helper.AnalyseEventManager;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.utility.DateTimeUtils;

/**
 * One analytics event record. The factories below fill evt, opt, oid, on, rid, rn, ot, pid, pn and
 * time, and none of them sets sid, it, pno or id. Fixed ot values are: push 71, activity 41,
 * exclusive page 51, current ring 91, ring-detail recommendation 81, single ring 9, suit 8,
 * picture album 7, video album 6, ask ring 5, category ring 31. Search events and createEvent take
 * ot from the caller.
 */
public class EvtData extends AnalyseEventManager.BaseEvtData {
	private static final long serialVersionUID = 1L;
	/** 事件类型 1--铃声 2--其它 */
	public String evt;
	/** 事件动作类型 */
	public String opt;
	/** 页面ID */
	public String pid;
	/** 页面名字 */
	public String pn;
	/** 铃音/二级页面 等ID */
	public String rid;
	/** 铃音/二级页面 等名字 */
	public String rn;
	/** 事件目标ID */
	public String oid;
	/** 事件目标名字 */
	public String on;
	/** 目标所属Id */
	public String sid;
	/** 目标类型 */
	public String ot;
	/** 时间 */
	public String time;
	/**
	 * 组合中目标类型
	 */
	public String it;

	/**
	 * 组合位置
	 */
	public String pno;

	public String id;

	// 事件类型
	public static final String EVT_TYPE_RING = "1";
	public static final String EVT_TYPE_OTHER = "2";

	// 组合中目标类型
	public static final String IT_TYPE_RING = "1";
	/**
	 * IT_TYPE values belong in the it field, which callers must set themselves.
	 */
	public static final String IT_TYPE_SUIT = "2";
	public static final String IT_TYPE_ALBUM = "3";

	// 页面ID
	public static final String PAGE_KURING = "1";
	/**
	 * Each page ID pairs with the PAGE_*_NAME string of the same stem. Add or change both
	 * together, because factories send pid and pn side by side.
	 */
	public static final String PAGE_EXC = "2";
	public static final String PAGE_TAORING = "3";
	public static final String PAGE_SEEKRING = "4";
	public static final String PAGE_MYPAGE = "5";
	public static final String PAGE_SEARCH = "6";
	public static final String PAGE_MSG = "7";
	public static final String PAGE_DIY = "8";
	public static final String PAGE_SUIT = "9";
	public static final String PAGE_TALENTS = "10";
	public static final String PAGE_RANKTOP = "11";
	public static final String PAGE_CATEGORY = "12";
	/**
	 * "99" is the catch-all page ID and pairs with PAGE_OTHER_NAME.
	 */
	public static final String PAGE_OTHER = "99";

	// 页面名字
	public static final String PAGE_KURING_NAME = "推荐TAB";
	public static final String PAGE_EXC_NAME = "特色TAB";
	public static final String PAGE_TAORING_NAME = "淘铃TAB";
	public static final String PAGE_SEEKRING_NAME = "求铃";
	public static final String PAGE_MYPAGE_NAME = "我的TAB";
	public static final String PAGE_SEARCH_NAME = "搜索TAB";
	public static final String PAGE_MSG_NAME = "消息";
	public static final String PAGE_DIY_NAME = "创作广场TAB";
	public static final String PAGE_SUIT_NAME = "套装TAB";
	public static final String PAGE_TALENTS_NAME = "达人TAB";
	public static final String PAGE_RANKTOP_NAME = "排行TAB";
	public static final String PAGE_CATEGORY_NAME = "分类TAB";
	public static final String PAGE_OTHER_NAME = "其他";

	// 接收、打开、展示动作
	public static final String OPERATE_TYPE_RECEIVE = "701";
	public static final String OPERATE_TYPE_OPEN = "702";
	public static final String OPERATE_TYPE_SHOW = "703";

	/**
	 * Action codes are strings sent as-is in opt, grouped by hundreds: 1xx ring actions, 2xx
	 * sharing, 3xx like/comment/gift success, 5xx going to detail, 6xx video, 7xx push
	 * receive/open/show. A ring click code and its success code are not adjacent. For example,
	 * setting a phone ring is 112 on click and 104 on success.
	 */
	public static final String OPERATE_TYPE_GO_DETAIL = "501";
	// 播放视频的操作类型
	public static final String OPERATE_TYPE_PLAY_VIDEO = "601";

	// 点赞成功的操作类型
	public static final String OPERATE_TYPE_LIKE_SUCCESS = "302";
	// 评论成功的操作类型
	public static final String OPERATE_TYPE_COMMENT_SUCCESS = "301";
	// 赠送铃声成功的操作类型
	public static final String OPERATE_TYPE_PRESENTSONG_SUCCESS = "303";

	// 点击分享到微信的操作类型
	public static final String OPERATE_TYPE_SHARE_WEIXIN_FRIENDS = "201";
	// 点击分享到朋友圈的操作类型
	public static final String OPERATE_TYPE_SHARE_WEIXIN_CIRCEL = "202";
	// 点击分享到QQ的操作类型
	public static final String OPERATE_TYPE_SHARE_QQ = "203";
	// 点击分享到新浪微博的操作类型
	public static final String OPERATE_TYPE_SHARE_SINAWB = "204";
	// 点击分享到腾讯微博的操作类型
	public static final String OPERATE_TYPE_SHARE_TENCWB = "205";
	// 点击分享到人人的操作类型
	public static final String OPERATE_TYPE_SHARE_RENREN = "206";
	// 点击分享到短信的操作类型
	public static final String OPERATE_TYPE_SHARE_SMS = "207";
	// 点击分享到QQZone的操作类型
	public static final String OPERATE_TYPE_SHARE_QZONE = "208";

	// 动作 : 铃声点击试听的操作
	public static final String OPERATE_TYPE_RING_CLICK_LISTEN = "101";
	// 动作 : 铃声设置为彩铃的操作
	public static final String OPERATE_TYPE_RING_SET_DIYCOLORRING_CLICK = "111";
	// 动作 : 铃声彩铃设置成功
	public static final String OPERATE_TYPE_RING_SET_DIYCOLORRING_SUCCESS = "102";
	// 动作 : 铃声点击下载的操作
	public static final String OPERATE_TYPE_RING_CLICK_DOWNLOAD = "103";

	// 动作 : 铃声设为手机铃音的操作
	public static final String OPERATE_TYPE_RING_SET_PHONERING_CLICK = "112";
	// 动作 : 铃声设为手机铃音成功
	public static final String OPERATE_TYPE_RING_SET_PHONERING_SUCCESS = "104";
	// 动作 : 铃声设为闹铃的操作
	public static final String OPERATE_TYPE_RING_SET_ALARM_CLICK = "113";
	// 动作 : 铃声设为闹铃成功
	public static final String OPERATE_TYPE_RING_SET_ALARM_SUCCESS = "105";
	// 动作 : 铃声设为短信铃声操作
	public static final String OPERATE_TYPE_RING_SET_SMS_CLICK = "114";
	// 动作 : 铃声设为短信铃声成功
	public static final String OPERATE_TYPE_RING_SET_SMS_SUCCESS = "106";
	// 动作：铃声优化彩铃操作
	public static final String OPERATE_TYPE_RING_SET_OPTCOLORRING_CLICK = "115";
	// 动作：铃声优化彩铃成功
	public static final String OPERATE_TYPE_RING_SET_OPTCOLORRING_SUCCESS = "108";
	// 动作 : 铃声存储成功的动作
	public static final String OPERATE_TYPE_RING_STORE_SUCCESS = "107";
	// 动作 : 铃声打开DIY成功的动作
	public static final String OPERATE_TYPE_RING_OPEN_DIYRING_SUCCESS = "109";
	// 动作 : 设置通联铃声成功的动作
	public static final String OPERATE_TYPE_RING_SET_CONTACTS_SUCCESS = "110";
	// 动作：一健换装成功
	public static final String OPERATE_TYPE_RING_SET_SUIT_ONESTEP_SUCCESS = "116";

	/**
	 * 创建一个信息推送点击事件日志
	 * 
	 * @param evt
	 *            事件类型精确到某一模块
	 * @param oid
	 *            目标ID
	 * @param on
	 *            目标名称
	 * @param rid
	 *            铃音/二级页ID
	 * @param rn
	 *            铃音/二级页名称
	 * @param opt
	 *            动作
	 * @return 创建好的日志事件
	 */
	public static EvtData createPushInfoEvent(String evt, String oid,
			String on, String rid, String rn, String opt) {
		// Push events always carry the message page ID and name, whatever page is current.
		EvtData evtData = new EvtData();
		evtData.evt = evt;
		evtData.oid = oid;
		evtData.on = on;
		evtData.rid = rid;
		evtData.rn = rn;
		evtData.opt = opt;
		evtData.ot = "71";
		evtData.pid = PAGE_MSG;
		evtData.pn = PAGE_MSG_NAME;
		// time is stamped when the event is built, not when it is sent, so queued events keep
		// their creation time.
		evtData.time = DateTimeUtils.getNowDateTime();
		return evtData;
	}

	/**
	 * 创建一个活动统计事件
	 * 
	 * @param evt
	 *            事件类型精确到某一模块
	 * @param pid
	 *            页面ID
	 * @param pn
	 *            页面名称
	 * @param oid
	 *            目标ID
	 * @param on
	 *            目标名称
	 * @param rid
	 *            铃音/二级页ID
	 * @param rn
	 *            铃音/二级页名称
	 * @param opt
	 *            动作
	 * @return 创建好的日志事件
	 */
	public static EvtData createActEvent(String evt, String pid, String pn,
			String oid, String on, String rid, String rn, String opt) {
		EvtData evtData = new EvtData();
		evtData.evt = evt;
		evtData.oid = oid;
		evtData.on = on;
		evtData.rid = rid;
		evtData.rn = rn;
		evtData.opt = opt;
		// Activity events use the page passed in. The short overload below supplies the current
		// page.
		evtData.ot = "41";
		evtData.pid = pid;
		evtData.pn = pn;
		evtData.time = DateTimeUtils.getNowDateTime();
		return evtData;
	}

	public static EvtData createActEvent(String evt, String oid, String on,
			String rid, String rn, String opt) {
		// Short overloads read page ID and name from StatEventManager at call time, so the event
		// is tagged with whatever page it holds at that moment.
		return createActEvent(evt, StatEventManager.getInstance().getPageId(),
				StatEventManager.getInstance().getPageName(), oid, on, rid, rn, opt);
	}

	/**
	 * 创建一个特色页统计事件
	 * 
	 * @param evt
	 *            事件类型精确到某一模块
	 * @param pid
	 *            页面ID
	 * @param pn
	 *            页面名称
	 * @param oid
	 *            目标ID
	 * @param on
	 *            目标名称
	 * @param rid
	 *            铃音/二级页ID
	 * @param rn
	 *            铃音/二级页名称
	 * @param opt
	 *            动作
	 * @return 创建好的日志事件
	 */
	public static EvtData createExclusivePageEvent(String evt, String pid,
			String pn, String oid, String on, String rid, String rn, String opt) {
		EvtData evtData = new EvtData();
		evtData.evt = evt;
		evtData.oid = oid;
		evtData.on = on;
		evtData.rid = rid;
		evtData.rn = rn;
		evtData.opt = opt;
		// Same fields as the activity event, with ot "51".
		evtData.ot = "51";
		evtData.pid = pid;
		evtData.pn = pn;
		evtData.time = DateTimeUtils.getNowDateTime();
		return evtData;
	}

	public static EvtData createExclusivePageEvent(String evt, String oid,
			String on, String rid, String rn, String opt) {
		return createExclusivePageEvent(evt, StatEventManager.getInstance().getPageId(),
				StatEventManager.getInstance().getPageName(), oid, on, rid, rn, opt);
	}

	/**
	 * 创建一个统计事件
	 * 
	 * @param evt
	 *            事件类型精确到某一模块
	 * @param pid
	 *            页面ID
	 * @param pn
	 *            页面名称
	 * @param oid
	 *            目标ID
	 * @param on
	 *            目标名称
	 * @param rid
	 *            铃音/二级页ID
	 * @param rn
	 *            铃音/二级页名称
	 * @param opt
	 *            动作
	 * @param type
	 *            目标类型
	 * @return 创建好的日志事件
	 */
	public static EvtData createEvent(String evt, String pid, String pn,
			String oid, String on, String rid, String rn, String type,
			String opt) {
		// This is the only general factory where ot comes straight from the caller.
		EvtData evtData = new EvtData();
		evtData.evt = evt;
		evtData.pid = pid;
		evtData.pn = pn;
		evtData.oid = oid;
		evtData.on = on;
		evtData.rid = rid;
		evtData.rn = rn;
		evtData.ot = type;
		evtData.opt = opt;
		evtData.time = DateTimeUtils.getNowDateTime();
		return evtData;
	}

	/**
	 * 创建一个搜索统计事件
	 * 
	 * @param evt
	 *            事件类型精确到某一模块
	 * @param oid
	 *            目标ID
	 * @param on
	 *            目标名称
	 * @param rid
	 *            铃音/二级页ID
	 * @param rn
	 *            铃音/二级页名称
	 * @param ot
	 *            目标类型
	 * @param opt
	 *            动作
	 * @return 创建好的日志事件
	 */
	public static EvtData createSearchEvent(String ot, String evt, String oid,
			String on, String rid, String rn, String opt) {
		EvtData evtData = new EvtData();
		evtData.evt = evt;
		evtData.oid = oid;
		evtData.on = on;
		evtData.rid = rid;
		evtData.rn = rn;
		evtData.opt = opt;
		evtData.ot = ot;
		// Search events always report the search page. Unlike the other factories, the first
		// parameter here is ot, not evt, so check argument order.
		evtData.pid = PAGE_SEARCH;
		evtData.pn = PAGE_SEARCH_NAME;
		evtData.time = DateTimeUtils.getNowDateTime();
		return evtData;
	}

	/**
	 * 创建一个当前铃声统计事件
	 * 
	 * @param evt
	 *            事件类型精确到某一模块
	 * @param oid
	 *            目标ID
	 * @param on
	 *            目标名称
	 * @param rid
	 *            铃音/二级页ID
	 * @param rn
	 *            铃音/二级页名称
	 * @param opt
	 *            动作
	 * @return 创建好的日志事件
	 */
	public static EvtData createCurRingEvent(String evt, String oid, String on,
			String rid, String rn, String opt) {
		EvtData evtData = new EvtData();
		evtData.evt = evt;
		evtData.oid = oid;
		evtData.on = on;
		evtData.rid = rid;
		evtData.rn = rn;
		evtData.opt = opt;
		evtData.ot = "91";
		// Current-ring events are always filed under the "my" page, whatever page is current.
		evtData.pid = PAGE_MYPAGE;
		evtData.pn = PAGE_MYPAGE_NAME;
		evtData.time = DateTimeUtils.getNowDateTime();
		return evtData;
	}

	/**
	 * 创建一个铃声详情页推荐铃音统计事件
	 * 
	 * @param evt
	 *            事件类型精确到某一模块
	 * @param oid
	 *            目标ID
	 * @param on
	 *            目标名称
	 * @param rid
	 *            铃音/二级页ID
	 * @param rn
	 *            铃音/二级页名称
	 * @param opt
	 *            动作
	 * @return 创建好的日志事件
	 */
	public static EvtData createRingDetailRecomRingEvent(String evt,
			String oid, String on, String rid, String rn, String opt) {
		return createRingDetailRecomRingEvent(evt, StatEventManager.getInstance().getPageId(),
				StatEventManager.getInstance().getPageName(), oid, on, rid, rn, opt);
	}

	/**
	 * 创建一个铃声详情页推荐铃音统计事件
	 * 
	 * @param evt
	 *            事件类型精确到某一模块
	 * @param pid
	 *            页面ID
	 * @param pn
	 *            页面名称
	 * @param oid
	 *            目标ID
	 * @param on
	 *            目标名称
	 * @param rid
	 *            铃音/二级页ID
	 * @param rn
	 *            铃音/二级页名称
	 * @param opt
	 *            动作
	 * @return 创建好的日志事件
	 */
	public static EvtData createRingDetailRecomRingEvent(String evt,
			String pid, String pn, String oid, String on, String rid,
			String rn, String opt) {
		EvtData evtData = new EvtData();
		evtData.evt = evt;
		evtData.oid = oid;
		evtData.on = on;
		evtData.rid = rid;
		evtData.rn = rn;
		evtData.opt = opt;
		// The recommended-ring event takes its page from the caller and fixes ot at "81".
		evtData.ot = "81";
		evtData.pid = pid;
		evtData.pn = pn;
		evtData.time = DateTimeUtils.getNowDateTime();
		return evtData;
	}

	/**
	 * 创建一个单铃统计事件
	 * 
	 * @param evt
	 *            事件类型精确到某一模块
	 * @param oid
	 *            目标ID
	 * @param on
	 *            目标名称
	 * @param rid
	 *            铃音/二级页ID
	 * @param rn
	 *            铃音/二级页名称
	 * @param opt
	 *            动作
	 * @return 创建好的日志事件
	 */
	public static EvtData createSingleRingEvent(String evt, String oid,
			String on, String rid, String rn, String opt) {
		return createSingleRingEvent(evt, StatEventManager.getInstance().getPageId(),
				StatEventManager.getInstance().getPageName(), oid, on, rid, rn, opt);
	}

	/**
	 * 创建一个单铃统计事件
	 * 
	 * @param evt
	 *            事件类型精确到某一模块
	 * @param pid
	 *            页面ID
	 * @param pn
	 *            页面名称
	 * @param oid
	 *            目标ID
	 * @param on
	 *            目标名称
	 * @param rid
	 *            铃音/二级页ID
	 * @param rn
	 *            铃音/二级页名称
	 * @param opt
	 *            动作
	 * @return 创建好的日志事件
	 */
	public static EvtData createSingleRingEvent(String evt, String pid,
			String pn, String oid, String on, String rid, String rn, String opt) {
		EvtData evtData = new EvtData();
		evtData.evt = evt;
		evtData.oid = oid;
		evtData.on = on;
		evtData.rid = rid;
		evtData.rn = rn;
		evtData.opt = opt;
		// ot "9" is a target type. It shares the digit with PAGE_SUIT but lives in a different
		// field.
		evtData.ot = "9";
		evtData.pid = pid;
		evtData.pn = pn;
		evtData.time = DateTimeUtils.getNowDateTime();
		return evtData;
	}

	/**
	 * 创建一个套装统计事件
	 * 
	 * @param evt
	 *            事件类型精确到某一模块
	 * @param oid
	 *            目标ID
	 * @param on
	 *            目标名称
	 * @param rid
	 *            铃音/二级页ID
	 * @param rn
	 *            铃音/二级页名称
	 * @param opt
	 *            动作
	 * @return 创建好的日志事件
	 */
	public static EvtData createSuitEvent(String evt, String oid, String on,
			String rid, String rn, String opt) {
		return createSuitEvent(evt, StatEventManager.getInstance().getPageId(),
				StatEventManager.getInstance().getPageName(), oid, on, rid, rn, opt);
	}

	/**
	 * 创建一个套装统计事件
	 * 
	 * @param evt
	 *            事件类型精确到某一模块
	 * @param pid
	 *            页面ID
	 * @param pn
	 *            页面名称
	 * @param oid
	 *            目标ID
	 * @param on
	 *            目标名称
	 * @param rid
	 *            铃音/二级页ID
	 * @param rn
	 *            铃音/二级页名称
	 * @param opt
	 *            动作
	 * @return 创建好的日志事件
	 */
	public static EvtData createSuitEvent(String evt, String pid, String pn,
			String oid, String on, String rid, String rn, String opt) {
		EvtData evtData = new EvtData();
		evtData.evt = evt;
		evtData.oid = oid;
		evtData.on = on;
		evtData.rid = rid;
		evtData.rn = rn;
		evtData.opt = opt;
		// ot "8" is a target type and is unrelated to PAGE_DIY, which is also "8".
		evtData.ot = "8";
		evtData.pid = pid;
		evtData.pn = pn;
		evtData.time = DateTimeUtils.getNowDateTime();
		return evtData;
	}

	/**
	 * 创建一个图集专辑统计事件
	 * 
	 * @param evt
	 *            事件类型精确到某一模块
	 * @param oid
	 *            目标ID
	 * @param on
	 *            目标名称
	 * @param rid
	 *            铃音/二级页ID
	 * @param rn
	 *            铃音/二级页名称
	 * @param opt
	 *            动作
	 * @return 创建好的日志事件
	 */
	public static EvtData createPicAlbumEvent(String evt, String oid,
			String on, String rid, String rn, String opt) {
		return createPicAlbumEvent(evt, StatEventManager.getInstance().getPageId(),
				StatEventManager.getInstance().getPageName(), oid, on, rid, rn, opt);
	}

	/**
	 * 创建一个图集专辑统计事件
	 * 
	 * @param evt
	 *            事件类型精确到某一模块
	 * @param pid
	 *            页面ID
	 * @param pn
	 *            页面名称
	 * @param oid
	 *            目标ID
	 * @param on
	 *            目标名称
	 * @param rid
	 *            铃音/二级页ID
	 * @param rn
	 *            铃音/二级页名称
	 * @param opt
	 *            动作
	 * @return 创建好的日志事件
	 */
	public static EvtData createPicAlbumEvent(String evt, String pid,
			String pn, String oid, String on, String rid, String rn, String opt) {
		EvtData evtData = new EvtData();
		evtData.evt = evt;
		evtData.oid = oid;
		evtData.on = on;
		evtData.rid = rid;
		evtData.rn = rn;
		evtData.opt = opt;
		evtData.ot = "7";
		evtData.pid = pid;
		evtData.pn = pn;
		evtData.time = DateTimeUtils.getNowDateTime();
		return evtData;
	}

	/**
	 * 创建一个视频专辑统计事件
	 * 
	 * @param evt
	 *            事件类型精确到某一模块
	 * @param oid
	 *            目标ID
	 * @param on
	 *            目标名称
	 * @param rid
	 *            铃音/二级页ID
	 * @param rn
	 *            铃音/二级页名称
	 * @param opt
	 *            动作
	 * @return 创建好的日志事件
	 */
	public static EvtData createVideoAlbumEvent(String evt, String oid,
			String on, String rid, String rn, String opt) {
		return createVideoAlbumEvent(evt, StatEventManager.getInstance().getPageId(),
				StatEventManager.getInstance().getPageName(), oid, on, rid, rn, opt);
	}

	/**
	 * 创建一个视频专辑统计事件
	 * 
	 * @param evt
	 *            事件类型精确到某一模块
	 * @param pid
	 *            页面ID
	 * @param pn
	 *            页面名称
	 * @param oid
	 *            目标ID
	 * @param on
	 *            目标名称
	 * @param rid
	 *            铃音/二级页ID
	 * @param rn
	 *            铃音/二级页名称
	 * @param opt
	 *            动作
	 * @return 创建好的日志事件
	 */
	public static EvtData createVideoAlbumEvent(String evt, String pid,
			String pn, String oid, String on, String rid, String rn, String opt) {
		EvtData evtData = new EvtData();
		evtData.evt = evt;
		evtData.oid = oid;
		evtData.on = on;
		evtData.rid = rid;
		evtData.rn = rn;
		evtData.opt = opt;
		evtData.ot = "6";
		evtData.pid = pid;
		evtData.pn = pn;
		evtData.time = DateTimeUtils.getNowDateTime();
		return evtData;
	}

	/**
	 * 创建一个求铃统计事件
	 * 
	 * @param evt
	 *            事件类型精确到某一模块
	 * @param oid
	 *            目标ID
	 * @param on
	 *            目标名称
	 * @param rid
	 *            求铃ID
	 * @param rn
	 *            求铃名称
	 * @param opt
	 *            动作
	 * @return 创建好的日志事件
	 */
	public static EvtData createAskRingEvent(String evt, String oid, String on,
			String rid, String rn, String opt) {
		return createAskRingEvent(evt, StatEventManager.getInstance().getPageId(),
				StatEventManager.getInstance().getPageName(), oid, on, rid, rn, opt);
	}

	/**
	 * 创建一个求铃统计事件
	 * 
	 * @param evt
	 *            事件类型精确到某一模块
	 * @param pid
	 *            页面ID
	 * @param pn
	 *            页面名称
	 * @param oid
	 *            目标ID
	 * @param on
	 *            目标名称
	 * @param rid
	 *            求铃ID
	 * @param rn
	 *            求铃名称
	 * @param opt
	 *            动作
	 * @return 创建好的日志事件
	 */
	public static EvtData createAskRingEvent(String evt, String pid,
			String pn, String oid, String on, String rid, String rn, String opt) {
		EvtData evtData = new EvtData();
		evtData.evt = evt;
		evtData.oid = oid;
		evtData.on = on;
		evtData.rid = rid;
		evtData.rn = rn;
		evtData.opt = opt;
		evtData.ot = "5";
		evtData.pid = pid;
		evtData.pn = pn;
		evtData.time = DateTimeUtils.getNowDateTime();
		return evtData;
	}

	/**
	 * 创建一个铃声统计事件
	 * 
	 * @param evt
	 *            事件类型用evt_type_xxx 定义的常量
	 * @param oid
	 *            事件目标ID
	 * @param on
	 *            事件目标名称
	 * @param rid
	 *            铃音ID
	 * @param rn
	 *            铃音名称
	 * @param opt
	 *            setring用OPERATE_TYPE_xxx 定义的常量
	 * @return 创建好的日志事件
	 */
	public static EvtData createCtgRingEvent(String evt, String oid,
			String on, String rid, String rn, String opt) {
		EvtData evtData = new EvtData();
		evtData.evt = evt;
		evtData.oid = oid;
		evtData.on = on;
		evtData.rid = rid;
		evtData.rn = rn;
		evtData.opt = opt;
		evtData.ot = "31";
		// Category ring events are always filed under PAGE_TAORING with ot "31", ignoring the
		// current page.
		evtData.pid = PAGE_TAORING;
		evtData.pn = PAGE_TAORING_NAME;
		evtData.time = DateTimeUtils.getNowDateTime();
		return evtData;
	}

}
