/*
 * Reads the XML reply of the set, like and share requests into a ShareResult. parseXml walks
 * pull-parser events from the current one. For each start tag with a known name, it reads the
 * tag's text into the matching field. Unknown tags are passed over, but their children are still
 * visited. It stops at the closing "result" tag or at the end of the document and returns whatever
 * was filled, so missing tags leave their fields untouched.
 */
package com.iflytek.http.protocol.setcolorringbyidv3;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;
import com.iflytek.utility.NumberParser;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ShareResultParser extends XmlResultParser {
    /**
     * Passed as the first argument to setShareFormat for each shareformat tag; every protocol
     * shown here passes 1.
     */
    private int formatIndex;

    public ShareResultParser(int formatIndex) {
        this.formatIndex = formatIndex;
    }

    @Override
    protected BaseResult parseXml(XmlPullParser parser) throws IOException, XmlPullParserException {
        ShareResult data = new ShareResult();
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            // Read before the event type is checked, so it is null on text events. The comparisons
            // below are made on the literals, so a null name matches nothing.
            String name = parser.getName();
            if (event == XmlPullParser.START_TAG) {
                // Only "status" and "returndesc" match case-sensitively; every other tag name
                // below matches in any case.
                if ("status".equals(name)) {
                    data.setStatus(XmlTextReader.readText(parser, name));
                } else if ("returndesc".equals(name)) {
                    data.setReturnDesc(XmlTextReader.readText(parser, name));
                } else if ("returncode".equalsIgnoreCase(name)) {
                    data.setReturnCode(XmlTextReader.readText(parser, name));
                } else if ("shareurl".equalsIgnoreCase(name)) {
                    data.mShareUrl = XmlTextReader.readText(parser, name);
                } else if ("shareformat".equalsIgnoreCase(name)) {
                    data.setShareFormat(formatIndex, XmlTextReader.readText(parser, name));
                } else if ("dymid".equalsIgnoreCase(name)) {
                    data.mDymId = XmlTextReader.readText(parser, name);
                } else if ("workid".equalsIgnoreCase(name)) {
                    data.mWorkId = XmlTextReader.readText(parser, name);
                } else if ("worktype".equalsIgnoreCase(name)) {
                    data.mWorkType = XmlTextReader.readText(parser, name);
                } else if ("audiourl".equalsIgnoreCase(name)) {
                    data.mAudioUrl = XmlTextReader.readText(parser, name);
                } else if ("freetips".equalsIgnoreCase(name)) {
                    // The whole free tips element is handed to FreeTips.parse, which reads it from
                    // the same parser.
                    data.mFreeTips = FreeTips.parse(parser, name);
                } else if ("addmoney".equalsIgnoreCase(name)) {
                    // The text is converted with NumberParser.parseIntOrZero, not
                    // Integer.parseInt.
                    data.mAddMoney = NumberParser.parseIntOrZero(XmlTextReader.readText(parser, name));
                } else if ("effecttimetips".equalsIgnoreCase(name)) {
                    data.mEffecttimetips = XmlTextReader.readText(parser, name);
                } else if ("effecttime".equalsIgnoreCase(name)) {
                    data.mEffecttime = XmlTextReader.readText(parser, name);
                }
            }
            // Checked after the start-tag branch, so a closing result tag ends the loop without
            // calling next again. A reply with no result element is read to the end of the
            // document.
            if (event == XmlPullParser.END_TAG && "result".equalsIgnoreCase(name)) {
                break;
            }
            event = parser.next();
        }

        return data;
    }
}
