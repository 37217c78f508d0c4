/*
 * A thread that decodes an MP3 file into an output file with the static Mp3Decoder. It reads 4 KiB
 * chunks, decodes each into an 80 KiB buffer and appends whatever bytes each call yields.
 * stopRequested and thread interruption end the loop between chunks, and a write error sets
 * stopRequested so the next pass stops. The decode time and the largest decoded chunk are logged
 * at the end.
 */
package com.iflytek.codec;

import com.iflytek.utility.DebugLog;
import com.iflytek.utility.StreamUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MyMp3Decoder extends Thread {

	private boolean stopRequested = false;
	private boolean finished = true;
	private String inputPath = null;
	private String outputPath= null;

	public MyMp3Decoder(String inputPath, String outputPath) {
		this.inputPath = inputPath;
		this.outputPath = outputPath;
	}

	public void run() {
		
		FileInputStream fis = null;
		FileOutputStream fos;
		// If either file cannot be opened, the thread returns at once, closing only the input
		// stream.
		try {
			 fis= new FileInputStream(inputPath);
			 fos = new FileOutputStream(outputPath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			StreamUtils.close(fis);
			return;
		}
		
		byte[] obuf;
		int outSize;
		byte[] inbuf ;
		int ret = 0;
		inbuf = new byte[4*1024];
		// 5 × 16384 = 81,920 bytes of output room for each 4096-byte input chunk.
		obuf = new byte[5 * 16384];
		
		// Init gets the input chunk size. Decoding runs only when it returns 0, but the streams
		// are closed and finished is set in every case.
		ret = Mp3Decoder.init(inbuf.length);
		DebugLog.error("audiodev", "init decoder: " + ret);
		if (ret == 0 && !stopRequested && !interrupted()) {
			int len;
			long time1 = System.currentTimeMillis();
			len = readChunk(fis, inbuf);
			
			int maxLength = 0;
			// A read of 0 or -1, or a read error (which readChunk reports as -1), ends decoding.
			while (len > 0 ) {
				
				if  (stopRequested || interrupted()) {
					break;
				}
				
				outSize = Mp3Decoder.decode(inbuf, len, obuf, false);
				// Tracks the largest single decode output for the closing log line.
				if(outSize > maxLength) {
					maxLength = outSize;
				}
				
				DebugLog.error("audiodev", "decode decoder: " + outSize);
				writeOutput(fos,obuf,outSize);
				
				len = readChunk(fis, inbuf);
			}
			
			DebugLog.error("audiodev", "解码用时："+(System.currentTimeMillis() -time1));

			ret = Mp3Decoder.unInit();
			DebugLog.error("audiodev", "unInit decoder: " + ret);
			DebugLog.error("audiodev", "max length = " + maxLength);
		}
		
		
		try {
			fis.close();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		finished=true;
		
		
	}
	
	
	
	/**
	 * Skips zero or negative output and clamps len to the buffer, so a decoder result larger than
	 * obuf writes 81,920 bytes. An IOException stops the decode loop; other exceptions are only
	 * printed.
	 */
	private void writeOutput(FileOutputStream fos,byte[] obuf, int len) {
		if (len <= 0) {
			return;
		}
		
		if (len > obuf.length) {
			len = obuf.length;
		}
		
		try {
			fos.write(obuf, 0, len);
		} catch (IOException e) {
			e.printStackTrace();
			stopRequested = true;
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	


	/**
	 * Returns -1 when fis is null or read throws, which the caller treats as the end of input.
	 */
	private int readChunk(FileInputStream fis,byte[] buf) {
		int len = -1;
		try {
			if (fis != null) {
				len = fis.read(buf);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return len;
	}


}
