/*
 * Lets the user pick a ring and apply it for the purpose in mBliType, which getTitle maps 0 to
 * colour ring, 1 to incoming call or one contact, 2 to alarm and 3 to SMS. A ViewPager shows a
 * server recommendation list and, for non-zero types, scanned downloaded rings and scanned local
 * audio. Tapping an item previews it through the inherited player, and mPlayType decides which
 * single adapter is highlighted. Local files are set at once through RingSetter. Remote items are
 * first fetched by DownloadTask, with progress shown in mDownLoadingAdapter, and then set in
 * startSetRingtone. Success returns the path and name to the caller and finishes the activity.
 */
package com.iflytek.ui.viewentity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheManager;
import com.iflytek.control.LoadMoreScrollListener;
import com.iflytek.control.TimeoutProgressDialog;
import com.iflytek.http.DownloadTask;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.RequestListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querycolorringlist.QueryColorRingListProtocol;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.http.protocol.querylikelist.QueryLikeListProtocol;
import com.iflytek.http.protocol.querymyringwork.QueryMyRingWorkProtocol;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListRequest;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.http.protocol.queryuseractivity.QueryUserActivityResult;
import com.iflytek.http.protocol.savework.SaveWorkResult;
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResult;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalPlayableItem;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.AppConfigManager;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.MyPagerAdapter;
import com.iflytek.ui.data.ContactManager;
import com.iflytek.ui.helper.AudioFileScanner;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.ui.viewentity.adapter.RingtoneListAdapter;
import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.AudioInfoData;
import com.iflytek.utility.AudioLoader;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.DebugLog;
import com.iflytek.utility.FileNameUtil;
import com.iflytek.utility.RingSetter;
import com.iflytek.utility.TextLayoutUtils;
import com.iflytek.voiceshow22.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择铃声界面
 * 
 */

public class SelectRingViewEntity extends BaseBLIViewEntity implements ViewPager.OnPageChangeListener, View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, DownloadTask.DownloadListener, SelectMusicAdapter.OnPlayItemListener, AudioLoader.OnLoadLocalAudioCompleteListener
{
    /** ID进度框制作列表 */
    public static final int ID_MAKE_REFRESH = -200;
    /** ID进度框点赞列表 */
    public static final int ID_LIKE_REFRESH = -300;
    /**
     * Tag that onCancel and onTimeout treat as a recommend-list request; queryRecommedRes does not
     * assign it, so its wait dialog carries the request's own code.
     */
    public static final int ID_DOWNLOAD_REFRESH = -400;
    /**
     * Request code that requestColorring sets on a first-page load. onCancel and onTimeout map it
     * to cancelColorring, and onTimeout shows customToast for it rather than the plain toast.
     */
    public static final int ID_COLORRING_REFRESH = -500;

    /**
     * Empty-state views of each list page, each taken from its own inflation of the shared list
     * layout. The show methods and request methods toggle them against the list, so only one of
     * the two is visible.
     */
    private View mColorRingEmptylaout;
    private View mDownloadEmptylayout;
    private View mLikeEmptylaout;
    private View mMakeEmptyLayout;
    /**
     * Message code for mUIHandler. onPageSelected posts it with a 100 ms delay, and
     * handleOtherUIMessage then runs doScan; SCAN_DOWNLOAD_RING works the same way with
     * doScanDownload.
     */
    private static final int SCAN_LOCAL_RING = 500;
    /**
     * Intent extra keys that onSetOK uses to hand the applied ring's absolute path and display
     * name back to the activity that started this screen.
     */
    public static final String SETTING_RING_PATH = "setting_ring_path";
    public static final String SETTING_RING_NAME = "setting_ring_name";
    private TextView mMakeCreateTV;
    private TextView mColorRingCreateTV;
    private TextView mDownloadCreateTV;
    private TextView mLikeEmptyTV;
    private TextView mMakeEmptyTV;
    private TextView mDownloadEmptyTV;
    private TextView mLikeCreateTV;
    private TextView mColorringEmptyTV;
    
    
    
    /**
     * Stubs holding each page's retry view. setEmptyViewVisilivbity inflates a stub on first use
     * and then drops the reference, since a ViewStub can be inflated only once.
     */
    private ViewStub mDownloadVS,mLikeVS,mMakeVS;
    /**获取更多进度条*/
    private View mGetMoreView3,mGetMoreView4;
    /**
     * Sorted result of the local audio scan; onPlayItem and onSetItem index it by list position
     * for type 3 items.
     */
    ArrayList<AudioInfo> mAudioInfos;
    ListView mLocalListView;
    /**
     * Pull-to-refresh lists. onPullUpToRefresh tells them apart by identity to decide which next
     * page to request.
     */
    PullToRefreshListView mMakeListView,mDownloadListView,mLikeListView,mColorringListView;
    /**
     * Adapters are created with a type code that comes back in onPlayItem and onSetItem: 1 make, 2
     * like, 3 local scan, 4 colour-ring list. The recommend adapter uses 0, and type 6 indexes
     * mDownloadRingInfos.
     */
    SelectMusicAdapter mMakeAdapter,mLikeAdapter,mLocalAdapter,mColorringAdapter;
    private RingtoneListAdapter mRecommendAdapter;
    private View mMakeEmptyView,mDownloadEmptyView,mLikeEmptyView;
    private View mColorringIV;
    private View mColorringLayout;
    private TextView mColorringTv;
    /**
     * Rescan buttons on the two local pages. onClick runs startScan and doScanDownload for them,
     * so a rescan skips the CacheManager copy that doScan would reuse.
     */
    private View mRescanBtn;
    private TextView mLocalTv;
    private TextView mLikeTv;
    private TextView mDownloadTv;
    private View mLocalLayout,mLikeLayout,mDownloadLayout;
    private View mLikeIV;
    private View mLocalIV;
    private View mDownloadIV;

    /**
     * Pager position last selected, written at the end of onPageSelected. getCurIndex turns it
     * into the item type shown there; for example, position 1 gives type 6.
     */
    private int		mSelPageIndex = 0;
    /**
     * Loader of the running local audio scan, kept so that cancelling the -1000 wait dialog or
     * onDestroy can stop it.
     */
    private AudioLoader mLocalSearchEngine = null;

    /**
     * Category ids sent by queryRecommedRes, one per mBliType. The VIP id replaces the plain
     * call-ring id for type 1 when a contact with a non-blank id was given.
     */
    private static final String REQUEST_VIP_CONTACT_RECOMMEND = "vipTelRing";// VIP名家通讯录推荐铃声
    private static final String REQUEST_RING_RECOMMEND = "callRecommend";// 来电铃声推荐
    private static final String REQUEST_ALARM_RECOMMEND = "clockRecommend";// 闹铃铃声推荐
    private static final String REQUEST_SMS_RECOMMEND = "messageRecommend";// 短信铃声推荐
    private static final String REQUEST_COLORRING_RECOMMEND = "ringRecommend";// 彩铃铃声推荐
    /**
     * Handle of the latest recommend request; cancelDownload cancels and clears it.
     */
    private HttpRequest mRecommendResHandler;
    /**
     * 铃声推荐
     */
    QueryRingResListResult mRecommendResult;
    /**
     * Each list has its own request handle and listener; the listener objects are built with this
     * entity and receive the responses of the matching request.
     */
    private HttpRequest mMakeReqHandler = null;
    private RequestListener mMakeHttpListener = new SelectRingMakeRequestListener(this);
    private HttpRequest mLikeReqHandler = null;
    private RequestListener mLikeHttpListener = new SelectRingLikeRequestListener(this);

    /**
     * Listener that queryRecommedRes passes with every recommend request.
     */
    private RequestListener mDownloadHttpListener = new SelectRingRecommendRequestListener(this);
    private HttpRequest mColorringReqHandler = null;
    private RequestListener mColorringHttpListener = new SelectRingColorringRequestListener(this);

    /**
     * Message codes that end the pull-up animation on the make, like, recommend and colour-ring
     * lists. onPullUpToRefresh posts them when no further page is requested.
     */
    private static final int MAKE_COMPLETE = 100;
    private static final int LIKE_COMPLETE = 200;
    private static final int REC_COMPLETE = 300;
    private static final int CR_COMPLETE=400;
    /**
     * 类型
     */
    int mBliType;
    /**
     * 制作的结果
     */
    QueryUserActivityResult mMakeResult;
    /**
     * Like and colour-ring results handed in by the constructor. The constructor filters their
     * item lists in place before any adapter wraps them.
     */
    QueryUserActivityResult mLikeResult;
    QueryUserActivityResult mColorringResult;
    /**
     * Contact chosen by the caller, or null. For type 1 it switches the recommend category, the
     * title and which RingSetter call is made.
     */
    private ContactInfo mContactInfo;
    
    /** 本地下载的铃音 */
    private TextView mLocalDownloadTv;
    private View mLocalDownloadIV;
    private View mLocalDownloadLayout;
    /**
     * Page listing ring files found by scanning the download directory; its rows are type 6.
     */
    ListView mLocalDownloadListView;
    SelectMusicAdapter mLocalDownloadAdapter;
    private View mRescanDownloadBtn;
    /**
     * Result of the download-directory scan, indexed by position for type 6. A null or empty list
     * makes page 1 rescan when it is shown or resumed.
     */
    ArrayList<AudioInfo> mDownloadRingInfos;
    /** 网络下载的资源封装 */
    WebMusicItem mMusicItem;
    /**
     * Download in progress for the ring being set. stopDownload cancels it, and onPageSelected and
     * onDestroy call stopDownload.
     */
    private DownloadTask mWebDownload;
    /**
     * Adapter whose row shows the download progress. onSetItem picks it from the item type and
     * sets it to null for files already on the device, so the download callbacks check it for null
     * before touching it.
     */
    SupportPlayerViewAdapter mDownLoadingAdapter;
    private static final int SCAN_DOWNLOAD_RING = 600;
    /**扫描下载铃声的线程*/
    private AudioFileScanner mThread;
    /**
     * Wait-dialog tag for the download-directory scan; cancelling that dialog cancels mThread.
     */
    private static final int DLGID_SCAN_LOCALDOWNLOAD = 10;
    /**
     * Type code of the item last started, or -1 once playback stops or fails.
     * startPlayStartStatues uses it to pick the adapter to highlight, and isTheSamePlayableItem
     * uses it to pick its page check.
     */
    private int mPlayType = -1;
    
	private ViewPager mViewPager;//viewpager
	/**
	 * When set, onResume requests the make list once if it is still empty while page 1 is
	 * selected, then clears the flag.
	 */
	boolean mNeedReqMake = false;
	/**
	 * Type of the item last chosen in onSetItem. startSetRingtone and onSetColorRingComplte use it
	 * for statistics after the asynchronous step finishes.
	 */
	int		mCurResType = -1;
	
    /**
     * mBliType must be stored before filterColorring2 runs, because that filter acts only for type
     * 0. The colour-ring list loses unapproved cool-ring entries, and in type 0 the like list
     * keeps only entries the current operator can set.
     */
    public SelectRingViewEntity(Context context, Application app, AnimationActivity activity, int bliType,
            QueryUserActivityResult makeResult, QueryUserActivityResult likeResult,
            QueryUserActivityResult downloadResult,
            QueryUserActivityResult colorringResult, ContactInfo info)
    {
        super(context, app, activity);
        mBliType = bliType;
        mMakeResult = makeResult;
        mLikeResult = likeResult;
        mColorringResult=colorringResult;
        filterColorring(mColorringResult);
        mContactInfo=info;
        filterColorring2(mLikeResult);
    }

    /**
     * Applies one page of the recommend list. The first response becomes mRecommendResult and
     * later ones are folded into it, so the adapter keeps wrapping one growing list. An empty list
     * shows the retry view. Otherwise pull-up is enabled only while more pages exist, type 0 rows
     * are filtered to settable colour rings, the adapter is created once or refreshed, and the
     * page is shown.
     */
    final void onReqRecommendSucess(BaseResult result)
    {
        if(mRecommendResult == null)
        {
            mRecommendResult = (QueryRingResListResult)result;
        }
        else
        {
            // The new page is merged into the kept result and its items are appended, so the next
            // pull-up reads its paging values from the combined result.
            mRecommendResult.merge((BasePageResult)result);
            mRecommendResult.addList(((QueryRingResListResult)result).getRingResList());
        }
        // Checked on the merged list, so a later empty page does not hide rows that are already
        // loaded.
        if(mRecommendResult.getRingResList().isEmpty())
        {
            // 显示没有电话铃声
        	setEmptyViewVisilivbity(true, 0);
        }else{
        	// Example: a page whose hasMore is false sets DISABLED, so pulling up no longer
        	// reaches onPullUpToRefresh for this list.
        	if (!mRecommendResult.hasMore())
            {
        		mDownloadListView.setMode(PullToRefreshBase.Mode.DISABLED);
            } else
            {
            	mDownloadListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            }
        	if(mBliType==0){//如果是彩铃则过滤
        		filterColorring3(mRecommendResult);
        	}
        	if(mRecommendAdapter==null){
        		mRecommendAdapter = new RingtoneListAdapter(mContext, mRecommendResult.getRingResList(), this, 0, mBliType,mDownloadListView.getRefreshableView());
                mDownloadListView.setAdapter(mRecommendAdapter);
        	}else{
        		mRecommendAdapter.notifyDataSetChanged();
        	}
        	showDownload();
        }
    }
    /** 过滤掉彩铃返回结果的精选列表 */
	final void filterColorring(QueryUserActivityResult colorringResult){
		if(colorringResult==null || colorringResult.isEmpty()){
			return;
		}
		List<FriendsDymInfo> infos=colorringResult.getDymList();
		List<FriendsDymInfo> filterResult=new ArrayList<FriendsDymInfo>();
		int size=infos.size();
		FriendsDymInfo info=null;
		for(int i=0;i<size;i++){
			info=infos.get(i);
			if(info==null){
				continue;
			}
			if(info.isCoolRingRes() && !info.isJingXuan() && !info.isCheckPass()){
				continue;
			}
			filterResult.add(info);
		}
		// The survivors were copied out of this very list, so it is cleared and refilled rather
		// than replaced; any adapter already holding the list object sees the change.
		colorringResult.getDymList().clear();
		colorringResult.getDymList().addAll(filterResult);
	}
	/** 过滤出可设置为彩铃的列表 */
	final void filterColorring2(QueryUserActivityResult result){
		if(mBliType==0 && result!=null &&!result.isEmpty()){
			ConfigInfo configInfo = AppConfigManager.getInstance().getConfigInfo();
			int mCurOperator=0;
			if(configInfo!=null && configInfo.isLogin()){
				mCurOperator=configInfo.getOperator();
			}
			List<FriendsDymInfo> infos=result.getDymList();
			List<FriendsDymInfo> filterResult=new ArrayList<FriendsDymInfo>();
			int size=infos.size();
			FriendsDymInfo info=null;
			for(int i=0;i<size;i++){
				info=infos.get(i);
				if(info==null){
					continue;
				}
				if(!info.isCanSetColorRing(mCurOperator)){
					continue;
				}
				filterResult.add(info);
			}
			result.getDymList().clear();
			result.getDymList().addAll(filterResult);
		}
	}
	/** 过滤推荐彩铃返回结果的精选列表 */
	private void filterColorring3(QueryRingResListResult colorringResult) {
		if (mBliType == 0 && colorringResult != null
				&& !colorringResult.isEmpty()) {
			ConfigInfo configInfo = AppConfigManager.getInstance().getConfigInfo();
			if (configInfo != null && configInfo.hasCaller()){
				int mCurOperator = 0;
				if (configInfo != null && configInfo.isLogin()) {
					mCurOperator = configInfo.getOperator();
				}
				List<QueryRingResListResult.RingResItem> infos = colorringResult.getRingResList();
				List<QueryRingResListResult.RingResItem> filterResult = new ArrayList<QueryRingResListResult.RingResItem>();
				for (QueryRingResListResult.RingResItem info : infos) {
					if (info == null) {
						continue;
					}
					if (!info.isCanSetColorRing(mCurOperator)) {
						continue;
					}
					filterResult.add(info);
				}
				colorringResult.getRingResList().clear();
				colorringResult.getRingResList().addAll(filterResult);
			}
		}
	}
    /**
     * Builds the tab headers, one page view per list, and a pager whose pages are the recommend
     * list followed, for non-zero types, by the local-download and local lists. The make, like and
     * colour-ring lists are inflated and wired but are not added to the pager. Adapters are made
     * for any results already present, and a recommend request with a wait dialog starts before
     * the view is returned.
     */
    @SuppressLint("InflateParams")
    @Override
    protected View createView()
    {
        final View rootView = LayoutInflater.from(mContext).inflate(
                R.layout.choose_and_set_ring_layout, null);
        mLocalDownloadLayout=rootView.findViewById(R.id.local_download_layout);
        mLocalDownloadTv=(TextView) rootView.findViewById(R.id.local_download_list_tv);
        mLocalDownloadIV=rootView.findViewById(R.id.local_download_list_iv);
        mDownloadLayout=rootView.findViewById(R.id.download_layout);
        mDownloadTv=(TextView) rootView.findViewById(R.id.download_list_tv);
        mDownloadIV=rootView.findViewById(R.id.download_list_iv);
        mLikeLayout=rootView.findViewById(R.id.like_layout);
        mLikeTv=(TextView) rootView.findViewById(R.id.like_list_tv);
        mLikeIV=rootView.findViewById(R.id.like_list_iv);
        mLocalLayout=rootView.findViewById(R.id.local_layout);
        mLocalTv=(TextView) rootView.findViewById(R.id.local_list_tv);
        mLocalIV=rootView.findViewById(R.id.local_list_iv);
        mColorringLayout=rootView.findViewById(R.id.colorring_layout);
        mColorringTv=(TextView) rootView.findViewById(R.id.colorring_list_tv);
        mColorringIV=rootView.findViewById(R.id.colorring_list_iv);
        mViewPager=(ViewPager) rootView.findViewById(R.id.list_pager);
        
        // Several pages inflate the same layout, so ring_list, view_stub and empty_layout are
        // looked up on each page view rather than on the root.
        View viewPagerView1=LayoutInflater.from(mContext).inflate(R.layout.choose_and_set_ring_list,null);
        mMakeListView=(PullToRefreshListView) viewPagerView1.findViewById(R.id.ring_list);
        mMakeVS=(ViewStub) viewPagerView1.findViewById(R.id.view_stub);
        mMakeEmptyLayout=viewPagerView1.findViewById(R.id.empty_layout);
        mMakeEmptyTV=(TextView) viewPagerView1.findViewById(R.id.empty_tip_text);
        mMakeCreateTV=(TextView) viewPagerView1.findViewById(R.id.create_work_textview);
        
        View viewPagerViewDownload=LayoutInflater.from(mContext).inflate(R.layout.choose_and_set_ring_list,null);
        mDownloadListView=(PullToRefreshListView) viewPagerViewDownload.findViewById(R.id.ring_list);
        mDownloadVS=(ViewStub) viewPagerViewDownload.findViewById(R.id.view_stub);
        mDownloadEmptylayout=viewPagerViewDownload.findViewById(R.id.empty_layout);
        mDownloadEmptyTV=(TextView) viewPagerViewDownload.findViewById(R.id.empty_tip_text);
        mDownloadCreateTV=(TextView) viewPagerViewDownload.findViewById(R.id.create_work_textview);
        
        View viewPagerViewLike=LayoutInflater.from(mContext).inflate(R.layout.choose_and_set_ring_list,null);
        mLikeListView=(PullToRefreshListView) viewPagerViewLike.findViewById(R.id.ring_list);
        mLikeVS=(ViewStub) viewPagerViewLike.findViewById(R.id.view_stub);
        mLikeEmptylaout=viewPagerViewLike.findViewById(R.id.empty_layout);
        mLikeEmptyTV=(TextView) viewPagerViewLike.findViewById(R.id.empty_tip_text);
        mLikeCreateTV=(TextView) viewPagerViewLike.findViewById(R.id.create_work_textview);
        // Local pages use a plain ListView layout with a rescan button, with no empty layout and
        // no pull-to-refresh.
        View viewPagerViewLocal=LayoutInflater.from(mContext).inflate(R.layout.choose_and_set_localring_list,null);
        mLocalListView=(ListView) viewPagerViewLocal.findViewById(R.id.ring_list);
        mRescanBtn=viewPagerViewLocal.findViewById(R.id.restart_scan);
        
        final View colorRingView=LayoutInflater.from(mContext).inflate(R.layout.choose_and_set_ring_list,null);
        mColorringListView=(PullToRefreshListView) colorRingView.findViewById(R.id.ring_list);
        
        View viewPagerViewLocalDownload=LayoutInflater.from(mContext).inflate(R.layout.choose_and_set_localring_list,null);
        mLocalDownloadListView=(ListView) viewPagerViewLocalDownload.findViewById(R.id.ring_list);
        mRescanDownloadBtn=viewPagerViewLocalDownload.findViewById(R.id.restart_scan);
		mRescanDownloadBtn.setOnClickListener(this);
		
        mColorRingEmptylaout=colorRingView.findViewById(R.id.empty_layout);
        mColorringEmptyTV=(TextView) colorRingView.findViewById(R.id.empty_tip_text);
        mColorRingCreateTV=(TextView) colorRingView.findViewById(R.id.create_work_textview);
        
        // Page order sets the pager positions that onClick, onPageSelected and getCurIndex depend
        // on: 0 recommend, 1 local download, 2 local. Type 0 gets the recommend page alone.
        List<View> viewPagerList=new ArrayList<View>();
        viewPagerList.add(viewPagerViewDownload);
        
        
        
        if(mBliType!=0){//铃声，闹铃，短信
        	 viewPagerList.add(viewPagerViewLocalDownload);
        	 viewPagerList.add(viewPagerViewLocal);
        }
        
        
        mViewPager.setAdapter(new MyPagerAdapter(viewPagerList));
        mViewPager.setOnPageChangeListener(this);
        
        mLocalDownloadLayout.setOnClickListener(this);
        mLocalDownloadTv.setOnClickListener(this);
        
        mDownloadLayout.setOnClickListener(this);
        mDownloadTv.setOnClickListener(this);
        
        mLikeLayout.setOnClickListener(this);
        mLikeTv.setOnClickListener(this);
        
        mLocalLayout.setOnClickListener(this);
        mLocalTv.setOnClickListener(this);
        
        mColorringLayout.setOnClickListener(this);
        mColorringTv.setOnClickListener(this);
        
        mRescanBtn.setOnClickListener(this);
        
        mMakeListView.setOnRefreshListener(this);
        mDownloadListView.setOnRefreshListener(this);
        mLikeListView.setOnRefreshListener(this);
        mColorringListView.setOnRefreshListener(this);
        
        // Adapters for results handed to the constructor; the numeric argument is the item type
        // later passed back to onPlayItem and onSetItem.
        if (mMakeResult != null)
        {
        	mMakeAdapter = new SelectMusicAdapter(mContext, mMakeResult.getDymList(), this, 1, mBliType,mMakeListView.getRefreshableView());
        	mMakeListView.setAdapter(mMakeAdapter);
        } 
        if (mRecommendResult != null)
        {
        	mRecommendAdapter = new RingtoneListAdapter(mContext, mRecommendResult.getRingResList(), this, 0, mBliType,mDownloadListView.getRefreshableView());
            mDownloadListView.setAdapter(mRecommendAdapter);
        } 
        if (mLikeResult != null)
        {
        	mLikeAdapter = new SelectMusicAdapter(mContext, mLikeResult.getDymList(), this, 2, mBliType,mLikeListView.getRefreshableView());
        	mLikeListView.setAdapter(mLikeAdapter);
        }
        if(mColorringResult!=null){
        	mColorringAdapter=new SelectMusicAdapter(mContext, mColorringResult.getDymList(), this, 4, mBliType, mColorringListView.getRefreshableView());
            mColorringListView.setAdapter(mColorringAdapter);
        }
		// Starts on the recommend tab and fetches its first page with a wait dialog.
		mSelPageIndex = 0;
		setTabState(0);
		requestDownload(true, true);
		// Type 0 hides the local, local-download and colour-ring headers. Other types show local
		// and local download and hide colour ring and like.
		if(mBliType==0){//彩铃只展示设置彩铃
            mLocalLayout.setVisibility(View.GONE);
            mLocalDownloadLayout.setVisibility(View.GONE);
            mColorringLayout.setVisibility(View.GONE);
        }else{
        	mLocalLayout.setVisibility(View.VISIBLE);
            mLocalDownloadLayout.setVisibility(View.VISIBLE);
            mColorringLayout.setVisibility(View.GONE);
            mLikeLayout.setVisibility(View.GONE);
        }
		mViewPager.setCurrentItem(0);
        return rootView;
    }

    /**
     * On return to the screen, a non-colour-ring page whose scan list is empty is scanned again:
     * page 2 through doScan and page 1 through doScanDownload.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        if(mBliType != 0)
        {
        	if(mSelPageIndex == 2 && (mAudioInfos == null || mAudioInfos.isEmpty()))
            {
                doScan();
            }else if(mSelPageIndex == 1 && (mDownloadRingInfos == null || mDownloadRingInfos.isEmpty()))
            {
            	doScanDownload();
            }
        }
        if(mNeedReqMake && (mMakeResult == null || mMakeResult.isEmpty()) && mSelPageIndex == 1)
		{
			mNeedReqMake = false;
			requestMake(true, true);
		}
    }
    /** 执行扫描 */
    private void doScan()
    {
		// Reuses the cached audio list when CacheManager already holds data and builds the local
		// adapter straight away; otherwise a fresh scan starts, and onLoadLocalAudioComplete fills
		// the list.
		AudioInfoData infodata=CacheManager.getAudioInfo(true);
		if(infodata!=null && infodata.hasData()){//如果已经扫描过，直接获取列表，不再执行扫描
			mAudioInfos=(ArrayList<AudioInfo>) infodata.getList();
			mLocalAdapter = new SelectMusicAdapter(mContext, mAudioInfos, this, 3, mBliType,mLocalListView);
            mLocalListView.setAdapter(mLocalAdapter);
		}else{
			startScan();
		}
    }
    /**扫描下载目录的铃音文件*/
    private void doScanDownload()
    {
		//扫描下载
		mThread=new AudioFileScanner();
		// A new scanner is made on each call. Its result goes to
		// SelectRingLocalDownloadScanListener, and the wait dialog's tag lets onCancel stop this
		// scan.
		mThread.startScan(new SelectRingLocalDownloadScanListener(this));
		showWaitDialog(-1, true, DLGID_SCAN_LOCALDOWNLOAD);
    }
    
    /**
     * Shows either the make list or an empty prompt. The create button is given text and a
     * listener but is kept hidden here, while requestMake shows it as a login button.
     */
    final void showMake(){
		setTabState(1);
		setEmptyViewVisilivbity(false, 1);
	    if(mMakeResult==null || mMakeResult.isEmpty()){
	    	mMakeCreateTV.setOnClickListener(this);
	    	mMakeCreateTV.setText("创作");
	        mMakeCreateTV.setVisibility(View.GONE);
	    	mMakeEmptyTV.setText("你还没有创作过铃声呢…");
	        mMakeEmptyTV.setVisibility(View.VISIBLE);
	        mMakeEmptyLayout.setVisibility(View.VISIBLE);
	        if(mMakeListView!=null){
	            mMakeListView.setVisibility(View.GONE);
	        }
	    }else{
        	mMakeEmptyLayout.setVisibility(View.GONE);
        	if(mMakeListView!=null){
        		mMakeListView.setVisibility(View.VISIBLE);
	        }
        	
        }
	}
    /**
     * Shows the recommend list, or the no-recommendation prompt when the result is missing or
     * empty, after hiding the retry view.
     */
    final void showDownload(){
		setTabState(0);
		setEmptyViewVisilivbity(false, 0);
	    if(mRecommendResult == null|| mRecommendResult.isEmpty())
	    {
	    	mDownloadEmptyTV.setText("暂无推荐铃声");
	    	mDownloadEmptyTV.setVisibility(View.VISIBLE);
	    	mDownloadCreateTV.setVisibility(View.GONE);
	    	mDownloadEmptylayout.setVisibility(View.VISIBLE);
	        if(mDownloadListView !=null){
	            mDownloadListView.setVisibility(View.GONE);
	        }
	            
	    }else{
	    	mDownloadEmptylayout.setVisibility(View.GONE);
	        if(mDownloadListView !=null){
	        	mDownloadListView.setVisibility(View.VISIBLE);
	        }
	    }
	}
    /**
     * Like-list counterpart of showMake, with its own prompt and no visible create button.
     */
    final void showLike(){
		setTabState(1);
		setEmptyViewVisilivbity(false, 2);
	    if(mLikeResult==null || mLikeResult.isEmpty()){
	    	mLikeEmptyTV.setText("你收藏的铃声会在这里");
	    	mLikeCreateTV.setVisibility(View.GONE);
	    	mLikeEmptyTV.setVisibility(View.VISIBLE);
	    	mLikeEmptylaout.setVisibility(View.VISIBLE);
	        if(mLikeListView!=null){
	            mLikeListView.setVisibility(View.GONE);
	        }
	    }else{
        	mLikeEmptylaout.setVisibility(View.GONE);
        	if(mLikeListView!=null){
        		mLikeListView.setVisibility(View.VISIBLE);
	        }
        	
        }
	}
    /**
     * Only reveals the local list; this page has no empty prompt.
     */
    private void showLocal(){
    	setTabState(3);
    	if(mLocalListView!=null){
            mLocalListView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Reveals the local-download list. onPageSelected sets the header state for position 1 again
     * afterwards.
     */
    private void showLocalDown(){
    	setTabState(2);
    	if(mLocalDownloadListView!=null){
    		mLocalDownloadListView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Colour-ring counterpart of showDownload, choosing between the colour-ring list and its empty
     * prompt.
     */
    final void showColorring(){
    	setTabState(3);
    	if(mColorringResult==null||mColorringResult.isEmpty()){
    		mColorringEmptyTV.setText("你还没有设置过铃声呢");
    		mColorringEmptyTV.setVisibility(View.VISIBLE);
    		mColorRingCreateTV.setVisibility(View.GONE);
    		mColorRingEmptylaout.setVisibility(View.VISIBLE);
    		if(mColorringListView!=null){
    			mColorringListView.setVisibility(View.GONE);
    		}
    	}else{
    		mColorRingEmptylaout.setVisibility(View.GONE);
    		if(mColorringListView!=null){
    			mColorringListView.setVisibility(View.VISIBLE);
    		}
    	}
    }
    /**
     * Highlights one header by pager position: 0 recommend, 1 local download, 2 local. It gives
     * that header MyApplication.tabsColor and its indicator, and greys the others. Type 0 ignores
     * positions 1 and 2, and other values change nothing.
     */
    private void setTabState(int page){
    	int colorNor=mContext.getResources().getColor(R.color.taoringtab_nor);
        int colorSel=MyApplication.tabsColor;
    	switch(page){
    		case 0:
    			mDownloadIV.setVisibility(View.VISIBLE);
    			mLikeIV.setVisibility(View.INVISIBLE);
        		mLocalDownloadIV.setVisibility(View.INVISIBLE);
        		mLocalIV.setVisibility(View.INVISIBLE);
    			mDownloadTv.setTextColor(colorSel);
    			mDownloadIV.setBackgroundColor(colorSel);
        		mLikeTv.setTextColor(colorNor);
        		mLocalDownloadTv.setTextColor(colorNor);
        		mLocalTv.setTextColor(colorNor);
    			break;
    		case 1:
    			if(mBliType==0){
    				break;
    			}
    			mLocalDownloadIV.setVisibility(View.VISIBLE);
    			mDownloadIV.setVisibility(View.INVISIBLE);
                mLocalIV.setVisibility(View.INVISIBLE);
                mLikeIV.setVisibility(View.INVISIBLE);
    			mLocalDownloadTv.setTextColor(colorSel);
    			mLocalDownloadIV.setBackgroundColor(colorSel);
    			mDownloadTv.setTextColor(colorNor);
    			mLocalTv.setTextColor(colorNor);
    			mLikeTv.setTextColor(colorNor);
    			break;
    		case 2:
    			if(mBliType==0){
    				break;
    			}
    			mLocalIV.setVisibility(View.VISIBLE);
    			mLocalDownloadIV.setVisibility(View.INVISIBLE);
    			mDownloadIV.setVisibility(View.INVISIBLE);
                mLikeIV.setVisibility(View.INVISIBLE);
    			mLocalTv.setTextColor(colorSel);
    			mLocalIV.setBackgroundColor(colorSel);
    			mLocalDownloadTv.setTextColor(colorNor);
    			mDownloadTv.setTextColor(colorNor);
    			mLikeTv.setTextColor(colorNor);
    			break;
    		default:
    			break;
    	}
    }
	/**
	 * The switch moves the pager on header taps. The identity checks after it handle buttons
	 * inside pages, where several pages share the same layout ids and only the field reference
	 * tells them apart.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.download_layout:
        case R.id.download_list_tv:
			mViewPager.setCurrentItem(0);	
			break;
        case R.id.like_layout:
        case R.id.like_list_tv:
        	mViewPager.setCurrentItem(1);	
			break;
        case R.id.local_download_layout:
        case R.id.local_download_list_tv:
        	mViewPager.setCurrentItem(1);	
			break;
        case R.id.local_layout:
        case R.id.local_list_tv:
        case R.id.colorring_layout:
        case R.id.colorring_list_tv:
        	mViewPager.setCurrentItem(2);	
			break;
        default:
            break;
		}
        // Tapping the prompt while logged out starts login with a request code that
        // onPhoneLoginSuccess uses to reload the list; when already logged in, the tap does
        // nothing.
        if (v == mMakeCreateTV || v == mMakeEmptyTV)
        {
            // 未登录时先登录
            ConfigInfo configInfo = AppConfigManager.getInstance().getConfigInfo();
            if (configInfo == null || configInfo.isNotLogin())
            {
                loginWithCaller(CMD_LOGIN_REQUEST_MAKEWORK, "请登录");
            } 
        }
        else if (v == mDownloadEmptyTV || v == mDownloadCreateTV)
        {
            // 未登录时先登录
            ConfigInfo configInfo = AppConfigManager.getInstance().getConfigInfo();
            if (configInfo == null || configInfo.isNotLogin())
            {
                loginWithCaller(CMD_LOGIN_REQUEST_DOWNLOADWORK, "请登录");
            }
        }
        // 收藏列表点击
        else if (v == mLikeEmptyTV || v == mLikeCreateTV)
        {
            // 未登录时先登录
            ConfigInfo configInfo = AppConfigManager.getInstance().getConfigInfo();
            if (configInfo == null || configInfo.isNotLogin())
            {
                loginWithCaller(CMD_LOGIN_REQUEST_LIKEWORK, "请登录");
            } 
        }
        else if(v == mRescanBtn)
        {
            startScan();
        }
        else if(v == mRescanDownloadBtn)
        {
            doScanDownload();
        } 
        else if (v == mMakeEmptyView)
        {
            // Retry views hide themselves, then reload their first page with a wait dialog.
            setEmptyViewVisilivbity(false, 1);
            requestMake(true, true);
        } 
        else if (v == mDownloadEmptyView)
        {
            setEmptyViewVisilivbity(false, 0);
            requestDownload(true, true);
        } 
        else if (v == mLikeEmptyView)
        {
            setEmptyViewVisilivbity(false, 2);
            requestLike(true, true);
        } 
	}
    /**
     * Loads the user's own works. A refresh asks for the first page tagged ID_MAKE_REFRESH. A
     * load-more asks for pageIndex + 1 with the saved pageId, so pageIndex 2 requests page "3",
     * and it sends nothing when hasMore is false. Returns whether a request went out, which
     * onPullUpToRefresh uses to end the spinner. When logged out, it turns the empty prompt into a
     * login button.
     */
    private boolean requestMake(boolean isRefresh, boolean isShowLoading)
    {
        boolean ret = false;
        ConfigInfo configInfo = AppConfigManager.getInstance().getConfigInfo();
        if (configInfo != null && !configInfo.isNotLogin())
        {
        	mMakeEmptyLayout.setVisibility(View.GONE);
            String userId = configInfo.getUserId();
            QueryMyRingWorkProtocol request = new QueryMyRingWorkProtocol(userId, "1", "0");
            if (!isRefresh)
            {
                if (mMakeResult != null && mMakeResult.hasMore())
                {
                    request.setPage(String.valueOf(mMakeResult.getPageIndex() + 1));
                    request.setPageId(mMakeResult.getPageId());
                    ret = true;
                }
                else
                {
                    ret = false;
                }
            } else
            {
                ret = true;
                request.setRequestCode(ID_MAKE_REFRESH);
            }
            // The wait dialog and the timer are keyed by the request code, which onCancel and
            // onTimeout switch on.
            if (ret)
            {
                String params = request.getParams();
                mMakeReqHandler = RequestFactory.create(request, mMakeHttpListener, params, mContext);

                if (isShowLoading)
                {
                    showWaitDialog(0, true, request.getRequestCode());
                } else
                {
                    startTimer(request.getRequestCode(), 0);
                }
            }
        } else
        {
        	mMakeCreateTV.setOnClickListener(this);
        	mMakeCreateTV.setText("登录");
        	mMakeEmptyTV.setText("登录后才能查看哦");
        	mMakeCreateTV.setVisibility(View.VISIBLE);
        	mMakeEmptyTV.setVisibility(View.VISIBLE);
        	mMakeEmptyLayout.setVisibility(View.VISIBLE);
            if(mMakeListView!=null){
                mMakeListView.setVisibility(View.GONE);
            }
        }

        return ret;
    }

    /**
     * Cancels the pending make request and hides the load-more footer; onCancel and onTimeout call
     * it.
     */
    final void cancelMake()
    {
        if (mMakeReqHandler != null)
        {
            mMakeReqHandler.cancel();
            mMakeReqHandler = null;
        }
        removeLoadingLayout();// 取消加载更多
    }
    /**
     * Same flow as requestMake for the liked list, tagged ID_LIKE_REFRESH on refresh.
     */
    private boolean requestLike(boolean isRefresh, boolean isShowLoading)
    {
        boolean ret = false;
        ConfigInfo configInfo = AppConfigManager.getInstance().getConfigInfo();
        if (configInfo != null && !configInfo.isNotLogin())
        {
        	mLikeEmptylaout.setVisibility(View.GONE);
            String userId = configInfo.getUserId();
            QueryLikeListProtocol request = new QueryLikeListProtocol(userId, "1", "0");
            if (!isRefresh)
            {
                if (mLikeResult != null && mLikeResult.hasMore())
                {
                    request.setPage(String.valueOf(mLikeResult.getPageIndex() + 1));
                    request.setPageId(mLikeResult.getPageId());
                    ret = true;
                }
                else
                {
                    ret = false;
                }
            } else
            {
                ret = true;
                request.setRequestCode(ID_LIKE_REFRESH);
            }
            if (ret)
            {
                String params = request.getParams();
                mLikeReqHandler = RequestFactory.create(request, mLikeHttpListener, params, mContext);

                if (isShowLoading)
                {
                    showWaitDialog(0, true, request.getRequestCode());
                } else
                {
                    startTimer(request.getRequestCode(), 0);
                }
            }
        } else
        {
        	mLikeCreateTV.setText("登录");
        	mLikeCreateTV.setOnClickListener(this);
        	mLikeEmptyTV.setText("登录后才能查看哦");
        	mLikeEmptyTV.setVisibility(View.VISIBLE);
        	mLikeCreateTV.setVisibility(View.VISIBLE);
        	mLikeEmptylaout.setVisibility(View.VISIBLE);
        	if(mLikeListView!=null){
                mLikeListView.setVisibility(View.GONE);
            }
        }

        return ret;
    }
    /**
     * Like-list cancel; its load-more footer is mGetMoreView3.
     */
    final void cancelLike()
    {
        if (mLikeReqHandler != null)
        {
            mLikeReqHandler.cancel();
            mLikeReqHandler = null;
        }
        removeLoadingLayout3();// 取消加载更多
    }
    /**
     * 查询推荐铃声
     */
	private boolean requestDownload(boolean isRefresh, boolean isShowLoading)
	{
		// Hides the empty prompt before querying, so a retry does not leave it over the list.
		mDownloadEmptylayout.setVisibility(View.GONE);
		return queryRecommedRes(isRefresh, isShowLoading);
	}
	
    /**
     * Chooses the category from mBliType; an unknown type returns false without a request. A
     * refresh sends the default page. A load-more sends pageIndex + 1 and pageId, or returns false
     * when hasMore is false. No login is needed, and the request is created with mActivity as its
     * context.
     */
    private boolean queryRecommedRes(boolean isRefresh, boolean isShowLoading)
    {
        String callerType;
        switch (mBliType)
        {
            case 0:
                callerType = REQUEST_COLORRING_RECOMMEND;
                break;
            case 1:
                if(mContactInfo != null && !TextLayoutUtils.isBlank(mContactInfo.getId()))
                {
                    callerType = REQUEST_VIP_CONTACT_RECOMMEND;
                }else{
                    callerType = REQUEST_RING_RECOMMEND;
                }
                break;
            case 2:
                callerType = REQUEST_ALARM_RECOMMEND;
                break;
            case 3:
                callerType = REQUEST_SMS_RECOMMEND;
                break;
            default:
                return false;
        }
        String categoryId = callerType;
        QueryRingResListRequest request = new QueryRingResListRequest("0");
        request.setCategoryId(categoryId);
        request.setType("1");
        if (!isRefresh)
        {
            if (mRecommendResult != null && mRecommendResult.hasMore())
            {
                request.setPage(String.valueOf(mRecommendResult.getPageIndex() + 1));
                request.setPageId(mRecommendResult.getPageId());
            } else
            {
                return false;
            }
        }
        String params = request.getParams();
        mRecommendResHandler = RequestFactory.create(request, mDownloadHttpListener, params, mActivity);
        if (isShowLoading)
        {
            showWaitDialog(0, true, request.getRequestCode());
        } else
        {
            startTimer(request.getRequestCode(), 0);
        }
        return true;
    }
    /**
     * Cancels the recommend request and hides its load-more footer.
     */
    final void cancelDownload()
    {
        if (mRecommendResHandler != null)
        {
        	mRecommendResHandler.cancel();
        	mRecommendResHandler = null;
        }
        removeLoadingLayout2();
    }
	/**
	 * Colour-ring list loader with the same paging rules as requestMake. When logged out it
	 * returns false and leaves the page as it is.
	 */
	private boolean requestColorring(boolean isRefresh, boolean isShowLoading)
	{
        boolean ret=false;
        ConfigInfo configInfo = AppConfigManager.getInstance().getConfigInfo();
        if (configInfo != null&& !configInfo.isNotLogin())
        {
            String userId = configInfo.getUserId();
            QueryColorRingListProtocol request = new QueryColorRingListProtocol(userId, "1", "0");
            if (!isRefresh)
            {
                if (mColorringResult != null && mColorringResult.hasMore())
                {
                    request.setPage(String.valueOf(mColorringResult.getPageIndex() + 1));
                    request.setPageId(mColorringResult.getPageId());
                    ret = true;
                }
                else
                {
                    ret = false;
                }
            } else
            {
                ret = true;
                request.setRequestCode(ID_COLORRING_REFRESH);
            }
            if (ret)
            {
                String params = request.getParams();
                mColorringReqHandler = RequestFactory.create(request, mColorringHttpListener, params, mContext);
                if (isShowLoading)
                {
                    showWaitDialog(0, true, request.getRequestCode());
                } else
                {
                    startTimer(request.getRequestCode(), 0);
                }
            }
        }

        return ret;
    }
    /**
     * Colour-ring cancel; its load-more footer is mGetMoreView4.
     */
    final void cancelColorring()
    {
        if (mColorringReqHandler != null)
        {
            mColorringReqHandler.cancel();
            mColorringReqHandler = null;
        }
        removeLoadingLayout4();// 取消加载更多
    }
    
    /**
     * Starts a fresh local audio scan. The -1000 dialog tag is what onCancel matches to stop
     * mLocalSearchEngine.
     */
    private void startScan()
    {
    	mLocalSearchEngine = new AudioLoader();
        mLocalSearchEngine.startLoad(mContext, this,true);
        showWaitDialog(-1, true, -1000);
    }
    
	/**
	 * Maps the dialog tag to the work to stop; each list accepts both its refresh id and a second
	 * numeric tag. The cast assumes that every dialog reaching here is a TimeoutProgressDialog.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		switch (((TimeoutProgressDialog) dialog).getTag()) {
         // 取消搜索本地铃声
         case -1000:
             if (mLocalSearchEngine != null)
             {
                 mLocalSearchEngine.cancel();
                 mLocalSearchEngine = null;
             }
             break;
         case ID_MAKE_REFRESH:
         case 131:
             cancelMake();
             break;
         case ID_LIKE_REFRESH:
         case 132:
             cancelLike();
             break;
         case ID_DOWNLOAD_REFRESH:
         case 147:
             cancelDownload();
             break;
         case ID_COLORRING_REFRESH:
         case 137:
             cancelColorring();
             break;
         case DLGID_SCAN_LOCALDOWNLOAD:
             if (mThread != null)
             {
                 mThread.cancel();
                 mThread = null;
             }
			break;
		}
		
	}

	/**
	 * On timeout the matching request is cancelled and a network-timeout message is shown:
	 * customToast for refresh ids and the traced toast for the rest. When the make, recommend or
	 * like list is still empty, its retry view appears; the colour-ring list gets none.
	 */
	@Override
	public void onTimeout(TimeoutProgressDialog dialog, int tag) {
		super.onTimeout(dialog, tag);
		switch(tag){
		case ID_MAKE_REFRESH:
		case 131:
			cancelMake();
			if (tag == ID_MAKE_REFRESH)
            {
                customToast(R.string.network_timeout);
            } else
            {
                toast(R.string.network_timeout, "SelectRingViewEntity::5");
            }
			if(mMakeResult==null ||mMakeResult.isEmpty()){
	    		setEmptyViewVisilivbity(true, 1);
	    	}
			break;
			
		case ID_DOWNLOAD_REFRESH:
		case 147:
		case 120:
			cancelDownload();
			if (tag == ID_DOWNLOAD_REFRESH)
            {
                customToast(R.string.network_timeout);
            } else
            {
                toast(R.string.network_timeout, "SelectRingViewEntity::6");
            }
			if(mRecommendResult==null || mRecommendResult.isEmpty()){
	    		setEmptyViewVisilivbity(true, 0);
	    	}
			break;
			
		case ID_COLORRING_REFRESH:
		case 137:
			cancelColorring();
			if (tag == ID_COLORRING_REFRESH)
            {
                customToast(R.string.network_timeout);
            } else
            {
                toast(R.string.network_timeout, "SelectRingViewEntity::7");
            }
			break;
		case ID_LIKE_REFRESH:
		case 132:
			cancelLike();
			if (tag == ID_LIKE_REFRESH)
            {
                customToast(R.string.network_timeout);
            } else
            {
                toast(R.string.network_timeout, "SelectRingViewEntity::8");
            }

			if(mLikeResult==null ||mLikeResult.isEmpty()){
	    		setEmptyViewVisilivbity(true, 2);
	    	}
			break;
		}
	}
	/**
	 * Maps mBliType to the type string setLocalRing takes: 1 to "0", 2 to "1", 3 to "2". Type 0
	 * and unknown types give null.
	 */
	private String convertSetType()
    {
        String setType = null;
        switch (mBliType)
        {
            case 0:
                break;
            case 1:
                setType = "0";
                break;
            case 2:
                setType = "1";
                break;
            case 3:
                setType = "2";
                break;
        }
        return setType;
    }
    
    /**
     * 设置本地的铃声
     */
    private void doSetLocalRing(AudioInfo info)
    {
        // Applies an on-device file. A missing file only toasts. Otherwise RingSetter sets the
        // call ring, the contact's ring, the alarm or the SMS tone. On success it records a
        // statistic, updates the cached contacts when a contact was given, toasts unless the
        // contact has a name, and returns through onSetOK. A null path does nothing.
        String mPath = info.mPath;
        if (mPath != null)
        {
            File file = new File(mPath);
            if (!file.exists())
            {
                toast("设置失败：文件已被删除!");
            } else
            {
                boolean isSucess = false;
                int successMsg = 0;
                int failMsg = 0;
                String fileName = FileNameUtil.getFileBaseName(mPath);
                switch (mBliType)
                {
                    case 1:
                        // 来电铃声
                        if(mContactInfo == null)
                        {
                            isSucess = RingSetter.setRingtone(mContext, mPath, fileName);
                            successMsg = R.string.set_ringring_success;
                            failMsg = R.string.set_ringring_failed;
                        }
                        else
                        {
                            // 为联系人设置铃声
                            isSucess = RingSetter.setContactRingtone(mContext, mPath, fileName, mContactInfo.getId());
                            successMsg = R.string.set_special_ringring_success;
                            failMsg = R.string.set_ringring_failed;
                            if (isSucess)
                            {
                                updateContactList(mPath, fileName);
                            }
                        }
                        if (isSucess)
                        {
                            analyseSetEvent(info, "104");
                        }
                        break;
                    case 2:
                        // 闹铃
                        isSucess = RingSetter.setAlarm(mContext, mPath, fileName);
                        successMsg = R.string.set_alarm_success;
                        failMsg = R.string.set_alarm_failed;
                        if (isSucess)
                        {
                            analyseSetEvent(info, "105");
                        }
                        break;
                    case 3:
                        // 短信
                        isSucess = RingSetter.setSmsRingtone(mContext, mPath, fileName);
                        successMsg = R.string.set_sms_success;
                        failMsg = R.string.set_sms_failed;
                        if (isSucess)
                        {
                            analyseSetEvent(info, "106");
                        }
                        break;
                }
                if (isSucess)
                {
                    if(mContactInfo == null || TextLayoutUtils.isBlank(mContactInfo.mName))
                    {                    
                        Toast.makeText(MyApplication.getInstance(), successMsg, Toast.LENGTH_LONG).show();
                    }
                    onSetOK(file.getAbsolutePath(), info.mName);
                }
                else
                {
                    toast(failMsg);
                    DebugLog.error("toast", "SelectRingViewEntity::11");
                }
            }
        }
    }
	/**
	 * Cache file name for a previewed item: a local file uses its own path, and a dym or ring item
	 * goes through the base formatters. Anything that is not a PlayItemHelper gives null.
	 */
	@Override
	protected String formatAudioCacheFileName(Object obj) {
		String playName=null;
		if(obj instanceof PlayItemHelper){//本地封装的类
			if(((PlayItemHelper)obj).mAudioInfo!=null){
				playName=((PlayItemHelper)obj).mAudioInfo.mPath;
			}else if(((PlayItemHelper)obj).mDymInfo!=null){
				playName = formatPlayCacheFileByDym(((PlayItemHelper)obj).mDymInfo);
			}else if(((PlayItemHelper)obj).mRingResItem!=null){
				playName = formatPlayCacheFileByRingItem(((PlayItemHelper)obj).mRingResItem);
			}
        }
		return playName;
	}
	/**
     * 根据播放项创建播放曲子
     */
	@Override
	protected PlayableItem createPlayableItem(Object o, String playName)
	{
        // Builds the player item from the helper's type: types 1, 2 and 4 from the dym info, 0
        // from the ring item, and anything else as a local file. mPlayType is updated only when an
        // item was built, so a missing payload leaves the previous type.
        PlayItemHelper info=(PlayItemHelper) o;
		PlayableItem ret = null;
        switch(info.mResType){
        	case 1:
	            FriendsDymInfo makeDymInfo=info.mDymInfo;  
	            if(makeDymInfo!=null){
	            	 ret=createPlayableItemByDym(makeDymInfo, playName);
	            	 mPlayType = info.mResType;
	            }
           
            	break;
        	case 2:
	            FriendsDymInfo likeDymInfo=info.mDymInfo;
	            if(likeDymInfo!=null){
	            	ret=createPlayableItemByDym(likeDymInfo, playName);
	            	mPlayType = info.mResType;
	            }
	           
	            break;
        	case 4:
	            FriendsDymInfo crDymInfo=info.mDymInfo;
	            if(crDymInfo!=null){
	            	ret=createPlayableItemByDym(crDymInfo, playName);
	            	mPlayType = info.mResType;
	            }
	           
	            break;
	        case 0:
	            QueryRingResListResult.RingResItem ringResItem=info.mRingResItem;
	            if(ringResItem!=null){
	            	ret=createPlayableItemByRingItem(ringResItem, playName);
	            	mPlayType = info.mResType;
	            }
	           
	            break;
	        default:
	            AudioInfo audioInfo=info.mAudioInfo;
	            if(audioInfo!=null&&audioInfo.mPath!=null){
	            	ret=new LocalPlayableItem(audioInfo.mPath);
	            	mPlayType = info.mResType;
	            }
	            
	            break;
        
        }
	    return ret;
	}
	/**
	 * 判断是否为同一播放项
	 */
	@Override
	protected boolean isTheSamePlayableItem(PlayableItem lastItem, PlayableItem curItem, int playIndex, int cueIndex)
	{
		// For local types 3 and 6 the page check uses mPlayType; for other types it uses
		// playIndex. Both cases also need the same item and cue index. Example: page 2 gives
		// getCurIndex 3, so a type 3 item counts as the same there but not while page 1 is shown.
		if(curItem == null)
		{
			return false;
		}
		
		if(mPlayType == 3 || mPlayType == 6)
		{
			return lastItem == curItem && cueIndex == mCurPlayIndex && isCurIndex(mPlayType);
		}

		return isCurIndex(playIndex) && lastItem == curItem && cueIndex == mCurPlayIndex;
	}
	/**
	 * 开始播放状态的值，当前采用选中最后一个播放的高亮状态
	 */
	@Override
	protected void onPlayerStarted()
	{
		super.onPlayerStarted();
		startPlayStartStatues();
	}
	/**
	 * Moves the play highlight to mCurPlayIndex in the adapter for mPlayType and clears it
	 * elsewhere with -1. Types 1 and 4 pick the local or colour-ring adapter by mBliType, and
	 * types 3 and 6 pick the local and local-download adapters. Unknown types clear all.
	 */
	private void startPlayStartStatues(){
		
		switch(mPlayType){
			case 1:
				if(mMakeAdapter!=null){
					mMakeAdapter.setPlayIndex(mCurPlayIndex);
				}
				if(mRecommendAdapter!=null){
					mRecommendAdapter.setPlayIndex(-1);
				}
				if(mLikeAdapter!=null){
					mLikeAdapter.setPlayIndex(-1);
				}
				if(mBliType != 0)
		        {
					if(mLocalAdapter!=null){
						mLocalAdapter.setPlayIndex(-1);
					}
		        }else{
		        	if(mColorringAdapter!=null){
		        		mColorringAdapter.setPlayIndex(-1);
		        	}
		        }
				break;
			case 2:
				if(mMakeAdapter!=null){
					mMakeAdapter.setPlayIndex(-1);
				}
				if(mRecommendAdapter!=null){
					mRecommendAdapter.setPlayIndex(-1);
				}
				if(mLikeAdapter!=null){
					mLikeAdapter.setPlayIndex(mCurPlayIndex);
				}
				if(mLocalAdapter!=null){
					mLocalAdapter.setPlayIndex(-1);
				}
				if(mLocalDownloadAdapter!=null){
					mLocalDownloadAdapter.setPlayIndex(-1);
				}
				break;
			case 4:
				if(mMakeAdapter!=null){
					mMakeAdapter.setPlayIndex(-1);
				}
				if(mRecommendAdapter!=null){
					mRecommendAdapter.setPlayIndex(-1);
				}
				if(mLikeAdapter!=null){
					mLikeAdapter.setPlayIndex(-1);
				}
				if(mBliType != 0)
		        {
					if(mLocalAdapter!=null){
						mLocalAdapter.setPlayIndex(mCurPlayIndex);
					}
		        }else{
		        	if(mColorringAdapter!=null){
		        		mColorringAdapter.setPlayIndex(mCurPlayIndex);
		        	}
		        }
				break;
			
			case 0:
				if(mMakeAdapter!=null){
					mMakeAdapter.setPlayIndex(-1);
				}
				if(mRecommendAdapter!=null){
					mRecommendAdapter.setPlayIndex(mCurPlayIndex);
				}
				if(mLikeAdapter!=null){
					mLikeAdapter.setPlayIndex(-1);
				}
				if(mLocalAdapter!=null){
					mLocalAdapter.setPlayIndex(-1);
				}
				if(mLocalDownloadAdapter!=null){
					mLocalDownloadAdapter.setPlayIndex(-1);
				}
				break;
			case 3:
				if(mRecommendAdapter!=null){
					mRecommendAdapter.setPlayIndex(-1);
				}
				if(mLikeAdapter!=null){
					mLikeAdapter.setPlayIndex(-1);
				}
				if(mLocalAdapter!=null){
					mLocalAdapter.setPlayIndex(mCurPlayIndex);
				}
				if(mLocalDownloadAdapter!=null){
					mLocalDownloadAdapter.setPlayIndex(-1);
				}
				break;
			case 6:
				if(mRecommendAdapter!=null){
					mRecommendAdapter.setPlayIndex(-1);
				}
				if(mLikeAdapter!=null){
					mLikeAdapter.setPlayIndex(-1);
				}
				if(mLocalAdapter!=null){
					mLocalAdapter.setPlayIndex(-1);
				}
				if(mLocalDownloadAdapter!=null){
					mLocalDownloadAdapter.setPlayIndex(mCurPlayIndex);
				}
				break;
			default:
				if(mMakeAdapter!=null){
					mMakeAdapter.setPlayIndex(-1);
				}
				if(mRecommendAdapter!=null){
					mRecommendAdapter.setPlayIndex(-1);
				}
				if(mLikeAdapter!=null){
					mLikeAdapter.setPlayIndex(-1);
				}
				if(mLocalDownloadAdapter!=null){
					mLocalDownloadAdapter.setPlayIndex(-1);
				}
				if(mBliType != 0)
		        {
					if(mLocalAdapter!=null){
						mLocalAdapter.setPlayIndex(-1);
					}
		        }else{
		        	if(mColorringAdapter!=null){
		        		mColorringAdapter.setPlayIndex(-1);
		        	}
		        }	
				break;
		}
	}
	/**
	 * 停止播放后重置各列表的播放索引
	 */
	@Override
	protected void onPlayerStopped()
	{
		super.onPlayerStopped();
		mPlayType = -1;
		if(mMakeAdapter != null)
		{
			mMakeAdapter.setPlayIndex(-1);
		}
		if(mRecommendAdapter != null)
		{
			mRecommendAdapter.setPlayIndex(-1);
		}
		if(mLikeAdapter != null)
		{
			mLikeAdapter.setPlayIndex(-1);
		}
		if(mLocalAdapter != null)
		{
			mLocalAdapter.setPlayIndex(-1);
		}
        if(mLocalDownloadAdapter != null)
        {
            mLocalDownloadAdapter.setPlayIndex(-1);
        }
		if(mBliType != 0)
        {
        	if(mLocalAdapter != null)
			{
				mLocalAdapter.setPlayIndex(-1);
			}
        }
        else
        {
        	if(mColorringAdapter != null)
        	{
        		mColorringAdapter.setPlayIndex(-1);
        	}
        }
	}
	/**
	 * A local type 3 failure only toasts and skips the base handling, leaving mPlayType and the
	 * highlights unchanged. Other failures go to the base and clear every highlight.
	 */
	@Override
	protected void onPlayerError(String error)
	{
	    if(mPlayType == 3)
	    {
	        toast("歌曲无法播放，格式不支持或者文件不存在");
	    }
	    else
	    {
	        super.onPlayerError(error);
	        mPlayType = -1;
    		if(mMakeAdapter != null)
    		{
    			mMakeAdapter.setPlayIndex(-1);
    		}
    		if(mRecommendAdapter != null)
    		{
    			mRecommendAdapter.setPlayIndex(-1);
    		}
    		if(mLikeAdapter != null)
    		{
    			mLikeAdapter.setPlayIndex(-1);
    		}
    		if(mLocalAdapter != null)
    		{
    			mLocalAdapter.setPlayIndex(-1);
    		}
    		if(mLocalDownloadAdapter != null)
    		{
    		    mLocalDownloadAdapter.setPlayIndex(-1);
    		}
    		if(mBliType != 0)
    		{
    			if(mLocalAdapter != null)
    			{
    				mLocalAdapter.setPlayIndex(-1);
    			}
    		}
    		else
    		{
    			if(mColorringAdapter != null)
    			{
    				mColorringAdapter.setPlayIndex(-1);
    			}
    		}		
	    }
	}

	/**
	 * Left empty; this screen loads its lists through its own request methods.
	 */
	protected void refreshDymList() {
	}

	/**
	 * Returns false, so no dym paging starts from here; paging goes through onPullUpToRefresh.
	 */
	protected boolean requestMoreDym() {
		return false;
	}

	/**
	 * Title by mBliType. Type 1 with a contact reads as a plain choose prompt, and an unknown type
	 * yields null.
	 */
	@Override
	public CharSequence getTitle() {
		String title=null;
		switch(mBliType){
			case 0:
				title="设置彩铃";
				break;
			case 1:
				title=mContactInfo == null ? ("设置" + mContext.getString(R.string.mine_tab_phone_ring)) : "请选择铃声";
				break;
			case 2:
				title="设置"+mContext.getString(R.string.mine_tab_alarm_ring);
				break;
			case 3:
				title="设置"+mContext.getString(R.string.mine_tab_sms_ring);
				break;
		}
		return title;
	}

	@Override
	public String getMenuTip() {
		return null;
	}
	/**
     * 本地同步完成结果
     */
	 @Override
	    public void onLoadLocalAudioComplete(final ArrayList<AudioInfo> list)
	    {
	        // Sorting runs on the thread that delivered the result, before posting, so the UI
	        // thread only swaps in the ready list; AudioInfo's natural ordering decides the order.
	        if(list != null && list.size() > 0)
	        {
	            Collections.sort(list);
	        }
	        // UI work is posted through mUIHandler. An empty result only dismisses the dialog and
	        // keeps any previous adapter.
	        mUIHandler.postEvent(new Runnable()
	        {
	            @Override
	            public void run()
	            {
	                dismissWaitDialog();
	                if (list != null && !list.isEmpty())
	                {
	                	mAudioInfos=list;
	                	//初始化数据源，实例化适配器
	                    mLocalAdapter = new SelectMusicAdapter(mContext, mAudioInfos, SelectRingViewEntity.this, 3, mBliType,mLocalListView);
	                    mLocalListView.setAdapter(mLocalAdapter);
	                }
	            }
	        });
	    }

	/**
	 * Clears every highlight, then plays or stops the item at this position in the list for its
	 * type. The item is wrapped in PlayItemHelper so createPlayableItem and
	 * formatAudioCacheFileName can read it. Local types 3 and 6 check the file first and only
	 * toast when it is gone. mPlayType is set before startPlayStartStatues re-applies the
	 * highlight.
	 */
	@Override
	public void onPlayItem(int position, int type) {
		if (mMakeAdapter != null)
        {
            mMakeAdapter.setPlayIndex(-1);
        }
        if (mRecommendAdapter != null)
        {
            mRecommendAdapter.setPlayIndex(-1);
        }
        if (mLikeAdapter != null)
        {
            mLikeAdapter.setPlayIndex(-1);
        }
        if (mLocalAdapter != null)
        {
            mLocalAdapter.setPlayIndex(-1);
        }
        if (mColorringAdapter != null)
        {
        	mColorringAdapter.setPlayIndex(-1);
        }
        if(mLocalDownloadAdapter != null)
        {
            mLocalDownloadAdapter.setPlayIndex(-1);
        }
		switch (type)
        {
        // 制作
            case 1:
                FriendsDymInfo mDymInfo = mMakeResult.getDymList().get(position);
                playOrStop(new PlayItemHelper(null, mDymInfo,null,1),
                		1, position);
                mPlayType = 1;
                break;
            case 0:
            	QueryRingResListResult.RingResItem mRingResItem = mRecommendResult.getRingResList().get(position);
            	playOrStop(new PlayItemHelper(null, null,mRingResItem,0),
            			0, position);
            	mPlayType = 0;
            	break;
            case 2:
                FriendsDymInfo mDymInfo2 = mLikeResult.getDymList().get(position);
                playOrStop(new PlayItemHelper(null, mDymInfo2,null,2),
                		2,position);
                mPlayType = 2;
                break;
            case 3:
                AudioInfo audioInfo =mAudioInfos.get(position);
                File file=new File(audioInfo.mPath);
                if(file.exists()){
                	playOrStop(new PlayItemHelper(audioInfo, null,null,3), 
                			3,position);
                	mPlayType = 3;
                }else{
                    toast("歌曲无法播放，格式不支持或者文件不存在");
                }
                break;
                
            case 4:
                FriendsDymInfo mDymInfo3 = mColorringResult.getDymList().get(position);
                playOrStop(new PlayItemHelper(null, mDymInfo3,null,4), 
                		4,position);
                mPlayType = 4;
                break;
            case 6:
                // 扫描到的下载铃声
                AudioInfo downloadInfo =mDownloadRingInfos.get(position);
                File downloadFile=new File(downloadInfo.mPath);
                if(downloadFile.exists()){
                	playOrStop(new PlayItemHelper(downloadInfo, null,null,6), 
                			6,position);
                	mPlayType = 6;
                }else{
                    toast("歌曲无法播放，格式不支持或者文件不存在");
                }
                break;
            default:
                break;
        }
		this.startPlayStartStatues();
	}
	/**
	 * 设置铃音
	 */
	@Override
	public void onSetItem(int position, int type)
	{
	    // Types 0, 1, 2 and 4 go to the base colour-ring call in mode 0; in other modes they mark
	    // the row as downloading and call setLocalRing. Types 3 and 6 are files on the device, set
	    // at once by doSetLocalRing outside mode 0. mDownLoadingAdapter and mCurResType are saved
	    // for the download and statistics callbacks, and each branch records a statistic with the
	    // set code chosen here.
	    String setCode=null;
		mCurResType =type;
		if(type==1){
			mDownLoadingAdapter=mMakeAdapter;
			FriendsDymInfo dymInfo=mMakeResult.getDymList().get(position);
			// 彩铃设置
			if(mBliType==0)
            {
				//设置DIY的铃声
				setDiyWorkColorRing(dymInfo);
				if(dymInfo.isNormalCR()){
				    setCode = "115";
				}else{
				    setCode = "111" ;
				}
            }
            else
            {
            	if(mDownLoadingAdapter != null)
            	{
            		mDownLoadingAdapter.setDownLoadingIndex(position);
        		}
            	setLocalRing(convertSetType(), dymInfo);	
            	 if(mBliType==1){
                 	setCode = "112";
                 }else if(mBliType==2){
                 	setCode = "113";
                 }else if(mBliType==3){
                 	setCode = "114";
                 }
            	
            }
			analyseSetEvent(type, dymInfo, setCode);
			
		} else if(type == 0)
        {
		    mDownLoadingAdapter = mRecommendAdapter;
		    QueryRingResListResult.RingResItem mRingResItem = mRecommendResult.getRingResList().get(position);
			// 彩铃设置
			if(mBliType==0)
            {
                // 彩铃铃声推荐
                setColorRing(mRingResItem, mRingResItem.isUnCheck());
                if(mRingResItem.isCoolRingRes()){
                    setCode = "111";
                }else if(mRingResItem.isNormalCR()){
                    setCode = "115";
                }
            }
            else
            {
            	if(mDownLoadingAdapter != null)
            	{
            		mDownLoadingAdapter.setDownLoadingIndex(position);
        		}
            	setLocalRing(convertSetType(), mRingResItem);
            	if(mBliType==1){
                 	setCode = "112";
                 }else if(mBliType==2){
                 	setCode = "113";
                 }else if(mBliType==3){
                 	setCode = "114";
                 }
            }
		    analyseSetEvent(mRingResItem, setCode);
        }
		else if(type==2){
			mDownLoadingAdapter= mLikeAdapter;
			FriendsDymInfo likeinfo=mLikeResult.getDymList().get(position);
			if(mBliType==0)
            {
                // 设置彩铃
                setColorRing(likeinfo, likeinfo.isUnCheck());
                if(likeinfo.isCoolRingRes()){
                    setCode = "111";
                }else if(likeinfo.isNormalCR()){
                    setCode = "115";
                }
            }
            else
            {
                if(mDownLoadingAdapter != null)
                {
                    mDownLoadingAdapter.setDownLoadingIndex(position);
                }
                setLocalRing(convertSetType(), likeinfo);    
                if(mBliType==1){
                    setCode = "112";
                 }else if(mBliType==2){
                    setCode = "113";
                 }else if(mBliType==3){
                    setCode = "114";
                 }
            }
			analyseSetEvent(type, likeinfo, setCode);
		}else if(type == 4)
        {
			mDownLoadingAdapter = mColorringAdapter;
			FriendsDymInfo crinfo=mColorringResult.getDymList().get(position);
			if(mBliType==0)
            {
                // 设置彩铃
                setColorRing(crinfo, crinfo.isUnCheck());
                if(crinfo.isCoolRingRes()){
                    setCode = "111";
                }else if(crinfo.isNormalCR()){
                    setCode = "115";
                }
            }
            else
            {
                if(mDownLoadingAdapter != null)
                {
                    mDownLoadingAdapter.setDownLoadingIndex(position);
                }
                setLocalRing(convertSetType(), crinfo);    
                if(mBliType==1){
                    setCode = "112";
                 }else if(mBliType==2){
                    setCode = "113";
                 }else if(mBliType==3){
                    setCode = "114";
                 }
            }
			analyseSetEvent(type, crinfo, setCode);
        } else if(type == 3)
        {
        	// Files on the device need no download, so no adapter tracks progress.
        	mDownLoadingAdapter = null;
            AudioInfo localInfo = mAudioInfos.get(position);
            // 最后，给出铃声文件，让手机系统设置铃声
            if(mBliType != 0)
            {
                doSetLocalRing(localInfo);
                if(mLocalAdapter != null)
                {
                    mLocalAdapter.setSelection(position);
                }
                if(mBliType==1){
                 	setCode = "112";
                 }else if(mBliType==2){
                 	setCode = "113";
                 }else if(mBliType==3){
                 	setCode = "114";
                 }
            }
            analyseSetEvent(localInfo, setCode);
        }else if(type == 6)
        {
            mDownLoadingAdapter = null;
            AudioInfo localInfo = mDownloadRingInfos.get(position);
            if(mBliType != 0)
            {
                doSetLocalRing(localInfo);
                if(mLocalDownloadAdapter != null)
                {
                    mLocalDownloadAdapter.setSelection(position);
                }
                if(mBliType==1){
                    setCode = "112";
                 }else if(mBliType==2){
                    setCode = "113";
                 }else if(mBliType==3){
                    setCode = "114";
                 }
             }
             analyseSetEvent(localInfo, setCode);
        }
	}
    
    /**
     * Toggles the running download: state 1 pauses to 2 and stops the task, and any other state
     * resumes to 1 and starts again. mDownLoadingAdapter must already have been set by onSetItem.
     */
    @Override
    public void onClickDownloadCtl(int position, int type)
    {
        // 如果是下载状态就停止下载
        if (mDownLoadingAdapter.getDownloadState() == 1)
        {
            mDownLoadingAdapter.setDownloadState(2);
            stopDownload();
        } else
        { // 如果是暂停状态则开始下载
            mDownLoadingAdapter.setDownloadState(1);
            startDownload();
        }
    }
    /**
     * Cancels the current download and forgets it; does nothing when no download is running.
     */
    private void stopDownload()
    {
        if (mWebDownload != null)
        {
            mWebDownload.cancel();
            mWebDownload = null;
        }
    }
    
    /**
     * Ends the screen with RESULT_OK, passing the ring's path and name under SETTING_RING_PATH and
     * SETTING_RING_NAME.
     */
    private void onSetOK(String path, String name)
    {
        // 返回到上一级
        Intent intent = new Intent();
        intent.putExtra(SETTING_RING_PATH, path);
        intent.putExtra(SETTING_RING_NAME, name);
        mActivity.setResult(Activity.RESULT_OK, intent);
        mActivity.finish();
    }
	@Override
    protected void createDownloadHelper(boolean isSetLocal)
    {
        super.createDownloadHelper(isSetLocal);
    }
    /**
     * Moves to the UI thread to mark the row as downloading and start the download.
     */
    @Override
    public void onDownloadRingring(final String message)
    {
        mActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if(mDownLoadingAdapter != null)
                {
                    mDownLoadingAdapter.setDownloadState(1);
                }
                startDownload();
            }
        });

    }

    /** 下载待设置的铃声 */
    final void startDownload()
    {
        // Takes the URL from the base field mSetLocalInfo when present, otherwise from
        // mSetLocalRing; a blank URL starts nothing. The file goes into the ring directory under
        // the ring title, and this entity receives the progress callbacks.
        String url = null;
        if (mSetLocalInfo != null)
        {
            url = getDownloadUrl(mSetLocalInfo);
        } else if (mSetLocalRing != null)
        {
            url = getDownloadUrl(mSetLocalRing);
        }
        if (!TextLayoutUtils.isBlank(url))
        {
            String title = "";
            if (mSetLocalInfo != null)
            {
                title = getRingTitle(mSetLocalInfo, url);
            } else if (mSetLocalRing != null)
            {
                title = getRingTitle(mSetLocalRing, url);
            }
            mMusicItem = new WebMusicItem();
            mMusicItem.setFileDownloadUrl(url);
            mMusicItem.setFileName(title);
            mWebDownload = new DownloadTask(mMusicItem, mContext, StoragePaths.getInstance().getRingDir(), true);
            mWebDownload.setListener(this);
            mWebDownload.start();
        }
    }

    /**
     * Handles this screen's message codes: the four completion codes end a list's pull-up
     * animation, and the two scan codes start the matching scan.
     */
    @Override
    protected void handleOtherUIMessage(Message msg) {
		super.handleOtherUIMessage(msg);
		switch(msg.what){
		case MAKE_COMPLETE:
            mMakeListView.onRefreshComplete();
            break;
		case LIKE_COMPLETE:
	        mLikeListView.onRefreshComplete();
	        break;
		case REC_COMPLETE:
			mDownloadListView.onRefreshComplete();
			break;
		case CR_COMPLETE:
			mColorringListView.onRefreshComplete();
			break;
		case SCAN_LOCAL_RING:
			doScan();
			break;
		case SCAN_DOWNLOAD_RING:
			doScanDownload();
			break;
		default:
			break;
		}
	}
	/**
	 * Shows or hides the retry view of type 0 recommend, 1 make or 2 like. Showing inflates the
	 * stub on first use, sends its taps to onClick, and hides both the empty prompt and the list.
	 * Hiding only affects a view that was already inflated. Other types are ignored.
	 */
	final void setEmptyViewVisilivbity(boolean visible, int type)
	{
		if (visible)
		{
			switch (type)
			{
			case 0:
		        if (mDownloadEmptyView == null)
	            {
	                mDownloadEmptyView = mDownloadVS.inflate();
	                mDownloadVS = null;
	                mDownloadEmptyView.setOnClickListener(this);
	            }
		        mDownloadEmptyView.setVisibility(View.VISIBLE);
			    mDownloadEmptylayout.setVisibility(View.GONE);
			    mDownloadListView.setVisibility(View.GONE);
				break;
			case 1:
				if (mMakeEmptyView == null)
                {
                    mMakeEmptyView = mMakeVS.inflate();
                    mMakeVS = null;
                    mMakeEmptyView.setOnClickListener(this);
                }
                mMakeEmptyView.setVisibility(View.VISIBLE);
			    mMakeEmptyLayout.setVisibility(View.GONE);
			    mMakeListView.setVisibility(View.GONE);
				break;
			case 2:
				if (mLikeEmptyView == null)
                {
                    mLikeEmptyView = mLikeVS.inflate();
                    mLikeVS = null;
                    mLikeEmptyView.setOnClickListener(this);
                }
                mLikeEmptyView.setVisibility(View.VISIBLE);
			    mLikeEmptylaout.setVisibility(View.GONE);
			    mLikeListView.setVisibility(View.GONE);
				break;
			}
		
		} else
		{
			switch (type)
			{
			case 0:
		        if (mDownloadEmptyView != null)
                {
		            mDownloadEmptyView.setVisibility(View.GONE);
                }
				break;
			case 1:
				if (mMakeEmptyView != null)
                {
                    mMakeEmptyView.setVisibility(View.GONE);
                }
				break;
			case 2:
				if (mLikeEmptyView != null)
                {
                    mLikeEmptyView.setVisibility(View.GONE);
                }
				break;
			}
		}
	}
    
    /**
     * Adds a hidden load-more footer and a scroll listener that calls back for the next page;
     * addLoadingLayout3 and removeLoadingLayout3 toggle the footer. The new scroll listener
     * replaces any the list had.
     */
    protected final void initLoadingLayout3(ListView listView, final LoadMoreScrollListener.LoadMoreCallback callback)
	{
	    mGetMoreView3 = LayoutInflater.from(mContext).inflate(R.layout.getmore_progressbar, null);
	    mGetMoreView3.setVisibility(View.GONE);
	    listView.addFooterView(mGetMoreView3);
	    listView.setOnScrollListener(new LoadMoreScrollListener(callback));
	}
    protected final void addLoadingLayout3()
	{
		if(mGetMoreView3 != null)
		{
			mGetMoreView3.setVisibility(View.VISIBLE);
		}
	}
	protected final void removeLoadingLayout3()
	{
		if(mGetMoreView3 != null)
		{
			mGetMoreView3.setVisibility(View.GONE);
		}
	}
		
	/**
	 * Colour-ring twin of initLoadingLayout3, using mGetMoreView4.
	 */
	protected final void initLoadingLayout4(ListView listView, final LoadMoreScrollListener.LoadMoreCallback callback)
	{
	    mGetMoreView4 = LayoutInflater.from(mContext).inflate(R.layout.getmore_progressbar, null);
	    mGetMoreView4.setVisibility(View.GONE);
	    listView.addFooterView(mGetMoreView4);
	    listView.setOnScrollListener(new LoadMoreScrollListener(callback));
	}
	protected final void addLoadingLayout4()
	{
		if(mGetMoreView4 != null)
		{
			mGetMoreView4.setVisibility(View.VISIBLE);
		}
	}
	protected final void removeLoadingLayout4()
	{
		if(mGetMoreView4 != null)
		{
			mGetMoreView4.setVisibility(View.GONE);
		}
	}

	/**
	 * Tapping a row previews it in the same way as its play button.
	 */
	@Override
	public void onClickItem(int position, int type) {
		onPlayItem(position,  type);
	}

	/**
	 * Refreshes the make and like adapters. When recommend rows exist, it filters them again for
	 * settable colour rings before refreshing.
	 */
	@Override
	public void notifySetColorRingAdapter() {
        if(mMakeAdapter != null)
        {
        	mMakeAdapter.notifyDataSetChanged();
        }
        if(mLikeAdapter != null)
        {
        	mLikeAdapter.notifyDataSetChanged();
        }
        if(mRecommendAdapter != null && mRecommendResult != null && !mRecommendResult.isEmpty())
        {
        	filterColorring3(mRecommendResult);
        	mRecommendAdapter.notifyDataSetChanged();
        }
			
	}

	/**
	 * Carries one previewed item to the player callbacks; only the field matching mResType is
	 * expected to be set.
	 */
	private static class PlayItemHelper
	{
		AudioInfo mAudioInfo;
		FriendsDymInfo mDymInfo;
		QueryRingResListResult.RingResItem	mRingResItem;
		int mResType;
		public PlayItemHelper(AudioInfo audioinfo,FriendsDymInfo dymInfo,QueryRingResListResult.RingResItem ringResItem,int resType)
		{
			mAudioInfo = audioinfo;
			mDymInfo = dymInfo;
			mResType = resType;
			mRingResItem = ringResItem;
		}
	}
	
	/**
     * 联系人更新完以后直接更新联系人列表
     */
    private void updateContactList(String path, String title)
    {
    	// Writes the new ring title and path into every cached contact whose id matches, ignoring
    	// case, then stores the list back in ContactManager. Nothing happens without a contact id
    	// or a cached list.
    	if(mContactInfo != null && mContactInfo.getId() != null)
    	{
    		ArrayList<ContactInfo> contactList = (ArrayList<ContactInfo>)ContactManager.getInstance().getContacts();
    		if(contactList != null)
    		{
    			for(int i = 0; i < contactList.size(); i++)
    			{
    				ContactInfo info = contactList.get(i);    				
    				if(info.getId() != null && info.getId().equalsIgnoreCase(mContactInfo.getId()))
    				{
    					info.mRingName = title;
    					info.mRingPath = path;
    				}
    			}
    			ContactManager.getInstance().setContacts(contactList);
    		}
    	}
    }
    
    /**
     * True when playIndex is the item type of the selected page.
     */
    private boolean isCurIndex(int playIndex)
    {
    	return playIndex == getCurIndex();
    }
    
    /**
     * Maps pager position to item type: 0 to 0, 1 to 6, 2 to 3, and -1 for anything else.
     */
    private int getCurIndex()
    {
    	int curIndex = -1;
    	switch(mSelPageIndex)
    	{
    	case 0:
    		curIndex = 0;
    		break;
    	case 1:
    		curIndex = 6;
    		break;
    	case 2:
    		curIndex = 3;
    		break;
    	}
    	return curIndex;
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Playback, the ring download and any running scans are stopped when this entity is destroyed.
		PlayerService player = getPlayer();
		if(player != null)
			player.stopPlayback();
		stopDownload();
		if (mThread != null)
		{
			mThread.cancel();
			mThread = null;
		}
		if (mLocalSearchEngine != null)
		{
			mLocalSearchEngine.cancel();
			mLocalSearchEngine = null;
		}
	}

	@Override
	public void onOrderRingtoneSuccess(final BaseResult result, final int requestId) {
		// Only a successful result is applied: requestId is the ColorringOpener type, which
		// SelectRingOrderRingtoneSuccessRunnable answers (success dialog or toast, RESULT_OK for the caller).
		mActivity.runOnUiThread(new Runnable(){
            @Override
            public void run()
            {
                if(result != null && result.requestSuccess())
                {
                    new SelectRingOrderRingtoneSuccessRunnable(SelectRingViewEntity.this, requestId, result).run();
                }
            }
        });        
        

	}

	/**
	 * Finishes the activity after the base handles the OK button.
	 */
	@Override
	protected void onClickSetOkBtn() {
		super.onClickSetOkBtn();
		mActivity.finish();
	}

	/**
	 * A submitted colour-ring task closes the screen, as in onOpenRingTaskSuccess below.
	 */
	@Override
	public void onOpenDiyRingTaskSuccess(SubmitColorringTaskResult result, int bliId) {
		mActivity.finish();
	}

	@Override
	public void onOpenRingTaskSuccess(SubmitColorringTaskResult result, int bliId) {
		mActivity.finish();	
	}
	
	 /**
	  * Moves to the UI thread to put the first progress value on the downloading row.
	  */
	 @Override
	    public void onDownloadStarted(WebMusicItem file)
	    {

	        mActivity.runOnUiThread(new Runnable()
	        {
	            @Override
	            public void run()
	            {
	                if(mDownLoadingAdapter != null)
	                {
	                    mDownLoadingAdapter.updateDownloadProgress(1, 0);
	                    mDownLoadingAdapter.notifyDataSetChanged();
	                }
	            }
	        });
	    }


	/**
	 * Sizes are copied into finals on the callback thread, so the UI update shows this callback's
	 * values; the debug log prints them as current/total.
	 */
	@Override
	public void onProgress(WebMusicItem file) {
		if (file != null && mActivity != null && mDownLoadingAdapter != null)
        {
            final int currentSize = file.getCurrentDownloadingSize();
            final int totalSize = file.getFileLength();
            DebugLog.error("XXXXX", "进度：" + currentSize + "/" + totalSize);
            mActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    mDownLoadingAdapter.updateDownloadProgress(currentSize, totalSize);
                    mDownLoadingAdapter.notifyDataSetChanged();
                }
            });
        }
	}

	/**
	 * Resets the row to state 0 with zero progress. A connection failure is also counted as a
	 * download failure under the file name.
	 */
	@Override
	public void onError(final boolean isConnectFailed) {
		if(mDownLoadingAdapter != null)
        {
            mActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    mDownLoadingAdapter.setDownloadState(0);
                    mDownLoadingAdapter.updateDownloadProgress(0, 0);
                    mDownLoadingAdapter.notifyDataSetChanged();
                    if (isConnectFailed && mMusicItem != null)
                    {
                        StatEventManager.getInstance().onDownloadFailedEvent(mMusicItem.getFileName());
                    }
                }
            });
        }
	}

	/**
	 * Storage full: the row is reset as on a generic error, without a statistic.
	 */
	@Override
	public void onSdcardSpaceError() {
		if(mDownLoadingAdapter != null)
        {
            mActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    mDownLoadingAdapter.setDownloadState(0);
                    mDownLoadingAdapter.updateDownloadProgress(0, 0);
                    mDownLoadingAdapter.notifyDataSetChanged();
                }
            });
        }
	}

	/**
	 * Storage unavailable: same reset as onSdcardSpaceError.
	 */
	@Override
	public void onSdcardInvalid() {
		if(mDownLoadingAdapter != null)
        {
            mActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    mDownLoadingAdapter.setDownloadState(0);
                    mDownLoadingAdapter.updateDownloadProgress(0, 0);
                    mDownLoadingAdapter.notifyDataSetChanged();
                }
            });
        }
	}

	/**
	 * No action is taken here; applying the ring happens in onDownloadCompleted.
	 */
	@Override
	public void onProgressMax() {
		
	}
	/**
     * 下载完成
     */
	@Override
    public void onDownloadCompleted()
    {
        // Resets the row, then sets the file saved in the ring directory under the downloaded file
        // name. Nothing happens without an adapter, an item or an activity.
        if(mDownLoadingAdapter != null && mMusicItem != null && mActivity != null)
        {
            // 此轮下载完成之后，重置状态
            mActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    mDownLoadingAdapter.setDownloadState(0);
                    mDownLoadingAdapter.updateDownloadProgress(0, 0);
                    mDownLoadingAdapter.notifyDataSetChanged();
                    // 下载完成,设置为铃声
                    startSetRingtone(new File(StoragePaths.getInstance().getRingDir() + mMusicItem.getFileName()), mMusicItem.getFileName(), mMusicItem.getFileDownloadUrl());
                }
            });
        }
    }
	/**
	 * Applies a downloaded file by mBliType: 2 alarm, 3 SMS, otherwise call ring, either for the
	 * contact or as the default ring, whose success calls ContactManager clear. The title drops
	 * the last extension, so "song.mp3" becomes "song" while ".mp3" stays whole because its dot is
	 * at 0. A named contact returns early through onSetOK or a failure toast; other paths toast
	 * and, on success, return through onSetOK.
	 */
	final void startSetRingtone(File maybeRingFile, String handledName, String ringUrl) {
		File ringFile = maybeRingFile;
		boolean isSucess = false;
		int successMsg = 0;
		int failMsg = 0;
		String fileName = handledName;
		int lastIndex = fileName.lastIndexOf('.');
		if(lastIndex > 0)
		{
			fileName = fileName.substring(0, lastIndex);
		}

		if(mBliType==2){//设置闹铃
			isSucess=RingSetter.setAlarm(mContext, ringFile.getAbsolutePath(), fileName);
			successMsg=R.string.set_alarm_success;
			failMsg=R.string.set_alarm_failed;
			 if (isSucess)
	         {
				 if(mSetLocalInfo != null)
					{
					 	analyseSetEvent(mCurResType, mSetLocalInfo, "105");
					}else if (mSetLocalRing != null)
					{
						analyseSetEvent(mSetLocalRing, "105");
					}
	         }
		}else if(mBliType==3){
			isSucess=RingSetter.setSmsRingtone(mContext, ringFile.getAbsolutePath(), fileName);
			successMsg=R.string.set_sms_success;
			failMsg=R.string.set_sms_failed;
			if (isSucess)
            {
				if(mSetLocalInfo != null)
				{
					analyseSetEvent(mCurResType, mSetLocalInfo, "106");
				}else if (mSetLocalRing != null)
				{
					analyseSetEvent(mSetLocalRing, "106");
				}
            }
		}else {
		    // A contact without an id falls through to the default ring.
		    if(mContactInfo != null && mContactInfo.getId() != null)
            {
                isSucess = RingSetter.setContactRingtone(mContext, ringFile.getAbsolutePath(), fileName,
                        mContactInfo.getId());
                if (isSucess)
                {
                    updateContactList(ringFile.getAbsolutePath(), fileName);
                }
            }
            else
            {
                isSucess = RingSetter.setRingtone(mContext, ringFile.getAbsolutePath(), fileName);
                if (isSucess)
                {
                	ContactManager.getInstance().clear();
                }
            }
            
			if(mContactInfo == null || TextLayoutUtils.isBlank(mContactInfo.mName))
			{			
				successMsg = R.string.set_special_ringring_success;
				failMsg = R.string.set_ringring_failed;
				if (isSucess)
				{
					if(mSetLocalInfo != null)
					{
						analyseSetEvent(mCurResType, mSetLocalInfo, "104");
					}
					else if (mSetLocalRing != null)
					{
						analyseSetEvent(mSetLocalRing, "104");
					}
				}
			    
				
			} else
			{	
				if (isSucess)
				{
					onSetOK(ringFile.getAbsolutePath(), fileName);
				} else
				{
					toast(R.string.set_ringring_failed);
					DebugLog.error("toast", "SelectRingViewEntity::11");
				}
				return;
			}
		}
		if(isSucess)
		{
			Toast.makeText(MyApplication.getInstance(),  successMsg, Toast.LENGTH_LONG).show();
			onSetOK(ringFile.getAbsolutePath(), fileName);
		}
		else{
			toast(failMsg, "SelectRingViewEntity::11");
		}
	}

	/**
	 * After a successful colour-ring save, records a statistic. A ring item uses "102" for
	 * cool-ring and "108" for normal. A make-list dym entry always records, "108" for normal and
	 * "102" for the rest, while other lists record only normal or cool-ring entries.
	 */
	@Override
	protected void onSetColorRingComplte(SaveWorkResult result)
	{
		super.onSetColorRingComplte(result);
		if(result != null && result.requestSuccess())
		{
			if(mSetColoRingInfo != null)
			{
				if(mSetColoRingInfo.isCoolRingRes())
				{
					analyseSetEvent(mSetColoRingInfo, "102");
				}
				else if(mSetColoRingInfo.isNormalCR())
				{
					analyseSetEvent(mSetColoRingInfo, "108");
				}
			}
			else if(mSetColorRingDym != null)
			{
				if(mCurResType == 1)
				{
					if(mSetColorRingDym.isNormalCR())
					{
						analyseSetEvent(mCurResType, mSetColorRingDym, "108");
					}
					else
					{
						analyseSetEvent(mCurResType, mSetColorRingDym, "102");
					}
				}
				else
				{
					if(mSetColorRingDym.isNormalCR())
					{
						analyseSetEvent(mCurResType, mSetColorRingDym, "108");
					}
					else if(mSetColorRingDym.isCoolRingRes())
					{
						analyseSetEvent(mCurResType, mSetColorRingDym, "102");
					}
				}
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
		
	}

	@Override
	public void onPageScrolled(int position, float arg1, int arg2) {
	}

	/**
	 * Page 0 loads the recommend list if it is empty and stops a download owned by another
	 * adapter. Page 1 schedules a download scan if its list is empty. Page 2 schedules a local
	 * scan, or in mode 0 loads the colour-ring list, and stops any download not owned by the
	 * colour-ring adapter. The tab state and mSelPageIndex are updated last, so getCurIndex
	 * reflects the new page only after these steps.
	 */
	@Override
	public void onPageSelected(int position) {
		if(position==0){
			if(mRecommendResult == null|| mRecommendResult.isEmpty()){
                requestDownload(true, true);
            }else{
                showDownload();
            }
            if(mDownLoadingAdapter != null && mDownLoadingAdapter != mRecommendAdapter)
            {
                stopDownload();
                // Clearing the download index removes the progress row from the list that was
                // left.
                mDownLoadingAdapter.setDownLoadingIndex(-1);
            }
		}else if(position==1){
		    if(mDownloadRingInfos == null || mDownloadRingInfos.isEmpty())
		    {
                mUIHandler.sendEmptyMessageDelayed(SCAN_DOWNLOAD_RING, 100);
		    }
		    showLocalDown();
        }else if(position==2)	{
			if(mBliType!=0){//不是彩铃才需要获取本地铃声
				if(mAudioInfos==null || mAudioInfos.isEmpty()){
                    mUIHandler.sendEmptyMessageDelayed(SCAN_LOCAL_RING, 100);
				}
				showLocal();
			}else{
				if(mColorringResult==null ||mColorringResult.isEmpty()){//彩铃还没有请求过，请求数据
					requestColorring(true, true);
				}else{
					showColorring();
				}
			}
            if(mDownLoadingAdapter != mColorringAdapter)
            {
                stopDownload();
            }
		}	
		//改变tab的颜色
		setTabState(position);
        mSelPageIndex=position;	
	}
	 /**
     * 统计设置铃声事件
     */
    final void analyseSetEvent(int resType, FriendsDymInfo info, String setCode)
    {
        // Records a set event for a make or like item; opActId and name come from mBliType and
        // resType. For example, mode 1 with resType 2 gives "23" and 来电-收藏. Other resType values,
        // such as 4, still record, but with a null action id and name.
        String bizId = null;
        String opActId = null;
        String name = null;
        if(info != null)
        {
            bizId = info.mWorkId;
            switch (mBliType)
            {
                case 0:
                    if (resType == 1)
                    {
                        opActId = "12";
                        name = "彩铃-作品";
                    }
                    else if (resType == 2)
                    {
                        opActId = "13";
                        name = "彩铃-收藏";
                    }
                    break;
                case 1:
                    if (resType == 1)
                    {
                        opActId = "22";
                        name = "来电-作品";
                    }
                    else if (resType == 2)
                    {
                        opActId = "23";
                        name = "来电-收藏";
                    }
                    break;
                case 3:
                    if (resType == 1)
                    {
                        opActId = "32";
                        name = "短信-作品";
                    }
                    else if (resType == 2)
                    {
                        opActId = "33";
                        name = "短信-收藏";
                    }
                    break;
                case 2:
                    if (resType == 1)
                    {
                        opActId = "42";
                        name = "闹铃-作品";
                    }
                    else if (resType == 2)
                    {
                        opActId = "43";
                        name = "闹铃-收藏";
                    }
                    break;
            }

            StatEventManager.getInstance().recordCurRingEvent("1", opActId, name, bizId, info.getTitle(),setCode);
        }
    }
	/**
	 * Recommend-item variant: opActId and name depend only on mBliType, and the item id serves as
	 * the business id.
	 */
	void analyseSetEvent(QueryRingResListResult.RingResItem mResItem,String setCode)
    {
        String bizId = null;
        String opActId = null;
        String name = null;
        if(mResItem != null)
        {
            bizId = mResItem.getId();
            switch (mBliType)
            {
                case 0:
                    opActId = "11";
                    name = "彩铃-推荐";
                    break;
                case 1:
                    opActId = "21";
                        name = "来电-推荐";
                    break;
                case 3:
                    opActId = "31";
                        name = "短信-推荐";
                    break;
                case 2:
                    opActId = "41";
                        name = "闹铃-推荐";
                    break;
            }

            StatEventManager.getInstance().recordCurRingEvent("1", opActId, name, bizId, mResItem.getTitle(),setCode);
        }
    }

    /**
     * Local-file variant with no business id; mode 0 records with a null action id and name.
     */
    private void analyseSetEvent(AudioInfo localInfo, String setCode)
    {
        if(localInfo != null)
        {
            String opActId = null;
            String name = null;
            switch (mBliType)
            {
                case 0:
                    break;
                case 1:
                    opActId = "24";
                        name = "来电-本地";
                    break;
                case 3:
                    opActId = "34";
                        name = "短信-本地";
                    break;
                case 2:
                    opActId = "44";
                        name = "闹铃-本地";
                    break;
            }

            StatEventManager.getInstance().recordCurRingEvent("1", opActId, name, null, localInfo.getTitle(),setCode);
        }
    }

	/**
	 * Pull-down is a no-op; only pull-up loads more.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{
	}
	
	/**
	 * Requests the next page for the list that was pulled. When nothing is sent, the completion
	 * message ends the animation, since no response will arrive to do it.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
	{
	    if(refreshView == mMakeListView)
	    {
	        if(!requestMake(false, false))
	        {
	            mUIHandler.sendEmptyMessage(MAKE_COMPLETE);
	        }
	    }
	    else if(refreshView == mDownloadListView)
	    {
	        if(!requestDownload(false, false))
	        {
	            mUIHandler.sendEmptyMessage(REC_COMPLETE);
	        }
	    }
	    else if(refreshView == mLikeListView)
	    {
	        if(!requestLike(false, false))
	        {
	            mUIHandler.sendEmptyMessage(LIKE_COMPLETE);
	        }
	    }
	    else if(refreshView == mColorringListView)
	    {
	        if(!requestColorring(false, false))
	        {
	            mUIHandler.sendEmptyMessage(CR_COMPLETE);
	        }
	    }
	}
	/**
     * 登录成功后重新请求对应的列表
     */
    @Override
    protected void onPhoneLoginSuccess()
    {
        super.onPhoneLoginSuccess();
        
        // mBLIType is a separate field from mBliType. These are the codes onClick passes to
        // loginWithCaller for make, like and recommend.
        if(mBLIType == CMD_LOGIN_REQUEST_MAKEWORK)
		{
			requestMake(true, true);			
		}
        if(mBLIType == CMD_LOGIN_REQUEST_LIKEWORK)
		{
			requestLike(true, true);			
		}
        if(mBLIType == CMD_LOGIN_REQUEST_DOWNLOADWORK)
		{
			requestDownload(true, true);			
		}
    }
}
