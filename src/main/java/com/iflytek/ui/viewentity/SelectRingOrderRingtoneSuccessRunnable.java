package com.iflytek.ui.viewentity;

import android.app.Activity;

import com.iflytek.control.dialog.SettingSuccessDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.setcolorringbyidv3.ShareResult;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.bussness.ColorringOpener;

/**
 * Applies the outcome of a colour-ring action, chosen by the ColorringOpener type.
 */
class SelectRingOrderRingtoneSuccessRunnable implements Runnable {
    final SelectRingViewEntity entity;
    final int type;
    final BaseResult result;

    SelectRingOrderRingtoneSuccessRunnable(SelectRingViewEntity entity, int type, BaseResult result) {
        this.entity = entity;
        this.type = type;
        this.result = result;
    }

    @Override
    public void run() {
        if(type == ColorringOpener.TYPE_OPEN) {
            MyApplication.getInstance().setWaitingFlag(true);
            entity.mActivity.setResult(Activity.RESULT_OK);
            // This branch casts result to ShareResult, so for TYPE_OPEN the result must be a
            // ShareResult.
            SettingSuccessDialog dialog = new SettingSuccessDialog(
        	    entity.mActivity, result.getReturnDesc(), ((ShareResult)result).mEffecttimetips,
        	    ((ShareResult)result).mEffecttime);
            // The activity stays open here; only the dialog's OK button calls onClickSetOkBtn.
            dialog.setListener(new SettingSuccessDialog.ClickOkListener() {

        	@Override
        	public void onClickOk() {
        	    entity.onClickSetOkBtn();
        	}
            });
            dialog.show();

            // mSetColoRingInfo takes precedence over mSetColorRingDym; when both are null, no
            // event is logged.
            if(entity.mSetColoRingInfo != null)
        	entity.analyseSetEvent(entity.mSetColoRingInfo, "102");
            else if(entity.mSetColorRingDym != null)
        	entity.analyseSetEvent(entity.mCurResType, entity.mSetColorRingDym, "102");
        }
        else if(type == ColorringOpener.TYPE_SUBMIT) {
            // Unlike TYPE_OPEN, the activity finishes at once and only a toast shows the message.
            MyApplication.getInstance().setWaitingFlag(true);
            entity.toast(result.getReturnDesc());
            entity.mActivity.setResult(Activity.RESULT_OK);
            entity.mActivity.finish();

            if(entity.mSetColoRingInfo != null)
        	entity.analyseSetEvent(entity.mSetColoRingInfo, "108");
            else if(entity.mSetColorRingDym != null)
        	entity.analyseSetEvent(entity.mCurResType, entity.mSetColorRingDym, "108");
        }
        else if(type == ColorringOpener.TYPE_ORDER) {
            // TYPE_ORDER neither sets the waiting flag nor logs an event.
            entity.toast(result.getReturnDesc());
            entity.mActivity.setResult(Activity.RESULT_OK);
            entity.mActivity.finish();
        }
    }
}
