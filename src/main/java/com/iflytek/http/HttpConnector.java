/*
 * Opens an HttpURLConnection to a URL with 30-second connect and read timeouts and uncompressed,
 * keep-alive request headers, and lets a subclass add its own request settings in prepare before
 * connecting. close disconnects and clears the connection so open can be called again.
 */
package com.iflytek.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

public abstract class HttpConnector
{
    protected URL url;
    protected HttpURLConnection connection;
    
    public void open(String host, long offset, long length) throws IOException
    {
        url = new URL(host);

        // useProxy returns true by default, so the system proxy settings apply unless a subclass
        // overrides it to bypass them with NO_PROXY.
        if (useProxy())
            connection = (HttpURLConnection) url.openConnection();
        else
        {
            connection = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
        }
        connection.setConnectTimeout(30 * 1000);
        connection.setReadTimeout(30 * 1000);
        
        // 关闭由于HttpURLConnectionImpl使用Gzip格式导致无法判断流长度的问题
        connection.setRequestProperty("Accept-Encoding", "identity");
        connection.setRequestProperty("Connection", "Keep-Alive");
        
        // prepare runs after the common headers and before connect, because request properties can
        // no longer be set once the connection is made; offset and length are passed through
        // unchanged.
        prepare(offset, length);

        connection.connect();
    }
    
    public void close()
    {
        if (connection != null)
        {
            connection.disconnect();
            connection = null;
        }
    }
    
    public abstract void prepare(long offset, long length);
    public boolean useProxy(){ return true; }
}
