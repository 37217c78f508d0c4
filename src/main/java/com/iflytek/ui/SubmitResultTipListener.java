package com.iflytek.ui;

import android.app.Activity;
import android.content.Intent;

import com.iflytek.control.dialog.DiyRingTipDialog;
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResult;

/**
 * When the user accepts the tip after a submission, returns the submit result and the registration
 * type to the calling activity as an OK result, then closes.
 */
class SubmitResultTipListener implements DiyRingTipDialog.TipOkListener {
    final RegisterDiyRingActivity activity;
    final SubmitColorringTaskResult result;

    SubmitResultTipListener(RegisterDiyRingActivity activity,
        SubmitColorringTaskResult result) {
        this.activity = activity;
        this.result = result;
    }

    public void onTipOk() {
        Intent data = new Intent();
        // putExtra accepts this result only because its type is Serializable or Parcelable.
        data.putExtra("data_submit", result);
        data.putExtra("tag_ring_reg_type", activity.ringRegType);
        // The result must be set before finish for the caller to receive it.
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
