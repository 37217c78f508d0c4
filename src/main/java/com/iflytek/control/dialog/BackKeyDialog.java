/*
 * A dialog with no title and a transparent window background. It calls an overridable hook
 * whenever the back key goes down, and the normal back handling still runs afterwards.
 */
package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.iflytek.voiceshow22.R;

public class BackKeyDialog extends Dialog {

    public BackKeyDialog(Context context) {
        super(context, R.style.ListDialog_Theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window win = getWindow();
        View v = win.getDecorView();
        v.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hook runs first, and super.onKeyDown still runs after it, so the back key still
        // cancels or dismisses the dialog as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackKeyPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void onBackKeyPressed() {
    }
}
