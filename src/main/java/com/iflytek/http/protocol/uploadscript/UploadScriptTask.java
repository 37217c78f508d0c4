/*
 * Uploads one block of a stream to the server and reports the outcome to an UploadListener. A
 * caller sets the ids, the optional server path, the block index and count and the stream, then
 * calls startUpload, or does all of this through upload. startUpload builds the post URL with
 * buildUrl, hands the stream to an HttpUploader and starts it. The uploader calls back onSuccess
 * or onFailure. onSuccess parses the XML reply and delivers it through onResult, and failures
 * reach onError whenever a listener is set.
 */
package com.iflytek.http.protocol.uploadscript;

import android.content.Context;

import com.iflytek.http.FileUploadThread;
import com.iflytek.http.HttpUploader;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

public class UploadScriptTask implements FileUploadThread.DownloadCallback
{
    
    /**
     * This class only calls onResult and onError; onResultV5 is called by UploadScriptV5Task.
     */
    public interface UploadListener
    {
        public void onResult(UploadScriptResult result);
        public void onResultV5(UploadScriptResultV5 result);
        public void onError(int errorCode);
    }
    
    protected HttpUploader uploadWorker;
    protected String contentType;
    protected InputStream inputStream;
    protected String appId;
    protected String userId;
    protected String path;
    protected int blockIndex;
    protected int blockCount;

    protected UploadListener listener;

    public void setAppId(String value)
    {
        appId = value;
    }

    public void setUserId(String value)
    {
        userId = value;
    }

    public void setPath(String value)
    {
        path = value;
    }

    public void setBlockIndex(int index)
    {
        blockIndex = index;
    }

    public void setBlockCount(int count)
    {
        blockCount = count;
    }

    public void setInputStream(InputStream input)
    {
        inputStream = input;
    }

    public void setListener(UploadListener l)
    {
        listener = l;
    }

    /**
     * Example: url "base/", format "amr", appId "a", userId "u", path null, block 0 of 3 gives
     * base/uploadscript.aspx?t=amr&appid=a&uid=u&blkindex=0&blkcount=3. The path parameter is
     * added only when a path is set.
     */
    protected String buildUrl(String url, String format)
    {
        if (path != null)
        {
            url += "uploadscript.aspx?t=" + format + "&appid=" + appId + "&uid=" + userId + "&path=" + path + "&blkindex=" + blockIndex
                    + "&blkcount=" + blockCount;
        }
        else
        {
            url += "uploadscript.aspx?t=" + format + "&appid=" + appId + "&uid=" + userId + "&blkindex=" + blockIndex + "&blkcount="
                    + blockCount;
        }
        return url;
    }

    /**
     * The fields must be set first, and inputStream must be non-null. The upload size is whatever
     * available() reports at this moment.
     */
    public void startUpload(Context context, String url, String format) throws IOException
    {

        uploadWorker = new HttpUploader(context);
        uploadWorker.setListener(this);
        uploadWorker.setSource(inputStream, inputStream.available());

        String postUrl = buildUrl(url, format);
        uploadWorker.open(postUrl, contentType);
        uploadWorker.start();
    }

    public void upload(Context context, String url, String format, String appId, String userid, String serverPath, int blockInx, int blockCnt)
            throws IOException
    {
        setAppId(appId);
        setUserId(userid);
        setPath(serverPath);
        setBlockIndex(blockInx);
        setBlockCount(blockCnt);
        startUpload(context, url, format);
    }

    /**
     * Does nothing if startUpload has not run yet.
     */
    public void cancel()
    {
        if(uploadWorker != null)
        {
            uploadWorker.cancel();
        }
    }
    
    @Override
    public void onFailure(int errorCode)
    {
        if(listener != null)
        {           
            listener.onError(errorCode);
        }
    }
    
    @Override
    public void onSuccess(InputStream data)
    {
        // A missing body is treated like a transport failure and reported with code -1.
        if(data == null)
        {
            onFailure(-1);
            return;
        }

        // When no listener is set, the reply is not parsed at all.
        if(listener != null)
        {
            UploadScriptResult result = null;
            try
            {
                result = (UploadScriptResult)new UploadScriptParser().parse(data);
            }
            catch (XmlPullParserException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            // Parse errors are only printed, so they also end here as onError(-1).
            if(result == null)
            {
                onFailure(-1);
            }
            else
            {
                listener.onResult(result);
            }

        }
    }
}
