/*
 * Holds the parsed voice model reply: a list of roles, each with an id, a name, a picture URL and
 * a list of processing items, plus the raw XML text. VoiceModelRole.parse and VoiceModelItem.parse
 * read nested elements from a shared pull parser. Each stops on the end tag whose name the caller
 * passes, so the caller's next call moves past it. Roles also serve as VoiceChangeAdapter entries,
 * which get the title, picture name, numeric id and a held bitmap through its interface.
 */
package com.iflytek.http.protocol.queryvoicemodel;

import android.graphics.Bitmap;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.ui.create.VoiceChangeAdapter;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QueryVoiceModelResult extends BaseResult {
    private static final long serialVersionUID = -1862389312808379672L;

    /**
     * These are the action codes compared against VoiceModelItem.mAction; each item carries one of
     * them as a string.
     */
    public static String ACTION_NONE = "0"; // 无
    public static String ACTION_VOICE_CHANGE = "1"; // 变声
    public static String ACTION_ADD_BACKGROUND = "2"; // 加背景音
    public static String ACTION_ADD_PREFIX = "3"; // 加前缀
    public static String ACTION_ADD_TAIL = "4"; // 加后缀
    public static String ACTION_ADD_NEED_RESAMPLE_BG = "5"; // 加需重采样的背景音
    public static String ACTION_ADD_LOCAL_AUDIO = "6"; // 加本地音频
    
    public static class VoiceModelItem implements Serializable {
        private static final long serialVersionUID = 1L;
        public String mAction; // 变声变调，加背景音，加片头片尾配乐等
        public String mAudioUrl; // 音频url，如果有的话
        public String mAudioUrl2; // 第二个音频url，如果有的话
        public String mVCParam; // 变声参数，有效值1-8

        /**
         * True only when the action is exactly the none code "0"; a null action gives false.
         */
        public boolean isNull() {
            return ACTION_NONE.equals(mAction);
        }

        /**
         * 检查变声参数
         */
        private boolean isVoiceChangeParamsValid() {
            // A value that is null or not an integer leaves param at -1 and fails the range check.
            // For example, "3" is valid, while "9" and "abc" are not.
            boolean isValid = false;
            int param = -1;
            try {
                param = Integer.parseInt(mVCParam);
            } catch (Exception e) {

            }
            if (param >= 1 && param <= 8) {
                isValid = true;
            }
            return isValid;
        }

        /**
         * 是否变声
         */
        public boolean isVoiceChange() {
            // Both the voice change action and a vcparam in 1..8 are required, so action "1" with
            // vcparam "0" does not count as a voice change.
            return ACTION_VOICE_CHANGE.equals(mAction) && isVoiceChangeParamsValid();
        }

        public boolean isAddBG() {
            return ACTION_ADD_BACKGROUND.equals(mAction);
        }

        public boolean isAddPrefix() {
            return ACTION_ADD_PREFIX.equals(mAction);
        }

        public boolean isAddTail() {
            return ACTION_ADD_TAIL.equals(mAction);
        }

        public static VoiceModelItem parse(XmlPullParser parser, String outFlag)
                throws IOException, XmlPullParserException {
            VoiceModelItem item = new VoiceModelItem();

            int type;
            String name = "";
            // Reads child elements up to the end tag named outFlag and ignores unknown tags. The
            // parser is left on that end tag, so the caller's next call steps past it.
            while ((type = parser.getEventType()) != XmlPullParser.END_DOCUMENT) {
                name = parser.getName();
                if (type == XmlPullParser.START_TAG) {
                    if ("action".equalsIgnoreCase(name)) {
                        item.mAction = XmlTextReader.readText(parser, name);
                    } else if ("audiourl".equalsIgnoreCase(name)) {
                        item.mAudioUrl = XmlTextReader.readText(parser, name);
                    } else if ("audiourl2".equalsIgnoreCase(name)) {
                        item.mAudioUrl2 = XmlTextReader.readText(parser, name);
                    } else if ("vcparam".equalsIgnoreCase(name)) {
                        item.mVCParam = XmlTextReader.readText(parser, name);
                    }
                }

                if (type == XmlPullParser.END_TAG) {
                    if (outFlag.equalsIgnoreCase(name)) {
                        break;
                    }
                }

                parser.next();
            }
            return item;
        }
    }

    public static class VoiceModelRole implements VoiceChangeAdapter.VoiceChangeDataInterface, Serializable {
        public String mId;
        public String mName;
        public String mPicUrl;
        public ArrayList<VoiceModelItem> mParams = new ArrayList<QueryVoiceModelResult.VoiceModelItem>();

        private Bitmap mBitmap;

        /**
         * Matches on id only. It returns false when the other role is null or this role has no id,
         * even if both ids are null.
         */
        public boolean isTheSame(VoiceModelRole other) {
            boolean isTheSame = false;

            if (other != null && mId != null) {
                isTheSame = mId.equals(other.mId);
            }

            return isTheSame;
        }

        public static VoiceModelRole parse(XmlPullParser parser, String outFlag)
                throws IOException, XmlPullParserException {
            VoiceModelRole role = new VoiceModelRole();

            int type;
            String name = "";
            while ((type = parser.getEventType()) != XmlPullParser.END_DOCUMENT) {
                name = parser.getName();
                if (type == XmlPullParser.START_TAG) {
                    if ("id".equalsIgnoreCase(name)) {
                        role.mId = XmlTextReader.readText(parser, name);
                    } else if ("name".equalsIgnoreCase(name)) {
                        role.mName = XmlTextReader.readText(parser, name);
                    } else if ("picurl".equalsIgnoreCase(name)) {
                        role.mPicUrl = XmlTextReader.readText(parser, name);
                    } else if ("voiceitem".equalsIgnoreCase(name)) {
                        // Each voiceitem element becomes one entry in mParams, in document order,
                        // and the nested parse stops on that voiceitem's end tag.
                        role.mParams.add(VoiceModelItem.parse(parser, name));
                    }
                }

                // Only the end tag named by outFlag ends the role, so inner end tags such as
                // voiceitem do not stop the loop.
                if (type == XmlPullParser.END_TAG) {
                    if (outFlag.equalsIgnoreCase(name)) {
                        break;
                    }
                }

                parser.next();
            }
            return role;
        }

        @Override
        public String getTitle() {
            return mName;
        }

        @Override
        public String getPicName() {
            return mPicUrl;
        }

        @Override
        public int getId() {
            // The adapter gets the id as an int parsed from the mId text.
            return Integer.parseInt(mId);
        }

        @Override
        public int getPicType() {
            // Always 1 for roles from this reply.
            return 1;
        }

        @Override
        public void setBitmap(Bitmap bitmap) {
            // The bitmap is only held here for reuse; parsing does not fill it.
            mBitmap = bitmap;
        }

        @Override
        public Bitmap getBitmap() {
            return mBitmap;
        }
    }

    /**
     * Roles are kept in the order addRole received them, and getRoleList returns this same list
     * rather than a copy.
     */
    List<VoiceModelRole> mModelRoleList = new ArrayList<QueryVoiceModelResult.VoiceModelRole>();
    private String mXML;

    /**
     * QueryVoiceModelParser sets this to the full reply text before any role is added.
     */
    public void setXML(String xml) {
        mXML = xml;
    }

    public String getXML() {
        return mXML;
    }

    /**
     * Null roles are dropped, so getRoleCount counts only roles that were actually added.
     */
    public void addRole(VoiceModelRole role) {
        if (role != null) {
            mModelRoleList.add(role);
        }
    }

    public List<VoiceModelRole> getRoleList() {
        return mModelRoleList;
    }

    public int getRoleCount() {
        return mModelRoleList.size();
    }

}
