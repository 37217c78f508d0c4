/*
 * Hosts UpgradeDiyringLvzuanEntity inside the BasePH20Activity frame, passing this activity twice
 * along with the application instance. The right-hand buttons are hidden after base setup, and
 * page collection starts on resume and ends on pause.
 */
package com.iflytek.ui;

import android.os.Bundle;

import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.UpgradeDiyringLvzuanEntity;

public class UpgradeDiyringLvZuanActivity extends BasePH20Activity
{
    @Override
    protected BaseViewEntity initViewEntity()
    {
        return new UpgradeDiyringLvzuanEntity(this,
                MyApplication.getInstance(), this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        hideRightBtns();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        flowerCollectorPageStart();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        flowerCollectorPageEnd();
    }

}
