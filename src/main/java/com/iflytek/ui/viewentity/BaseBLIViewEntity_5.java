package com.iflytek.ui.viewentity;

import com.iflytek.control.dialog.FreeActivityDialog;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;

/**
 * Shows the free-activity dialog; its outcomes are handled by $5$1, which holds the business type.
 */
class BaseBLIViewEntity_5
  implements Runnable
{
  final BaseBLIViewEntity entity;
  final int type;
  final FreeTips freeInfo;

  BaseBLIViewEntity_5(BaseBLIViewEntity paramBaseBLIViewEntity, int paramInt, FreeTips paramFreeTips)
  {
    this.entity = paramBaseBLIViewEntity;
    this.type = paramInt;
    this.freeInfo = paramFreeTips;
  }

  @Override
  public void run()
  {
    BaseBLIViewEntity_5_1 local1 = new BaseBLIViewEntity_5_1(this);
    new FreeActivityDialog(this.entity.mContext, this.freeInfo, local1).showDialog();
  }
}
