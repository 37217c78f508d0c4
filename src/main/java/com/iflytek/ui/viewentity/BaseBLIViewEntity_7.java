package com.iflytek.ui.viewentity;

/**
 * Holds an error message so it can be shown as a toast when run.
 */
class BaseBLIViewEntity_7
  implements Runnable
{
  final BaseBLIViewEntity entity;
  final String err;

  BaseBLIViewEntity_7(BaseBLIViewEntity paramBaseBLIViewEntity, String paramString)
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
