/*
 * Describes one background option, filled either from a JSON object or from an XML resource. parse
 * walks the resource with a pull parser: each "item" start tag appends a new RevbItem, and the
 * child tags after it fill the item most recently added. Reading stops at the end of a "list"
 * element or at the end of the document, and the finally block closes the parser on every exit,
 * including exceptions.
 */
package com.iflytek.http.protocol.revbs;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.utility.NumberParser;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 换背景微件
 *
 */
public class RevbItem implements Serializable {

	private static final long serialVersionUID = 8360219027313109685L;
	/**
	 * 是否选中
	 */
	public boolean mSelect = false;
	/**
	 * 背景ID。
	 */
	public int id;
	/**
	 * 名称
	 */
	public String name;
	/** 
	 * 背景图片名称
	 */
	public String picname;
	/**
	 * 描述信息
	 */
	public String desc;
	/**
	 * 背景图片
	 */
	public String bimg;
	/**
	 * 背景小图
	 */
	public String simg;
	/**
	 * 背景的试听audio
	 */
	public String sampleaudio;

	
	/**
	 * Used by parse, which then fills the fields one tag at a time.
	 */
	public RevbItem(){
		
	}
	
	public RevbItem(JSONObject object){
		if (object.containsKey("id")) {
			// The id arrives as a string and is converted with NumberParser.parseIntOrZero.
			// picname and mSelect are not read from JSON.
			id = NumberParser.parseIntOrZero(object.getString("id"));
		}
		if (object.containsKey("name")) {
			name = object.getString("name");
		}
		if (object.containsKey("desc")) {
			desc = object.getString("desc");
		}
		
		if (object.containsKey("bimg")) {
			bimg = object.getString("bimg");
		}
		if (object.containsKey("simg")) {
			simg = object.getString("simg");
		}
		if (object.containsKey("sampleaudio")) {
			sampleaudio = object.getString("sampleaudio");
		}
	}
	
	public static List<RevbItem> parse(int resId,Context context) throws IOException, XmlPullParserException {
		List<RevbItem> list = new ArrayList<RevbItem>();
		XmlResourceParser parser = context.getResources().getXml(resId);
		try {
		RevbItem revbItem = null;
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			// getName returns null for non-tag events such as text, and equalsIgnoreCase(null) is
			// false, so those events match no branch.
			String name = parser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("item".equalsIgnoreCase(name)) {
					revbItem = new RevbItem();
					list.add(revbItem);
				} else if ("name".equalsIgnoreCase(name)) {
					// Child tags write into the last created item, so they must follow an "item"
					// tag; before the first one, revbItem is still null.
					revbItem.name = XmlTextReader.readText(parser, name);
				} else if ("id".equalsIgnoreCase(name)) {
					String id = XmlTextReader.readText(parser, name);
					revbItem.id = NumberParser.parseIntOrZero(id);
				} else if ("picname".equalsIgnoreCase(name)) {
					revbItem.picname = XmlTextReader.readText(parser, name);
				}else if ("desc".equalsIgnoreCase(name)) {
					revbItem.desc = XmlTextReader.readText(parser, name);
				}else if ("bimg".equalsIgnoreCase(name)) {
					revbItem.bimg = XmlTextReader.readText(parser, name);
				}else if ("simg".equalsIgnoreCase(name)) {
					revbItem.simg = XmlTextReader.readText(parser, name);
				}else if ("sampleaudio".equalsIgnoreCase(name)) {
					revbItem.sampleaudio = XmlTextReader.readText(parser, name);
				}
				break;
			case XmlPullParser.END_TAG:
				if ("list".equalsIgnoreCase(name)) {
					return list;
				}
				break;
			}
			eventType = parser.next();
		}
		return list;
		} finally {
			parser.close();
		}
	}
}
