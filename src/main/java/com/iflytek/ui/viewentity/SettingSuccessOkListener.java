package com.iflytek.ui.viewentity;

import com.iflytek.control.dialog.SettingSuccessDialog;

/**
 * The OK button on the success dialog passes control back to the entity.
 */
class SettingSuccessOkListener
  implements SettingSuccessDialog.ClickOkListener
{
  final ColorRingResultRunnable outer;

  SettingSuccessOkListener(ColorRingResultRunnable paramColorRingResultRunnable)
  {
    this.outer = paramColorRingResultRunnable;
  }

  @Override
  public void onClickOk()
  {
    this.outer.entity.onClickSetOkBtn();
  }
}
