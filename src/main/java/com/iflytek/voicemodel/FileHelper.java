package com.iflytek.voicemodel;

import java.io.File;

/**
 * 文件操作
 */
public class FileHelper {

	/** 删除文件；路径为空或文件不存在时什么也不做 */
	public static boolean deleteFile(String path) {
		if (path == null) {
			return false;
		}
		File file = new File(path);
		return file.isFile() && file.delete();
	}
}
