package com.iflytek.ui.viewentity;

import android.widget.Toast;

import com.iflytek.control.dialog.BaseFreeDialog;

/**
 * Listens to the free-activity dialog; each outcome except diyring success continues the
 * color-ring flow.
 */
class FreeActivityColorRingListener
  implements BaseFreeDialog.FreeActivityListener
{
  final ShowFreeActivityDialogRunnable outer;

  FreeActivityColorRingListener(ShowFreeActivityDialogRunnable paramShowFreeActivityDialogRunnable)
  {
    this.outer = paramShowFreeActivityDialogRunnable;
  }

  @Override
  public void onGetFreeActivityLater(String paramString)
  {
    // Registers the business again with the returned string and 1 when the user chooses later.
    this.outer.entity.registerBussness(this.outer.type, paramString, 1);
  }

  @Override
  public void onGetFreeActivitySuccess(String paramString1, String paramString2)
  {
    Toast.makeText(this.outer.entity.mContext, "成功领取", Toast.LENGTH_SHORT).show();
    // Clears the pending business type and condition before retrying, so the same free offer does
    // not return.
    this.outer.entity.mBLIType = -1;
    this.outer.entity.mCondition = -1;
    // A suit set with color ring only goes through the dialog path with the suit name; all other
    // cases use the plain call.
    if ((this.outer.entity.mSetColorRingSuitRing != null) && (this.outer.entity.mSetSuitOnlyColorring))
    {
      this.outer.entity.setColorRingWithDlg(this.outer.entity.mWorkId, this.outer.entity.mWorkType, this.outer.entity.mName, this.outer.entity.mIsUnCheck, this.outer.entity.mIsNormlCR, this.outer.entity.mCRFee, this.outer.entity.mCRDeadLine, this.outer.entity.mOperatorInfo, this.outer.entity.mSuitName, false, false);
      return;
    }
    this.outer.entity.setColorRing(this.outer.entity.mWorkId, this.outer.entity.mWorkType, this.outer.entity.mName, this.outer.entity.mIsUnCheck, this.outer.entity.mIsNormlCR, this.outer.entity.mCRFee, this.outer.entity.mCRDeadLine, this.outer.entity.mOperatorInfo, false, false);
  }

  @Override
  public void onGetFreeFailed(String paramString)
  {
    // Failure clears the pending state and retries the same way as success, without the toast.
    this.outer.entity.mBLIType = -1;
    this.outer.entity.mCondition = -1;
    if ((this.outer.entity.mSetColorRingSuitRing != null) && (this.outer.entity.mSetSuitOnlyColorring))
    {
      this.outer.entity.setColorRingWithDlg(this.outer.entity.mWorkId, this.outer.entity.mWorkType, this.outer.entity.mName, this.outer.entity.mIsUnCheck, this.outer.entity.mIsNormlCR, this.outer.entity.mCRFee, this.outer.entity.mCRDeadLine, this.outer.entity.mOperatorInfo, this.outer.entity.mSuitName, false, false);
      return;
    }
    this.outer.entity.setColorRing(this.outer.entity.mWorkId, this.outer.entity.mWorkType, this.outer.entity.mName, this.outer.entity.mIsUnCheck, this.outer.entity.mIsNormlCR, this.outer.entity.mCRFee, this.outer.entity.mCRDeadLine, this.outer.entity.mOperatorInfo, false, false);
  }

  @Override
  public void onOpenDiyringSuccess(String paramString)
  {
  }
}
