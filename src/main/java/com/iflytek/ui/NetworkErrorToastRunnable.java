package com.iflytek.ui;

import android.widget.Toast;

import com.iflytek.voiceshow22.R;

/**
 * 网络错误吐司Runnable
 * 
 */
class NetworkErrorToastRunnable implements Runnable {

    /**
     * The activity is used as the context for the toast.
     */
    final ModifyNickNameActivity activity;

    NetworkErrorToastRunnable(ModifyNickNameActivity activity) {
        this.activity = activity;
    }

    /**
     * Shows the network-exception retry message as a short toast.
     */
    @Override
    public void run() {
        Toast.makeText(activity, R.string.network_exception_retry_later,
                Toast.LENGTH_SHORT).show();
    }
}
