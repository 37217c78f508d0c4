package com.iflytek.ui.viewentity;

import com.iflytek.control.dialog.UnsupportDiyringDialog;

/**
 * Builds a new dialog on each run, so each post shows its own window.
 */
class UnsupportDiyringDialogRunnable
  implements Runnable
{
  final BaseBLIViewEntity entity;

  UnsupportDiyringDialogRunnable(BaseBLIViewEntity paramBaseBLIViewEntity)
  {
    this.entity = paramBaseBLIViewEntity;
  }

  @Override
  public void run()
  {
    new UnsupportDiyringDialog(this.entity.mContext).show();
  }
}
