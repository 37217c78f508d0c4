/*
 * Base for screen-like view entities hosted by an AnimationActivity: getView builds the view
 * lazily, and a subclass fills in createView, onActivityResult and getTitle. The active flag is
 * set by onCreate and onResume and cleared by onPause and onDestroy; toasts are dropped while it
 * is false. Two weak-referencing handlers feed work back in: TimerHandler turns delayed timer
 * messages into onTimeout calls, and UIHandler sends message 0 to postWeibo, 50 to onAsyncAction
 * and all other ids to handleOtherUIMessage. Static helpers format relative times and ring file
 * paths.
 */
package com.iflytek.ui.viewentity;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.iflytek.control.LoadMoreScrollListener;
import com.iflytek.control.TimeoutProgressDialog;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.http.protocol.setcolorringbyidv3.ShareResult;
import com.iflytek.player.PlayerService;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.AppConfigManager;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.data.ClientSettings;
import com.iflytek.ui.helper.PlayerHelper;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.DateTimeUtils;
import com.iflytek.utility.DebugLog;
import com.iflytek.utility.TextLayoutUtils;
import com.iflytek.utility.UrlUtils;
import com.iflytek.voiceshow22.R;

import java.lang.ref.WeakReference;

public abstract class BaseViewEntity
  implements DialogInterface.OnCancelListener, TimeoutProgressDialog.OnTimeoutListener
{
  public static final int MSGID_DISMISS_DLG = 1515;
  public static final int MSGID_LOVE_RING_TOAST = 1510;
  protected static final int QUERY_MAX_ID = 1500;
  protected final Application mApplication;
  protected final AnimationActivity mActivity;
  protected final Context mContext;
  /**
   * Stays -1 until setEntityId is called.
   */
  private int mEntityId = -1;
  private View mGetMoreView;
  protected boolean mIsActive;
  /**
   * Both handlers are created with the object, so they bind to the Looper of the thread that
   * constructs it, which must have one.
   */
  private final TimerHandler mTimer = new TimerHandler(this);

  protected final UIHandler mUIHandler = new UIHandler(this);
  protected View mView;
  protected TimeoutProgressDialog mWaitDialog = null;

  public BaseViewEntity(Context context, Application application, AnimationActivity activity)
  {
    this.mContext = context;
    this.mApplication = application;
    this.mActivity = activity;
  }

  public void setEntityId(int id){
	  mEntityId = id;
  }
  public int getEntityId(){
	  return mEntityId;
  }
  protected void onAsyncAction()
  {
  }

  public final View getView()
  {
    // The view is built once; later calls return the cached one. onCreate runs after createView,
    // so the view exists when the entity becomes active.
    if (this.mView == null)
    {
      this.mView = createView();
      onCreate();
      // Message 50 is handled on a later pass of the looper, so onAsyncAction runs after getView
      // has returned the view to its caller.
      this.mUIHandler.sendEmptyMessage(50);
    }

    return this.mView;
  }

  public String getMenuTip()
  {
    return null;
  }

  public abstract CharSequence getTitle();

  public int getTitlePos()
  {
    return 0;
  }

  public boolean onFlingOpen()
  {
    return true;
  }

  public final boolean isActive()
  {
    return this.mIsActive;
  }

  public static final String getFormatTime(FriendsDymInfo friendsDymInfo)
  {
    String formatTime = null;
    // A null entry or blank time gives null.
    if  (friendsDymInfo == null || TextLayoutUtils.isBlank(friendsDymInfo.mTime)) return formatTime;

    //默认显示去掉秒的时间
    formatTime = friendsDymInfo.mTime.substring(0, friendsDymInfo.mTime.length() - 3);

    try
    {
      long diff = DateTimeUtils.minutesSince("yyyy-MM-dd HH:mm:ss", friendsDymInfo.mTime);
      // Worked cases: a diff of 1 or less, including a negative diff for a future time, gives
      // "刚刚". 30 gives "30分钟前". 125 gives 125/60 = 2, so "2小时前". 700 is over 600 and keeps the
      // truncated time.
      if ((diff > 1L))
      {
    	  if(diff < 60){
    		  formatTime = String.format("%s分钟前", ""+(diff / 1));
    	  }else if(diff <= 600){
        	  formatTime = String.format("%s小时前", ""+(diff / 60));
          }	  
      }
      else{
    	  formatTime = "刚刚";
      }
        
      
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return formatTime;
  }

  public static final String getFormatTime(String timeStr)
  {
	  String formatTime = null;
    if (TextLayoutUtils.isBlank(timeStr))
    	return formatTime;
    //默认显示去掉末三位的时间
    formatTime = timeStr.substring(0, timeStr.length() - 3);

    try
    {
      long diff = DateTimeUtils.minutesSince("yyyy-MM-dd HH:mm", formatTime);
      if ((diff > 1L))
      {
    	  if(diff < 60){
    		  formatTime = String.format("%s分钟前", ""+(diff / 1));
    	  }else if(diff <= 600){
    		  formatTime = String.format("%s小时前", ""+(diff / 60));
    	  }		  
      }
      else{
    	  formatTime = "刚刚";
      }
        
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    
    return formatTime;
  }
  
  protected void handleOtherUIMessage(Message msg)
  {
  }

  public boolean showTipMenu()
  {
    return false;
  }

  public final void showWaitDialog(int msgId, boolean cancelable, int tag)
  {
    // A new dialog is created only when none is showing. A call made while one is visible is
    // ignored, and the first call's message and tag are kept.
    if ((this.mWaitDialog == null) || (!this.mWaitDialog.isShowing()))
    {
      this.mWaitDialog = new TimeoutProgressDialog(this.mContext, msgId);
      this.mWaitDialog.setCancelable(cancelable);
      this.mWaitDialog.setTag(tag);
      this.mWaitDialog.setOnCancelListener(this);
      // The entity listens for both cancel and timeout, so a dialog timeout reaches the same
      // onTimeout that timer messages use.
      this.mWaitDialog.setTimeoutListener(this);
      this.mWaitDialog.show();
    }
  }

  protected void onCreate()
  {
    this.mIsActive = true;
  }

  public final void dismissWaitDialog()
  {
    if (this.mWaitDialog != null)
    {
      this.mWaitDialog.dismiss();
      this.mWaitDialog = null;
    }
  }

  public void onPause()
  {
    this.mIsActive = false;
    stopAllTimer();
  }

  public void onResume()
  {
    this.mIsActive = true;
  }

  public void onDestroy()
  {
    this.mIsActive = false;
    stopAllTimer();
    // Clearing every UI message drops a pending 50 or 0, so onAsyncAction or postWeibo cannot run
    // after destruction.
    this.mUIHandler.removeCallbacksAndMessages(null);
    dismissWaitDialog();
  }

  public final void startTimer(int id, int time)
  {
    if (time == 0)
    {
      // A time of 0 means the 30000 ms default.
      time = 30000;
    }
    // Removing any pending message with this id first makes a repeat call restart the countdown
    // rather than queue a second expiry.
    this.mTimer.removeMessages(id);
    this.mTimer.sendEmptyMessageDelayed(id, time);
    DebugLog.error("toast", "添加TIMER" + id);
  }

  public final void stopTimer(int id)
  {
    this.mTimer.removeMessages(id);
    DebugLog.error("toast", "删除TIMER" + id);
  }

  public final void stopAllTimer()
  {
    this.mTimer.removeCallbacksAndMessages(null);
  }

  protected abstract View createView();

  protected final void postWeiBoAsync(String shareUrl)
  {
    ClientSettings settings = ClientSettings.loadSettings(this.mContext);
    // When posting is off in settings, no message is queued. postWeibo checks the setting again
    // when the message is handled.
    if (!settings.isPostWeiBoOpen())
    {
      return;
    }

    Message msg = this.mUIHandler.obtainMessage();
    // Message 0 is routed by UIHandler to postWeibo with obj as the text.
    msg.what = 0;
    msg.obj = shareUrl;
    this.mUIHandler.sendMessage(msg);
  }

  protected final void postWeiBo(ShareResult result, int requestType)
  {
    ClientSettings settings = ClientSettings.loadSettings(this.mContext);
    if (!settings.isPostWeiBoOpen())
    {
      return;
    }

    ConfigInfo configInfo = AppConfigManager.getInstance().getConfigInfo();
    if (configInfo == null)
    {
      return;
    }

    AccountInfo accountInfo = configInfo.getAccountInfo();
    if (accountInfo == null)
    {

    	 return;
    }

    String formatContent = formatWeiBoContent(result);
    if (formatContent == null)
    {
      return;
    }

    if (accountInfo.isTencentExist())
    {
      String.format(this.mContext.getString(R.string.share_wbcontent_addtencaccount), new Object[] { formatContent });//添加腾讯微博
    }

    if (accountInfo.isSinaExist())
    {
      String.format(this.mContext.getString(R.string.share_wbcontent_addsinaaccount), new Object[] {formatContent });//添加新浪微博
    }

  }
  
  public final void postWeibo(String str){
	  // This is the same guard chain as postWeiBo, applied to ready-made text.
	  if(!ClientSettings.loadSettings(this.mContext).isPostWeiBoOpen()){  
	      return;
	    }
	 	ConfigInfo configInfo = AppConfigManager.getInstance().getConfigInfo();
	    if (configInfo == null){  
	      return;
	    }

	    AccountInfo accountInfo = configInfo.getAccountInfo();
	    if (accountInfo == null)
	    { 
	    	 return;
	    }

	    if (str == null){
	      return;
	    }
	    if (accountInfo.isTencentExist()){
	      String.format(this.mContext.getString(R.string.share_wbcontent_addtencaccount), new Object[] { str });//建议添加腾讯微博
	    }

	    if (accountInfo.isSinaExist())
	    {
	      String.format(this.mContext.getString(R.string.share_wbcontent_addsinaaccount), new Object[] { str });//建议添加新浪微博
	    }
  }
  
  public final String formatWeiBoContent(ShareResult result)
  {
    String content = null;

    // A URL of only whitespace counts as missing. A usable URL is returned as it is, without
    // trimming.
    if ((result == null) || (result.mShareUrl == null) || (result.mShareUrl.trim().length() <= 0))
    {
      return content;
    }
    content = result.mShareUrl;
    return content;
  }

  public Intent getResultIntent()
  {
    return null;
  }

  protected final void toast(String toast, int time)
  {
    // The toast overloads do nothing while the entity is inactive, so a late callback after
    // onPause shows nothing.
    if (!this.mIsActive)
    {
      return;
    }

    this.mActivity.toast(toast, time);
  }

  protected final void toast(String toast)
  {
    if (!this.mIsActive)
    {
      return;
    }

    this.mActivity.toast(toast);
  }

  protected final void toast(int toast)
  {
    if (!this.mIsActive)
    {
      return;
    }
    this.mActivity.toast(toast);
  }

  protected final void toast(int toast, int time)
  {
    if (!this.mIsActive)
    {
      return;
    }
    this.mActivity.toast(toast, time);
  }

  /**
   * The log line is written even when the toast is suppressed.
   */
  protected final void toast( int toast, String logTag)
  {
    if (this.mIsActive)
    {
      this.mActivity.toast(toast);
    }
    DebugLog.error("toast", logTag);
  }

  protected final void toastNoMore()
  {
    toast( R.string.toast_no_more, "");
  }

  /**
   * Unlike toast, customToast ignores the active flag.
   */
  protected final void customToast(String toast)
  {
    this.mActivity.customToast(toast);
  }

  protected final void customToast(int toast)
  {
    this.mActivity.customToast(toast);
  }

  public abstract void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent);

  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    return false;
  }

  public static final String getRingPath(String name, String url)
  {
    String result = null;
    // Either argument null gives null.
    if ((name == null) || (url == null)) {
      return result;
    }
    // Each '*' in the name becomes 'x'. The file name is the name, the app label and the URL's
    // file name, joined by underscores, placed under the ring directory.
    String ringName = name.replaceAll("[*]", "x") + '_' + MyApplication.appLabel + '_' + UrlUtils.getFileName(url);

    result = StoragePaths.getInstance().getRingDir() + ringName;
    return result;
  }

  protected final void initLoadingLayout(ListView list, LoadMoreScrollListener.LoadMoreCallback callback)
  {
    // The footer starts hidden. addLoadingLayout and removeLoadingLayout only toggle its
    // visibility, and they do nothing until this method has run.
    this.mGetMoreView = LayoutInflater.from(this.mContext).inflate(R.layout.getmore_progressbar, null);
    this.mGetMoreView.setVisibility(View.GONE);
    list.addFooterView(this.mGetMoreView);
    LoadMoreScrollListener listener = new LoadMoreScrollListener(callback);
    // This replaces any scroll listener the list already had.
    list.setOnScrollListener(listener);
  }

  protected final void addLoadingLayout()
  {
    if (this.mGetMoreView != null)
      this.mGetMoreView.setVisibility(View.VISIBLE);
  }

  protected final void removeLoadingLayout()
  {
    if (this.mGetMoreView != null)
      this.mGetMoreView.setVisibility(View.GONE);
  }

  protected final void stopPlayerForce()
  {
    PlayerService player = PlayerHelper.getPlayerService(this.mActivity);
    if (player != null)
      player.stopPlayback();
  }

  public String getClassName()
  {
    return getClass().getName();
  }

  public void flowerCollectorPageStart()
  {
    // onResume comes before onPageStart, and flowerCollectorPageEnd undoes the two in reverse
    // order, so calls should be paired.
    FlowerCollector.onResume(this.mActivity);
    FlowerCollector.onPageStart(getClassName());
  }

  public void flowerCollectorPageEnd()
  {
    FlowerCollector.onPageEnd(getClassName());
    FlowerCollector.onPause(this.mActivity);
  }

  /**
   * Holds the entity weakly so that delayed timer messages do not keep a discarded entity alive. A
   * message that arrives after the entity is collected is dropped.
   */
  public static class TimerHandler extends Handler
  {
    private WeakReference<BaseViewEntity> mEntityRef;

    public TimerHandler(BaseViewEntity entity)
    {
      this.mEntityRef = new WeakReference<BaseViewEntity>(entity);
    }

    public final void handleMessage(Message msg)
    {
      super.handleMessage(msg);

      BaseViewEntity entity = this.mEntityRef.get();
      if (entity == null)
      {
        return;
      }

      // The timer id travels in msg.what and is passed on with a null dialog, which separates it
      // from a real dialog timeout.
      entity.onTimeout(null, msg.what);
    }
  }

  public static class UIHandler extends Handler
  {
    private final WeakReference<BaseViewEntity> mEntityRef;

    public UIHandler(BaseViewEntity entity)
    {
      this.mEntityRef = new WeakReference<BaseViewEntity>(entity);
    }

    /**
     * The runnable is dropped if the entity has already been collected.
     */
    public final void postEvent(Runnable event)
    {
      BaseViewEntity entity = this.mEntityRef.get();
      if (entity == null)
      {
        return;
      }

      post(event);
    }

    public final void handleMessage(Message msg)
    {
      BaseViewEntity entity = this.mEntityRef.get();
      if (entity == null)
      {
        return;
      }

      // Ids 0 and 50 are taken here, so a subclass that uses them for its own messages will never
      // see them in handleOtherUIMessage.
      switch (msg.what)
      {
      case 0://postWeiBoAsync 发出的发微博消息
    	  entity.postWeibo((String)msg.obj);
    	  return;
      case 50://getView 发出的异步加载消息
        entity.onAsyncAction();
        return;
      }
      entity.handleOtherUIMessage(msg);
    }
  }
}
