package com.iflytek.ui.create.soundfile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 音频文件的帧信息(每帧的增益用于画波形)，并可按帧截取写出。
 * 按扩展名由各Factory创建具体的解析类。
 */
public class CheapSoundFile {

	/** 读取进度的回调；返回false则停止读取 */
	public interface ProgressListener {
		boolean reportProgress(double fractionComplete);
	}

	/** 某种格式的解析类工厂 */
	public interface Factory {
		String[] getSupportedExtensions();

		CheapSoundFile createSoundFile();
	}

	private static final Factory[] FACTORIES = { new Mp3Factory(), new WavFactory(), new AacFactory(),
			new AmrFactory() };

	protected ProgressListener mProgressListener;
	protected File mInputFile;
	protected volatile boolean mCancelWrite;

	/**
	 * 按扩展名解析文件
	 * 
	 * @return 不支持的扩展名返回null
	 */
	public static CheapSoundFile create(String fileName, ProgressListener listener) throws IOException {
		File f = new File(fileName);
		if (!f.exists()) {
			throw new FileNotFoundException(fileName);
		}
		String ext = fileName.substring(fileName.lastIndexOf('.') + 1);
		for (Factory factory : FACTORIES) {
			for (String supported : factory.getSupportedExtensions()) {
				if (supported.equalsIgnoreCase(ext)) {
					CheapSoundFile soundFile = factory.createSoundFile();
					soundFile.mProgressListener = listener;
					soundFile.ReadFile(f);
					return soundFile;
				}
			}
		}
		return null;
	}

	/** 读取文件的帧信息；不能解析的格式只记下文件，采样率为0 */
	public void ReadFile(File inputFile) throws IOException {
		mInputFile = inputFile;
	}

	/** 从startFrame起写出numFrames帧 */
	public void WriteFile(File outputFile, int startFrame, int numFrames) throws IOException {
		throw new IOException("unsupported format");
	}

	public int getNumFrames() {
		return 0;
	}

	public int getSamplesPerFrame() {
		return 0;
	}

	public int[] getFrameGains() {
		return null;
	}

	public int getSampleRate() {
		return 0;
	}

	public int getChannels() {
		return 0;
	}

	/** 中止正在进行的WriteFile */
	public void cancelWrite() {
		mCancelWrite = true;
	}

	/** 释放帧信息 */
	public void clear() {
		mInputFile = null;
	}
}
