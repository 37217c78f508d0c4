/*
 * Downloads a list of files one after another, each into a ".tmp" file that is renamed to its
 * final path only on success. start begins at the first task; downloadCurrent either skips a task
 * whose final file already has data or starts an HttpDownloader writing to the temp file with this
 * object as listener. onComplete and onFailure post messages to a Handler, whose handleMessage
 * closes the stream, swaps or deletes the temp file and moves on, calling FinishListener once the
 * last task's result is handled.
 */
package com.iflytek.http;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.utility.DebugLog;
import com.iflytek.utility.NetworkTypeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SplashDownloader implements HttpDownloader.DownloadListener {

    private Context context = null;
    private FileOutputStream outputStream = null;
    private HttpDownloader downloader = null;
    /**
     * Holds only tasks accepted by addTasks; index moves forward through advance and is reset by
     * start.
     */
    private List<DownloadTask> tasks = new ArrayList<DownloadTask>();
    private int index = 0;
    private DownloadHandler handler = new DownloadHandler();

    private FinishListener listener = null;

    public SplashDownloader(Context context) {
        this.context = context;
    }

    public void addTasks(List<DownloadTask> tasks) {

        if (tasks != null) {
            int count = tasks.size();

            for (int i = 0; i < count; i++) {
                DownloadTask task = tasks.get(i);
                if (task != null && task.url != null && task.url
                        .toLowerCase().startsWith("http://")
                        && task.path != null) {
                    this.tasks.add(task);
                }
            }
        }

    }

    public void start() {
        index = 0;
        if (tasks.size() > 0) {
            downloadCurrent();
        }
    }

    public void stop() {
        if (downloader != null) {
            downloader.cancel();
        }
    }

    private void downloadCurrent() {

        // Once index passes the end nothing happens, which ends the advance recursion.
        if (index < tasks.size()) {
            String url = tasks.get(index).url;
            FreeFlowHelper.rewriteUrlForFreeFlow(context, url);


            boolean bExist = false;
            String path = tasks.get(index).path;
            if (path != null) {
                File path_file = new File(path);
                // A zero-byte file counts as absent and is downloaded again.
                if (path_file.exists() && path_file.length() > 0) {
                    bExist = true;
                }
            }

            if (bExist) {
                // Only the first task sends the "splash_downloaded" broadcast, both here and in
                // onComplete.
                if (index == 0) {
                    Intent intent = new Intent("splash_downloaded");
                    intent.putExtra("file_path", tasks.get(index).path);
                    context.sendBroadcast(intent);
                    // 发送广播
                }
                advance();
            } else {
                try {
                    // One stream field serves every task, so the previous task's stream is closed
                    // before the next temp file is opened.
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    outputStream = new FileOutputStream(tasks.get(index).getTempPath());
                } catch (Exception e) {
                    // If the temp file cannot be opened, the sequence stops here without calling
                    // FinishListener.
                    return;
                }
                downloader = new HttpDownloader(context);
                downloader.setMobileNetwork(isMobileNetwork()); // 判断是否为流量;
                downloader.download(url, outputStream, this);
                DebugLog.info("kuyin", "下载图片地址：" + url);
            }

        }

    }

    private boolean isMobileNetwork() {
        boolean bMobile = true;
        if (context != null) {
            String strNetType = NetworkTypeUtil.getNetworkType(context);
            if (strNetType == null) {
                strNetType = "Wifi";
            }

            strNetType = strNetType.trim();

            // A null network type is treated as Wi-Fi, so only a known non-Wi-Fi type or a missing
            // context counts as mobile; " WIFI " trims and matches, giving false.
            bMobile = !"Wifi".equalsIgnoreCase(strNetType);
        }
        return bMobile;
    }

    private void advance() {
        index++;
        downloadCurrent();
    }

    private void notifyFinished() {
        if (listener != null) {
            listener.onFinished(this);
        }
    }

    @Override
    public void onProgress(String url, long totalSize, String progress) {
    }

    @Override
    public void onComplete() {
        if (index == 0) {
            Intent intent = new Intent("splash_downloaded");
            intent.putExtra("file_path", tasks.get(index).path);
            context.sendBroadcast(intent);
            // 发送广播
        }
        // Posting moves the file swap and the next download onto the thread whose Looper was
        // current when this object created its Handler.
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onFailure(int statusCode, String error) {
        Message msg = new Message();
        msg.what = 2;
        // what 2 marks failure; handleMessage treats it like success except that the temp file is
        // deleted rather than renamed.
        msg.arg1 = statusCode;
        handler.sendMessage(msg);
    }

    public interface FinishListener {
        void onFinished(SplashDownloader downloader);
    }

    public final static class DownloadTask {
        public String url = null;
        public String path = null;

        public String getTempPath() {
            return path + ".tmp";
        }

        public DownloadTask(String url, String path) {
            this.url = url;
            this.path = path;
        }

    }

    public final class DownloadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                case 2: {
                    // With index past the end, only the stream is closed.
                    if (index > tasks.size() - 1) {
                        closeStream();
                        break;
                    }
                    DownloadTask task = tasks.get(index);
                    try {
                        outputStream.close();
                        String dst = task.path;
                        String tmp = task.getTempPath();

                        if (dst != null && tmp != null) {
                            File f_dst = new File(dst);
                            File f_tmp = new File(tmp);
                            if (f_dst.exists()) {
                                // The existing final file, at most a zero-byte one since non-empty
                                // files were skipped, is removed so renameTo can take its place.
                                f_dst.delete();
                            }
                            if (f_tmp.exists()) {
                                if (msg.what == 1) {
                                    f_tmp.renameTo(f_dst);
                                } else {
                                    f_tmp.delete();
                                }
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // A failure does not stop the sequence; the next task starts either way.
                    if (index < tasks.size() - 1) {
                        advance();
                    } else {
                        closeStream();
                        notifyFinished();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    private void closeStream() {
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }
}
