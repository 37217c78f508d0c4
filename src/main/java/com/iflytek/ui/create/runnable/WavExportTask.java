/*
 * Cuts a byte range out of a 16-bit PCM file and writes it to the output, either as a plain copy
 * or through conversion. The constructor turns start and end times in milliseconds into
 * frame-aligned byte offsets. With conversion, processPcm splits stereo input, or copies mono
 * input twice, into left and right temporary files. appendToWav wraps each one in a mono WAVE
 * header, and AudioResample.resampleStereo combines them at 44100 Hz. The temporary files are
 * deleted afterwards, and the input file too on success.
 */
package com.iflytek.ui.create.runnable;

import com.iflytek.audioresample.AudioResample;
import com.iflytek.codec.MP3DecoderEx;
import com.iflytek.utility.StorageUtils;
import com.iflytek.utility.StreamUtils;
import com.iflytek.utility.TextLayoutUtils;
import com.iflytek.utility.WaveHeaderWriter;
import com.iflytek.voicemodel.FileHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class WavExportTask extends AudioTask {
    private int startOffset;    // pcm文件起始位置的byte偏移量
    private int endOffset;      // pcm文件结束位置的byte偏移量
    private int channelCount;
    private int sampleRate;
    /**
     * Set by the constructor; setConversionEnabled can override it before run.
     */
    private boolean needsConversion = false; // 标记是否需要进行pcm单双通道转换操作

    private void removeTempFile(String path) {
        FileHelper.deleteFile(path);
    }

    /**
     * 转存其实实际是对Pcm格式的剪切、合成以及转单，双声道操作
     * @param input 输入路径
     * @param output 输出路径
     * @param listener 监听器
     * @param start pcm剪切开始时刻
     * @param end pcm剪切结束时刻
     * @param channels 输入pcm文件的原始声道数
     * @param rate 输入pcm文件的采样率
     */
    public WavExportTask(String input, String output, TaskListener listener, int start, int end, int channels, int rate)
    {
        super(input, output, listener);
        this.taskType = 5;
        channelCount = channels;
        sampleRate = rate;

        // Mono 44100 Hz input is copied as is; mono 22050 Hz or any stereo input goes through
        // processPcm.
        if (channelCount > 1 || rate != 44100) {
            needsConversion = true;
        }

        // 偏移量以字节为单位，并按帧对齐
        double unit = 2.0 * this.channelCount; // 每帧字节数
        // Stereo 22050 Hz with a start of 7 ms gives 0.007 × 22050 × 4 = 617.4, which truncates to
        // 617; the loop below lowers it to 616, the start of frame 154.
        startOffset = (int)((start / 1000.0) * rate * unit);
        // 起始帧偏移量修正
        int channelTurn = this.channelCount * 2; // 16bit 声道数量偏移量
        // Steps down, never up, so the cut starts at or before the requested time. A channel count
        // of 0 makes the modulus throw ArithmeticException.
        while ((startOffset % channelTurn) != 0) {
            startOffset -= 1;
        }
        // 结束帧偏移量
        endOffset = (int)((end / 1000.0) * rate * unit);
        // The end is aligned down the same way, so the range covers whole frames.
        while ((endOffset % channelTurn) != 0) {
            endOffset -= 1;
        }
    }

    public void setConversionEnabled(boolean flag)
    {
        needsConversion = flag;
    }

    @Override
    public void run() {
        removeTempFile(outputPath);
        if (needsConversion) {
            processPcm();
            // 转存完成之后，删除未剪切源文件，单双转换成功
            // 失败不在这里删除
        } else {
            // The plain path reports completion itself, through notify = true.
            copyRange(inputPath, outputPath, true);
        }
    }

    private void processPcm() {
        boolean needStereo = channelCount == 2; // 输入为双声道
        boolean success;
        // Temporary channel files sit beside the output, named by appending lc and rc to its path.
        String lTmpFilename = outputPath + "lc";
        String rTmpFilename = outputPath + "rc";
        if (needStereo) {
            // The native split receives the cut offsets, so it does the cutting for stereo input.
            int ret = MP3DecoderEx.divideStereoPcm(inputPath, lTmpFilename, rTmpFilename, startOffset, endOffset);
            if (ret != 0) {
                reportError(-1);
                return;
            }
        } else {
            // 单声道输入直接复制为左右两个声道文件
            success = copyRange(inputPath, lTmpFilename, false);
            if (!success) {
                removeTempFile(lTmpFilename);
                return;
            }
            if (cancelled) {
                return;
            }
            success = copyRange(inputPath, rTmpFilename, false);
            if (!success) {
                return;
            }
        }

        byte[] readBuffer = new byte[bufferSize];
        boolean failed = false;
        try {
            // Each channel file is rewritten in place as a mono WAVE file at the source sample
            // rate before resampling.
            appendToWav(readBuffer, lTmpFilename);
            if (cancelled) {
                return;
            }
            appendToWav(readBuffer, rTmpFilename);
            if (cancelled) {
                return;
            }
            File left = new File(lTmpFilename);
            File right = new File(rTmpFilename);
            // A missing channel file reports -1 before resampling is tried.
            if (!left.exists() || !right.exists()) {
                reportError(-1);
                return;
            }
            int ret = AudioResample.resampleStereo(lTmpFilename, rTmpFilename, 44100, outputPath);
            if (ret != 0) {
                reportError(-1);
                return;
            } else {
                reportComplete();
            }
            // The uncut input is deleted only after a successful resample.
            removeTempFile(inputPath); // 删除单双通道转换前输入文件
        } catch (IOException e) {
            removeTempFile(outputPath);
            if (("No space left on device").equalsIgnoreCase(e.getMessage())) {
                reportError(-3);
            } else {
                e.printStackTrace();
                failed = true;
            }
        } catch (Exception e) {
            removeTempFile(outputPath);
            e.printStackTrace();
            failed = true;
        } finally {
            // Runs however the try block exits, including its early returns. It removes the output
            // only on cancel, but always removes the temporary channel files.
            if (cancelled) {
                removeTempFile(outputPath);
            }
            removeTempFile(rTmpFilename);
            removeTempFile(lTmpFilename);
        }
        // The generic error is reported only after the temporary files are removed.
        if (failed) {
            reportError(-1);
        }
    }

    /**
     * Copies the bytes from startOffset up to endOffset into out, in bufferSize chunks. endOffset
     * is clamped to the input length, which changes the field itself. The method returns true when
     * cancelled before starting, so callers check cancelled separately.
     */
    private boolean copyRange(String in, String out, boolean notify) {
        boolean success = false;
        if (!isRangeValid()) {
            reportError(-1);
            return false;
        }
        if (cancelled) {
            return true;
        }
        FileInputStream fin = null;
        FileOutputStream fout = null;
        try {
            fin = new FileInputStream(in);
            int inputLen = fin.available();
            if (startOffset > inputLen) {
                fin.close();
                reportError(-1);
                return false;
            }
            // For example, a 100000-byte input with endOffset 120000 is copied only up to byte
            // 100000.
            if (endOffset > inputLen) {
                endOffset = inputLen;
            }
            fout = new FileOutputStream(out);
            if (endOffset > startOffset) {
            	int len = endOffset - startOffset;
                int read = 0;
                fin.skip(startOffset);
                byte[] readBuffer = new byte[bufferSize];
                while (true) {
                	int skip = fin.available();
                    if (skip <= 0 || cancelled) {
                        break;
                    }
                    if (skip > bufferSize) {
                    	// Each read is capped at len - read, so copying stops exactly at
                    	// endOffset. For example, len 10000 copies 4096, 4096 and 1808 bytes.
                    	int cnt = fin.read(readBuffer, 0, Math.min(bufferSize, len - read));
                        fout.write(readBuffer, 0, cnt);
                        read += cnt;
                    } else {
                        int cnt = fin.read(readBuffer, 0, Math.min(skip, len - read));
                        fout.write(readBuffer, 0, cnt);
                        read += cnt;
                    }
                    if (read >= len) {
                        break;
                    }
                }
                fin.close();
                fout.close();
                // A cancel during the loop leaves success false and reports nothing.
                if (!cancelled) {
                    if (notify) {
                        reportComplete();
                    }
                    success = true;
                }
            } else {
                // Reached when clamping to the input length left endOffset at or below
                // startOffset.
                success = false;
                reportError(-1);
                fin.close();
                fout.close();
            }
        } catch (IOException e) {
            if (("No space left on device").equalsIgnoreCase(e.getMessage())) {
                reportError(-3);
            } else {
                reportError(-1);
            }
            e.printStackTrace();
        	success = false;
        } catch (Exception e) {
        	reportError(-1);
        	success = false;
        } finally {
            StreamUtils.closeQuietly(fin);
            StreamUtils.closeQuietly(fout);
        }
        return success;
    }

    /**
     * Requires non-blank paths and 0 <= startOffset < endOffset; an empty or reversed range fails.
     */
    private boolean isRangeValid() {
        return !(TextLayoutUtils.isBlank(inputPath) || TextLayoutUtils.isBlank(outputPath))
            && startOffset >= 0 && endOffset >= 0 && endOffset > startOffset;
    }

    /**
     * 将pcm文件写入WAVE组织文件，再把生成的WAVE文件命名为pcm文件名
     * 
     * @param readBuffer 读取缓存区
     * @param path 操作文件地址
     * @throws IOException
     */
    private void appendToWav(byte[] readBuffer, String path) throws IOException
    {
        // 判断写入WAVE文件部分的剩余空间
        long availSize = StorageUtils.getAvailableStorageSize();
        File oldfile = new File(path);
        // Needs more free space than the file plus its 44-byte header, because the WAVE copy sits
        // beside the original until the rename. Without it, -3 is reported and cancelled is set,
        // which makes processPcm return after this call.
        if (availSize > oldfile.length() + 44)
        {
            FileInputStream fin = new FileInputStream(path);
            RandomAccessFile raf = null;
            try
            {
                raf = new RandomAccessFile(path + ".wav", "rw");
                // 写wave头
                WaveHeaderWriter.writeHeader(raf, (int)oldfile.length(), 1, sampleRate, 16);
                int read = fin.read(readBuffer);
                while (read > 0 && !cancelled)
                {
                    // Each chunk is appended after the header and the earlier chunks by seeking to
                    // the current end of the file.
                    long point = raf.length();
                    raf.seek(point);
                    raf.write(readBuffer, 0, read);
                    if (cancelled)
                    {
                        break;
                    }
                    read = fin.read(readBuffer);
                }
                fin.close();
                raf.close();
            }
            finally
            {
                StreamUtils.closeQuietly(fin);
                StreamUtils.closeQuietly(raf);
            }

            // 将wave更名为未加后缀名的输入文件名
            File waveFile = new File(path + ".wav");
            // The original is replaced by the WAVE file under the same path, so the caller keeps
            // using the same name.
            oldfile.delete();
            waveFile.renameTo(oldfile);
        }
        else
        {
            reportError(-3);
            cancelled = true;
        }
    }
}
