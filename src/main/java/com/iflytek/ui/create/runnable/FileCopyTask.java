/*
 * Copies a file into the ring directory without overwriting existing content. The constructor
 * builds the target path from the base name and extension. run then picks the first free name by
 * adding _1, _2 and so on, and copies the file with a FileChannel transfer. It reports completion,
 * -3 for no space, or -1 for any other error.
 */
package com.iflytek.ui.create.runnable;

import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.StreamUtils;
import com.iflytek.utility.TextLayoutUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileCopyTask extends AudioTask {

    private String baseName;
    private String extension;

    public FileCopyTask(String in, String base, String ext, TaskListener listener) {
        super(in, null, listener);
        baseName = base;
        extension = ext;
        // The directory string is joined to the name with no separator added.
        String destPath = StoragePaths.getInstance().getRingDir();
        StoragePaths.ensureDir(destPath);
        outputPath = destPath + baseName + extension;
        // Task type 9 identifies this task to the listener.
        this.taskType = 9;
    }

    @Override
    public void run() {
        // Blank paths are reported as -1 before any file is touched.
        if (TextLayoutUtils.isBlank(inputPath) || TextLayoutUtils.isBlank(outputPath)) {
            reportError(-1);
            return;
        }
        File output = new File(outputPath);
        int cnt = 1;
        // An existing empty file is reused, while a directory or a non-empty file moves on to the
        // next suffix. For example, if song.mp3 and song_1.mp3 are both non-empty, the copy goes
        // to song_2.mp3.
        while (output.isDirectory() || (output.exists() && output.length() > 0)) {
            // 文件命名规则
            outputPath = StoragePaths.getInstance().getRingDir()
                + baseName + "_" + cnt + extension;
            output = new File(outputPath);
            cnt += 1;
        }

        copyFile(new File(inputPath), output);
    }

    private void copyFile(File src, File dst) {
        FileInputStream in = null;
        FileOutputStream out = null;
        FileChannel fileIn = null;
        FileChannel fileOut = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            fileIn = in.getChannel();
            fileOut = out.getChannel();
            fileIn.transferTo(0, fileIn.size(), fileOut);
            reportComplete();
        } catch (IOException e) {
            if (("No space left on device").equalsIgnoreCase(e.getMessage())) {
                reportError(-3);
            } else {
                reportError(-1);
            }
            e.printStackTrace();
        } finally {
            // Each stream and channel is closed on its own, quietly, so one failing close does not
            // skip the rest.
            StreamUtils.closeQuietly(in);
            StreamUtils.closeQuietly(out);
            StreamUtils.closeQuietly(fileIn);
            StreamUtils.closeQuietly(fileOut);
        }

    }
}
