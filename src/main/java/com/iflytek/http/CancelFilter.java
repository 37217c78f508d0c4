/*
 * Volley request filter handed to RequestQueue.cancelAll: a request matches when its tag equals
 * any non-null entry of the tag array.
 */
package com.iflytek.http;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

final class CancelFilter implements RequestQueue.RequestFilter {

    final Object[] tags;

    CancelFilter(Object[] tags) {
        this.tags = tags;
    }

    @Override
    public boolean apply(Request<?> request) {
        boolean isCancel = false;
        for (Object tag : tags) {
            // Null entries are skipped, so for tags {null, "a"} only requests tagged "a" match.
            if (tag != null && tag.equals(request.getTag())) {
                isCancel = true;
                break;
            }
        }
        return isCancel;
    }
}
