package com.iflytek.player.streamplayer;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.BitstreamException;
import javazoom.jl.decoder.Header;

/**
 * MP3格式：从第一个帧头(跳过ID3v2标签)读出采样率、声道和比特率
 */
public class Mp3FormatHandler extends AudioFormatHandler {

	@Override
	public AudioParam parseParam(byte[] data) {
		if (data == null) {
			return null;
		}
		return parse(new ByteArrayInputStream(data));
	}

	/** 读取文件的音频参数，找不到帧头时返回null */
	public AudioParam parse(File file) throws IOException {
		InputStream in = new BufferedInputStream(new FileInputStream(file));
		try {
			return parse(in);
		} finally {
			in.close();
		}
	}

	private AudioParam parse(InputStream in) {
		try {
			Bitstream bitstream = new Bitstream(in);
			Header header = bitstream.readFrame();
			if (header == null) {
				return null;
			}
			AudioParam param = new AudioParam();
			param.setSampleBit(header.frequency());
			param.setChannel(header.mode() == Header.SINGLE_CHANNEL ? 1 : 2);
			param.setBitrate(header.bitrate());
			param.setBitsPerSample(16);
			param.setFileHeaderLength(bitstream.header_pos());
			return param;
		} catch (BitstreamException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public int computeDuration(AudioParam param, long totalBytes) {
		if (param.getBitRate() <= 0) {
			return 0;
		}
		return (int) ((totalBytes - param.getFileHeaderLength()) * 8000L / param.getBitRate());
	}

	/** MP3解码器不给出音频参数，所以由parseParam解析 */
	@Override
	public boolean isSupported() {
		return false;
	}
}
