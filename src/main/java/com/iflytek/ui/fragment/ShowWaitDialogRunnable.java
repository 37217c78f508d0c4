package com.iflytek.ui.fragment;

/**
 * A runnable that shows the fragment's wait dialog when it runs.
 */
class ShowWaitDialogRunnable
  implements Runnable
{
  final BaseBLIVFragment fragment;

  ShowWaitDialogRunnable(BaseBLIVFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void run()
  {
    this.fragment.showWaitDialog(true, 30000, BaseBLIVFragment.GET_CONTACTS_DIALOGID);
  }
}
