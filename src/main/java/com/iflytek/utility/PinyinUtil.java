/*
 * Converts Chinese text to Hanyu Pinyin through pinyin4j for grouping and indexing.
 * setPinyinFields fills a caller-supplied PinyinResult with the full pinyin, the initials of each
 * character and a one-character group prefix; toPinyinString returns lowercase pinyin for a whole
 * string; toPinyinIndex returns uppercase initials. Every method keeps only the first reading
 * pinyin4j gives for a character, and only setPinyinFields reuses lookups through the shared
 * pinyinCache.
 */
package com.iflytek.utility;

import android.util.SparseArray;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtil {
    // pinyin already looked up, keyed by character
    private static SparseArray<String> pinyinCache = new SparseArray<>();

    /**
     * setPrefix is called exactly once per call: with the first character's own letter or pinyin
     * initial when that is an ASCII letter, and otherwise with "#", which null and empty text also
     * get. For null text the other two setters are never called.
     */
    public static void setPinyinFields(String text, PinyinResult result) {
        if(text == null) {
            result.setPrefix("#");
        } else {
            char[] chars = text.toCharArray();
            HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
            format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
            format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
            StringBuilder fullPinyin = new StringBuilder();
            StringBuilder initials = new StringBuilder();
            boolean prefixSet = false;

            // Characters above 128 go through the pinyin lookup, while others, digits and spaces
            // included, are copied unchanged into both outputs. For example "a北京" gives full
            // pinyin "aBEIJING", initials "aBJ" and prefix "a".
            for(int i = 0; i < chars.length; ++i) {
                if(chars[i] > 128) {
                    try {
                        String charText = String.valueOf(chars[i]);
                        if(charText != null) {
                            String pinyin = pinyinCache.get(chars[i]);
                            if(pinyin == null) {
                                // When pinyin4j returns null for a character, indexing it throws,
                                // and the generic catch below copies the raw character into both
                                // outputs and sets "#" as the prefix if none is set yet.
                                String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(chars[i], format);
                                pinyin = pinyins[0];
                                // A character is cached only after a successful conversion, so
                                // repeats skip pinyin4j while failed characters are looked up
                                // again every time.
                                pinyinCache.put(chars[i], pinyin);
                            } else {
                                DebugLog.error("XXX", "\u547d\u4e2d");
                            }

                            fullPinyin.append(pinyin);
                            initials.append(pinyin.charAt(0));
                            if(!prefixSet) {
                                if(isLetter(pinyin.charAt(0))) {
                                    result.setPrefix(String.valueOf(pinyin.charAt(0)));
                                } else {
                                    result.setPrefix("#");
                                }

                                prefixSet = true;
                            }
                        }
                    } catch (BadHanyuPinyinOutputFormatCombination e) {
                        e.printStackTrace();
                        fullPinyin.append(chars[i]);
                        initials.append(chars[i]);
                        if(!prefixSet) {
                            result.setPrefix("#");
                            prefixSet = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        fullPinyin.append(chars[i]);
                        initials.append(chars[i]);
                        if(!prefixSet) {
                            result.setPrefix("#");
                            prefixSet = true;
                        }
                    }
                } else {
                    fullPinyin.append(chars[i]);
                    initials.append(chars[i]);
                    if(!prefixSet) {
                        if(isLetter(chars[i])) {
                            result.setPrefix(String.valueOf(chars[i]));
                        } else {
                            result.setPrefix("#");
                        }

                        prefixSet = true;
                    }
                }
            }

            result.setFullPinYin(fullPinyin.toString());
            result.setAllWordsPrefix(initials.toString());
            if(!prefixSet) {
                result.setPrefix("#");
            }
        }
    }

    /**
     * Blank text returns fallback unchanged, and any exception other than a format error returns
     * "". If the trimmed text starts with an ASCII letter, only that letter is returned,
     * lowercased, so "Abc" gives "a".
     */
    public static String toPinyinString(String text, String fallback) {
        try {
            if(!TextLayoutUtils.isBlank(text)) {
                HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
                format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
                format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
                format.setVCharType(HanyuPinyinVCharType.WITH_V);
                char[] chars = text.trim().toCharArray();
                String pinyin = "";
                if(chars != null) {
                    // 97–122 and 65–90 are the ASCII codes of the lowercase and uppercase letters.
                    if((chars[0] < 97 || chars[0] > 122) && (chars[0] < 65 || chars[0] > 90)) {
                        try {
                            for(int i = 0; i < chars.length; ++i) {
                                // Only characters in U+4E00–U+9FA5 are converted, and everything
                                // else is kept as is, so "1北京" gives "1beijing"; ü is written as
                                // v.
                                if(java.lang.Character.toString(chars[i]).matches("[\\u4E00-\\u9FA5]+")) {
                                    String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(chars[i], format);
                                    pinyin = pinyin + pinyins[0];
                                } else {
                                    pinyin = pinyin + java.lang.Character.toString(chars[i]);
                                }
                            }
                        } catch (BadHanyuPinyinOutputFormatCombination e) {
                            // A format error keeps the pinyin built so far, and that partial
                            // string becomes the result.
                            e.printStackTrace();
                        }
                    } else {
                        pinyin = String.valueOf(chars[0]).toLowerCase();
                    }
                }

                fallback = pinyin;
            }
        } catch (Exception e) {
            fallback = "";
        }

        return fallback;
    }

    /**
     * Null text gives "#" and empty text gives "". Characters above 128 add the uppercase first
     * letter of their first reading and others are appended unchanged, so "北京A" gives "BJA". A
     * failed lookup adds "#" only while nothing has been collected yet and otherwise drops that
     * character.
     */
    public static String toPinyinIndex(String text) {
        String index;
        if(text == null) {
            index = "#";
        } else {
            char[] chars = text.toCharArray();
            HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
            format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
            format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
            index = "";

            for(int i = 0; i < chars.length; ++i) {
                if(chars[i] > 128) {
                    try {
                        if(String.valueOf(chars[i]) != null) {
                            String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(chars[i], format);
                            index = index + pinyins[0].charAt(0);
                        }
                    } catch (BadHanyuPinyinOutputFormatCombination e) {
                        e.printStackTrace();
                        if(index.equalsIgnoreCase("")) {
                            index = index + "#";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if(index.equalsIgnoreCase("")) {
                            index = index + "#";
                        }
                    }
                } else {
                    index = index + chars[i];
                }
            }
        }

        return index;
    }

    /**
     * True only for a single ASCII letter; letters from other scripts give false.
     */
    public static boolean isLetter(char ch) {
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        Matcher matcher = pattern.matcher("" + ch);
        return matcher.matches();
    }

    /**
     * With exactly one input character, the * pattern can match only when that character is an
     * ASCII digit 0–9.
     */
    public static boolean isDigit(char ch) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher matcher = pattern.matcher("" + ch);
        return matcher.matches();
    }

    /**
     * Receives setPinyinFields' results; setPrefix may arrive before the other two, and for null
     * text it arrives alone.
     */
    public interface PinyinResult {
        void setAllWordsPrefix(String allWordsPrefix);

        void setPrefix(String prefix);

        void setFullPinYin(String fullPinYin);
    }
}
