package com.iflytek.xml.pack;

/**
 * Holds the root of an XML tree that XmlPacker turns into text.
 */
public class XmlBuilder {

    private XmlElement mRoot;

    public XmlElement addRoot(String name) {
        mRoot = new XmlElement(name);
        return mRoot;
    }

    XmlElement getRoot() {
        return mRoot;
    }
}
