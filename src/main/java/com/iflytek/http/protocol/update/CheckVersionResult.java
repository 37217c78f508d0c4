/*
 * Carries the version-check fields on top of BaseResult. CheckVersionParser fills them through the
 * setters, and callers read them back through the getters. Each value is kept as the raw string
 * from the reply, and a missing element leaves its field null.
 */
package com.iflytek.http.protocol.update;

import com.iflytek.http.protocol.BaseResult;

public class CheckVersionResult extends BaseResult
{
    private String mDescInfo;
    private String mNeedUpdate;
    private String mUpdateInfo;
    private String mUpdateVersion;
    private String mDownloadUrl;
    
    public void setDescInfo(String descInfo)
    {
        mDescInfo = descInfo;
    }
    
    public String getDescInfo()
    {
        return mDescInfo;
    }

    
    /**
     * Stored as raw text, so needupdate is never turned into a boolean here; interpreting it is up
     * to the reader.
     */
    public void setNeedUpdate(String needUpdate)
    {
        mNeedUpdate = needUpdate;
    }
    
    public String getNeedUpdate()
    {
        return mNeedUpdate;
    }

    
    
    public void setUpdateInfo(String updateInfo)
    {
        mUpdateInfo = updateInfo;
    }
    
    public String getUpdateInfo()
    {
        return mUpdateInfo;
    }

    
    public void setUpdateVersion(String updateVersion)
    {
        mUpdateVersion = updateVersion;
    }
    
    public String getUpdateVersion()
    {
        return mUpdateVersion;
    } 

    public void setDownloadUrl(String downloadUrl)
    {
        mDownloadUrl = downloadUrl;
    }
    
    public String getDownloadUrl()
    {
        return mDownloadUrl;
    }
    
}
