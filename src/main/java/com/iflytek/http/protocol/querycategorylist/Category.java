/*
 * Models one category read from a JSON object: id, name, a column count, a start/end time window
 * and at most six Column entries. Each field is set only when its key is present, so missing keys
 * leave null or 0. updateDataList checks each column's time window against the current time, can
 * prune expired columns, and sets a flag saying whether cached data may be shown.
 * QueryCategoryListResult.updateList calls it for each category.
 */
package com.iflytek.http.protocol.querycategorylist;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.querycolumnlist.Column;
import com.iflytek.utility.NumberParser;
import com.iflytek.utility.TextLayoutUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

public class Category implements Serializable{

	private static final long serialVersionUID = -1791481219240020345L;
	private final String timePattern = "yyyy-MM-dd HH:mm:ss";
	private boolean mNeedShowCache = false;

	public String id;

	public String name;

	public int colnum;

	public String starttime;

	public String endtime;

	public ArrayList<Column> cols;

	public Category(JSONObject obj) {
		if(obj.containsKey("id")){
			id = obj.getString("id");
		}
		if(obj.containsKey("name")){
			name = obj.getString("name");
		}
		if(obj.containsKey("colnum")){
			colnum = NumberParser.parseIntOrZero(obj.getString("colnum"));
		}
		if(obj.containsKey("stime")){
			starttime = obj.getString("stime");
		}
		if(obj.containsKey("etime")){
			endtime = obj.getString("etime");
		}
		if(obj.containsKey("cols")){
			JSONArray json = obj.getJSONArray("cols");
			if (null != json) {
				cols = new ArrayList<Column>();
				for (Iterator<Object> iterator = json.iterator(); iterator
						.hasNext();) {
					// Each array element must be a JSON object; anything else fails the cast.
					JSONObject jo = (JSONObject) iterator.next();
					Column ue = new Column(jo);
					cols.add(ue);
					// The list is capped at six columns, and later array elements are ignored.
					if(cols.size()>= 6){
						break;
					}
				}
			}
		}
	}

	public boolean needShowCacheData(){
		return mNeedShowCache;
	}

	/**
	 * Returns true when any column is outside its time window. With hasTimeStamp, those columns
	 * are removed and cache display is allowed only when none were out of window; without it,
	 * every column stays and cache display is allowed. A null or empty cols returns false and
	 * leaves the flag unchanged.
	 */
	public boolean updateDataList(boolean hasTimeStamp){
		if(cols==null||cols.isEmpty()){
			return false;
		}
		boolean needRefresh = false;
		for (Iterator<Column> iterator = cols.iterator(); iterator.hasNext();) {
			Column column = iterator.next();
			if(!checkIsResultInTime(column)){
				if(hasTimeStamp){
					iterator.remove();
				}
				needRefresh = true;
			}
		}
		if(hasTimeStamp){
			mNeedShowCache= !needRefresh;
		}else{
			mNeedShowCache= true;
		}
		return needRefresh;
	}


	/**
	 * A column with a blank start or end counts as always valid. Otherwise the current time must
	 * fall within start and end, both ends included; an unparseable time prints the trace and
	 * counts as out of window.
	 */
	private boolean checkIsResultInTime(Column column) {
		if (TextLayoutUtils.isBlank(column.starttime) || TextLayoutUtils.isBlank(column.endtime)) {
			return true;
		} else {
			// 判断栏目是否有效
			Date now = new Date();
			// A new formatter is made on every call, and times are read in the default time zone.
			SimpleDateFormat formatter = new SimpleDateFormat(timePattern,
					Locale.getDefault());
			try {
				Date start = formatter.parse(column.starttime);
				Date end = formatter.parse(column.endtime);
				long nowTime = now.getTime();
				if (nowTime >= start.getTime() && nowTime <= end.getTime()) {
					return true;
				} else {
					return false;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

}
