/*
 * Downloads one remote music file into a storage directory on a single shared worker thread,
 * writing to a name.temp file and renaming it to the real name once the byte count reaches the
 * reported file length. start queues the task. run checks storage and finishes at once when the
 * file already exists or can be copied from the audio cache. Otherwise run loops over connect,
 * which opens an HTTP connection from the temp file's current length, and transfer, which appends
 * the response stream to the temp file. Progress, completion and failures go to a weakly held
 * DownloadListener, sometimes through notifier runnables posted to an Activity's UI thread. The
 * volatile running flag is shared by all of these steps and by cancel, and clearing it is what
 * ends each loop.
 */
package com.iflytek.http;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.DebugLog;
import com.iflytek.utility.FileUtils;
import com.iflytek.utility.MediaStoreUtils;
import com.iflytek.utility.NetworkTypeUtil;
import com.iflytek.utility.TextLayoutUtils;
import com.iflytek.utility.UrlCodecUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Tasks are ordered in the executor's priority queue through compareTo, which delegates to
 * priority; priority returns 0 for every pair, so all queued tasks rank equal.
 */
public class DownloadTask extends HttpConnector implements Comparable, Runnable {

    /**
     * Default target directory, resolved once when the class loads; the constructor keeps it
     * unless a non-null savePath is given. Paths are built by plain concatenation with file names,
     * so a directory given without a trailing separator would be joined directly to the name.
     */
    private static final String defaultDir = StoragePaths.getInstance().getRingDir();
    /**
     * Cleared by cancel, abort, commit and storage failures, possibly from another thread, which
     * is why it is volatile. run and transfer loop only while it is true, and connect creates the
     * temp file only while it is set; the constructor sets it.
     */
    public volatile boolean running = false;
    private static ThreadPoolExecutor executor = null;
    // 队列默认只容纳一个
    static {
        // One worker thread, so tasks run strictly one at a time. The 1 given to
        // PriorityBlockingQueue is only its initial capacity, and that queue grows as needed;
        // start is what keeps at most one task waiting, by removing the queued one before adding a
        // new one.
        executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(1));
    }

    private String saveDir = defaultDir;
    /**
     * Temp file being written, under the item's .temp name; run sets it before the first connect,
     * which dereferences it, and nulls it when the loop finishes.
     */
    private File tempFile;
    private RandomAccessFile randomAccessFile;
    private BufferedInputStream bufferedStream;
    private InputStream inputStream;
    /**
     * Total file size in bytes from the last successful connect, read from Content-Range after the
     * slash or from Content-Length; run keeps looping while the temp file is shorter than this.
     */
    private int totalLength;
    private Context context;
    /**
     * Byte offset the next request starts from, equal to the temp file's length at connect time.
     */
    private long startOffset;
    /**
     * Length of the requested range: 51200 for the first connect, then the total length once
     * known, so later requests span from the offset to the offset plus the whole file size.
     */
    private long chunkSize;
    private WebMusicItem item;
    private String fileName;
    /**
     * When true, run copies an existing audio cache file for the same URL instead of downloading.
     */
    private boolean cacheLookup = false;

    /**
     * Weak, so the task does not keep its listener reachable; every callback checks both the
     * reference and its target for null. Package-private so the notifier runnables can read it.
     */
    WeakReference<DownloadListener> listenerRef;
    /**
     * Pause after each chunk read in transfer, which throttles the download: with the 51200-byte
     * buffer it caps throughput near 51200 bytes per 0.05 s, about 1,024,000 bytes per second,
     * before counting network time.
     */
    private int sleepMillis = 50;

    /**
     * Casts the argument, so the queue must hold only DownloadTask instances; only start submits
     * to the private executor, and it submits only DownloadTask instances.
     */
    public int compareTo(Object another) {
        return priority((DownloadTask) another);
    }

    /**
     * Remembers the item's real file name and renames the item to name.temp, so item.getFileName()
     * names the temp file until commitTempFile or an early completion restores it. Example:
     * song.mp3 becomes song.mp3.temp. A null savePath keeps the default directory.
     */
    public DownloadTask(WebMusicItem item, Context context, String savePath, boolean checkDownloadCache) {
        if (savePath != null) {
            this.saveDir = savePath;
        }
        this.cacheLookup = checkDownloadCache;
        this.context = context;
        this.item = item;
        this.running = true;
        this.fileName = this.item.getFileName();
        this.item.setFileName(fileName + ".temp");
    }

    public int priority(DownloadTask task) {
        return 0;
    }

    public void setListener(DownloadListener listener) {
        this.listenerRef = new WeakReference<DownloadListener>(listener);
    }

    /**
     * Before submitting, takes the head of the waiting queue out and cancels it, so a new download
     * replaces one that has not started yet, while a task already running continues. Because every
     * submission goes through here, at most one task waits at a time.
     */
    public void start() {
        BlockingQueue<Runnable> queue = executor.getQueue();
        if (queue != null && !queue.isEmpty()) {
            Runnable peek = queue.peek();
            if (peek != null) {
                executor.remove(peek);
                if (peek instanceof DownloadTask) {
                    ((DownloadTask) peek).cancel();
                }
            }
        }
        executor.execute(this);
    }

    /**
     * Appends the current connection's stream to the temp file until the stream ends, running is
     * cleared, storage fails or the byte count reaches the item's file length; at that point the
     * temp file is committed. Requires connect to have set inputStream. Every exit, including
     * exceptions that are only printed, ends in close, so the next pass of run's loop must
     * reconnect.
     */
    public void transfer() {
        if (!StoragePaths.getInstance().hasFreeStorage()) {
            if (listenerRef != null) {
                DownloadListener l = listenerRef.get();
                if (l != null) {
                    l.onSdcardInvalid();
                }
            }
            this.running = false;
            return;
        }

        StoragePaths.getInstance().ensureRingDir();
        // 51200-byte chunks, the same size as the first range requested in connect.
        byte[] buffer = new byte[51200];
        this.bufferedStream = new BufferedInputStream(inputStream);
        if (tempFile == null) {
            tempFile = new File(saveDir + item.getFileName());
        }

        try {
            if (!tempFile.exists() && running) {
                tempFile.createNewFile();
            }

            // Starts from the size connect recorded from the temp file's length, so the running
            // total includes bytes already on disk.
            int currentSize = item.getCurrentDownloadingSize();
            this.randomAccessFile = new RandomAccessFile(tempFile, "rw");
            // "rw"为读写模式，定位到文件末尾续传
            this.randomAccessFile.seek(tempFile.length());

            boolean commit = false;
            while (running) {
                int readed = this.bufferedStream.read(buffer);
                if (readed == -1) {
                    break;
                }

                if (sleepMillis > 0) {

                    Thread.sleep(sleepMillis);

                }

                // Storage can disappear mid-download; abort deletes the temp file and reports the
                // error, and the thrown IOException leaves the loop through the catch below.
                if (!StoragePaths.getInstance().hasFreeStorage()) {
                    this.abort(true);
                    throw new IOException();
                }
                commit = false;

                // Compares free space with the bytes still missing, not with the chunk size.
                // Example: a file length of 3,000,000 with 1,000,000 written needs 2,000,000 bytes
                // free to continue.
                int needTerminalSize = item.getFileLength() - currentSize;
                if (this.getAvailableSpace() < needTerminalSize) {
                    this.running = false;
                    // 记录sdcard没有空间
                    if (listenerRef != null) {
                        DownloadListener l = listenerRef.get();
                        if (l != null) {
                            l.onSdcardSpaceError();
                        }
                        throw new IOException();
                    }
                }
                randomAccessFile.write(buffer, 0, readed);
                currentSize += readed;

                // Reaching or passing the reported length ends the download, and the count is
                // clamped so progress never exceeds the length. Example: length 120000 and a count
                // of 102400 + 51200 = 153600 is stored as 120000, and the file is committed.
                if (currentSize >= item.getFileLength()) {
                    commit = true;
                    currentSize = item.getFileLength();
                }

                item.setCurrentDownloadingSize(currentSize);

                // The final chunk triggers completion instead of onProgress. Clearing running
                // afterwards is also what stops the loop in run, where the renamed temp file now
                // reports length 0.
                if (commit) {
                    commitTempFile();
                    running = false;
                    break;
                } else {
                    if (listenerRef != null) {
                        DownloadListener l = listenerRef.get();
                        if (l != null) {
                            l.onProgress(item);
                        }
                    }
                }

            }

        } catch (FileNotFoundException e) {

            e.printStackTrace();
        } catch (IOException e) {

            e.printStackTrace();
        } catch (InterruptedException e) {

            e.printStackTrace();
        } finally {
            this.close();
        }
    }

    /**
     * Renames the temp file to the real name, or to a numbered name if that one is taken, then
     * restores the item's name and reports completion. If the rename fails, the temp file is
     * deleted and onError(true) is sent. resolveUniqueFile updates fileName, so notifyCompleted
     * and the item see the numbered name.
     */
    private void commitTempFile() {
        String tempFileName = item.getFileName();
        File tempFile = new File(saveDir + tempFileName);
        File toFile = new File(saveDir + this.fileName);
        if (toFile.exists()) {
            toFile = resolveUniqueFile(toFile);
        }

        if (tempFile.renameTo(toFile)) {
            item.setFileName(fileName);
            notifyCompleted();
        } else {
            tempFile.delete();
            if (listenerRef != null) {
                DownloadListener l = listenerRef.get();
                if (l != null) {
                    l.onError(true);
                }
            }
        }
    }

    /**
     * stop the transfer thread
     */
    public void cancel() {
        // Drops the task from the waiting queue if it has not started. If it is running, clearing
        // the flag makes the transfer and run loops stop at their next check, after the current
        // read returns.
        executor.remove(this);
        this.running = false;
    }

    /**
     * Opens an HTTP request starting at the temp file's current length and stores the response
     * stream for transfer, recording the file length on the item. Only 200 and 206 responses are
     * accepted. Other codes and files over the size limit go to abort(true), and exceptions go to
     * abort(false).
     */
    public void connect() {
        try {
            File dir = new File(saveDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            if (!tempFile.exists() && running) {
                tempFile.createNewFile();
            }

            // Resuming relies on the temp file's length. On wap networks the file is kept between
            // attempts; elsewhere run deletes it first, so this is 0.
            item.setCurrentDownloadingSize((int) tempFile.length());
            startOffset = tempFile.length();

            String urlStr = item.getFileDownloadUrl();
            urlStr = UrlCodecUtils.encodeUtf8(urlStr);

            // The first request asks for a 51200-byte range; after that, chunkSize holds the total
            // length.
            if (this.chunkSize <= 0) {
                chunkSize = 51200;
            }

            // The range end is startOffset + chunkSize, e.g. 0 and 51200 on a first attempt with
            // an empty temp file.
            this.open(urlStr, startOffset, (startOffset + chunkSize));
            DebugLog.error("DownloadUrl= ", item.getFileDownloadUrl());
            int code = connection.getResponseCode();

            if (HttpURLConnection.HTTP_OK != code && HttpURLConnection.HTTP_PARTIAL != code) {
                this.abort(true);// 网络错误
            } else {
                String range = connection.getHeaderField("Content-Range");

                if (range == null) {
                    totalLength = connection.getContentLength();
                } else {
                    // Content-Range carries the full size after the slash, e.g. bytes
                    // 0-51200/3000000 gives 3000000, whereas Content-Length of a partial response
                    // is only the range size.
                    totalLength = Integer.parseInt(range.substring(range.indexOf("/") + 1));
                }
                DebugLog.error("devtag", "网络返回文件大小" + totalLength);
                // The limit is 100 * 1024 * 1000 = 102,400,000 bytes; -1 means the server gave no
                // length, which is also rejected.
                if (totalLength > 100 * 1024 * 1000 || totalLength == -1) {// 文件大小
                    // 超过100M
                    this.abort(true);// 文件大小超过
                    return;
                } else {
                    // Later requests then ask for a range as long as the whole file, starting from
                    // the current offset.
                    this.chunkSize = totalLength;
                }

                this.inputStream = connection.getInputStream();
                if (this.totalLength != -1) {
                    item.setFileLength(this.totalLength);
                }
            }
        } catch (MalformedURLException e) {

            e.printStackTrace();
            this.abort(false);
        } catch (IOException e) {

            e.printStackTrace();
            this.abort(false);
        }
    }

    /**
     * Reports onError with the given flag: true for bad status codes, oversize files and storage
     * loss, false for URL and I/O exceptions. The temp file is found by the item's current name.
     */
    private void abort(boolean connect) {// 停止下载，删除临时文件并通知错误
        running = false;
        close();
        File file = new File(saveDir + item.getFileName());
        if (file.exists()) {
            file.delete();
        }
        if (listenerRef != null) {
            DownloadListener l = listenerRef.get();
            if (l != null) {
                l.onError(connect);
            }
        }
    }

    /**
     * Tries name(1).ext, name(2).ext and so on until a free name is found, and stores it in
     * fileName. Example: with song.mp3 and song(1).mp3 both taken, the result is song(2).mp3.
     * fileName must contain a dot, since lastIndexOf returns -1 otherwise and substring then
     * throws.
     */
    private File resolveUniqueFile(File toFile) {
        String ext = fileName.substring(fileName.lastIndexOf('.'));
        String tempFile = fileName.substring(0, fileName.lastIndexOf('.'));
        int index = 0;
        do {
            fileName = tempFile + "(" + (++index) + ")" + ext;
            toFile = new File(saveDir + fileName);
        } while (toFile.exists());
        return toFile;
    }

    /**
     * Each stream field is nulled once closed, so the repeated calls from abort, transfer's
     * finally block and run skip it. An IOException from one close is printed and the remaining
     * closes still run.
     */
    @Override
    public void close() {
        if (connection != null) {
            connection.disconnect();
        }
        if (inputStream != null) {
            try {
                inputStream.close();
                inputStream = null;
            } catch (IOException e) {

                e.printStackTrace();
            }
        }
        if (randomAccessFile != null) {
            try {
                randomAccessFile.close();
                randomAccessFile = null;
            } catch (IOException e) {

                e.printStackTrace();
            }
        }
        if (bufferedStream != null) {
            try {
                bufferedStream.close();
                bufferedStream = null;
            } catch (IOException e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * Worker entry point. Requires free storage and a positive available size; otherwise it
     * reports onSdcardInvalid, on the UI thread when the context is an Activity. An existing final
     * file or a cached copy completes the task at once, without any request.
     */
    public void run() {
        if (StoragePaths.getInstance().hasFreeStorage() && getAvailableSpace() > 0) {
            File toFile = new File(saveDir + fileName);
            // A file already saved under the real name counts as done; nothing is downloaded or
            // renamed.
            if (toFile.exists()) {
                close();
                item.setFileName(fileName);
                notifyCompleted();
                return;
            }

            if (cacheLookup) {
                // 从其他目录拷贝文件
                String url = item.getFileDownloadUrl();
                String cacheFile = StoragePaths.getInstance().getAudioCacheFile(url);
                if (cacheFile != null) {
                    toFile = new File(cacheFile);
                    if (toFile.exists()) {
                        try{
                            // If copying fails, the exception is printed and the task falls
                            // through to a normal download.
                            FileUtils.copyFile(cacheFile, saveDir + fileName);   
                            close();
                            item.setFileName(fileName);
                            notifyCompleted();
                            return ;
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }

            notifyStarted();

            // The item's name still carries the .temp suffix here.
            tempFile = new File(saveDir + item.getFileName());
            // 非wap网络时删除已有的临时文件
            String proxy = NetworkTypeUtil.getNetworkType(context);
            // Only wap networks keep a partial temp file for resuming. On other networks,
            // including an unknown network type, the download starts from zero.
            if (TextLayoutUtils.isBlank(proxy) || !proxy.trim().toLowerCase().contains("wap")) {
                if (tempFile.exists()) {
                    tempFile.delete();
                }
            }

            // This first connect sets totalLength and the item's file length, which the space
            // check below uses.
            connect();

            // When space is short, running is cleared so the loop below is skipped. The error goes
            // through the notifier on the UI thread for an Activity context and directly
            // otherwise.
            if (getAvailableSpace() < item.getFileLength()) {
                // 提示剩余空间不够,下载失败
                this.running = false;
                this.close();

                if (context instanceof Activity) {
                    ((Activity) context).runOnUiThread(new SdcardSpaceErrorNotifier(this));
                } else {
                    // 记录sdcard没有空间
                    if (listenerRef != null) {
                        DownloadListener l = listenerRef.get();
                        if (l != null) {
                            l.onSdcardSpaceError();
                        }
                    }
                }

            }

            if (running && listenerRef != null) {

                DownloadListener l = listenerRef.get();
                if (l != null) {
                    l.onProgressMax();
                }
            }

            // Each pass reconnects from the temp file's length and appends until that connection
            // ends. The loop stops once running is cleared or the file reaches totalLength. On
            // non-wap networks the temp file is deleted first, so each pass restarts from byte 0.
            while (running && tempFile != null && tempFile.length() < totalLength) {
                String netType = NetworkTypeUtil.getNetworkType(context);
                if (TextLayoutUtils.isBlank(netType) || !netType.trim().toLowerCase().contains("wap")) {
                    tempFile.delete();
                }
                connect();
                transfer();
            }
            tempFile = null;

        } else {
            if (context instanceof Activity) {
                ((Activity) context).runOnUiThread(new SdcardInvalidNotifier(this));
            } else {
                // 记录sdcard无效
                if (listenerRef != null) {
                    DownloadListener l = listenerRef.get();
                    if (l != null) {
                        l.onSdcardInvalid();
                    }
                }
            }
            this.close();
        }
    }

    /**
     * Sends a RANGE header from start to end only when the network type contains wap; elsewhere no
     * range is set, matching run's deletion of the temp file on those networks.
     */
    @Override
    public void prepare(long start, long end) {
        String proxy = NetworkTypeUtil.getNetworkType(context);
        if (proxy != null) {
            if (proxy.trim().toLowerCase().contains("wap")) {
                connection.setRequestProperty("RANGE", "bytes= " + start + "-" + end);
            }
        }
    }

    /**
     * 获取外部存储的可用空间（字节）
     */
    public long getAvailableSpace() {
        // access the external storage path statistics.
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());

        // Get the size for each sector.
        long blockSize = stat.getBlockSize();

        // Get the available sector number.
        long availableBlocks = stat.getAvailableBlocks();

        // Calculate the remaining space.
        return blockSize * availableBlocks;
    }

    /**
     * Returns true unless a context is set and its network type is known and does not contain wap,
     * so a null context or a null network type selects the proxy.
     */
    @Override
    public boolean useProxy() {

        boolean useProxy = true;

        if (context != null) {
            String proxy = NetworkTypeUtil.getNetworkType(context);

            if (proxy != null) {
                if (!proxy.toLowerCase().contains("wap")) {
                    useProxy = false;
                }

            }

        }

        return useProxy;
    }

    /**
     * Asks the media store to index the finished file under fileName, which may be the numbered
     * name chosen by resolveUniqueFile, then calls onDownloadCompleted.
     */
    private void notifyCompleted() {
        MediaStoreUtils.scanMediaFile(new File(saveDir + fileName).getAbsolutePath());
        if (listenerRef != null) {
            DownloadListener l = listenerRef.get();
            if (l != null) {
                l.onDownloadCompleted();
            }
        }
    }

    private void notifyStarted() {
        if (listenerRef != null) {
            DownloadListener l = listenerRef.get();
            if (l != null) {
                l.onDownloadStarted(item);
            }
        }
    }

    /**
     * Callbacks run on the download thread, except the storage errors that run posts to an
     * Activity's UI thread.
     */
    public interface DownloadListener {
        
        public void onDownloadCompleted();
        public void onDownloadStarted(WebMusicItem item);
        public void onProgress(WebMusicItem item);
        public void onProgressMax();
        /**
         * connectIssue is true for bad HTTP status, oversize files, storage loss during transfer
         * and failed renames, and false for URL and I/O exceptions in connect.
         */
        public void onError(boolean connectIssue);
        public void onSdcardSpaceError();
        public void onSdcardInvalid();

    }    
}
