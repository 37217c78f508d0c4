/*
 * Runs one upload: finish() is called only when download(true) returns true, and any exception
 * becomes onFailure with code 0 and the exception message.
 */
package com.iflytek.stat;

import android.content.Context;

import com.iflytek.http.HttpDownloader;

import java.io.IOException;

public class StatSendHandler extends HttpDownloader {

	public StatSendHandler(byte[] requestBuffer,Context context) {
		super(requestBuffer,context);
	}


	@Override
	protected void execute() {
		try {
			if (download(true)) {
				finish();
			}
		} catch (IOException e) {
			onFailure(0, e.getMessage());
			e.printStackTrace();
		} catch (Exception e) {
			onFailure(0, e.getMessage());
			e.printStackTrace();
		}
	}

}
