/*
 * Runnable that merges cached keywords with stored history into one sorted, duplicate-free list,
 * publishes it as history.mTotalList and notifies listeners. Reads and writes of history's lists
 * happen under history.mLock, while the cached result is loaded lazily outside that lock.
 */
package com.iflytek.utility;

import com.iflytek.cache.CacheForEverHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

class KeyWordSortTask implements Runnable {
    final KeyWordHistory history;

    KeyWordSortTask(KeyWordHistory history) {
        this.history = history;
    }

    public void run() {
        // The cache is read only while mKeyResult is still null; later runs reuse the loaded
        // result.
        if (history.mKeyResult == null) {
            history.mKeyResult = CacheForEverHelper.loadKeywords();
        }

        synchronized (history.mLock) {
            history.loadStoredHistory();
        }

        int total = 0;
        if (history.mKeyResult != null) {
            total = total + history.mKeyResult.size();
        }

        synchronized (history.mLock) {
            total += history.mKeyWordList.size();
        }

        // When both sources are empty, no list is published and listeners are not notified.
        if (total != 0) {
            ArrayList original = new ArrayList(total);
            synchronized (history.mLock) {
                original.addAll(history.mKeyWordList);
            }
            if (history.mKeyResult != null) {
                original.addAll(history.mKeyResult.getList());
            }

            // Sorting first brings duplicates together, and the HashSet then drops repeats, so
            // ["b","a","b"] becomes ["a","b"].
            Collections.sort(original);
            HashSet set = new HashSet(total);

            // keep each keyword once, in sorted order
            ArrayList resultList = new ArrayList(total);
            while (!original.isEmpty()) {
                String keyword = (String) original.remove(0);
                if (set.add(keyword)) {
                    resultList.add(keyword);
                }
            }

            synchronized (this.history.mLock) {
                this.history.mTotalList = resultList;
            }

            this.history.notifyListeners(this.history.mTotalList);
        }

    }
}
