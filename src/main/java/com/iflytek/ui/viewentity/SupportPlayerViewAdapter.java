/*
 * Base list adapter that keeps the playing row, the downloading row and a download state, and
 * redraws the list whenever one of them is set.
 */
package com.iflytek.ui.viewentity;

import android.widget.BaseAdapter;

/**
 * mPlayIndex用来存放某个item被播放的状态
 */
public abstract class SupportPlayerViewAdapter extends BaseAdapter{

	/**
	 * A value of -1 means no row is playing; -1 means the same for mDownLoadingIndex.
	 */
	protected int mPlayIndex = -1;

	protected int mDownLoadingIndex = -1;
	protected int mDownLoadingState = 0;
	public SupportPlayerViewAdapter(){
	}
	
	/** 
	 * 设置播放位置
	 */
	public void setPlayIndex(int index){
		mPlayIndex = index;
		notifyDataSetChanged();
	}

	/**
	 * 获得当前播放的位置
	 * 
	 */
	public int getPlayIndex(){
		return mPlayIndex;
	}
	
	public void setDownLoadingIndex(int index){
		mDownLoadingIndex = index;
		notifyDataSetChanged();
	}
	
	public int getDownloadIndex(){
		return mDownLoadingIndex;
	}
	
	public void updateDownloadProgress(int progress, int index){
		
	}

	public void setDownloadState(int s){
		// Redraws only when the state actually changes.
		if(s!=mDownLoadingState)
		{
			mDownLoadingState = s;
			notifyDataSetChanged();
		}
	}
	
	public int getDownloadState(){
		return mDownLoadingState;
	}
	
	
}
