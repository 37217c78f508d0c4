package com.iflytek.xml.pack;

import java.io.IOException;

/**
 * Writes an XML document element by element. A value that starts with CDATA is written as it
 * is; any other value is escaped, and null gives an empty element.
 */
public class XmlStreamWriter {

    static final String DECLARATION = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
    private static final String CDATA = "<![CDATA[";

    private final StringBuilder mOut = new StringBuilder();
    private String mRoot;

    public void startDocument(String root) {
        mOut.setLength(0);
        mOut.append(DECLARATION);
        mRoot = root;
        startTag(root);
    }

    public void startTag(String name) {
        mOut.append('<').append(name).append('>');
    }

    public void endTag(String name) {
        mOut.append("</").append(name).append('>');
    }

    public void writeElement(String value, String name) {
        startTag(name);
        appendValue(mOut, value);
        endTag(name);
    }

    public void addElement(String value, String name) {
        writeElement(value, name);
    }

    public void addElement(int value, String name) {
        writeElement(String.valueOf(value), name);
    }

    public void addElement(long value, String name) {
        writeElement(String.valueOf(value), name);
    }

    public String endDocument() throws IOException {
        if (mRoot == null) {
            throw new IOException("document not started");
        }
        endTag(mRoot);
        mRoot = null;
        return mOut.toString();
    }

    static void appendValue(StringBuilder out, String value) {
        if (value == null) {
            return;
        }
        if (value.startsWith(CDATA)) {
            out.append(value);
            return;
        }
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
            case '<':
                out.append("&lt;");
                break;
            case '>':
                out.append("&gt;");
                break;
            case '&':
                out.append("&amp;");
                break;
            case '"':
                out.append("&quot;");
                break;
            default:
                out.append(c);
            }
        }
    }
}
