package com.iflytek.ui.viewentity;

import com.iflytek.control.dialog.FreeActivityDialog;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;

/**
 * Shows the free-activity dialog; its outcomes are handled by FreeActivityColorRingListener, which holds the business type.
 */
class ShowFreeActivityDialogRunnable
  implements Runnable
{
  final BaseBLIViewEntity entity;
  final int type;
  final FreeTips freeInfo;

  ShowFreeActivityDialogRunnable(BaseBLIViewEntity paramBaseBLIViewEntity, int paramInt, FreeTips paramFreeTips)
  {
    this.entity = paramBaseBLIViewEntity;
    this.type = paramInt;
    this.freeInfo = paramFreeTips;
  }

  @Override
  public void run()
  {
    FreeActivityColorRingListener localFreeActivityColorRingListener = new FreeActivityColorRingListener(this);
    new FreeActivityDialog(this.entity.mContext, this.freeInfo, localFreeActivityColorRingListener).showDialog();
  }
}
