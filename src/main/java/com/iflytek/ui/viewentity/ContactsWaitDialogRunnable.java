package com.iflytek.ui.viewentity;

/**
 * Wraps the wait-dialog call in a Runnable so callers can schedule it.
 */
class ContactsWaitDialogRunnable
  implements Runnable
{
  final BaseBLIViewEntity entity;

  ContactsWaitDialogRunnable(BaseBLIViewEntity paramBaseBLIViewEntity)
  {
    this.entity = paramBaseBLIViewEntity;
  }

  @Override
  public void run()
  {
    this.entity.showWaitDialog(30000, true, BaseBLIViewEntity.GET_CONTACTS_DIALOGID);
  }
}
