/*
 * Static helpers that cancel Volley requests by tag on a shared RequestQueue; while requestQueue
 * is null, both methods return without effect.
 */
package com.iflytek.http;

import com.android.volley.RequestQueue;

public class RequestManager {

    private static RequestQueue requestQueue = null;

    public static void cancel(Object tag) {
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }

    }

    /**
     * A null array is rejected, but null entries inside it are allowed and match nothing.
     */
    public static void cancelAll(Object... tags) {
        if (tags == null) {
            throw new IllegalArgumentException("Cannot cancelAll with a null tag");
        }

        if (requestQueue != null) {
            requestQueue.cancelAll(new CancelFilter(tags));
        }
    }
}
