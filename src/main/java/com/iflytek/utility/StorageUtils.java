/*
 * Checks external storage before it is used: whether it is mounted and whether it has free bytes.
 * A long Toast with a resource message is shown when a check fails. Free space is free blocks
 * times block size, read from StatFs on the storage root.
 */
package com.iflytek.utility;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import com.iflytek.voiceshow22.R;

public class StorageUtils {

    /**
     * 检查@sd不为空，否则提示
     * 
     * @param c
     *            Context
     * @param isToast
     *            是否提示
     */
    public final static boolean checkSdCard(Context c, boolean isToast) {
        boolean bResult = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        // Any state other than mounted, read-only included, counts as unavailable; the Toast
        // appears only when isToast is true.
        if (!bResult) {
            if (isToast) {
                Toast.makeText(c, R.string.sd_check_tips, Toast.LENGTH_LONG).show();
            }
            return false;
        }
        return true;
    }

    /**
     * 当SD卡存在时检查可用存储空间
     * 
     * @param c
     *            Context
     */
    public final static boolean checkAvailableSpace(Context c) {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(c, R.string.sd_check_tips, Toast.LENGTH_LONG).show();
            return false;
        }

        // Zero free bytes fails even when mounted; this method shows its Toast without any flag.
        if (StorageUtils.getAvailableStorageSize() <= 0) {
            Toast.makeText(c, R.string.sd_no_storage_tips, Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    public final static long getAvailableStorageSize() {
        String sdcard = Environment.getExternalStorageDirectory().getPath();
        StatFs sf = new StatFs(sdcard);
        long blockSize = sf.getBlockSize();
        long availCount = sf.getAvailableBlocks();
        // Both factors are long, so the byte count is exact; for example, 1000 free blocks of 4096
        // bytes give 4,096,000.
        return availCount * blockSize;
    }
}
