package com.iflytek.utility;

import java.io.Serializable;
import java.util.List;

/**
 * The scanned local audio list, cached as one value.
 */
public class AudioInfoData implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<AudioInfo> mList;

	public void setList(List<AudioInfo> list) {
		mList = list;
	}

	public List<AudioInfo> getList() {
		return mList;
	}

	public boolean hasData() {
		return mList != null && !mList.isEmpty();
	}
}
