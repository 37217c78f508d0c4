package com.iflytek.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.iflytek.player.PlayerService;
import com.iflytek.utility.DebugLog;
import com.iflytek.voiceshow22.R;

/**
 * Tracks the application's binding to the player service. It stores the service on connect, clears
 * it on disconnect, and on connect starts cache loading and plays any start-up audio that was
 * waiting for the service.
 */
class PlayerServiceConnection implements ServiceConnection {
    final MyApplication application;

    PlayerServiceConnection(MyApplication application) {
        this.application = application;
    }

    public void onServiceDisconnected(ComponentName name) {
        // After this, code that uses playerService must null-check it, as AppMessageHandler does.
        application.playerService = null;
    }

    public void onServiceConnected(ComponentName name, IBinder service) {
        // Any other binder type is ignored, leaving playerService as it was.
        if (service instanceof PlayerService.PlayerBinder) {
            PlayerService.PlayerBinder binder = (PlayerService.PlayerBinder) service;
            application.playerService = binder.getService();
            // Cache loading starts only once the player service is available.
            application.loadCacheAsync();
            if (application.pendingFlag) {
                // The flag is cleared before playing, so the start-up audio plays once even if the
                // service reconnects.
                application.pendingFlag = false;
                DebugLog.error("NotifyPlayer", "MyApplication::onServiceConnected");
                application.playerService.playUrl(application.getString(R.string.START_CLIENT_AUDIO));
            }
        }
    }
}
