/*
 * InputFilter that removes every character matched by filterPattern from inserted text and trims
 * the result when trimResult is set; MaxLengthInputFilter reuses both fields.
 */
package com.iflytek.utility;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexInputFilter implements InputFilter {
    protected String filterPattern = "[^[\\u4E00-\\u9FA5][\\uF900-\\uFA2D][a-zA-Z0-9].-]";
    protected boolean trimResult = true;

    public RegexInputFilter() {
    }

    public void setFilterPattern(String pattern) {
        if(pattern != null) {
            this.filterPattern = pattern;
        }

    }

    /**
     * A blank insertion, whitespace only included, becomes "". The returned string replaces the
     * whole inserted range, and the pattern is compiled again on every call.
     */
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String str;
        if (TextLayoutUtils.isBlank(source))
        {
            str = "";
        }
        else
        {
            str = source.toString();
            Pattern p = Pattern.compile(this.filterPattern);
            Matcher m = p.matcher(str);
            if(this.trimResult)
            {
                str = m.replaceAll("").trim();
            }
            else
            {
                str = m.replaceAll("");
            }
        }

        return str;
    }
}
