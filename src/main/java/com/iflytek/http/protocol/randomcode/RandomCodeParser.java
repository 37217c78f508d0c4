/*
 * Reads the randomcode XML reply into a RandomCodeResult, taking the status, return code,
 * description and image text. parseXml only forwards to parseResult, which can also be called
 * directly.
 */
package com.iflytek.http.protocol.randomcode;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.XmlResultParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RandomCodeParser extends XmlResultParser{

	@Override
	public BaseResult parseXml(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		return parseResult(parser);
	}

	public RandomCodeResult parseResult(XmlPullParser parser)
			throws IOException, XmlPullParserException {
		RandomCodeResult r = new RandomCodeResult();
		int type;
		
		// The loop stops at the end of the document or at the closing result tag, matched without
		// regard to case, while the field tags must match in exact case.
		while ((type = parser.getEventType()) != XmlPullParser.END_DOCUMENT) {
			switch(type){
			case XmlPullParser.START_TAG:
				if ("status".equals(parser.getName())) {
					// nextText leaves the parser on the field's end tag, and the parser.next below
					// moves past it.
					r.setStatus(parser.nextText());
				} else if ("returndesc".equals(parser.getName())) {
					r.setReturnDesc(parser.nextText());
				} else if ("returncode".equals(parser.getName())) {
					r.setReturnCode(parser.nextText());
				} 
				else if("image".equals(parser.getName())){
					r.setImage(parser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			}
			
			
			if (type == XmlPullParser.END_TAG) {
				if ("result".equalsIgnoreCase(parser.getName())) {
					break;
				}
			}
			
			parser.next();
		}
		
		return r;
	}
}
