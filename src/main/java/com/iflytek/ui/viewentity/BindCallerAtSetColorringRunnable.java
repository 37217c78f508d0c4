package com.iflytek.ui.viewentity;

/**
 * Resumes caller binding for color-ring setting with argument 1.
 */
class BindCallerAtSetColorringRunnable
  implements Runnable
{
  final BaseBLIViewEntity entity;

  BindCallerAtSetColorringRunnable(BaseBLIViewEntity paramBaseBLIViewEntity)
  {
    this.entity = paramBaseBLIViewEntity;
  }

  @Override
  public void run()
  {
    this.entity.bindCallerAtSetColorring(1);
  }
}
