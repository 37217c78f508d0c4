/*
 * Cuts a byte range out of a raw PCM file on a background thread and reports one result through
 * OnAudioCutHelperListener. With plain paths, it copies the range to the destination. With a
 * VoiceClip, it turns the bounds into frame-aligned byte offsets; when the clip needs resampling,
 * it writes the range as separate left and right files, prefixes each with a WAV header, resamples
 * both to 44100 into the clip's .cut file and deletes the intermediate files. The volatile mCancel
 * flag links caller and worker: cancel sets it, each stage checks it, and notifyFinishWithErr also
 * sets it, so the listener hears at most once.
 */
package com.iflytek.ui.create;

import com.iflytek.audioresample.AudioResample;
import com.iflytek.codec.MP3DecoderEx;
import com.iflytek.player.streamplayer.AudioParam;
import com.iflytek.ui.create.voiceclip.VoiceClip;
import com.iflytek.utility.DebugLog;
import com.iflytek.utility.StorageUtils;
import com.iflytek.utility.StreamUtils;
import com.iflytek.utility.WaveHeaderWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 音频剪辑线程
 *
 */
public class AudioCutHelper
{
    /**
     * 音频剪辑监听
     * 
     */
    public interface OnAudioCutHelperListener 
    {
        /**
         * Called on the thread that invokes startCut, before the worker thread starts.
         */
        void onAudioCutStart();
        
        /**
         * 音频剪辑完成
         * errCode 非0表示有错误
         * srcPath 源文件路径
         * desPath 完成剪切后的目标文件路径
         * 
         * errCode == -1 表示发生错误
         * errCode == -2 表示SD卡空间不足
         */
        void onAudioCutFinishWithError(int errCode, String srcPath, String desPath);
    }
    
    private String mSrcPath;
    private String mDesPath;
    
    /**
     * handleNormalCut may clamp these to the source length, and the fields keep the clamped values
     * for any later cut.
     */
    private int mStartPos;
    private int mEndPos;
    private CutThread mThread;
    /**
     * Volatile because cancel and the worker thread both touch it; once it is true, whether set by
     * cancel or by any finish report, no further report goes out.
     */
    private volatile boolean mCancel;
    private OnAudioCutHelperListener mListener;
    
    private VoiceClip mClip = null;
    
    /**
     * @param start start byte offset
     * @param stop end byte offset exclusive
     * @param srcPath source path
     * @param desPath destination path
     */
    public AudioCutHelper(int start, int stop, String srcPath, String desPath)
    {
        mStartPos = start;
        mEndPos = stop;
        mSrcPath = srcPath;
        mDesPath = desPath;
    }
    
    /**
     * The bounds are divided by 1000, times getSampleBit(), times 2 bytes, times the channel
     * count, truncated, then stepped down to a multiple of channel * 2. For example, start 333
     * with 44100 and 2 channels gives 58741.2, truncated to 58741, then lowered to 58740, which
     * divides by 4.
     */
    public AudioCutHelper(VoiceClip clip, int start, int stop)
    {
        mClip = clip;
        
        int bitrate = mClip.getAudioParam().getSampleBit();
        int channel = clip.getChannel();
        mSrcPath = clip.getPCMFilePath();
        // In the resample path this .cut file is the final resampled output.
        mDesPath = clip.getPCMFilePath() + ".cut";
        
        mStartPos = (int)((double)start / 1000.00 * bitrate * 2 * channel);
        int align = channel * 2;
        while (mStartPos % align != 0) {
            mStartPos -= 1;
        }
        
        mEndPos = (int)((double)stop / 1000.00 * bitrate * 2 * channel);
        while (mEndPos % align != 0) {
            mEndPos -= 1;
        }
    }
    
    /**
     * The start callback runs synchronously on the caller's thread. Each call starts a new thread
     * and overwrites mThread.
     */
    public void startCut()
    {
        if (mListener !=null) {
            mListener.onAudioCutStart();
        }
        mThread = new CutThread();
        mThread.start();
    }
    
    /**
     * Only raises the flag; the worker stops at its next check, and no report is sent because
     * notifyFinishWithErr ignores calls once the flag is set.
     */
    public void cancel()
    {
        mCancel = true;
    }
    
    /**
     * Only does work in clip mode: it removes both channel files and their .cut copies.
     */
    public void clearFile()
    {
    	if(mClip != null){
    		deleteFile(mClip.getRightPath());
		    deleteFile(mClip.getLeftPath());
		    deleteFile(mClip.getLeftPath() + ".cut");
		    deleteFile(mClip.getRightPath() + ".cut");
    	}
    }
    /**
     * @param listener {@link OnAudioCutHelperListener}
     */
    public void setListener(OnAudioCutHelperListener listener)
    {
        mListener = listener;
    }
    
    /**
     * Deletes the destination and, in clip mode, the channel .cut files before any work starts, so
     * nothing from an earlier run remains.
     */
    private void prepareCut()
    {
        deleteFile(mDesPath);
        
        if (mClip != null) {
            deleteFile(mClip.getLeftPath() + ".cut");
            deleteFile(mClip.getRightPath() + ".cut");
        }
    }
    
    /**
     * Requires non-empty paths and 0 <= start < end; checked at the start of every handleNormalCut
     * call.
     */
    private boolean isParamsValid()
    {
        if (!(mSrcPath != null && mSrcPath.length() != 0)
                || !(mDesPath != null && mDesPath.length() != 0)
                || !(mStartPos >= 0)
                || !(mEndPos >= 0)
                || !(mEndPos > mStartPos)) {
            return false;
        }
        return true;
    }
    
    private void handleAudioCut()
    {
        prepareCut();
        if (mClip != null) {
            if (mClip.isNeedResmaple()) {
                hanlderCutAndResample();    // 需要重采样，走另一套逻辑
            } else {                        // 不需要重采样，直接剪辑
                handleNormalCut(mClip.getPCMFilePath(), mDesPath, true);
            }
        } else {
            handleNormalCut(mSrcPath, mDesPath, true);                      // 直接剪辑不进行重采样
        }
    }
    
    private void hanlderCutAndResample()
    {
        // Stereo clips are split by divideStereoPcm. Mono clips are cut twice from the same PCM
        // range, so the left and right .cut files carry identical data.
        boolean isStereo = mClip.isStereo();
        // 立体声数据路径
        String srcPath = mClip.getLeftPath();
        String srcPath2 = mClip.getRightPath();
        
        // 新的立体声数据路径
        String desPath = srcPath + ".cut";
        String desPath2 = srcPath2 + ".cut";

        String pcmPath = mClip.getPCMFilePath();
        if (isStereo) { // Cut stereo pcm
            // cut stereo data
            DebugLog.error("AudioCutHelper", "开始拆分声道数据");
            // Given the PCM path, both .cut paths and the byte bounds; any non-zero return is
            // reported as a general error.
            int errCode = MP3DecoderEx.divideStereoPcm(pcmPath, desPath, desPath2, mStartPos, mEndPos);
            DebugLog.error("AudioCutHelper", "完成拆分声道数据");
            if (0 != errCode) {
                notifyFinishWithErr(REASULT_ERROR, null, null);
                return;
            }
        } else {        // Cut mono data
            File f = new File(pcmPath);
            // Free space must exceed f.length() * 6000 * 2 / duration, computed in long
            // arithmetic; otherwise code -2 is reported before anything is written.
            if (StorageUtils.getAvailableStorageSize() <= (f.length() * 6000L) * 2 / mClip.getDuration()) {
                notifyFinishWithErr(REASULT_SDCARD_FULL, null, null);
                return;
            }
            
            // 单声道是先剪切，后分割左右声道
            if (!handleNormalCut(pcmPath, desPath, false)) {          // 剪切失败
                deleteFile(desPath);
                notifyFinishWithErr(REASULT_ERROR, null, null);
                return;
            }
            if (mCancel) {
                deleteFile(desPath);
                return;
            }
            
            if (!handleNormalCut(pcmPath, desPath2, false)) {          // 剪切失败
                deleteFile(desPath);
                deleteFile(desPath2);
                notifyFinishWithErr(REASULT_ERROR, null, null);
                return;
            }
           
        }
        
        // Start re-sample and joining wave header
        byte[] tmpBuffer = new byte[4096];
        try {
            if (mCancel) {
                deleteFile(desPath);
                deleteFile(desPath2);
                
                return;
            }
            
            // Joining header
            addWavHeader(tmpBuffer, desPath);
            // addWavHeader reports low space itself without throwing. That report sets mCancel, so
            // this check then deletes the file and stops.
            if (mCancel) {
                deleteFile(desPath);
                return;
            }
            
            addWavHeader(tmpBuffer, desPath2);
            if (mCancel) {
                deleteFile(desPath);
                deleteFile(desPath2);
                return;
            }
            
            // re-sample
            File file = new File(desPath);
            File file2 = new File(desPath2);
            // Both headered channel files must exist before resampling; if either is missing, a
            // general error is reported.
            if (file.exists() && file2.exists()) {
                String srcPath1 = desPath;
                String rightCutPath = desPath2;
                final String dstPath = mDesPath;
                long startTime = System.currentTimeMillis();
                int errCode = AudioResample.resampleStereo(srcPath1, rightCutPath, 44100,
                        dstPath);
                DebugLog.error("AudioCutHelper", "重采样时间长度：= " + (System.currentTimeMillis() - startTime));
                if (0 != errCode) { // 重采是失败
                    notifyFinishWithErr(REASULT_ERROR, null, null);
                    return;
                } 
                
                if (mCancel) { // 取消
                    deleteFile(rightCutPath);
                    deleteFile(srcPath1);
                    deleteFile(dstPath);
                    return;
                }
                
                // The source PCM is deleted along with the channel files; the listener still
                // receives its path next to the result path.
                deleteFile(rightCutPath);  // delete right channel file
                deleteFile(srcPath1);  // delete left channel file
                deleteFile(mSrcPath);  // delete source pcm file
                notifyFinishWithErr(REASULT_SUCCESS, mSrcPath, mDesPath);
                return;
            } else {  // 重采样文件错误
                notifyFinishWithErr(REASULT_ERROR, null, null);
                return;
            }
        } catch (IOException e) {
            // Compares the exception message text, ignoring case, to detect a full disk; any other
            // IO failure falls through to the generic error.
            if ("No space left on device".equalsIgnoreCase(e.getMessage())) {
                onSDCardSpaceError();
                return;
            } else {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception other than a full disk; skipped if a report was already
        // sent.
        notifyFinishWithErr(REASULT_ERROR, mSrcPath, mDesPath);
    }
    
    /**
     * Copies bytes mStartPos..mEndPos of srcPath to dstPath and returns true only if the copy
     * finished without a cancel. With notifyFinish false, success and exceptions go unreported,
     * but bad bounds are still reported as a param error.
     */
    private boolean handleNormalCut(String srcPath, String dstPath, boolean notifyFinish)
    {
        if (!isParamsValid()) {
            notifyFinishWithErr(REASULT_PARAM_ERROR, srcPath, dstPath);
        } else {
            FileInputStream fis = null;
            FileOutputStream fos = null;
            try {
                fis = new FileInputStream(srcPath);
                fos = new FileOutputStream(dstPath);
                // available() is used as the file length, and both bounds are clamped to it. For
                // example, bounds 24000..48000 on a 40000-byte file become 24000..40000, and 16000
                // bytes are copied.
                int maxC = fis.available();
                if (mStartPos > maxC) {
                    mStartPos = maxC;
                }
                if (mEndPos > maxC) {
                    mEndPos = maxC;
                }
                // Clamping can make the bounds equal, for example when both lie past the end,
                // which ends in a param error.
                if (mEndPos > mStartPos) {
                    int readLength = 4096;
                    int c = 0;
                    byte buff[] = new byte[readLength];
                    long end = mEndPos - mStartPos;
                    long pos = 0;
                    fis.skip(mStartPos);
                    // Each pass caps the chunk at the bytes still wanted. A chunk over 4096 reads
                    // one full buffer and counts what read returned; a smaller one reads exactly
                    // the capped count.
                    while ((c = fis.available()) > 0 && !mCancel) {
                        if (c > end - pos) {
                            c = (int)(end - pos);
                        }
                        if (c > readLength)
                        {
                            int len = fis.read(buff);
                            fos.write(buff, 0, len);
                            pos += len;
                        } else {
                            fis.read(buff, 0, c);
                            fos.write(buff, 0, c);
                            pos += c;
                        }
                        if (pos >= end) {
                            break;
                        }
                    } 
                    fis.close();
                    fos.close();
                    // A cancelled copy returns false without a report and leaves the partial file
                    // in place.
                    if (!mCancel) {
                        if (notifyFinish) {
                            notifyFinishWithErr(REASULT_SUCCESS, srcPath, dstPath);
                        }
                        return true;
                    }
                    return false;
                } else {
                    notifyFinishWithErr(REASULT_PARAM_ERROR, srcPath, dstPath);
                }
                fis.close();
                fos.close();
            } catch (Exception e) {
                StreamUtils.closeQuietly(fis);
                StreamUtils.closeQuietly(fos);
                if (notifyFinish) {
                    notifyFinishWithErr(REASULT_ERROR, srcPath, dstPath);
                }
            }
        }
        
        return false;
    }
    
    /**
     * Adds a WAV header to a mono PCM file in place: it writes header plus body into path.wav,
     * then deletes the original and renames the .wav over it. Free space must exceed the file
     * length plus 44 bytes; otherwise it reports low space and returns without throwing.
     */
    private void addWavHeader(byte[] buff, String path) throws IOException
    {
        // Read after and write header and content
        AudioParam audioParam = mClip.getAudioParam();
        long availSize = StorageUtils.getAvailableStorageSize();
        File f = new File(path);
        if (availSize > f.length() + 44)
        {
            FileInputStream tmpWavSrc = new FileInputStream(path);
            RandomAccessFile tmpRand = null;
            try {
                // Write header to new file from RIFF
                tmpRand = new RandomAccessFile(path + ".wav", "rw");
                // The header gets the data length, 1 channel, the clip's getSampleBit() value and
                // 16 bits per sample.
                WaveHeaderWriter.writeHeader(tmpRand, (int)f.length(), 
                        1,                                  // mono
                        audioParam.getSampleBit(),          // get user's
                        16);                                // 16 bit
                int bufferLen = tmpWavSrc.read(buff);
                while (bufferLen > 0 && !mCancel)
                {
                    // Seeks to the end before each write, so every chunk is appended after the
                    // header.
                    tmpRand.seek(tmpRand.length());
                    tmpRand.write(buff, 0, bufferLen);
                    if (mCancel)
                        break;
                    bufferLen = tmpWavSrc.read(buff);
                }
            } finally {
                StreamUtils.closeQuietly(tmpWavSrc);
                if (tmpRand != null) {
                    tmpRand.close();
                }
            }
            
            
            // After a cancel, the partial .wav still replaces the original; the caller's next
            // cancel check deletes it.
            File destFile = new File(path + ".wav");
            f.delete();
            destFile.renameTo(f);
            
            return;
        } 
        
        onSDCardSpaceError();
    }
    
    private void onSDCardSpaceError()
    {
        notifyFinishWithErr(REASULT_SDCARD_FULL, null, null);
    }
    
    private void deleteFile(String path)
    {
        // Null or empty paths are ignored, so callers can pass clip paths directly.
        if (path == null || path.length() <= 0) {
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * The first call sets mCancel, so every later call is dropped, as is any call after cancel().
     */
    private void notifyFinishWithErr(int code, String path1, String path2)
    {
        // 只通知一次
        if (!mCancel) 
        {
            mCancel = true;
            if (mListener != null) 
            {
                mListener.onAudioCutFinishWithError(code, path1, path2);
            }
        }
    }
    
    /**
     * 音频剪辑线程
     * 
     */
    private class CutThread extends Thread
    {
        @Override
        public void run()
        {
            handleAudioCut();
        }
    }
    
    /**
     * Param errors and general errors share -1, so the listener cannot tell them apart; -2 means
     * no storage space and 0 means success.
     */
    private static final int REASULT_PARAM_ERROR = -1;
    private static final int REASULT_ERROR = -1;
    private static final int REASULT_SDCARD_FULL = -2;
    private static final int REASULT_SUCCESS = 0;
}
