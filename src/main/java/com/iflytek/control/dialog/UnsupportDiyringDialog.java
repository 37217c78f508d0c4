/*
 * A notice dialog with an untitled, transparent window. Its tip text is built from two strings
 * around an inline spanned image from HtmlImageHelper, and its detail text puts the config's
 * coloring string into a format string. Both buttons only dismiss it.
 */
package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.iflytek.ui.AppConfigManager;
import com.iflytek.ui.helper.HtmlImageHelper;
import com.iflytek.voiceshow22.R;

public class UnsupportDiyringDialog extends Dialog implements View.OnClickListener {

    private Context context;

    private TextView okButton, cancelButton;

    private TextView tipText;

    private TextView detailText;

    /**
     * requestWindowFeature has to run before any content is set, so it comes ahead of
     * initContent's setContentView.
     */
    public UnsupportDiyringDialog(Context context) {
        super(context, R.style.ListDialog_Theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window win = getWindow();
        View v = win.getDecorView();
        v.setBackgroundColor(Color.TRANSPARENT);

        this.context = context;

        initContent();
    }

    private void initContent() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.noticeme, null);
        tipText = (TextView) contentView.findViewById(R.id.noticeme_tip);
        detailText = (TextView) contentView.findViewById(R.id.noticeme_tip2);
        okButton = (TextView) contentView.findViewById(R.id.ok_btn);
        cancelButton = (TextView) contentView.findViewById(R.id.cancel_btn);

        setContentView(contentView);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // append keeps any text the layout already holds and adds the three parts in order:
        // string, image span, string.
        tipText.append(context.getString(R.string.unsupport_diyring_desc1));
        tipText.append(HtmlImageHelper.getInstance().getSmallKuyinSpanned(context));
        tipText.append(context.getString(R.string.unsupport_diyring_desc2));

        // The format string takes the config's coloring string as its single argument, so
        // AppConfigManager must already have a config loaded.
        detailText.setText(String.format(context.getString(R.string.unsupport_diyring_desc3), AppConfigManager
                .getInstance().getConfigInfo().getColoringStr(context)));
    }

    @Override
    public void onClick(View v) {
        // Both buttons just dismiss, so the caller cannot tell from this class which one was
        // pressed.
        if (v == okButton) {
            dismiss();
        } else if (v == cancelButton) {
            dismiss();
        }
    }
}
