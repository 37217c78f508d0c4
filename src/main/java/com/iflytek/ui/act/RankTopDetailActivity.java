/*
 * Hosts a RankTopDetailFragment: getFragment builds it and copies the "ranktop" extra, the
 * "from_pid" string and the "tag_loc" string from the intent into its arguments. A null intent, or
 * a RankTop that is missing or has a blank id, makes the activity finish. Key presses go to the
 * fragment before the default handling.
 */
package com.iflytek.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.iflytek.http.protocol.rank.RankTop;
import com.iflytek.ui.BaseFragmentActivity;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.fragment.RankTopDetailFragment;
import com.iflytek.utility.TextLayoutUtils;

public class RankTopDetailActivity extends BaseFragmentActivity {

    private RankTopDetailFragment fragment;

    public RankTopDetailActivity() {
    }

    protected BaseFragment getFragment(Intent intent) {
        fragment = new RankTopDetailFragment();
        if (intent == null) {
            finish();
        }
        RankTop ranktop = (RankTop) intent.getSerializableExtra("ranktop");
        if (ranktop == null || TextLayoutUtils.isBlank(ranktop.id)) {
            finish();
        }
        String s = intent.getStringExtra("from_pid");
        Bundle bundle = new Bundle();
        bundle.putSerializable("ranktop", ranktop);
        bundle.putString("from_pid", s);
        bundle.putString("tag_loc", intent.getStringExtra("tag_loc"));
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The fragment sees each key event, but its return value is ignored and the activity's default
     * handling always follows.
     */
    public boolean onKeyDown(int i, KeyEvent keyevent) {
        if (mFragment != null) {
            mFragment.onKeyDown(i, keyevent);
        }
        return super.onKeyDown(i, keyevent);
    }
}
