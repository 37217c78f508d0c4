/*
 * Computes PCM waveform data for a file on a new thread through ComputeWaveTask. The task receives
 * this helper, and with it the frame size, channel count, listener and cancel flag.
 */
package com.iflytek.ui.create;

import java.util.ArrayList;

/**
 * 计算波形数据工具类
 * 
 */
public class ComputeWaveHelper 
{
    
    /**
     * 计算波形数据监听类
     */
    public interface OnComputeWaveListener
    {
        void onComputeWaveError();
        /**
         * 计算波形完成后调用
         * @param waveData 计算得到的波形数据
         */
        void onComputeWaveSuccess(ArrayList<Integer> waveData);
    }
    
    int mFrameBytes;
    int mChannelCount;
    OnComputeWaveListener mListener;
    boolean mCancel = false;
    
    /**
     * @param frameBytes 每帧多少字节
     * @param channelCount 通道数 1－单通道，2－ 双通道
     * @param listener 结果回调
     */
    public ComputeWaveHelper(int frameBytes, int channelCount, OnComputeWaveListener listener)
    {
        mFrameBytes = frameBytes;
        mChannelCount = channelCount;
        mListener = listener;
    }
    
    /**
     * 停止计算
     */
    public void cancel()
    {
        // Only sets the flag; the running thread is not interrupted.
        mCancel = true;
    }
    
    /**
     * 在新线程中计算PCM文件的波形数据
     * @param pcmLeftPath PCM文件路径
     */
    public void computePcmWave(String pcmLeftPath)
    {
        
        // Each call starts its own thread; calls are neither queued nor deduplicated.
        ComputeWaveTask computeTask = new ComputeWaveTask(this, pcmLeftPath);
        Thread thread = new Thread(computeTask);
        thread.start();
    }
}
