/*
 * Exposes the body of an HTTP GET, or of a POST when post bytes are given, as an InputStream. The
 * caller constructs it with a URL, then calls open() or openRange(). That call releases anything
 * from an earlier open, builds a new client and executes the request, filling content length and
 * type from the response. Reads pass through to the response entity's stream, and return -1
 * whenever no stream is held. close() closes the stream, consumes the entity and shuts down the
 * client's connection manager, so the object can be opened again.
 */
package com.iflytek.http.apache;

import android.net.http.AndroidHttpClient;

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
import org.apache.http.client.params.ClientPNames;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;

public class SimpleHttpInputStream extends InputStream {

    public static final String TAG = "SimpleHttpInputStream";

    /**
     * When true, getHttpClient returns an AndroidHttpClient; the DefaultHttpClient path, which is
     * the only place setDefaultParams and the proxy strategy are applied, is taken only when
     * false.
     */
    public static final boolean USE_ANDROID_HTTPCLIENT = true;// 是否使用AndroidHttpClient
    public static final int DEFAULT_CONNECT_TIME = 30000;// 30s
    public static final int DEFAULT_READ_TIMEOUT = 30000;// 30s
    public static final String DEFAULT_USERAGENT = "Mozilla/5.0";

    private HttpClient mHttpClient;
    private HttpEntity mHttpEntity;
    private InputStream mInputStream;

    private String mUrl;
    private byte[] mPostContent;
    /**
     * Total resource length from the last accepted response; close() does not reset it, so a later
     * open on the same object uses it to clamp the range end.
     */
    private int mContentLength;
    private String mContentType;

    private HttpInputStream.HttpProxyStrategy mProxyStrategy;
    private HttpInputStream.HttpRangeStrategy mRangeStrategy;
    /**
     * Byte range for the next request; open() sets both to -1, which keeps the Range header off.
     */
    private int mRangeStart;
    private int mRangeEnd;

    private HttpInputStream.HttpErrorListener mHttpClientErrorListener;// 服务器返回错误的处理

    public String getContentType() {
        return mContentType;
    }

    public int getContentLength() {
        return mContentLength;
    }

    public void setHttpProxyStrategy(HttpInputStream.HttpProxyStrategy strategy) {
        mProxyStrategy = strategy;
    }

    public void setHttpRangeStrategy(HttpInputStream.HttpRangeStrategy strategy) {
        mRangeStrategy = strategy;
    }

    public void setOnHttpClientErrorListener(HttpInputStream.HttpErrorListener l) {
        mHttpClientErrorListener = l;
    }

    /**
     * Sets connect and socket timeouts in milliseconds, the user agent and redirect following,
     * then lets the proxy strategy, if any, change the same params last.
     */
    private void setDefaultParams(HttpParams params, String userAgent) {
        params.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
        params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);

        params.setParameter("User-Agent", userAgent);

        params.setParameter(ClientPNames.HANDLE_REDIRECTS, true);// 处理重定向

        if (null != mProxyStrategy) {
            mProxyStrategy.applyProxy(params);
        }

    }

    private HttpClient getAndroidHttpClient(String userAgent) {
        return AndroidHttpClient.newInstance(userAgent);
    }

    private HttpClient getDefaultHttpClient(String userAgent) {
        HttpParams params = new DefaultHttpClient().getParams();
        setDefaultParams(params, userAgent);

        // Registers plain sockets on port 80 and SSL on port 443 so the thread-safe connection
        // manager can serve both schemes.
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);

        DefaultHttpClient httpClient = new DefaultHttpClient(cm, params);

        httpClient.setParams(params);

        return httpClient;

    }

    private HttpClient getHttpClient(String userAgent) {
        if (USE_ANDROID_HTTPCLIENT) {
            return getAndroidHttpClient(userAgent);
        } else {
            return getDefaultHttpClient(userAgent);
        }
    }

    public SimpleHttpInputStream(String url, byte[] postContent) {
        mUrl = url;
        mPostContent = postContent;
    }

    public void open() throws IOException {
        openRange(-1, -1, DEFAULT_USERAGENT);
    }

    /**
     * An IOException from the request propagates to the caller; the fresh client stays in
     * mHttpClient, and close() will shut it down.
     */
    public void openRange(int start, int end, String userAgent) throws IOException {
        mRangeStart = start;
        mRangeEnd = end;
        // Releases the client and stream of an earlier open.
        close();
        mHttpClient = getHttpClient(userAgent);
        // first connection
        doOpen();
    }

    private HttpUriRequest getHttpUriRequest() {
        int start = mRangeStart;
        int end = mRangeEnd;

        // Clamping only happens once a previous open has recorded a positive length, e.g. range
        // 0-5000 with a known length of 4096 sends "bytes=0-4096"; on the first open the length is
        // 0 and the end is sent as given.
        if (end > mContentLength && mContentLength > 0) {
            end = mContentLength;
        }

        HttpUriRequest req = null;
        // A non-null body makes this a POST carrying those bytes as its entity; null means a plain
        // GET.
        if (null != mPostContent) {
            HttpPost post = new HttpPost(mUrl);
            ByteArrayEntity entity = new ByteArrayEntity(mPostContent);
            post.setEntity(entity);
            req = post;
        } else {
            req = new HttpGet(mUrl);
        }

        // The header string is built only when a strategy is set and useRange() holds; how it goes
        // onto the request is up to applyRange.
        if (null != mRangeStrategy && useRange()) {
            final String rangeString = String.format("bytes=%1$d-%2$d", start, end);

            mRangeStrategy.applyRange(req, rangeString);
        }

        return req;

    }

    /**
     * Needs a non-negative start and an end strictly after it: (0, 1) sends "bytes=0-1", while (0,
     * 0) and open()'s (-1, -1) send no range.
     */
    private boolean useRange() {
        return mRangeStart >= 0 && mRangeEnd > mRangeStart;
    }

    private void doOpen() throws IOException {
        // try connect
        HttpUriRequest req = getHttpUriRequest();
        HttpResponse resp = mHttpClient.execute(req);

        // handle status code
        final int statusCode = resp.getStatusLine().getStatusCode();

        // Only 200 and 206 go on; any other status goes to the listener, and the method returns
        // without an entity or stream, so reads give -1 and length and type keep their earlier
        // values.
        if (statusCode == HttpStatus.SC_OK || statusCode == HttpStatus.SC_PARTIAL_CONTENT) {
        } else {
            if (mHttpClientErrorListener != null) {
                mHttpClientErrorListener.onStatusError(statusCode);
            }

            return;
        }

        mHttpEntity = resp.getEntity();

        if (statusCode == HttpStatus.SC_OK) {
            // The entity length is a long and is negative when unknown; the int cast keeps -1 but
            // wraps lengths above Integer.MAX_VALUE.
            mContentLength = (int) mHttpEntity.getContentLength();
        } else if (statusCode == HttpStatus.SC_PARTIAL_CONTENT) {
            // 从 Content-Range 中取得总长度，没有该头时使用实体长度
            Header contentRange = resp.getFirstHeader("Content-Range");

            if (null != contentRange) {
                final String rangeValue = contentRange.getValue();
                // Takes the total after the slash, e.g. "bytes 0-99/1234" gives 1234; with no
                // slash, indexOf returns -1 and the whole value is parsed, and a non-numeric total
                // makes parseInt throw NumberFormatException.
                final int index = rangeValue.indexOf("/");
                final String size = rangeValue.substring(index + 1);
                mContentLength = Integer.parseInt(size);
            } else {
                mContentLength = (int) mHttpEntity.getContentLength();
            }

        }

        final Header type = mHttpEntity.getContentType();
        mContentType = type == null ? null : type.getValue();

        mInputStream = mHttpEntity.getContent();
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        // mInputStream is null before open, after close and after a rejected status, and each of
        // these reads as end of stream.
        if (null != mInputStream) {
            return mInputStream.read(buffer, offset, length);
        } else {
            return -1;
        }
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    @Override
    public int read() throws IOException {
        if (null != mInputStream) {
            return mInputStream.read();
        } else {
            return -1;
        }
    }

    @Override
    public void close() throws IOException {
        // InputStream.close does nothing itself; the stream is closed before the entity is
        // consumed, the connection manager is shut down last, and all three resource fields are
        // nulled so a repeated close or a later openRange finds nothing left to release.
        super.close();

        if (null != mInputStream) {
            mInputStream.close();
            mInputStream = null;
        }

        if (null != mHttpEntity) {
            mHttpEntity.consumeContent();
            mHttpEntity = null;
        }

        if (null != mHttpClient) {
            mHttpClient.getConnectionManager().shutdown();
        }
        mHttpClient = null;
    }

}
