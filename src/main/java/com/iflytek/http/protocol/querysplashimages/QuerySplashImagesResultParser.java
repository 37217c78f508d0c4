/*
 * Parses the splash image reply into a QuerySplashImagesResult that keeps the raw XML text next to
 * the parsed status fields and image items. parse stores the whole body in the field xml before
 * handing the stream to the base class. parseXml then copies that field into the result, so the
 * stored text always belongs to the latest parse call on this instance.
 */
package com.iflytek.http.protocol.querysplashimages;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.xml.XmlTextReader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QuerySplashImagesResultParser extends XmlResultParser
{
    private String xml;

    @Override
    public BaseResult parse(ByteArrayOutputStream ouputstream)
            throws IOException, XmlPullParserException
    {
        // ByteArrayOutputStream.toString decodes the bytes with the platform default charset.
        xml = ouputstream.toString();
        return super.parse(ouputstream);
    }

    @Override
    protected BaseResult parseXml(XmlPullParser parser) throws IOException, XmlPullParserException
    {
        QuerySplashImagesResult protocolResult = new QuerySplashImagesResult();
        protocolResult.setXML(xml);

        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser
                .next())
        {
            String name = parser.getName();

            switch (event)
            {
            case XmlPullParser.START_TAG:
                // status and returndesc match with case, while returncode and image ignore case.
                if ("status".equals(name))
                {
                    protocolResult.setStatus(XmlTextReader.readText(parser, name));
                }
                else if ("returndesc".equals(name))
                {
                    protocolResult.setReturnDesc(XmlTextReader.readText(parser, name));
                }
                else if ("returncode".equalsIgnoreCase(name))
                {
                    protocolResult.setReturnCode(XmlTextReader.readText(parser, name));
                }
                else if ("image".equalsIgnoreCase(name))
                {
                    // SplashImageItem.parse consumes events up to the closing tag of this image,
                    // so the loop picks up after that item.
                    SplashImageItem item = SplashImageItem.parse(parser, name);
                    protocolResult.addItem(item);
                }
                break;
            }

            // Stops at the closing result tag, so nothing after it is read.
            if (event == XmlPullParser.END_TAG && "result".equalsIgnoreCase(name))
            {
                break;
            }
        }
        return protocolResult;
    }
}
