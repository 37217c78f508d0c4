package com.iflytek.ui.viewentity;

import com.iflytek.voiceshow22.R;

/**
 * Null or empty fetch result: clears the wait dialog and reports that no contacts were found.
 */
class BaseBLIViewEntity_12_2
  implements Runnable
{
  final BaseBLIViewEntity_12 outer;

  BaseBLIViewEntity_12_2(BaseBLIViewEntity_12 param12)
  {
    this.outer = param12;
  }

  @Override
  public void run()
  {
    this.outer.entity.dismissWaitDialog();
    this.outer.entity.toast(R.string.no_contacts, "BaseBLIViewEntity::18");
  }
}
