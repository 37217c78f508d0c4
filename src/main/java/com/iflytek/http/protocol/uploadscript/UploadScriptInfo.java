package com.iflytek.http.protocol.uploadscript;

import com.iflytek.xml.pack.XmlStreamWriter;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 制作作品的脚本：各段音频和随之提交的DIY统计
 */
public class UploadScriptInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<UploadScriptItem> mItems = new ArrayList<UploadScriptItem>();
	private List<Object> mDiyStats = new ArrayList<Object>();

	public List<UploadScriptItem> getItems() {
		return mItems;
	}

	public List<Object> getDiyStats() {
		return mDiyStats;
	}

	/**
	 * 在nodeName节点下逐个写出item
	 */
	public void appendScriptInfo(String nodeName, XmlStreamWriter writer) throws IOException {
		writer.startTag(nodeName);
		for (UploadScriptItem item : mItems) {
			item.appendXMLNode("item", writer);
		}
		writer.endTag(nodeName);
	}
}
