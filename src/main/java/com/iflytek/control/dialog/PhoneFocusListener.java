/*
 * Shows the clear button when the number field gains focus while it holds text, and hides it
 * (GONE) when focus is lost. Gaining focus with empty text leaves the button as it was.
 */
package com.iflytek.control.dialog;

import android.text.Editable;
import android.view.View;

class PhoneFocusListener implements View.OnFocusChangeListener {
    final CallerInputDialog dialog;

    PhoneFocusListener(CallerInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Editable edt = dialog.phoneNumedit.getText();
        if (hasFocus) {
            if (edt != null && !edt.toString().equalsIgnoreCase("")) {
                // 显示可以清除数字的那个按钮
                dialog.clearNumButton.setVisibility(View.VISIBLE);
            }
        } else {
            // 隐藏可以清除数字的那个按钮
            dialog.clearNumButton.setVisibility(View.GONE);
        }
    }
}
