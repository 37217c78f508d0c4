/*
 * Finds the channel tag built into the installed APK by opening the APK file as a zip archive and
 * scanning its entry names. The first entry whose name starts with "c_" or "META-INF/c_" wins, and
 * the text after that prefix becomes the channel. With no such entry, or an archive that cannot be
 * read, the result is null.
 */
package com.iflytek.utility;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 *	获取apk中配置的渠道号, 渠道号取自apk中以 "c_" 或 "META-INF/c_" 开头的文件名
 */
public class ApkChannelReader {
	
	/**
     *
     * @param context 用于获取apk路径
     * @return channel 用户渠道
     */
    public static String getChannelFromApk(Context context) {
        String channel = null;
        String entryName = null;
        ZipFile zipfile = null;
        try {
            String sourceDir = context.getApplicationInfo().sourceDir;
            // sourceDir is the path of the installed APK, so the archive opened here is the app's
            // own package.
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                entryName = entry.getName();
                Log.d("devuser","entryName: "+entryName);
             // 取出以"c_"或"META-INF/c_"开头的内容
                if (entryName.startsWith("c_")||entryName.startsWith("META-INF/c_")) {
                    break;
                }
                // Cleared on each non-matching entry so that, after the loop, entryName is
                // non-null only when a match caused the break.
                entryName = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }finally{
            if(zipfile != null){
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            if(entryName==null){
                channel = null;
            }else if(entryName.startsWith("c_")){
                channel = entryName.substring(2);
            }else if(entryName.startsWith("META-INF/c_")){
                // 11 is the length of "META-INF/c_", so an entry named "META-INF/c_abc" yields
                // "abc".
                channel = entryName.substring(11);
            }
        } catch (Exception e) {
            channel = null;
            e.printStackTrace();
        }
        return channel;
    }

}
