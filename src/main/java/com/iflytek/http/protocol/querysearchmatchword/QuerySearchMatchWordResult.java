package com.iflytek.http.protocol.querysearchmatchword;

import com.iflytek.http.protocol.BaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入词的联想结果：mTipWordsList与mKeyWordList下标一一对应
 */
public class QuerySearchMatchWordResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public String mKeyWord;
	public List<String> mKeyWordList = new ArrayList<String>();
	public List<SearchKey> mTipWordsList = new ArrayList<SearchKey>();

	public boolean isEmpty() {
		return mTipWordsList.isEmpty();
	}
}
