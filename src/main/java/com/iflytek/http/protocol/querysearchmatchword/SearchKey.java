/*
 * Holds one search suggestion (keyword, singer, song) and the text shown for it. One constructor
 * takes a plain keyword; the other two take explicit parts, or a JSON entry plus the word the user
 * typed. The last two derive mFmtedName through initShowName, which reads the fields set just
 * before it, so that call must stay the last step.
 */
package com.iflytek.http.protocol.querysearchmatchword;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.TextLayoutUtils;
import com.iflytek.voiceshow22.R;

import java.io.Serializable;

// 搜索关键字
public class SearchKey implements Serializable
{
    private static final long serialVersionUID = 1L;
    // 搜索关键字
    public String keyword;
    // 歌手
    public String singer;
    // 歌曲
    public String song;

    // 格式化后的名字，用于展示
    public String mFmtedName;

    // 关键字，匹配的
    private String mKeyWord;

    /**
     * A plain keyword is shown as itself, and singer and song become empty strings rather than
     * staying null.
     */
    public SearchKey(String key)
    {
        keyword = key;
        singer = "";
        song = "";
        mFmtedName = keyword;
    }

    /**
     * mKeyWord stays null here, so initShowName uses singer-first order whenever it needs both
     * parts.
     */
    public SearchKey(String key, String sg, String s)
    {
        keyword = key;
        singer = sg;
        song = s;

        mFmtedName = initShowName(this);
    }

    /**
     * JSON fields missing from the item leave the matching field null.
     */
    public SearchKey(String keyWord, JSONObject item)
    {
        mKeyWord = keyWord;

        if (item.containsKey("keyword"))
        {
            keyword = item.getString("keyword");
        }

        if (item.containsKey("singer"))
        {
            singer = item.getString("singer");
        }

        if (item.containsKey("song"))
        {
            song = item.getString("song");
        }

        mFmtedName = initShowName(this);
    }

    /**
     * Picks the display text by priority. A non-blank keyword wins; otherwise a lone singer or a
     * lone song is shown by itself. Otherwise both go into the search_associate_tip format, with
     * the part containing the typed word first. Example: singer "Band A", song "Rain", typed
     * "Rain" gives format(song, singer). If both or neither contain the typed word, or nothing was
     * typed, the singer comes first.
     */
    private String initShowName(SearchKey key)
    {
        String name;

        if (TextLayoutUtils.isNotBlank(key.keyword))
        {
            name = key.keyword;
        }
        else if (TextLayoutUtils.isNotBlank(key.singer) && TextLayoutUtils.isBlank(key.song))
        {
            name = key.singer;
        }
        else if (TextLayoutUtils.isNotBlank(key.song) && TextLayoutUtils.isBlank(key.singer))
        {
            name = key.song;
        }
        else
        {
            String format = MyApplication.getInstance().getApplicationContext()
                    .getString(R.string.search_associate_tip);

            if (TextLayoutUtils.isNotBlank(mKeyWord))
            {
                if (key.singer.contains(mKeyWord) && !key.song.contains(mKeyWord))
                {
                    name = String.format(format, key.singer, key.song);
                }
                else if (key.song.contains(mKeyWord) && !key.singer.contains(mKeyWord))
                {
                    name = String.format(format, key.song, key.singer);
                }
                else
                {
                    name = String.format(format, key.singer, key.song);
                }
            }
            else
            {
                name = String.format(format, key.singer, key.song);
            }
        }

        return name;
    }
}
