package com.iflytek.ui;

/**
 * Runs deleteMp3Files over each scan path on this thread, checking for an interrupt before each
 * path.
 */
class PlaylistScanTask implements Runnable
{
  final KuRingManagerService service;

  PlaylistScanTask(KuRingManagerService paramKuRingManagerService)
  {
    this.service = paramKuRingManagerService;
  }

  public void run()
  {
    String[] arrayOfString = service.scanPaths;
    int i = arrayOfString.length;
    int j = 0;
    while (true)
    {
      if (j >= i)
        return;
      String str = arrayOfString[j];
      if (Thread.currentThread().isInterrupted())
        return;
      service.deleteMp3Files(str);
      j++;
    }
  }
}
