/*
 * Describes an audio entry (title, path and singer) and builds pinyin keys from its title for
 * sorting and search. setName(name, true) computes the uppercase full pinyin, a sort key, a first
 * character and an initials prefix. compareTo orders entries by the trimmed sort key, and isMatch
 * searches the name and the full pinyin. The StringPair constructor and setAudioNameAndPath set
 * only the name and path, so the keys stay "" until setName is called with genSortKey true.
 */
package com.iflytek.utility;

import com.iflytek.ui.viewentity.SelectMusicAdapter;

import java.io.Serializable;
import java.util.Locale;

public class AudioInfo implements SelectMusicAdapter.SelectAudioDataModel,Serializable,Comparable<AudioInfo>{

    private static final long serialVersionUID = 1L;
    public String mName ;
     public String mPath ;
     public String mSinger ;
     private String mFirstChar = "";
     private String mFullPY = "";
     private String mPrefixPY = "";
     private String mSortPy = "";
     public AudioInfo(){
         
     }
     public AudioInfo(StringPair item)
     {
         if(item != null)
         {
             mName = item.first;
             mPath = item.second;
         }
         
     }
     
    public void setName(String name,boolean genSortKey)
     {
         mName = name;
         if(mName != null && genSortKey)
         {
             int count = mName.length();
             mFullPY = PinyinUtil.toPinyinString(mName, "");
             if(mFullPY != null)
             {
                 mFullPY = mFullPY.toUpperCase(Locale.getDefault());
                 mSortPy = mFullPY;
                 // An empty pinyin result makes both the sort key and the first character "#".
                 if(mSortPy.length() == 0)
                 {
                     mSortPy = "#";
                     mFirstChar = "#";
                 }
                 else
                 {
                     char firstChar = mSortPy.substring(0, 1).charAt(0);
                     mFirstChar = String.valueOf(firstChar);
                     // A leading character that is neither a letter nor a digit is replaced with
                     // "#" in the sort key only, so "-ABC" sorts as "#ABC" while mFirstChar stays
                     // "-".
                     if( !PinyinUtil.isLetter(firstChar) && !PinyinUtil.isDigit(firstChar))
                     {
                         mSortPy = mSortPy.substring(1);
                         mSortPy = "#" + mSortPy;
                     }
                     
                 }
                 
             }
             mPrefixPY = "";
             // Each character is converted on its own and its first pinyin letter is appended; two
             // characters converting to "zhang" and "san" give "ZS".
             for (int i = 0; i < count; i++) {
                 String py = PinyinUtil.toPinyinString(mName.substring(i, i+1), "");
                 if(py != null && py.length() >= 1)
                 {
                     mPrefixPY += py.substring(0, 1);
                 }
             }
             
             if(mPrefixPY != null)
             {
                 mPrefixPY = mPrefixPY.toUpperCase(Locale.getDefault());
             }
         }
     }
     
     public void setAudioNameAndPath(StringPair item)
     {
         if(item != null)
         {
             mName = item.first;
             mPath = item.second;
         }
         
     }

    
    
    public String getFirstChar() {
        return mFirstChar;
    }
    @Override
    public String getTitle()
    {
        return mName;
    }
    public String getSortPy() {
        return mSortPy;
    }
    
    public String getFullPinYin()
    {
        return mFullPY;
    }
    @Override
    public int compareTo(AudioInfo another) {
         
         // The same object gives 0 and a null argument gives 1; otherwise a null own key sorts
         // first, a null other key sorts after, and non-null keys compare as trimmed strings.
         return (this==another?0:
             (another==null?1:
                 (mSortPy==null?-1:
                     (another.mSortPy == null?1:mSortPy.trim().compareTo(another.mSortPy.trim()))
                 )
             )
         );
    }
    
    public boolean isMatch(String keyWord)
    {
        if(keyWord != null)
        {
            keyWord = keyWord.trim();
            // Only the keyword is trimmed; the texts are uppercased, so a keyword matches pinyin
            // letters only if they are already uppercase.
            return ((mName != null && mName.trim().toUpperCase().contains(keyWord))
                    || (mFullPY != null && mFullPY.trim().toUpperCase().contains(keyWord)));
        }
        return false;
    }
}
