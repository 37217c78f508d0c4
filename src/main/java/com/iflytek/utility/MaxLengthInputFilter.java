/*
 * Input filter that caps a field's length, counted in one of three ways chosen by lengthMode, and
 * otherwise strips characters matching the inherited filterPattern. filter works on the text as it
 * would stand after the edit, then drops or truncates the insertion and shows a toast while
 * enabled is true. enabled controls only the toast, and the limit applies either way. A
 * FilterHandler message sent 500 ms after construction sets enabled back to true.
 */
package com.iflytek.utility;

import android.content.Context;
import android.os.Handler;
import android.text.Spanned;
import android.widget.Toast;

import com.iflytek.voiceshow22.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MaxLengthInputFilter extends RegexInputFilter {
    protected Context context;
    protected int maxLength = 10;
    protected int lengthMode = 2;
    boolean enabled = true;
    private Handler handler = new FilterHandler(this);

    public MaxLengthInputFilter(Context context) {
        this.context = context;
        // A setFilterEnabled(false) call made before this message is handled is undone when it
        // arrives.
        this.handler.sendEmptyMessageDelayed(0, 500L);
    }

    public void setFilterEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // destText is the existing text with the replaced range dstart..dend removed; the whole of
        // source is used, and start and end are never read.
        String destText = "";
        if(dest != null) {
            destText = dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length()).toString();
        }

        if(source == null) {
            source = "";
        }

        int destCount = this.countChars(destText);
        if(destCount > this.maxLength) {
            if(this.enabled) {
                String str = String.format(this.context.getString(R.string.max_input_tip), Integer.valueOf(this.maxLength));
                Toast.makeText(this.context, str, Toast.LENGTH_SHORT).show();
            }

            source = "";
        } else if(destCount == this.maxLength) {
            if(this.enabled) {
                int sourceCount = this.countChars(source.toString());
                if(sourceCount > 0) {
                    String str1 = String.format(this.context.getString(R.string.max_input_tip), Integer.valueOf(this.maxLength));
                    Toast.makeText(this.context, str1, Toast.LENGTH_SHORT).show();
                }
            }

            source = "";
        } else {
            String filtered =  source.toString();
            Pattern p = Pattern.compile(this.filterPattern);
            Matcher m = p.matcher(filtered);
            if(this.trimResult) {
                m.replaceAll("").trim();
            }

            filtered = m.replaceAll("");

            // Appends the filtered insertion, truncates the combined text, then removes the first
            // occurrence of destText. For example, with maxLength 10, a destText counting 8 and an
            // insertion counting 4, the combined 12 is cut from the end until it counts 10, and
            // what is left of the insertion is returned.
            String spc = destText + filtered.toString();
            spc = this.truncateToLength(spc, this.maxLength);
            source = spc.replaceFirst(Pattern.quote(destText), "");
        }

        return source;
    }

    /**
     * lengthMode 1 counts through getChineseCount, 2 (the default) through getWideCharCount, and
     * any other value uses String.length.
     */
    private int countChars(String text) {
        return this.lengthMode == 1?TextWidthUtils.getChineseCount(text):(this.lengthMode == 2?TextWidthUtils.getWideCharCount(text):text.length());
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    protected String truncateToLength(String str, int limit) {
        // A blank combined string comes back as an empty string.
        if(TextLayoutUtils.isBlank(str)) {
            return "";
        } else {
            if(this.countChars(str) > limit) {
                if(this.enabled) {
                    String len = String.format(this.context.getString(R.string.max_input_tip), Integer.valueOf(this.maxLength));
                    Toast.makeText(this.context, len, Toast.LENGTH_SHORT).show();
                }
                boolean bCut = true;
                // Removes one trailing char at a time, measuring with getWideCharCount whatever
                // lengthMode is.
                while (bCut)
                {
                    str = str.substring(0, str.length() - 1);
                    if (TextWidthUtils.getWideCharCount(str) <= limit) {
                        bCut = false;
                    }
                }
            }

            return str;
        }
    }
}
