package com.iflytek.ui.viewentity;

/**
 * Holds an error message so it can be shown as a toast when run.
 */
class BaseBLIViewEntity_8
  implements Runnable
{
  final BaseBLIViewEntity entity;
  final String err;

  BaseBLIViewEntity_8(BaseBLIViewEntity paramBaseBLIViewEntity, String paramString)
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
