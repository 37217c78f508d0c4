/*
 * Applies a finished audio scan to the local music fragment. A non-empty list replaces the
 * contents of both mAudioInfos and mTotalAudioInfos, shows and refreshes the list view, and caches
 * the list. A null or empty list clears both, hides the list and loading views, removes the cached
 * entry and shows a toast.
 */
package com.iflytek.ui.create;

import android.view.View;

import com.iflytek.cache.CacheManager;
import com.iflytek.utility.AudioInfoData;

import java.util.ArrayList;

/**
 * 扫描结果处理类
 * 
 */
class ScanResultTask implements Runnable {
	/** 持有外部Fragment的引用 */
	final LocalMusicFragment fragment;
	/** 扫描到的本地音频列表 */
	final ArrayList list;

	ScanResultTask(LocalMusicFragment fragment, ArrayList list) {
		this.fragment = fragment;
		this.list = list;
	}

	@Override
	public void run() {
		if (list != null && list.size() > 0) {
			// 发现本地歌曲
			fragment.mAudioInfos.clear();
			fragment.mAudioInfos.addAll(list);
			fragment.mTotalAudioInfos.clear();
			fragment.mTotalAudioInfos.addAll(list);
			fragment.mListView.setVisibility(View.VISIBLE);
			fragment.updateView();

			// 保存扫描过的文件
			AudioInfoData data = new AudioInfoData();
			data.setList(list);
			CacheManager.putAudioInfo(data, true);
		} else {
			// 未发现本地歌曲
			fragment.mAudioInfos.clear();
			fragment.mTotalAudioInfos.clear();
			fragment.mListView.setVisibility(View.GONE);
			fragment.mLoadingView.setVisibility(View.GONE);

			CacheManager.removeAudioInfo(true);
			fragment.toast("没有扫描到本地音频文件");
		}
	}

}
