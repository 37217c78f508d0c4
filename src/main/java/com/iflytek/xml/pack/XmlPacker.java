package com.iflytek.xml.pack;

/**
 * Writes an XmlBuilder tree as an XML document.
 */
public class XmlPacker {

    public static String pack(XmlBuilder builder) {
        StringBuilder out = new StringBuilder(XmlStreamWriter.DECLARATION);
        builder.getRoot().write(out);
        return out.toString();
    }
}
