package com.iflytek.ui.viewentity;

import com.iflytek.control.dialog.FreeTipsDialog;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;

/**
 * Shows the free-tips dialog for the current work.
 */
class ShowFreeTipsDialogRunnable
  implements Runnable
{
  final BaseBLIViewEntity entity;
  final FreeTips freeInfo;
  final String taskType;

  ShowFreeTipsDialogRunnable(BaseBLIViewEntity paramBaseBLIViewEntity, FreeTips paramFreeTips, String paramString)
  {
    this.entity = paramBaseBLIViewEntity;
    this.freeInfo = paramFreeTips;
    this.taskType = paramString;
  }

  @Override
  public void run()
  {
    FreeTipsDiyringOpenListener localFreeTipsDiyringOpenListener = new FreeTipsDiyringOpenListener(this);
    FreeTipsDialog localFreeTipsDialog = new FreeTipsDialog(this.entity.mContext, this.freeInfo, localFreeTipsDiyringOpenListener);
    // The work fields are read from the entity at run time.
    localFreeTipsDialog.setRingInfo(this.entity.mWorkId, this.entity.mWorkType, this.entity.mName, this.taskType, this.entity.mIsUnCheck);
    localFreeTipsDialog.showDialog();
  }
}
