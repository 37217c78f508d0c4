/*
 * Forwards the OK tap on the success tip to the owner's listener as onOpenDiyRingTaskSuccess,
 * passing the submit result captured when the tip was built and the owner's type.
 */
package com.iflytek.control.dialog;

import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResult;

/**
 * Tip确定后的监听器
 */
class TaskResultTipListener implements DiyRingTipDialog.TipOkListener {
    final OpenDiyRingToSetRingDialog owner;
    final SubmitColorringTaskResult taskResult;

    TaskResultTipListener(OpenDiyRingToSetRingDialog owner, SubmitColorringTaskResult result) {
        this.owner = owner;
        this.taskResult = result;
    }
    @Override
    public void onTipOk() {
        if (owner.listener != null) {
            owner.listener.onOpenDiyRingTaskSuccess(taskResult, owner.type);
        }
    }
}
