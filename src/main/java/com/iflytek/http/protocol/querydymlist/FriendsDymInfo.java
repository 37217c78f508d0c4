package com.iflytek.http.protocol.querydymlist;

import com.iflytek.http.protocol.queryhomeres.AuthorItem;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.ui.viewentity.SelectMusicAdapter;
import com.iflytek.utility.NumberParser;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 一条作品动态。作品号、类型、名称同时填入铃声的id、type、title。
 */
public class FriendsDymInfo extends QueryRingResListResult.RingResItem implements
		SelectMusicAdapter.SelectAudioDataModel {

	private static final long serialVersionUID = 1L;

	public String mWorkId;
	public String mWorkType;
	public String mName;
	/** 作者名 */
	public String mWorkAuthor;
	/** 动态时间 yyyy-MM-dd HH:mm:ss */
	public String mTime;
	/** "1"表示当前用户喜欢 */
	public String mStore;
	/** 喜欢数 */
	public String mStoreCount;
	/** "1"表示审核通过 */
	public String mCheckStatus;

	@Override
	public boolean isLike() {
		return "1".equals(mStore);
	}

	public int getEnjoyCount() {
		return NumberParser.parseIntOrZero(mStoreCount);
	}

	public String getFormatNickName() {
		return mAuthor != null ? mAuthor.formatNickName() : mWorkAuthor;
	}

	public boolean isCheckPass() {
		return "1".equals(mCheckStatus);
	}

	public boolean isJingXuan() {
		return isFine();
	}

	/**
	 * 从当前事件读到名为tagName的结束标签
	 */
	public static FriendsDymInfo parse(XmlPullParser parser, String tagName)
			throws IOException, XmlPullParserException {
		FriendsDymInfo dym = new FriendsDymInfo();
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			String name = parser.getName();
			if (event == XmlPullParser.START_TAG && name != null) {
				if ("workid".equalsIgnoreCase(name)) {
					dym.mWorkId = XmlTextReader.readText(parser, name);
					dym.setId(dym.mWorkId);
				} else if ("worktype".equalsIgnoreCase(name)) {
					dym.mWorkType = XmlTextReader.readText(parser, name);
					dym.setType(dym.mWorkType);
				} else if ("name".equalsIgnoreCase(name)) {
					dym.mName = XmlTextReader.readText(parser, name);
					dym.setTitle(dym.mName);
				} else if ("dymid".equalsIgnoreCase(name)) {
					dym.setDymId(XmlTextReader.readText(parser, name));
				} else if ("audiourl".equalsIgnoreCase(name)) {
					dym.setAudioUrl(XmlTextReader.readText(parser, name));
				} else if ("aacurl".equalsIgnoreCase(name)) {
					dym.setAACUrl(XmlTextReader.readText(parser, name));
				} else if ("picurl".equalsIgnoreCase(name)) {
					dym.setPicUrl(XmlTextReader.readText(parser, name));
				} else if ("singer".equalsIgnoreCase(name)) {
					dym.mSinger = XmlTextReader.readText(parser, name);
				} else if ("ringtype".equalsIgnoreCase(name)) {
					dym.mRingType = XmlTextReader.readText(parser, name);
				} else if ("operator".equalsIgnoreCase(name)) {
					dym.mOperator = XmlTextReader.readText(parser, name);
				} else if ("fee".equalsIgnoreCase(name)) {
					dym.mFeeInfo = XmlTextReader.readText(parser, name);
				} else if ("deadline".equalsIgnoreCase(name)) {
					dym.mDeadLine = XmlTextReader.readText(parser, name);
				} else if ("isuncheck".equalsIgnoreCase(name)) {
					dym.mIsUnCheck = XmlTextReader.readText(parser, name);
				} else if ("fine".equalsIgnoreCase(name)) {
					dym.mFine = XmlTextReader.readText(parser, name);
				} else if ("checkstatus".equalsIgnoreCase(name)) {
					dym.mCheckStatus = XmlTextReader.readText(parser, name);
				} else if ("time".equalsIgnoreCase(name)) {
					dym.mTime = XmlTextReader.readText(parser, name);
				} else if ("store".equalsIgnoreCase(name)) {
					dym.mStore = XmlTextReader.readText(parser, name);
				} else if ("storecount".equalsIgnoreCase(name)) {
					dym.mStoreCount = XmlTextReader.readText(parser, name);
				} else if ("workauthor".equalsIgnoreCase(name)) {
					dym.mWorkAuthor = XmlTextReader.readText(parser, name);
				} else if ("author".equalsIgnoreCase(name)) {
					dym.mAuthor = AuthorItem.parse(parser, name);
				}
			} else if (event == XmlPullParser.END_TAG && tagName.equalsIgnoreCase(name)) {
				break;
			}
			event = parser.next();
		}
		return dym;
	}
}
