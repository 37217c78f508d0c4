/*
 * Decodes an MP3 file with a pull decoder on the calling thread. run parses the file for audio
 * parameters and reports them, checks free storage, then runs the decoder to the end and reports
 * an estimated duration. The decoder reference is shared with cancel under the object's lock, so
 * another thread can stop a running decode. cancel also silences any further listener callbacks.
 */
package com.iflytek.ui.create.runnable;

import android.os.Handler;

import com.iflytek.codec.MP3PullDecoderWrapper;
import com.iflytek.player.streamplayer.AudioParam;
import com.iflytek.player.streamplayer.Mp3FormatHandler;
import com.iflytek.utility.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class Mp3DecodeTask extends AudioTask
{

    private File outputFile;
    /**
     * Estimated as 12 times the MP3 size; the check below also multiplies it by the channel count.
     */
    private float requiredSpace; // 音乐生成所需空间

    private MP3PullDecoderWrapper decoder;
    private boolean completed = false; // 是否转完
    private boolean progressEnabled = false;
    private Handler progressHandler = null;

    public Mp3DecodeTask(String input, String output, TaskListener listener)
    {
        super(input, output, listener);
        this.taskType = 1;
        outputFile = new File(output);
    }

    @Override
    public void run()
    {
        try
        {
            File encodedFile = new File(inputPath);

            // 获取音频参数
            Mp3FormatHandler reader = new Mp3FormatHandler();
            AudioParam param = reader.parse(encodedFile);
            if (param == null)
            {
                // -2 marks an input whose audio parameters could not be parsed.
                reportError(-2);
            }
            else
            {
                reportAudioParam(param);
                reportProgress(5);

                long remSpace = StorageUtils.getAvailableStorageSize();
                int channel = param.getChannelCount();
                requiredSpace = encodedFile.length() * 12L;
                // 剩余空间大小不足以存放音频文件则终止转码并报错
                if (remSpace <= requiredSpace * channel)
                {
                    reportError(-3);
                }
                else
                {
                    MP3PullDecoderWrapper decoder = new MP3PullDecoderWrapper();
                    // Published under the lock so that cancel, running on another thread, can find
                    // and stop it.
                    synchronized (this)
                    {
                        this.decoder = decoder;
                    }
                    FileOutputStream output = new FileOutputStream(outputPath);
                    FileInputStream input = new FileInputStream(encodedFile);
                    decoder.registerInputStream(input);
                    decoder.registerOutputStream(output);
                    if (progressEnabled)
                    {
                        progressHandler.sendEmptyMessageDelayed(0, 1000);
                    }
                    // Blocks until decoding ends. 0 reports completion, -4 reports nothing, and
                    // any other value reports -1.
                    int response = decoder.start();
                    if (response == 0)
                    {
                        completed = true;
                        reportComplete();

                    }
                    else if (response != -4)
                    {
                        reportError(-1);
                    }
                    // Release uses the local reference, so it still runs after cancel has already
                    // cleared the field.
                    synchronized (this)
                    {
                        this.decoder = null;
                        decoder.release();
                    }
                    // Runs after success, failure or a stop alike, and measures whatever was
                    // written. It stays silent once the task is cancelled.
                    reportDuration(outputPath, param.getChannelCount(), param.getSampleBit());
                }
            }
        }
        catch (IOException e)
        {
            // 内部存储空间不足空间不足会抛出"No space left on device"
            if (("No space left on device").equalsIgnoreCase(e.getMessage()))
            {
                reportError(-3);
            }
            else
            {
                reportError(-1);
            }

            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            reportError(-1);
        }
    }

    /**
     * Stops the running decoder and clears the field, after silencing listener callbacks. The
     * decoder is released by run.
     */
    @Override
    public void cancel()
    {
        super.cancel();
        synchronized (this)
        {
            if (decoder != null)
            {
                decoder.stop();
                decoder = null;
            }
        }
    }

    /**
     * Same as cancel: stops the decoder and marks the task cancelled.
     */
    public void releaseDecoder()
    {
        cancel();
    }
}
