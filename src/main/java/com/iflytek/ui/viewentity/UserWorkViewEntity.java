/*
 * Shows one user's ring list in a pull-to-refresh list and handles playing, downloading, deleting,
 * liking, sharing and detail navigation for its rows; mWorkType picks the list (0 made works, 1
 * shares, 2 downloads, 3 liked or stored rings). The made and liked lists first show a cached
 * result from CacheForEverHelper and then refresh from the network. Every first page goes through
 * onRequestListFirstOK, which builds a WorkListAdapter over mResult's dym list, caches the result
 * and sets the pull mode, while later pages use request code -1 and are merged by onGetMoreOK.
 * Network callbacks are posted onto mUIHandler and dispatched by request type id. mResult is the
 * state shared by all paths: removals take a row out of its list at mRemoveIndex, and like toggles
 * change a row's store fields and are reversed if the background request fails.
 */
package com.iflytek.ui.viewentity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.TimeoutProgressDialog;
import com.iflytek.control.dialog.AskDialog;
import com.iflytek.control.dialog.CustomAskDialog;
import com.iflytek.control.dialog.LikeRingSuccessDialog;
import com.iflytek.control.dialog.RingSetDialog;
import com.iflytek.control.dialog.RingSetSuccessDialog;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.DownloadTask;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.RequestListener;
import com.iflytek.http.protocol.querydymlist.BindInfo;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.http.protocol.querymyringwork.QueryMyRingWorkProtocol;
import com.iflytek.http.protocol.queryshareworklist.QueryShareWorkListProtocol;
import com.iflytek.http.protocol.queryuseractivity.QueryUserActivityResult;
import com.iflytek.http.protocol.querydownloadworklist.QueryDownloadWorkListProtocol;
import com.iflytek.http.protocol.querylikelist.QueryLikeListProtocol;
import com.iflytek.http.protocol.deletedownloadwork.DeleteDownloadWorkProtocol;
import com.iflytek.http.protocol.delring.DeleteRingProtocol;
import com.iflytek.http.protocol.setorcancellike.SetOrCancelLikeProtocol;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.playnotification.NotificationPlayer;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.AppConfigManager;
import com.iflytek.ui.BasePH20Activity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.bussness.CategoryKeys;
import com.iflytek.ui.fragment.BaseBLIVFragment;
import com.iflytek.ui.helper.CountFormatter;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.ui.setring.SetSpecialRingActivity;
import com.iflytek.ui.viewentity.adapter.WorkListAdapter;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.ContactListHelper;
import com.iflytek.utility.FileNameUtil;
import com.iflytek.utility.RequestPool;
import com.iflytek.utility.DebugLog;
import com.iflytek.utility.StorageUtils;
import com.iflytek.utility.TextLayoutUtils;
import com.iflytek.utility.ContactsFetcher;
import com.iflytek.utility.DimenUtils;
import com.iflytek.utility.ScreenUtil;
import com.iflytek.voiceshow22.R;

import java.io.File;
import java.util.List;

public class UserWorkViewEntity extends BaseBLIViewEntity implements View.OnClickListener,
    PullToRefreshBase.OnRefreshListener2<ListView>, RingSetSuccessDialog.PlayStartListener,
    DownloadTask.DownloadListener, RequestListener, WorkListAdapter.ItemListener,
    RequestPool.RequestListener {
  /**
   * Message ids for mUIHandler: MSGID_LOVE_RING_TOAST carries an EnjoyDymInfoLabel in msg.obj to
   * likeRingOk, and MSGID_DISMISS_DLG closes the like result dialog that likeRingOk schedules.
   */
  public static final int MSGID_LOVE_RING_TOAST = 202;
  public static final int MSGID_DISMISS_DLG = 203;
  /**
   * Modulus for mProgressTick in onProgress, so the tick runs 0,1,2,3,4,0 over successive progress
   * callbacks.
   */
  public static final int PROGRESS_STEP = 5;
  /**
   * Replaced each time a first page or cached result is shown and set to null after a failed
   * refresh, so most callers check for null first.
   */
  WorkListAdapter mAdapter;
  protected ContactsFetcher mContactsFetcher;
  PullToRefreshListView mListView;
  /**
   * mShowDelete and mShowNickName are worked out in createView and passed to every WorkListAdapter
   * built later.
   */
  private boolean mShowDelete;
  private boolean mShowNickName;
  private View mEmptyView;
  private TextView mInfoView;
  private OnRingItemOpenOrPlayListener mOpenPlayListener;
  private NotifyNumberListener mNumberListener;
  /**
   * Selects protocol, titles, empty texts and cache keys throughout: 0 made works, 1 shares, 2
   * downloads, 3 liked list.
   */
  private int mWorkType;
  /**
   * mIsMe marks the current user's own list and makes getUserType send "1" instead of "2";
   * mIsStorePage turns into tabType 1 for the adapter.
   */
  private boolean mIsMe, mIsStorePage = false;
  /**
   * Data behind the list; stays null until a cached or network result arrives and is set to null
   * again after a failed refresh.
   */
  private QueryUserActivityResult mResult;
  RequestMakeWorkListener mRequestMakeWorkListener;
  WebMusicItem mMusicItem;
  private DownloadTask mWebDownload;
  /**
   * mRemoveIndex is stored before a delete or unlike request is sent and read when its response
   * arrives, so the row at that index must not shift in between.
   */
  int mProgressTick = 0, // 进度自增1
      mRemoveIndex;
  /**
   * Row whose audio startDownload fetches; startDownload does nothing while it is null.
   */
  FriendsDymInfo mDownloadDymInfo;
  private BindInfo mBindInfo;
  /**
   * Set-ring dialog opened after a finished download; onActivityResult gives it the contact picked
   * for REQUEST_CODE_SET_SPECIAL.
   */
  RingSetDialog mSetLocalRingDlg;
  /**
   * mEnjoyDymInfoMark keeps the row and adapter of a pending like so enjoyRing can run after a
   * login; mShareDymInfoLabel keeps the row chosen for sharing.
   */
  private EnjoyDymInfoLabel mEnjoyDymInfoMark, // 标记该点击的铃声
      mShareDymInfoLabel;
  /**
   * Both are read in onDownloadCompleted: mOnlyDownload shows only a toast, and mIsDownloadQieZi,
   * which onClickDownload resets to false, stops the set-ring dialog from opening.
   */
  boolean mIsDownloadQieZi, mOnlyDownload;
  /**
   * Inflated once by setEmptyViewVisibility into mEmptyView and then set to null, so it must not
   * be used after the first inflate.
   */
  private ViewStub mEmptyVS;
  private View mEmptyLayout;
  private TextView mEmptyTV;
  /**
   * -1 means no like icon; createView sets the like drawable only for the current user's own liked
   * list.
   */
  private int mEnjoyResId = -1;
  private TextView mCreateWorkTV;
  /**
   * Row opened by onClickComment, so a detail result can update or remove it; -1 until a row is
   * opened.
   */
  private int mGoToDetailIndex = -1;
  private LikeRingSuccessDialog mLikeRingResultDlg;
  /**
   * 标记此时是否需要加载数据
   */
  private boolean mNeedReqsMake = false;
  /**
   * Set by onClickShare when the row being shared is the one playing now.
   */
  private boolean mIsShareringPlaying = false;

  /**
   * mRequestHandler carries the download list request from requestDownloadList; mMoreHandler
   * carries a paging request from requestMoreDym.
   */
  private HttpRequest mRequestHandler,
      mMoreHandler;
  /**
   * Handler of the current delete or unlike request; cancelRemoveReq drops it on timeout, dialog
   * cancel or destroy.
   */
  HttpRequest mReqRemoveHandler;
  
  /**
   * Refresh of the made or liked list; refreshMake and refreshLike cancel the previous one first,
   * so only the newest refresh reports back.
   */
  private HttpRequest mRefreshHandler;
  /**
   * Separate listener so refresh results go to onRefreshMakeResult (id 131) or onRefreshLikeResult
   * (id 132) rather than through this entity's own onHttpRequestCompleted dispatch.
   */
  private RequestListener mRefreshListener = new RequestListener() {

    @Override
    public void onHttpRequestError(int id, final int requestTypeId, String ecode) {
      // Network callbacks come off the UI thread, so the work is posted; passing a null result
      // sends the handlers into their failure branch.
      mUIHandler.postEvent(new Runnable() {

        public void run() {
          DebugLog.error("dev1", "显示出错图标::1");
          switch (requestTypeId) {
            case 131:
              onRefreshMakeResult(null, requestTypeId);
              break;
            
            case 132:
              onRefreshLikeResult(null, requestTypeId);
              break;

            default:
              break;
          }
        }
        
      });
    }

    @Override
    public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId) {
      // A null result is treated as a network error with id -1 and the original request type.
      if (result == null) {
        onHttpRequestError(-1, requestTypeId, null);
      } else {
        mUIHandler.postEvent(new Runnable() {

          @Override
          public void run() {
            switch (requestTypeId) {
              case 131:
                onRefreshMakeResult((QueryUserActivityResult)result, requestTypeId);
                break;
                
              case 132:
                onRefreshLikeResult((QueryUserActivityResult)result, requestTypeId);
                break;
              
              default:
                break;
            }
          }
          
        });
      }
    }
  };

  /**
   * Only stores the configuration; the views are built later by createView and the data is loaded
   * by the switch methods or by onResume.
   */
  public UserWorkViewEntity(Context context, Application app, AnimationActivity activity,
      QueryUserActivityResult result, int type, boolean isMe, boolean isStorePage, BindInfo bindInfo) {
    super(context, app, activity);
    mWorkType = type;
    mIsMe = isMe;
    mIsStorePage = isStorePage;
    this.mBindInfo = bindInfo;
  }

  public UserWorkViewEntity(Context context, Application app, AnimationActivity activity,
      QueryUserActivityResult result, int type, boolean isMe, boolean isStorePage, BindInfo bindInfo,
      boolean flag) {
    super(context, app, activity);
    mWorkType = type;
    mIsMe = isMe;
    mIsStorePage = isStorePage;
    this.mBindInfo = bindInfo;
  }

  public void setOpenPlayListener(OnRingItemOpenOrPlayListener listener) {
    mOpenPlayListener = listener;
  }

  /**
   * Returns null without bind info, and that null is then passed as the user id to the query
   * protocols.
   */
  private String getUserId() {
    return mBindInfo == null ? null : mBindInfo.mId;
  }

  public void setNumberListener(NotifyNumberListener numberListener) {
    mNumberListener = numberListener;
  }

  /**
   * "1" asks the server for the current user's own list and "2" for another user's list.
   */
  private String getUserType() {
    return mIsMe ? "1" : "2";
  }

  public void setRequestMakeWorkListener(RequestMakeWorkListener l) {
    mRequestMakeWorkListener = l;
  }

  /**
   * Both playback hooks assume the base class passes FriendsDymInfo rows, the element type of the
   * result's dym list.
   */
  @Override
  protected String formatAudioCacheFileName(Object object) {
    return formatPlayCacheFileByDym((FriendsDymInfo) object);
  }

  @Override
  protected PlayableItem createPlayableItem(Object object, String cache) {
    return createPlayableItemByDym((FriendsDymInfo) object, cache);
  }

  /**
   * Items match only when they are the same object and the second index is the row now playing;
   * the first index is not checked.
   */
  @Override
  protected boolean isTheSamePlayableItem(PlayableItem info1, PlayableItem info2,
      int i1, int i2) {
    return info1 == info2 && i2 == mCurPlayIndex;
  }

  /**
   * Play index -1 clears the row highlight after a player error.
   */
  @Override
  protected void onPlayerError(String error) {
    super.onPlayerError(error);
    if (mAdapter != null) {
      mAdapter.setPlayIndex(-1);
    }
  }

  @Override
  protected void onPlayerStarted() {
    if (mAdapter != null) {
      mAdapter.notifyDataSetChanged();
    }
  }

  @Override
  protected void onPlayerStopped() {
    if (mAdapter != null) {
      mAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Shows a first page from a refresh, a download list load or a failed list response. A null or
   * empty result hides the list and shows the empty layout; otherwise a new adapter is built,
   * cached under the request id and the pull mode is set. mBindInfo must be non-null on the
   * non-empty path, since its id keys the cache.
   */
  final void onRequestListFirstOK(QueryUserActivityResult result, int requestTypeId) {
    mResult = result;
    if (mResult == null || mResult.isEmpty()) {
      mListView.setVisibility(View.GONE);
      setEmptyViewVisibility(false);
      // The empty layout with its type-specific text is shown here rather than the network error
      // view.
      showEmptyView();
    } else {
      // 刷新列表
      int tabType = mIsStorePage ? 1 : 0;
      mAdapter = new WorkListAdapter(mContext, mResult.getDymList(),
          mListView.getRefreshableView(), mShowDelete, mEnjoyResId, mShowNickName, tabType, mIsMe, this);
      mListView.setAdapter(mAdapter);
      mListView.setVisibility(View.VISIBLE);
      mEmptyLayout.setVisibility(View.GONE);
      setEmptyViewVisibility(false);
      // 保存
      String refreshTimeString = formatRefreshTime();
      String userId = mBindInfo.mId;
      // Only the made list (131) and liked list (132) are cached with their refresh time; other
      // ids, such as a download list result, are shown but not saved.
      switch (requestTypeId) {
        case 131:
          CacheForEverHelper.saveUserMakeResult(userId, mResult);
          CacheForEverHelper.saveUserMakeTime(userId, refreshTimeString);
          break;
        
        case 132:
          CacheForEverHelper.saveUserLoveRingResult(userId, mResult);
          CacheForEverHelper.saveUserLoveRingTime(userId, refreshTimeString);
          break;

        default:
          break;
      }
      
      //调用刷新数量回调
      notifyTotalCount(mResult.getTotal());
      // Mode.BOTH turns on pull-up paging only while the server reports more pages.
      if (mResult.hasMore())
        mListView.setMode(Mode.BOTH);
      else
        mListView.setMode(Mode.PULL_FROM_START);
    }
    
    // The made-work listener is told once and then dropped, so later refreshes do not call it
    // again.
    if (mWorkType == 0 && mRequestMakeWorkListener != null) {
      mRequestMakeWorkListener.onRequestMakeWorkComplete();
      mRequestMakeWorkListener = null;
    }
  }
  
  /**
   * Shows the empty layout and hides the error view; every case of the switch hides mCreateWorkTV.
   */
  private void showEmptyView() {
    mEmptyLayout.setVisibility(View.VISIBLE);
    setEmptyViewVisibility(false);
    switch (mWorkType) {
      case 0:
        mCreateWorkTV.setVisibility(View.GONE);
        break;
        
      case 2:
        mCreateWorkTV.setVisibility(View.GONE);
        break;

      case 3:
        mCreateWorkTV.setVisibility(View.GONE);
        break;

      default:
        mCreateWorkTV.setVisibility(View.GONE);
        break;
    }
  }

  /**
   * Asks for the next page of the current list. It returns false while a paging request is in
   * flight, when nothing is loaded, when the last result has no more pages or for an unknown type;
   * onPullUpToRefresh then posts message 100. Example: a result with page index 2 asks for page
   * "3", passing the page id of the last result.
   */
  protected boolean requestMoreDym() {
    if (mRequestMoreIng) {
      return false;
    }

    if (mResult == null || !mResult.hasMore()) {
      return false;
    }

    int page = mResult.getPageIndex() + 1;
    String pageId = mResult.getPageId();
    PagedProtocol protocol;
    switch (mWorkType) {
      case 0:
        protocol = new QueryMyRingWorkProtocol(getUserId(), getUserType(), "0");
        break;

      case 1:
        protocol = new QueryShareWorkListProtocol(getUserId(), getUserType(), "0");
        break;

      case 2:
        protocol = new QueryDownloadWorkListProtocol(getUserId(), "0");
        break;

      case 3:
        protocol = new QueryLikeListProtocol(getUserId(), getUserType(), "0");
        break;

      default:
        return false;
    }

    protocol.setPage(String.valueOf(page));
    protocol.setPageId(pageId);
    // Request code -1 sends the response to onGetMoreOK in onHttpRequestCompleted and to
    // cancelMoreReq in onTimeout, and the timer below uses the same id.
    protocol.setRequestCode(-1);
    String tag = protocol.getParams();
    // Set before the request goes out so a second pull-up during the request returns false; every
    // callback and onPause clear it.
    mRequestMoreIng = true;
    mMoreHandler = RequestFactory.create(protocol, this, tag, mContext);
    startTimer(protocol.getRequestCode(), 0);
    return true;
  }

  /**
   * Always loads page "0" of the download list behind a wait dialog instead of the pull indicator;
   * the response arrives in onHttpRequestCompleted under the protocol's request code.
   */
  protected boolean requestDownloadList() {

    PagedProtocol protocol = new QueryDownloadWorkListProtocol(getUserId(), "0");
    protocol.setPage("0");
    protocol.setPageId(null);

    mRequestHandler = RequestFactory.create(protocol, this, protocol.getParams(), mContext);
    showWaitDialog(0, true, protocol.getRequestCode());
    return true;
  }

  private void refreshMake() {
    String userType = getUserType();
    PagedProtocol protocol = new QueryMyRingWorkProtocol(getUserId(), userType, "0");
   
    protocol.setPage("0");
    protocol.setPageId(null);
    String tag = protocol.getParams();

    // Cancelling the old refresh stops a late response from an earlier pull from replacing the
    // newer data.
    if (null != mRefreshHandler) {
      mRefreshHandler.cancel();
    }
    mRefreshHandler = RequestFactory.create(protocol, mRefreshListener, tag, mContext);

    // The timer is keyed by the protocol's request code, which onTimeout receives as its id when
    // it fires.
    startTimer(protocol.getRequestCode(), 0);
  }

  private void refreshLike() {
    // Hides any network error view before the new request, as refreshMake's callers do before
    // calling it.
    setEmptyViewVisibility(false);
    String user = getUserId();
    String userType = getUserType();
    if (null != mRefreshHandler) {
      mRefreshHandler.cancel();
    }

    QueryLikeListProtocol mProtocol = new QueryLikeListProtocol(user, userType, "0");
    
    String tag = mProtocol.getParams();
    mRefreshHandler = RequestFactory.create(mProtocol, mRefreshListener, tag, mContext);
    startTimer(mProtocol.getRequestCode(), 0);
  }
  
  /**
   * Ends the pull indicator and sets the last updated label when a time string is given; the
   * stopped timer is 131 whichever refresh was running.
   */
  private void cancelRefresh(String str) {
    if (mRefreshHandler != null) {
      mRefreshHandler.cancel();
      mRefreshHandler = null;
    }
    stopTimer(131);
    if (str == null) {
      mListView.onRefreshComplete();
    } else {
      mListView.setLastUpdatedLabel(str);
      mListView.onRefreshComplete();
    }
  }
  
  /**
   * 作品，我喜欢
   * 
   * @param result
   */
  final void onRefreshMakeResult(QueryUserActivityResult result, int requestTypeId) {
    stopTimer(requestTypeId);

    if (result == null) {
      // Earlier data stays visible after a network error; the error view appears only when there
      // is nothing to show.
      if (this.mResult == null || this.mResult.isEmpty()) {
        setEmptyViewVisibility(true);
      }
      cancelRefresh(null);
    } else if (result.requestSuccess()) { // 请求成功
      this.mResult = result;
      mListView.setVisibility(View.VISIBLE);
      mEmptyLayout.setVisibility(View.GONE);
      setEmptyViewVisibility(false);
      // Rebuilds the adapter and saves the cache; cancelRefresh then stamps the label with the new
      // refresh time.
      onRequestListFirstOK(result, requestTypeId);
      cancelRefresh(formatRefreshTime());

      // Playback stops once the list is replaced. The exit flag is set only when the notification
      // item was tagged with this work type by onClickShare or onClickComment, which store
      // String.valueOf(mWorkType) as its tag.
      stopPlayer();
      if(null != mCurNotificationRingItem && String.valueOf(mWorkType).equals(mCurNotificationRingItem.ringTag)){
        setPlayNotifiExitSecPgFlag();         
      }
      if (this.mResult.hasMore())
        mListView.setMode(Mode.BOTH);
      else
        mListView.setMode(Mode.PULL_FROM_START);

    } else { // 请求失败
      // On a server failure the data and adapter are cleared, so later switch calls reload from
      // the cache because mResult is null.
      setEmptyText();
      showEmptyView();
      mListView.setVisibility(View.GONE);
      this.mResult = null;
      mAdapter = null;
      mListView.setAdapter(mAdapter);
      cancelRefresh(null);
      if(null != mCurNotificationRingItem && String.valueOf(mWorkType).equals(mCurNotificationRingItem.ringTag)){
        setPlayNotifiExitSecPgFlag();        
      }
    }
  }
  
  /**
   * 我喜欢
   *
   * @param result
   */
  final void onRefreshLikeResult(QueryUserActivityResult result, int requestTypeId) {
    onRefreshMakeResult(result, requestTypeId);
  }
  
  
  private void cancelMoreReq() {
    if (mMoreHandler != null) {
      mMoreHandler.cancel();
      mMoreHandler = null;
    }
  }

  /**
   * Appends a further page to the loaded list. If nothing was loaded yet, the page is shown as a
   * first page but, unlike onRequestListFirstOK, it is not cached. The pull mode is then worked
   * out again from mResult's more flag.
   */
  final void onGetMoreOK(QueryUserActivityResult resultMore) {
    if (mResult != null && !mResult.isEmpty()) {
      mResult.mergeInfo(resultMore);
      if (mAdapter != null) {
        mAdapter.notifyDataSetChanged();
      }
    } else {
      mResult = resultMore;
      if (mResult == null || mResult.isEmpty()) {
        int tabType = mIsStorePage ? 1 : 0;
        // Even for an empty page an adapter with no list is built, and it is set on the hidden
        // list view below.
        mAdapter = new WorkListAdapter(mContext, null,
            mListView.getRefreshableView(), mShowDelete, mEnjoyResId, mShowNickName, tabType, mIsMe, this);
        
        mListView.setVisibility(View.GONE);
        showEmptyView();
      } else {
        // 刷新列表
        int tabType = mIsStorePage ? 1 : 0;
        mAdapter = new WorkListAdapter(mContext, mResult.getDymList(),
            mListView.getRefreshableView(), mShowDelete, mEnjoyResId, mShowNickName, tabType, mIsMe, this);
        mListView.setVisibility(View.VISIBLE);
        mEmptyLayout.setVisibility(View.GONE);
        setEmptyViewVisibility(false);
      }
      setEmptyText();
      mListView.setAdapter(mAdapter);
    }
    refreshTitle();
    mListView.onRefreshComplete();
    if (mResult == null || !mResult.hasMore()) {
      mListView.setMode(Mode.PULL_FROM_START);
    } else {
      mListView.setMode(Mode.BOTH);
    }
  }

  /**
   * Inflates the layout and works out the row flags from type and owner. Example: the user's own
   * liked list (type 3) gives mShowDelete false and mEnjoyResId like_true, while the user's own
   * made list gives mShowDelete true and no icon. Both branches set mShowNickName to true.
   */
  @Override
  protected View createView() {
    View content = LayoutInflater.from(mContext).inflate(R.layout.work_layout, null);
    mInfoView = (TextView) content.findViewById(R.id.work_statistic);
    mInfoView.setVisibility(View.GONE);
    mEmptyVS = (ViewStub) content.findViewById(R.id.view_stub);
    mEmptyLayout = content.findViewById(R.id.empty_layout);
    mEmptyTV = (TextView) content.findViewById(R.id.empty_tip_text);
    mCreateWorkTV = (TextView) content.findViewById(R.id.create_work_textview);

    // 列表
    mListView = (PullToRefreshListView) content.findViewById(R.id.base_pulllist);
    mListView.getRefreshableView().setFastScrollEnabled(false);
    mListView.setOnRefreshListener(this);

    mEmptyLayout.setVisibility(View.GONE);
    setEmptyViewVisibility(false);
    // The empty layout gets this listener, but onClick returns at once for it, so taps on it do
    // nothing.
    mEmptyLayout.setOnClickListener(this);

    if (mWorkType == 2
        || mWorkType == 0
        || mWorkType == 3) {
      mShowDelete = mIsMe;
    } else {
      mShowDelete = false;
    }
    if (mWorkType == 3 && mIsMe) {
      mEnjoyResId = R.drawable.like_true;
      mShowDelete = false;
    } else {
      mEnjoyResId = -1;
    }

    if (mWorkType == 0) {
      mShowNickName = true;
    } else {
      mShowNickName = true;
    }

    setEmptyText();

    return content;
  }

  /**
   * Only when no data is shown does it load the cached made list and its time label, show them at
   * once and start a network refresh; a list already shown is left as it is. It then records the
   * current category in MyApplication.
   */
  public void switchMakeWork() {
    // 显示加载图标
    mEmptyLayout.setVisibility(View.GONE);
    setEmptyViewVisibility(false);
    mListView.setVisibility(View.VISIBLE);
    if (mResult == null || mResult.isEmpty()) {
      if (mBindInfo != null) {
        String userId = mBindInfo.mId;
        mResult = CacheForEverHelper.loadUserMakeResult(userId);
        String lastUpdateTime = CacheForEverHelper.loadUserMakeTime(userId);
        mListView.setLastUpdatedLabel(lastUpdateTime);//上次更新时间显示
      }
      
      if (mResult != null) {
        int tabType = mIsStorePage ? 1 : 0;
        mAdapter = new WorkListAdapter(mContext, mResult.getDymList(),
            mListView.getRefreshableView(), mShowDelete, mEnjoyResId, mShowNickName, tabType, mIsMe, this);
        mListView.setAdapter(mAdapter);
      }
      if (mResult != null && mResult.hasMore())
        mListView.setMode(Mode.BOTH);
      else
        mListView.setMode(Mode.PULL_FROM_START);
      
      refreshMake();
    }

    MyApplication.getInstance().setCurrentUserId(CategoryKeys.getUserWork());
  }

  /**
   * Same flow as switchMakeWork for the liked cache, but it reads mBindInfo.mId directly, so bind
   * info must be set.
   */
  public void switchLikeRing() {

    mEmptyLayout.setVisibility(View.GONE);
    setEmptyViewVisibility(false);
    mListView.setVisibility(View.VISIBLE);
    if (mResult == null || mResult.isEmpty()) {
      String userId = mBindInfo.mId;
      mResult = CacheForEverHelper.loadUserLoveRingResult(userId);
      String updateTime = CacheForEverHelper.loadUserLoveRingTime(userId);
      
      if (mResult != null) {
        // 刷新列表
        int tabType = mIsStorePage ? 1 : 0;
        mAdapter = new WorkListAdapter(mContext, mResult.getDymList(),
            mListView.getRefreshableView(), mShowDelete, mEnjoyResId, mShowNickName, tabType, mIsMe, this);
        mListView.setAdapter(mAdapter);
      }
      // 刷新时间
      mListView.setLastUpdatedLabel(updateTime);
      if (mResult != null && mResult.hasMore())
        mListView.setMode(Mode.BOTH);
      else
        mListView.setMode(Mode.PULL_FROM_START);

      refreshLike();
    }

    MyApplication.getInstance().setCurrentUserId(CategoryKeys.getLoveWork());
  }

  /**
   * Download lists have no cache, so the request runs behind the wait dialog only when nothing is
   * shown.
   */
  public void switchDownload() {
    if (mResult == null || mResult.isEmpty()) {
      requestDownloadList();
    }
  }

  /**
   * Type 1 has no case, so the empty text stays as the layout set it.
   */
  private void setEmptyText() {
    switch (mWorkType) {
      case 0:
        if (mIsMe) {
          mEmptyTV.setText("你还没有创作过铃声呢…");
        } else {
          mEmptyTV.setText("Ta还没有创作过铃声呢");
        }
        break;
        
      case 2:
        mEmptyTV.setText("你还没有下载过铃声呢");
        break;

      case 3:
        if (mIsMe) {
          mEmptyTV.setText("你收藏的铃声会在这里");
        } else {
          mEmptyTV.setText("Ta还没有收藏的铃声呢");
        }
        break;

      default:
        break;
    }
  }

  /**
   * Fills the three %s slots with CountFormatter output for the total, download and enjoy counts;
   * with no result all three counts are 0.
   */
  @SuppressWarnings("static-access")
  private String formatStatistic() {
    int works = 0, downloads = 0, enjoys = 0;
    if (mResult != null) {
      works = mResult.getTotal();
      downloads = mResult.getDownloadCount();
      enjoys = mResult.getEnjoyCount();
    }

    String info;
    if (mIsMe)
      info = "我创作了%1$s首铃声，被%2$s人下载，被%3$s人喜欢";
    else
      info = "TA创作了%1$s首铃声，被%2$s人下载，被%3$s人喜欢";
    
    return String.format(info, CountFormatter.formatCount(works),
        CountFormatter.formatCount(downloads), CountFormatter.formatCount(enjoys));
  }

  /**
   * Returns null for any type outside 0 to 3.
   */
  @Override
  public CharSequence getTitle() {
    String title = null;
    switch (mWorkType) {
      case 0:
        if (mIsMe) {
          title = "自制铃声";
        } else {
          title = "TA的作品";
        }
        break;
      case 1:
        title = mIsMe ? "我的分享" : "TA的分享";
        break;
      case 2:
        title = "我下载的";
        break;
      case 3:
        title = mContext.getString(R.string.mypage_store_ring);
        break;

      default:
        break;
    }
    return title;
  }

  @Override
  public String getMenuTip() {
    return null;
  }

  private void cancelRemoveReq() {
    if (mReqRemoveHandler != null) {
      mReqRemoveHandler.cancel();
      mReqRemoveHandler = null;
    }
  }

  /**
   * Runs only for removal id 149, before onRemoveOK through a case fall-through. It deletes the
   * row's MP3 file and, when an AAC url is present, the AAC file too. A second failure does not
   * toast again once the first did. When the SD card check fails it returns early, yet the row is
   * still removed by onRemoveOK afterwards.
   */
  final void doRemoveFile() {
    FriendsDymInfo dymInfo = mResult.getItem(mRemoveIndex);
    if (dymInfo == null) {
      return;
    }

    // mp3，必须要删除mp3
    if (!StorageUtils.checkSdCard(mContext, false)) {
      toast("SD卡正忙或者被卸载，删除文件失败!");
      return;
    }

    boolean error = false;
    File file = new File(this.getRingPath(dymInfo, dymInfo.getAudioUrl()));
    if (file.exists() && !file.delete()) {
      toast("删除文件失败!");
      error = true;
    }

    if (TextLayoutUtils.isNotBlank(dymInfo.getAACUrl())) {
      File aacFile = new File(this.getRingPath(dymInfo, dymInfo.getAACUrl()));
      if (aacFile.exists() && !aacFile.delete() && !error) {
        toast("删除文件失败!");
      }
    }
  }

  /**
   * Takes the removed row out of the list and keeps the play index in step. Example: playing row
   * 5, removing row 2 gives 4; removing row 5 stops playback and sets -1; removing row 7 leaves 5.
   * When the list becomes empty, the download list is loaded again, or for made works the cache is
   * dropped and switchMakeWork loads and refreshes it again.
   */
  final void onRemoveOK() {
    dismissWaitDialog();

    // 关闭正在播放
    if (mRemoveIndex == mCurPlayIndex) {
      mCurPlayIndex = -1;
      stopPlayer();
      setPlayNotifiExitSecPgFlag();
    } else if (mCurPlayIndex > mRemoveIndex) {
      mCurPlayIndex--;
    }

    // 删除
    mResult.getDymList().remove(mRemoveIndex);
    mResult.decreaseTotal();
    notifyTotalCount(mResult.getTotal());
    // 显示数目
    if (mWorkType == 0) {
      // For made works the statistic line is hidden once the total reaches 0 and filled in again
      // otherwise.
      if (mResult.getTotal() <= 0) {
        mInfoView.setVisibility(View.GONE);
      } else {
        mInfoView.setText(formatStatistic());
      }
    }
    refreshTitle();

    if (mAdapter != null) {
      mAdapter.setPlayIndex(mCurPlayIndex);
      mAdapter.notifyDataSetChanged();
    }

    // 判断是否刷新
    if (mResult.isEmpty()) {
      if (mWorkType == 2) {
        this.requestDownloadList();
      } else if (mWorkType == 0) {
        CacheForEverHelper.removeUserMakeResult(mBindInfo.mId);
        this.switchMakeWork();
      }
    }
  }
  
  /**
   * Removes an unliked row using the same play index rules as onRemoveOK. It is called for request
   * id 133 and from onActivityResult when a ring was unliked in its detail page.
   */
  final void onRemoveRingOK() {
    dismissWaitDialog();

    // 关闭正在播放
    if (mRemoveIndex == mCurPlayIndex) {
      mCurPlayIndex = -1;
      stopPlayer();
      setPlayNotifiExitSecPgFlag();
    } else if (mCurPlayIndex > mRemoveIndex) {
      mCurPlayIndex--;
    }

    // 删除
    mResult.getDymList().remove(mRemoveIndex);
    mResult.decreaseTotal();
    notifyTotalCount(mResult.getTotal());

    if (mAdapter != null) {
      mAdapter.setPlayIndex(mCurPlayIndex);
      mAdapter.notifyDataSetChanged();
    }

    // 判断是否刷新
    if (mResult == null || mResult.isEmpty()) {
      CacheForEverHelper.removeUserLoveRingResult(mBindInfo.mId);
      this.switchLikeRing();
    }
  }

  /**
   * Main dispatch for this entity's own requests. -1 is paging; 131, 132 and 147 are first pages;
   * 149, 140 and 168 are removals that go to onRemoveOK; 133 goes to onRemoveRingOK.
   * mRequestMoreIng is cleared for any response.
   */
  @Override
  public void onHttpRequestCompleted(final BaseResult result, final int id) {
    mRequestMoreIng = false;
    if (result == null) {
      onHttpRequestError(-1, id, null);
    } else {
      mUIHandler.postEvent(new Runnable() {

        public void run() {
          stopTimer(id);
          dismissWaitDialog();

          if (result.requestSuccess()) {
            switch (id) {
              case -1:
                onGetMoreOK((QueryUserActivityResult) result);
                break;

              case 131:
              case 132:
              case 147:
                onRequestListFirstOK((QueryUserActivityResult) result, id);
                break;

              case 149:
                // No break: for 149 the local files are deleted first and then onRemoveOK drops
                // the row.
                doRemoveFile();
              case 140:
              case 168:
                onRemoveOK();
                break;
                
              case 133:
                onRemoveRingOK();
                break;

              default:
                break;
            }
          } else {
            switch (id) {
              case -1:
                toast(result.getReturnDesc());
                mListView.onRefreshComplete();
                break;

              case 131:
              case 132:
              case 147:
                // Failed list responses still go to onRequestListFirstOK, which shows the empty
                // layout when the result carries no rows.
                onRequestListFirstOK((QueryUserActivityResult) result, id);
                break;

              default:
                toast(result.getReturnDesc());
                break;
            }
          }
        }

      });
    }
  }

  /**
   * Ends the wait dialog and timer on any request error; the error view is shown only when no rows
   * are visible.
   */
  @Override
  public void onHttpRequestError(int id, final int requestTypeId, String ecode) {
    mRequestMoreIng = false;
    mUIHandler.postEvent(new Runnable() {

      public void run() {
        if (mResult == null || mResult.isEmpty()) {
          setEmptyViewVisibility(true);
        }
        DebugLog.error("dev1", "显示出错图标::2");
        stopTimer(requestTypeId);

        dismissWaitDialog();
        switch (requestTypeId) {
          case -1:
            mListView.onRefreshComplete();
            break;

          case 131:
            // A failed made-list load still releases the waiting make-work listener, once.
            if (mRequestMakeWorkListener != null) {
              mRequestMakeWorkListener.onRequestMakeWorkComplete();
              mRequestMakeWorkListener = null;
            }
            break;
        }

        toast(R.string.network_exception_retry_later, "UserWorkViewEntity::2");
      }
    });
  }

  /**
   * Cancels the request that matches the timed-out id: -1 paging, 131 and 147 first pages plus the
   * pull indicator, 132 the pull indicator only, 133, 140, 149 and 168 removals, and the first
   * page request for any other id.
   */
  @Override
  public void onTimeout(TimeoutProgressDialog dlg, int id) {
    mRequestMoreIng = false;
    super.onTimeout(dlg, id);

    switch (id) {
      case -1:
        this.cancelMoreReq();
        mListView.onRefreshComplete();
        break;
      
      case 131:
      case 147:
        cancelFirstReq();
        cancelRefresh(null);
        break;
      
      case 132:
        cancelRefresh(null);
        break;
        
      case 133:
      case 140:
      case 149:
      case 168:
        this.cancelRemoveReq();
        break;
        
      default:
        this.cancelFirstReq();
    }
    toast(R.string.network_timeout, "UserWorkViewEntity::3, id=" + id);
  }

  public void cancelFirstReq() {
    if (mRequestHandler != null) {
      mRequestHandler.cancel();
      mRequestHandler = null;
    }
  }

  /**
   * The TimeoutProgressDialog tag is the request code passed to showWaitDialog, so cancelling the
   * dialog cancels the matching request.
   */
  @Override
  public void onCancel(DialogInterface d) {
    super.onCancel(d);

    // 取消获取联系人
    if (mContactsFetcher != null) {
      mContactsFetcher.cancel();
      mContactsFetcher = null;
    }

    if (d != null && d instanceof TimeoutProgressDialog) {
      switch (((TimeoutProgressDialog) d).getTag()) {
        case 131:
        case 147:
          this.cancelFirstReq();
          break;

        case 133:
        case 140:
        case 149:
        case 168:
          this.cancelRemoveReq();
          break;
      }
    }
  }

  /**
   * Cancels the first page, paging and removal requests and marks the notification player as
   * leaving this page.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    
    this.cancelFirstReq();
    this.cancelMoreReq();
    this.cancelRemoveReq();
    this.setPlayNotifiExitSecPgFlag();
  }

  /**
   * mNeedReqsMake is cleared before the reload so the load runs once per setting, and only when no
   * rows are shown.
   */
  @Override
  public void onResume() {
    super.onResume();

    if (mNeedReqsMake && (mResult == null || mResult.isEmpty())) {
      mNeedReqsMake = false;
      setEmptyViewVisibility(false);
      switch (mWorkType) {
        case 0:
          this.switchMakeWork();
          break;

        case 2:
          this.switchDownload();
          break;

        case 3:
          this.switchLikeRing();
          break;

        default:

          break;
      }
    }
  }

  /**
   * Stops the download and paging, resets the row download state and ends the pull indicator; all
   * timers stop, so timeouts do not fire while paused.
   */
  @Override
  public void onPause() {
    mRequestMoreIng = false;
    stopDownload();
    if (mAdapter != null) {
      mAdapter.setDownloadState(0);
    }
    this.cancelMoreReq();
    mListView.onRefreshComplete();
    stopAllTimer();
  }

  private void refreshTitle() {
    if (mActivity != null && (mActivity instanceof BasePH20Activity)) {
      ((BasePH20Activity) mActivity).refreshTitle();
    }
  }

  /**
   * 下载处理
   * 
   * @param url
   */
  @Override
  public void onDownloadRingring(final String url) {
    mActivity.runOnUiThread(new Runnable() {

      public void run() {
        if (url == null || "".equals(url.trim())) {
          toast("设置失败，请稍后再试");
        } else {
          if (StorageUtils.checkAvailableSpace(mContext)) {
            startDownload();
          }
        }
      }
    });
  }

  /**
   * Resets the row progress and marks it downloading (state 1) on the UI thread.
   */
  @Override
  public void onDownloadStarted(WebMusicItem fileInfo) {
    mActivity.runOnUiThread(new Runnable() {

      @Override
      public void run() {

        if (mAdapter != null) {
          mAdapter.setProgress(0, 0);
          mAdapter.setDownloadState(1);
        }
      }
    });
  }

  /**
   * Builds a WebMusicItem from the row's download url and title and saves it into the ring
   * directory; a missing row or url means no download. mMusicItem is kept for onDownloadCompleted.
   */
  final void startDownload() {
    if (mDownloadDymInfo == null)
      return;

    String url = getDownloadUrl(mDownloadDymInfo);
    if (url == null)
      return;

    String fileName = getRingTitle(mDownloadDymInfo, url);
    mMusicItem = new WebMusicItem();
    mMusicItem.setFileDownloadUrl(url);
    mMusicItem.setFileName(fileName);

    mWebDownload = new DownloadTask(mMusicItem, mContext, StoragePaths.getInstance().getRingDir(), true);
    mWebDownload.setListener(this);
    mWebDownload.start();
    mProgressTick = 0;
  }

  /**
   * Acts only on the current user's own loaded list with bind info. In the liked list the delete
   * button means unlike, so it goes to onClickLike.
   */
  @Override
  public void onClickDelete(int index, final FriendsDymInfo info) {

    // 不是我的作品，不能是商店或其他人的主页
    if (!mIsMe || mResult == null || mBindInfo == null) {
      return;
    }

    // 区别类型操作
    switch (mWorkType) {
      case 0:
        this.onAskDeleteMake(index, info);
        break;
        
      case 2:
        this.onAskDeleteDownload(index, info);
        break;

      case 3:
        
        this.onClickLike(index, info); //这里，其实不是喜欢了，而是取消喜欢
        
        break;

      default:
        break;
    }

  }

  /**
   * 删除自己制作的铃声
   * 
   * @param index
   * @param info
   */
  private void onAskDeleteMake(int index, final FriendsDymInfo info) {

    mRemoveIndex = index;
    final String userId = mBindInfo.mId;

    CustomAskDialog dlg = new CustomAskDialog(mContext, "确定要删除吗？", null, false);
    // 设置监听，区分确认和取消
    dlg.setListener(new CustomAskDialog.AskDialogListener() {
      public void onClickOk() {
        DeleteRingProtocol protocol = new DeleteRingProtocol(info.mWorkId,
            info.mWorkType, userId);
        String tag = protocol.getParams();
        mReqRemoveHandler = RequestFactory.create(protocol, UserWorkViewEntity.this,
            tag, mContext);
        showWaitDialog(0, true, protocol.getRequestCode());
      }

      public void onClickCancel() {
      }
    });
    dlg.show();

  }
  
  /**
   * 删除铃声
   * 
   * @param info
   */
  private void onAskDeleteDownload(int index, final FriendsDymInfo info) {

    mRemoveIndex = index;
    final String userId = mBindInfo.mId;

    AskDialog dlg = new AskDialog(mContext, "确定要删除吗?", "同时删除本地文件");
    dlg.setListener(new AskDialog.AskListener() {

      @Override
      public void onAskDialogConfirm() {
        DeleteDownloadWorkProtocol protocol = new DeleteDownloadWorkProtocol(userId,
            info.mWorkId);
        String tag = protocol.getParams();
        mReqRemoveHandler = RequestFactory.create(protocol, UserWorkViewEntity.this, tag,
            mContext);
        showWaitDialog(0, true, protocol.getRequestCode());
      }

      @Override
      public void onAskDialogCancel() {
      }
    });
    dlg.show();
  }

  /**
   * Download states as used in this class: 0 idle, 1 downloading, 2 stopped. Tapping while
   * downloading stops it and shows state 2; otherwise the download of mDownloadDymInfo starts
   * again.
   */
  @Override
  public void onClickDownloadCtrl(int index, FriendsDymInfo info) {
    if (mAdapter.getDownloadState() == 1) {
      stopDownload();
      mAdapter.setDownloadState(2);
    } else {
      startDownload();
      mAdapter.setDownloadState(1);
    }
  }

  /**
   * Opens the contact ring page for the downloaded file; the path is the ring directory plus
   * mMusicItem's file name and the name is its base name.
   */
  private void jumpToSetSpecialActivity(List<ContactInfo> contacts) {
    String fileName = mMusicItem.getFileName();
    String ringPath = StoragePaths.getInstance().getRingDir() + fileName;
    String baseName = FileNameUtil.getFileBaseName(ringPath);
    Intent intent = new Intent(mContext, SetSpecialRingActivity.class);
    intent.putExtra("contacts", new ContactListHelper(contacts));
    intent.putExtra("name", baseName);
    intent.putExtra("path", ringPath);
    mActivity.startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);

    if (mAdapter != null) {
      mAdapter.setDownloadState(0);
    }
  }

  private void stopDownload() {
    if (mWebDownload != null) {
      mWebDownload.cancel();
      mWebDownload = null;
    }
  }

  /**
   * Reads the sizes on the download thread and applies them on the UI thread; updates are skipped
   * while the row is stopped (state 2).
   */
  @Override
  public void onProgress(WebMusicItem downloadItem) {
    if (downloadItem != null && mActivity != null) {
      final int p = downloadItem.getCurrentDownloadingSize();
      final int max = downloadItem.getFileLength();
      DebugLog.error("XXXXX", "进度：" + p + "/" + max);
      mActivity.runOnUiThread(new Runnable() {

        public void run() {
          if (mAdapter.getDownloadState() != 2) {
            mAdapter.setProgress(p, max);
            mProgressTick = (mProgressTick + 1) % PROGRESS_STEP;
          }
        }
      });
    }
  }

  /**
   * Resets the row download UI; a network error shows a busy toast, any other error shows the
   * error view.
   */
  @Override
  public void onError(final boolean isNetErr) {
    mActivity.runOnUiThread(new Runnable() {

      public void run() {
        mAdapter.setProgress(0, 0);
        mAdapter.setDownloadState(0);
        if (isNetErr) {
          toast(R.string.system_busy, "UserWorkViewEntity::6");
        } else {
          setEmptyViewVisibility(true);
        }
      }
    });
  }

  /**
   * Both SD card callbacks reset the row download UI and show their own toast.
   */
  @Override
  public void onSdcardSpaceError() {
    mActivity.runOnUiThread(new Runnable() {

      public void run() {
        mAdapter.setProgress(0, 0);
        mAdapter.setDownloadState(0);
        toast(R.string.sd_no_storage_tips, "UserWorkViewEntity::5");
      }
    });
  }

  @Override
  public void onSdcardInvalid() {
    mActivity.runOnUiThread(new Runnable() {

      public void run() {
        mAdapter.setProgress(0, 0);
        mAdapter.setDownloadState(0);
        toast(R.string.please_check_sd, "UserWorkViewEntity::7");
      }
    });
  }

  @Override
  public void onProgressMax() {
  }

  @Override
  public void onDownloadCompleted() {
    if (mActivity != null) {
      mActivity.runOnUiThread(new Runnable() {

        public void run() {
          if (mMusicItem != null) {
            mAdapter.setDownloadState(0);
            // For a plain download a toast is enough. Otherwise, if the file exists, the set-ring
            // dialog opens with request code REQUEST_CODE_SET_SPECIAL for the contact reply.
            if (mOnlyDownload) { // 仅仅下载
              toastAfterDownloadComplete();
            } else {
              String fileName = mMusicItem.getFileName();
              String ringPath = StoragePaths.getInstance().getRingDir() + fileName;
              File f = new File(ringPath);
              if (f.exists()) {
                if (!mIsDownloadQieZi) {
                  mSetLocalRingDlg = new RingSetDialog(mActivity, null, REQUEST_CODE_SET_SPECIAL,
                      mDownloadDymInfo.mWorkId, mDownloadDymInfo.mWorkType, ringPath, fileName, mUIHandler, UserWorkViewEntity.this);
                  mSetLocalRingDlg.show3();
                }
              } else {
                DebugLog.error("dev2", "不应该到这里，这是一个BUG");
              }
            }
          }
        }
      });
    }
  }

  /**
   * Only the error view acts: tapping it retries the load for the made, download or liked list.
   */
  @Override
  public void onClick(View v) {

    if (v == mEmptyLayout) {
      return;
    }

    if (v == mEmptyView) {
      setEmptyViewVisibility(false);

      switch (mWorkType) {
        case 0:
          this.switchMakeWork();
          break;
          
        case 2:
          this.switchDownload();
          break;

        case 3:
          this.switchLikeRing();
          break;

        default:
          break;
      }
    }

  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any non-OK result ends here. Only REQUEST_CODE_SET_SPECIAL with result 1, a failed contact
    // ring, reactivates the entity and shows a message.
    if (resultCode != Activity.RESULT_OK) {
      if (requestCode == REQUEST_CODE_SET_SPECIAL && resultCode == 1) {
        mIsActive = true;
        toast("对不起，由于某种原因设置联系人来电失败了");
      }
      return;
    }
    // Request 300 on the user's own list closes the hosting activity.
    if (resultCode == Activity.RESULT_OK && requestCode == 300 && mIsMe) {
      mActivity.finish();
    } else if (resultCode == Activity.RESULT_OK && requestCode == ACTIVITYRESULT_QUERY_DETAIL && data != null) {
      // The detail page returns its like count and like flag; a count of -1 means no count came
      // back, and nothing changes then.
      int count = data.getIntExtra("like", -1);
      boolean isLike = data.getBooleanExtra("islike", false);
      if (count != -1 && mGoToDetailIndex >= 0) {
        // On the user's own liked list an unliked ring is removed by pointing mRemoveIndex at the
        // detail row; other lists copy the new flag and count into the row after a bounds check.
        if (mWorkType == 3 && mIsMe) {
          if (!isLike) {
            mRemoveIndex = mGoToDetailIndex;
            this.onRemoveRingOK();
          }
        } else {
          if (mResult != null && mResult.getDymList() != null) {
            if (mGoToDetailIndex >= 0 && mGoToDetailIndex < mResult.getDymList().size()) {
              FriendsDymInfo dymInfo = mResult.getItem(mGoToDetailIndex);
              dymInfo.mStore = isLike ? "1" : "0";
              dymInfo.mStoreCount = String.valueOf(count);
              if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
              }
            }
          }
        }
      }

      // Restores the play highlight from the detail data saved by onClickShare or onClickComment
      // and refreshes the notification info.
      PlayState state = getPlayer().getState(); // 当前的播放状态
      PlayableItem item = getPlayer().getCurrentItem(); // 当前的播放音乐

      if (this.mCurPlayDetailData != null) {

        UserWorkPlayDetailData detailData = (UserWorkPlayDetailData) this.mCurPlayDetailData;
        mCurNotificationRingItem = detailData.mPlayNotiItem;
        // If the player moved to another item, the saved index and row are used again; the row is
        // highlighted only while the player is still playing the same notification info.
        if (item != mCurPlayItem || mCurPlayItem == null) {
          mCurPlayIndex = detailData.mCurPlayIndex;
          mCurPlayDymInfo = detailData.mFdsDymInfo;
          if (state == PlayState.PLAYING
              && NotificationPlayer.getInstance().isSameInfo(mCurNotificationRingItem)) {
            mCurPlayItem = item;
            if (mAdapter != null) {
              mAdapter.setPlayingItem(item);
              mAdapter.setPlayIndex(mCurPlayIndex);
              mAdapter.notifyDataSetChanged();
            }
          }
        }
        NotificationPlayer.getInstance().setPlayInfo(mCurNotificationRingItem); //保证是最新的播放信息
      }
    } else if (requestCode == REQUEST_CODE_SET_SPECIAL && data != null && mSetLocalRingDlg != null) {
      // REQUEST_CODE_SET_SPECIAL comes from the RingSetDialog opened after a download. The picked
      // contact gets the ring and the dialog closes.
      Bundle b = data.getBundleExtra("extra_intent_name");
      ContactInfo info = (ContactInfo) b.getSerializable("extra_bundle_name");
      if (info != null) {
        mSetLocalRingDlg.setContactRing(info);
        mSetLocalRingDlg.dismiss3();
      }
    }
  }

  /**
   * Returns the work type and total to the caller; the total is 0 when nothing is loaded.
   */
  @Override
  public Intent getResultIntent() {
    Intent data = new Intent();
    data.putExtra("type", mWorkType);
    data.putExtra("total", mResult == null ? 0 : mResult.getTotal());
    return data;
  }

  @Override
  protected void handleOtherCommand(int msgType) {
    super.handleOtherCommand(msgType);
    switch (msgType) {
      case CMD_SHARE2:
        share();
        break;
    }
  }

  @Override
  protected void handleOtherUIMessage(Message msg) {
    super.handleOtherUIMessage(msg);
    switch (msg.what) {
      // Message 100 comes from onPullUpToRefresh when requestMoreDym declined, ending the pull
      // with a no-more toast.
      case 100:
        mListView.onRefreshComplete();
        toast(R.string.toast_no_more, "");
        break;

      case MSGID_LOVE_RING_TOAST:
        likeRingOk(msg.obj);
        break;

      case MSGID_DISMISS_DLG:
        if (mLikeRingResultDlg != null && mLikeRingResultDlg.isShowing()) {
          mLikeRingResultDlg.dismiss();
        }
        break;
    }
  }

  /**
   * Runs after the background like request succeeded. The row's isLike already holds the new state
   * set by enjoyRing, so the dialog shows the result. One dialog is reused and closed 1000 ms
   * later by MSGID_DISMISS_DLG.
   */
  private void likeRingOk(Object obj) {
    if (obj == null)
      return;

    EnjoyDymInfoLabel label = (EnjoyDymInfoLabel) obj;
    if (label == null || label.mDymInfo == null)
      return;

    final boolean isLike = label.mDymInfo.isLike();

    if (mLikeRingResultDlg == null) {
      mLikeRingResultDlg = new LikeRingSuccessDialog(mActivity, isLike);
    } else {
      mLikeRingResultDlg.setLiked(isLike);
    }

    mLikeRingResultDlg.show();
    mUIHandler.sendEmptyMessageDelayed(MSGID_DISMISS_DLG, 1000);
  }

  /**
   * The row is remembered for notification replays. When playOrStop returns 1 the adapter follows
   * the new play index, and moving to another row also cancels any download in progress.
   */
  @Override
  public void onClickPlay(int index, FriendsDymInfo curPlayDymInfo) {
    int res = playOrStop(curPlayDymInfo, index);
    mCurPlayDymInfo = curPlayDymInfo;
    if (mOpenPlayListener != null) {
      mOpenPlayListener.onRingItemPlayed(this);
    }
    if (res == 1 && mAdapter != null) {
      int preIndex = mAdapter.getPlayIndex();
      mAdapter.setPlayIndex(mCurPlayIndex);
      mAdapter.setPlayingItem(this.mCurPlayItem);
      // 更新下载状态
      if (preIndex != mCurPlayIndex) {
        stopDownload();
        mAdapter.setDownloadState(0);
      }
    }
  }

  /**
   * Replays the remembered row, so the same playOrStop toggle applies as for a row tap.
   */
  @Override
  public void onClickNotificationPlay() {
    if (mCurPlayDymInfo != null) {
      this.onClickPlay(mCurPlayIndex, mCurPlayDymInfo);
    }
  }

  public void onClickRingItem(int index, FriendsDymInfo info) {
    if (info != null) {
      this.onClickPlay(index, info);
    }
  }

  /**
   * On the user's own liked list a like tap means unlike: after OK it sends a removal request with
   * mRemoveIndex set. Elsewhere the row is stored first, so a login started here can finish the
   * like through onPhoneLoginSuccess.
   */
  @Override
  public void onClickLike(final int index, final FriendsDymInfo info) {
    // 分两种情况
    if (mWorkType == 3 && mIsMe) { // 取消喜欢
      final String userId = getUserId();
      if (mResult == null || userId == null) {
        return;
      }
      CustomAskDialog dlg = new CustomAskDialog(mActivity, "你确定要取消收藏吗？", null, false);
      // 设置监听，区分确认和取消
      dlg.setListener(new CustomAskDialog.AskDialogListener() {
        public void onClickOk() {
          mRemoveIndex = index;
          SetOrCancelLikeProtocol protocol = new SetOrCancelLikeProtocol(userId,
              info.mWorkId, "5", false);
          String flag = protocol.getParams();
          mReqRemoveHandler = RequestFactory.create(protocol, UserWorkViewEntity.this,
              flag, mContext);
          showWaitDialog(0, true, protocol.getRequestCode());
        }

        public void onClickCancel() {
        }
      });
      dlg.show();

    } else {
      // 需要保存当前点击的铃声，以便后面登陆成功后可获取
      mEnjoyDymInfoMark = new EnjoyDymInfoLabel(info, mAdapter);

      // 如果是没有登陆过
      ConfigInfo configInfo = AppConfigManager.getInstance().getConfigInfo();
      if (configInfo == null || configInfo.isNotLogin()) {
        this.loginWithCaller(CMD_ENJOY_OR_CANCEL_RING2, "请登录");
        return;
      }

      enjoyRing();
    }

  }
  
  /**
   * Flips the like state at once and sends the request in the background. Example: liked with
   * count 7 becomes store "0" and 6; not liked with 7 becomes "1" and 8; liked with 0 becomes "0"
   * and the count stays 0. The label is passed as the tag so the result handlers can find the row.
   * The config info must exist here for the user id.
   */
  private void enjoyRing() {
    if (mEnjoyDymInfoMark == null) {
      return;
    }
    FriendsDymInfo dymInfo = mEnjoyDymInfoMark.mDymInfo;
    if (dymInfo == null) {
      return;
    }
    // 获取后台处理请求对象
    RequestPool reqPool = MyApplication.getInstance().getMessageTimer();
    // 标记该铃声是喜欢还是取消喜欢
    boolean isLike = dymInfo.isLike();
    // 修改缓存的铃声喜欢数目
    int count = dymInfo.getEnjoyCount();

    if (isLike) {
      dymInfo.mStore = "0";
      if (count > 0) {
        count--;
        dymInfo.mStoreCount = String.valueOf(count);
      }
    } else {
      dymInfo.mStore = "1";
      count++;
      dymInfo.mStoreCount = String.valueOf(count);
    }
    // 刷新列表
    mEnjoyDymInfoMark.mAdapter.notifyDataSetChanged();

    AppConfigManager acm = AppConfigManager.getInstance();
    String userId = acm.getConfigInfo().getUserId();

    // 后台请求
    reqPool.submit(new SetOrCancelLikeProtocol(userId, dymInfo.mWorkId, "5",
        !isLike), isLike ? String.format(
        "由于网络原因，取消喜欢\"%s\"失败", dymInfo.getTitle()) : String.format(
        "由于网络原因，喜欢\"%s\"失败", dymInfo.getTitle()), mEnjoyDymInfoMark, this);
  }

  /**
   * The current user's own list outside the store uses the DIY ring path; other lists use the
   * store path with the row's unchecked flag.
   */
  @Override
  public void onClickSetColorRing(int index, FriendsDymInfo info) {
    if (info == null) {
      return;
    }

    if (mIsMe && !mIsStorePage) { // 原先的diy铃声
      this.setDiyWorkColorRing(info);
    } else {// 都设置为商店
      // 设置彩铃
      this.setColorRing(info, info.isUnCheck());
    }
  }

  /**
   * Compares against the play index, not the open index: if the tapped row is the playing one, the
   * open row is closed; otherwise the tapped row opens. The download state is reset either way.
   */
  @Override
  public void onClickOpen(int index, FriendsDymInfo info) {
    stopDownload();
    if (mOpenPlayListener != null) {
      mOpenPlayListener.onRingItemOpened(this);
    }
    if (mAdapter.getPlayIndex() != index) {
      // 设置打开，不同的时候清除状态
      mAdapter.setDownloadState(0);
      mAdapter.setOpenIndex(index);
    } else {
      mAdapter.setDownloadState(0);
      mAdapter.setOpenIndex(-1);
    }

  }

  /**
   * Cancels any running download and, when there is free space, remembers the row and hands it to
   * setLocalRing with "4"; the download itself starts from the onDownloadRingring callback.
   */
  @Override
  public void onClickDownload(int index, FriendsDymInfo info, boolean onlyDownload) {
    mOnlyDownload = onlyDownload;
    mIsDownloadQieZi = false;

    stopDownload();

    // 判断是否可以
    if (!StorageUtils.checkAvailableSpace(mContext)) {
      return;
    }
    mDownloadDymInfo = info;
    setLocalRing("4", info);
  }

  /**
   * Saves the detail data tagged with this work type for onActivityResult and notes whether the
   * shared row is the one now playing.
   */
  public void onClickShare(int index, FriendsDymInfo info) {
    mCurPlayDetailData = new UserWorkPlayDetailData(mCurPlayCategory, index, null,
        new NotificationPlayer.PlayInfo(String.valueOf(mWorkType), info.mWorkId, info.getTitle(), info.mWorkAuthor, info), info);
    // 标记分享的铃声是否正在播放
    PlayState state = getPlayer().getState();
    PlayableItem item2 = getPlayer().getCurrentItem();
    if (mCurPlayIndex == index && state == PlayState.PLAYING
        && item2 == mCurPlayItem) {
      mIsShareringPlaying = true;
    } else {
      mIsShareringPlaying = false;
    }
    // 保存信息
    mShareDymInfoLabel = new EnjoyDymInfoLabel(info, mAdapter);
  }

  /**
   * Returns unless a share row with author info is stored; it then reads the author picture url.
   */
  private void share() {
    if (mShareDymInfoLabel == null || mShareDymInfoLabel.mDymInfo == null || mShareDymInfoLabel.mDymInfo.mAuthor == null) {
      return;
    }
    String headPicUrl = mShareDymInfoLabel.mDymInfo.mAuthor.mUserPic;
  }

  public void onClickComment(int index, FriendsDymInfo info) {

    if (info == null) {
      return;
    }

    // The index is kept for onActivityResult code ACTIVITYRESULT_QUERY_DETAIL to update this row.
    // The "mywork" tag is passed only on the user's own make list.
    mGoToDetailIndex = index;
    gotoRingDetailActivity(info, mCurPlayCategory, index, true, true,
        (mWorkType == 0 && mIsMe) ? "mywork" : null, null,
        null);

    // Saved so onActivityResult can restore the play state when the detail page returns.
    mCurPlayDetailData = new UserWorkPlayDetailData(mCurPlayCategory, index, null,
        new NotificationPlayer.PlayInfo(String.valueOf(mWorkType), info.mWorkId, info.getTitle(), info.mWorkAuthor, info), info);
  }

  /**
   * A null or failed result goes down the error path; on success the like dialog is shown 1000 ms
   * later through MSGID_LOVE_RING_TOAST.
   */
  @Override
  public void onBackgroundPoolRequestCompleted(BaseResult result, int requestCode,
      String flag, Object tag) {
    
    if(result == null || result.requestFailed()){
      this.onBackgroundPoolRequestError(-1, requestCode, flag, tag);
      return;
    }
    
    Message msg = mUIHandler.obtainMessage(MSGID_LOVE_RING_TOAST, 0, 0, tag);
    mUIHandler.sendMessageDelayed(msg, 1000);
  }

  @Override
  public void onBackgroundPoolRequestError(int exception, int requestCode, final String errorMsg,
      final Object tag) {
    // Only request code 133 is handled here; the undo runs on the UI thread with the failure
    // message given at submit time.
    switch(requestCode){
      case 133:
        mUIHandler.post(new Runnable() {
          public void run() {
            onSetOrCancelLikeFailed(errorMsg, tag);
          }
        });
        break;
    }
  }

  /**
   * Undoes the toggle from the row's current state with the same rule enjoyRing used. Example: an
   * optimistic like that set "1" and 8 goes back to "0" and 7. The adapter stored in the label is
   * refreshed, which may not be the one in mAdapter now.
   */
  final void onSetOrCancelLikeFailed(String errorMsg, Object tag) {
    EnjoyDymInfoLabel label = (EnjoyDymInfoLabel)tag;
    
    // 在后台请求的时候可能已经被其他操作更新了，但总的原则是不变的
    FriendsDymInfo dymInfo = label.mDymInfo;
    if(dymInfo == null){
      return;
    }
    
    int count = dymInfo.getEnjoyCount();
    boolean isLike = dymInfo.isLike();

    // 恢复现场
    if (isLike) {
      dymInfo.mStore = "0";
      if (count > 0) {
        count--;
        dymInfo.mStoreCount = String.valueOf(count);
      }
    } else {
      dymInfo.mStore = "1";
      count++;
      dymInfo.mStoreCount = String.valueOf(count);
    }
    label.mAdapter.notifyDataSetChanged();

    toast(errorMsg);
  }

  @Override
  public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    // Only the made and liked lists refresh on a pull down.
    switch (mWorkType) {
      case 0:
        this.refreshMake();
        break;

      case 3:
        this.refreshLike();
        break;

      default:
        break;
    }
  }

  @Override
  public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    // A refused paging request is reported through message 100 so the pull ends with a toast.
    if (this.requestMoreDym() == false) {
      mUIHandler.obtainMessage(100).sendToTarget();
    }
  }

  /**
   * Negative totals are not reported.
   */
  private void notifyTotalCount(int total) {
    if (mNumberListener != null && total >= 0) {
      mNumberListener.onNotifyNumber(this, total);
    }
  }

  /** 列表总数变化时通知 */
  public interface NotifyNumberListener {
    public void onNotifyNumber(UserWorkViewEntity viewEntity, int total);
  }

  /**
   * Told by onClickPlay and onClickOpen, so a container can react to rows in this list.
   */
  public interface OnRingItemOpenOrPlayListener {
    public void onRingItemPlayed(BaseViewEntity viewEntity);

    public void onRingItemOpened(BaseViewEntity viewEntity);
  }

  /**
   * Called once when the first made-work load ends, with success or network error, and then
   * cleared.
   */
  public interface RequestMakeWorkListener {
    public void onRequestMakeWorkComplete();
  }

  /**
   * Adds the tapped row to the base play detail data so onActivityResult can set mCurPlayDymInfo
   * again.
   */
  private class UserWorkPlayDetailData extends BaseBLIVFragment.PlayDetailData {
    public FriendsDymInfo mFdsDymInfo;

    public UserWorkPlayDetailData(int cate, int curPlayIndex, BaseAdapter adapter,
        NotificationPlayer.PlayInfo playInfo, FriendsDymInfo dymInfo) {
      super(cate, curPlayIndex, adapter, playInfo);
      mFdsDymInfo = dymInfo;

    }
  }

  /**
   * Pairs a row with the adapter that showed it at click time, so later callbacks refresh that
   * adapter even after mAdapter was rebuilt.
   */
  private static class EnjoyDymInfoLabel {
    public FriendsDymInfo mDymInfo;
    public WorkListAdapter mAdapter;

    public EnjoyDymInfoLabel(FriendsDymInfo dymInfo, WorkListAdapter adapter) {
      mDymInfo = dymInfo;
      mAdapter = adapter;
    }
  }

  @Override
  public void notifySetColorRingAdapter() {
    if (mAdapter != null) {
      mAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Clears the row highlight when the set-ring dialog starts playing.
   */
  @Override
  public void onDialogPlayStart() {
    if (mAdapter != null) {
      mAdapter.setHighlightIndex(-1);
      mAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Inflates the error view from the stub the first time it is shown. Screens 480 pixels wide or
   * less get no image. Showing it hides the list and empty layout; hiding it leaves them as they
   * were, so callers set list visibility themselves.
   */
  final void setEmptyViewVisibility(boolean show) {
    if (show) {
      if (mEmptyView == null) {
        mEmptyView = mEmptyVS.inflate();
        mEmptyView.setOnClickListener(this);
        mEmptyVS = null;
      }

      mEmptyView.setVisibility(View.VISIBLE);

      TextView emptyText = (TextView) mEmptyView.findViewById(R.id.empty_image);

      int screenWidth = ScreenUtil.getScreenWidth(mContext);
      if (screenWidth <= 480) {
        emptyText.setCompoundDrawables(null, null, null, null);
      } else {
        // set emptyImage
        Drawable emptyImageDrawable = mContext.getResources().getDrawable(
            R.drawable.error_def_img);
        emptyImageDrawable.setBounds(0, 0, emptyImageDrawable.getIntrinsicWidth(),
            emptyImageDrawable.getIntrinsicHeight());
        emptyText.setCompoundDrawables(null, emptyImageDrawable, null, null);
      }

      mEmptyLayout.setVisibility(View.GONE);
      mListView.setVisibility(View.GONE);
    } else {
      if (mEmptyView != null) {
        mEmptyView.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Closes any open row in the adapter.
   */
  public void closeRingItem() {
    if (mAdapter != null) {
      mAdapter.setOpenIndex(-1);
    }
  }

  @Override
  protected void onPhoneLoginSuccess() {
    super.onPhoneLoginSuccess();
    // Only a login started by a like resumes enjoyRing. The type is reset so it cannot
    // fire twice.
    if (mBLIType == CMD_ENJOY_OR_CANCEL_RING2) {
      mBLIType = -1;
      enjoyRing();
    }
  }
}
