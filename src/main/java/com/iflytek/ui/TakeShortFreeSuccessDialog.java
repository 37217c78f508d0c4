/*
 * Shows a dialog-styled activity whose text comes from the "tip" extra, with one button handled by
 * a CloseDialogClickListener bound to this activity. The width of normal_layout is set to the
 * intrinsic width of the btn_splash_phone drawable by editing its LayoutParams in place before the
 * first layout pass.
 */
package com.iflytek.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.voiceshow22.R;

public class TakeShortFreeSuccessDialog extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String tip = intent.getStringExtra("tip");

        setContentView(R.layout.short_free_get_tip_layout);

        TextView textView = (TextView) findViewById(R.id.free_activity_des_view);
        textView.setText(tip);

        Button okBtn = (Button) findViewById(R.id.get_free_activity_btn);
        okBtn.setOnClickListener(new CloseDialogClickListener(this));

        LinearLayout normalLayout = (LinearLayout) findViewById(R.id.normal_layout);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) normalLayout.getLayoutParams();
        layoutParams.width = getResources().getDrawable(R.drawable.btn_splash_phone).getIntrinsicWidth();
    }


}
