package com.iflytek.ui.create.runnable;

import com.iflytek.player.item.MultiPcmItem;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 对PCM文件加音效和淡入淡出，写到输出文件。处理与预览相同：由MultiPcmItem在读取时完成。
 */
public class FadeAndEqRunnable extends AudioTask
{
    private final int sampleRate;
    private final int bitsPerSample;
    private final int channels;
    private int eqType = 1;
    private int fadeInDuration;
    private int fadeOutDuration;

    public FadeAndEqRunnable(String in, String out, int sampleRate, int bitsPerSample, int channels,
            TaskListener listener)
    {
        super(in, out, listener);
        this.sampleRate = sampleRate;
        this.bitsPerSample = bitsPerSample;
        this.channels = channels;
        this.taskType = 10;
    }

    public void setEqType(int eqType)
    {
        this.eqType = eqType;
    }

    public void setFadeInDuration(int ms)
    {
        fadeInDuration = ms;
    }

    public void setFadeOutDuration(int ms)
    {
        fadeOutDuration = ms;
    }

    @Override
    public void run()
    {
        MultiPcmItem item = null;
        FileOutputStream out = null;
        try
        {
            item = new MultiPcmItem(0, new String[]{inputPath}, sampleRate, channels, bitsPerSample);
            item.setEqMode(eqType);
            item.setFadeIn(fadeInDuration);
            item.setFadeOut(fadeOutDuration);
            out = new FileOutputStream(outputPath);
            byte[] buffer = new byte[bufferSize];
            long total = item.getLength();
            long done = 0;
            int count;
            while (!cancelled && (count = item.read(buffer)) > 0)
            {
                out.write(buffer, 0, count);
                done += count;
                reportProgress(total > 0 ? (int) (done * 100 / total) : 100);
            }
            out.close();
            out = null;
            reportComplete();
        }
        catch (IOException e)
        {
            reportError(("No space left on device").equalsIgnoreCase(e.getMessage()) ? -3 : -1);
        }
        catch (IllegalArgumentException e)
        {
            reportError(-1);
        }
        finally
        {
            if (item != null)
            {
                item.releaseEqualizer();
                try
                {
                    item.close();
                }
                catch (IOException e)
                {
                }
            }
            if (out != null)
            {
                try
                {
                    out.close();
                }
                catch (IOException e)
                {
                }
            }
        }
    }
}
