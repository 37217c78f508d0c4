package com.iflytek.ui.viewentity;

import com.iflytek.control.dialog.SettingSuccessDialog;

/**
 * The OK button on the success dialog passes control back to the entity.
 */
class BaseBLIViewEntity$3$1
  implements SettingSuccessDialog.ClickOkListener
{
  final BaseBLIViewEntity$3 outer;

  BaseBLIViewEntity$3$1(BaseBLIViewEntity$3 param3)
  {
    this.outer = param3;
  }

  @Override
  public void onClickOk()
  {
    this.outer.entity.onClickSetOkBtn();
  }
}
