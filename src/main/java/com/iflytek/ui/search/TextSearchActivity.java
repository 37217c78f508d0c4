/*
 * Hosts a TextSearchLabelFragment under the title "搜索". When the launching intent carries a Bundle
 * under SETRINGTONE_SEARCHKEY, that Bundle is passed to the fragment as its arguments.
 */
package com.iflytek.ui.search;

import android.content.Intent;
import android.os.Bundle;

import com.iflytek.ui.BaseTitleFragmentActivity;
import com.iflytek.ui.fragment.BaseFragment;

public class TextSearchActivity extends BaseTitleFragmentActivity {


    public static String SETRINGTONE_SEARCHKEY = "setringtone_searchkey";

    @Override
    protected BaseFragment getFragment(Intent intent) {
        BaseFragment base = new TextSearchLabelFragment();
        // Without an intent, or without that Bundle extra, the fragment is created with no
        // arguments.
        if(intent != null) {
            Bundle b = intent.getBundleExtra(SETRINGTONE_SEARCHKEY);
            if(b != null)
                base.setArguments(b);
        }
        return base;
    }
    @Override
    public String getMenuTitle()
    {
        return "搜索";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
