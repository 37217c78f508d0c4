/*
 * Looks up matching words for a search keyword. It answers from a static in-memory cache shared by
 * all instances when it can; otherwise it queues a Volley request on a shared static queue and
 * arms a one-second timer. SearchResponseListener cancels that timer on any response and passes
 * successful results to onResponse, which caches non-empty results and notifies the callback. If
 * the timer fires first, the queued requests tagged 217 are cancelled.
 */
package com.iflytek.control.network;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolResponseAdapter;
import com.iflytek.http.protocol.querysearchmatchword.QuerySearchMatchWordProtocol;
import com.iflytek.http.protocol.querysearchmatchword.QuerySearchMatchWordResult;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.RequestFilterHelper;
import com.iflytek.utility.TextLayoutUtils;

import java.util.HashMap;

/**
 * 搜索热词网络管理
 */
public class SearchMatchWordManager {
    /**
     * Shared by every instance; release() stops it and nulls it, and search() recreates it on
     * demand.
     */
    public static RequestQueue requestQueue = Volley
            .newRequestQueue(MyApplication.getInstance());
    // 搜索内容对应的返回结果列表(key为搜索的词，value为返回的结果)
    public static HashMap<String, BaseResult> cache = new HashMap<String, BaseResult>(
            100);
    /**
     * Each search() overwrites this, so responses still in flight for an earlier search are
     * delivered to the latest callback.
     */
    SearchCallback callback;

    // ==============================超时处理======================start
    // 接口超时定义
    private TimeoutHandler time_handler = new TimeoutHandler();

    /**
     * Bound to the Looper of the thread that constructs the manager. Any timeout message cancels
     * the requests tagged 217, whatever protocol code the message carries.
     */
    @SuppressLint("HandlerLeak")
    private class TimeoutHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (requestQueue != null) {
                requestQueue.cancelAll(217);
            }
        }
    }
    // ==============================超时处理======================end

    // ==============================请求接口回调======================start
    private ProtocolResponseAdapter.ResponseCallback responseListener = new SearchResponseListener(this);

    public interface SearchCallback {
        /**
         * 数据请求完成
         * 
         * @param sMatchWordResult
         *            请求响应结果
         */
        void onNetWorkComplte(
                QuerySearchMatchWordResult sMatchWordResult);

        /**
         * 请求异常
         * 
         * @param errorCode
         *            错误码
         * @param errorMsg
         *            错误信息
         */
        void onNetWorkError(String errorCode, String errorMsg);
    }

    // ==============================请求接口回调======================end

    /**
     * 搜索
     * 
     * @param keyWord
     *            搜索关键词
     * @param callback
     *            结果回调
     */
    public void search(String keyWord, SearchCallback callback) {
        this.callback = callback;
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(MyApplication.getInstance());
        }
        // 命中缓存
        if (checkCache(keyWord)) {
            return;
        }

        QuerySearchMatchWordProtocol protocol = new QuerySearchMatchWordProtocol(
                keyWord);
        requestQueue.add(ProtocolResponseAdapter.createRequest(protocol,
                responseListener));
        // The timer is keyed by the protocol's request code, which SearchResponseListener uses to
        // cancel it.
        scheduleTimeout(protocol.getRequestCode());
    }

    /**
     * 命中缓存
     * 
     * @param keyWord
     *            搜索关键词
     * @return 真：命中缓存 假：没有命中缓存
     */
    private boolean checkCache(String keyWord) {
        // Looks up by the raw keyword, while onResponse stores under the server's mKeyWord, so a
        // hit needs the two strings to match exactly.
        boolean isCache = false;

        QuerySearchMatchWordResult tryMatchWordResult = (QuerySearchMatchWordResult) cache
                .get(keyWord);
        if (tryMatchWordResult != null && !tryMatchWordResult.isEmpty()
                && !TextLayoutUtils.isBlank(tryMatchWordResult.mKeyWord)) {
            if (callback != null) {
                callback.onNetWorkComplte(tryMatchWordResult);
            }
            isCache = true;
        }
        return isCache;
    }

    // 请求发出后立刻进行超时计时
    private void scheduleTimeout(final int protocolCode) {
        postTimeout(protocolCode, 0);
    }

    private void postTimeout(final int protocolCode, int timeout) {
        if (time_handler != null) {
            // Any non-positive value means 1000 ms, and scheduleTimeout always passes 0, so every
            // search gets one second.
            if (timeout <= 0) {
                timeout = 1000; // 超时时间定义1秒
            }
            // Drops any pending timer for the same code first, so a repeated search restarts the
            // countdown instead of stacking timers.
            time_handler.removeMessages(protocolCode);
            time_handler.sendEmptyMessageDelayed(protocolCode, timeout);
        }
    }

    final void cancelTimeout(final int protocolCode) {
        if (time_handler != null) {
            time_handler.removeMessages(protocolCode);
        }
    }

    /**
     * 处理响应数据
     * 
     * @param response
     *            响应结果
     */
    void onResponse(BaseResult response) {
        if (response != null) {
            QuerySearchMatchWordResult tryMatchWordResult = (QuerySearchMatchWordResult) response;
            if (tryMatchWordResult != null
                    && !TextLayoutUtils.isBlank(tryMatchWordResult.mKeyWord)) {
                // Empty results still reach the callback but are not cached.
                if (!tryMatchWordResult.isEmpty()) {
                    cache.put(tryMatchWordResult.mKeyWord, tryMatchWordResult);
                }

                if (callback != null) {
                    callback.onNetWorkComplte(tryMatchWordResult);
                }
            }
        }
    }

    public void release() {
        if (requestQueue != null) {
            // Nulling the shared static queue affects every instance, and the next search() on any
            // of them builds a fresh queue.
            RequestFilterHelper.cancelAllRequests(requestQueue);
            requestQueue.stop();
            requestQueue = null;
        }
    }
}
