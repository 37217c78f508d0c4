/*
 * Reads the reply of the updateuserdownloadringstatus call into an
 * UpdateUserDownloadRingStatusResult. parseXml walks pull-parser events from the current position.
 * It stores status, returndesc, returncode and setdiyring as text, and converts canceltimes and
 * downloadtimes to int. It stops at the closing result tag or at the end of the document.
 */
package com.iflytek.http.protocol.updateuserdownloadringstatus;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.utility.NumberParser;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UpdateUserDownloadRingStatusParser extends XmlResultParser
{
	@Override
	protected BaseResult parseXml(XmlPullParser paser) throws IOException, XmlPullParserException
	{
		int nEventType = paser.getEventType();
		UpdateUserDownloadRingStatusResult result =  new UpdateUserDownloadRingStatusResult();
		while(nEventType != XmlPullParser.END_DOCUMENT)
        {
            String strName = paser.getName();
            if(nEventType == XmlPullParser.START_TAG)
            {
                // Only status and returndesc must match exactly in lower case; the names in the
                // later branches are compared ignoring case.
                if("status".equals(strName))
                {
                    result.setStatus(XmlTextReader.readText(paser, "status"));
                }
                else if("returndesc".equals(strName))
                {
                    result.setReturnDesc(XmlTextReader.readText(paser, "returndesc"));
                }
                else if("returncode".equalsIgnoreCase(strName))
                {
                    result.setReturnCode(XmlTextReader.readText(paser, strName));
                }
                else if("setdiyring".equalsIgnoreCase(strName))
                {
                    // The setdiyring text is stored through setColorRingStatuc.
                    result.setColorRingStatuc(XmlTextReader.readText(paser, strName));
                }
                else if("canceltimes".equalsIgnoreCase(strName))
                {
                    String value = XmlTextReader.readText(paser, strName);
                    // The text is converted with NumberParser.parseIntOrZero and written directly
                    // into the result's public field rather than through a setter.
                    result.mCancelTimes = NumberParser.parseIntOrZero(value);
                }
                else if("downloadtimes".equalsIgnoreCase(strName))
                {
                    String value = XmlTextReader.readText(paser, strName);
                    result.mDownloadTimes = NumberParser.parseIntOrZero(value);
                }
            }
            if(nEventType == XmlPullParser.END_TAG)
            {
                // The first end tag named result, in any case and at any depth, ends the scan.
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
