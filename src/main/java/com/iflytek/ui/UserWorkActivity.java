/*
 * Shows a user's work lists inside the BasePH20Activity frame, choosing the view entity from the
 * "type" extra. initViewEntity decides whose works to show, either the logged-in account or the
 * "user" extra. onResume switches a UserWorkViewEntity to its tab for list types 0 and 3 before
 * starting page collection, which onPause ends.
 */
package com.iflytek.ui;

import android.content.Intent;
import android.os.Bundle;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.BindInfo;
import com.iflytek.http.protocol.queryuseractivity.QueryUserActivityResult;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.UserDownloadedViewEntity;
import com.iflytek.ui.viewentity.UserWorkViewEntity;

public class UserWorkActivity extends BasePH20Activity
{
    /**
     * Stays 0 until initViewEntity reads the "type" extra; onResume uses it to pick the tab.
     */
    private int workListType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        hideRightBtns();
    }

    @Override
    protected BaseViewEntity initViewEntity()
    {
        Intent intent = getIntent();
        QueryUserActivityResult queryUserActivityResult = (QueryUserActivityResult) intent
                .getSerializableExtra("result");
        boolean isMe = intent.getBooleanExtra("isme",
                false);
        boolean isStorePage = intent.getBooleanExtra(
                "isstorepage", false);
        BindInfo info = null;
        // For the user's own page, a missing config or a logged-out state returns null instead of
        // an entity.
        if (isMe)
        {
            ConfigInfo configInfo = AppConfigManager.getInstance()
                    .getConfigInfo();
            if (configInfo == null || configInfo.isNotLogin())
                return null;
            info = configInfo.getAccountInfo();
        }
        else
        {
            info = (BindInfo) intent
                    .getSerializableExtra("user");
        }

        workListType = intent.getIntExtra("type", 0);
        // Type 2 gets the downloaded list, which ignores the result, user and page flags read
        // above; any other type gets UserWorkViewEntity with all of them.
        if (workListType == 2)
        {
            return new UserDownloadedViewEntity(this, getApplication(), this);
        }
        else
        {
            return new UserWorkViewEntity(this, getApplication(), this,
                    queryUserActivityResult, workListType, isMe, isStorePage,
                    info);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // The casts hold because only type 2 builds a different entity class in initViewEntity.
        if (workListType == 0)
        {
            if (mEntity != null)
            {
                ((UserWorkViewEntity) mEntity).switchMakeWork();
            }
        }
        else if (workListType == 3)
        {
            if (mEntity != null)
            {
                ((UserWorkViewEntity) mEntity).switchLikeRing();
            }
        }

        mEntity.flowerCollectorPageStart();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        mEntity.flowerCollectorPageEnd();
    }
}
