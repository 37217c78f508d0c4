package com.iflytek.http.protocol.querysplashimages;

import com.iflytek.http.protocol.BaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 闪屏图片列表，带应答原文以便存盘
 */
public class QuerySplashImagesResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	private List<SplashImageItem> mImageList = new ArrayList<SplashImageItem>();
	private String mXml;

	public void addItem(SplashImageItem item) {
		mImageList.add(item);
	}

	public List<SplashImageItem> getImageList() {
		return mImageList;
	}

	public String getXML() {
		return mXml;
	}

	public void setXML(String xml) {
		mXml = xml;
	}

	public boolean isEmpty() {
		return mImageList.isEmpty();
	}
}
