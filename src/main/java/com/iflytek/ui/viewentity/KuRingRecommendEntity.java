/*
 * Shows a pull-to-refresh list of system push messages loaded page by page from the server.
 * Creating the view posts MSG_GOTO_SELECTION_1, and handling it starts the first pull-down
 * refresh. A pull-down requests the first page and replaces the stored result. A pull-up requests
 * the page after the stored page index and appends it. Both requests share one handle and a timer
 * keyed by request id; replies and errors are posted to the UI handler and routed by that id.
 * Tapping an item opens its activity or offers a download, and tapping the empty text retries.
 */
package com.iflytek.ui.viewentity;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.control.TimeoutProgressDialog;
import com.iflytek.control.dialog.CustomAskDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.RequestListener;
import com.iflytek.http.protocol.queryapplist.AppItem;
import com.iflytek.http.protocol.querysyspushmsg.QuerySysPushMsgRequest;
import com.iflytek.http.protocol.querysyspushmsg.QuerySysPushMsgResult;
import com.iflytek.http.protocol.querysyspushmsg.QuerySysPushMsgResult.BaiduSystemPushMessageWrapper;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.ui.viewentity.adapter.SystemMessageAdapter;
import com.iflytek.utility.DimenUtils;
import com.iflytek.voiceshow22.R;

public class KuRingRecommendEntity extends BaseViewEntity implements OnClickListener, OnRefreshListener2<ListView>,
		RequestListener, SystemMessageAdapter.SystemMessageItemListener {

	/**
	 * These negative ids serve as both request codes and timer keys, and the completion, error and
	 * timeout switches route by them.
	 */
	private static final int REFRESH_SYSTEM_MESSAGE_REQUEST_ID = -99;
	private static final int QUERY_MORE_SYSTEM_MESSAGE_REQUEST_ID = -98;

	/**
	 * One pending request is shared by refresh and load-more. A refresh cancels it first, while
	 * load-more overwrites it without cancelling.
	 */
	private HttpRequest mReqHandler;
	private PullToRefreshListView mSysPushInfoListView;
	private TextView mEmptyImage;
	private SystemMessageAdapter mPushAdapter;
	/**
	 * The accumulated result. A refresh replaces it, and load-more copies the paging fields into
	 * it and appends messages to its list, which the adapter displays.
	 */
	private QuerySysPushMsgResult mSysPushInfoResult;
	/**
	 * Completion, error and load-more cancel set this to false; no shown code sets it to true.
	 */
	public boolean mRequestMoreIng = false;

	public static final int MSG_REFRESH_COMPLETE = 100;
	public static final int MSG_GOTO_SELECTION_1 = 101;

	public KuRingRecommendEntity(Context context, Application application, AnimationActivity ownerActivity) {
		super(context, application, ownerActivity);
	}

	@Override
	public void onTimeout(TimeoutProgressDialog dialog, int requestId) {
		// The timer for a request has expired: cancel that request and close its spinner. The
		// timeout toast shows for every id, including unmatched ones.
		switch (requestId) {
		case REFRESH_SYSTEM_MESSAGE_REQUEST_ID:
			cancelRefresh();
			break;
		case QUERY_MORE_SYSTEM_MESSAGE_REQUEST_ID:
			cancelMoreRequest();
			break;
		default:
			break;
		}
		toast(R.string.network_timeout, "SystemMessageViewEntity::1");
	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	/**
	 * Cancels the pending request, closes the refresh indicator and stops the refresh timer.
	 * Unlike cancelMoreRequest, it leaves mRequestMoreIng unchanged.
	 */
	private void cancelRefresh() {
		if (mReqHandler != null) {
			mReqHandler.cancel();
			mReqHandler = null;
		}
		if (mSysPushInfoListView != null) {
			mSysPushInfoListView.onRefreshComplete();
		}
		stopTimer(REFRESH_SYSTEM_MESSAGE_REQUEST_ID);
	}

	private void cancelMoreRequest() {
		mRequestMoreIng = false;
		if (mReqHandler != null) {
			mReqHandler.cancel();
			mReqHandler = null;
		}
		if (mSysPushInfoListView != null) {
			mSysPushInfoListView.onRefreshComplete();
		}
		stopTimer(QUERY_MORE_SYSTEM_MESSAGE_REQUEST_ID);
	}

	@Override
	protected View createView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.sys_msg_layout, null);
		mSysPushInfoListView = (PullToRefreshListView) view.findViewById(R.id.base_pulllist);
		mSysPushInfoListView.setOnRefreshListener(this);
		// If data was already loaded before the view was recreated, rebind it so the list is not
		// blank until the refresh returns.
		if (null != mSysPushInfoResult && !mSysPushInfoResult.isEmpty()) {
			setPushInfoAdapter();
		}
		mEmptyImage = (TextView) view.findViewById(R.id.empty_image);
		mEmptyImage.setOnClickListener(this);
		// Posting the message defers the first refresh until the handler runs it, after this view
		// has been built and its list field assigned.
		mUIHandler.obtainMessage(MSG_GOTO_SELECTION_1).sendToTarget();
		return view;
	}

	/**
	 * A new adapter is built over the stored message list, so messages appended later appear after
	 * notifyDataSetChanged. Mode.BOTH enables pull-up only while the server reports more pages.
	 */
	private void setPushInfoAdapter() {
		mPushAdapter = new SystemMessageAdapter(mSysPushInfoResult.mMessageList, mContext, this);
		mSysPushInfoListView.setAdapter(mPushAdapter);
		if (mSysPushInfoResult.hasMore()) {
			mSysPushInfoListView.setMode(Mode.BOTH);
		} else {
			mSysPushInfoListView.setMode(Mode.PULL_FROM_START);
		}
	}

	@Override
	public CharSequence getTitle() {
		return "铃声推荐";
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	private void refreshSystemMessage() {
		if (mReqHandler != null) {
			mReqHandler.cancel();
			mReqHandler = null;
		}
		// Hides the empty text so the list and its refresh header are visible during the request.
		setFailedImage(false, false);
		// A null page id with index 0 requests the first page.
		QuerySysPushMsgRequest req = new QuerySysPushMsgRequest(null, 0);
		req.setRequestCode(REFRESH_SYSTEM_MESSAGE_REQUEST_ID);
		mReqHandler = RequestFactory.create(req, this, req.getParams(), mContext);
		// This timer, keyed by the request code, triggers onTimeout with the same id if no reply
		// arrives.
		startTimer(req.getRequestCode(), 0);
	}

	/**
	 * Returns false without sending if nothing is loaded yet or hasMore is false. Example: stored
	 * page index 2 with page id P requests page 3 of P.
	 */
	private boolean queryMoreSystemMessage() {
		boolean canRequest = false;
		if (null != mSysPushInfoResult && mSysPushInfoResult.hasMore()) {
			QuerySysPushMsgRequest req = new QuerySysPushMsgRequest(mSysPushInfoResult.getPageId(),
					mSysPushInfoResult.getPageIndex() + 1);
			req.setRequestCode(QUERY_MORE_SYSTEM_MESSAGE_REQUEST_ID);
			mReqHandler = RequestFactory.create(req, this, req.getParams(), mContext);
			startTimer(req.getRequestCode(), 0);
			canRequest = true;
		}
		return canRequest;
	}

	@Override
	public void onClickSystemMessageItem(int position, BaiduSystemPushMessageWrapper item) {
		if (item == null || null == item.mMessage) {
			return;
		}
		Intent intent = item.mMessage.getActivityIntent(mContext, "1", item.mMessageType);
		if (intent != null) {
			// A notification message of type "1" is treated as an app download: its URL is
			// rewritten through FreeFlowHelper and wrapped in an AppItem behind a confirm dialog.
			// Any other message launches its intent. The download branch also runs only when the
			// intent is non-null.
			if (item.mMessage.isNotification() && "1".equals(item.mMessageType)) {
				String rewriteUrl = FreeFlowHelper
						.rewriteUrlForFreeFlow(mContext, item.mMessage.mMetaData.mUrl);
				final AppItem ai = new AppItem();
				ai.mAppId = "0";
				ai.mAppName = MyApplication.appLabel;
				ai.mLinkUrl = rewriteUrl;
				ai.mAppDesc = MyApplication.appLabel;

				CustomAskDialog dialog = new CustomAskDialog(mContext, ai.mAppName, "是否确定下载？", false);
				dialog.setListener(new CustomAskDialog.AskDialogListener() {

					@Override
					public void onClickOk() {
						addDownloadTask(ai);
					}

					@Override
					public void onClickCancel() {

					}

				});
				dialog.show();

			} 
			else {
				mActivity.startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
			}
		}
	}

	final void addDownloadTask(AppItem ai) {
		KuRingManagerService.addDownloadTask(null, ai);
		toast("该应用已加入下载队列");
	}

	/**
	 * isFailed swaps the list for the empty text, and isNetFailed chooses network-failure wording
	 * over no-message wording. Passing false restores the list.
	 */
	public void setFailedImage(boolean isFailed, boolean isNetFailed) {
		if (isFailed) {
			mEmptyImage.setVisibility(View.VISIBLE);
			mSysPushInfoListView.setVisibility(View.GONE);
			if (isNetFailed) {
				mEmptyImage.setText(mContext.getString(R.string.net_fail_tip));
			} else {
				mEmptyImage.setText(mContext.getString(R.string.no_msg_tip));
			}
		} else {
			mEmptyImage.setVisibility(View.GONE);
			mSysPushInfoListView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId) {
		// The flag and timers are reset before posting, so a timeout cannot be handled while the
		// result waits in the queue.
		mRequestMoreIng = false;
		stopAllTimer();
		// A null result goes down the error path with code -1, which a refresh shows as a network
		// failure.
		if (null == result) {
			onHttpRequestError(-1, requestTypeId, null);
			return;
		}
		mUIHandler.postEvent(new Runnable() {
			@Override
			public void run() {
				dismissWaitDialog();
				switch (requestTypeId) {
				// Results with id 204 take the same path as a refresh.
				case 204:
				case REFRESH_SYSTEM_MESSAGE_REQUEST_ID:
					onQuerySystemMessageResult((QuerySysPushMsgResult) result);
					break;
				case QUERY_MORE_SYSTEM_MESSAGE_REQUEST_ID:
					onQueryMoreSystemMessageResult((QuerySysPushMsgResult) result);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Handles four cases. A null result shows the network-failure text. An empty success shows the
	 * no-message text. A non-empty success replaces the stored result, rebinds the list and stamps
	 * the time. A server failure shows the no-message text. The null, empty and server-failure
	 * cases show their text only when nothing was loaded before, so earlier messages stay visible.
	 */
	final void onQuerySystemMessageResult(QuerySysPushMsgResult result) {
		dismissWaitDialog();
		if (null == result) {
			mSysPushInfoListView.onRefreshComplete();
			if (mSysPushInfoResult == null || mSysPushInfoResult.isEmpty()) {
				setFailedImage(true, true);
			}
		} else {
			if (result.requestSuccess()) {
				if (result.isEmpty()) {
					mSysPushInfoListView.onRefreshComplete();
					if (mSysPushInfoResult == null || mSysPushInfoResult.isEmpty()) {
						setFailedImage(true, false);
					}
				} else {
					setFailedImage(false, false);
					mSysPushInfoResult = result;
					setPushInfoAdapter();
					String refreshTime = BaseBLIViewEntity.formatRefreshTime();
					mSysPushInfoListView.setLastUpdatedLabel(refreshTime);
					mSysPushInfoListView.onRefreshComplete();
				}
				// For an empty success, the mode follows the new result's hasMore, while the
				// stored result keeps its old paging.
				if (result.hasMore()) {
					mSysPushInfoListView.setMode(Mode.BOTH);
				} else {
					mSysPushInfoListView.setMode(Mode.PULL_FROM_START);
				}
			} else {
				if (mSysPushInfoResult == null || mSysPushInfoResult.isEmpty()) {
					setFailedImage(true, false);
				}
				mSysPushInfoListView.onRefreshComplete();
			}
		}
	}

	/**
	 * Copying the paging fields advances the page index used by the next queryMoreSystemMessage.
	 * The stored result and adapter exist here because load-more is sent only after a result is
	 * stored.
	 */
	final void onQueryMoreSystemMessageResult(QuerySysPushMsgResult result) {
		if (null == result) {
			toast(R.string.network_exception_retry_later, "SystemMessageViewEntity::5");
			mSysPushInfoListView.onRefreshComplete();
		} else {
			if (result.requestSuccess()) {
				mSysPushInfoResult.setPageCount(result.getPageCount());
				mSysPushInfoResult.setPageId(result.getPageId());
				mSysPushInfoResult.setPageIndex(result.getPageIndex());
				mSysPushInfoResult.setPageSize(result.getPageSize());
				mSysPushInfoResult.setTotal(result.getTotal());
				mSysPushInfoResult.setHasMore(result.getHasMore());
				mSysPushInfoResult.mMessageList.addAll(result.mMessageList);
				mPushAdapter.notifyDataSetChanged();
				String refreshTime = BaseBLIViewEntity.formatRefreshTime();
				mSysPushInfoListView.setLastUpdatedLabel(refreshTime);
				mSysPushInfoListView.onRefreshComplete();
				if (result.hasMore()) {
					mSysPushInfoListView.setMode(Mode.BOTH);
				} else {
					mSysPushInfoListView.setMode(Mode.PULL_FROM_START);
				}
			} else {
				// A rejected page shows the server's description and keeps the pages already
				// shown.
				toast(result.getReturnDesc());
				mSysPushInfoListView.onRefreshComplete();
			}
		}
	}


	@Override
	public void onHttpRequestError(int errCode, final int requestTypeId, String errDesc) {
		mRequestMoreIng = false;
		stopAllTimer();
		// Request id 128 dismisses the wait dialog at once; other ids are routed through the post.
		if (requestTypeId == 128) {
			dismissWaitDialog();
		}
		mUIHandler.postEvent(new Runnable() {
			@Override
			public void run() {
				switch (requestTypeId) {
				case REFRESH_SYSTEM_MESSAGE_REQUEST_ID:
					// Errors are passed on as null results, so each result method handles failure
					// in one place.
					onQuerySystemMessageResult(null);
					break;
				case QUERY_MORE_SYSTEM_MESSAGE_REQUEST_ID:
					onQueryMoreSystemMessageResult(null);
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshSystemMessage();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// With no page to request, the pull-up footer is closed through the UI handler and a
		// no-more toast is shown.
		if (!queryMoreSystemMessage()) {
			mUIHandler.obtainMessage(MSG_REFRESH_COMPLETE).sendToTarget();
			toastNoMore();
		}
	}

	@Override
	protected void handleOtherUIMessage(Message uiMessage) {
		super.handleOtherUIMessage(uiMessage);
		switch (uiMessage.what) {
		case MSG_GOTO_SELECTION_1:
			mSysPushInfoListView.setRefreshing();
			onPullDownToRefresh(mSysPushInfoListView); // the package's setRefreshing() only shows the header
			break;

		case MSG_REFRESH_COMPLETE:
			mSysPushInfoListView.onRefreshComplete();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Tapping the failure or empty text restores the list and retries through the same path as
		// the first load.
		if (v == mEmptyImage) {
			setFailedImage(false, false);
			mSysPushInfoListView.setRefreshing();
			onPullDownToRefresh(mSysPushInfoListView); // the package's setRefreshing() only shows the header
		}
	}
}
