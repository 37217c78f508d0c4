/*
 * Describes one splash image: its id, picture URL, link URL and a show window given as start and
 * end strings in TIME_FORMAT. The static parse fills it from XML, and isTimeout and isInTime
 * decide whether it may be shown. The local file path is the MD5 of the picture URL inside the
 * splash directory. toFileItem and isValid both use that path, so a picture is looked for where it
 * was downloaded.
 */
package com.iflytek.http.protocol.querysplashimages;

import com.iflytek.http.SplashDownloader;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.DateTimeUtils;
import com.iflytek.utility.Md5Util;
import com.iflytek.xml.XmlTextReader;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SplashImageItem implements Serializable
{
    private static final long serialVersionUID = -5595330877288124272L;

    public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public String mId;
    public String mUrl;
    public String mLinkUrl;
    public String mStartTime;
    public String mEndTime;

    /**
     * Starts at true, so an end time that cannot be read, or any failure in the check, counts as
     * expired.
     */
    public boolean isTimeout()
    {
        boolean result = true;

        try
        {
            result = DateTimeUtils.isNowAfter(mEndTime, TIME_FORMAT);
        }
        catch (Exception e)
        {
        }

        return result;
    }

    /**
     * Starts at false, so any exception from the date check means the image is treated as outside
     * its window.
     */
    public boolean isInTime()
    {
        boolean result = false;

        try
        {
            result = DateTimeUtils.isNowBetween(mStartTime, mEndTime, TIME_FORMAT);
        }
        catch (Exception e)
        {
        }

        return result;
    }

    /**
     * The download target is the same path isValid checks, so a finished download makes isValid
     * return true.
     */
    public SplashDownloader.DownloadTask toFileItem()
    {
        return new SplashDownloader.DownloadTask(mUrl, getFilePath());
    }

    /**
     * True only when the picture file for the current mUrl already exists on storage.
     */
    public boolean isValid()
    {
        String filePath = getFilePath();
        return filePath != null && new File(filePath).exists();
    }

    /**
     * Walks the parser until the first closing tag equal to endTag, ignoring case. Nameless events
     * are skipped and unknown tags ignored. If the document ends first, the fields read so far are
     * returned.
     */
    public static SplashImageItem parse(XmlPullParser parser, String endTag)
            throws IOException, XmlPullParserException
    {
        SplashImageItem item = new SplashImageItem();

        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser
                .next())
        {
            String name = parser.getName();

            if (name == null)
            {
                continue;
            }

            switch (event)
            {
            case XmlPullParser.START_TAG:
                if ("id".equalsIgnoreCase(name))
                {
                    item.mId = XmlTextReader.readText(parser, name);
                }
                else if ("picurl".equalsIgnoreCase(name))
                {
                    item.mUrl = XmlTextReader.readText(parser, name);
                }
                else if ("linkurl".equalsIgnoreCase(name))
                {
                    item.mLinkUrl = XmlTextReader.readText(parser, name);
                }
                else if ("start".equalsIgnoreCase(name))
                {
                    // Time strings are stored as read and only parsed later in isTimeout and
                    // isInTime.
                    item.mStartTime = XmlTextReader.readText(parser, name);
                }
                else if ("end".equalsIgnoreCase(name))
                {
                    item.mEndTime = XmlTextReader.readText(parser, name);
                }
                break;

            case XmlPullParser.END_TAG:
                if (endTag.equalsIgnoreCase(name))
                {
                    return item;
                }
                break;
            }

        }

        return item;
    }

    public String getFilePath()
    {
        // The MD5 of mUrl is appended straight to the directory string, so the same URL maps to
        // the same file name on every call.
        return StoragePaths.getInstance().prepareSplashDir() + Md5Util.md5(mUrl);
    }
}
