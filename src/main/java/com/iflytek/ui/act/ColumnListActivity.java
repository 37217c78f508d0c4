/*
 * Shows a column list for the Category passed in the "key_category" extra by returning a
 * ColumnListEntity as the view entity; with no category the activity finishes and returns null.
 */
package com.iflytek.ui.act;

import com.iflytek.http.protocol.querycategorylist.Category;
import com.iflytek.ui.BasePH20Activity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.ColumnListEntity;

public class ColumnListActivity extends BasePH20Activity {

    public ColumnListActivity() {
    }

    protected BaseViewEntity initViewEntity() {
        Category category = (Category) getIntent().getSerializableExtra("key_category");
        if (category == null) {
            finish();
            return null;
        } else {
            return new ColumnListEntity(this, MyApplication.getInstance(), this, category, null);
        }
    }
}
