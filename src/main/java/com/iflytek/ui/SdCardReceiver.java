package com.iflytek.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.utility.DebugLog;
import com.iflytek.utility.MultiFileObserver;

class SdCardReceiver extends BroadcastReceiver
{
  final KuRingManagerService service;

  SdCardReceiver(KuRingManagerService paramKuRingManagerService)
  {
    this.service = paramKuRingManagerService;
  }

  public void onReceive(Context paramContext, Intent paramIntent)
  {
    DebugLog.error("tgreen", "PlayerService SD card action: " + paramIntent.getAction());
    String str = paramIntent.getAction();
    // On eject, stop watching the scan paths and interrupt the cleanup thread. Both fields are
    // nulled so the next mount starts from a clean state.
    if (str.equals("android.intent.action.MEDIA_EJECT"))
    {
      if (service.sdCardScanner != null)
      {
        service.sdCardScanner.stopAll();
        service.sdCardScanner = null;
      }
      if (service.initThread != null)
      {
        service.initThread.interrupt();
        service.initThread = null;
      }
    }
    else if (str.equals("android.intent.action.MEDIA_MOUNTED"))
    {
      // On mount, watch the same paths again and start a fresh cleanup thread, which a later eject
      // can interrupt.
      service.sdCardScanner = new MultiFileObserver(service.scanPaths);
      service.sdCardScanner.startAll();
      service.initThread = new Thread(new SdCardScanTask(this));
      service.initThread.start();
    }
  }
}
