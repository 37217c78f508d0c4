package com.iflytek.ui.viewentity;

import com.iflytek.control.dialog.FreeActivityDialog;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;

/**
 * Shows the free-activity dialog; its outcomes are handled by $5$1, which holds the business type.
 */
class BaseBLIViewEntity$5
  implements Runnable
{
  final BaseBLIViewEntity entity;
  final int type;
  final FreeTips freeInfo;

  BaseBLIViewEntity$5(BaseBLIViewEntity paramBaseBLIViewEntity, int paramInt, FreeTips paramFreeTips)
  {
    this.entity = paramBaseBLIViewEntity;
    this.type = paramInt;
    this.freeInfo = paramFreeTips;
  }

  @Override
  public void run()
  {
    BaseBLIViewEntity$5$1 local1 = new BaseBLIViewEntity$5$1(this);
    new FreeActivityDialog(this.entity.mContext, this.freeInfo, local1).showDialog();
  }
}
