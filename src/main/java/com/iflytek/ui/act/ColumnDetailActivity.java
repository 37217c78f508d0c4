/*
 * Hosts a ColumnDetailFragment: getFragment builds it and copies the "category" Column extra and
 * the "from_pid" string from the intent into its arguments. A null intent, or a column that is
 * missing or has a blank id, makes the activity finish. Key presses go to the fragment first.
 */
package com.iflytek.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.iflytek.http.protocol.querycolumnlist.Column;
import com.iflytek.ui.BaseFragmentActivity;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.fragment.ColumnDetailFragment;
import com.iflytek.utility.TextLayoutUtils;

public class ColumnDetailActivity extends BaseFragmentActivity {

    private ColumnDetailFragment fragment;

    public ColumnDetailActivity() {
    }

    protected BaseFragment getFragment(Intent intent) {
        fragment = new ColumnDetailFragment();
        if (intent == null) {
            finish();
        }
        Column column = (Column) intent.getSerializableExtra("category");
        if (column == null || TextLayoutUtils.isBlank(column.id)) {
            finish();
        }
        String s = intent.getStringExtra("from_pid");
        Bundle bundle = new Bundle();
        bundle.putString("from_pid", s);
        bundle.putSerializable("category", column);
        fragment.setArguments(bundle);
        return fragment;
    }

    public boolean onKeyDown(int i, KeyEvent keyevent) {
        // The fragment sees each key event, but its return value is ignored and the activity's
        // default handling always runs as well.
        if (mFragment != null) {
            mFragment.onKeyDown(i, keyevent);
        }
        return super.onKeyDown(i, keyevent);
    }
}
