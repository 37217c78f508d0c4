/*
 * Holds a task-status reply: the base status fields, a top-level stop flag and a list of task
 * items. QueryTaskStatusResultParser fills these by calling addTaskItem with items built by
 * TaskItem.parse. Each TaskItem keeps its raw string codes, and its boolean helpers compare those
 * codes against fixed string values.
 */
package com.iflytek.http.protocol.querytaskstatus;

import com.iflytek.http.protocol.BaseResult;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.iflytek.xml.XmlTextReader;

public class QueryTaskStatusResult extends BaseResult {
	private String mStop;
	private List<TaskItem> mTaskList = new ArrayList<TaskItem>();

	public QueryTaskStatusResult() {
	}

	public String getStop() {
		return mStop;
	}

	public void setStop(String mStop) {
		this.mStop = mStop;
	}

	public void addTaskItem(TaskItem item) {
		mTaskList.add(item);
	}

	public List<TaskItem> getTaskList() {
		return mTaskList;
	}

	/**
	 * Only the exact string "1" counts as stop. Null or any other value means polling continues.
	 */
	public boolean isStopQuery() {
		return "1".equals(mStop);
	}

	public static class TaskItem implements Serializable {
		/**
		 * 是否要停止查询的标志："1" 停止查询，“0” 继续查询。
		 */
		public static final String FINAl_STATUS_STOP = "1";
		public static final String FINAL_STATUS_CONTINUE = "0";

		public String mCaller;
		public String mTaskId;
		public String mTaskStatus;
		public String mTaskDesc;
		public String mFinalStatus;

		/**
		 * Unlike isStopQuery, this comparison ignores case and reads the item's own final status.
		 */
		public boolean isStop() {
			return "1".equalsIgnoreCase(mFinalStatus);
		}

		// 是否是正在设置普通彩铃的状态？
		public boolean openingRing() {
			return "1".equals(mTaskStatus);
		}

		// 是否是正在设置Diy彩铃的状态?
		public boolean openingDiyRing() {
			return "2".equals(mTaskStatus);
		}

		/**
		 * 是否是设置普通彩铃成功的状态?
		 */
		public boolean openRingSuccess() {
			// Accepts the same codes as openDiyRingSuccess plus "10". A null status is never a
			// success.
			return "3".equals(mTaskStatus) ||

			"4".equals(mTaskStatus) ||

			"5".equals(mTaskStatus) ||

			"6".equals(mTaskStatus) ||

			"7".equals(mTaskStatus) ||

			"10".equals(mTaskStatus) ||

			"11".equals(mTaskStatus);

		}

		/**
		 * 是否是设置DIY彩铃成功的状态?
		 */
		public boolean openDiyRingSuccess() {
			return "3".equals(mTaskStatus) ||

			"4".equals(mTaskStatus) ||

			"5".equals(mTaskStatus) ||

			"6".equals(mTaskStatus) ||

			"7".equals(mTaskStatus) ||

			"11".equals(mTaskStatus);
		}

		/**
		 * Uses the task id as the number when it parses as an int. A null or non-numeric id gives
		 * a random value from 0 to 9998, which differs from call to call.
		 */
		public int getNotifyId() {
			int id = 0;
			if (this.mTaskId != null) {
				try {
					id = Integer.parseInt(mTaskId);
				} catch (Exception ex) {
					id = new Random().nextInt(9999);
				}
			} else {
				id = new Random().nextInt(9999);
			}
			return id;
		}

		/**
		 * Expects the parser to sit on the item's start tag. It reads child tags by name, ignoring
		 * case, and skips unknown tags. It stops on the end tag whose name matches tag, leaving
		 * the parser there so the caller's next() moves past the item.
		 */
		public final static TaskItem parse(XmlPullParser parser, String tag)
				throws IOException, XmlPullParserException {
			TaskItem item = new TaskItem();
			int type = parser.getEventType();
			// If the matching end tag never appears, the loop runs to the end of the document and
			// returns whatever fields it has read.
			while ((type != XmlPullParser.END_DOCUMENT)) {
				String name = parser.getName();
				if (name != null) {
					if (type == XmlPullParser.START_TAG) {
						if ("taskid".equalsIgnoreCase(name)) {
							item.mTaskId = XmlTextReader.readText(parser, name);
						} else if ("taskstatus".equalsIgnoreCase(name)) {
							item.mTaskStatus = XmlTextReader.readText(parser, name);
						} else if ("taskdesc".equalsIgnoreCase(name)) {
							item.mTaskDesc = XmlTextReader.readText(parser, name);
						} else if ("finalstatus".equalsIgnoreCase(name)) {
							item.mFinalStatus = XmlTextReader.readText(parser, name);
						} else if ("caller".equalsIgnoreCase(name)) {
							item.mCaller = XmlTextReader.readText(parser, name);
						}
					} else if (type == XmlPullParser.END_TAG) {
						if (tag.equalsIgnoreCase(name)) {
							break;
						}
					}
				}

				type = parser.next();
			}

			return item;
		}
	}
}
