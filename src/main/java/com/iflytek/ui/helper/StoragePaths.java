/*
 * Builds paths under an app folder on external storage and creates directories on demand. Every
 * getter joins a subfolder name onto the static baseDir; some only return the path, while others
 * also call ensureDir. The class also reports free external space and recursively sizes or empties
 * file trees.
 */
package com.iflytek.ui.helper;

import android.os.Environment;
import android.os.StatFs;

import com.iflytek.ui.MyApplication;
import com.iflytek.utility.Md5Util;

import java.io.File;

/**
 * 程序应用数据路径管理类
 */
public class StoragePaths {
	/**
	 * Evaluated once when the class loads, from the external storage directory and
	 * MyApplication.appCode, and it ends in a separator.
	 */
	public static final String rootPath = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator
			+ MyApplication.appCode + File.separator;

	private static StoragePaths instance = null;

	public static StoragePaths getInstance() {
		if (instance == null)
			instance = new StoragePaths();
		return instance;
	}

	private static String baseDir = rootPath;

	public String getBaseDir() {
		return baseDir;
	}

	public String getRingDir() {
		// Only builds the path; ensureRingDir creates it.
		return baseDir + "ring/";
	}

	public boolean ensureRingDir() {
		return ensureDir(getRingDir());
	}
	
	public String getPicDir(){
		return baseDir + "pic/";
	}

	public String getSplashDir() {
		return baseDir + "splash/";
	}

	public String prepareSplashDir() {
		String ret = getSplashDir();
		ensureDir(ret);
		return ret;
	}

	public static boolean ensureDir(String path) {
		File file = new File(path);
		// An existing plain file at the path is deleted so the directory can be created in its
		// place.
		if (file.exists()) {
			if (file.isDirectory()) {
				return true;

			} else {
				file.delete();
			}
		}

		// mkdirs also creates missing parents, and returns false when the directory could not be
		// made.
		return file.mkdirs();

	}

	public boolean hasFreeStorage() {
		String sdcardState = Environment.getExternalStorageState();
		// Without mounted external storage, there is no free space to report.
		if (!sdcardState.equals(Environment.MEDIA_MOUNTED)) {
			return false;
		}

		long sz = getAvailableBytes();
		if (sz <= 0) {
			return false;
		}

		return true;
	}

	public long getAvailableBytes() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		long blocks = stat.getAvailableBlocks();
		long blocksize = stat.getBlockSize();
		// Both factors are long, so the product is computed in long arithmetic rather than int.
		return blocks * blocksize;
	}

	public String prepareBgmDir() {
		String s = baseDir + "bgm/";
		ensureDir(s);
		return s;
	}

	public String buildCacheFileName(String ident, String ext) {
		String pathmd5 = null;
		if (ident != null) {
			String md5 = Md5Util.md5(ident);
			if (md5 != null) {
				pathmd5 = md5;
				if (ext != null) {
					// A dot is added when missing: ext mp3 gives the MD5 plus .mp3, while an empty
					// ext yields the MD5 followed by a lone dot.
					String suffix = ext.startsWith(".") ? ext : "." + ext;
					pathmd5 = md5 + suffix;
				}
			}
		}

		// Null when ident is null or hashing returns null.
		return pathmd5;
	}

	public String getAudioCacheDir() {
		return baseDir + "audio_cache/";
	}

	public String getAudioCacheFile(String ident, String ext) {
		String dir = baseDir + "audio_cache/";
		StoragePaths.ensureDir(dir);
		String pathmd5 = buildCacheFileName(ident, ext);
		return dir + pathmd5;
	}

	public String getAudioCacheFile(String ident) {
		return getAudioCacheFile(ident, "");
	}
	
	
	//我的作品相关方法
	public String getMyWorksDir() {
		String _dir = baseDir + "my_works";
		File fd = new File(_dir);
		// A file named my_works would block the directory, so it is removed first.
		if (fd.exists() && fd.isFile()) {
			fd.delete();
		}

		_dir = baseDir + "my_works/";
		ensureDir(_dir);
		return _dir;
	}

	public String newPcmPath(String prefix) {
		// The millisecond timestamp separates names from different calls; prefix rec gives rec
		// followed by the millis and .pcm.
		return getMyWorksDir() + prefix + System.currentTimeMillis() + ".pcm";
	}

	public String newWorksPath(String prefix, String ext) {
		// ext is appended as given, so it must carry its own dot.
		return getMyWorksDir() + prefix + System.currentTimeMillis() + ext;
	}

	public String getCropImageDir() {
		String iter_dir = baseDir + "cropimg/";
		ensureDir(iter_dir);
		return iter_dir;
	}

	public String getAudioEffDir() {
		String dir = baseDir + "audio_eff/";
		StoragePaths.ensureDir(dir);
		return dir;
	}

	public String getAppDir() {
		String dir = baseDir + "app/";
		StoragePaths.ensureDir(dir);
		return dir;
	}

	/**
	 * 递归删除文件或目录下的所有文件(目录本身保留)
	 * 
	 * @param fdRoot
	 */
	public void deleteRecursive(File fdRoot) {
		// Only files are deleted; every directory in the tree, nested ones included, remains.
		if (fdRoot.isFile()) {
			fdRoot.delete();

		} else if (fdRoot.isDirectory()) {
			File[] subs = fdRoot.listFiles();
			// listFiles returns null for an unreadable directory, which is then skipped.
			if (subs == null || subs.length == 0) {
				return;
			}

			for (File f : subs) {
				deleteRecursive(f);
			}
		}
	}

	/**
	 * 递归统计文件或目录总大小
	 * 
	 * @param fdRoot
	 */
	public long getSizeRecursive(File fdRoot) {
		long size = 0;
		if (fdRoot.isFile()) {
			size += fdRoot.length();

		} else if (fdRoot.isDirectory()) {
			File[] subs = fdRoot.listFiles();
			if (subs == null || subs.length == 0) {
				// Empty or unreadable directories add 0.
				return 0;
			}

			for (File f : subs) {
				size += getSizeRecursive(f);
			}
		}

		return size;
	}
	
	public String getLogFile(){
		return baseDir + "log.ini";
	}

}
