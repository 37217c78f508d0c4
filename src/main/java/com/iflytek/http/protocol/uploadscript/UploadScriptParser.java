/*
 * Parses the XML reply of a script upload into an UploadScriptResult. parseXml walks pull-parser
 * events from the current position. Status, return description, return code and server path go
 * through setters, while the audio, original-image and thumbnail-image URLs are written directly
 * to public fields. It stops at the first closing result tag or at the end of the document.
 */
package com.iflytek.http.protocol.uploadscript;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 *解析上传彩铃上传返回结果
 */
public class UploadScriptParser extends XmlResultParser
{

    @Override
    protected BaseResult parseXml(XmlPullParser paser) throws IOException, XmlPullParserException
    {
        int nEventType = paser.getEventType();
        // A result object is returned even when none of the elements appear, and its fields keep
        // their defaults.
        UploadScriptResult result = new UploadScriptResult();
        while(nEventType != XmlPullParser.END_DOCUMENT)
        {
            String strName = paser.getName();
            if(nEventType == XmlPullParser.START_TAG)
            {
                // status and returndesc need exact lower case, while the remaining names are
                // compared ignoring case.
                if("status".equals(strName))
                {
                    result.setStatus(XmlTextReader.readText(paser, strName));
                }
                else if("returndesc".equals(strName))
                {
                    result.setReturnDesc(XmlTextReader.readText(paser, strName));
                }
                else if("returncode".equalsIgnoreCase(strName))
                {
                    result.setReturnCode(XmlTextReader.readText(paser, strName));
                }
                else if("path".equalsIgnoreCase(strName))
                {
                    result.setPath(XmlTextReader.readText(paser, strName));
                }
                else if("audiourl".equalsIgnoreCase(strName))
                {
                    result.mAudioUrl = XmlTextReader.readText(paser, strName);
                }
                else if("oimgurl".equalsIgnoreCase(strName))
                {
                    result.mOriImgUrl = XmlTextReader.readText(paser, strName);
                }
                else if("simgurl".equalsIgnoreCase(strName))
                {
                    result.mThumbImgUrl = XmlTextReader.readText(paser, strName);
                }
            }
            // Any end tag named result, in any case and at any depth, stops the scan; other end
            // tags and unknown elements are passed over.
            if(nEventType == XmlPullParser.END_TAG)
            {
                if(("result").equalsIgnoreCase(strName))
                {
                    break;
                }
            }
            nEventType = paser.next();
        }
        return result;
    }        
}
