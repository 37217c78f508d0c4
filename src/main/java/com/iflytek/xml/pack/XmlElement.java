package com.iflytek.xml.pack;

import java.util.ArrayList;
import java.util.List;

/**
 * One element of an XmlBuilder tree: a name, a text value or child elements.
 */
public class XmlElement {

    private final String mName;
    private String mValue;
    private final List<XmlElement> mChildren = new ArrayList<XmlElement>();

    public XmlElement(String name) {
        mName = name;
    }

    public XmlElement addChild(String name) {
        XmlElement child = new XmlElement(name);
        mChildren.add(child);
        return child;
    }

    public XmlElement setValue(String value) {
        mValue = value;
        return this;
    }

    void write(StringBuilder out) {
        out.append('<').append(mName).append('>');
        XmlStreamWriter.appendValue(out, mValue);
        for (XmlElement child : mChildren) {
            child.write(out);
        }
        out.append("</").append(mName).append('>');
    }
}
