/*
 * Drives a paged, tabbed list of ring tones grouped by category. It loads the category list from a
 * persistent cache first and then from the network, lays out up to four category tabs plus a more
 * tab, and fills one pull-to-refresh list page per tab. Each category's list is kept in
 * mResourceMap under a key built from the category id and the current ring type, and the
 * persistent cache is used when a request fails or times out. Request codes link each HTTP reply,
 * timeout timer and cancel path, and replies are applied on the UI thread. Row callbacks from
 * RingItemAdapter start playback, downloads, likes, sharing and detail screens, and
 * mOpeningCategory marks the category whose row is open.
 */
package com.iflytek.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.TimeoutProgressDialog;
import com.iflytek.control.dialog.FreeActivityDialog;
import com.iflytek.control.dialog.LikeRingSuccessDialog;
import com.iflytek.control.dialog.MoreCategoryPopup;
import com.iflytek.control.dialog.RingSetSuccessDialog;
import com.iflytek.control.dialog.RingSetDialog;
import com.iflytek.http.DownloadTask;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.RequestListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querycategory.QueryCategoryRequest;
import com.iflytek.http.protocol.querycategory.QueryCategoryResult;
import com.iflytek.http.protocol.querycategory.QueryCategoryResult.CategoryItem;
import com.iflytek.http.protocol.querynewring.QueryNewRingProtocol;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListRequest;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult.RingResItem;
import com.iflytek.http.protocol.setorcancellike.SetOrCancelLikeProtocol;
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResult;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;
import com.iflytek.playnotification.NotificationPlayer;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.ui.AppConfigManager;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.MyPagerAdapter;
import com.iflytek.ui.bussness.CategoryKeys;
import com.iflytek.ui.bussness.ColorringOpener;
import com.iflytek.ui.helper.ClientConfig;
import com.iflytek.ui.helper.FreeTipsPrefs;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.ui.helper.StatPlatformEventManager;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.ui.viewentity.adapter.RingItemAdapter;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.DateTimeUtils;
import com.iflytek.utility.DebugLog;
import com.iflytek.utility.DimenUtils;
import com.iflytek.utility.RequestPool;
import com.iflytek.utility.ScreenUtil;
import com.iflytek.utility.StatisticsUtils;
import com.iflytek.utility.StorageUtils;
import com.iflytek.voiceshow22.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The fragment is the listener for the pager, tab clicks, pull-to-refresh, the more popup,
 * downloads, HTTP replies, row adapters and the background pool, so all of these callbacks share
 * the fields below.
 */
public class TaoRingTabFragment extends BaseBLIVFragment implements ViewPager.OnPageChangeListener,
		View.OnClickListener, AbsListView.OnScrollListener, PullToRefreshBase.OnRefreshListener2<ListView>,
		RingSetSuccessDialog.PlayStartListener, MoreCategoryPopup.MoreCategoryListener, DownloadTask.DownloadListener,
		RequestListener, RingItemAdapter.DownloadListener, RingItemAdapter.CategoryTagProvider,
		RequestPool.RequestListener {
	public static final int MSG_QUERY_DATA_ASYNC = 100002;
	/**
	 * Sent with the page index in arg1; handleMessage then ends the pull-to-refresh state of that
	 * page.
	 */
	public static final int MSG_REFRESH_COMPLETE = 100001;

	/**
	 * Registered in onCreate and unregistered in onDestroy; on the diy status broadcast it only
	 * calls setFilterImage.
	 */
	private BroadcastReceiver mUserDiyRingStutasChangedListener = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("diy_status_changed".equals(action)) {
				setFilterImage();
			}
		}
	};

	/**
	 * True only when a config exists, the user is logged in, hasCaller is true and isDiyRingUser2
	 * is true; a null config gives false.
	 */
	public final static boolean showRingFilter() {
		ConfigInfo info = AppConfigManager.getInstance().getConfigInfo();

		return info != null && !info.isNotLogin() && info.hasCaller() && info.isDiyRingUser2();
	}

	/**
	 * The filter can only apply to a tab other than the synthetic new-ring tab. A
	 * NullPointerException from views or tags that are not set yet is caught and yields false.
	 */
	private boolean isShowRingFilter() {
		boolean showFilter = false;
		try {
			int tabIndex = getTabIndex();
			boolean showNewRingTab = mTabViews[tabIndex].getTag() == mNewRingCategoryItem;
			if (!showNewRingTab) {
				showFilter = showRingFilter();
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		return showFilter;
	}

	/**
	 * Hides the filter view once it is bound; before createView runs it does nothing.
	 */
	final void showOrHideFilter() {
		if (mFilterView == null) {
			return;
		}
		mFilterView.setVisibility(View.GONE);
	}

	/**
	 * 音乐服务：分类列表
	 */
	QueryCategoryResult mCategoryResult = null;
	/**
	 * 音乐服务：分类列表请求句柄
	 */
	private HttpRequest mCategoryRequestHandler = null;

	/**
	 * 是否是请求分类列表数据
	 */
	private boolean mIsQueringCategory = false;

	/**
	 * 音乐服务：是否正在请求列表资源
	 */
	private boolean mIsRequest = false;

	/**
	 * 音乐服务：是否向服务器请求更多资源
	 */
	private boolean mIsRequestingMore = false;

	// 分类列表对应的资源列表的map
	HashMap<String, QueryRingResListResult> mResourceMap = new HashMap<String, QueryRingResListResult>();

	// 资源类型："0" 免费，"1" 乐赚
	String mRingType = "0";

	/**
	 * Handle for the first-page or next-page load started by requestResourcePage;
	 * cancelRequestResAndEventPage and cancelAllRequest cancel it.
	 */
	private HttpRequest mResourceRequestHandler = null;
	// 响应获取更多
	private HttpRequest mMoreRequestHandler = null;
	/**
	 * Handle for pull-down refresh requests made by refreshRingList; cancelRefresh cancels it.
	 */
	private HttpRequest mRefreshRequestHandler = null;

	// tab items
	private View[] mTabLayouts = new View[5];
	/**
	 * Slots 0 to 3 are category tabs, and each has its CategoryItem as tag. Slot 4 is the more tab
	 * that opens the category popup. The pager has only four pages, so slot 4 never names a page.
	 */
	private TextView[] mTabViews = new TextView[5];
	/**
	 * One underline view per tab slot; setCurrentTabDecoration shows exactly one of them.
	 */
	private View[] mTabViewTags = new View[5];
	// 更多彈出框
	private MoreCategoryPopup mMoreWindow;
	/**
	 * While true, setCurrentTabDecoration highlights slot 4 instead of the current page.
	 */
	private boolean mIsShowingMore = false;

	// pagers
	private MyPagerAdapter mViewPagerAdapter;
	ViewPager mViewPager;
	/**
	 * Pages, failure text views, empty-view stubs and list views all use the same index as tab
	 * slots 0 to 3.
	 */
	private View[] mTabPagers = new View[4];
	private TextView[] mReqFailedImagePagers = new TextView[4]; // 无网络图片
	private ViewStub[] mEmptyViewStubs = new ViewStub[4];
	PullToRefreshListView[] mRefreshViewPagers = new PullToRefreshListView[4];
	private ProgressBar mProgressBar;
	private View mWindowMask;
	private ImageView mFilterView;

	private LayoutInflater mLayoutInflater;
	/**
	 * startDownload resets this to zero each time a download starts.
	 */
	int mProgressTick = 0;
	public static final int PROGRESS_STEP = 5;
	/**
	 * Popup Y position, worked out on the first open and reused after that; -1 means it has not
	 * been worked out yet.
	 */
	private int mPopWindowYPos = -1;

	/**
	 * Like state of the ring before the current toggle. enjoyRing sets it, and the success path
	 * and onLoveRingOK read it.
	 */
	private boolean mIsRingEnjoy = false;

	/**
	 * Set by reorderCategoryItems; saveCategoryResult writes the cache only while it is false.
	 */
	private boolean mCategoryListChanged = false;
	/**
	 * Lets onResume skip its refresh checks on the first resume.
	 */
	private boolean mIsFristEnter = true;
	/**
	 * Paint at the tab text size, used to measure titles when tab widths are worked out.
	 */
	private Paint mTabTextPaint;
	private int mMoreTextLength;

	/**
	 * Last pager scroll state, where -1 means none. onPageScrolled resets it so the more popup
	 * opens only once per drag.
	 */
	private int mViewPagerScrollState = -1;

	// 当前打开的分类
	QueryCategoryResult.CategoryItem mOpeningCategory;
	// 点击分享图标回调时
	private EnjoyRingItemLabel mShareRingLabel;
	// 点击收藏时对应的铃音
	private EnjoyRingItemLabel mEnjoyRingMark;

	// 正在播放对应的tab
	private QueryCategoryResult.CategoryItem mPlayingCategory;

	/**
	 * Adapter of the row last started through onClickPlay, used by notification replay and
	 * onDialogPlayStart.
	 */
	private RingItemAdapter mCurPlayAdapter;

	/**
	 * Ring chosen in onClickDownload; startDownload and the set-contact result in onActivityResult
	 * read it.
	 */
	QueryRingResListResult.RingResItem mDownloadingItem;

	// 点击分享时，该铃音是否正在播放
	private boolean mIsShareRingPlaying = false;

	/**
	 * Label for like and share actions. It adds the ring and its adapter to the category and row,
	 * so a failed like can be undone and the row redrawn.
	 */
	private static final class EnjoyRingItemLabel extends PlayableItemLabel {
		public QueryRingResListResult.RingResItem mRingItem;
		public RingItemAdapter mAdapter;

		public EnjoyRingItemLabel(CategoryItem item, int curPlayIndex, RingResItem ringItem, RingItemAdapter adapter) {
			super(item, curPlayIndex);
			mRingItem = ringItem;
			mAdapter = adapter;
		}
	}

	/**
	 * Label handed to the player base class: a category plus a row index, resolved back to a ring
	 * through mResourceMap under the current ring type.
	 */
	private static class PlayableItemLabel {
		public QueryCategoryResult.CategoryItem mCategoryItem;
		public int mIndex;

		public PlayableItemLabel(CategoryItem categoryItem, int index) {
			mCategoryItem = categoryItem;
			mIndex = index;
		}
	}

	/**
	 * Synthetic category with id new_ring, built in createView. Requests for it use
	 * QueryNewRingProtocol, and its key ignores the ring type.
	 */
	private QueryCategoryResult.CategoryItem mNewRingCategoryItem;
	/**
	 * Category of the last page or next-page request. Replies, timeouts and cache fallbacks store
	 * their results and read the cache under this category.
	 */
	private QueryCategoryResult.CategoryItem mCurrentCategoryItem;

	WebMusicItem mMusicItem;
	private DownloadTask mWebDownload;
	/**
	 * Set from the onlyDownload flag of onClickDownload.
	 */
	boolean mOnlyDownload = false;

	RingSetDialog mSetLocalRingDlg;
	private LikeRingSuccessDialog mLikeRingResultDlg;

	/**
	 * 创建PlayableItem。
	 * 
	 * @param label
	 *            PlayableItemLabel，分类及行索引。
	 * @return
	 */
	@Override
	protected PlayableItem createPlayableItem(Object label, String filePath) {
		PlayableItem item = null;
		PlayableItemLabel playLabel = (PlayableItemLabel) label;

		if (playLabel == null || playLabel.mCategoryItem == null) {
			return null;
		}

		// The lookup uses mRingType, so after switchFilter the same label resolves against the
		// other type's list, or finds none.
		QueryRingResListResult categoryRingResult = getCategoryRingResult(playLabel.mCategoryItem.mId);

		// A missing list or an index outside 0 to size-1 gives null instead of throwing.
		if (categoryRingResult == null || playLabel.mIndex < 0 || playLabel.mIndex >= categoryRingResult.getRingResList().size()) {
			return null;
		}

		QueryRingResListResult.RingResItem ringItem = categoryRingResult.getRingResList().get(playLabel.mIndex);
		item = createPlayableItemByRingItem(ringItem, filePath);

		return item;
	}

	@Override
	protected String formatAudioCacheFileName(Object itemData) {
		// Follows the same lookup as createPlayableItem but uses getRingItem for the row, and
		// returns null at any missing step.
		PlayableItemLabel playLabel = (PlayableItemLabel) itemData;

		QueryRingResListResult.RingResItem ringItem = null;

		String fileName = null;
		if (playLabel != null && playLabel.mCategoryItem != null && playLabel.mCategoryItem.mId != null) {
			QueryRingResListResult categoryRingResult = getCategoryRingResult(playLabel.mCategoryItem.mId);
			if (categoryRingResult != null) {
				ringItem = categoryRingResult.getRingItem(playLabel.mIndex);
				if (ringItem != null) {
					fileName = formatPlayCacheFileByRingItem(ringItem);
				}
			}
		}

		return fileName;
	}

	@Override
	protected boolean isTheSamePlayableItem(PlayableItem item, PlayableItem curItem, int categoryIndex, int index) {
		// The two items are the same only when both are the same object and the row equals
		// mCurPlayIndex. When a playing category is recorded, the category at categoryIndex must
		// also be that exact object.
		boolean same = true;
		if (mPlayingCategory == null) {
			if (item != curItem || index != mCurPlayIndex) {
				same = false;
			}
		} else if (mCategoryResult.getItem(categoryIndex) != mPlayingCategory || item != curItem
				|| index != mCurPlayIndex) {
			same = false;
		}
		return same;
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
		long time = System.currentTimeMillis();
		// The synthetic new-ring category is built before any tab could be tagged with it.
		mNewRingCategoryItem = new QueryCategoryResult.CategoryItem();
		mNewRingCategoryItem.mId = "new_ring";
		mNewRingCategoryItem.mTitle = "新鲜出炉";
		View curView = inflater.inflate(R.layout.homepage2, null);

		// tabs
		mTabViewTags[0] = curView.findViewById(R.id.homepage_tab0_current);
		mTabViewTags[1] = curView.findViewById(R.id.homepage_tab1_current);
		mTabViewTags[2] = curView.findViewById(R.id.homepage_tab2_current);
		mTabViewTags[3] = curView.findViewById(R.id.homepage_tab3_current);
		mTabViewTags[4] = curView.findViewById(R.id.homepage_tab_more_current);

		mTabViews[0] = (TextView) curView.findViewById(R.id.homepage_tab0);
		mTabViews[1] = (TextView) curView.findViewById(R.id.homepage_tab1);
		mTabViews[2] = (TextView) curView.findViewById(R.id.homepage_tab2);
		mTabViews[3] = (TextView) curView.findViewById(R.id.homepage_tab3);
		mTabViews[4] = (TextView) curView.findViewById(R.id.homepage_tab_more);

		mTabLayouts[0] = curView.findViewById(R.id.homepage_tab0_layout);
		mTabLayouts[1] = curView.findViewById(R.id.homepage_tab1_layout);
		mTabLayouts[2] = curView.findViewById(R.id.homepage_tab2_layout);
		mTabLayouts[3] = curView.findViewById(R.id.homepage_tab3_layout);
		mTabLayouts[4] = curView.findViewById(R.id.homepage_tab_more_layout);

		mFilterView = (ImageView) curView.findViewById(R.id.homepage_filter);

		// The pager must be found before initViewPager, because that method sets the pager's
		// adapter.
		mViewPager = (ViewPager) curView.findViewById(R.id.homepage_viewpager);
		mProgressBar = (ProgressBar) curView.findViewById(R.id.progress);

		// 遮罩层
		mWindowMask = curView.findViewById(R.id.homepage_mask);

		for (int i = 0; i < mTabViews.length; i++) {
			mTabViews[i].setOnClickListener(this);
		}

		mFilterView.setOnClickListener(this);

		initViewPager();

		mViewPager.setOnPageChangeListener(this);
		// ViewPager raises a limit below 1 to 1, so neighbouring pages stay attached.
		mViewPager.setOffscreenPageLimit(0);

		// Cached categories let the tabs and the first list appear before any network call;
		// onAsyncAction refreshes them afterwards.
		mCategoryResult = CacheForEverHelper.loadCategory();

		if (mCategoryResult != null) {
			// The cached list may still hold the new_ring entry, so it is removed before the tabs
			// are built from it.
			removeNewRingCategory();
			initTabViews();
			QueryCategoryResult.CategoryItem categoryItem = mCategoryResult.getItem(0);
			String ckey = getCategoryRingKey(categoryItem.mId, mRingType);
			QueryRingResListResult queryRingResListResult = CacheForEverHelper.loadCategoryResources(ckey);
			if (queryRingResListResult != null) {// 第一项有缓存
				// Only page 0 gets cached rows here; the other pages are filled when they are
				// selected.
				PullToRefreshListView lv = mRefreshViewPagers[0];
				addCategoryRingResult(categoryItem.mId, queryRingResListResult);
				RingItemAdapter itemAdapter = new RingItemAdapter( //
						queryRingResListResult.getRingResList(), //
						mActivity, //
						lv.getRefreshableView(), this, this, categoryItem, mRingType);
				lv.setAdapter(itemAdapter);
				lv.setLastUpdatedLabel(CacheForEverHelper.loadCatRingRef(categoryItem.mId));
				// Pull-up loading is turned on only when the cached result reports more pages.
				if (queryRingResListResult.hasMore()) {
					lv.setMode(PullToRefreshBase.Mode.BOTH);
				} else {
					lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			}
		}

		DebugLog.error("TIME", "TaoRingTabFragment::creteView耗时：" + (System.currentTimeMillis() - time));

		return curView;
	}

	@Override
	protected int getAsyncDelay() {
		// Delay in milliseconds that the base class waits before calling onAsyncAction.
		return 200;
	}

	@Override
	protected void onAsyncAction() {
		super.onAsyncAction();
		if (mCategoryResult != null) {
			QueryCategoryResult.CategoryItem categoryItem = mCategoryResult.getItem(0);
			if (categoryItem != null) {
				// Checks the cache key for type "0" directly, not mRingType. When rows are cached,
				// the category request runs without the progress bar.
				boolean loadCategoryResources = CacheForEverHelper.loadCategoryResources(getCategoryRingKey(categoryItem.mId, "0")) != null;
				if (loadCategoryResources) {// 第一项有缓存,请求分类
					requestCategory(false);
				} else {// 加载过程显示loading 加载失败显示无网络图片
					requestCategory(true);
				}
			} else {// 加载过程显示loading 加载失败显示无网络图片
				requestCategory(true);
			}

			QueryCategoryResult.CategoryItem firstItem = mCategoryResult.getItem(0);
			// The user id key is set from the first category's id.
			MyApplication.getInstance().setCurrentUserId(CategoryKeys.getCategoryKey(firstItem.mId));

			// At this point the map holds only what createView loaded from the cache. Without it,
			// page 0 is cleared and a request is made; with it, a pull-down refresh is started on
			// page 0.
			QueryRingResListResult resourceResult = getCategoryRingResult(firstItem.mId);
			if (resourceResult == null) {
				clearCategoryAdapterData(firstItem);
				requestResourcePage(firstItem);
			} else {
				dismissProgressBar();
				mRefreshViewPagers[0].setRefreshing();
				onPullDownToRefresh(mRefreshViewPagers[0]);
			}
		} else {
			requestCategory(true);
		}
		showOrHideFilter();
		showFreeTipDialogV5();

		// Text size is DimenUtils.roundProduct of 15 and the screen density; mMoreTextLength is
		// the measured width of the more label at that size.
		mTabTextPaint = new Paint();
		mTabTextPaint.setTextSize(DimenUtils.roundProduct(15.0F, ScreenUtil.getDensity(mActivity)));
		mMoreTextLength = (int) mTabTextPaint.measureText("更多", 0, "更多".length());
	}

	private void removeNewRingCategory() {
		// A null or empty category result is left as it is.
		if (mCategoryResult == null || mCategoryResult.isEmpty()) {
			return;
		}

		removeNewRingCategory(mCategoryResult.getCategoryList());
	}

	private void removeNewRingCategory(List<CategoryItem> list) {
		int size = list.size();
		// Removes only the first entry whose id equals new_ring, ignoring case. The break right
		// after remove stops the loop before it reads past the shortened list.
		for (int i = 0; i < size; i++) {
			CategoryItem item = list.get(i);
			if (item != null && "new_ring".equalsIgnoreCase(item.mId)) {
				list.remove(item);
				break;
			}
		}
	}

	@Override
	public void onDestroy() {
		// The receiver registered in onCreate is dropped here, before the base class teardown.
		mActivity.unregisterReceiver(mUserDiyRingStutasChangedListener);
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		filter.addAction("diy_status_changed");

		// mActivity is set from getActivity here; createView and later callbacks rely on it.
		mActivity = getActivity();
		mLayoutInflater = LayoutInflater.from(mActivity);
		mActivity.registerReceiver(mUserDiyRingStutasChangedListener, filter);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Clears any leftover mask fade.
		mWindowMask.clearAnimation();

		showOrHideFilter();

		if (mViewPager != null) {
			int currentIndex = mViewPager.getCurrentItem();
			// The tab tag decides the user id key: the new-ring tab uses CategoryKeys.getNew, and
			// other tabs use their category key.
			CategoryItem categoryItem = (CategoryItem) mTabViews[currentIndex].getTag();
			if (categoryItem != null) {
				if (categoryItem == mNewRingCategoryItem) {
					MyApplication.getInstance().setCurrentUserId(CategoryKeys.getNew());
				} else {
					MyApplication.getInstance().setCurrentUserId(CategoryKeys.getCategoryKey(categoryItem.mId));
				}
			}

			// The first resume only clears the flag.
			if (mIsFristEnter) {
				mIsFristEnter = false;
			} else {
				// 加载过分类的情况下进入，必要时刷新
				if (mCategoryResult != null && !mCategoryResult.isEmpty()) {
					// On later resumes, a missing or empty list starts a request; otherwise
					// needRefresh on the saved refresh label decides whether to start a pull-down
					// refresh.
					QueryCategoryResult.CategoryItem item = mCategoryResult.getItem(currentIndex);
					QueryRingResListResult queryRingResListResult = getCategoryRingResult(item.mId);

					if (queryRingResListResult == null || queryRingResListResult.isEmpty()) {
						requestResourcePage(item);
					} else {
						String refreshTime = CacheForEverHelper.loadCatRingRef(categoryItem.mId);
						if (needRefresh(refreshTime)) {// 满足刷新条件
							mRefreshViewPagers[currentIndex].setRefreshing();
							onPullDownToRefresh(mRefreshViewPagers[currentIndex]);
						}
					}

				} else {
					// With no categories loaded, the category request is made again with the
					// loading bar.
					requestCategory(true);
				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private View getTabView(int index) {
		TextView view = null;
		// Gives null for slot 4 and for any index outside 0 to 3, so the more tab never counts as
		// the current tab view.
		switch (index) {
		case 0:
		case 1:
		case 2:
		case 3:
			view = mTabViews[index];
			break;
		}
		return view;
	}

	private View getCurrentTabView() {
		return getTabView(getTabIndex());
	}

	final int getTabIndex() {
		// Falls back to 0 until the pager exists.
		return mViewPager == null ? 0 : mViewPager.getCurrentItem();
	}

	public int getCategoryIndex(CategoryItem categoryItem) {
		int index = -1;
		if (mCategoryResult != null && categoryItem != null) {
			// Position in the category list, or -1 when the item is absent or either side is null.
			index = mCategoryResult.getCategoryList().indexOf(categoryItem);
		}

		return index;
	}

	private void initViewPager() {
		// Builds the four pages only once; initTabViews replaces them when there are four or fewer
		// categories.
		if (mViewPagerAdapter == null) {
			List<View> listViews = new ArrayList<View>();

			for (int i = 0; i < mTabPagers.length; i++) {
				mTabPagers[i] = mLayoutInflater.inflate(R.layout.refresh_listview, null);
				mEmptyViewStubs[i] = (ViewStub) mTabPagers[i].findViewById(R.id.view_stub);
				mRefreshViewPagers[i] = (PullToRefreshListView) mTabPagers[i].findViewById(R.id.list_view);

				mRefreshViewPagers[i].getRefreshableView().setFastScrollEnabled(false);
				listViews.add(mTabPagers[i]);

				mRefreshViewPagers[i].setOnRefreshListener(this);
				mRefreshViewPagers[i].setOnScrollListener(this);
			}

			mViewPagerAdapter = new MyPagerAdapter(listViews);
			mViewPager.setAdapter(mViewPagerAdapter);
		}
	}

	private void requestCategory(boolean showLoading) {
		// Always shows the current page's list. The flag allows only one category request at a
		// time, and only a showLoading call starts the progress bar and its timeout timer.
		showListView();

		if (!mIsQueringCategory) {
			mIsQueringCategory = true;
			QueryCategoryRequest request = new QueryCategoryRequest();
			// The category request always asks for the same fixed category id.
			request.setCategoryId("FeaturedRingsCategoryId");
			mCategoryRequestHandler = RequestFactory.create(//
					request, //
					this, //
					request.getParams(), //
					mActivity);

			if (showLoading) {
				showProgressBar(request.getRequestCode());
			}
		}
	}

	private void cancelCategoryRequest() {
		// The in-flight flag is cleared first, so a later requestCategory can run again.
		mIsQueringCategory = false;
		if (mCategoryRequestHandler != null) {
			mCategoryRequestHandler.cancel();
			mCategoryRequestHandler = null;
		}
		dismissProgressBar();
	}

	final void onRequestCategoryResult(QueryCategoryResult result) {
		mIsQueringCategory = false;
		stopTimer(115);
		// The bar is hidden only when its tag shows it was started by the category request (115),
		// so a bar started by a resource request stays visible.
		if (Integer.valueOf(115).equals(mProgressBar.getTag())) {
			dismissProgressBar();
		}

		// A null result means a network failure; the failure text is shown only when no categories
		// exist at all.
		if (result == null) {// 网络异常
			if (mCategoryResult == null) {
				showNetworkFailedImage(R.string.net_fail_tip);
			}
			return;
		}

		// A successful, non-empty list is always cached but applied now only when nothing is shown
		// yet. An existing list stays on screen, and the cached copy is used at the next
		// createView.
		if (result.requestSuccess() && result.getCategorySize() > 0) {
			CacheForEverHelper.saveCategory(result);
			if (mCategoryResult == null) {
				mCategoryResult = result;
				initTabViews();
				int firstIndex = getTabIndex();
				// Clicking the current tab loads its resources through the normal tab path.
				onClickTab(mTabViews[firstIndex]);
			}
		} else {
			// request失败且无本地缓存则提示用户
			if (mCategoryResult == null) {
				showNetworkFailedImage(R.string.net_fail_tip);
			}
		}

	}

	@Override
	public CharSequence getTitle() {
		int index = mViewPager.getCurrentItem();
		String title = "淘铃";

		// Falls back to the fixed title when there are no categories or no item at the current
		// page.
		if (mCategoryResult == null) {
			return title;
		}

		CategoryItem item = mCategoryResult.getItem(index);

		if (item == null) {
			return title;
		}

		return item.mTitle;
	}

	public String getMenuTip() {
		return null;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// The dialog tag carries the request code, which onCancelRequest maps to the matching
		// cancel.
		TimeoutProgressDialog progressDialog = (TimeoutProgressDialog) dialog;
		int tag = progressDialog.getTag();
		onCancelRequest(tag);
	}

	public void onCancelRequest(int tag) {
		showListView();
		// 115 cancels the category request, 120 and 160 cancel the page request, and any other
		// code only shows the list.
		switch (tag) {
		case 115:
			cancelCategoryRequest();
			break;
		case 120:
		case 160:
			cancelRequestResAndEventPage();
			break;
		default:
			break;
		}
	}

	@Override
	public void onTimeout(TimeoutProgressDialog dialog, int tag) {
		super.onTimeout(dialog, tag);

		switch (tag) {
		// These negative codes are the timers that cancelRefresh stops; the timeout ends the pull
		// state on every page.
		case -160:
		case -120:
			toast(R.string.network_timeout, "TaoRingTabFragment::4");
			cancelRefresh();
			break;
		case 115:
			// 断网情况处理
			cancelCategoryRequest();
			toast(R.string.network_timeout, "TaoRingTabFragment::3");
			if (mCategoryResult == null) {
				showNetworkFailedImage(R.string.net_fail_tip);
			}
			break;
		case 120:
		case 160:
			cancelRequestResAndEventPage();
			cancelMoreRequest();
			dismissProgressBar();

			// When nothing is in memory for the current category, the persistent cache for the
			// current ring type is tried. The failure text appears only when the cache is empty
			// too, and a list already in memory is left as it is.
			if (mCurrentCategoryItem == null) {
				showNetworkFailedImage(R.string.net_fail_tip);
			} else {
				QueryRingResListResult ringResListResult = getCategoryRingResult(mCurrentCategoryItem.mId);
				if (ringResListResult == null) {
					String ckey = getCategoryRingKey(mCurrentCategoryItem.mId, mRingType);
					QueryRingResListResult cacheResult = CacheForEverHelper.loadCategoryResources(ckey);

					if (cacheResult == null) {
						showNetworkFailedImage(R.string.net_fail_tip);
					} else {
						// 有缓存
						addCategoryRingResult(mCurrentCategoryItem.mId, cacheResult);
						PullToRefreshListView listView = getCurrentTabListView();
						RingItemAdapter itemAdapter = new RingItemAdapter( //
								cacheResult.getRingResList(), //
								mActivity, //
								listView.getRefreshableView(), this, this, mCurrentCategoryItem, mRingType);
						listView.setAdapter(itemAdapter);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	private PullToRefreshListView getCurrentTabListView() {
		int index = getTabIndex();
		return mRefreshViewPagers[index];
	}

	@Override
	public void onHttpRequestCompleted(BaseResult result, int requestCode) {
		// A null result goes to the error path with errorType -1; otherwise the result is handed
		// to the UI thread and dispatched by request code.
		if (result == null) {
			// 返回结果为null，参照请求失败进行处理
			onHttpRequestError(-1, requestCode, null);
		} else {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					switch (requestCode) {
					case 115:
						onRequestCategoryResult((QueryCategoryResult) result);
						break;
					case 120:
					case 160:
						onRequestResourcePage((QueryRingResListResult) result);
						break;
					default:
						break;
					}
				}
			});
		}
	}

	@Override
	public void onHttpRequestError(int errorType, int requestCode, String errorMsg) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Handlers are given null so they take their failure branch.
				stopTimer(requestCode);

				switch (requestCode) {
				case 115:
					onRequestCategoryResult(null);
					break;
				case 120:
				case 160:
					onRequestResourcePage(null);
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {

		// The checks run in order: a click on the current tab that already has data only shows its
		// list, the more tab opens the popup, other tabs switch page, then comes the filter, and
		// last the failure text views.
		View currentTabView = getCurrentTabView();
		if (v == currentTabView && checkCurrentDataValid(currentTabView)) {
			int index = getTabIndex();
			showListView(index);

		} else if (v == mTabViews[4]) {
			onClickMore();

		} else if (onClickTab(v)) {

		} else if (v == mFilterView) {
			switchFilter();

		} else if (onClickLoadingFailedImage(v)) {

		}

	}

	/**
	 * 点击无网络图片刷新事件
	 */
	private boolean onClickLoadingFailedImage(View v) {
		for (int i = 0; i < mReqFailedImagePagers.length; i++) {
			// The failure view index is the page index. With no categories the tap retries the
			// category request; otherwise it requests the category at that page.
			if (mReqFailedImagePagers[i] == v) {
				if (mCategoryResult == null) {
					requestCategory(true);
				} else {
					CategoryItem item = mCategoryResult.getItem(i);
					requestResourcePage(item);
				}
				return true;
			}
		}
		return false;
	}

	private boolean checkCurrentDataValid(View currentTabView) {
		// Slot 4 always counts as valid. For slots 0 to 3, data is valid only when the tab's
		// category has a list in the map for the current ring type.
		if (currentTabView == mTabViews[4]) {
			return true;
		} else {
			for (int i = 0; i < mTabViews.length - 1; i++) {
				if (currentTabView == mTabViews[i]) {
					CategoryItem item = (CategoryItem) mTabViews[i].getTag();

					return item != null && //
							(getCategoryRingResult(item.mId) != null);
				}
			}
		}

		return false;
	}

	private void onClickMore() {
		// The popup is built from the categories, so nothing happens before they are loaded.
		if (mCategoryResult == null) {
			return;
		}

		StatisticsUtils.onEvent(mActivity, "click_taoring_getmore");

		// Y is the bottom of the first tab's underline in window coordinates. Because the test is
		// <= 0, a zero result is worked out again on the next open.
		if (mPopWindowYPos <= 0) {
			View moreView = mTabViewTags[0];
			int[] pos = new int[2];

			moreView.getLocationInWindow(pos);

			int y = pos[1];
			mPopWindowYPos = y + moreView.getHeight();
		}

		if (mMoreWindow == null) {
			// Created lazily. onPageSelected and the back key set it to null after dismissing it,
			// so the next open rebuilds it from the current categories.
			mMoreWindow = new MoreCategoryPopup(mActivity, mCategoryResult, mNewRingCategoryItem, this);
		}

		mMoreWindow.show(mTabViews[4], Gravity.TOP | Gravity.LEFT, 0, mPopWindowYPos);

		mIsShowingMore = true;

		setCurrentTabDecoration(getTabIndex());

		Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.alpha_in);
		// Fill-after keeps the mask at its final alpha after the fade-in ends.
		animation.setFillAfter(true);
		mWindowMask.startAnimation(animation);

	}

	private boolean onClickTab(View v) { // check tabs
		// Checks slots 0 to 3 and returns true for any of them, so onClick stops checking.
		for (int i = 0; i < mTabViews.length - 1; i++) {
			if (v == mTabViews[i]) {
				if (mCategoryResult != null) {
					CategoryItem item = (CategoryItem) mTabViews[i].getTag();
					onClickCategoryItem(item, i);
				} else {
					requestCategory(true);
				}
				return true;
			}
		}
		return false;
	}

	private void onClickCategoryItem(CategoryItem item, int index) {
		DebugLog.error("fgtian", "mViewPager.setCurrentItem");
		int currentIndex = mViewPager.getCurrentItem();

		if (item == mNewRingCategoryItem) {
			MyApplication.getInstance().setCurrentUserId(CategoryKeys.getNew());
		} else {
			MyApplication.getInstance().setCurrentUserId(CategoryKeys.getCategoryKey(item.mId));
		}

		// Reselecting the current page reloads its list from the persistent cache, or makes a
		// request when nothing is cached. Choosing another page leaves the loading to
		// onPageSelected.
		if (currentIndex == index) {
			String ckey = getCategoryRingKey(item.mId, mRingType);
			QueryRingResListResult queryRingResListResult = CacheForEverHelper.loadCategoryResources(ckey);
			if (queryRingResListResult == null) {
				clearCategoryAdapterData(item);
				requestResourcePage(item);
			} else {
				dismissProgressBar();
				PullToRefreshListView lv = mRefreshViewPagers[index];
				addCategoryRingResult(item.mId, queryRingResListResult);
				RingItemAdapter itemAdapter = new RingItemAdapter( //
						queryRingResListResult.getRingResList(), //
						mActivity, //
						lv.getRefreshableView(), this, this, item, mRingType);
				lv.setAdapter(itemAdapter);
				String ref = CacheForEverHelper.loadCatRingRef(item.mId);
				lv.setLastUpdatedLabel(ref);
			}
		} else {
			mViewPager.setCurrentItem(index, true); // auto perform
													// onPageSelected
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		mViewPagerScrollState = state;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// With more than four categories, a drag that reports page 3 at zero offset opens the more
		// popup. Resetting the state to -1 stops it opening again during the same drag.
		if (mCategoryResult != null && mCategoryResult.getCategorySize() > 4 && mViewPagerScrollState == ViewPager.SCROLL_STATE_DRAGGING && position == 3 && positionOffset == 0.0f) {
			onClickMore();
			mViewPagerScrollState = -1;
		}
	}

	@Override
	public void onPageSelected(int position) {
		// The popup is closed first, so a page change leaves no stale popup behind.
		if (mMoreWindow != null && mMoreWindow.isShowing()) {
			mMoreWindow.dismiss();
			mMoreWindow = null;
		}
		cancelRefresh();
		if (mCategoryResult != null) {
			CategoryItem categoryItem = mCategoryResult.getItem(position);

			// TAB项目切换事件
			StatPlatformEventManager.flushEvents().addActivityStat("3", "淘铃TAB", categoryItem.mId, categoryItem.mTitle, null,
					null);

			setCurrentTabDecoration(position);

			// Pending page loads, next-page loads and downloads belong to the old page, so they
			// are cancelled before the new page loads.
			cancelRequestResAndEventPage();
			cancelMoreRequest();
			stopDownload();
			checkResourceListValidAndRequest(position);

			showOrHideFilter();
			// 统计分类切换
			StatisticsUtils.onEvent(mActivity, "click_taoring_category");
		}

	}

	private void setCurrentTabDecoration(int position) {
		int rgb = MyApplication.tabsColor;
		int normalRgb = getResources().getColor(R.color.taoringtab_nor);
		// One slot is coloured with the app tab colour and underlined, and all others are greyed.
		// Example: position 1 with mIsShowingMore false colours slot 1 and leaves slots 0, 2, 3
		// and 4 plain; with the popup showing, slot 4 is coloured instead.
		int fixPosition = mIsShowingMore ? 4 : position;

		for (int i = 0; i < mTabViewTags.length; i++) {
			if (fixPosition == i) {
				mTabViewTags[i].setVisibility(View.VISIBLE);
				mTabViewTags[i].setBackgroundColor(rgb);
				mTabViews[i].setTextColor(rgb);
			} else {
				mTabViews[i].setTextColor(normalRgb);
				mTabViewTags[i].setVisibility(View.GONE);
			}
		}
	}

	private void checkResourceListValidAndRequest(int position) {
		// Sources are tried in order: the list in memory for the current ring type, then the
		// persistent cache, then the network.
		if (mCategoryResult == null) {
			requestCategory(true);
		} else {
			CategoryItem categoryItem = mCategoryResult.getItem(position);
			if (categoryItem == null) {
				return;
			}

			// USERLOG日志：分类切换
			StatEventManager.getInstance().recordEvent("2", "3", "淘铃TAB", categoryItem.getId(), categoryItem.mTitle,
					null, null, "31", "501");

			String categoryId = categoryItem.mId;

			if (categoryItem == mNewRingCategoryItem) {
				MyApplication.getInstance().setCurrentUserId(CategoryKeys.getNew());
			} else {
				MyApplication.getInstance().setCurrentUserId(CategoryKeys.getCategoryKey(categoryItem.mId));
			}

			QueryRingResListResult resourceResult = getCategoryRingResult(categoryId);
			if (resourceResult == null) {
				String ckey = getCategoryRingKey(categoryId, mRingType);
				QueryRingResListResult queryResourceResult = CacheForEverHelper.loadCategoryResources(ckey);
				if (queryResourceResult == null) {
					clearCategoryAdapterData(categoryItem);
					requestResourcePage(categoryItem);
				} else {
					PullToRefreshListView lv = mRefreshViewPagers[position];
					addCategoryRingResult(categoryItem.mId, queryResourceResult);
					RingItemAdapter itemAdapter = new RingItemAdapter( //
							queryResourceResult.getRingResList(), //
							mActivity, //
							lv.getRefreshableView(), this, this, categoryItem, mRingType);
					lv.setAdapter(itemAdapter);
					String ref = CacheForEverHelper.loadCatRingRef(categoryItem.mId);
					lv.setLastUpdatedLabel(ref);
				}
			} else {
				RingItemAdapter itemAdapter = getAdapterByIndex(position);
				// An adapter that matches the current ring type is refilled in place; otherwise a
				// new adapter replaces it.
				if (itemAdapter != null && itemAdapter.getCategoryName() == mRingType) {
					itemAdapter.updateList(resourceResult.getRingResList(), true);
					showListView(position);
				} else {
					PullToRefreshListView lv = mRefreshViewPagers[position];
					itemAdapter = new RingItemAdapter( //
							resourceResult.getRingResList(), //
							mActivity, //
							lv.getRefreshableView(), this, this, categoryItem, mRingType);
					lv.setAdapter(itemAdapter);
					String ref = CacheForEverHelper.loadCatRingRef(categoryItem.mId);
					lv.setLastUpdatedLabel(ref);
				}
			}
		}
	}

	/**
	 * 显示加载等待框，并启动请求超时检测任务。
	 * 
	 * @param tag
	 *            请求ID。
	 */
	public void showProgressBar(int tag) {
		mProgressBar.setVisibility(View.VISIBLE);
		// The tag kept on the bar lets dismissProgressBar stop the same timer and
		// cancelProgressBar cancel the same request.
		mProgressBar.setTag(tag);
		startTimer(tag, 0);
	}

	/**
	 * 在请求成功或失败后，关闭等待框，停止请求超时检测任务。
	 */
	public void dismissProgressBar() {
		mProgressBar.setVisibility(View.GONE);
		Integer tag = (Integer) mProgressBar.getTag();
		// With no tag set yet, no timer is stopped.
		if (tag != null) {
			stopTimer(tag.intValue());
		}
	}

	/**
	 * 判断是否正在请求。
	 * 
	 * @return
	 */
	public boolean isRequesting() {
		return mProgressBar.getVisibility() == View.VISIBLE;
	}

	public void cancelProgressBar() {
		try {
			// Any failure while casting or cancelling is printed and swallowed.
			Integer tag = (Integer) mProgressBar.getTag();
			if (tag != null) {
				onCancelRequest(tag);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			// Back first closes the popup, then cancels a visible request, and each of these
			// consumes the key. Other keys, and a back press with neither, return false.
			if (mMoreWindow != null && mMoreWindow.isShowing()) {
				mMoreWindow.dismiss();
				mMoreWindow = null;
				return true;
			}

			if (isRequesting()) {
				mProgressBar.setVisibility(View.GONE);
				cancelProgressBar();
				return true;
			}
		}
		}
		return false;
	}

	/**
	 * 隐藏当前tab的列表，显示加载失败提示视图。
	 * 
	 * @param strId
	 */
	private void showNetworkFailedImage(int strId) {
		int index = getTabIndex();
		if (index < 0 || index >= 4) {
			return;
		}
		// The stub is inflated at most once and then set to null, because a ViewStub leaves its
		// parent when it is inflated; after that the inflated view is reused.
		if (mReqFailedImagePagers[index] == null && mEmptyViewStubs[index] != null) {
			mReqFailedImagePagers[index] = (TextView) mEmptyViewStubs[index].inflate();
			mEmptyViewStubs[index] = null;
			mReqFailedImagePagers[index].setOnClickListener(this);
		}
		mReqFailedImagePagers[index].setVisibility(View.VISIBLE);
		// A non-positive id keeps the text already shown.
		if (strId > 0) {
			mReqFailedImagePagers[index].setText(strId);
		}
		// INVISIBLE keeps the list's layout space while the failure text is shown.
		mRefreshViewPagers[index].setVisibility(View.INVISIBLE);
	}

	/**
	 * 显示分类资源列表。
	 */
	private void showListView() {
		showListView(getTabIndex());
	}

	private void showListView(int index) {
		// Indexes outside the four pages are ignored.
		if (index < 0 || index >= mReqFailedImagePagers.length) {
			return;
		}
		if (mReqFailedImagePagers[index] != null) {
			mReqFailedImagePagers[index].setVisibility(View.GONE);
		}
		mRefreshViewPagers[index].setVisibility(View.VISIBLE);
	}

	final private void initTabViews() {
		int resultSize = mCategoryResult.getCategorySize();
		List<CategoryItem> tabItems = mCategoryResult.getCategoryList();

		if (mTabTextPaint == null) {
			mTabTextPaint = new Paint();
			mTabTextPaint.setTextSize(DimenUtils.roundProduct(15.0F, ScreenUtil.getDensity(mActivity)));
		}

		int textLengths[] = new int[10];
		// With more than four categories, the first four titles fill slots 0 to 3 and the more tab
		// takes the fifth width; the pages are not rebuilt in this branch.
		if (resultSize > 4) {
			int i = 0;
			int totalLength = 0;

			for (; i < resultSize; i++) {
				if (i < 4) {
					CategoryItem item = tabItems.get(i);
					String text = item.mTitle;

					textLengths[i] = (int) mTabTextPaint.measureText(text, 0, text.length());

					totalLength += textLengths[i];

					mTabViews[i].setText(text);
					mTabViews[i].setTag(item);
				} else {
					break;
				}
			}

			if (mMoreTextLength <= 0) {
				mMoreTextLength = (int) mTabTextPaint.measureText("更多", 0, "更多".length());
			}

			int moreLength = mMoreTextLength;

			int width = moreLength + totalLength;
			int screenWidth = ScreenUtil.getScreenWidth(mActivity);
			int minExtraWidth = 20;

			// Leftover width is split over five slots. Example: titles 60, 90, 120 and 60 plus a
			// more label of 40 give width 370; on a 480 wide screen spaceWidth = (480 - 370) / 5 =
			// 22, so each tab gets its text width plus 22.
			int spaceWidth = (screenWidth - width) / 5;

			DebugLog.error("", "spaceWidth = " + spaceWidth);

			// Below 20, the space is fixed at 20 and the shortfall is taken from titles wider than
			// the more label, in proportion to their width. With a 400 wide screen, minusLength =
			// 370 - 400 + 100 = 70 and the four titles total 330, so 120 loses 8400 / 330 = 25 and
			// 60 loses 12 under integer division.
			if (spaceWidth < minExtraWidth) {
				int totalValidLength = 0;
				spaceWidth = minExtraWidth;

				// 需要从较长标题中缩减的总宽度
				int minusLength = width - screenWidth + spaceWidth * 5;

				for (int j = 0; j < i; j++) {
					if (textLengths[j] > moreLength) {
						totalValidLength += textLengths[j];
					}
				}

				for (int k = 0; k < i; k++) {
					if (textLengths[k] > moreLength) {
						textLengths[k] -= (textLengths[k] * minusLength / totalValidLength);
					}
				}
			}

			for (int k = 0; k < i; k++) {
				ViewGroup.LayoutParams params = mTabLayouts[k].getLayoutParams();
				// Each category slot is its trimmed text width plus the shared space.
				params.width = textLengths[k] + spaceWidth;

				mTabLayouts[k].setLayoutParams(params);
			}

			ViewGroup.LayoutParams params = mTabLayouts[4].getLayoutParams();
			params.width = moreLength + spaceWidth;
			mTabLayouts[4].setLayoutParams(params);
		} else {
			// With four or fewer categories, all five slots are hidden first and only resultSize
			// category slots are shown again, so the more tab stays hidden.
			for (int m = 0; m < mTabLayouts.length; m++) {
				mTabLayouts[m].setVisibility(View.GONE);
			}
			int i = 0;
			int totalLength = 0;

			for (; i < resultSize; i++) {
				mTabLayouts[i].setVisibility(View.VISIBLE);
				CategoryItem item = tabItems.get(i);
				String text = item.mTitle;

				textLengths[i] = (int) mTabTextPaint.measureText(text, 0, text.length());

				totalLength += textLengths[i];

				mTabViews[i].setText(text);
				mTabViews[i].setTag(item);
			}

			int screenWidth = ScreenUtil.getScreenWidth(mActivity);
			int minExtraWidth = 20;

			// Space is split over the visible tabs only; for example, three titles totalling 240
			// on a 480 wide screen give (480 - 240) / 3 = 80 each.
			int spaceWidth = (screenWidth - totalLength) / resultSize;

			DebugLog.error("", "spaceWidth = " + spaceWidth);

			if (spaceWidth < minExtraWidth) {
				int totalValidLength = 0;
				spaceWidth = minExtraWidth;

				int minusLength = totalLength - screenWidth + spaceWidth * resultSize;

				for (int j = 0; j < i; j++) {
					if (textLengths[j] > mMoreTextLength) {
						totalValidLength += textLengths[j];
					}
				}

				for (int k = 0; k < i; k++) {
					if (textLengths[k] > mMoreTextLength) {
						textLengths[k] -= (textLengths[k] * minusLength / totalValidLength);
					}
				}
			}

			for (int k = 0; k < i; k++) {
				ViewGroup.LayoutParams params = mTabLayouts[k].getLayoutParams();
				params.width = textLengths[k] + spaceWidth;

				mTabLayouts[k].setLayoutParams(params);
			}

			// Pages are rebuilt to exactly resultSize and the failure views are reset, so the
			// pager has no empty trailing pages; the old list adapters go with the old pages.
			mViewPagerAdapter = null;

			List<View> listViews = new ArrayList<View>();

			for (int k = 0; k < resultSize; k++) {
				mTabPagers[k] = mLayoutInflater.inflate(R.layout.refresh_listview, null);
				mEmptyViewStubs[k] = (ViewStub) mTabPagers[k].findViewById(R.id.view_stub);
				mReqFailedImagePagers[k] = null;
				mRefreshViewPagers[k] = (PullToRefreshListView) mTabPagers[k].findViewById(R.id.list_view);

				mRefreshViewPagers[k].getRefreshableView().setFastScrollEnabled(false);
				listViews.add(mTabPagers[k]);

				mRefreshViewPagers[k].setOnRefreshListener(this);
				mRefreshViewPagers[k].setOnScrollListener(this);
			}

			mViewPagerAdapter = new MyPagerAdapter(listViews);
			mViewPager.setAdapter(mViewPagerAdapter);

		}

		// init default selection
		setCurrentTabDecoration(0);
	}

	/**
	 * 请求分类的资源列表；已有结果时请求下一页，没有更多时不请求。
	 */
	private void requestResourcePage(QueryCategoryResult.CategoryItem item) {
		showListView();

		// mIsRequest allows one page request at a time, and mCurrentCategoryItem records which
		// category the reply belongs to.
		if (!mIsRequest) {
			mCurrentCategoryItem = item;
			if (mNewRingCategoryItem == item) {
				// The new-ring request is sent without page or type parameters.
				QueryNewRingProtocol protocol = new QueryNewRingProtocol();
				mResourceRequestHandler = RequestFactory.create(protocol, this, protocol.getParams(), mActivity);
				showProgressBar(protocol.getRequestCode());
				mIsRequest = true;
			} else {
				QueryRingResListResult queryResourceResult = getCategoryRingResult(item.mId);

				QueryRingResListRequest queryRingResListRequest = new QueryRingResListRequest(mRingType);
				queryRingResListRequest.setCategoryId(item.mId);
				queryRingResListRequest.setType("1"); // 分类
				// When a list exists, the next page is asked for: page index 2 becomes page 3 with
				// the same page id. With no more pages, nothing is sent and no bar is shown.
				if (queryResourceResult != null) {
					if (!queryResourceResult.hasMore()) {
						return;
					}
					queryRingResListRequest.setPageId(queryResourceResult.getPageId());
					queryRingResListRequest.setPage(queryResourceResult.getPageIndex() + 1);
				}

				mResourceRequestHandler = RequestFactory.create( //
						queryRingResListRequest, //
						this, //
						queryRingResListRequest.getParams(), //
						mActivity);
				// 显示loading并执行超时处理方法
				showProgressBar(queryRingResListRequest.getRequestCode());
				mIsRequest = true;
			}
		}
	}

	private void cancelRequestResAndEventPage() {
		if (mResourceRequestHandler != null) {
			mResourceRequestHandler.cancel();
			mResourceRequestHandler = null;
		}
		// The flag is cleared even when there is no handle to cancel.
		mIsRequest = false;

		dismissProgressBar();
	}

	final void onRequestResourcePage(QueryRingResListResult result) {

		dismissProgressBar();

		mIsRequest = false;

		// With no category recorded, the reply only ends the pull state.
		if (mCurrentCategoryItem == null) {
			PullToRefreshListView lv = mRefreshViewPagers[getTabIndex()];
			lv.onRefreshComplete();
			return;
		}

		int index = getTabIndex();

		// setPlayNotifiExitSecPgFlag is called when the playing category index equals the current
		// page.
		if (mCurPlayCategory == index) {
			setPlayNotifiExitSecPgFlag();
		}

		// A null reply, an unsuccessful status or an empty list all fall back to the persistent
		// cache for this category and ring type.
		if (result == null || !result.requestSuccess() || result.getRingResListSize() <= 0) {
			// 无结果时使用缓存

			String ckey = getCategoryRingKey(mCurrentCategoryItem.mId, mRingType);
			QueryRingResListResult queryResourceResult = CacheForEverHelper.loadCategoryResources(ckey);
			String ref = CacheForEverHelper.loadCatRingRef(mCurrentCategoryItem.mId);

			if (queryResourceResult == null) { // 无缓存且无结果

				// Type "1" with nothing cached shows its own empty text instead of the network
				// failure text.
				if ("1".equals(mRingType)) {
					showNetworkFailedImage(R.string.nolvzuanring);
				} else {
					showNetworkFailedImage(R.string.net_fail_tip);
				}

			} else {

				addCategoryRingResult(mCurrentCategoryItem.mId, queryResourceResult);
				PullToRefreshListView lv = mRefreshViewPagers[index];
				RingItemAdapter itemAdapter = new RingItemAdapter( //
						queryResourceResult.getRingResList(), //
						mActivity, //
						lv.getRefreshableView(), this, this, mCurrentCategoryItem, mRingType);
				lv.setAdapter(itemAdapter);
				lv.setLastUpdatedLabel(ref);

			}

			mRefreshViewPagers[index].onRefreshComplete();
			return;
		}
		// A fresh result replaces the list in memory and is written to the persistent cache under
		// the same key.
		addCategoryRingResult(mCurrentCategoryItem.mId, result);
		// 缓存资源
		CacheForEverHelper.saveCategoryResources(getCategoryRingKey(mCurrentCategoryItem.mId, mRingType), result);

		PullToRefreshListView lv = mRefreshViewPagers[getTabIndex()];

		RingItemAdapter itemAdapter = new RingItemAdapter( //
				result.getRingResList(), //
				mActivity, //
				lv.getRefreshableView(), this, this, mCurrentCategoryItem, mRingType);
		lv.setAdapter(itemAdapter);

		setListViewRefreshTime(index, null);
		mRefreshViewPagers[index].onRefreshComplete();
		// Pull-up stays on only when the server reports more pages.
		if (result.hasMore()) {
			mRefreshViewPagers[index].setMode(PullToRefreshBase.Mode.BOTH);
		} else {
			mRefreshViewPagers[index].setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}

	// 将“更多”中选中的分类移到第三个tab
	public void moveDataToRight(int index) {
		// Moves the chosen category to position 2; for example, [A, B, C, D, E, F] with index 5
		// becomes [A, B, F, C, D, E]. Refreshes, requests, downloads and playback are stopped
		// first because page indexes shift.
		if (mCategoryResult != null && index < mCategoryResult.getCategorySize()) {
			cancelRefresh();
			cancelRequestResAndEventPage();
			cancelMoreRequest();
			cancelProgressBar();
			stopDownload();
			stopPlayer2();

			List<CategoryItem> categoryItems = mCategoryResult.getCategoryList();
			CategoryItem categoryItem = categoryItems.remove(index);
			categoryItems.add(2, categoryItem);

			// Pages 2 and 3 now show different categories, so their adapters are rebuilt from the
			// map or cleared.
			resetCategoryAdapter();
			String categoryId = categoryItem.mId;
			QueryRingResListResult newResourceResult = getCategoryRingResult(categoryId);
			// Worked out before initTabViews changes the tabs.
			boolean requestNeeded = newResourceResult == null || newResourceResult.isEmpty();
			initTabViews();
			showOrHideFilter();
			int currentIndex = getTabIndex();
			// When page 2 is already current, it is loaded here because no page change will fire
			// onPageSelected; otherwise setCurrentItem(2) lets onPageSelected do the loading.
			if (currentIndex == 2) {
				if (requestNeeded) {
					String ckey = getCategoryRingKey(categoryId, mRingType);
					QueryRingResListResult queryResourceResult = CacheForEverHelper.loadCategoryResources(ckey);
					if (queryResourceResult == null) {
						requestResourcePage(categoryItem);
					} else {
						PullToRefreshListView lv = mRefreshViewPagers[2];
						addCategoryRingResult(categoryItem.mId, queryResourceResult);
						RingItemAdapter itemAdapter = new RingItemAdapter( //
								queryResourceResult.getRingResList(), //
								mActivity, //
								lv.getRefreshableView(), this, this, categoryItem, mRingType);
						lv.setAdapter(itemAdapter);
						String ref = CacheForEverHelper.loadCatRingRef(categoryItem.mId);
						lv.setLastUpdatedLabel(ref);
					}
				} else {
					showListView(2);
				}

				StatisticsUtils.onEvent(mActivity, "click_taoring_category");
				// USERLOG日志：分类切换
				StatEventManager.getInstance().recordEvent("2", "3", "淘铃TAB", categoryItem.getId(),
						categoryItem.mTitle, null, null, "31", "501");
			} else {
				mViewPager.setCurrentItem(2);
			}
			setCurrentTabDecoration(2);
		}
	}

	private void resetCategoryAdapter() {
		// Needs categories at indexes 2 and 3; a category with no list gets a null adapter.
		for (int i = 2; i < 4; i++) {
			CategoryItem item = mCategoryResult.getItem(i);
			QueryRingResListResult resourceResult = getCategoryRingResult(item.mId);
			if (resourceResult == null) {
				mRefreshViewPagers[i].setAdapter(null);
				continue;
			}

			RingItemAdapter itemAdapter = new RingItemAdapter( //
					resourceResult.getRingResList(), //
					mActivity, //
					mRefreshViewPagers[i].getRefreshableView(), this, this, item, mRingType);
			mRefreshViewPagers[i].setAdapter(itemAdapter);
		}

	}

	/**
	 * 
	 * @param result
	 *            本次请求分类列表结果，与缓存的分类比较后按缓存顺序排列。
	 */
	private void reorderCategoryItems(QueryCategoryResult result) {
		// Keeps the cached order when the fresh list has the same ids and titles. Example: cached
		// [A, B] and fresh [B, A] with equal titles leave result holding the fresh A and B in
		// cached order, and no change is flagged.
		if (result == null || result.isEmpty()) {
			return;
		}

		mCategoryListChanged = false;
		QueryCategoryResult loadResult = CacheForEverHelper.loadCategory();
		if (loadResult == null || loadResult.isEmpty()) {
			return;
		}

		List<QueryCategoryResult.CategoryItem> oldList = loadResult.getCategoryList();
		// 缓存的分类信息去掉新鲜出炉分类
		removeNewRingCategory(oldList);

		int categorySize = oldList.size();

		if (categorySize != result.getCategorySize()) {
			mCategoryListChanged = true;
		} else {
			// The copy is taken first because removeItem below empties result as it goes.
			List<QueryCategoryResult.CategoryItem> currentListCopy = result.getCategoryCopyList();
			QueryCategoryResult.CategoryItem oldItem;
			QueryCategoryResult.CategoryItem item;
			for (int i = 0; i < categorySize; i++) {
				oldItem = oldList.get(i);

				// Each cached id is taken out of result, and its fresh item replaces the cached
				// entry at the same position. A missing id or a changed title flags a change and
				// stops the walk.
				item = result.removeItem(oldItem.mId);
				if (item == null) {// 新增项目
					mCategoryListChanged = true;
					break;
				}

				oldList.remove(i);
				oldList.add(i, item);

				if (oldItem.mTitle != null) {
					if (!oldItem.mTitle.equals(item.mTitle)) {
						mCategoryListChanged = true;
						break;
					}
				}
			}
			// Items left in result mean a category was added, so the fresh order wins; otherwise
			// result gets the cached order filled with fresh items.
			if (!result.isEmpty() || mCategoryListChanged) {
				mCategoryListChanged = true;
				result.setCategoryList(currentListCopy);
			} else {
				result.setCategoryList(oldList);
			}
		}
	}

	private void saveCategoryResult(QueryCategoryResult result) {
		// Saves only when reorderCategoryItems found no change, and leaves any new_ring entry out
		// of the saved copy.
		if (!mCategoryListChanged) {
			List<QueryCategoryResult.CategoryItem> currentList = result.getCategoryList();
			int newRingIndex = findNewCategoryItem(currentList);
			if (newRingIndex >= 0) {

				QueryCategoryResult categoryResult = createNewCategoryResult(result, newRingIndex);
				CacheForEverHelper.saveCategory(categoryResult);
			} else {
				CacheForEverHelper.saveCategory(result);
			}
		}
	}

	private int findNewCategoryItem(List<QueryCategoryResult.CategoryItem> list) {
		int index = -1;
		// Exact match on new_ring; the removal in removeNewRingCategory ignores case.
		int size = list.size();
		QueryCategoryResult.CategoryItem item;
		for (int i = 0; i < size; i++) {
			item = list.get(i);
			if (item != null && "new_ring".equals(item.mId)) {
				index = i;
				break;
			}
		}

		return index;
	}

	private QueryCategoryResult createNewCategoryResult(QueryCategoryResult sourceResult, int index) {
		// Copies the header fields and the list into a new result, then drops the entry at index,
		// so the source result keeps its list.
		QueryCategoryResult result = new QueryCategoryResult();
		result.setCacheId(sourceResult.getCacheId());
		result.setCount(sourceResult.getCount());
		result.setReturnCode(sourceResult.getReturnCode());
		result.setReturnDesc(sourceResult.getReturnDesc());
		result.setStart(sourceResult.getStart());
		result.setStatus(sourceResult.getStatus());
		result.setTotal(sourceResult.getTotal());

		result.getCategoryList().addAll(sourceResult.getCategoryList());
		result.removeItem(index);

		return result;
	}

	@Override
	protected void onPlayerError(String error) {
		super.onPlayerError(error);

		// Clears the play position in every page adapter.
		notifyAllAdaptersNonePlay();
	}

	@Override
	protected void onPlayerStarted() {
		super.onPlayerStarted();

		Runnable r = new Runnable() {
			@Override
			public void run() {

				notifyAllAdapters();
			}
		};

		// Adapters are refreshed 250 ms after the start.
		runOnUiThreadDelay(r, 250);
	}

	private void runOnUiThreadDelay(Runnable r, int delay) {
		// A Handler created here posts to the looper of the calling thread.
		Handler handler = new Handler();
		handler.postDelayed(r, delay);
	}

	@Override
	protected void onPlayerStopped() {
		super.onPlayerStopped();

		notifyAllAdapters();
	}

	final void notifyAllAdapters() {

		for (int i = 0; i < mRefreshViewPagers.length; i++) {
			try {
				// The list wraps each page adapter in a HeaderViewListAdapter. A failure on one
				// page is printed and the loop goes on to the next.
				HeaderViewListAdapter adapter = (HeaderViewListAdapter) mRefreshViewPagers[i].getRefreshableView().getAdapter();
				if (adapter == null) {
					continue;
				}

				BaseAdapter itemAdapter = (BaseAdapter) adapter.getWrappedAdapter();
				if (itemAdapter != null) {
					itemAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void notifyAllAdaptersNonePlay() {

		for (int i = 0; i < mRefreshViewPagers.length; i++) {
			try {
				HeaderViewListAdapter adapter = (HeaderViewListAdapter) mRefreshViewPagers[i].getRefreshableView().getAdapter();
				if (adapter == null) {
					continue;
				}

				BaseAdapter itemAdapter = (BaseAdapter) adapter.getWrappedAdapter();
				if (itemAdapter != null && itemAdapter instanceof RingItemAdapter) {
					((RingItemAdapter) itemAdapter).setPlayPosition(-1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClickPlay(RingItemAdapter adapter, final int index, QueryRingResListResult.RingResItem item,
			final Object data) {
		// Ring and adapter are kept so onClickNotificationPlay can replay the same row.
		mCurPlayRingResItem = item;
		mCurPlayAdapter = adapter;
		playRing(adapter, getTabIndex(), index, item, (CategoryItem) data);
	}

	@Override
	public void onClickNotificationPlay() {
		// Replays only when an adapter, ring and category from an earlier play are all known.
		if (mCurPlayAdapter != null && mCurPlayRingResItem != null && mPlayingCategory != null) {
			playRing(mCurPlayAdapter, mCurPlayCategory, mCurPlayIndex, mCurPlayRingResItem, mPlayingCategory);
		}
	}

	private void playRing(RingItemAdapter adapter, int catIndex, final int index, RingResItem item, CategoryItem category) {
		// Only a result of 1 from playOrStop updates the selection, download state and statistics.
		int result = playOrStop(new PlayableItemLabel(category, index), catIndex, index);

		if (result == 1) {

			mPlayingCategory = category;

			CategoryItem openningCategory = mOpeningCategory;
			mOpeningCategory = category;
			int oldSelectedPostion = adapter.getSelectedPosition();
			adapter.setPlayPosition(index);

			// A different row or category ends any download tied to the previously open row.
			if (oldSelectedPostion != index || mPlayingCategory != openningCategory) {
				stopDownload();
				adapter.setDownloadState(0); // reset
			}

			adapter.setPlayingItem(mCurPlayItem);

			analyse(item, "101");
		}

	}

	final void analyse(RingResItem item, String status) {
		// Needs mOpeningCategory to be set, because its id and title go into the event.
		StatEventManager
				.getInstance()
				.recordCtgRingEvent("1",
						mOpeningCategory.mId, mOpeningCategory.mTitle,
						item.getId(), item.getTitle(), status);
	}

	public void onClickRingItem(RingItemAdapter adapter, final int index, RingResItem item, final Object data) {
		onClickPlay(adapter, index, item, data);
	}

	/**
	 * Toggles optimistically: the like flag and count change before the request is sent. Example:
	 * a ring not liked with 10 likes becomes liked with 11, the request asks for liked, and
	 * onSetOrCancelLikeFailed reverses the change if it fails.
	 */
	private void enjoyRing() {

		if (mEnjoyRingMark == null) {
			return;
		}

		RingResItem item = mEnjoyRingMark.mRingItem;
		if (item == null) {
			return;
		}

		RequestPool pool = MyApplication.getInstance().getMessageTimer();

		mIsRingEnjoy = item.isLike();

		item.setLike(!mIsRingEnjoy);

		if (mIsRingEnjoy) {
			item.addLikeCount(-1);
		} else {
			item.addLikeCount(1);
		}

		mEnjoyRingMark.mAdapter.notifyDataSetChanged();

		String userId = AppConfigManager.getInstance().getConfigInfo().getUserId();

		// The label travels with the request so the callbacks know which row to update; the
		// failure text depends on the direction of the toggle.
		pool.submit(
				new SetOrCancelLikeProtocol(userId,
						item.getId(), "5",
						!mIsRingEnjoy),// 新的喜欢状态
				mIsRingEnjoy ? String.format(getString(R.string.ring_dislike_failed), item.getTitle())
						: String.format(getString(R.string.ring_like_failed), item.getTitle()), //
				mEnjoyRingMark, //
				this);
	}

	private EnjoyRingItemLabel replaceEnjoyItemLabel(CategoryItem item, int currentIndex, RingResItem ringItem,
			RingItemAdapter itemAdapter) {
		mEnjoyRingMark = new EnjoyRingItemLabel(item, currentIndex, ringItem, itemAdapter);
		return mEnjoyRingMark;
	}

	private void resetOpenningIndexExcept(int index, ListAdapter except) {
		// Resets download state and selection in every page adapter except except.
		for (int i = 0; i < mRefreshViewPagers.length; i++) {

			ListAdapter adapter = mRefreshViewPagers[i].getRefreshableView().getAdapter();
			if (adapter == null) {
				continue;
			}

			RingItemAdapter ringItemAdapter = (RingItemAdapter) ((HeaderViewListAdapter) adapter).getWrappedAdapter();
			if (ringItemAdapter == null || ringItemAdapter == except) {
				continue;
			}

			ringItemAdapter.setDownloadState(0);
			ringItemAdapter.resetSelection();
		}
	}

	// 点击打开回调函数，回调参数：当前所属的RingItemAdapter、位置、当前数据项、TAG(分类项)
	@Override
	public void onClickOpen(RingItemAdapter adapter, int index, RingResItem item, Object data) {
		// A download always belongs to the open row, so it stops before the open row changes.
		stopDownload();

		CategoryItem parentCategoryItem = (CategoryItem) data;

		// Three cases: a different category opens this row and resets every other page; a
		// different row in the same category moves the selection; the same row closes it and
		// clears mOpeningCategory.
		if (mOpeningCategory != parentCategoryItem) {
			mOpeningCategory = parentCategoryItem;
			adapter.setDownloadState(0);// reset
			adapter.setSelectedPosition(index);

			// reset all except the selected adapter
			resetOpenningIndexExcept(-1, adapter);

			notifyAllAdapters();
		} else if (adapter.getSelectedPosition() != index) {
			mOpeningCategory = parentCategoryItem;
			adapter.setDownloadState(0);
			adapter.setSelectedPosition(index);
		} else { // 已经打开，再次点击则关闭
			mOpeningCategory = null;
			adapter.setDownloadState(0);
			adapter.setSelectedPosition(-1);
		}
	}

	private void stopDownload() {
		if (mWebDownload != null) {
			mWebDownload.cancel();
			mWebDownload = null;
		}
	}

	final void startDownload() {
		// Uses mDownloadingItem; with no URL, no task is started.
		String downloadUrl = getDownloadUrl(mDownloadingItem);
		if (downloadUrl == null) {
			return;
		}

		String fileName = getRingTitle(mDownloadingItem, downloadUrl);

		mMusicItem = new WebMusicItem();
		mMusicItem.setFileDownloadUrl(downloadUrl);
		mMusicItem.setFileName(fileName);
		mWebDownload = new DownloadTask(mMusicItem, mActivity, StoragePaths.getInstance().getRingDir(), true);
		mWebDownload.setListener(this);
		mWebDownload.start();
		mProgressTick = 0;
	}

	@Override
	public void onClickSetColorRing(RingItemAdapter adapter, int index, RingResItem item, Object data) {
		setColorRing(item, item.isUnCheck());
	}

	@Override
	public void onClickDownload(RingItemAdapter adapter, int index, RingResItem item, Object data, boolean onlyDownload) {

		// Any running download stops before storage is checked. With too little space nothing more
		// happens, and mDownloadingItem keeps its previous ring.
		mOnlyDownload = onlyDownload;

		stopDownload();

		if (!StorageUtils.checkAvailableSpace(mActivity)) {
			return;
		}

		mDownloadingItem = item;

		setLocalRing("4", item);

		analyse(item, "103");
	}

	final void hintSetLocalRingFaild(int callerType) {

		// Resets and closes the set dialog when one exists, then shows a distinct toast for caller
		// types 1, 2 and 3; other types show nothing.
		if (mSetLocalRingDlg != null) {
			mSetLocalRingDlg.resetSelection();
			mSetLocalRingDlg.dismiss3();
		}

		switch (callerType) {
		case 1:
			toast(R.string.set_local_ring_failed_tip);
			break;
		case 2:
			toast(R.string.set_local_alarm_failed_tip);
			break;
		case 3:
			toast(R.string.set_local_sms_failed_tip);
			break;
		default:
			break;
		}
	}

	/**
	 * The download of the ring's URL starts here. The progress bar is closed either way.
	 */
	@Override
	public void onDownloadRingring(String filePath) {
		// The check and the bar dismissal run on the UI thread, in that order.
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				new CheckDownloadRunnable(TaoRingTabFragment.this, filePath).run();
				dismissProgressBar();
			}
		});
	}

	@Override
	public void onDownloadStarted(WebMusicItem taskItem) {
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Download state 1 marks the open row as downloading.
				RingItemAdapter adapter = getDownloadAdapter();
				if (adapter != null) {
					adapter.setDownloadState(1);
				}

			}
		});
	}

	public void onClickShare(RingItemAdapter adapter, int index, RingResItem item, Object data) {
		// 获取播放相关的信息，在返回这个界面时恢复
		mCurPlayDetailData = new TaoRingPlayDetailData(getTabIndex(), index, adapter, new NotificationPlayer.PlayInfo( //
				mOpeningCategory.mId, //
				item.getId(), //
				item.getTitle(), //
				item.mSinger, //
				item), //
				(CategoryItem) data, item);

		PlayState state = getPlayer().getState();
		PlayableItem song = getPlayer().getCurrentItem();
		// The playing flag is true only for the same page and row, a player in PLAYING state and
		// the same item object.
		if (mCurPlayCategory == getTabIndex()
				&& mCurPlayIndex == index && state == PlayState.PLAYING && song == mCurPlayItem) {
			mIsShareRingPlaying = true;
		} else {
			mIsShareRingPlaying = false;
		}
		mShareRingLabel = new EnjoyRingItemLabel((CategoryItem) data, index, item, adapter);
	}

	private void shareRingItem(RingResItem curPlayItem) {
	}

	public void onClickComment(RingItemAdapter adapter, int index, RingResItem item, Object data) {
		// Same snapshot as onClickShare, taken before the detail screen opens, so the result
		// handler can restore playback.
		mCurPlayDetailData = new TaoRingPlayDetailData(getTabIndex(), index, adapter, new NotificationPlayer.PlayInfo( //
				mOpeningCategory.mId, //
				item.getId(), //
				item.getTitle(), //
				item.mSinger, //
				item), //
				(CategoryItem) data, item);

		gotoRingDetailActivity(item, getTabIndex(), index, true, "category",
				mOpeningCategory.mId, mOpeningCategory.mTitle);
	}

	@Override
	public void onClickDownloadCtrl(RingItemAdapter adapter, int index, RingResItem item, Object data) {

		// Toggle: state 1 stops the download and marks 2; any other state starts it again through
		// startDownload and marks 1.
		if (adapter.getDownloadState() == 1) {
			stopDownload();
			adapter.setDownloadState(2);
		} else {
			startDownload();
			adapter.setDownloadState(1);
		}
	}

	@Override
	public CategoryItem getOpenningCategoryTag() {
		return mOpeningCategory;
	}

	/**
	 * 
	 * @param index
	 *            分类的索引
	 * @return true 正在请求或已发起请求更多结果。 false 不需要本次请求。
	 */
	public boolean requestMoreResource(int index) {
		if (mCategoryResult == null) {
			return false;
		}

		// A pending next-page request counts as true, so the pull-up state stays open.
		if (mIsRequestingMore) {
			return true;
		}

		CategoryItem item = mCategoryResult.getItem(index);

		if (item == null) {
			return false;
		}

		String categoryId = item.getId();

		if (categoryId == null) {
			return false;
		}

		QueryRingResListResult ringResListResult = getCategoryRingResult(categoryId);

		// With no list or no more pages it returns false, and the caller ends the pull state.
		if (ringResListResult == null || !ringResListResult.hasMore()) {
			return false;
		}

		if (mMoreListener == null) {
			mMoreListener = new OnQueryMoreResultListener();
		}

		if (item == mNewRingCategoryItem) {
			QueryNewRingProtocol protocol = new QueryNewRingProtocol();
			protocol.setPageId(ringResListResult.getPageId());
			protocol.setPage(ringResListResult.getPageIndex() + 1);

			mCurrentCategoryItem = mNewRingCategoryItem;

			String params = protocol.getParams();
			mMoreRequestHandler = RequestFactory.create(protocol, mMoreListener, params, mActivity);
			// Only the timer starts; no progress bar is shown for next-page loads.
			startTimer(protocol.getRequestCode(), 0);
			mIsRequestingMore = true;
		} else {
			QueryRingResListRequest ringResListRequest = new QueryRingResListRequest(mRingType);
			ringResListRequest.setType("1");
			ringResListRequest.setCategoryId(item.mId);
			ringResListRequest.setPageId(ringResListResult.getPageId());
			ringResListRequest.setPage(ringResListResult.getPageIndex() + 1);

			mCurrentCategoryItem = item;

			String params = ringResListRequest.getParams();
			mMoreRequestHandler = RequestFactory.create(ringResListRequest, //
					mMoreListener,
					params,
					mActivity);

			// 开始超时检测
			startTimer(ringResListRequest.getRequestCode(), 0);
			mIsRequestingMore = true;
		}

		return true;
	}

	final void cancelMoreRequest() {
		if (mMoreRequestHandler != null) {
			mMoreRequestHandler.cancel();
			mMoreRequestHandler = null;
		}

		// Clears the flag, stops the 120 and 160 timers and ends the pull state on every page,
		// whether or not a handle existed.
		mIsRequestingMore = false;

		stopTimer(120);
		stopTimer(160);

		for (int i = 0; i < mRefreshViewPagers.length; i++) {
			mRefreshViewPagers[i].onRefreshComplete();
		}
	}

	final void cancelRefresh() {
		if (mRefreshRequestHandler != null) {
			mRefreshRequestHandler.cancel();
			mRefreshRequestHandler = null;
		}

		// Refresh timeouts use these negative codes, as onTimeout and onTickTimeout also show.
		stopTimer(-120);
		stopTimer(-160);

		for (int i = 0; i < mRefreshViewPagers.length; i++) {

			mRefreshViewPagers[i].onRefreshComplete();
		}

	}

	/**
	 * Asks for the first page (no page id) of the category at index. It returns false only when
	 * categories are missing, and the timer starts before the request is created.
	 */
	private boolean refreshRingList(int index) {
		if (mCategoryResult == null) {
			return false;
		}

		CategoryItem item = mCategoryResult.getItem(index);

		if (mRefreshListener == null) {
			mRefreshListener = new OnRefreshResultListener();
		}

		if (item == mNewRingCategoryItem) {
			QueryNewRingProtocol protocol = new QueryNewRingProtocol();
			startTimer(protocol.getRequestCode(), 0);

			String params = protocol.getParams();
			// The category id is passed as the extra argument of RequestFactory.create.
			mRefreshRequestHandler = RequestFactory.create(protocol, mRefreshListener, params, mActivity, item.mId);
		} else {
			QueryRingResListRequest ringResListRequest = new QueryRingResListRequest(mRingType);
			ringResListRequest.setType("1");
			startTimer(ringResListRequest.getRequestCode(), 0);
			ringResListRequest.setCategoryId(item.mId);
			String params = ringResListRequest.getParams();
			mRefreshRequestHandler = RequestFactory.create(ringResListRequest, mRefreshListener, params, mActivity,
					item.mId);
		}

		return true;
	}

	/**
	 * Listener for next-page replies; the results go to QueryMoreResultRunnable instead of
	 * onRequestResourcePage.
	 */
	class OnQueryMoreResultListener implements RequestListener {
		final TaoRingTabFragment fragment = TaoRingTabFragment.this;

		private OnQueryMoreResultListener() {
		}

		@Override
		public void onHttpRequestError(int errorType, final int requestCode, String errorMsg) {
			// The flag and timer are cleared on the calling thread; only the reset of the pull
			// states is posted to the UI thread.
			mIsRequestingMore = false;
			stopTimer(requestCode);

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					for (int i = 0; i < mRefreshViewPagers.length; i++) {
						mRefreshViewPagers[i].onRefreshComplete();
					}
				}
			});
		}

		@Override
		public void onHttpRequestCompleted(BaseResult result, final int requestCode) {
			mIsRequestingMore = false;
			stopTimer(requestCode);

			if (result == null) {
				onHttpRequestError(-1, requestCode, null);
			} else {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						new QueryMoreResultRunnable(OnQueryMoreResultListener.this, result, requestCode).run();
					}
				});

			}
		}
	}

	private OnQueryMoreResultListener mMoreListener;

	/**
	 * Listener for pull-down refresh replies, kept apart from the page request dispatch.
	 */
	class OnRefreshResultListener implements RequestListener {
		final TaoRingTabFragment fragment = TaoRingTabFragment.this;

		private OnRefreshResultListener() {
		}

		@Override
		public void onHttpRequestError(int errorType, final int requestCode, String errorMsg) {
			stopTimer(requestCode);
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					for (int i = 0; i < mRefreshViewPagers.length; i++) {
						mRefreshViewPagers[i].onRefreshComplete();
					}
				}
			});
		}

		@Override
		public void onHttpRequestCompleted(BaseResult result, final int requestCode) {

			stopTimer(requestCode);

			if (result == null) {
				onHttpRequestError(-1, requestCode, null);
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The page index is read when the reply is handled, not when it was sent;
						// the fresh first page replaces the stored list and its cache entry.
						int index = getTabIndex();
						if (mCategoryResult != null && result instanceof QueryRingResListResult
								&& ((QueryRingResListResult) result).requestSuccess()) {
							QueryRingResListResult ringResult = (QueryRingResListResult) result;
							CategoryItem item = mCategoryResult.getItem(index);
							if (item != null) {
								addCategoryRingResult(item.mId, ringResult);
								CacheForEverHelper.saveCategoryResources(getCategoryRingKey(item.mId, mRingType), ringResult);

								RingItemAdapter itemAdapter = getAdapterByIndex(index);
								if (itemAdapter != null) {
									itemAdapter.updateList(ringResult.getRingResList(), false);
								}
								setListViewRefreshTime(index, null);
								if (mCurPlayCategory == index) {
									setPlayNotifiExitSecPgFlag();
								}
							}
						}

						// The pull state of the current page ends whether or not the reply was
						// used.
						mRefreshViewPagers[index].onRefreshComplete();
					}
				});
			}
		}
	}

	private OnRefreshResultListener mRefreshListener;

	public RingItemAdapter getDownloadAdapter() {
		// Adapter of the page showing mOpeningCategory, or null when no category is open.
		return getAdapterByCategoryItem(mOpeningCategory);
	}

	public RingItemAdapter getAdapterByCategoryItem(CategoryItem item) {
		int index = getCategoryIndex(item);
		if (index < 0) {
			return null;
		} else {
			return getAdapterByIndex(index);
		}

	}

	private void clearCategoryAdapterData(CategoryItem item) {
		RingItemAdapter itemAdapter = getAdapterByCategoryItem(item);
		if (itemAdapter != null) {
			// An empty list clears the page before a new request fills it.
			itemAdapter.updateList(null, true);
		}
	}

	/**
	 * Returns the RingItemAdapter wrapped by the list's header adapter; a negative index, no
	 * adapter or another adapter type gives null.
	 */
	public RingItemAdapter getAdapterByIndex(int index) {

		if (index < 0) {
			return null;
		}

		ListAdapter adapter = mRefreshViewPagers[index].getRefreshableView().getAdapter();
		if (adapter == null) {
			return null;
		}

		ListAdapter itemAdapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		if (itemAdapter == null || !(itemAdapter instanceof RingItemAdapter)) {
			return null;
		}

		return (RingItemAdapter) itemAdapter;
	}

	final void setListViewRefreshTime(int index, String refreshTime) {
		// A null time means now, formatted by formatRefreshTime.
		if (refreshTime == null) {
			refreshTime = formatRefreshTime();
		}

		mRefreshViewPagers[index].setLastUpdatedLabel(refreshTime);

		saveRefreshTime(index, refreshTime);
	}

	public final static String formatRefreshTime() {
		return "更新时间：" + DateTimeUtils.getNowDateMinute();
	}

	private void saveRefreshTime(int index, String refreshTime) {
		if (refreshTime == null) {
			return;
		}

		// Needs categories, because the label is saved under the id of the category at index.
		String categoryId = mCategoryResult.getItem(index).mId;
		CacheForEverHelper.saveCatRingRef(categoryId, refreshTime);
	}

	@Override
	public void onProgress(WebMusicItem taskItem) {
		if (taskItem == null || mActivity == null) {
			return;
		} else {
			final int currentSize = taskItem.getCurrentDownloadingSize();
			final int totalSize = taskItem.getFileLength();

			{
				DebugLog.error("XXXXX", "进度：" + currentSize + "/" + totalSize);
				// Progress goes to the adapter of the open category; without one, nothing is
				// shown.
				final RingItemAdapter adapter = getDownloadAdapter();
				if (adapter != null) {
					mActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							adapter.setDownloadProgress //
							(currentSize, //
									totalSize);
							adapter.notifyDataSetChanged();
						}
					});
				}
			}
		}
	}

	@Override
	public void onError(final boolean isServerError) {
		// On failure the row goes back to state 0, with a different toast for server errors and
		// other errors.
		final RingItemAdapter adapter = getDownloadAdapter();
		if (adapter != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					adapter.setDownloadState(0);
					if (isServerError) {
						toast("网络不给力");
					} else {
						toast("下载遇到问题，\n建议您打开内存占用率开关，\n清理内存垃圾再试～");
					}

				}
			});
		}
	}

	@Override
	public void onSdcardSpaceError() {
		// Out of space: the row goes back to state 0 and a toast is shown.
		final RingItemAdapter adapter = getDownloadAdapter();
		if (adapter != null) {
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					adapter.setDownloadState(0);
					toast(R.string.sdcard_free_size_not_enough);
				}
			});
		}
	}

	@Override
	public void onSdcardInvalid() {
		// No storage card: the row goes back to state 0 and a toast is shown.
		final RingItemAdapter adapter = getDownloadAdapter();
		if (adapter != null) {
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					adapter.setDownloadState(0);
					toast(R.string.sdcard_not_found);
				}
			});
		}
	}

	@Override
	public void onProgressMax() {
	}

	@Override
	public void onDownloadCompleted() {
		final RingItemAdapter adapter = getDownloadAdapter();
		// Needs an adapter, a music item and an activity; then SetLocalRingRunnable runs and the
		// bar is closed on the UI thread.
		if (adapter != null && mMusicItem != null && mActivity != null) {

			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					adapter.notifyDataSetChanged();
					new SetLocalRingRunnable(TaoRingTabFragment.this, adapter).run();
					dismissProgressBar();
				}
			});
		}
	}

	@Override
	protected void handleOtherCommand(int command) {
		super.handleOtherCommand(command);

		switch (command) {
		case CMD_SHARE2:
			// Both commands act on labels saved earlier by onClickShare or onClickStore.
			if (mShareRingLabel != null) {
				shareRingItem(mShareRingLabel.mRingItem);
			}

			break;
		case CMD_ENJOY_OR_CANCEL_RING2:
			enjoyRing();
			break;
		default:
			break;
		}

	}


	private void showFreeTipDialogV5() {
		// Shows the dialog at most once per activity id. It returns when free use is unsupported,
		// the user is not logged in, there are no tips, the tip is not taken, or it was already
		// shown; the shown mark is written right after showing.
		if (!ClientConfig.supportsFreeUse(mActivity)) {
			return;
		}

		ConfigInfo configInfo = AppConfigManager.getInstance().getConfigInfo();
		if (configInfo == null || !configInfo.isLogin() || configInfo.getFreeTips() == null) {
			return;
		}

		FreeTips freeTips = configInfo.getFreeTips();

		if (!freeTips.isTake() || FreeTipsPrefs.isFreeTipShown(mActivity, freeTips.mActId)) {
			return;
		}

		final FreeActivityDialog freeDialog = new FreeActivityDialog(mActivity, freeTips, null);

		freeDialog.showDialog();
		FreeTipsPrefs.setFreeTipShown(mActivity, freeTips.mActId);

	}

	@Override
	public void onBackgroundPoolRequestCompleted(BaseResult result, int type, String failTip, Object obj) {
		// A null or failed result goes to the error path. On success, event 107 is logged only
		// when the new state is liked, and onLoveRingOK follows one second later through message
		// 100010.
		if (result == null || result.requestFailed()) {
			onBackgroundPoolRequestError(-1, type, failTip, obj);
		} else {
			// USERLOG日志：喜欢铃音
			if (!mIsRingEnjoy && mEnjoyRingMark != null) {
				analyse(mEnjoyRingMark.mRingItem, "107");
			}
			mHandler.sendMessageDelayed(mHandler.obtainMessage(100010, obj), 1000);
		}
	}

	@Override
	public void onBackgroundPoolRequestError(int errorType, int type, String failTip, Object obj) {
		switch (type) {
		// Type 133 is the like request; its failure is undone on the UI thread.
		case 133:
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					onSetOrCancelLikeFailed(failTip, obj);
				}
			});
			break;
		default:
			break;
		}
	}

	final void onSetOrCancelLikeFailed(String failTip, Object obj) {
		EnjoyRingItemLabel label = (EnjoyRingItemLabel) obj;

		if (label == null || label.mRingItem == null) {
			return;
		}

		// 恢复原来的喜欢状态
		if (label.mRingItem.isLike()) {
			label.mRingItem.addLikeCount(-1);
		} else {
			label.mRingItem.addLikeCount(1);
		}
		label.mRingItem.setLike(label.mRingItem.isLike() ? false : true);

		label.mAdapter.notifyDataSetChanged();

		toast(failTip);
	}

	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_REFRESH_COMPLETE:
			// arg1 carries the page index set by the sender.
			mRefreshViewPagers[msg.arg1].onRefreshComplete();
			break;
		case 100010:
			onLoveRingOK(msg.obj);
			break;
		case 100015:
			// Sent one second after onLoveRingOK shows the dialog, to close it.
			if (mLikeRingResultDlg != null && mLikeRingResultDlg.isShowing()) {
				mLikeRingResultDlg.dismiss();
			}
			break;
		default:
			break;

		}
	}

	private void onLoveRingOK(Object obj) {
		if (obj == null) {
			return;
		}

		// The dialog is created once and reused, showing the ring's current like state; message
		// 100015 closes it one second later.
		MyApplication.getInstance().adjustPauseDepth(mIsRingEnjoy);
		MyApplication.getInstance().setPauseState(!mIsRingEnjoy);

		if (mLikeRingResultDlg == null) {
			mLikeRingResultDlg = new LikeRingSuccessDialog(mActivity, //
					((EnjoyRingItemLabel) obj).mRingItem.isLike());
		} else {
			mLikeRingResultDlg.setLiked(((EnjoyRingItemLabel) obj).mRingItem.isLike());
		}
		mLikeRingResultDlg.show();

		mHandler.sendEmptyMessageDelayed(100015, 1000L);
	}

	public void notifyOnLogout() {
		// Only acts when the type is not already "0"; it then switches back to type "0" and
		// rebuilds the current page from the map, the cache or the network.
		if (!"0".equals(mRingType)) {
			mRingType = "0";

			setFilterImage();
			int index = getTabIndex();
			if (mCategoryResult == null || mCategoryResult.isEmpty() || index < 0
					|| index > mCategoryResult.getCategorySize()) {
				return;
			}

			CategoryItem item = mCategoryResult.getItem(index);
			QueryRingResListResult resourceResult = getCategoryRingResult(item.mId);
			if (resourceResult == null) {
				String ckey = getCategoryRingKey(item.mId, mRingType);
				QueryRingResListResult queryResourceResult = CacheForEverHelper.loadCategoryResources(ckey);
				if (queryResourceResult == null) {
					requestResourcePage(item);
				} else {
					PullToRefreshListView lv = mRefreshViewPagers[index];
					addCategoryRingResult(item.mId, queryResourceResult);
					RingItemAdapter itemAdapter = new RingItemAdapter( //
							queryResourceResult.getRingResList(), //
							mActivity, //
							lv.getRefreshableView(), this, this, item, mRingType);
					lv.setAdapter(itemAdapter);
					String ref = CacheForEverHelper.loadCatRingRef(item.mId);
					lv.setLastUpdatedLabel(ref);
					if (mCurPlayCategory == index) {
						setPlayNotifiExitSecPgFlag();
					}
				}
			} else {
				RingItemAdapter itemAdapter = new RingItemAdapter( //
						resourceResult.getRingResList(), //
						mActivity, //
						mRefreshViewPagers[index].getRefreshableView(), //
						this, this, item, mRingType);
				mRefreshViewPagers[index].setAdapter(itemAdapter);

				showListView(index);

				if (mCurPlayCategory == index) {
					setPlayNotifiExitSecPgFlag();
				}
			}
		}
	}

	private void setFilterImage() {
	}

	public void switchFilter() {
		// The player stops even when categories are missing.
		stopPlayerForce();

		if (mCategoryResult == null) {
			return;
		}

		if ("0".equals(mRingType)) {
			mRingType = "1";
		} else {
			mRingType = "0";
		}

		setFilterImage();

		int index = getTabIndex();
		CategoryItem item = mCategoryResult.getItem(index);
		// The lookup now uses the new type, because the map keys include it.
		QueryRingResListResult resourceResult = getCategoryRingResult(item.mId);
		if (resourceResult == null) {
			String ckey = getCategoryRingKey(item.mId, mRingType);
			QueryRingResListResult queryResourceResult = CacheForEverHelper.loadCategoryResources(ckey);
			if (queryResourceResult == null) {
				requestResourcePage(item);
			} else {
				PullToRefreshListView lv = mRefreshViewPagers[index];
				addCategoryRingResult(item.mId, queryResourceResult);
				RingItemAdapter itemAdapter = new RingItemAdapter( //
						queryResourceResult.getRingResList(), //
						mActivity, //
						lv.getRefreshableView(), this, this, item, mRingType);
				lv.setAdapter(itemAdapter);
				String ref = CacheForEverHelper.loadCatRingRef(item.mId);
				lv.setLastUpdatedLabel(ref);
				if (mCurPlayCategory == index) {
					setPlayNotifiExitSecPgFlag();
				}
			}
		} else {
			RingItemAdapter itemAdapter = new RingItemAdapter( //
					resourceResult.getRingResList(), //
					mActivity, //
					mRefreshViewPagers[index].getRefreshableView(), //
					this, this, item, mRingType);
			mRefreshViewPagers[index].setAdapter(itemAdapter);
			showListView(index);
			if (mCurPlayCategory == index) {
				setPlayNotifiExitSecPgFlag();
			}
		}

		// Pull-up mode is worked out again for all four pages under the new type.
		for (int i = 0; i < mRefreshViewPagers.length; i++) {
			resourceResult = getCategoryRingResult(mCategoryResult.getItem(i).mId);
			if (resourceResult != null && resourceResult.hasMore()) {
				mRefreshViewPagers[i].setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				mRefreshViewPagers[i].setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		}
	}

	public QueryRingResListResult getCategoryRingResult(String categoryId) {
		String categoryRingKey = getCategoryRingKey(categoryId, mRingType);
		return mResourceMap.get(categoryRingKey);
	}

	public void addCategoryRingResult(String categoryId, QueryRingResListResult result) {
		String categoryRingKey = getCategoryRingKey(categoryId, mRingType);
		mResourceMap.put(categoryRingKey, result);
	}

	// 新鲜出炉分类不区分资源类型
	public String getCategoryRingKey(String categoryId, String ringType) {
		// Example: id 12 with type 1 gives 12_1, while new_ring stays new_ring for both types, so
		// both filters share one list.
		return !"new_ring".equals(categoryId) ? String.format("%1$s_%2$s", categoryId, ringType) : categoryId;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Returning from the detail screen: play fields are restored from the snapshot when the
		// player's item differs from mCurPlayItem or none is known, and are reattached to the
		// adapter only when playing and the notification info matches.
		if (requestCode == REQUEST_CODE_ACTIVITYRESULT_QUERY_DETAIL && resultCode == Activity.RESULT_OK) {
			PlayState state = getPlayer().getState();
			PlayableItem song = getPlayer().getCurrentItem();
			if (mCurPlayDetailData != null) {
				TaoRingPlayDetailData data2 = (TaoRingPlayDetailData) mCurPlayDetailData;

				mCurNotificationRingItem = data2.mPlayNotiItem;

				if (song != mCurPlayItem || mCurPlayItem == null) {
					// 恢复播放数据位置
					mCurPlayIndex = data2.mCurPlayIndex;
					mCurPlayAdapter = (RingItemAdapter) data2.mCurPlayAdatper;
					mCurPlayCategory = data2.mCurPlayCat;
					mPlayingCategory = data2.mCatItem;

					mCurPlayRingResItem = data2.mRingItem;
					if (state == PlayState.PLAYING && //
							NotificationPlayer.getInstance().isSameInfo(mCurNotificationRingItem)) {

						mCurPlayItem = song;

						if (mCurPlayAdapter != null) {
							mCurPlayAdapter.setPlayingItem(song);
							mCurPlayAdapter.setPlayPosition(mCurPlayIndex);
						}

						notifyAllAdapters();
					}
				}
				// The notification info is set from the snapshot whether or not playback was
				// restored.
				NotificationPlayer.getInstance().setPlayInfo(mCurNotificationRingItem);
			}
		} else if (requestCode == REQUEST_CODE_SET_SPECIAL && data != null) {

			if (resultCode == Activity.RESULT_OK) {
				if (mSetLocalRingDlg != null) {
					Bundle bundle = data.getBundleExtra("extra_intent_name");
					// The contact is read from a bundle nested in the extras; a null contact
					// returns before the event is logged.
					ContactInfo contact = (ContactInfo) bundle.getSerializable("extra_bundle_name");
					if (contact == null) {
						return;
					}
					mSetLocalRingDlg.setContactRing(contact);
					mSetLocalRingDlg.dismiss3();
				}

				analyse(mDownloadingItem, "110");
			} else if (resultCode == 1) {
				toast("对不起，由于某种原因设置联系人来电失败了");
			}

		}

	}

	@Override
	public void onClickMoreCategoryItem(int index) {
		// The flag is cleared before the move, so the decoration marks slot 2 rather than the more
		// tab.
		mIsShowingMore = false;
		moveDataToRight(index);
	}

	@Override
	public void onPopupWindowDismiss() {
		mIsShowingMore = false;

		setCurrentTabDecoration(getTabIndex());

		// Fades the mask out and keeps its final alpha.
		Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.alpha_out);
		animation.setFillAfter(true);
		mWindowMask.startAnimation(animation);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		int index = getTabIndex();
		// When refreshing cannot start, the completion is posted so the pull indicator still ends.
		if (!refreshRingList(index)) {
			mHandler.obtainMessage(MSG_REFRESH_COMPLETE, index, 0).sendToTarget();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

		int index = getTabIndex();
		if (!requestMoreResource(index)) {
			// Completion is posted only when no next-page request is pending.
			if (!mIsRequestingMore) {
				mHandler.obtainMessage(MSG_REFRESH_COMPLETE, index, 0).sendToTarget();
			}
		}
	}

	@Override
	protected void cancelAllRequest() {
		super.cancelAllRequest();

		// Cancels all four request handles after the base class has cancelled its own.
		if (mCategoryRequestHandler != null) {
			mCategoryRequestHandler.cancel();
			mCategoryRequestHandler = null;
		}
		if (mResourceRequestHandler != null) {
			mResourceRequestHandler.cancel();
			mResourceRequestHandler = null;
		}
		if (mMoreRequestHandler != null) {
			mMoreRequestHandler.cancel();
			mMoreRequestHandler = null;
		}
		if (mRefreshRequestHandler != null) {
			mRefreshRequestHandler.cancel();
			mRefreshRequestHandler = null;
		}
	}

	@Override
	public void notifySetColorRingAdapter() {

		int tabIndex = getTabIndex();
		// Only the current page's adapter is redrawn.
		if (mRefreshViewPagers[tabIndex] == null) {
			return;
		}

		try {
			HeaderViewListAdapter adapter = (HeaderViewListAdapter) mRefreshViewPagers[tabIndex].getRefreshableView().getAdapter();
			if (adapter == null) {
				return;
			}
			BaseAdapter itemAdapter = (BaseAdapter) adapter.getWrappedAdapter();
			if (itemAdapter != null) {
				itemAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onOrderRingtoneSuccess(BaseResult result, int callerType) {
		super.onOrderRingtoneSuccess(result, callerType);

		// Opening logs event 102; any other caller type logs 108.
		if (callerType == ColorringOpener.TYPE_OPEN) {
			analyse(mSetColoRingInfo, "102");
		} else {
			analyse(mSetColoRingInfo, "108");
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onDialogPlayStart() {
		// Clears the playing item on the last played adapter when a dialog starts its own
		// playback.
		if (mCurPlayAdapter != null) {
			mCurPlayAdapter.setPlayingItem(null);
			mCurPlayAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onTickTimeout(int command) {
		// Same handling as onTimeout, with one difference for 120 and 160: a list already in
		// memory gets a timeout toast and ends any refresh.
		super.onTickTimeout(command);

		switch (command) {
		case -160:
		case -120:
			toast(R.string.network_timeout, "TaoRingTabFragment::4");
			cancelRefresh();
			break;
		case 115:
			cancelCategoryRequest();
			toast(R.string.network_timeout, "TaoRingTabFragment::3");
			if (mCategoryResult == null) {
				showNetworkFailedImage(R.string.net_fail_tip);
			}
			break;
		case 120:
		case 160:
			cancelRequestResAndEventPage();
			cancelMoreRequest();
			dismissProgressBar();

			if (mCurrentCategoryItem == null) {
				showNetworkFailedImage(R.string.net_fail_tip);
			} else {
				QueryRingResListResult ringResListResult = getCategoryRingResult(mCurrentCategoryItem.mId);
				if (ringResListResult == null) {
					String ckey = getCategoryRingKey(mCurrentCategoryItem.mId, mRingType);
					QueryRingResListResult cacheResult = CacheForEverHelper.loadCategoryResources(ckey);

					if (cacheResult == null) {
						showNetworkFailedImage(R.string.net_fail_tip);
					} else {
						// 有缓存
						addCategoryRingResult(mCurrentCategoryItem.mId, cacheResult);
						PullToRefreshListView listView = getCurrentTabListView();
						RingItemAdapter itemAdapter = new RingItemAdapter( //
								cacheResult.getRingResList(), //
								mActivity, //
								listView.getRefreshableView(), this, this, mCurrentCategoryItem, mRingType);
						listView.setAdapter(itemAdapter);
					}
				} else {
					toast(R.string.network_timeout, "TaoRingTabFragment::4");
					cancelRefresh();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onOpenDiyRingTaskSuccess(SubmitColorringTaskResult result, int callerType) {

		// Logs event 109 for the ring being set.
		analyse(mSetColoRingInfo, "109");
	}

	@Override
	public void onClickStore(RingItemAdapter adapter, int index, RingResItem item, Object data) {
		// The label is saved first, so enjoyRing can run now or after a login.
		replaceEnjoyItemLabel((CategoryItem) data, index, item, adapter);
		ConfigInfo info = AppConfigManager.getInstance().getConfigInfo();
		if (info != null && !info.isNotLogin()) {
			enjoyRing();
		} else {
			loginWithCaller(CMD_ENJOY_OR_CANCEL_RING2, mActivity.getString(R.string.store_ring_login_title));
		}
	}

	/**
	 * Playback snapshot that adds the category and ring item, so onActivityResult can restore
	 * mPlayingCategory and mCurPlayRingResItem.
	 */
	public class TaoRingPlayDetailData extends PlayDetailData {
		public CategoryItem mCatItem;
		public RingResItem mRingItem;

		public TaoRingPlayDetailData(int cat, int index, BaseAdapter adatpter, NotificationPlayer.PlayInfo noti,
				CategoryItem categoryItem, RingResItem resItem) {
			super(cat, index, adatpter, noti);
			mCatItem = categoryItem;
			mRingItem = resItem;
		}

	}

	@Override
	protected void onPhoneLoginSuccess() {
		super.onPhoneLoginSuccess();

		// Only a login started by onClickStore resumes the like; the type is cleared so the like
		// runs once.
		if (mBLIType == CMD_ENJOY_OR_CANCEL_RING2) {
			mBLIType = -1;
			enjoyRing();
		}
	}
}
