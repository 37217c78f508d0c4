package com.iflytek.ui;

/**
 * Same per-path pass as PlaylistScanTask, reached through the receiver; an interrupt is checked
 * before each path.
 */
class SdCardScanTask implements Runnable
{
  final SdCardReceiver receiver;

  SdCardScanTask(SdCardReceiver paramSdCardReceiver)
  {
    this.receiver = paramSdCardReceiver;
  }

  public void run()
  {
    String[] arrayOfString = receiver.service.scanPaths;
    int i = arrayOfString.length;
    int j = 0;
    while (true)
    {
      if (j >= i)
        return;
      String str = arrayOfString[j];
      if (Thread.currentThread().isInterrupted())
        return;
      receiver.service.deleteMp3Files(str);
      j++;
    }
  }
}
