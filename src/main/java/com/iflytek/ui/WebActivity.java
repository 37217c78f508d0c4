/*
 * Shows a web page in the BasePH20Activity frame through a WebViewEntity built from the
 * "webview_title" and "webview_url" extras. Key presses reach the entity before the activity acts
 * on them; the right-hand buttons are hidden after base setup and page collection is paired with
 * resume and pause.
 */
package com.iflytek.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.WebViewEntity;

public class WebActivity extends BasePH20Activity
{
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // A back key the web entity does not consume closes the activity; other keys get default handling.
        if (((WebViewEntity) mEntity).onKeyDown(keyCode, event))
            return true;
        if (keyCode != KeyEvent.KEYCODE_BACK)
            return super.onKeyDown(keyCode, event);
        finish();
        // Returns false after finish(), so the back event is reported as not handled while the
        // activity closes.
        return false;
    }

    @Override
    protected BaseViewEntity initViewEntity()
    {
        Intent intent = getIntent();
        String title = intent.getStringExtra("webview_title");
        // These extra keys differ from those WebViewActivity reads, so a caller must use the keys
        // of the screen it starts.
        String url = intent.getStringExtra("webview_url");
        return new WebViewEntity(this, getApplication(), this, url, title);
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
