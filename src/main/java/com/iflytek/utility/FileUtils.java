/*
 * Copies a file byte for byte through a 4 KB buffer, replacing any existing destination.
 */
package com.iflytek.utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {


    /**
     * 复制文件

     * @param oldPath String 原文件路径
     * @param newPath String 复制后路径
     * @throws IOException 复制失败抛出该异常
     */
    public static final void copyFile(String oldPath, String newPath) throws IOException {

        // An existing destination is deleted first; FileOutputStream would truncate it anyway if
        // the delete did not happen.
        File file = new File(newPath);
        if (file.exists()) {
            file.delete();
        }
        int byteread = 0; // 读取的字节数
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(oldPath);
            out = new FileOutputStream(newPath);
            byte[] buffer = new byte[4096];
            while ((byteread = in.read(buffer)) > 0) {
                out.write(buffer, 0, byteread);
            }
        } finally {
            // The nested finally closes the output stream even when closing the input throws.
            // Errors from either propagate as IOException.
            try {
                if (in != null) {
                    in.close();
                }
            } finally {
                if (out != null) {
                    out.close();
                }
            }
        }
    }
}
