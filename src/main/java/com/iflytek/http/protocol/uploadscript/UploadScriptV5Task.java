/*
 * Version-5 variant of the block upload. It builds a v5/u_wk URL using the user id held in the app
 * config, and reports a JSON reply through onResultV5.
 */
package com.iflytek.http.protocol.uploadscript;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ui.AppConfigManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UploadScriptV5Task extends UploadScriptTask
{
    private String format;

    /**
     * This format is sent as the fmt parameter, separately from the t value passed to buildUrl.
     */
    public UploadScriptV5Task(String format)
    {
        this.format = format;
    }

    @Override
    protected String buildUrl(String url, String format)
    {
        String postUrl;
        // Example: url "base/", t "amr", user "u", path "p", block 0 of 2, fmt "mp3" gives
        // base/v5/u_wk?t=amr&userid=u&url=p&index=1&total=2&fmt=mp3. index is one-based here, and
        // userid comes from the config rather than setUserId.
        if (path != null)
        {
            ConfigInfo config = AppConfigManager.getInstance().getConfigInfo();
            // Without loaded config an empty string is returned, and startUpload passes it to the
            // uploader as the URL.
            if (config == null)
            {
                return "";
            }

            // A null user id becomes an empty value, because concat throws on null.
            String id = config.getUserId() == null ? "" : config.getUserId();
            postUrl = url.concat("v5/").concat("u_wk?t=").concat(format)
                    .concat("&userid=").concat(id).concat("&url=").concat(path).concat("&index=").concat(String.valueOf(blockIndex + 1))
                    .concat("&total=").concat(String.valueOf(blockCount)).concat("&fmt=")
                    .concat(this.format);
        }
        else
        {
            ConfigInfo config = AppConfigManager.getInstance().getConfigInfo();
            if (config == null)
            {
                return "";
            }
            String id = config.getUserId() == null ? "" : config.getUserId();
            // Without a path the url parameter is still sent, with an empty value.
            postUrl = url.concat("v5/").concat("u_wk?t=").concat(format)
                    .concat("&userid=").concat(id).concat("&url=").concat("")
                    .concat("&index=").concat(String.valueOf(blockIndex + 1)).concat("&total=").concat(String.valueOf(blockCount))
                    .concat("&fmt=").concat(this.format);
        }
        return postUrl;
    }

    @Override
    public void onSuccess(InputStream data)
    {
        if (data == null)
        {
            onFailure(-1);
            return;
        }
        if (listener != null)
        {
            UploadScriptResultV5 result = null;
            try
            {
                // read the whole response before handing it to the JSON parser
                ByteArrayOutputStream outstream = new ByteArrayOutputStream();  
                // The response is copied into memory one byte at a time, and the parser receives
                // the buffer rather than the stream.
                int len = 0;  
                while((len = data.read()) != -1){  
                	outstream.write(len);  
                }  
                result = (UploadScriptResultV5) new UploadScriptV5Parser().parse(outstream);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            // A read error leaves result null, so the listener gets onError(-1).
            if (result == null)
            {
                onFailure(-1);
            }
            else
            {
                listener.onResultV5(result);
            }
        }
    }

}
