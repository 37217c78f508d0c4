/*
 * Describes one audio item of an upload script and writes it out as XML. The getters and setters
 * only store values. appendXMLNode wraps the five fields in one element with the given name, in
 * the order itemtype, itemid, itemtext, anchorid, filesize.
 */
package com.iflytek.http.protocol.uploadscript;

import java.io.IOException;
import java.io.Serializable;

import com.iflytek.xml.pack.XmlStreamWriter;

public class UploadScriptItem implements Serializable
{

    private final static long serialVersionUID = -2827419918102735194L;
    public final static int TYPE_TEXT = 1;// 文本
    public final static int TYPE_RECORD = 2; // 麦克风录制
    public final static int TYPE_SOUND = 3; // 声音回放
    public final static int TYPE_LOCAL = 4; //本地铃声
    public final static int TYPE_USEWORK = 5; //我的自定义作品
    /**
     * 音频类型
     */
    private int mItemType;
    /**
     * 音频id
     */
    private String mItemId;
    /**
     * 音频文本
     */
    private String mItemText;
    /**
     * 锚点ID
     */
    private String mAnchorId;
    /**
     * 文件大小
     */
    private long mFileSize;
    
    /**
     * Expects one of the TYPE_ constants, but the value is stored without any range check.
     */
    public void setItemType(int value)
    {
        mItemType = value;
    }
    
    public int getItemType()
    {
        return mItemType;
    }
    
    public void setItemId(String value)
    {
        mItemId = value;
    }

    public String getItemId()
    {
        return mItemId;
    }

    public void setItemText(String value)
    {
        mItemText = value;
    }

    public String getItemText()
    {
        return mItemText;
    }

    public void setAnchorId(String value)
    {
        mAnchorId = value;
    }

    public String getAnchorId()
    {
        return mAnchorId;
    }

    public void setFileSize(long value)
    {
        mFileSize = value;
    }

    public long getFileSize()
    {
        return mFileSize;
    }

    /**
     * The caller supplies the writer and any surrounding element. Each call adds one complete
     * start/end pair, so the method can be repeated once per item inside an enclosing list
     * element. String fields are passed to addElement as they are, including null.
     */
    public void appendXMLNode(String nodeName, XmlStreamWriter packer) throws IOException
    {
        packer.startTag(nodeName);
        packer.addElement(mItemType, "itemtype");
        packer.addElement(mItemId, "itemid");
        packer.addElement(mItemText, "itemtext");
        packer.addElement(mAnchorId, "anchorid");
        packer.addElement(mFileSize, "filesize");
        packer.endTag(nodeName);
    }
    
}
