/*
 * Computes pinyin fields for every contact in the entity's contact list, records where each pinyin
 * initial first appears, and sends the contacts to the UI handler in batches. Each batch goes out
 * as message 101, and the pass ends with message 102, so the UI can fill the list step by step and
 * only then enable filtering.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.DebugLog;
import com.iflytek.utility.PinyinUtil;
import com.iflytek.utility.TextLayoutUtils;

import java.util.ArrayList;

class PinyinInitRunnable implements Runnable{
    
    final SetSpecialRingViewEntity outer;
    
    PinyinInitRunnable(SetSpecialRingViewEntity entity){
        outer = entity;
    }

    @Override
    public void run() {
        int size = outer.mContactList.size();
        final long s = System.currentTimeMillis();
        ArrayList<ContactInfo> tmpList = new ArrayList<ContactInfo>(10);
        for (int i = 0; i < size; i++) {
            ContactInfo contactInfo = outer.mContactList.get(i);
            contactInfo.mHasSetRing = false;
            PinyinUtil.setPinyinFields(contactInfo.mName, contactInfo);
            // 初始化位置索引
            String firstChar = contactInfo.mNamePinYinPrefix;
            if (TextLayoutUtils.isBlank(firstChar)) {
                firstChar = "#";
            }
            // Only the first index per initial is kept, with blank initials filed under "#". The
            // indexes point into mContactList, and they match the display order because batches
            // are appended in that order.
            if (!outer.mPosMap.containsKey(firstChar)) {
                outer.mPosMap.put(firstChar, i);
                outer.mInitPosMap.put(firstChar, i);
            }
            tmpList.add(contactInfo);
            // 每 10 个联系人分批发送到 UI 线程
            if (i > 0 && i % 10 == 0) {
                // A batch is sent at i = 10, 20 and so on, so 25 contacts go out as 11 (indexes
                // 0–10), then 10 (11–20), then the remaining 4 after the loop.
                outer.mUIHandler.sendMessage(outer.mUIHandler.obtainMessage(101,
                        tmpList));
                tmpList = new ArrayList<ContactInfo>(10);
            }
        }
        if (!tmpList.isEmpty()) {
            outer.mUIHandler.sendMessage(outer.mUIHandler.obtainMessage(101,
                    tmpList));
        }
        DebugLog.error("XXX", "初始化所有拼音的时间：" + (System.currentTimeMillis() - s));
        // Sent only after every batch, so the UI handler receives 102 after all the 101 messages.
        outer.mUIHandler.sendEmptyMessage(102);
    }
}
