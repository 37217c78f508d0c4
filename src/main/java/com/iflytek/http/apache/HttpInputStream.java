/*
 * Exposes an HTTP GET, or a POST when a body is given, as an InputStream through an Apache
 * HttpClient, optionally fetching the body in fixed-size byte ranges. After the constructor and
 * optional strategy setters, open creates the client and issues the first request. read then
 * serves bytes from the current response and, when ranges are in use, opens the next block as the
 * current one is used up. mBlockIndex, mReadOffset and mContentLength are shared by the request
 * builder, the block bookkeeping and the read methods, and close releases the stream, entity and
 * connection manager.
 */
package com.iflytek.http.apache;

import android.net.http.AndroidHttpClient;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

public class HttpInputStream extends InputStream {

    public static final String TAG = "HttpInputStream";

    /**
     * Selects AndroidHttpClient in getHttpClient; the timeouts and proxy strategy in
     * setDefaultParams apply only on the DefaultHttpClient path.
     */
    public static final boolean USE_ANDROID_HTTPCLIENT = true;
    /**
     * Bytes per range request when open is called without a size.
     */
    public static final int DEFAULT_BLOCK_SIZE = 200000;
    public static final int DEFAULT_CONNECT_TIME = 30000;
    public static final int DEFAULT_READ_TIMEOUT = 30000;
    public static final String DEFAULT_USERAGENT = "Mozilla/5.0";

    /**
     * applyProxy receives the client params inside setDefaultParams and may adjust them.
     */
    public interface HttpProxyStrategy {

        public void applyProxy(HttpParams params);

    }

    public interface HttpRangeStrategy {

        /**
         * Receives a value such as bytes=0-200000 for the first request and returns whether it
         * added a range; the answer is remembered for the rest of the stream.
         */
        public boolean applyRange(HttpUriRequest request, String bytesValue);
    }

    public interface HttpErrorListener {

        /**
         * Receives any status other than 200 or 206; the response body is drained before the call.
         */
        public void onStatusError(int statusCode);

    }

    private String mUrl;
    private int mContentLength;
    private String mContentType;
    private HttpClient mHttpClient;
    private InputStream mInputStream;
    private HttpEntity mHttpEntity;
    private int mBlockSize;
    /**
     * Index of the block being read; with mReadOffset, the bytes already read from that block, it
     * locates the read position in the file.
     */
    private int mBlockIndex;
    private int mReadOffset;
    private HttpProxyStrategy mProxyStrategy;
    private HttpRangeStrategy mRangeStrategy;
    /**
     * -1 until the first request asks the range strategy, then 1 if ranges are in use and 0 if
     * not; open resets it.
     */
    private int mUseRange = -1;

    private HttpErrorListener mHttpClientErrorListener;
    private byte[] mPostContent;

    public String getContentType() {
        return mContentType;
    }

    public int getContentLength() {
        return mContentLength;
    }

    public void setHttpProxyStrategy(HttpProxyStrategy strategy) {
        mProxyStrategy = strategy;
    }

    public void setHttpRangeStrategy(HttpRangeStrategy strategy) {
        mRangeStrategy = strategy;
    }

    public void setOnHttpClientErrorListener(HttpErrorListener listener) {
        mHttpClientErrorListener = listener;
    }

    /**
     * 20-second connect and socket timeouts, redirects followed; the proxy strategy, if any, then
     * adjusts the same params.
     */
    private void setDefaultParams(HttpParams p, String useragent) {
        p.setIntParameter("http.connection.timeout", 20000);
        p.setIntParameter("http.socket.timeout", 20000);
        p.setParameter("User-Agent", useragent);
        p.setParameter("http.protocol.handle-redirects", true);

        if (mProxyStrategy != null) {
            mProxyStrategy.applyProxy(p);
        }
    }

    private HttpClient getAndroidHttpClient(String useragent) {
        return AndroidHttpClient.newInstance(useragent);
    }

    /**
     * Registers plain http on port 80 and https on port 443 with a thread-safe connection manager.
     */
    private HttpClient getDefaultHttpClient(String useragent) {
        HttpParams p = new DefaultHttpClient().getParams();
        setDefaultParams(p, useragent);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(p, schemeRegistry);
        DefaultHttpClient httpClient = new DefaultHttpClient(cm, p);
        httpClient.setParams(p);
        return httpClient;
    }

    private HttpClient getHttpClient(String useragent) {
        if (USE_ANDROID_HTTPCLIENT) {
            return getAndroidHttpClient(useragent);
        } else {
            return getDefaultHttpClient(useragent);
        }
    }

    public HttpInputStream(String url, byte[] content) {
        mUrl = url;
        mPostContent = content;
    }

    public void open() throws IOException {
        open(DEFAULT_USERAGENT);
    }

    public void open(int blockSize) throws IOException {
        open(blockSize, DEFAULT_USERAGENT);
    }

    public void open(String useragent) throws IOException {
        open(DEFAULT_BLOCK_SIZE, useragent);
    }

    /**
     * Resets block state and builds a new client before the first request. mContentLength keeps
     * any earlier value, and is 0 on a first open, so the first range end is not clamped.
     */
    public void open(int blockSize, String useragent) throws IOException {
        mUseRange = -1;
        mBlockSize = blockSize;
        mBlockIndex = 0;
        mHttpClient = getHttpClient(useragent);

        doOpen();
    }

    private HttpUriRequest getHttpUriRequest() {
        HttpUriRequest request;

        // Example: block size 200000 and block 2 give 400000 to 600000, clamped to 450000 when the
        // length is 450000; with no known length (0 or less), the end stays unclamped.
        int start = mBlockIndex * mBlockSize;
        int len = mBlockSize;
        int end = start + len;
        if (end > mContentLength) {
            if (mContentLength > 0) {
                end = mContentLength;
            }
        }

        if (mPostContent != null) {
            HttpPost post = new HttpPost(mUrl);
            post.setEntity(new ByteArrayEntity(mPostContent));
            request = post;
        } else {
            request = new HttpGet(mUrl);
        }

        if (mRangeStrategy != null) {

            String range = String.format("bytes=%1$d-%2$d", start, end);
            // Only the first request consults the strategy; later blocks repeat its choice by
            // setting RANGE directly, or send no range.
            if (mUseRange == -1) {
                mUseRange = mRangeStrategy.applyRange(request, range) ? 1 : 0;
            } else if (mUseRange == 1) {
                request.setHeader("RANGE", range);
            }

        } else {
            mUseRange = 0;
        }

        return request;
    }

    /**
     * Releases the previous response, then requests the current block. For replies other than 200
     * or 206, the body is drained, the listener is told and mInputStream is left as it was, so
     * after a failed first open read returns -1.
     */
    private void doOpen() throws IOException {
        Log.e(TAG, "正在连接第" + mBlockIndex + "片段");
        if (mHttpEntity != null) {
            mHttpEntity.consumeContent();
            mHttpEntity = null;

        }

        mReadOffset = 0;

        HttpUriRequest request = getHttpUriRequest();
        HttpResponse response = mHttpClient.execute(request);
        int statusCode = response.getStatusLine().getStatusCode();

        if (statusCode != HttpStatus.SC_OK && statusCode != HttpStatus.SC_PARTIAL_CONTENT) {
            if (response.getEntity() != null) {
                response.getEntity().consumeContent();
            }
            if (mHttpClientErrorListener != null) {
                mHttpClientErrorListener.onStatusError(statusCode);
            }
            return;
        }

        mHttpEntity = response.getEntity();

        if (statusCode == HttpStatus.SC_OK) {
            // A 200 reply carries the whole entity, so its length is the full size.
            mContentLength = (int) mHttpEntity.getContentLength();
        } else {
            Header range = response.getFirstHeader("Content-Range");
            if (range != null) {
                String str = range.getValue();
                // A 206 reply's Content-Range ends with the full size, e.g. bytes 0-199999/450000
                // gives 450000, which hasNext and getHasLen need.
                mContentLength = Integer.parseInt(str.substring(str.indexOf("/") + 1));
            } else {
                mContentLength = (int) mHttpEntity.getContentLength();
            }
        }

        Header contentType = mHttpEntity.getContentType();
        mContentType = contentType != null ? contentType.getValue() : null;
        mInputStream = mHttpEntity.getContent();

    }

    /**
     * Counts blocks by rounding up: (450000 + 199999) / 200000 = 3 blocks, indices 0 to 2, so
     * another block exists while the index is below 2. Always false without ranges.
     */
    private boolean hasNext() {
        boolean hasNext = false;
        if (mUseRange == 1) {
            int contentLength = ((mContentLength + mBlockSize - 1) / mBlockSize);
            hasNext = mBlockIndex < contentLength - 1;
        }
        return hasNext;
    }

    private void doOpenNext() throws IOException {
        if (hasNext()) {
            ++mBlockIndex;
            doOpen();
        }
    }

    /**
     * Bytes left in the current block. Example: block 2 of 200000 with length 450000 spans 400000
     * to 450000, and after 10000 bytes read it returns 40000. Returns 0 when the block starts past
     * the end.
     */
    private int getHasLen() {
        int start = mBlockIndex * mBlockSize;
        int len = mBlockSize;
        int end = start + len;
        if (end > mContentLength) {
            end = mContentLength;
        }

        if (start > end) {
            return 0;
        }

        return end - start - mReadOffset;
    }

    /**
     * Without ranges this is a plain pass-through. With ranges, each read is capped to the bytes
     * left in the block, so one call never spans two responses. Finishing a block opens the next
     * one, and an empty block opens the next and reads again from it, giving -1 after the last
     * block.
     */
    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int readed = -1;

        if (mInputStream == null) {
            return -1;
        }

        if (mUseRange != 1) {
            readed = mInputStream.read(buffer, offset, length);
        } else {

            int hasLen = getHasLen();
            Log.e(TAG, "当前连接还有" + hasLen + "字节数据");
            if (hasLen > 0) {
                if (length > hasLen) {
                    length = hasLen;
                }
                readed = mInputStream.read(buffer, offset, length);
                if (hasLen < length) {

                    if (hasLen > readed) {
                        mReadOffset += readed;
                    } else {
                        doOpenNext();
                    }

                } else {
                    // Exactly finishing the block opens the next response now; on the last block
                    // the offset still advances, so getHasLen reports 0.
                    if (readed == hasLen) {
                        if (hasNext()) {
                            doOpenNext();
                        } else {
                            mReadOffset += readed;
                        }
                    } else {
                        mReadOffset += readed;
                    }
                }
            } else {
                // The recursive call reads from the freshly opened block.
                if (hasNext()) {
                    doOpenNext();
                    readed = read(buffer, offset, length);
                } else {
                    readed = -1;
                }
            }
        }

        return readed;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    /**
     * Single-byte read with the same block switching; the byte counts toward mReadOffset only when
     * ranges are in use.
     */
    @Override
    public int read() throws IOException {
        int value = -1;
        if (mInputStream != null) {

            if (mUseRange == 1 && getHasLen() <= 0 && hasNext()) {
                doOpenNext();
            }
            value = mInputStream.read();
            // The end of the current body also triggers the next block, if one remains.
            if (value == -1) {
                if (hasNext()) {
                    doOpenNext();
                    value = mInputStream.read();
                }
            }
            if (value != -1 && mUseRange == 1) {
                mReadOffset++;
            }
        }
        return value;
    }

    /**
     * Closes the stream, drains the entity and shuts down the client's connection manager; the
     * stream and client are nulled, so a read after close returns -1.
     */
    @Override
    public void close() throws IOException {
        super.close();

        if (mInputStream != null) {
            mInputStream.close();
            mInputStream = null;
        }

        if (mHttpEntity != null) {
            mHttpEntity.consumeContent();
            mHttpEntity = null;
        }

        if (mHttpClient != null) {
            mHttpClient.getConnectionManager().shutdown();
        }
        mHttpClient = null;
    }

}
