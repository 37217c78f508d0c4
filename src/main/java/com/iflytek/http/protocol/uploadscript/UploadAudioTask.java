/*
 * Performs the same block upload as UploadScriptTask but posts to uploadaudiov5.aspx, with the
 * same t, appid, uid, optional path, blkindex and blkcount query values.
 */
package com.iflytek.http.protocol.uploadscript;

public class UploadAudioTask extends UploadScriptTask
{
    @Override
    protected String buildUrl(String url, String format)
    {
        if (path != null)
        {
            url += "uploadaudiov5.aspx?t=" + format + "&appid=" + appId + "&uid=" + userId + "&path=" + path + "&blkindex=" + blockIndex
                    + "&blkcount=" + blockCount;
        }
        else
        {
            url += "uploadaudiov5.aspx?t=" + format + "&appid=" + appId + "&uid=" + userId + "&blkindex=" + blockIndex + "&blkcount="
                    + blockCount;
        }
        return url;
    }
}
