package com.iflytek.ui.viewentity;

import com.iflytek.control.dialog.FreeTipsDialog;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;

/**
 * Shows the free-tips dialog for the current work.
 */
class BaseBLIViewEntity_6
  implements Runnable
{
  final BaseBLIViewEntity entity;
  final FreeTips freeInfo;
  final String taskType;

  BaseBLIViewEntity_6(BaseBLIViewEntity paramBaseBLIViewEntity, FreeTips paramFreeTips, String paramString)
  {
    this.entity = paramBaseBLIViewEntity;
    this.freeInfo = paramFreeTips;
    this.taskType = paramString;
  }

  @Override
  public void run()
  {
    BaseBLIViewEntity_6_1 local1 = new BaseBLIViewEntity_6_1(this);
    FreeTipsDialog localFreeTipsDialog = new FreeTipsDialog(this.entity.mContext, this.freeInfo, local1);
    // The work fields are read from the entity at run time.
    localFreeTipsDialog.setRingInfo(this.entity.mWorkId, this.entity.mWorkType, this.entity.mName, this.taskType, this.entity.mIsUnCheck);
    localFreeTipsDialog.showDialog();
  }
}
