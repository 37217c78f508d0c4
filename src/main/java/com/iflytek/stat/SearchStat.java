/*
 * Report record for search actions: it copies service id, keyword, search type and result total
 * from a SearchRingAndSuitResult. It adds keyword length, highlighted keyword, result index and
 * the clicked ring's id and name, and puts the action code into the inherited opt field. The two
 * constructors differ only in whether the ring comes as a RingResItem or as separate id and name
 * strings.
 */
package com.iflytek.stat;

import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.http.protocol.searchringandsuit.SearchRingAndSuitResult;

/**
 * 搜索打点
 */
public class SearchStat extends BaseStat {


		//用户操作
		public static final String OPT_SEARCH="1";
		/**
		 * Together the operation codes use each value from "1" to "38" exactly once, although they
		 * are declared out of order; a new code should take "39" or later.
		 */
		public static final String OPT_GETMORE="2";
		public static final String OPT_LISTEN="3";
		public static final String OPT_STOP="4";
		public static final String OPT_CLICK_SETLVZUAN="5";
		public static final String OPT_CANCEL_SETLVZUAN="6";
		public static final String OPT_SET_SETLVZUAN="7";
		public static final String OPT_CLICK_SETOPTRING="8";
		public static final String OPT_CANCEL_SETOPTRING="9";
		public static final String OPT_SET_SETOPTRING="10";
		public static final String OPT_SET_PHONERING="11";
		public static final String OPT_SET_ALARM="12";
		public static final String OPT_SET_SMS="13";
		public static final String OPT_SET_CONTACTS="14";
		public static final String OPT_PRESETN_SONG="15";
		public static final String OPT_NEED_OPEN_LVZUAN="27";

		
		public static final String OPT_OPEN_LVZUAN="29";
		public static final String OPT_CANCEL_OPENLVZUAN="28";
		

		
		
		
		public static final String OPT_STORE="26";
		public static final String OPT_COMMENT="25";

		
		public static final String OPT_GO_DETAIL="24";
		
		//搜索分享相关
		public static final String OPT_SHARE_WXFDS="16";		//微信好友
		public static final String OPT_SHARE_WXCIRCEL="17";		//微信朋友圈
		public static final String OPT_SHARE_QQ="18";			//qq好友
		public static final String OPT_SHARE_SINA="19";			//新浪微博
		public static final String OPT_SHARE_TENC="20";			//腾讯微博
		public static final String OPT_SHARE_RENREN="21";		//人人网
		public static final String OPT_SHARE_SMS="22";			//短信
		public static final String OPT_SHARE_CANCEL="23";		//取消分享
		public static final String OPT_SHARE_DOWNLOAD="36";		//分享下载
		public static final String OPT_SHARE_QZONE="37";		//分享qq空间
		
		//分享语音搜索相关
		public static final String OPT_SHARE_VOICE_SEARCH_CLICK="30";		  //点击分享语音搜索按钮
		public static final String OPT_SHARE_VOICE_SEARCH_CANCEL="31";		  //取消分享语音搜索
		public static final String OPT_SHARE_VOICE_SEARCH_WXFDS="32";		//微信好友分享语音搜索
		public static final String OPT_SHARE_VOICE_SEARCH_WXFCIRCEL="33";	//微信朋友圈分享语音搜索
		public static final String OPT_SHARE_VOICE_SEARCH_QQ="34";			//qq好友分享语音搜索
		public static final String OPT_SHARE_VOICE_SEARCH_SINA="35";		//新浪微博分享语音搜索
		public static final String OPT_SHARE_VOICE_SEARCH_QZONE="38";		//qq空间分享语音搜索

		
		/**
		 * Starts as "1", and neither constructor changes it.
		 */
		public String srt="1";  //发起方式
		
		public String ssid;		//搜索服务ID
		public String ikey;	//输入关键字
		public String stype;	//搜索分类 1：全  2：用户  3：热词
		public String rno;	//如果点击了搜索热词，需要回传该值
		public String rnm;	//如果点击了搜索热词，需要回传该值
		/**
		 * Filled from the result total, so a total of 42 becomes "42".
		 */
		public String srnm;	//搜索结果数
		
		public String keyc;	//输入关键字长度
		public String hkey;	//变色等的关键字
		
		
		
		public String pidx;	//索引值
		
		/**
		 * All copying is inside the null check, so a null result leaves every field except srt
		 * unset, including opt, keyc, hkey and pidx. A null item leaves only rno and rnm unset.
		 */
		public SearchStat(SearchRingAndSuitResult searchRingAndSuitResult, String keyc, 
				String hkey, QueryRingResListResult.RingResItem item, String pidx, String opt){
			if(searchRingAndSuitResult!=null){
				this.ssid=searchRingAndSuitResult.mSearchSid;
				this.ikey=searchRingAndSuitResult.mKeyWord;
				this.stype=searchRingAndSuitResult.mSearchType;
				this.srnm=String.valueOf(searchRingAndSuitResult.getTotal());
				
				this.keyc=keyc;
				this.hkey=hkey;
				
				this.pidx=pidx;
				if(item!=null){
					this.rno=item.getId();
					this.rnm=item.getTitle();
				}
				this.opt=opt;
			}
			
		}
		
		/**
		 * rno and rnm are copied as given and may be null; they are also set only when the result
		 * is non-null.
		 */
		public SearchStat(SearchRingAndSuitResult searchRingAndSuitResult, String keyc, 
				String hkey, String rno, String rnm, String pidx, String opt){
			if(searchRingAndSuitResult!=null){
				this.ssid=searchRingAndSuitResult.mSearchSid;
				this.ikey=searchRingAndSuitResult.mKeyWord;
				this.stype=searchRingAndSuitResult.mSearchType;
				this.srnm=String.valueOf(searchRingAndSuitResult.getTotal());
				
				this.keyc=keyc;
				this.hkey=hkey;
				
				this.pidx=pidx;
				this.rno=rno;
				this.rnm=rnm;

				this.opt=opt;
			}
			
		}
		
		
	@Override
	protected String getType() {
		// Fixed record type code for search events.
		return "70009";
	}
	
	

}
