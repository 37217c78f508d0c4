package com.iflytek.ui.viewentity;

/**
 * Holds an error message so it can be shown as a toast when run.
 */
class RingTipErrorRunnable
  implements Runnable
{
  final BaseBLIViewEntity entity;
  final String err;

  RingTipErrorRunnable(BaseBLIViewEntity paramBaseBLIViewEntity, String paramString)
  {
    this.entity = paramBaseBLIViewEntity;
    this.err = paramString;
  }

  @Override
  public void run()
  {
    this.entity.toast(this.err);
  }
}
