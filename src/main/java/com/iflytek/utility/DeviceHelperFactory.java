/*
 * Chooses a RingtoneSetter for the running device from Build values: the AliyunOs build-ID prefix
 * is checked before the exact Changhong H5018 model, and AudioInfoReader is the fallback.
 */
package com.iflytek.utility;

import android.content.Context;
import android.os.Build;

public class DeviceHelperFactory {
    public DeviceHelperFactory() {
    }

    public static RingtoneSetter createDeviceHelper(Context context) {
        RingtoneSetter helper = null;
        if(Build.ID.startsWith("AliyunOs")) {
            helper = new AliyunDeviceHelper();
        } else if(Build.MODEL.equals("Changhong H5018")) {
            helper = new SimRingtoneSetter();
        } else {
            helper = new AudioInfoReader();
        }

        return helper;
    }
}
