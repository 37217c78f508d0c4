package com.iflytek.ui.viewentity;

import com.iflytek.ui.bussness.RingOpenDispatcher;

/**
 * The entity's work fields are read when run, not when built, so later changes to them take
 * effect.
 */
class OpenRingByTypeRunnable
  implements Runnable
{
  final BaseBLIViewEntity entity;
  final int type;
  final String taskType;
  final int bussnessType;

  OpenRingByTypeRunnable(BaseBLIViewEntity paramBaseBLIViewEntity, int paramInt1, String paramString, int paramInt2)
  {
    this.entity = paramBaseBLIViewEntity;
    this.type = paramInt1;
    this.taskType = paramString;
    this.bussnessType = paramInt2;
  }

  @Override
  public void run()
  {
    RingOpenDispatcher.openRingByType(this.entity.mContext, this.type, this.entity.mWorkId, this.entity.mWorkType, this.entity.mName, this.taskType, this.entity.mIsUnCheck, this.entity, this.entity);
    // Records the requested condition and business type after dispatch; the free-offer listeners
    // reset both to -1 later.
    this.entity.mCondition = this.type;
    this.entity.mBLIType = this.bussnessType;
  }
}
