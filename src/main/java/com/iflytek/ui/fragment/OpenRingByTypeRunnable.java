package com.iflytek.ui.fragment;

import com.iflytek.ui.bussness.RingOpenDispatcher;

class OpenRingByTypeRunnable
  implements Runnable
{
  final BaseBLIVFragment fragment;
  final int type;
  final String taskType;

  OpenRingByTypeRunnable(BaseBLIVFragment fragment, int type, String taskType)
  {
    this.fragment = fragment;
    this.type = type;
    this.taskType = taskType;
  }

  @Override
  public void run()
  {
    // Work fields are read when this runs, not when it is created. The fragment is passed as both
    // listeners.
    RingOpenDispatcher.openRingByType(this.fragment.mActivity, this.type, this.fragment.mWorkId, this.fragment.mWorkType, this.fragment.mName, this.taskType, this.fragment.mIsUnCheck, this.fragment, this.fragment);
  }
}
