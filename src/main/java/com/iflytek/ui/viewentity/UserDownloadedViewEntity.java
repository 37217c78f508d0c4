/*
 * Lists the audio files found on local storage and lets the user play, expand, delete or set each
 * one as a ringtone. onAsyncAction starts an AudioFileScanner and shows a wait dialog. Scan
 * results are sorted, then posted to mUIHandler, where they become mInfos and back a
 * UserDownloadListAdapter. A failed or empty scan shows a lazily inflated empty layout instead of
 * the list. Row actions come back through OnDownloadRingClickListener as positions into mInfos.
 * Player callbacks from the base class keep the adapter's playing index in step with
 * mCurPlayIndex.
 */
package com.iflytek.ui.viewentity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.control.TimeoutProgressDialog;
import com.iflytek.control.dialog.CustomAskDialog;
import com.iflytek.control.dialog.RingSetDialog;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.player.PlayableItem;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.helper.AudioFileScanner;
import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.StorageUtils;
import com.iflytek.voiceshow22.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class UserDownloadedViewEntity extends BaseBLIViewEntity implements
		UserDownloadListAdapter.OnDownloadRingClickListener {
	private TextView mEmptyTv;
	private View mEmptyLayout;
	private ViewStub mEmptyStub;
	/**
	 * Kept so that cancelling the wait dialog can stop a scan that is still running.
	 */
	private AudioFileScanner mThread;
	UserDownloadListAdapter mAdapter;

	ListView mListView;
	/**
	 * The same list instance is handed to the adapter, so removing from it in onClickDelete also
	 * changes what the adapter shows. It stays null until a scan completes.
	 */
	ArrayList<AudioInfo> mInfos;
	/**
	 * Held so that onActivityResult can apply the picked contact to the dialog that started the
	 * pick.
	 */
	private RingSetDialog mSetLocalRingDlg;

	public UserDownloadedViewEntity(Context c, Application app,
			AnimationActivity activity) {
		super(c, app, activity);
	}

	@Override
	protected String formatAudioCacheFileName(Object obj) {
		AudioInfo info = (AudioInfo) obj;
		// The file's own path doubles as the cache file name, so no separate cache name is
		// derived.
		return info.mPath;
	}

	@Override
	protected PlayableItem createPlayableItem(Object obj, String path) {
		FriendsDymInfo info = (FriendsDymInfo) obj;
		return createPlayableItemByDym(info, path);
	}

	@Override
	protected boolean isTheSamePlayableItem(PlayableItem item,
			PlayableItem playableItem, int curItemIndex, int curRequestIndex) {
		// A request is the same item only if it is the very same object and the requested index is
		// the one now playing.
		return item == playableItem && curRequestIndex == mCurPlayIndex;
	}

	@Override
	protected void onPlayerError(String path) {
		toast("歌曲无法播放，格式不支持或者文件不存在");
		if (mAdapter != null) {
			mAdapter.setPlayingIndex(mCurPlayIndex);
		}
	}

	@Override
	protected void onPlayerStarted() {
		if (mAdapter != null) {
			mAdapter.setPlayingIndex(mCurPlayIndex);
		}
	}

	@Override
	protected void onPlayerStopped() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected View createView() {
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.download_layout, null);
		mEmptyStub = (ViewStub) v.findViewById(R.id.view_stub);
		mListView = (ListView) v.findViewById(R.id.base_pulllist);
		return v;
	}

	@Override
	protected void onAsyncAction() {
		super.onAsyncAction();
		mThread = new AudioFileScanner();
		// Both callbacks post their work to mUIHandler before touching views or the wait dialog.
		mThread.startScan(new AudioFileScanner.ScanListener() {

			@Override
			public void onScanFailed() {
				mUIHandler.postEvent(new Runnable() {

					@Override
					public void run() {
						showOrDismissEmptyLayout(true);
						dismissWaitDialog();
					}

				});
			}

			@Override
			public void onScanComplete(final ArrayList<AudioInfo> list) {
				// Sorting uses AudioInfo's natural ordering and happens before the hand-off, so
				// the adapter receives an already ordered list.
				if (null != list && list.size() > 0)
					Collections.sort(list);
				mUIHandler.postEvent(new Runnable() {

					@Override
					public void run() {
						dismissWaitDialog();
						mInfos = list;
						if (list.size() <= 0) {
							showOrDismissEmptyLayout(true);
						} else {
							mAdapter = new UserDownloadListAdapter(mContext,
									mInfos,UserDownloadedViewEntity.this);
							mListView.setAdapter(mAdapter);
						}
					}
				});

			}
		});
		// The wait dialog is shown after the scan starts, and each scan callback dismisses it.
		showWaitDialog(-1, true, -1);
	}

	@Override
	public CharSequence getTitle() {
		return mContext.getString(R.string.mypage_local_ring);
	}

	@Override
	public String getMenuTip() {
		return null;
	}

	@Override
	public void onTimeout(TimeoutProgressDialog timeoutDialog, int reqType) {

	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// Cancelling the wait dialog stops the scan and drops the reference, so a later cancel
		// does nothing.
		if (mThread != null) {
			mThread.cancel();
			mThread = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopPlayer();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClickPlay(int index) {
		if (StorageUtils.checkSdCard(mContext, true)) {
			File f = new File(mInfos.get(index).mPath);
			// The path came from an earlier scan, so the file may have been removed since then; a
			// missing file shows a toast instead of playing.
			if (!f.exists()) {
				toast(R.string.no_file_insdcard);
			} else {
				playOrStop(mInfos.get(index), index);
			}
		}
	}

	@Override
	public void onClickRingItem(int pos) {
		onClickPlay(pos);
	}

	@Override
	public void onClickOpen(int pos) {
		// Works as a toggle: tapping the row that is already open passes -1, which closes it.
		if (mAdapter.getOpenIndex() != pos) {
			mAdapter.setOpenIndex(pos);
		} else {
			mAdapter.setOpenIndex(-1);
		}
	}

	@Override
	public void onClickDelete(final int position) {
		CustomAskDialog d = new CustomAskDialog(mContext, "您确定要删除吗？", "会同时删除本地文件", false);
		d.setListener(new CustomAskDialog.AskDialogListener() {
			@Override
			public void onClickOk() {
				// Deleting the playing row stops playback. Deleting a row above it shifts the
				// playing index down, e.g. playing 5 and deleting 2 gives 4, so the highlight
				// stays on the same song once the list shifts.
				if (position == mCurPlayIndex) {
					stopPlayer();
					mAdapter.setPlayingIndex(-1);
				} else {
					if (position < mCurPlayIndex) {
						mCurPlayIndex--;
						mAdapter.setPlayingIndex(mCurPlayIndex);
					}
					mAdapter.setOpenIndex(-1);
				}
				// The entry is read before removal so its path is still available for deleting the
				// file after the list is updated.
				AudioInfo info = mInfos.get(position);
				mInfos.remove(position);
				mAdapter.notifyDataSetChanged();
				File file = new File(info.mPath);
				if (file.exists()) {
					file.delete();
				}
				// Removing the last entry switches the screen to the empty layout.
				if (mInfos.size() <= 0) {
					showOrDismissEmptyLayout(true);
				}

			}

			@Override
			public void onClickCancel() {

			}
		});
		d.show();
	}

	@Override
	public void onClickSetLocalRing(int position) {
		AudioInfo info = mInfos.get(position);
		File file = new File(info.mPath);
		if (file.exists()) {
			String name = file.getName();
			// REQUEST_CODE_SET_SPECIAL is passed to the dialog so that a contact pick it starts
			// returns to onActivityResult below.
			mSetLocalRingDlg = new RingSetDialog(mActivity, null,
					REQUEST_CODE_SET_SPECIAL, null, null,
					info.mPath, name, mUIHandler, null);
			mSetLocalRingDlg.show3();
		} else {
			toast(R.string.no_file_insdcard);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results for REQUEST_CODE_SET_SPECIAL with data are handled. The picked contact
		// is read from the bundle and applied only while the dialog still exists.
		if (requestCode == REQUEST_CODE_SET_SPECIAL
				&& data != null) {
			if (resultCode == Activity.RESULT_OK) {
				if (mSetLocalRingDlg != null) {
					Bundle bundle = data
							.getBundleExtra("extra_intent_name");
					ContactInfo info = (ContactInfo) bundle
							.getSerializable("extra_bundle_name");
					if (info != null) {
						mSetLocalRingDlg.setContactRing(info);
						mSetLocalRingDlg.dismiss3();
					}
				}
			} else if (resultCode == 1) {
				toast("对不起，由于某种原因设置联系人来电失败了");
			}
		}
	}

	@Override
	public void notifySetColorRingAdapter() {
	}

	/**
	 * A ViewStub can be inflated only once, so the inflated layout is cached in mEmptyLayout and
	 * the stub reference is cleared. Later calls only toggle visibility between the empty layout
	 * and the list.
	 */
	final void showOrDismissEmptyLayout(boolean isShow) {
		if (isShow) {
			if (null == mEmptyLayout) {
				mEmptyLayout = mEmptyStub.inflate();
				mEmptyStub = null;
				mEmptyTv = (TextView) mEmptyLayout
						.findViewById(R.id.empty_image);
				mEmptyTv.setText(mActivity
						.getString(R.string.downloadrings_empty_tips));
			}
			mEmptyLayout.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		} else {
			if (null != mEmptyLayout) {
				mEmptyLayout.setVisibility(View.GONE);
			}
			mListView.setVisibility(View.VISIBLE);
		}
	}
}
