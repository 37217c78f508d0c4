/*
 * POSTs a stream to a URL on a background thread and reports through a
 * FileUploadThread.DownloadCallback. The expected order is open to build the connection, setSource
 * for the body and its length, then start; run writes the body in 4 KB chunks, reads the status
 * and passes the response stream to onSuccess. cancel may run on another thread: it sets a
 * volatile flag that the copy loop and every listener call check, and closes whichever streams are
 * still held.
 */
package com.iflytek.http;

import android.content.Context;

import com.iflytek.utility.DebugLog;
import com.iflytek.utility.NetworkTypeUtil;
import com.iflytek.utility.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

/**
 * 文件上传
 */
public class HttpUploader extends Thread {
    private Context context;
    private FileUploadThread.DownloadCallback listener = null;
    private HttpURLConnection connection = null;
    /**
     * Set by cancel on another thread and read inside run's copy loop; once true, notifyFailure
     * and onSuccess stay silent until open clears it.
     */
    private volatile boolean cancelled = false;
    private volatile InputStream responseStream;
    /**
     * Owned by this object after setSource: run closes it after sending or on error, and cancel
     * may close it early to break a blocking read.
     */
    private volatile InputStream requestStream;
    private int contentLength;

    public HttpUploader(Context c) {
        context = c;
    }

    public void setListener(FileUploadThread.DownloadCallback listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            // With no connection or no source, or a length of zero or less, nothing is sent and the
            // listener is not called. The connection is still released.
            if (connection != null && requestStream != null && contentLength > 0) {
                connection.setRequestProperty("Content-Length",
                        String.valueOf(contentLength));
                connection.setRequestProperty("Accept-Encoding", "identity");
                OutputStream outputStream = connection.getOutputStream();
                byte[] one = new byte[4096];
                int length = 0;

                while ((length = requestStream.read(one)) > 0) {
                    // Checked only after a read returns, so a cancel takes effect at the next
                    // chunk boundary; the code below still flushes and reads the status, but the
                    // listener is not called.
                    if (cancelled) {
                        break;
                    }
                    DebugLog.error("HttpUploader", "读取数据量：" + length);
                    outputStream.write(one, 0, length);
                }

                outputStream.flush();
                outputStream.close();
                connection.connect();
                requestStream.close();
                requestStream = null;
                int statusCode = connection.getResponseCode();
                DebugLog.error("HttpUploader", "执行到此处：" + statusCode);
                if (statusCode != HttpURLConnection.HTTP_OK) {
                    // 408 gives code 2, 404 gives 1 and any other non-200 status gives 0.
                    if (statusCode == 408) { // 408是服务器上传数据超时
                        notifyFailure(2);
                    } else if (statusCode == 404) { // 请求结果没有找到
                        notifyFailure(1);
                    } else {
                        notifyFailure(0);
                    }
                    DebugLog.error("somusic", "StatusCode:" + statusCode);
                    return;
                }
                InputStream response = connection.getInputStream();
                // Stored so cancel can close it while onSuccess may still be reading.
                responseStream = response;
                DebugLog.error("somusic", "服务器数据：" + response.toString());

                if (listener != null && response != null) {
                    if (!cancelled) {
                        listener.onSuccess(response);
                    }
                }
            }
        } catch (IOException e) {
            DebugLog.error("voicesearch", "IO异常：" + e.getMessage());
            // Both catch branches release the request body and report code 0, which a prior cancel
            // suppresses.
            closeRequestStream();
            notifyFailure(0);
            e.printStackTrace();
        } catch (Exception e) {
            DebugLog.error("voicesearch", "异常：" + e.getMessage());
            closeRequestStream();
            notifyFailure(0);
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
        }
    }

    /**
     * On an I/O error the connection is dropped and code 0 is reported, which reaches only a
     * listener set before this call.
     */
    public void open(String url, String name) {
        cancelled = false;
        long oldTime = System.currentTimeMillis();
        try {
            URL httpUrl = new URL(url);
            if (useSystemProxy()) {
                connection = (HttpURLConnection) httpUrl.openConnection();
            } else {
                connection = (HttpURLConnection) httpUrl
                        .openConnection(Proxy.NO_PROXY);
            }
            // 超时时间
            connection.setConnectTimeout(300000);
            connection.setReadTimeout(300000);

            connection.setRequestProperty("Accept-Encoding", "identity");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Authorization", "Basic");
            connection.setRequestProperty("User-Agent", "Mozilla/5.0");// 设置User-Agent
            // 向服务器写信息
            connection.setDoOutput(true);

            // 从服务器读信息
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
        } catch (IOException e) {
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
            notifyFailure(0);
            e.printStackTrace();
        } finally {
            DebugLog.error("somusic", "HttpPost - open: time = " + (System.currentTimeMillis() - oldTime));
        }
    }


    /**
     * contentLength becomes the Content-Length header, so it should equal the number of bytes in
     * yields before a read returns 0 or less.
     */
    public void setSource(InputStream in, int contentLength) {
        this.requestStream = in;
        this.contentLength = contentLength;
    }

    /**
     * Closing requestStream makes a read blocked in run fail, which ends the upload through the
     * IOException path with the listener silent.
     */
    public void cancel() {
        cancelled = true;
        try {
            if (responseStream != null) {
                responseStream.close();
                responseStream = null;
            }
            if (requestStream != null) {
                requestStream.close();
                requestStream = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void notifyFailure(int code) {
        if (!cancelled && listener != null) {
            listener.onFailure(code);
        }
    }

    private void closeRequestStream() {
        InputStream in = requestStream;
        requestStream = null;
        StreamUtils.close(in);
    }

    // wap 网络或网络类型未知时使用系统代理，其余直连
    private boolean useSystemProxy() {
        boolean bProxy = true;

        if (context != null) {
            String strNetType = NetworkTypeUtil.getNetworkType(context);

            if (strNetType == null) {
                bProxy = true;
            } else if (!strNetType.toLowerCase().contains("wap")) {
                bProxy = false;
            }
        }

        return bProxy;
    }
}
