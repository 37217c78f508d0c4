/*
 * Runs a stream's open step off the calling thread: run calls doOpen on the HttpInputStream it was
 * given and, if that throws anything, sets the stream's mError flag instead of rethrowing, so the
 * stream's owner learns of the failure only by reading that flag.
 */
package com.iflytek.http;

import com.iflytek.utility.DebugLog;

import java.io.IOException;

/**
 * 用于触发异步打开流的后台线程
 */
class AsyncStreamOpener implements Runnable {

    final HttpInputStream stream;

    AsyncStreamOpener(HttpInputStream stream) {
        this.stream = stream;
    }

    @Override
    public void run() {
        try {
            DebugLog.error("HttpInputStream", "call openAsync Thread");
            this.stream.doOpen();
        } catch (IOException e) {
            e.printStackTrace();
            DebugLog.error("HttpInputStream", "openAsync Error1: " + e.toString());
            stream.mError = true;
            return;
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.error("HttpInputStream", "openAsync Error2: " + e.toString());
            stream.mError = true;
            return;
        }
        DebugLog.error("HttpInputStream", "openAsync OK");
    }

}
