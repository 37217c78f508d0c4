/*
 * Runs BaseProtocol requests in the background and sends their outcome to a RequestListener.
 * submit wraps each request in a RequestTask and runs it on a thread pool, or directly on the
 * calling thread when offline mode was set at construction. The task asks RequestFactory to create
 * an HttpRequest with the task itself as callback. The completion and error callbacks forward to
 * the listener while its soft reference holds; otherwise they post a toast runnable to the
 * handler.
 */
package com.iflytek.utility;

import android.os.Handler;

import com.iflytek.http.HttpDownloader;
import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.ui.MyApplication;

import java.lang.ref.SoftReference;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RequestPool {
    private final ThreadPoolExecutor executor;

    private final Handler handler;

    public RequestPool() {
        // new Handler() binds to the calling thread's Looper, so this constructor must run on a
        // thread that has one.
        this(new Handler());
    }

    public RequestPool(Handler handler) {
        this.handler = handler;
        if(!HttpDownloader.offlineMode){
            // With an unbounded LinkedBlockingQueue, extra threads are only added when the queue
            // is full, so at most the 2 core threads run and the maximum of 3 is not reached.
            executor = new ThreadPoolExecutor(2,
                    3, 60L, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>());
        }else{
            // Offline mode is read once here; a pool built in offline mode stays synchronous.
            executor = null;
        }
    }

    public void submit(BaseProtocol request, String tag, Object userData,
            RequestListener listener) {
        RequestTask task = new RequestTask(request, tag, handler, userData, listener);
        if(executor != null){
            executor.execute(task);
        }else{
            // Without an executor, the task runs synchronously on the caller's thread.
            task.run();
        }
    }

    public void shutdown() {
        if(executor != null){
            // shutdownNow interrupts running tasks and discards queued ones; in offline mode there
            // is nothing to stop.
            executor.shutdownNow();
        }
    }

    static final class RequestTask implements com.iflytek.http.protocol.RequestListener, Runnable {

        private BaseProtocol request;

        String tag;

        private Handler handler;

        /**
         * Soft references keep the pool from holding the listener and user data alive; if they are
         * cleared, the callbacks use the toast path instead.
         */
        private SoftReference<RequestListener> listener;

        private SoftReference<Object> userData;

        private HttpRequest requestHandle;

        public RequestTask(BaseProtocol request, String tag, Handler handler,
                Object userData, RequestListener listener) {
            super();
            this.request = request;
            this.tag = tag;
            this.handler = handler;
            this.userData = new SoftReference<Object>(userData);
            if (listener != null) {
                this.listener = new SoftReference<RequestListener>(listener);
            }
        }

        @Override
        public void run() {
            try {
                performRequest();
            } catch (Throwable t) {
                // Any throwable, including errors, cancels the request handle if one was already
                // created.
                if(requestHandle != null){
                    requestHandle.cancel();
                }
            }
        }

        private void performRequest() {
            String params = request.getParams();

            MyApplication application = MyApplication.getInstance();
            // The handle is kept so run() can cancel it on failure.
            requestHandle = RequestFactory.create(request, this, params, application);

        }

        @Override
        public void onHttpRequestCompleted(BaseResult result, int responseCode) {
            RequestListener l = listener == null ? null : listener.get();
            if (l != null) {
                // The user data may have been cleared and arrive as null.
                Object data = userData.get();
                l.onBackgroundPoolRequestCompleted(result, responseCode, tag, data);
            } else {
                // Without a listener, a toast is posted only for a null result, or for a failed
                // result when a tag was given.
                if(result == null || (result.requestFailed() && tag != null)){
                    this.handler.post(new ToastRunnable(this));
                }
            }
        }

        @Override
        public void onHttpRequestError(int errorType, int responseCode, String message) {
            RequestListener l = listener == null ? null : listener.get();
            if (l != null) {
                Object data = userData.get();
                l.onBackgroundPoolRequestError(errorType, responseCode, tag, data);
            } else {
                // Without a listener, every error posts a toast.
                this.handler.post(new NullSafeToastRunnable(this));
            }
        }

    }

    public interface RequestListener {
        void onBackgroundPoolRequestCompleted(BaseResult result, int responseCode, String tag, Object userData);

        void onBackgroundPoolRequestError(int errorType, int responseCode, String tag, Object userData);
    }
}
