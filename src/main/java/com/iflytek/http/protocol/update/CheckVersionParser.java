/*
 * Turns the XML reply of a version check into a CheckVersionResult. parseXml scans pull-parser
 * events from the current position. It copies the text of the status, descinfo, needupdate,
 * updateinfo, updateversion and downurl elements into the result, and returns when it reaches the
 * end of a result element or of the document.
 */
package com.iflytek.http.protocol.update;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CheckVersionParser extends XmlResultParser
{
    @Override
    protected BaseResult parseXml(XmlPullParser paser) throws IOException, XmlPullParserException
    {
        int nEventType = paser.getEventType();
        CheckVersionResult result = new CheckVersionResult();
        while(nEventType != XmlPullParser.END_DOCUMENT)
        {
            String strName = paser.getName();
            // These element names are matched case-sensitively, unlike the closing result tag
            // below, so an element spelled Status or NEEDUPDATE is ignored.
            if(nEventType == XmlPullParser.START_TAG)
            {
                if("status".equals(strName))
                {
                    result.setStatus(XmlTextReader.readText(paser, "status"));
                }
                else if("descinfo".equals(strName))
                {
                    result.setDescInfo(XmlTextReader.readText(paser, "descinfo"));
                }
                else if("needupdate".equals(strName))
                {
                    result.setNeedUpdate(XmlTextReader.readText(paser, "needupdate"));
                }
                else if("updateinfo".equals(strName))
                {
                    result.setUpdateInfo(XmlTextReader.readText(paser, "updateinfo"));
                }
                else if("updateversion".equals(strName))
                {
                    result.setUpdateVersion(XmlTextReader.readText(paser, "updateversion"));
                }
                else if("downurl".equals(strName))
                {
                    result.setDownloadUrl(XmlTextReader.readText(paser, "downurl"));
                }
            }
            if(nEventType == XmlPullParser.END_TAG)
            {
                // The match ignores case and does not track depth, so the first end tag named
                // result ends the scan and later elements are not read.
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
