/*
 * Shows the ring and suit search results for a key read from the launching Intent. initViewEntity
 * takes the key from a non-blank "key" URI parameter first, then from a serialized SearchKey
 * extra, then from the keyword, singer and song of a serialized voice search result. It then sets
 * up the title bar for a voice or a normal search and builds the SearchResultViewEntity that the
 * base activity shows. The other methods mark page start and end on resume and pause, stop
 * playback on back, and record a search stat when the right nav button is pressed.
 */
package com.iflytek.ui.search;

import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.querykeywords.QueryKeywordsResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.http.protocol.querysearchmatchword.SearchKey;
import com.iflytek.http.protocol.searchringandsuit.SearchRingAndSuitResult;
import com.iflytek.ui.BasePH20Activity;
import com.iflytek.ui.bussness.CategoryKeys;
import com.iflytek.ui.helper.StatPlatformEventManager;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.SearchResultViewEntity;
import com.iflytek.utility.TextLayoutUtils;

public class SearchResultActivity extends BasePH20Activity {

    private SearchResultViewEntity mSearchEntity;

    /**
     * The names of the Intent extras read by initViewEntity. The KEY_FROM_* values are the
     * possible values of the KEY_FROM_TYPE extra.
     */
    public static final String KEY_SEATCHKEY = "search_key";

    public static final String KEY_VOICE_SEARCH_RESULT="keyvoicesearchresult";
    public static final String KEY_FROM_TYPE = "from_type";

    public static final String KEY_IS_VOICE="key_is_voice";
    public static final int KEY_FROM_HOT = 0;
    public static final int KEY_FROM_INPUT = 1;
    public static final int KEY_FROM_LENOVO = 2;
    public static final int KEY_FROM_RINGLABEL = 3;

    private SearchRingAndSuitResult mSearchResult;
    private QueryKeywordsResult mKeyWordsResult;

    private String mKeyWord;
    //是否是语音识别搜索添加
    private boolean mIsVoiceSearch=false;

    @Override
    protected BaseViewEntity initViewEntity() {
        Intent intent = getIntent();

        SearchKey key = (SearchKey) intent.getSerializableExtra(KEY_SEATCHKEY);
        // A non-blank "key" parameter in the intent's URI replaces the serialized key, or stands
        // for it when no key extra was supplied.
        String keyWord = parseKeyWordFromUrl(intent.getData());
        if (TextLayoutUtils.isNotBlank(keyWord)) {
            key = new SearchKey(keyWord);
        }
        // The voice result extra is read even when a key already exists, because it is also passed
        // on to the view entity.
        SearchRingAndSuitResult searchRingAndSuitResult=null;
        try {
            searchRingAndSuitResult=(SearchRingAndSuitResult)intent.getSerializableExtra(KEY_VOICE_SEARCH_RESULT);
            // If neither the extras nor the URI give a key, the voice result supplies one. Without
            // that either, no view entity is built and null is returned.
            if(key==null) {
                if(searchRingAndSuitResult!=null&&searchRingAndSuitResult  instanceof SearchRingAndSuitResult){
                    key=new SearchKey(searchRingAndSuitResult.mKeyWord,searchRingAndSuitResult.mSinger,searchRingAndSuitResult.mSong);
                }else {
                    return null;
                }
            }
        } catch (Exception e) {
            // An extra of the wrong type causes a ClassCastException in the casts above, which
            // lands here and also yields null.
            e.printStackTrace();
            return null;
        }
        mIsVoiceSearch=intent.getBooleanExtra(KEY_IS_VOICE,false);
        // A voice search turns the custom title view into a "分享" button at 14sp, shown in place of
        // the right nav button. Other searches hide the right-side buttons.
        if(mIsVoiceSearch){
            mDiyView.setVisibility(View.VISIBLE);
            mRightNavBtn.setVisibility(View.GONE);
            mDiyView.setText("分享");
            mDiyView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14f);
        }else {
            hideRightBtns();
        }
        // When the intent carries no source type, KEY_FROM_INPUT is used.
        int from = intent.getIntExtra(KEY_FROM_TYPE, KEY_FROM_INPUT);
        mSearchEntity = new SearchResultViewEntity(this, getApplication(), this, key, from,searchRingAndSuitResult);
        return mSearchEntity;
    }


    /**
     * Reads the "key" query parameter from the URI. Any RuntimeException from parsing yields null
     * instead of propagating.
     */
    private String parseKeyWordFromUrl(Uri data) {
        String ret;
        if (data == null) {
            ret = null;
        } else {
            // An opaque link has no query to read, and a link shorter than "scheme://" has no
            // part after it; both give null.
            try {
                ret = data.getQueryParameter("key");

                if (TextLayoutUtils.isBlank(ret)) {
                    // 没有标准查询串时，把 scheme 之后的部分当作 query 再解析
                    String prefix = data.getScheme() + "://";
                    Uri newData = Uri.parse(prefix + "query?" + data.toString().substring(prefix.length()));
                    ret = newData.getQueryParameter("key");
                }
            } catch (RuntimeException e) {
                ret = null;
            }
        }
        return ret;
    }



    @Override
    protected String getScene() {
        return CategoryKeys.getSearch();
    }

    @Override
    protected void onResume() {
        super.onResume();
        flowerCollectorPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        flowerCollectorPageEnd();
    }

    /**
     * Records a search stat with word source "1", "1" or "0" for whether mKeyWord is a hot
     * keyword, the ring item, and the action position and type. Nothing is recorded while
     * mSearchResult is null.
     */
    private void analyseRingEvent(QueryRingResListResult.RingResItem item, String actionType, int actionPos) {
        if (mSearchResult != null) {
            StatPlatformEventManager.flushEvents().addSearchStat(mSearchResult, wordFrom(), isHotKey(mKeyWord) ? "1" : "0", item, String.valueOf(actionPos), actionType);
        }
    }

    @Override
    public void onRightNav() {
        super.onRightNav();
        // The right nav press is recorded with action type "30", position 0 and no ring item.
        analyseRingEvent(null, "30", 0);
    }

    /**
     * The cached keyword list is loaded on first need and kept once found. Comparison ignores
     * case. A blank key, or a missing or empty cache, counts as not hot.
     */
    private boolean isHotKey(String key) {
        if (!TextLayoutUtils.isBlank(key)) {
            if (mKeyWordsResult == null) {
                mKeyWordsResult = CacheForEverHelper.loadKeywords();
            }
            if (mKeyWordsResult != null && !mKeyWordsResult.isEmpty()) {
                for (String hotWord : mKeyWordsResult.getList()) {
                    if (key.equalsIgnoreCase(hotWord)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private String wordFrom() {
        return "1";
    }

    @Override
    public void onBackBtnClick() {
        // Playback is stopped before the base class handles the back press. The stop is skipped
        // when no view entity was built.
        if (mSearchEntity != null) {
            mSearchEntity.stopPlay();
        }
        super.onBackBtnClick();
    }
}
