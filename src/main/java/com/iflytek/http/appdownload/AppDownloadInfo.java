/*
 * Holds one app download's id, name, URL, extra text, target file and status code. Status starts
 * at 1 (queued), and the target path is the storage app directory plus the last path part of the
 * app name plus ".apk".
 */
package com.iflytek.http.appdownload;

import com.iflytek.ui.helper.StoragePaths;

import java.io.File;

public class AppDownloadInfo {
    public String appId; // 应用id
    public String appName;// 应用名称
    public String downloadUrl; // 下载网址
    public String extraInfo; // 额外信息
    public String filePath; // 保存文件的路径
    public int status; // 应用下载状态

    /**
     * 应用下载状态
     * 0表示下载成功
     * 1表示加入队列
     * 2表示正在下载
     * 3表示下载取消
     * -1表示下载失败
     */
    public AppDownloadInfo(String appId, String appName, String downloadUrl, String extraInfo) {
        super();
        this.appId = appId;
        this.appName = appName;
        this.downloadUrl = downloadUrl;
        this.extraInfo = extraInfo;
        this.status = 1;
        // fileNameOf keeps only the last path part, so a name "a/b" saves as "b.apk"; a null name
        // concatenates as "null.apk".
        this.filePath = StoragePaths.getInstance().getAppDir() + fileNameOf(appName) + ".apk";
    }

    private static String fileNameOf(String name) {
        return name == null ? null : new File(name).getName();
    }
}
