/*
 * Holds serializable state for one audio download: file name, total length, bytes downloaded so
 * far, progress ratio, completion flag, download URL and an arbitrary tag. Setting the URL stores
 * FreeFlowHelper's rewritten form rather than the argument itself.
 */
package com.iflytek.http;

import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.utility.DebugLog;

import java.io.Serializable;

public class WebMusicItem implements Serializable
{
	/**
	 * The copy constructor does not copy this field, so a copy starts with a null tag.
	 */
	private Object mTag;
	public static final String CONFIG_FILE_NAME = "save.properties";
	/**
	 * 音频文件名
	 */
	private String mFileName;
	/**
	 * 音频文件长度
	 */
	private int mFileLength;
	/**
	 * 当前下载文件大小
	 */
	private int mCurrentDownloadingSize;
	/**
	 * 音频文件下载地址
	 */
	private String mFileDownloadUrl;
	/**
	 * 下载进度
	 */
    private double mDownloadProgress;
    
    /**
     * 是否已下载完成
     */
    public boolean mCompleted = false;
    
    /**
     * A fixed serialVersionUID keeps serialized items readable across builds while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 3153402040240486842L;
    
    public void setTag(Object data)
    {
    	this.mTag = data;
    }
    
    public Object getTag()
    {
    	return this.mTag;
    }
	/**
	 * 获取音频文件名
	 * @return
	 */
	public String getFileName()
	{
		return mFileName;
	}
	/**
	 * 设置音频文件名
	 * @param filename
	 */
	public void setFileName(String filename)
	{
		mFileName = filename;
	}

	/**
	 * 获取音频文件长度
	 * @return
	 */
	public int getFileLength()
	{
		return mFileLength;
	}

	/**
	 * 设置音频文件长度
	 * @param length
	 */
	public void setFileLength(int length)
	{
		mFileLength = length;
	}
	/**
	 * 获取当前下载文件大小
	 * @return
	 */
	public int getCurrentDownloadingSize()
	{
		return mCurrentDownloadingSize;
	}

	/**
	 * 设置当前下载文件大小
	 * @param offset
	 */
	public void setCurrentDownloadingSize(int offset)
	{
		mCurrentDownloadingSize = offset;
	}

	/**
	 * 获取音频文件下载地址
	 * @return
	 */
	public String getFileDownloadUrl()
	{
		return mFileDownloadUrl;
	}

	/**
	 * Defaults are the name prefix "RingDiy_", zero lengths and an empty URL. Progress 0.0 and
	 * mCompleted false come from the field defaults.
	 */
	public WebMusicItem()
	{
		mFileName = "RingDiy_";
		mFileLength = 0;
		mCurrentDownloadingSize = 0;
		mFileDownloadUrl = "";
	}
	
	/**
	 * Copies every field except mTag. The URL is copied as stored, so it is not passed through
	 * FreeFlowHelper a second time.
	 */
	public WebMusicItem(WebMusicItem items)
	{
		mFileName = items.mFileName;
		mFileLength = items.mFileLength;
		mCurrentDownloadingSize = items.mCurrentDownloadingSize;
		mFileDownloadUrl = items.mFileDownloadUrl;
		mDownloadProgress = items.mDownloadProgress;
		mCompleted = items.mCompleted;
	}

	/**
	 * 设置音频文件下载地址
	 * @param path
	 */
	public void setFileDownloadUrl(String path)
	{
	   	// getFileDownloadUrl returns this rewritten value, which may differ from the argument. The
	   	// log line below records the argument as given, not the rewritten URL.
	   	mFileDownloadUrl =  FreeFlowHelper.rewriteUrlForFreeFlow(MyApplication.getInstance(), path);
    	//打印所设置的下载地址
    	DebugLog.info("kuyin", "设置音频下载地址：" + path);
	}

    /**
     * 获取当前的已下载比例
     * @return
     */
	public double getDownloadProgress()
	{
		return mDownloadProgress;
	}
	
	/**
	 * 设置当前的下载比例
	 * @param percent
	 */
	public void setDownloadedProgress(double percent)
	{
		// A plain setter with no range check, so any double is stored as given.
		mDownloadProgress = percent;
	}

}
