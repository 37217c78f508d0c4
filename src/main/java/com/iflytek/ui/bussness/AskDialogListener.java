/*
 * Bridges an AskDialog back to DiyRingOpener: it captures every argument of one openRing call and,
 * on confirm, replays them unchanged into sendOpenRequest.
 */
package com.iflytek.ui.bussness;

import android.content.Context;

import com.iflytek.control.dialog.AskDialog;

class AskDialogListener implements AskDialog.AskListener {
    final DiyRingOpener owner;
    final Context context;
    final String ringId;
    final String ringName;
    final int type;
    final String source;
    final String tag;

    AskDialogListener(DiyRingOpener owner, Context context, String ringId, String ringName, int type, String source, String tag) {
        this.owner = owner;
        this.context = context;
        this.ringId = ringId;
        this.ringName = ringName;
        this.type = type;
        this.source = source;
        this.tag = tag;
    }

    @Override
    public void onAskDialogConfirm() {
        owner.sendOpenRequest(context, ringId, ringName, type, source, tag);
    }

    /**
     * The empty cancel means declining sends no request and fires no callback.
     */
    @Override
    public void onAskDialogCancel() {
    }
}
