/*
 * Holds one column entry read from a fastjson object, and is Serializable so it can travel inside
 * its result. The constructor copies each key that is present into the matching public field as a
 * string, and a missing key leaves that field null. QueryColumnListResult later reads starttime
 * and endtime to decide whether the column is currently in time.
 */
package com.iflytek.http.protocol.querycolumnlist;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * 专栏
 **/
public class Column implements Serializable {

    private static final long serialVersionUID = -5588115175049313926L;

    public String id;           // ID
    public String name;         // NAME
    public String covimg;       // 封面图片
    public String detimg;       // 详情图片
    public String updatetime;   // 最后更新时间
    public String desc;         // Desc
    public String shword;       // 分享文案
    public String shcount;      // 分享次数统计
    public String starttime;
    public String endtime;

    public Column(JSONObject object) {
        if (object.containsKey("id")) {
            id = object.getString("id");
        }
        if (object.containsKey("name")) {
            name = object.getString("name");
        }
        if (object.containsKey("covimg")) {
            covimg = object.getString("covimg");
        }
        if (object.containsKey("detimg")) {
            detimg = object.getString("detimg");
        }
        if (object.containsKey("updatetime")) {
            updatetime = object.getString("updatetime");
        }
        if (object.containsKey("desc")) {
            desc = object.getString("desc");
        }
        if (object.containsKey("shword")) {
            shword = object.getString("shword");
        }
        if (object.containsKey("shcount")) {
            shcount = object.getString("shcount");
        }

        // The JSON keys here are stime and etime, not the field names, and QueryColumnListResult
        // parses them with the yyyy-MM-dd HH:mm:ss pattern.
        if (object.containsKey("stime")) {
            starttime = object.getString("stime");
        }

        if (object.containsKey("etime")) {
            endtime = object.getString("etime");
        }
    }
}
