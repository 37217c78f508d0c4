package com.iflytek.ui.viewentity;

import com.iflytek.cache.CacheManager;
import com.iflytek.utility.AudioInfoData;

import java.util.ArrayList;

class SelectRingLocalAudioLoadedRunnable implements Runnable {
	final SelectRingViewEntity entity;
	final ArrayList list;

	SelectRingLocalAudioLoadedRunnable(SelectRingViewEntity entity, ArrayList list) {
	    this.entity = entity;
	    this.list = list;
	}

	@Override
	public void run() {
	    // The field is assigned before the emptiness check, so a null or empty result still
	    // replaces the previous list.
	    entity.mAudioInfos = list;
	    entity.dismissWaitDialog();
	    if(entity.mAudioInfos != null && !entity.mAudioInfos.isEmpty()) {
		// Playback stops before the list is cached and the adapter is swapped.
		entity.stopPlayerForce();
		AudioInfoData audioInfoData = new AudioInfoData();
		audioInfoData.setList(list);
		CacheManager.putAudioInfo(audioInfoData, false);

		entity.mLocalAdapter = new SelectMusicAdapter(entity.mContext, entity.mAudioInfos, entity, 3,
			entity.mBliType, entity.mLocalListView);
		entity.mLocalListView.setAdapter(entity.mLocalAdapter);
	    } else {
		entity.toast("没有扫描到音乐");
	    }
	}
    }
