/*
 * Scans two storage directories on its own thread for .mp3 files whose names follow the
 * "title_label_rest.mp3" pattern, and reports the parsed entries to a ScanListener. startScan
 * stores the listener and starts the thread. run checks the ring and base directories, collects
 * entries from each into scannedAudio, and then calls at most one listener method, on the scanning
 * thread rather than the UI thread. cancel sets a flag that stops the file loop and suppresses
 * both notifications.
 */
package com.iflytek.ui.helper;

import com.iflytek.ui.MyApplication;
import com.iflytek.utility.AudioInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 音频文件扫描类
 * 
 */
public class AudioFileScanner extends Thread {
	private ScanListener listener;
	private boolean cancelled = false;
	/**
	 * Shared result list. It is cleared at the start of run and handed to onScanComplete itself,
	 * not a new list.
	 */
	private ArrayList<AudioInfo> scannedAudio = new ArrayList<AudioInfo>();

	public interface ScanListener {
		void onScanComplete(ArrayList<AudioInfo> audioList);
		void onScanFailed();
	}
	/**
	 * 开始扫描
	 * @param l
	 */
	public void startScan(ScanListener l) {
		listener = l;
		// Thread.start may run only once per instance, so a second startScan on the same scanner
		// throws IllegalThreadStateException.
		start();
		cancelled = false;
	}
	public void cancel(){
		cancelled = true;
		listener = null;
	}
	@Override
	public void run() {
		super.run();
		scannedAudio.clear();
		boolean isFail = false;
		String ringDirPath = StoragePaths.getInstance().getRingDir();
		File ringDir = new File(ringDirPath);
		// This failure is provisional: the base directory check below can clear it. The scan fails
		// here only when neither path exists as a directory.
		if (!ringDir.exists() || ringDir.isFile()) {
			isFail = true;
		}
		String baseDirPath = StoragePaths.getInstance().getBaseDir();
		File baseDir = new File(baseDirPath);
		// 只要有一个目录可用就继续扫描
		if (baseDir.exists() && !baseDir.isFile()) {
			isFail = false;
		}
		if(isFail){
			notifyScanFailed();
		}else{
			File ringFiles[] = null;
			File baseFiles[] = null;
			// Reset so the scan fails again unless at least one directory lists a non-empty set of
			// entries. Those entries may be subdirectories, which collectAudioInfos then skips.
			isFail = true;
			if (ringDir.exists() && !ringDir.isFile()) {
				ringFiles = ringDir.listFiles();
				if (ringFiles !=null && ringFiles.length>0) {
					isFail = false;
				}
			}
			if (baseDir.exists() && !baseDir.isFile()) {
				baseFiles = baseDir.listFiles();
				if (baseFiles !=null && baseFiles.length>0) {
					isFail = false;
				}
			}
			if(isFail){
				//铃声目录和主目录中都没有文件，通知扫描失败
				notifyScanFailed();
			}else{
				// Ring directory entries are added before base directory entries. A null array
				// from either directory is ignored by collectAudioInfos.
				collectAudioInfos(ringFiles);
				collectAudioInfos(baseFiles);
				notifyScanComplete();
			}
		}
		
	}
	/**
	 * 扫描@files中所有的.mp3音频文件，筛选出有用的音频信息
	 * @param files
	 */
	private void collectAudioInfos(File[] files) {
		if (files == null || files.length<=0) {
			return ;
		}
		ArrayList<AudioInfo> tmpAudioList = new ArrayList<AudioInfo>();
		for (File file : files) {
			// Stops early on cancel, but the entries gathered so far are still appended below.
			if (cancelled) {
				break;
			}
			if (file.isFile() && file.getAbsolutePath().toLowerCase(Locale.getDefault()).endsWith(".mp3")) {
				AudioInfo audioInfo = parseAudioFile(file);
				if (audioInfo != null) {
					tmpAudioList.add(audioInfo);
				}
			}
		}
		int temp = tmpAudioList.size();
		if (temp > 0) {
			// Appends in reverse listing order: parsed entries [a, b, c] are added to scannedAudio
			// as c, b, a.
			for (int index = --temp; index >= 0; --index) {
				scannedAudio.add(tmpAudioList.get(index));
			}
		}
	}
	/**
	 * 解析@file中的音频信息(定制铃声列表只扫描形如"xx_$appLabel_xx.mp3"格式的文件)
	 * @param file
	 * @return
	 */
	private AudioInfo parseAudioFile(File file) {
		AudioInfo audioInfo = new AudioInfo();
		final String AUDIO_FILE_SPLIT = "_" + MyApplication.appLabel + "_"; // 扫描音频文件的格式，格式形如xx_$appLabel_xx.mp3
		final int SKIP_SUFFIX_LEN = 4; // 文件名中的后缀".mp3"的长度
		final int SUFFIX_LEN = 7; // 文件名末尾不计入歌手名的长度
		String fileName = file.getName();
		int nameLen = fileName.length();
		// Rejects names of 7 characters or fewer, such as "ab.mp3", before any substring
		// arithmetic.
		if (nameLen <= SUFFIX_LEN) {
			return null;
		}
		int suffixStartIndex = fileName.lastIndexOf("."); // ".mp3"后缀的开始位置
		// Requires the last dot to start a 4-character suffix; the caller has already checked the
		// suffix text case-insensitively.
		if (suffixStartIndex != (nameLen - SKIP_SUFFIX_LEN)) { // 不存在".mp3"后缀
			return null;
		}
		int index = fileName.indexOf(AUDIO_FILE_SPLIT);
		// index > 0 demands a non-empty title before the separator. Example with label L:
		// "Song_L_abcdef.mp3" (17 chars) gives index 4 and temp 7. The title is "Song" and the
		// singer is substring(7, 10) = "abc", because the last 7 characters are excluded.
		if (index > 0) {
			int temp = index + AUDIO_FILE_SPLIT.length();
			audioInfo.setName(fileName.substring(0, index), true);
			audioInfo.mPath = file.getAbsolutePath();
			// Math.max keeps end >= start. For "A_L_.mp3", temp is 4 and nameLen - 7 is 1, so the
			// singer becomes empty instead of throwing.
			audioInfo.mSinger = fileName.substring(temp, Math.max(temp, nameLen - SUFFIX_LEN));
			return audioInfo;
		} 
		
		return null;
	}
	
	private void notifyScanFailed() {
		// Skipped after cancel, which also nulls the listener.
		if (listener != null && !cancelled) {
			listener.onScanFailed();
		}
	}
	
	private void notifyScanComplete() {
		if (listener != null && !cancelled) {
			listener.onScanComplete(scannedAudio);
		}
	}
}
