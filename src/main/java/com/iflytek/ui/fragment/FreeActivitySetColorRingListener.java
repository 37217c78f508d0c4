package com.iflytek.ui.fragment;

import android.widget.Toast;

import com.iflytek.control.dialog.BaseFreeDialog;

/**
 * Free-activity dialog results. Success and failure both go on to set the ring; only success
 * toasts.
 */
class FreeActivitySetColorRingListener
  implements BaseFreeDialog.FreeActivityListener
{
  final ShowFreeActivityDialogRunnable task;

  FreeActivitySetColorRingListener(ShowFreeActivityDialogRunnable task)
  {
    this.task = task;
  }

  @Override
  public void onGetFreeActivityLater(String taskType)
  {
    // "Later" registers the business with the chosen task type instead of setting the ring.
    this.task.fragment.registerBussness(this.task.type, taskType, 1);
  }

  @Override
  public void onGetFreeActivitySuccess(String first, String second)
  {
    Toast.makeText(this.task.fragment.mActivity, "成功领取", Toast.LENGTH_SHORT).show();
    // The suit dialog path needs both a suit ring and the suit-only flag; otherwise plain
    // setColorRing is used.
    if ((this.task.fragment.mSetColorRingSuitRing == null) || (!this.task.fragment.mSetSuitOnlyColorring))
    {
      this.task.fragment.setColorRing(this.task.fragment.mWorkId, this.task.fragment.mWorkType, this.task.fragment.mName, this.task.fragment.mIsUnCheck, this.task.fragment.mIsNormlCR, this.task.fragment.mCRFee, this.task.fragment.mCRDeadLine, this.task.fragment.mOperatorInfo, false, false);
      return;
    }
    this.task.fragment.setColorRingWithDlg(this.task.fragment.mWorkId, this.task.fragment.mWorkType, this.task.fragment.mName, this.task.fragment.mIsUnCheck, this.task.fragment.mIsNormlCR, this.task.fragment.mCRFee, this.task.fragment.mCRDeadLine, this.task.fragment.mOperatorInfo, this.task.fragment.mSuitName, false, false);
  }

  @Override
  public void onGetFreeFailed(String message)
  {
    // This branch matches success, so a failed claim still sets the ring.
    if ((this.task.fragment.mSetColorRingSuitRing == null) || (!this.task.fragment.mSetSuitOnlyColorring))
    {
      this.task.fragment.setColorRing(this.task.fragment.mWorkId, this.task.fragment.mWorkType, this.task.fragment.mName, this.task.fragment.mIsUnCheck, this.task.fragment.mIsNormlCR, this.task.fragment.mCRFee, this.task.fragment.mCRDeadLine, this.task.fragment.mOperatorInfo, false, false);
      return;
    }
    this.task.fragment.setColorRingWithDlg(this.task.fragment.mWorkId, this.task.fragment.mWorkType, this.task.fragment.mName, this.task.fragment.mIsUnCheck, this.task.fragment.mIsNormlCR, this.task.fragment.mCRFee, this.task.fragment.mCRDeadLine, this.task.fragment.mOperatorInfo, this.task.fragment.mSuitName, false, false);
  }

  @Override
  public void onOpenDiyringSuccess(String message)
  {
  }
}
