/*
 * Uploads a local file as the body of an HttpURLConnection prepared by the caller, on its own
 * thread, and reports the outcome through DownloadCallback. run sets Content-Length from the file
 * size, connects, copies the file in 1 KB chunks, then passes the response stream to onSuccess or
 * maps the HTTP status to a failure code. The finally block disconnects the connection whichever
 * way run ends.
 */
package com.iflytek.http;

import com.iflytek.utility.DebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * 文件上传线程
 */
public class FileUploadThread extends Thread {

    private DownloadCallback listener;
    private String filePath = null;
    private InputStream responseStream = null;
    private HttpURLConnection connection;

    public FileUploadThread(String filePath, HttpURLConnection connection, DownloadCallback listener) {
        this.filePath = filePath;
        this.connection = connection;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            DebugLog.error("devlog", "录音文件" + filePath);
            File file = new File(filePath);

            if (file.exists()) {
                DebugLog.error("devlog", "录音文件存在");
            }
            DebugLog.error("devlog", "文件长度：" + file.length());
            // For a missing file length() reports 0, so the connection is opened and released
            // without writing data or calling the listener.
            connection.setRequestProperty("Content-Length",
                    String.valueOf(file.length()));
            connection.connect();

            if (file.exists()) {
                OutputStream outputStream = null;
                outputStream = connection.getOutputStream();

                FileInputStream fileInputStream = new FileInputStream(filePath);
                try {
                    byte[] one = new byte[1024];
                    int length = 0;

                    while ((length = fileInputStream.read(one)) > 0) {
                        DebugLog.error("devlog", length + "");
                        outputStream.write(one, 0, length);
                    }

                    outputStream.flush();
                    outputStream.close();
                } finally {
                    fileInputStream.close();
                }
                int statusCode = connection.getResponseCode();
                DebugLog.error("voicesearch", "执行到此处：" + statusCode);
                // Failure codes: 2 for 408, 1 for 404 and 0 for any other non-200 status, so a 500
                // gives onFailure(0).
                if (statusCode != HttpURLConnection.HTTP_OK) {
                    if (statusCode == 408) { // 408是服务器上传数据超时
                        listener.onFailure(2);
                    } else if (statusCode == 404) { // 请求结果没有找到
                        listener.onFailure(1);
                    } else {
                        listener.onFailure(0);
                    }
                    return;
                }
                responseStream = connection.getInputStream();
                DebugLog.error("aaaaaaaaaaaaaaa", "bbbbbbb" + responseStream.toString());

                // onSuccess has to consume the stream before it returns, because the stream is
                // closed right after the call and the connection is then disconnected.
                if (listener != null && responseStream != null) {
                    listener.onSuccess(responseStream);
                }

                try {
                    responseStream.close();
                } catch (IOException e) {
                    e.printStackTrace();

                }

            }
        } catch (IOException e) {
            DebugLog.error("voicesearch", "异常：" + e.getMessage());
            // I/O errors from connecting, writing or reading the response all become code 0.
            notifyStatus(0);
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void notifyStatus(int i) {
        if (listener != null) {
            listener.onFailure(i);
        }
    }

    /**
     * Receives either the response body or one of the failure codes 0, 1 or 2 chosen in run.
     */
    public interface DownloadCallback {
        void onSuccess(InputStream inputStream);

        void onFailure(int code);
    }
}
