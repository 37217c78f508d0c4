/*
 * Base for audio-processing Runnables. It holds the input and output paths, a listener and a
 * cancel flag. Its report helpers forward to the listener, tagged with the subclass's taskType.
 * Every helper does nothing once cancel has been called or when the listener is null, so
 * subclasses can call them without checking. The run method here does nothing.
 */
package com.iflytek.ui.create.runnable;

import com.iflytek.player.streamplayer.AudioParam;

import java.io.File;

public class AudioTask implements Runnable
{
    /**
     * Chunk size of 4096 bytes that subclasses use for reads and buffers.
     */
    protected final int bufferSize = 1024 * 4;
    protected String inputPath;
    protected String outputPath;
    protected TaskListener listener;
    /**
     * Volatile so a cancel from another thread is seen by a running loop.
     */
    protected volatile boolean cancelled = false;
    /**
     * Set by each subclass constructor and passed back in every callback except the audio-param
     * and duration ones.
     */
    protected int taskType;

    protected AudioTask(String input, String output, TaskListener listener)
    {
        inputPath = input;
        outputPath = output;
        this.listener = listener;
    }

    @Override
    public void run()
    {
    }

    public void cancel()
    {
        cancelled = true;
    }

    protected void reportProgress(int progress)
    {
        if (listener != null && !cancelled)
        {
            // Progress is always reported out of 100.
            listener.onRunProgress(progress, 100,taskType);
        }
    }

    /**
     * 收到错误的转换结果
     * 
     * @param type 错误类型
     */
    protected void reportError(int type)
    {
        if (listener != null && !cancelled)
        {
            listener.onRunError(type,taskType);
        }
    }

    /**
     * 收到转换结果
     */
    protected void reportComplete()
    {
        if (!cancelled && listener != null)
        {
            listener.onRunComplete(outputPath,taskType);
        }
    }

    /**
     * 更新音频参数
     */
    protected void reportAudioParam(AudioParam param)
    {
        if (listener != null && !cancelled)
        {
            listener.onUpdateAudioParam(param);
        }
    }

    /**
     * 更新播放时长
     */
    protected void reportDuration(String path, int channel, int bit)
    {
        if (listener != null && !cancelled)
        {
            listener.onUpdateDuration(estimateDuration(path, channel, bit));
        }
    }

    /**
     * 估算播放时长
     */
    protected int estimateDuration(String pcmpath, int channel, int bit)
    {
        // Treats the file as raw data: bytes × 8 × 1000 / (bit × 16 × channel). For 32000 bytes,
        // bit 16 and 1 channel, this is 256000000 / 256 = 1000000. A zero bit or channel makes the
        // divisor 0, and the float result casts to Integer.MAX_VALUE, or to 0 for an empty or
        // missing file.
        float len = new File(pcmpath).length();
        float param = bit * 16 * channel;
        return (int)(len * 1000 * 8 / param);
    }

    public interface TaskListener
    {
        public void onRunProgress(int progress, int total,int type);

        public void onRunError(int type,int tasktype);

        public void onRunComplete(String outputPath,int type);

        public void onUpdateAudioParam(AudioParam param);

        public void onUpdateDuration(int duration);
    }
}
