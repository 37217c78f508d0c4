package com.iflytek.ui.viewentity;

/**
 * Resumes caller binding for color-ring setting with argument 1.
 */
class BaseBLIViewEntity_4
  implements Runnable
{
  final BaseBLIViewEntity entity;

  BaseBLIViewEntity_4(BaseBLIViewEntity paramBaseBLIViewEntity)
  {
    this.entity = paramBaseBLIViewEntity;
  }

  @Override
  public void run()
  {
    this.entity.bindCallerAtSetColorring(1);
  }
}
