package com.iflytek.ui.viewentity;

import com.iflytek.control.dialog.SettingSuccessDialog;

/**
 * The OK button on the success dialog passes control back to the entity.
 */
class BaseBLIViewEntity_3_1
  implements SettingSuccessDialog.ClickOkListener
{
  final BaseBLIViewEntity_3 outer;

  BaseBLIViewEntity_3_1(BaseBLIViewEntity_3 param3)
  {
    this.outer = param3;
  }

  @Override
  public void onClickOk()
  {
    this.outer.entity.onClickSetOkBtn();
  }
}
